/*
 * Shows AppBean items through five registered view delegates, selected per item by
 * MultiItemTypeAdapter.
 */
package com.prirarix.whistle.module.appcenter.utils;

import android.content.Context;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.adapter.recycler.MultiItemTypeAdapter;
import com.prirarix.whistle.module.appcenter.view.delegate.AppItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.DividerItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.MyAppItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.SampleAppItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.ServiceAccountItemDelegate;

import java.util.List;

public final class AppListAdapter extends MultiItemTypeAdapter<AppBean> {
    public AppListAdapter(Context context, List<AppBean> data) {
        super(context, data);
        // ManageAppAdapter registers MyAppItemDelegate(1) and EditableAppItemDelegate where this
        // adapter uses MyAppItemDelegate(0) and AppItemDelegate.
        addItemViewDelegate(new MyAppItemDelegate(0));
        addItemViewDelegate(new DividerItemDelegate());
        addItemViewDelegate(new AppItemDelegate());
        addItemViewDelegate(new ServiceAccountItemDelegate());
        addItemViewDelegate(new SampleAppItemDelegate());
    }
}
