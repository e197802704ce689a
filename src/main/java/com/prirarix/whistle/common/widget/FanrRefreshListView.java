/*
 * Drives paged loading on a ListView through its own scroll callback, which asks the listener for
 * more once the last row is in view. The loading flag keeps one request in flight. It is cleared
 * by finishLoadMore, by showNoMore or by any data change in the adapter. The noMore flag stops
 * requests for the rest of the view's life.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirarix.baselib.widget.AnanProgressBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.DisplayUtils;

/**
 * A ListView that calls onLoadMore() once its last row comes into view; it calls again after
 * finishLoadMore() or a change of its adapter's data, and never after showNoMore().
 */
public class FanrRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private final AnanProgressBar footer;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a load request until the load ends; blocks repeat requests while scroll events
     * keep arriving.
     */
    private boolean loading;
    /**
     * Set only by showNoMore and never cleared.
     */
    private boolean noMore;

    public FanrRefreshListView(Context context) {
        this(context, null);
    }

    public FanrRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = DisplayUtils.createLoadMoreProgressBar(context);
        // The footer is not selectable, and it counts in totalItemCount, which onScroll allows
        // for.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any notifyDataSetChanged ends the loading state, so delivering new data alone lets the
        // next request fire.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loading = false;
            }
        });
    }

    public void finishLoadMore() {
        loading = false;
        footer.showProgress(false);
    }

    public void showNoMore(int mode) {
        noMore = true;
        loading = false;
        footer.showProgress(false);
        // Only mode 1 shows the no-more tip; other modes just hide the progress.
        if (mode == NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW) {
            footer.setTipText(R.string.no_more);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // only when rows exist beside the footer, so an empty list doesn't ask on its own
        if (onLoadMoreListener != null && !loading && !noMore && totalItemCount > getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so a scroll event fired while the listener runs cannot
            // request again.
            loading = true;
            footer.showProgress(true);
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface NoMoreHandler {
        int NO_MORE_LOAD_SHOW_FOOTER_VIEW = 1;
    }
}
