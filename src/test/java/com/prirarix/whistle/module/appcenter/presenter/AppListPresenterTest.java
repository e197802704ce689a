/*
 * Tests two things: the presenter's change detection, and how the app-management screen reacts
 * when its favorites request fails. isAppListChanged is driven directly by filling currentApps and
 * deletedAppIds. For the failure test, each status gets its own local HTTP server, and the server
 * URL property is pointed at it before the activity is set up, so that opening the activity sends
 * the request there.
 */
package com.prirarix.whistle.module.appcenter.presenter;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppListPresenterTest {

    @Test
    public void changedByPositionSizeOrPendingIds() {
        AppBean a = new AppBean();
        a.setApp_name("a");
        AppBean b = new AppBean();
        b.setApp_name("b");
        AppListPresenter presenter = new AppListPresenter();
        presenter.currentApps.addAll(asList(a, b));
        // The same apps in the same order with nothing pending is the one unchanged case; swapping
        // to b,a or dropping b both count as changes.
        assertFalse(presenter.isAppListChanged(asList(a, b)));
        assertTrue(presenter.isAppListChanged(asList(b, a)));
        assertTrue(presenter.isAppListChanged(asList(a)));
        // A pending deleted id marks the list as changed even though the apps and their order
        // match.
        presenter.deletedAppIds.add("a");
        assertTrue(presenter.isAppListChanged(asList(a, b)));
    }

    /** The favorites request answers 404, then another failure: not found, then the message; loading ends. */
    @Test
    public void failedFavoritesEndTheLoad() throws Exception {
        for (final int status : new int[] {404, 500}) {
            // Port 0 lets the system pick a free port, which is read back through getAddress to
            // build the URL.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                // The HTTP status is always 200 and the failure sits in the JSON body's status
                // field, so this exercises the app's handling of that field rather than HTTP
                // errors.
                byte[] body = ("{status:" + status + ",msg:'failed'}").getBytes();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            System.setProperty("whistle.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            final AppManageActivity a = Robolectric.setupActivity(AppManageActivity.class);
            // The load counts as ended once the loading view's first child is hidden, in both
            // cases.
            TestSupport.waitFor(() -> a.actLoadingView.getChildAt(0).getVisibility() == View.GONE);
            if (status == 404) {
                assertEquals(a.getString(R.string.loading_view_not_found),
                        ((TextView) a.actLoadingView.getChildAt(2)).getText().toString());
            } else {
                assertEquals("failed", ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, a.actLoadingView.getVisibility());
            }
            // Each round's server is stopped, so the next status runs on its own server and port.
            server.stop(0);
        }
    }
}
