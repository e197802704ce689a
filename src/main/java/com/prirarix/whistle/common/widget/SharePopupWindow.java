/*
 * Shows a full-screen share sheet for one notice and sends the notice to a chosen platform through
 * WhistleUtils.share. The constructor derives the title, share link, text and optional local image
 * path once from the NoticeBean. show() inflates the layout, opens the window and slides the
 * buttons in one after another. A platform tap starts the share and runs hideButtons, which slides
 * the buttons out in reverse order and dismisses the window on a delayed post. The share callbacks
 * only log, except that a completed share shows a toast.
 */
package com.prirarix.whistle.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.AnalyticsUtils;
import com.prirarix.whistle.common.utils.LogUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 自定义分享窗口
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used as the log tag when the constructor logs.
     */
    public String tag = SharePopupWindow.class.getSimpleName();

    /**
     * Used to inflate the layout, to read strings and as the context for sharing and analytics.
     */
    public Activity activity;

    /**
     * Set on each show; hideButtons and the QQ delay read its children, so show must run before
     * any button callback.
     */
    public RelativeLayout buttonContainer;

    public Bitmap shadowBitmap = null;

    public Bitmap shareBitmap = null;

    private NoticeBean noticeBean;

    private String shareTitle;
    private String shareMsgId;
    private String shareText;
    private String shareImagePath;
    private String shareUrl;

    public int contentWidth, contentHeight, contentGravity;

    private int shareMode = 0;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this window. Every staggered animation and the delayed dismiss run through it.
     */
    private Handler handler = new Handler();

    /**
     * 通知分享构造器
     */
    public SharePopupWindow(Activity activity, NoticeBean noticeBean) {
        super(activity);

        this.activity = activity;
        this.noticeBean = noticeBean;

        shareMode = 1;

        // Only the blank check uses the trimmed title. A non-blank title is kept with its original
        // spacing, and a blank one falls back to the notice string.
        shareTitle = TextUtils.isEmpty(noticeBean.getTitle().trim()) ? activity.getString(R.string.notice) : noticeBean.getTitle();
        // shareMsgId holds the notice share link built from the message id; it is passed to
        // WhistleUtils.share as the second value.
        shareMsgId = WhistleUtils.getNoticeShareUrl(noticeBean.getMsg_id());

        // Only the first message entry and the first image path are used. If the content does not
        // parse, no image is attached and the generic share text is used.
        NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(), NoticeContentBean.class);
        if (noticeContentBean != null) {
            shareText = noticeContentBean.getMessage().get(0);
            // Capped at 300 characters; for example, a 450-character message keeps characters 0 to
            // 299.
            if (shareText.length() > 300) {
                shareText = shareText.substring(0, 300);
            }

            if (noticeContentBean.getImg_path() != null && noticeContentBean.getImg_path().size() > 0) {
                String imagePath = noticeContentBean.getImg_path().get(0);
                String filePath = WhistleUtils.getLocalFilePath(imagePath);
                File file = new File(filePath);
                // The image is attached only if the file is already on the device; otherwise
                // shareImagePath stays null.
                if (file.exists()) {
                    shareImagePath = file.getAbsolutePath();
                }

                LogUtils.debug(tag, "set image path : " + shareImagePath);
            }
        } else {
            shareImagePath = null;
            shareText = activity.getString(R.string.share_text);
        }

        LogUtils.debug(tag, "constructor shareUrl : " + shareImagePath);

    }

    public void show(View parent) {
        // A new content view is inflated on every call, replacing any earlier one together with
        // its listeners.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_popup_window, null);
        buttonContainer = view.findViewById(R.id.rl_share_buttons);
        // The root view also sends its clicks to onClick, which hides the sheet only when the
        // clicked id is rl_dismiss.
        view.setOnClickListener(this);
        view.findViewById(R.id.center_music_window_close).setOnClickListener(new CloseClickListener(this));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        showButtons(buttonContainer);
    }

    /**
     * Hides each button except the close button and then slides each into view from 600 px below.
     * They are staggered by index at 50 ms per step: child 0 at 0 ms, child 1 at 50 ms, child 2 at
     * 100 ms. The close button's index still counts, which leaves a gap in the timing.
     */
    public final void showButtons(final ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);

            // 关闭按钮不动画
            if (child.getId() != R.id.center_music_window_close) {
                child.setOnClickListener(this);

                child.setVisibility(View.INVISIBLE);
            } else {
                continue;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator anim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                    anim.setDuration(300);
                    OffsetEvaluator offsetEvaluator = new OffsetEvaluator();
                    offsetEvaluator.offset = 150;
                    anim.setEvaluator(offsetEvaluator);
                    anim.start();
                }
            }, i * 50);
        }
    }

    /**
     * Slides each button except the close button 600 px down over 200 ms, starting from the last
     * child. With 5 children, child 4 starts at 0 ms and child 0 at 120 ms; each becomes invisible
     * when its slide ends.
     */
    final void hideButtons(final ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);

            // 关闭按钮不动画
            if (child.getId() == R.id.center_music_window_close) {
                continue;
            }

            child.setOnClickListener(this);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator anim = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
                    anim.setDuration(200);
                    OffsetEvaluator offsetEvaluator = new OffsetEvaluator();
                    offsetEvaluator.offset = 100;
                    anim.setEvaluator(offsetEvaluator);
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            child.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }
            }, (viewGroup.getChildCount() - i - 1) * 30);

            // The window is dismissed only from here, so it closes only if the container holds a
            // tv_wechat child. Its delay, (count - i) * 30 + 80, falls 110 ms after that button's
            // own slide begins.
            if (child.getId() == R.id.tv_wechat) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePopupWindow.this.dismiss();
                    }
                }, (viewGroup.getChildCount() - i) * 30 + 80);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.rl_dismiss) {
            if (isShowing()) {
                hideButtons(buttonContainer);
            }
        } else if (id == R.id.tv_wechat) {

            shareTo("Wechat");

            if (isShowing()) {
                hideButtons(buttonContainer);
            }

            AnalyticsUtils.countEvent(this.activity, "041", AnalyticsUtils.getDomainParams());
        }
        else if (id == R.id.tv_wechat_moments) {

            shareTo("WechatMoments");

            if (isShowing()) {
                hideButtons(buttonContainer);
            }

            AnalyticsUtils.countEvent(this.activity, "042", AnalyticsUtils.getDomainParams());
        } else if (id == R.id.tv_qq) {

            // The share is started after (count - 1) * 30 ms, the delay of the last-starting hide
            // slide. It is posted on the application's handler, so it still runs after this window
            // is dismissed. When the sheet is not showing, the share starts at once.
            if (isShowing()) {
                hideButtons(buttonContainer);
                WhistleApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareTo("QQ");
                    }
                }, (buttonContainer.getChildCount() - 1) * 30);
            } else {
                shareTo("QQ");
            }

            AnalyticsUtils.countEvent(this.activity, "040", AnalyticsUtils.getDomainParams());
        }
    }

    /**
     * The platform string selects the share target in WhistleUtils.share. shareUrl is passed with
     * whatever value it holds at this point.
     */
    private void shareTo(final String platform) {
        WhistleUtils.share(activity, shareTitle, shareMsgId, shareText, shareImagePath, shareUrl, new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtils.debug("zzzz", "zzzzzzzzone key share error + platform" + platform + "  throwable--" + t);
                t.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                LogUtils.debug("zzzz", "zzzzzzzzone key share complete");
                // The message is read from the activity first; the toast is then posted to the
                // application's handler so it is shown from that handler's thread.
                final String msg = activity.getString(R.string.ssdk_oks_share_completed);

                WhistleApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        WhistleToast.showText(msg);
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.debug("zzzz", "zzzzzzzzone key share cancel");
            }
        }, platform);
    }

    /**
     * Same result as tapping rl_dismiss: animate the buttons out, and only while the window is
     * showing.
     */
    private static final class CloseClickListener implements View.OnClickListener {
        private SharePopupWindow popup;

        public CloseClickListener(SharePopupWindow popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            if (popup.isShowing()) {
                popup.hideButtons(popup.buttonContainer);
            }
        }
    }
}
