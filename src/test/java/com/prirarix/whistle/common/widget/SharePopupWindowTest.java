/*
 * Checks the share popup built from a notice. Each time it is shown, its WeChat button starts
 * invisible and slides in, and after a WeChat click or a close click it slides the button out and
 * dismisses itself. The loop does the WeChat pass first, so only that pass must record a share
 * carrying the notice's message text and log a count event. The success toast from that pass is
 * still the latest one after the close pass.
 */
package com.prirarix.whistle.common.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void slidesButtonsInSharesCountsAndCloses() {
        Activity a = Robolectric.setupActivity(Activity.class);
        SharePopupWindow popup = new SharePopupWindow(a, WhistleUtils.gson.fromJson(
                "{msg_id:'5001',title:'Trip',msg_content:'{message:[\\'Bring water\\']}'}", NoticeBean.class));
        // The first pass clicks WeChat and so shares; the second clicks close, which must neither
        // share nor count.
        for (int id : new int[] {R.id.tv_wechat, R.id.center_music_window_close}) {
            popup.show(a.getWindow().getDecorView());
            View wechat = popup.getContentView().findViewById(R.id.tv_wechat);
            assertEquals(View.INVISIBLE, wechat.getVisibility());
            // Advancing the main looper one second lets the slide-in finish, which brings
            // translationY back to 0 within a tolerance of 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, wechat.getVisibility());
            assertEquals(0f, wechat.getTranslationY(), 1);
            // Both records are cleared before each click, so the checks below see only this pass's
            // share and log lines.
            ShareSDK.lastShared = null;
            ShadowLog.clear();
            popup.getContentView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            boolean shared = id == R.id.tv_wechat;
            assertEquals(shared, ShareSDK.lastShared != null && "Wechat".equals(ShareSDK.lastShared.getName()));
            if (shared) {
                assertEquals("Bring water", ShareSDK.lastShared.params.get("text"));
            }
            assertEquals(shared, ShadowLog.getLogsForTag("AnalyticsUtils").stream()
                    .anyMatch(l -> l.msg.startsWith("onCountEvent 041")));
            // A translationY of 600 together with INVISIBLE means the button slid back out before
            // the popup closed.
            assertEquals(600f, wechat.getTranslationY(), 1);
            assertEquals(View.INVISIBLE, wechat.getVisibility());
            assertFalse(popup.isShowing());
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
