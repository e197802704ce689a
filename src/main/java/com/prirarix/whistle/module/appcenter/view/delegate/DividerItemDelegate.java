/*
 * Claims item types 3 and 5 and renders both with the divider layout, binding no data.
 */
package com.prirarix.whistle.module.appcenter.view.delegate;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.adapter.recycler.ItemViewDelegate;
import com.prirarix.whistle.common.utils.adapter.recycler.ViewHolder;

/** Type 3 (divider) and type 5 (placeholder after the main-page apps): an empty gap. */
public class DividerItemDelegate implements ItemViewDelegate<AppBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_app_divider;
    }

    @Override
    public boolean isForViewType(AppBean item, int position) {
        return item.getItemType() == 3 || item.getItemType() == 5;
    }

    /**
     * Nothing to bind: the row's look comes wholly from item_app_divider.
     */
    @Override
    public void convert(ViewHolder holder, AppBean item, int position) {
    }
}
