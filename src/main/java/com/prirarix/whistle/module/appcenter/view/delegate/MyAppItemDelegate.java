/*
 * Renders the item-type-2 row as a grid of app cells decoded from JSON in the item's app_name, and
 * holds the click handling shared with AppItemDelegate. A tap either opens the app and rebuilds
 * the main-page list, or toggles the app's main-page place. In both cases the helper's returned
 * list replaces the whole adapter contents.
 */
package com.prirarix.whistle.module.appcenter.view.delegate;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.adapter.recycler.ItemViewDelegate;
import com.prirarix.whistle.common.utils.adapter.recycler.MultiItemTypeAdapter;
import com.prirarix.whistle.common.utils.adapter.recycler.ViewHolder;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistle.module.browser.view.WebAppConfigBean;

import java.util.List;

/** Type 2: the main-page apps (JSON in app_name) as a grid; mode 0 view, 1 manage. */
public class MyAppItemDelegate implements ItemViewDelegate<AppBean> {

    private final int mode;

    public MyAppItemDelegate(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_my_apps;
    }

    @Override
    public boolean isForViewType(AppBean item, int position) {
        return item.getItemType() == 2;
    }

    @Override
    public void convert(final ViewHolder holder, AppBean item, int position) {
        GridLayout grid = holder.getView(R.id.gl_my_apps);
        // Rows are recycled, so cells from the previous bind are removed before the new ones are
        // added.
        grid.removeAllViews();
        // For this type, app_name carries a JSON array of apps rather than a name.
        List<AppBean> apps = WhistleUtils.gson.fromJson(item.getApp_name(), new TypeToken<List<AppBean>>() {}.getType());
        for (final AppBean app : apps) {
            // Inflated with no parent, so the grid gives each cell default layout params;
            // item_app's root must be a TextView for the cast.
            TextView cell = (TextView) LayoutInflater.from(grid.getContext()).inflate(R.layout.item_app, null);
            cell.setText(app.getApp_name());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppClick(holder, app, mode);
                }
            });
            grid.addView(cell);
        }
    }

    /**
     * Mode 0 opens the app in InnerBrowser and records it as recently used; mode 1 adds it to the
     * main page or takes it off. The row's adapter then shows the rebuilt list.
     */
    static void onAppClick(ViewHolder holder, AppBean app, int mode) {
        List<AppBean> list;
        // Any mode other than 0 is handled as manage mode.
        if (mode == 0) {
            WebAppConfigBean config = new WebAppConfigBean().setContext(holder.itemView.getContext())
                    .setUrl(app.getApp_url()).setAppBean(app).setType(app.isBusiness() ? WebAppConfigBean.TYPE_BUSINESS_APP : 0);
            config.getContext().startActivity(new Intent(config.getContext(), InnerBrowser.class)
                    .putExtra("url", config.getUrl()));
            // Recorded before buildMainPageList, so the rebuilt list can reflect this use.
            MyAppMangeHelper.addRecentApp(app);
            list = MyAppMangeHelper.buildMainPageList();
        } else {
            // Toggles: an app already on the main page is removed, otherwise it is added. Each
            // helper call returns the list to show.
            list = app.isMainPageApp() ? MyAppMangeHelper.removeFromMainPage(app) : MyAppMangeHelper.addToMainPage(app);
        }
        // Requires the row to sit directly in a RecyclerView whose adapter is a
        // MultiItemTypeAdapter of AppBean, or the casts fail.
        MultiItemTypeAdapter<AppBean> adapter = (MultiItemTypeAdapter<AppBean>) ((RecyclerView) holder.itemView.getParent()).getAdapter();
        // Clearing and refilling keeps the adapter's own list object, and notifyDataSetChanged
        // then rebinds every row, this one included.
        adapter.getDatas().clear();
        adapter.getDatas().addAll(list);
        adapter.notifyDataSetChanged();
    }
}
