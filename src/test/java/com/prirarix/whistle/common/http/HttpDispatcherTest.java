/*
 * Exercises the HTTP layer against a fresh stub server for each test through the Server rule. The
 * first test checks that a callback request parses the update reply and leaves a cookie in the
 * shared cookie manager, that the Rx ApiService calls return data, and that a saved app order is
 * what the favourites call returns next. The second test stops the server and checks that
 * callbacks get onFailure, that the Rx call throws, and that a LoadingViewHttpCallback moves its
 * view to the error state.
 */
package com.prirarix.whistle.common.http;

import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.entity.UpdateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpDispatcherTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Holds the last response of each kind; null means that callback has not run yet, which is
     * what the waits poll.
     */
    static class Recorder extends HttpCallback {
        HttpResponse ok, failed;

        @Override
        public void onSuccess(HttpResponse r) {
            ok = r;
        }

        @Override
        public void onFailure(HttpResponse r) {
            failed = r;
        }
    }

    @Test
    public void repliesReachCallbacksAndRx() throws Exception {
        final Recorder cb = new Recorder();
        HttpClient.getInstance().requestUpdateInfo(cb);
        TestSupport.waitFor(() -> cb.ok != null);
        // The result holds the DataObject parsed with the type the client requested, so the
        // unchecked cast matches the update request.
        UpdateInfo info = ((DataObject<UpdateInfo>) cb.ok.result).getData();
        assertTrue(info.needUpdate());
        assertFalse(info.forceUpdate());
        // The cookie manager is a static field of HttpDispatcher, so a cookie set by the first
        // reply is still visible after the request ends.
        assertFalse(HttpDispatcher.cookieManager.getCookieStore().getCookies().isEmpty());

        // blockingFirst blocks the test thread until the first emission arrives or an error is
        // thrown.
        assertFalse(ApiService.getAllSchoolApps().blockingFirst().getData().getCategory_list().isEmpty());
        final Recorder save = new Recorder();
        // The two entries, app 301 with sort 2 and app 101 with sort 1, are sent as both arguments
        // of saveAppSort.
        String sort = "[{\"app_id\":\"301\",\"sort\":\"2\"},{\"app_id\":\"101\",\"sort\":\"1\"}]";
        HttpClient.getInstance().saveAppSort(sort, sort, save);
        TestSupport.waitFor(() -> save.ok != null);
        GetAllSchoolAppResultBean fav = ApiService.getAllFavoriteApps().blockingFirst().getData().getCollection();
        // After saving, the favourites hold exactly these two apps, with 301 first.
        assertEquals(2, fav.getMain_data().size());
        assertEquals("301", fav.getMain_data().get(0).getApp_id());
    }

    @Test
    public void stoppedServerEndsInOnFailure() throws Exception {
        // Stopping the stub before any request means each call fails on the connection rather than
        // on a reply.
        server.stub.stop();
        final Recorder cb = new Recorder();
        HttpClient.getInstance().requestUpdateInfo(cb);
        TestSupport.waitFor(() -> cb.failed != null);
        assertNull(cb.ok);
        // The failure surfaces from blockingFirst as a RuntimeException; fail() throws an
        // AssertionError, which this catch does not take, so a call that returns normally fails
        // the test.
        try {
            ApiService.getAllFavoriteApps().blockingFirst();
            fail();
        } catch (RuntimeException expected) {
        }
        // A one-element array lets the anonymous subclass record the state; -1 marks that setState
        // has not been called.
        final int[] state = {-1};
        WhistleLoadingView view = new WhistleLoadingView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setState(int s) {
                state[0] = s;
                super.setState(s);
            }
        };
        // The request goes to the stopped server, and the wait below expects the callback to set
        // the view to STATE_ERROR.
        HttpDispatcher.dispatch(new HttpResponse(100048, "m=receipt&a=getReceiptOptInfoDetail",
                new HashMap<String, String>(), new LoadingViewHttpCallback(view),
                new TypeToken<DataObject<UnReceiptOptInfoList>>() {}.getType(), HttpRequest.HttpMethod.POST));
        TestSupport.waitFor(() -> state[0] == WhistleLoadingView.STATE_ERROR);
    }
}
