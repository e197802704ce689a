/*
 * A chat input bar that switches between a text-entry panel and a press-to-talk voice panel,
 * passing sends, guide taps and voice touches to the inherited listener. init inflates the layout,
 * looks up the child views and wires them to this class, the shared guide listener and the voice
 * touch listener. A text watcher shows either the send button or the guide button, depending on
 * whether the field is empty. On each press of the voice panel, recording-related permissions are
 * requested when the host activity supports it, and the touch is still handed to the listener. The
 * cached context is shared by keyboard hiding and permission requests.
 */
package com.hyphenate.easeui.widget;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.hyphenate.easeui.R;
import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.baselib.util.KeyboardUtils;
import com.prirarix.baselib.widget.AnanEditText;

import java.util.List;

public class EaseChatSimpleInputMenu extends EaseChatPrimaryMenuBase implements OnClickListener {

    /**
     * The one text field: getEditText exposes it, sending reads and clears it, and
     * setTimeOutListener configures it.
     */
    private EaseEditText mEtInput;
    private View mBtnSend;
    private View mBtnGuide;
    private View mSwitchInput;
    private View mSwitchVoice;
    private View mVoicePanel;
    private View mTextInputPanel;

    /**
     * Kept so showPanel can hide the keyboard and the touch listener can ask the host activity for
     * permissions.
     */
    private Context context;

    public EaseChatSimpleInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EaseChatSimpleInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatSimpleInputMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by btn_guide and btn_guide1. Field initializers run after the super constructor
     * returns and before init, so this is non-null when init attaches it. Nothing happens while no
     * listener is set.
     */
    private ContinuousClickListener guideClickListener = new ContinuousClickListener(388) {

        @Override
        public void onContinuousClick(View v) {
            if (listener != null) {
                listener.onGuideBtnClicked();
            }
        }
    };

    /**
     * Inflating must come first: every findViewById below searches the inflated children and would
     * return null otherwise.
     */
    private void init(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_simple_input_menu, this);

        mEtInput = findViewById(R.id.et_send_message);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnGuide = findViewById(R.id.btn_guide);
        mTextInputPanel = findViewById(R.id.input_text_panel);

        mVoicePanel = findViewById(R.id.input_voice_panel);
        mSwitchInput = findViewById(R.id.btn_switch_input);
        mSwitchVoice = findViewById(R.id.btn_switch_voice);

        mVoicePanel.setOnTouchListener(touchListener);
        mSwitchVoice.setOnClickListener(this);
        mSwitchInput.setOnClickListener(this);

        mBtnSend.setOnClickListener(this);
        mBtnGuide.setOnClickListener(guideClickListener);
        View guide1Btn = findViewById(R.id.btn_guide1);
        guide1Btn.setOnClickListener(guideClickListener);
        // Added last because its callback touches mBtnSend and mBtnGuide, which must already be
        // looked up.
        addTextWatcher();
    }

    private void addTextWatcher() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "a" gives show=true, so send appears and guide hides;
                // deleting back to "" reverses this. clearEdit and sending also pass through here,
                // which restores the guide button.
                boolean show = !TextUtils.isEmpty(s);
                mBtnSend.setVisibility(show ? VISIBLE : GONE);
                mBtnGuide.setVisibility(show ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The emoji, extend-menu and text-insert callbacks are deliberately empty; this menu ignores
     * them.
     */
    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
    }

    @Override
    public void onEmojiconDeleteEvent() {
    }

    @Override
    public void onExtendMenuContainerHide() {

    }

    @Override
    public void onTextInsert(CharSequence text) {
    }

    @Override
    public EditText getEditText() {
        return mEtInput;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            if (listener != null) {
                // The text is read before clearing, because setText("") empties the buffer and
                // fires the watcher. With no listener, the text stays in the field.
                String text = mEtInput.getText().toString();
                mEtInput.setText("");
                listener.onSendBtnClicked(text);
            }
        } else if (id == R.id.btn_switch_voice) {
            showPanel(true);
        } else if (id == R.id.btn_switch_input) {
            showPanel(false);
        }
    }

    /**
     * For example, true shows the voice panel and the switch-to-text button, hides the text panel
     * and the voice switch, and closes the keyboard; false reverses the visibility but does not
     * reopen the keyboard.
     */
    private void showPanel(boolean isShowVoice) {
        mSwitchInput.setVisibility(isShowVoice ? VISIBLE : GONE);
        mSwitchVoice.setVisibility(isShowVoice ? GONE : VISIBLE);

        mTextInputPanel.setVisibility(isShowVoice ? GONE : VISIBLE);
        mVoicePanel.setVisibility(isShowVoice ? VISIBLE : GONE);
        if (isShowVoice) {
            KeyboardUtils.hideSoftKeyboard(context);
        }
    }

    public void setTimeOutListener(AnanEditText.TimeoutListener timeOutListeners) {
        // The same fixed value is applied every time a listener is set, so it can't be configured
        // separately.
        mEtInput.setTimeout(200L);
        mEtInput.setTimeoutListener(timeOutListeners);
    }

    public void clearEdit() {
        mEtInput.setText("");
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on each ACTION_DOWN, only on API 23+ and only when the host is a
            // PermissionActivity. The request does not block, so the touch below reaches the
            // listener whatever the answer turns out to be.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && event.getAction() == MotionEvent.ACTION_DOWN
                    && context instanceof PermissionActivity) {

                ((PermissionActivity) context).requestPermission(permissions,
                        new PermissionActivity.PermissionCallback() {

                            @Override public void onGranted() {

                            }

                            @Override
                            public void onDenied(Context context, List<String> deniedPermissions) {
                                super.onDenied(context, deniedPermissions);
                                // Clears the pressed look the ACTION_DOWN left on the panel, since
                                // recording can't proceed.
                                v.setPressed(false);
                            }
                        });
            }

            // Returns false with no listener, so the touch is not consumed and later events of the
            // gesture may not arrive.
            return listener != null && listener.onPressRecogVoiceTouch(v, event);
        }
    };
    /**
     * Read only when a touch happens, by which time all field initializers have run, so declaring
     * it after touchListener is harmless.
     */
    private String[] permissions = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
