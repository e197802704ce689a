/*
 * Tests the file preview screen in two modes. With a local path, readable types open in the
 * embedded reader and other types are handed to another app. With a server path, the file is
 * downloaded through the system DownloadManager. The download test plays both the WebView and
 * DownloadManager by hand: it feeds the download callback real headers from the test server,
 * writes the body to the requested destination, marks the request successful and notifies the
 * download URI so the screen reacts on the main looper.
 */
package com.prirarix.whistle.module.browser.view;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import com.prirarix.stub.server.WhistleStubServer;
import com.prirarix.whistle.R;
import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.http.HttpDispatcher;
import com.prirarix.whistle.common.utils.FileDownloadListener;
import com.tencent.smtt.sdk.TbsReaderView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewActivityTest {
    /**
     * Only the download test starts a server; tearDown stops it when it is set.
     */
    private WhistleStubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * setup() runs create, start and resume, so the returned activity is either fully shown or
     * already finishing.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * True when the last child of root_view is a TbsReaderView.
     */
    static boolean showsReader(Activity a) {
        ViewGroup root = a.findViewById(R.id.root_view);
        return root.getChildAt(root.getChildCount() - 1) instanceof TbsReaderView;
    }

    @Test
    public void localFileShowsReaderOrOtherApp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        FilePreviewActivity a = open(FilePreviewActivity.class,
                new Intent().putExtra("filePath", dir + "/a.pdf"));
        assertTrue(showsReader(a));
        assertEquals(View.VISIBLE, a.getIphoneTitleView().getChildAt(2).getVisibility());
        assertFalse(a.isFinishing());

        a = open(FilePreviewActivity.class, new Intent().putExtra("filePath", dir + "/a.zip"));
        // A zip is not shown in place: an ACTION_VIEW intent goes to another app and the screen
        // closes.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());

        // With no path at all, the screen shows a not-found toast and closes.
        a = open(FilePreviewActivity.class, new Intent());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverFileDownloadsThenOpens() throws Exception {
        server = TestSupport.startServer();
        String url = server.baseUrl() + "files/notice_plan.txt";
        // A session cookie placed in the HTTP client's store must appear in the WebView cookie
        // manager once the screen opens.
        HttpDispatcher.cookieManager.getCookieStore().add(URI.create(url), new HttpCookie("sid", "s1"));
        FilePreviewActivity a = open(FilePreviewActivity.class, new Intent().putExtra("fileServerPath", url));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("sid=s1"));

        // the WebView's part
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        new FileDownloadListener(a, new FilePreviewDownloadIdListener(a)).onDownloadStart(url, "",
                c.getHeaderField("Content-Disposition"), c.getContentType(), c.getContentLengthLong());
        // Right after the download starts, its id is recorded as not finished.
        assertFalse(a.downloadFinished.get(a.downloadId));

        // DownloadManager's part
        ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(a.getSystemService(DownloadManager.class))
                .getRequest(a.downloadId));
        File file = new File(r.getDestination().getPath());
        Files.copy(c.getInputStream(), file.toPath());
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Notifying the download's content URI and then idling the main looper delivers the
        // change, so the screen checks the request that is now successful.
        a.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + a.downloadId), null);
        shadowOf(Looper.getMainLooper()).idle();

        // The destination keeps the name notice_plan.txt, and the screen fills its progress bar
        // and opens the reader.
        assertEquals("notice_plan.txt", file.getName());
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progress_bar_download)).getProgress());
        assertTrue(a.downloadFinished.get(a.downloadId));
        assertTrue(showsReader(a));
    }
}
