/*
 * Drives the main screen's app center and the my-apps management screen against a server that the
 * rule creates for each test. setUp opens the main screen and polls until its app list has rows.
 * appList, texts and items turn view trees and adapter data into comparable strings. The tests
 * open an app, edit and save the management list and check that the main page follows the server,
 * and reload both screens after a failed load.
 */
package com.prirarix.whistle.module.mainpage.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.stub.server.WhistleStubServer;
import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.http.ApiService;
import com.prirarix.whistle.common.prefs.PrefsUtils;
import com.prirarix.whistle.common.utils.adapter.recycler.MultiItemTypeAdapter;
import com.prirarix.whistle.module.appcenter.utils.AppItemTouchCallback;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.prirarix.whistle.module.appcenter.utils.AppCenterRulesTest.items;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The app center, and the management of my apps opened from it.
@RunWith(RobolectricTestRunner.class)
public class MainActivityAppsTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    MainActivity main;
    View mainDecor;

    @Before
    public void setUp() throws Exception {
        // Marking version 1.1.0 as ignored keeps the update dialog from opening over the screen.
        PrefsUtils.put("ignore_this_version", "1.1.0"); // no update dialog
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainDecor = main.getWindow().getDecorView();
        // Rows arrive asynchronously from the server, so the test polls until appList finds a list
        // with children.
        TestSupport.waitFor(() -> appList(mainDecor) != null);
    }

    /**
     * Searches the tree depth first for a RecyclerView. Each one found is measured and laid out at
     * 400 by 5000 px so its rows get created. A list that is still empty yields null, so the
     * search moves on and callers of waitFor keep polling.
     */
    public static RecyclerView appList(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 400, 5000);
            return ((RecyclerView) view).getChildCount() > 0 ? (RecyclerView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = appList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by a comma; a
     * tree with no TextView gives the empty string.
     */
    static String texts(View view) {
        String s = view instanceof TextView ? ((TextView) view).getText() + "," : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    /**
     * The title bar's right-hand action is taken to be its last child.
     */
    static void clickRight(ViewGroup titleBar) {
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
    }

    @Test
    public void showsMyAndMoreAppsAndOpensOne() {
        RecyclerView rv = appList(mainDecor);
        List apps = ((MultiItemTypeAdapter) rv.getAdapter()).getDatas();
        assertEquals("1我的应用,2,32,1更多应用,6教学服务,0成绩查询,0作业,31,6生活服务,0食堂,0校车,31,"
                + "6校园办公,0会议室,0测试应用,", items(apps));
        // Row 1 holds the three my-apps icons; clicking the second one, 一卡通, opens it.
        assertEquals("课程表,一卡通,请假,", texts(rv.getChildAt(1)));
        ((ViewGroup) rv.getChildAt(1)).getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), started.getComponent().getClassName());
        // The app opens in the inner browser at the server's page URL for app id 201.
        assertEquals(server.stub.baseUrl() + "?m=app&a=page&app_id=201", started.getStringExtra("url"));
        // Opening an app adds a 最近使用 section near the top, with 一卡通 in it.
        assertTrue(items(apps).startsWith("1我的应用,2,32,1最近使用,0一卡通,32,"));
    }

    @Test
    public void manageScreenEditsAndSavesAndMainPageFollows() throws Exception {
        clickRight(main.getIphoneTitleView());
        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View decor = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> appList(decor) != null);
        appList(decor).findViewHolderForAdapterPosition(8).itemView.performClick(); // add 成绩查询
        appList(decor).findViewHolderForAdapterPosition(2).itemView.performClick(); // remove 一卡通
        RecyclerView rv = appList(decor);
        // ItemTouchHelper is the list's first item decoration; its callback is read from the
        // mCallback field by reflection.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(rv.getItemDecorationAt(0), "mCallback");
        assertTrue(callback instanceof AppItemTouchCallback);
        RecyclerView.ViewHolder dragged = rv.findViewHolderForAdapterPosition(3);
        // The steps follow the order ItemTouchHelper uses during a drag: getMovementFlags at the
        // start, then the move from position 3 to 1, then clearView to end it.
        callback.getMovementFlags(rv, dragged);
        assertTrue(callback.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(1)));
        callback.clearView(rv, dragged);

        // With unsaved changes, back only raises a dialog and the screen stays open.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !activity.isFinishing());
        dialog.dismiss();
        // The right title button saves, and the screen closes once the save is done.
        clickRight(activity.getIphoneTitleView());
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The server now holds the edited list: 成绩查询 added ahead of 课程表 and 请假, and 一卡通 removed.
        assertEquals("0成绩查询,0课程表,0请假,", items(ApiService.getAllFavoriteApps().blockingFirst()
                .getData().getCollection().getMain_data()));
        // The main screen follows on its own; the test just polls its first app row.
        TestSupport.waitFor(() -> texts(appList(mainDecor).getChildAt(1)).equals("成绩查询,课程表,请假,"));
    }

    /** Both screens: the first load fails, Reload loads again once the server is back, rows once. */
    @Test
    public void reloadAfterAFailedLoad() throws Exception {
        // Stopping the rule's server makes the first load of both screens fail.
        server.stub.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppManageActivity manage = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        WhistleLoadingView[] views = {offline.actLoadingView, manage.actLoadingView};
        // Child 3 of each loading view is the reload control, which becomes visible once the load
        // has failed.
        TestSupport.waitFor(() -> views[0].getChildAt(3).getVisibility() == View.VISIBLE
                && views[1].getChildAt(3).getVisibility() == View.VISIBLE);
        WhistleStubServer back = TestSupport.startServer();
        for (WhistleLoadingView view : views) {
            view.getChildAt(3).performClick();
        }
        TestSupport.waitFor(() -> views[0].getVisibility() == View.GONE && views[1].getVisibility() == View.GONE);
        // The reloaded main screen must match the one loaded in setUp, and the management list
        // must equal the helper's freshly built list.
        assertEquals(texts(appList(mainDecor)), texts(appList(offline.getWindow().getDecorView())));
        List apps = ((MultiItemTypeAdapter) appList(manage.getWindow().getDecorView()).getAdapter()).getDatas();
        assertEquals(items(MyAppMangeHelper.buildFullAppList()), items(apps));
        back.stop();
    }
}
