/*
 * Binds a single app row of item type 0, showing its name and sending a tap to the shared click
 * handler in MyAppItemDelegate with this delegate's mode.
 */
package com.prirarix.whistle.module.appcenter.view.delegate;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.adapter.recycler.ItemViewDelegate;
import com.prirarix.whistle.common.utils.adapter.recycler.ViewHolder;

/** Type 0 on the main page: an app row; a tap opens the app. */
public class AppItemDelegate implements ItemViewDelegate<AppBean> {

    /**
     * Passed to onAppClick, where 0 opens the app and any other value toggles its main-page place;
     * EditableAppItemDelegate sets 1.
     */
    int mode = 0;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_app;
    }

    @Override
    public boolean isForViewType(AppBean item, int position) {
        return item.getItemType() == 0;
    }

    @Override
    public void convert(final ViewHolder holder, final AppBean item, int position) {
        ((TextView) holder.getView(R.id.tv_app_name)).setText(item.getApp_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAppItemDelegate.onAppClick(holder, item, mode);
            }
        });
    }
}
