package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;

/**
 * A screen's loading, empty and error state, shown over its content. setState(STATE_*) shows it;
 * STATE_ERROR offers a reload button that calls LoadingViewListener.onReload(); a tap on the view
 * calls onViewClick. The listener is set with setLoadingViewListener. stopLoading() hides a view
 * that is still loading and keeps any other state on screen.
 */
public class WhistleLoadingView extends LinearLayout {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NOT_FOUND = 4;

    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private final Button reloadButton;
    private int emptyImage;
    private int emptyText = R.string.loading_view_empty;
    private int state = -1;
    private LoadingViewListener listener;

    public WhistleLoadingView(Context context) {
        this(context, null);
    }

    public WhistleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.act_bg);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        reloadButton = new Button(context);
        reloadButton.setText(R.string.loading_view_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });
        addView(progressBar);
        addView(imageView);
        addView(textView);
        addView(reloadButton);
        setVisibility(GONE);
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        reloadButton.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        imageView.setVisibility(state == STATE_EMPTY && emptyImage != 0 ? VISIBLE : GONE);
        imageView.setImageResource(emptyImage);
        if (state == STATE_EMPTY) {
            textView.setText(emptyText);
        } else if (state == STATE_LOADING) {
            textView.setText(R.string.loading_view_loading);
        } else if (state == STATE_NOT_FOUND) {
            textView.setText(R.string.loading_view_not_found);
        } else {
            textView.setText(R.string.loading_view_error);
        }
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
        if (state == STATE_LOADING) {
            setVisibility(GONE);
        }
    }

    public void setEmptyImage(int resId) {
        emptyImage = resId;
    }

    public void setEmptyText(int resId) {
        emptyText = resId;
    }

    public void setLoadingViewListener(LoadingViewListener listener) {
        this.listener = listener;
    }

    public interface LoadingViewListener {
        void onReload();

        void onViewClick(View v);
    }
}
