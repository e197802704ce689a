/*
 * Tests the list of users who chose one receipt option of a notice, served by the test server. It
 * covers paging, opening a row, closing when the notice is canceled, and the empty, scheduled and
 * deleted states. open sets the message id, the option and its id, plus one boolean extra named by
 * flag.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeReceiptReplyListActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Tests that pass an empty flag leave both named flags unset.
     */
    private static NoticeReceiptReplyListActivity open(String msgId, String opt, String flag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeReceiptReplyListActivity.class)
                .putExtra("INTENT_RECEIPT_REPLY_MSG_ID", msgId).putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT", "Yes")
                .putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID", opt).putExtra(flag, true);
        return Robolectric.buildActivity(NoticeReceiptReplyListActivity.class, i).setup().get();
    }

    /**
     * Waits until the loading view is shown with its first child hidden, then compares its message
     * in child 2 with the given string.
     */
    private static void assertState(int text, NoticeReceiptReplyListActivity a) throws Exception {
        TestSupport.waitFor(() -> a.actLoadingView.getVisibility() == View.VISIBLE
                && a.actLoadingView.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(a.getString(text), ((TextView) a.actLoadingView.getChildAt(2)).getText().toString());
    }

    @Test
    public void pagesShowsAUserAndClosesOnItsCancel() throws Exception {
        NoticeReceiptReplyListActivity a = open("5001", "1", "");
        ListView list = (ListView) ((ViewGroup) a.actLoadingView.getParent()).getChildAt(0);
        // The first page gives 45 rows, and the extra item is the footer.
        TestSupport.waitFor(() -> list.getCount() == 45 + 1);
        // Scrolling until the last row is visible requests the next page, which adds 5 rows.
        while (list.getLastVisiblePosition() < 45) {
            list.scrollListBy(400);
        }
        TestSupport.waitFor(() -> list.getCount() == 50 + 1);
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(50, null, list);
        while (list.getLastVisiblePosition() < 50) { // to the end again: it asks, gets no rows
            list.scrollListBy(400);
        }
        TestSupport.waitFor(() -> "没有更多了".equals(((TextView) footer.getChildAt(1)).getText().toString()));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("收到，谢谢", ((TextView) row.findViewById(R.id.tv_common_list_double_desc)).getText().toString());
        row.findViewById(R.id.container).performClick();
        // Clicking the row's container opens an alert dialog, which is checked by its message.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("5001-1-0"));
        Bundle b = new Bundle();
        // A cancel broadcast for 5002, another notice, leaves the screen open; only the one for
        // 5001, the shown notice, closes it. Idling the looper delivers each broadcast first.
        for (String id : new String[] {"5002", "5001"}) {
            b.putString("msg_id", id);
            BroadcastUtils.sendBroadcast("com.prirarix.whistle.action_notice_is_canceled", b);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(id.equals("5001"), a.isFinishing());
        }
    }

    @Test
    public void emptyScheduledAndDeletedStates() throws Exception {
        // Option 3 has no users, so the empty hint shows.
        assertState(R.string.empty_receipt_option_hint, open("5001", "3", ""));
        assertState(R.string.schedule_notice_read_list_empty, open("5002", "1", "IS_SCHEDULE_SEND"));
        // With the server stopped, the request fails, and the deleted flag turns that failure into
        // the notice-lost message.
        server.stub.stop(); // a request would fail: error state
        assertState(R.string.notice_read_detail_is_lose, open("5001", "1", "IS_SERVER_DELETE"));
    }
}
