/*
 * Opens a downloaded file from its notification. The screen must cancel the notification whose id
 * it received, broadcast the stop-download action carrying that id, and show the file in the
 * reader. A receiver registered for that action captures the broadcast, and an empty pdf in the
 * external files folder is the file. A path that does not exist gives a not-found toast and closes
 * the screen.
 */
package com.prirarix.whistle.module.browser.view;

import android.app.*;
import android.content.*;
import android.os.Looper;
import com.prirarix.baselib.util.BroadcastUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import static com.prirarix.whistle.module.browser.view.FilePreviewActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {

    @Test
    public void stopsDownloadAndOpensFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        nm.notify(7, new Notification());
        // A one-element array lets the anonymous receiver hand the intent back to the test.
        final Intent[] stop = new Intent[1];
        BroadcastUtils.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stop[0] = intent;
            }
        }, "com.prirarix.whistle.action_stop_download_service");
        File pdf = new File(ctx.getExternalFilesDir(null), "b.pdf");
        pdf.createNewFile();
        OpenFileActivity a = open(OpenFileActivity.class,
                new Intent().putExtra("filePath", pdf.getPath()).putExtra("notifyId", 7));
        // Idling the main looper delivers the broadcast before stop[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(7));
        assertEquals(7, stop[0].getIntExtra("notifyId", 0));
        assertTrue(showsReader(a));
        assertFalse(a.isFinishing());

        a = open(OpenFileActivity.class, new Intent().putExtra("filePath", pdf.getPath() + ".gone.pdf"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
