/*
 * Tests the update flow that MainActivity starts on launch, against a fresh stub server for each
 * test whose reply offers an optional newer version. Main subclasses MainActivity only to count
 * onUpdateChecked calls, which the tests treat as the sign that the main flow was released. check
 * repeats the update request, edits fields of the parsed reply by reflection and then passes it to
 * UpdateUtils.handleUpdateResponse, so one server can stand for forced, same-version or
 * wrong-checksum replies. The tests cover an optional download and install, skipping when no
 * dialog is due, and a forced update with a checksum mismatch followed by the unknown-sources
 * settings path.
 */
package com.prirarix.whistle.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.prirarix.whistle.R;
import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpResponse;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    public static class Main extends MainActivity {
        /**
         * Counts onUpdateChecked calls; the override only counts.
         */
        int checked;

        @Override
        public void onUpdateChecked() {
            checked++;
        }
    }

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * getLatestDialog can return a dialog that has already closed, so this returns null unless it
     * is still showing.
     */
    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The server's update info with some fields changed, handled as the app does. */
    private static void check(Activity activity, Object... fieldValues) {
        // Overriding post takes the parsed response here, and the edited data is then passed to
        // handleUpdateResponse.
        UpdateUtils.checkUpdate(activity, new HttpCallback() {
            @Override
            public void post(HttpResponse response) {
                DataObject<UpdateInfo> data = (DataObject<UpdateInfo>) response.result;
                try {
                    // fieldValues alternates names and values; for example ("force", true, "md5",
                    // "0") sets two fields on the parsed UpdateInfo.
                    for (int i = 0; i < fieldValues.length; i += 2) {
                        Field field = UpdateInfo.class.getDeclaredField((String) fieldValues[i]);
                        field.setAccessible(true);
                        field.set(data.getData(), fieldValues[i + 1]);
                    }
                } catch (ReflectiveOperationException e) {
                    // A misspelt field name fails the test at once instead of leaving the server's
                    // value in place.
                    throw new AssertionError(e);
                }
                UpdateUtils.handleUpdateResponse(activity, data);
            }
        });
    }

    /** An optional update releases the main flow, downloads with the notification, installs. */
    @Test
    public void optionalUpdateDownloadsAndInstalls() throws Exception {
        // With installs allowed, the installer intent is started straight after the download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.waitFor(() -> showing() != null);
        Dialog dialog = showing();
        // While the optional dialog is open, the main flow stays held, with no onUpdateChecked
        // call yet.
        assertEquals(0, main.checked);
        dialog.findViewById(R.id.btn_update).performClick();
        // The download runs in the background, so the test polls until an activity start is
        // recorded.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(1, main.checked);
        // No further dialog appeared during the optional download.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        // A single notification channel was created for the download, and no notification is still
        // posted after it finished.
        assertEquals(1, shadowOf(nm).getNotificationChannels().size());
        assertEquals(0, shadowOf(nm).size());
    }

    /** Ignored version, same version, no server: onUpdateChecked, no dialog. */
    @Test
    public void skipsWithoutNewVersion() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.waitFor(() -> showing() != null);
        // Ignoring the version releases the main flow once.
        showing().findViewById(R.id.btn_update_ignore).performClick();
        TestSupport.waitFor(() -> main.checked == 1);
        // The same server still offers that version, but once it has been ignored the next launch
        // shows no dialog and counts once.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.waitFor(() -> again.checked == 1);
        // The version is set to "1.0.0" so the reply is treated as the installed version, which
        // gives no dialog and a second count.
        check(again, "version", "1.0.0");
        TestSupport.waitFor(() -> again.checked == 2);
        // With no server the request fails, and the flow is still released with no dialog.
        server.stub.stop();
        Main offline = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.waitFor(() -> offline.checked == 1);
        // Across the three activities, only the first optional dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Forced: progress dialog, main flow held; a wrong md5 deletes the APK, toasts, asks again. */
    @Test
    public void forcedUpdateAndMd5Mismatch() throws Exception {
        // With installs not allowed, the later install goes through the unknown-sources settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.waitFor(() -> showing() != null);
        showing().findViewById(R.id.btn_update_later).performClick();
        TestSupport.waitFor(() -> main.checked == 1);
        // An md5 of "0" cannot match the downloaded file, which triggers the mismatch path.
        check(main, "force", true, "md5", "0");
        TestSupport.waitFor(() -> showing() != null);
        Dialog forced = showing();
        // The forced dialog cannot be cancelled with back or an outside touch.
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.btn_update).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The download-failure toast is shown after the checksum mismatch.
        assertEquals("安装包下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The mismatched APK, named after version 1.1.0, has been removed from the download
        // directory under the app root.
        assertFalse(new File(WhistleUtils.getAppRootDir(), "download/whistle_kids_1.1.0.apk").exists());
        List<Dialog> shown = ShadowDialog.getShownDialogs(); // optional, forced, progress, forced again
        assertEquals(4, shown.size());
        // The progress dialog, the third one shown, cannot be cancelled and has closed, while the
        // forced dialog shown again as the fourth is up.
        assertFalse(shadowOf(shown.get(2)).isCancelable());
        assertFalse(shown.get(2).isShowing());
        assertTrue(shown.get(3).isShowing());
        // Dismissed by hand so that the next check starts with no dialog showing.
        shown.get(3).dismiss();
        // With the right md5 it installs, here through the unknown-sources settings.
        check(main, "force", true);
        // The new forced dialog is the fifth shown, and waiting on the count avoids picking up the
        // old one.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == 5);
        showing().findViewById(R.id.btn_update).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Because installs are not allowed, the unknown-sources settings screen opens first.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The forced dialog stays up and the count stays at 1, so the main flow is still held.
        assertNotNull(showing());
        assertEquals(1, main.checked);
        // Back from settings with installs allowed now: the installer starts on the checked APK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // The result code is CANCELED, yet the install still starts, so it is the install
        // permission, not the result code, that decides.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI points at the APK that passed the checksum.
        assertTrue(install.getData().getPath().endsWith("whistle_kids_1.1.0.apk"));
    }
}
