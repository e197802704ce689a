/*
 * Tests the notice publishing screen's attachments and its options popup. pick writes a
 * zero-filled file to the cache folder, clicks add-file and answers the GET_CONTENT request with
 * that file's URI, as a file picker would. latestPopup waits out popup animations and returns the
 * newest popup. The options test toggles timed, repeat and nearby sending, then checks the fields
 * the screen holds, which time sections are open or collapsed, and the summary text.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.NoticeFileView;
import com.prirarix.whistle.common.widget.NoticeImageView;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticePublishActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final NoticePublishActivity activity = Robolectric.buildActivity(NoticePublishActivity.class).setup().get();

    private void pick(String name, int size) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        activity.findViewById(R.id.btn_add_file).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        // The result reaches the activity as if the picker had returned this file.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static PopupWindow latestPopup() {
        // Idling for 400 ms lets show and hide animations finish before a popup is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void attachesPickedFilesAndDeletesOne() throws Exception {
        pick("photo.png", 2048);
        pick("plan.doc", 10);
        // Picking photo.png again with a different size adds a separate row, so both copies are
        // kept at 2048 and 36 bytes rather than one replacing the other.
        pick("photo.png", 36);
        ViewGroup rows = activity.findViewById(R.id.attachment_container);
        NoticeImageView image = (NoticeImageView) rows.getChildAt(0);
        NoticeFileView file = (NoticeFileView) rows.getChildAt(1);
        assertEquals("photo.png", ((TextView) image.findViewById(R.id.image_name)).getText().toString());
        assertEquals(2048, new File(image.fileInfo.getPath()).length());
        assertEquals(36, new File(((NoticeImageView) rows.getChildAt(2)).fileInfo.getPath()).length());
        assertEquals("plan.doc", ((TextView) file.findViewById(R.id.file_name)).getText().toString());
        // Images and other files get different row views, and plan.doc gets the type doc.
        assertEquals("doc", file.fileInfo.getType());

        // Tapping the image opens a popup whose delete action removes that row, after which the
        // file row moves to index 0.
        image.getChildAt(0).performClick();
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.del).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, rows.getChildCount());
        assertSame(file, rows.getChildAt(0));
    }

    @Test
    public void optionsSetTimeRepeatAndNearby() {
        activity.findViewById(R.id.btn_publish_options).performClick();
        PopupWindow popup = latestPopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && dialog.isShowing());
        View view = popup.getContentView();
        ToggleButton time = view.findViewById(R.id.toggle_time);
        TextView timeText = view.findViewById(R.id.time_text);
        TimePickerView picker = view.findViewById(R.id.time_picker);
        TextView state = activity.findViewById(R.id.publish_options_state);
        // The top margin expected for a collapsed section is -202 dp in pixels, for example -202
        // at density 1 or -404 at density 2.
        int collapsed = (int) (-202 * activity.getResources().getDisplayMetrics().density);

        time.performClick();
        latestPopup();
        // Turning timed sending on fills publishTime with a time shaped like yyyy-MM-dd HH:mm and
        // opens both the time section and the picker.
        assertTrue(activity.publishTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(activity.publishTime, timeText.getText().toString());
        assertEquals(0, margin(view.findViewById(R.id.time_content)));
        assertEquals(0, margin(picker));
        assertEquals("选项: 定时发送", state.getText().toString());

        NumberPicker hour = (NumberPicker) picker.getChildAt(1);
        // Moves to the next hour, wrapping 23 to 0. setValue does not fire the change listener, so
        // onValueChange is called by hand.
        hour.setValue((hour.getValue() + 1) % 24);
        picker.onValueChange(hour, 0, hour.getValue());
        // Characters 11 and 12 of yyyy-MM-dd HH:mm are the two-digit hour.
        assertEquals(String.format("%02d", hour.getValue()), activity.publishTime.substring(11, 13));
        assertEquals(activity.publishTime, timeText.getText().toString());

        // Tapping the shown time folds the picker away with a negative margin.
        timeText.performClick();
        latestPopup();
        assertTrue(margin(picker) < 0);

        view.findViewById(R.id.toggle_repeat).performClick();
        latestPopup();
        // Repeat sending excludes timed sending: the time toggle is switched off and disabled, the
        // time is cleared and its section collapses.
        assertEquals(1, activity.repeatFlag);
        assertFalse(time.isToggleOn() || time.isEnabled());
        assertEquals("", activity.publishTime);
        assertEquals(collapsed, margin(view.findViewById(R.id.time_content)));
        assertEquals("选项: 重复发送", state.getText().toString());
        view.findViewById(R.id.toggle_repeat).performClick();
        assertEquals(0, activity.repeatFlag);
        assertTrue(time.isEnabled());

        view.findViewById(R.id.toggle_nearby).performClick();
        // The first nearby click sets nearbyFlag to 0 and adds 附近 to the summary; the second sets
        // it back to 1 and empties the summary.
        assertEquals(0, activity.nearbyFlag);
        assertEquals("选项: 附近", state.getText().toString());
        view.findViewById(R.id.toggle_nearby).performClick();
        assertEquals(1, activity.nearbyFlag);
        assertEquals("选项:", state.getText().toString());

        view.findViewById(R.id.btn_close).performClick();
        // Close dismisses both the popup and the dialog shown with it.
        assertFalse(popup.isShowing() || dialog.isShowing());
    }

    /**
     * Reads the top margin, so the view must sit in a LinearLayout; any other params type fails
     * the cast.
     */
    private static int margin(View view) {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }
}
