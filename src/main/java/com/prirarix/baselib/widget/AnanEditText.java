package com.prirarix.baselib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells its TimeoutListener the text once typing has paused for the set
 * timeout.
 */
public class AnanEditText extends EditText {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private TimeoutListener timeoutListener;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (timeoutListener != null) {
                timeoutListener.onTimeout(getText().toString());
            }
        }
    };

    public AnanEditText(Context context) {
        super(context);
        init();
    }

    public AnanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A watcher, since subclasses override onTextChanged without calling super.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(timeoutTask);
                if (timeoutListener != null) {
                    handler.postDelayed(timeoutTask, timeout);
                }
            }
        });
    }

    public void setTimeout(long ms) {
        timeout = ms;
    }

    public void setTimeoutListener(TimeoutListener listener) {
        timeoutListener = listener;
    }

    /** Told the text once typing has paused for the timeout. */
    public interface TimeoutListener {
        void onTimeout(String text);
    }
}
