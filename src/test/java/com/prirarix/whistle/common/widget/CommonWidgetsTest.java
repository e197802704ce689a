package com.prirarix.whistle.common.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.ListViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {
    private int loads;

    @Test
    public void bindsRowsAndLoadsMoreOnceAtEnd() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        int row = R.layout.item_list_common_double_header, title = R.id.tv_common_list_double_title;
        List<Map<String, Object>> rows = new ArrayList<>();
        CommonListAdapter adapter = new CommonListAdapter(a, rows, new int[]{row}, Collections.singletonMap(row,
                new String[]{"t"}), Collections.singletonMap(row, new int[]{title}), null);
        adapter.dividerPaddingEnabled = true;
        FanrRefreshListView list = ListViewUtils.createRefreshListView(a);
        list.setOnLoadMoreListener(() -> loads++);
        list.setAdapter(adapter);
        for (int i = 0; i < 40; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("t", "u" + i);
            m.put("divider_padding", 7);
            rows.add(m);
        }
        adapter.notifyDataSetChanged();
        layout(list, 0);
        View first = list.getChildAt(0);
        assertEquals("u0", ((TextView) first.findViewById(title)).getText());
        assertEquals(7, ((ViewGroup.MarginLayoutParams) first.findViewById(R.id.divider).getLayoutParams()).leftMargin);
        layout(list, 40);
        layout(list, 40);
        assertEquals(1, loads);
        list.finishLoadMore();
        layout(list, 0);
        layout(list, 40);
        assertEquals(2, loads);
        list.showNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        layout(list, 0);
        layout(list, 40);
        assertEquals(2, loads);
    }

    private static void layout(FanrRefreshListView list, int selection) {
        list.setSelection(selection);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, 1 << 30), View.MeasureSpec.makeMeasureSpec(600, 1 << 30));
        list.layout(0, 0, 480, 600);
    }
}
