package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/** Base of a chat input bar; it reports to an EaseChatPrimaryMenuListener. */
public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {
    protected EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    public abstract void onEmojiconDeleteEvent();

    public abstract void onExtendMenuContainerHide();

    public abstract void onTextInsert(CharSequence text);

    public abstract EditText getEditText();

    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onGuideBtnClicked();

        /** Returns whether the touch on the voice panel was consumed. */
        boolean onPressRecogVoiceTouch(View v, MotionEvent event);
    }
}
