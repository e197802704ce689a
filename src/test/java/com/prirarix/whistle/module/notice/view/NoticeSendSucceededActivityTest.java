/*
 * Robolectric tests of the screen shown after a notice is sent. start() builds that screen from a
 * notice parsed with the app's Gson, a save-receiver flag and a receiver JSON list. The first test
 * checks that the three share buttons reach the stub ShareSDK with the notice link, that the link
 * button copies to the clipboard, and that send-again opens the publish screen and finishes. The
 * second runs against the stub server and saves the receivers as a named group across an activity
 * recreate.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prirarix.stub.server.WhistleStubServer;
import com.prirarix.whistle.R;
import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeSendSucceededActivityTest {

    /**
     * canSave fills INTENT_CAN_SAVE_RECEIVER, and with false the save-receiver button is expected
     * to be GONE. setup() drives the activity through create, start and resume, so its views can
     * be clicked at once.
     */
    private static ActivityController<NoticeSendSucceededActivity> start(boolean canSave) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeSendSucceededActivity.class)
                .putExtra("notice", WhistleUtils.gson.fromJson("{msg_id:'5001',title:'Trip'}", NoticeBean.class))
                .putExtra("INTENT_CAN_SAVE_RECEIVER", canSave).putExtra("INTENT_JSON_RECEIVER", "[{uid:'7'}]");
        return Robolectric.buildActivity(NoticeSendSucceededActivity.class, i).setup();
    }

    @Test
    public void sharesCopiesAndSendsAgain() {
        NoticeSendSucceededActivity a = start(false).get();
        assertEquals(View.GONE, a.findViewById(R.id.btn_save_receiver).getVisibility());
        String link = WhistleUtils.getNoticeShareUrl("5001");
        int[] buttons = {R.id.btn_share_to_qq, R.id.btn_share_to_wechat, R.id.btn_share_to_cfriends};
        String[] platforms = {"QQ", "Wechat", "WechatMoments"};
        // Clearing lastShared keeps a share from an earlier test from passing the first check. The
        // stub sets it only on a share with both title and url, so a share missing either leaves
        // it null and the check fails with a NullPointerException.
        ShareSDK.lastShared = null;
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            // Name and url are joined so that one assertion covers both, e.g. "QQ" followed by the
            // share link for msg_id 5001.
            assertEquals(platforms[i] + link, ShareSDK.lastShared.getName() + ShareSDK.lastShared.params.get("url"));
        }
        a.findViewById(R.id.btn_share_to_link).performClick();
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_send_once_more).performClick();
        assertEquals(NoticePublishActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Send-again must both start NoticePublishActivity and finish this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void savesReceiversAsANamedGroupOnTheServer() throws Exception {
        WhistleStubServer server = TestSupport.startServer();
        ActivityController<NoticeSendSucceededActivity> controller = start(true);
        controller.get().findViewById(R.id.btn_save_receiver).performClick();
        // Idling the main looper runs posted work, so the click's dialog is shown before the
        // recreate.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // e.g. a rotation with the dialog open
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is read only after the recreate and a second idle, so the name is typed into
        // whichever dialog was shown last.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Class 3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save goes over HTTP to the stub server, so the test waits for the toast instead of
        // asserting it at once.
        TestSupport.waitFor(() -> "分组已保存".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
    }
}
