/*
 * Creates a FanrRefreshListView for the given context with its list divider cleared, so no
 * framework line appears between rows.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

public final class ListViewUtils {

    /** Rows draw their own divider. */
    public static FanrRefreshListView createRefreshListView(Context context) {
        FanrRefreshListView listView = new FanrRefreshListView(context);
        listView.setDivider(null);
        return listView;
    }
}
