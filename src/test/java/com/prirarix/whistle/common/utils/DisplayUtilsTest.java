/*
 * Tests the DisplayUtils text and unit helpers and its delete prompts. The first test covers
 * keyword highlighting, short hex colour parsing and dp conversion. The second shows the delete
 * popup and the delete-app confirmation over a plain IphoneTitleBarActivity, and records the click
 * callbacks and the app-disable broadcast in one list, so the assertion fixes their order as well.
 */
package com.prirarix.whistle.common.utils;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    public void highlightShortHexColourAndDp() {
        Context c = RuntimeEnvironment.getApplication();
        // In "aaa-aa" the matches of "aa" are at 0 and 4, with no match at 1 because the search
        // resumes after a match; the second span therefore starts at 4.
        Spanned text = (Spanned) DisplayUtils.highlightText(c, "aaa-aa", "aa");
        assertEquals(4, text.getSpanStart(text.getSpans(0, 6, ForegroundColorSpan.class)[1]));
        // With an empty keyword the result equals the String "x", so plain text comes back instead
        // of a spanned copy.
        assertEquals("x", DisplayUtils.highlightText(c, "x", ""));
        // Each digit of "#8f0a" is doubled in ARGB order: 8 to 88 alpha, f to ff red, 0 to 00
        // green, a to aa blue, giving 0x88ff00aa.
        assertEquals(0x88ff00aa, DisplayUtils.parseShortHexColor("#8f0a"));
        RuntimeEnvironment.setQualifiers("hdpi");
        // At hdpi the density is 1.5, so 1.5 dp is 2.25 px, which comes out as 2.
        assertEquals(2, DisplayUtils.dpToPx(1.5f, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deletePopupAndDeleteAppDialogWithDisableBroadcast() {
        IphoneTitleBarActivity a = Robolectric.buildActivity(IphoneTitleBarActivity.class).setup().get();
        View anchor = new View(a);
        a.setContentView(anchor);
        List<String> events = new ArrayList<>();
        DisplayUtils.showDeletePopup(a, anchor, v -> events.add("delete"));
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_delete).performClick();
        // Tapping delete runs the callback and closes the popup.
        assertFalse(popup.isShowing());
        // Listens for the app-disable action and records the "value" extra, which is expected to
        // carry the app id given below.
        BroadcastUtils.register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                events.add(i.getStringExtra("value"));
            }
        }, "com.prirarix.whistle.action_receive_app_disable");
        DisplayUtils.showDeleteAppConfirmById(a, "app7", v -> events.add("ok"));
        // Runs pending main-looper work before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.tips_app_delete_from_ms), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected order puts the broadcast's app id before the confirm callback's entry.
        assertEquals(Arrays.asList("delete", "app7", "ok"), events);
    }
}
