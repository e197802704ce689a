/*
 * Binds section header rows whose type equals itemType, filling in a title and hiding the
 * description line when it is empty.
 */
package com.prirarix.whistle.module.appcenter.view.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.adapter.recycler.ItemViewDelegate;
import com.prirarix.whistle.common.utils.adapter.recycler.ViewHolder;

/** Type 1: a section header, title in app_name and description in describe. */
public class ServiceAccountItemDelegate implements ItemViewDelegate<AppBean> {

    /**
     * Defaults to 1; a subclass sets another type in its constructor to reuse this layout and
     * binding, as SampleAppItemDelegate does with 6.
     */
    int itemType = 1;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_app_header;
    }

    @Override
    public boolean isForViewType(AppBean item, int position) {
        return item.getItemType() == itemType;
    }

    @Override
    public void convert(ViewHolder holder, AppBean item, int position) {
        ((TextView) holder.getView(R.id.tv_header_title)).setText(item.getApp_name());
        TextView desc = holder.getView(R.id.tv_header_desc);
        desc.setText(item.getDescribe());
        // Set on every bind because rows are recycled; null and empty text both hide the line.
        desc.setVisibility(TextUtils.isEmpty(item.getDescribe()) ? View.GONE : View.VISIBLE);
    }
}
