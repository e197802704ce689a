/*
 * Exercises the helper that merges my apps with category apps. It covers which apps reach the main
 * page, how the recent list is kept, and which drags the touch callback accepts. Every test starts
 * from setUp, which loads twelve main-page apps and one category holding thirteen, with ids and
 * names numbered from 1. items turns the resulting lists into comparable strings.
 */
package com.prirarix.whistle.module.appcenter.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.prirarix.whistle.module.mainpage.view.MainActivityAppsTest.appList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppCenterRulesTest {

    @Before
    public void setUp() {
        MyAppMangeHelper.initMyAppData(WhistleUtils.gson.fromJson("{'collection_list':{'collection':{'main_data':"
                + apps(12) + ",'list_data':[]}},'category_list':[{'app_category':"
                + "{'category_type':'c','category_name':'C'},'app_list':" + apps(13) + "}]}", GetAllAppResultBean.class));
    }

    /**
     * Builds a JSON array of n apps in category c. The first entry's leading comma is cut by
     * substring(1), so n must be at least 1; with n of 0, substring(1) on the empty string throws.
     */
    private static String apps(int n) {
        String json = "";
        for (int i = 1; i <= n; i++) {
            json += ",{'app_id':'" + i + "','app_name':'a" + i + "','category':'c'}";
        }
        return "[" + json.substring(1) + "]";
    }

    /**
     * Each entry is the item type followed by the app name, except for type 2, which adds no name;
     * for example, a type 1 header named 我的应用 gives 1我的应用 followed by a comma.
     */
    public static String items(List<AppBean> list) {
        String s = "";
        for (AppBean bean : list) {
            s += bean.getItemType() + (bean.getItemType() == 2 ? "" : bean.getApp_name()) + ",";
        }
        return s;
    }

    @Test
    public void elevenOnMainPageAndNoneTwice() {
        List<AppBean> list = MyAppMangeHelper.buildFullAppList();
        // Only a1 to a11 appear under my apps, and the category shows only a13 because a1 to a12
        // are already in my apps. Position 16 is a13.
        assertEquals("1我的应用,0a1,0a2,0a3,0a4,0a5,0a6,0a7,0a8,0a9,0a10,0a11,5,32,1更多应用,6C,0a13,", items(list));
        // Full main page: a13 stays in its category.
        assertEquals(items(list), items(MyAppMangeHelper.addToMainPage(list.get(16))));
        // Removing a1 at position 1 puts it back in its category after a13, and the saved
        // main-page order then starts with a2 at sort 10.
        list = MyAppMangeHelper.removeFromMainPage(list.get(1));
        assertTrue(items(list).endsWith(",0a11,5,32,1更多应用,6C,0a13,0a1,"));
        assertTrue(MyAppMangeHelper.getMainPageJson().startsWith("[{\"app_id\":\"2\",\"sort\":\"10\"},"));
    }

    @Test
    public void recentAppsFrontMaxEight() {
        List<AppBean> apps = MyAppMangeHelper.getMainPageApps();
        for (int i = 0; i < 9; i++) {
            // Adds a1 through a9, then a6 again. The repeat moves a6 to the front instead of
            // adding it twice, and the limit of eight drops a1, the oldest entry.
            MyAppMangeHelper.addRecentApp(apps.get(i));
        }
        MyAppMangeHelper.addRecentApp(apps.get(5));
        assertEquals("0a6,0a9,0a8,0a7,0a5,0a4,0a3,0a2,", items(MyAppMangeHelper.getRecentApps()));
    }

    @Test
    public void dragRules() {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(new ManageAppAdapter(rv.getContext(), MyAppMangeHelper.buildFullAppList()));
        // Measuring and laying out the list creates the view holders that are looked up by
        // position below.
        appList(rv);
        assertTrue(new ManageAppAdapter(rv.getContext(), new ArrayList<AppBean>()).getMoreAppsList().isEmpty());
        AppItemTouchCallback callback = new AppItemTouchCallback();
        // Position 16 is a13, a category app, which cannot be dragged at all.
        assertEquals(0, callback.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(16)));
        RecyclerView.ViewHolder app3 = rv.findViewHolderForAdapterPosition(3);
        // a3 on the main page may be dragged up and down (flags 1 and 2 make 3) but not swiped.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(3, 0), callback.getMovementFlags(rv, app3));
        // A drop on position 0, the my-apps header, is refused.
        assertFalse(callback.onMove(rv, app3, rv.findViewHolderForAdapterPosition(0)));
        // Full main page: a drop on the placeholder lands in the last slot.
        assertTrue(callback.onMove(rv, app3, rv.findViewHolderForAdapterPosition(12)));
        callback.clearView(rv, app3);
        // When the drag ends, the order is saved with a3 last, at sort 1.
        assertTrue(MyAppMangeHelper.getMainPageJson().endsWith("{\"app_id\":\"3\",\"sort\":\"1\"}]"));
    }
}
