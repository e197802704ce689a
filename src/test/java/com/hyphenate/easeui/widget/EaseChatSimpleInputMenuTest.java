/*
 * Robolectric tests for the chat input menu hosted in a PermissionActivity. The test class itself
 * is the menu's primary-menu listener: it records send and guide callbacks as strings in calls,
 * and each test compares that list with the expected order. The tests cover the switch between the
 * send and guide buttons, dropping of quick guide repeats, the voice panel with a denied
 * permission, emoji codes turning into image spans with a delayed text report, and the
 * question-tip popup's ordering, highlighting and dismissal. Delays are stepped through by
 * advancing the paused main looper with idle.
 */
package com.hyphenate.easeui.widget;

import android.text.Spanned;
import android.text.style.*;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.QuestionTipPopup;
import com.prirarix.baselib.permission.PermissionActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The input menu, its EaseEditText and QuestionTipPopup. */
@RunWith(RobolectricTestRunner.class)
public class EaseChatSimpleInputMenuTest implements EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener {
    /**
     * Rebuilt by setUp before every test, so recorded calls never leak between tests.
     */
    private PermissionActivity a;
    private EaseChatSimpleInputMenu menu;
    private final List<String> calls = new ArrayList<>();

    public void onSendBtnClicked(String text) { calls.add("send " + text); }
    public void onGuideBtnClicked() { calls.add("guide"); }
    public boolean onPressRecogVoiceTouch(View v, MotionEvent e) { return true; }

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, so its window can host the
        // menu.
        a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        menu = new EaseChatSimpleInputMenu(a);
        // With the menu as the whole content view, v can find any of the menu's children through
        // the activity.
        a.setContentView(menu);
        menu.setChatPrimaryMenuListener(this);
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that has become due, which is how
     * debounce and timeout windows are passed.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void sendShowsWithTextAndGuideDropsQuickRepeats() {
        EditText input = menu.getEditText();
        input.setText("hi");
        assertEquals(View.GONE, v(R.id.btn_guide).getVisibility());
        v(R.id.btn_send).performClick();
        // Sending clears the input, so the send button hides again and the guide buttons become
        // reachable.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, v(R.id.btn_send).getVisibility());
        v(R.id.btn_guide).performClick();
        // Tapped straight after the first guide button, this one is dropped; after 400 ms the same
        // button counts again. Three taps therefore give two "guide" entries, so the two buttons
        // share one quick-repeat window.
        v(R.id.btn_guide1).performClick();
        idle(400);
        v(R.id.btn_guide1).performClick();
        assertEquals(Arrays.asList("send hi", "guide", "guide"), calls);
    }

    @Test
    public void voicePanelHidesKeyboardAndDeniedPressIsCleared() {
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        // Shows the keyboard first so the switch to voice has something to hide.
        imm.showSoftInput(menu.getEditText(), 0);
        v(R.id.btn_switch_voice).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.GONE, v(R.id.input_text_panel).getVisibility());
        View panel = v(R.id.input_voice_panel);
        panel.setPressed(true);
        // An ACTION_DOWN at (1, 1) is consumed by the panel and leads to a permission request,
        // which is read back on the next line.
        assertTrue(panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Every requested permission is denied; -1 is PackageManager.PERMISSION_DENIED.
        int[] denied = new int[r.requestedPermissions.length];
        Arrays.fill(denied, -1);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, denied);
        // After the denial, the pressed state set by hand above has been cleared.
        assertFalse(panel.isPressed());
        v(R.id.btn_switch_input).performClick();
        assertEquals(View.VISIBLE, v(R.id.input_text_panel).getVisibility());
    }

    @Test
    public void emojiCodeBecomesImageAndPauseReportsText() {
        List<String> told = new ArrayList<>();
        menu.setTimeOutListener(told::add);
        EditText input = menu.getEditText();
        // "[):]" is a single emoji code, so exactly one ImageSpan is added, while the plain text
        // still contains the code.
        input.append("ok [):]");
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // Nothing is reported at 150 ms but the report has arrived by 210 ms, so the pause lies in
        // between; the reported string is the raw text including the emoji code.
        idle(150);
        assertTrue(told.isEmpty());
        idle(60);
        assertEquals(Arrays.asList("ok [):]"), told);
    }

    @Test
    public void popupListsReversedHighlightsReportsTapAndClosesOnEmptyPart() {
        // LinkedHashMap keeps the insertion order, so the expected reversed order is
        // deterministic.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("1", "how to pay");
        map.put("2", "pay online");
        QuestionTipPopup popup = new QuestionTipPopup();
        // "pay" is the keyword to highlight, and the lambda records each tap as the id joined to
        // the text.
        popup.setList(map, "pay", (id, text) -> calls.add(id + text));
        popup.show(a, menu);
        View content = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = content.findViewById(R.id.item_container);
        View top = rows.getChildAt(0);
        Spanned text = (Spanned) ((TextView) top.findViewById(R.id.item_name)).getText();
        // The first row shows the last entry inserted, so the popup lists entries in reverse
        // order.
        assertEquals("pay online", text.toString());
        // The highlight span in "pay online" starts at index 0, where the keyword occurs.
        assertEquals(0, text.getSpanStart(text.getSpans(0, 9, ForegroundColorSpan.class)[0]));
        // With two rows, the divider is shown on the top row and hidden on the last one.
        assertEquals(View.VISIBLE, top.findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.divider).getVisibility());
        // The second row holds id "1" ("how to pay"); tapping it reports the entry and leaves the
        // popup open.
        rows.getChildAt(1).performClick();
        assertEquals(Arrays.asList("1how to pay"), calls);
        assertTrue(popup.isShowing());
        content.findViewById(R.id.empty_panel).performClick();
        assertFalse(popup.isShowing());
    }
}
