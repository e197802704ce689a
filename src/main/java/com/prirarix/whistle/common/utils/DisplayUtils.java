/*
 * Static Android helpers for screen and view geometry, colour parsing and highlighting, delete
 * popups and confirm dialogs, height animations and view snapshots. Most methods stand alone, with
 * a few links. showDeletePopup uses getStatusBarHeight and the hosting activity's title height to
 * keep the popup below the title bar. fadeIn and fadeOut share createHeightAnimator.
 * captureViewBitmap draws through one shared Canvas under a lock and allocates through the
 * retrying createBitmapSafely. Both delete-app confirmations go through showDeleteAppDialog.
 */
package com.prirarix.whistle.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.baselib.widget.AnanProgressBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;

import java.lang.reflect.Field;

public final class DisplayUtils {
    /**
     * densityDpi / 160 is the scale factor, so 10dp at 480 dpi is 3.0 * 10 = 30px; fractions are
     * cut off by the int cast, e.g. 3dp at 240 dpi gives 4.5, then 4.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160f * dp); }

    public static Point getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point screenSize = new Point();
        screenSize.y = dm.heightPixels;
        screenSize.x = dm.widthPixels;
        return screenSize;
    }

    /**
     * Gives the same height as getScreenSize but reads the WindowManager system service, so any
     * Context works, not only an Activity.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Uses the measured size, so the result is only meaningful after the view has been measured;
     * the point is in screen coordinates.
     */
    public static Point getCenterOnScreen(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0] + v.getMeasuredWidth() / 2;
        int y = location[1] + v.getMeasuredHeight() / 2;
        return new Point(x, y);
    }

    /**
     * Looks up the platform's own "status_bar_height" dimension; getIdentifier returns 0 when it
     * is missing, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Colours every non-overlapping match. The search resumes at the end of each match, so "aaaa"
     * with "aa" gets spans at 0 and 2 but not at 1. An empty text or highlight returns the text
     * unchanged, with no spans.
     */
    public static CharSequence highlightText(Context mContext, String text, String highlight) {
        if (TextUtils.isEmpty(highlight) || TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        ForegroundColorSpan spanColor;
        int index = text.indexOf(highlight);
        while (index != -1) {
            // A new span object is needed for each match, because setting the same span object
            // again moves it instead of adding a second one.
            spanColor = new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.app_theme_color));
            span.setSpan(spanColor, index, index + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(highlight, index + highlight.length());
        }
        return span;
    }

    public static boolean isKeyboardShowing(View view) {
        final Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        final DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float referenceHeight = 100;
        // The keyboard counts as showing when the view's bottom lies more than 100dp below the
        // visible frame; at density 2.0 that threshold is 200px.
        final boolean isShowing = view.getBottom() - rect.bottom > referenceHeight * metrics.density;
        return isShowing;
    }

    public static int getDividerMargin(Context context) {
        float dimension = context.getResources().getDimension(R.dimen.list_divider_margin);
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 7.6 becomes 8 instead of 7.
        return (int) (dimension + 0.5);
    }

    /**
     * Expands the short forms #RGB and #ARGB by doubling each digit, so "#f0a" becomes "#ff00aa"
     * and "#8f0a" becomes "#88ff00aa". Any other string goes to Color.parseColor unchanged, which
     * throws IllegalArgumentException for formats it does not know.
     */
    public static int parseShortHexColor(String string) {
        if (string.startsWith("#") && (string.length() == 4 || string.length() == 5)) {
            char[] original = new char[string.length() - 1];
            string.getChars(1, string.length(), original, 0);
            final StringBuilder sb = new StringBuilder();
            sb.append("#");
            for (char ch : original) {
                sb.append(ch);
                sb.append(ch);
            }
            string = sb.toString();
        }
        return Color.parseColor(string);
    }

    public static RectF createRectF(float left, float top, float right, float bottom) {
        return new RectF(left, top, right, bottom);
    }

    public static int getHorizontalSpacing(GridView gridView) {
        int result = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // GridView.getHorizontalSpacing() is only available from API 16
            try {
                // Reads the private field by reflection; if that fails, the stack trace is printed
                // and 0 is returned.
                Field f = gridView.getClass().getDeclaredField("mHorizontalSpacing");
                f.setAccessible(true);
                result = f.getInt(gridView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = gridView.getHorizontalSpacing();
        }
        return result;
    }

    /**
     * 创建一个上拉加载更多view
     */
    public static AnanProgressBar createLoadMoreProgressBar(Context context) {
        // The footer starts with its spinner hidden and only shows the pull-up tip text.
        AnanProgressBar progressBar = new AnanProgressBar(context);
        progressBar.showProgress(false);
        progressBar.setTipText(R.string.pull_up_more);
        progressBar.setBackgroundColorRes(R.color.act_bg);
        return progressBar;
    }

    /**
     * The context must be an IphoneTitleBarActivity, since it is cast to one to read the title
     * height; the popup is shown above the anchor, centred horizontally on it.
     */
    public static void showDeletePopup(final Context context, final View anchor,
                                       final View.OnClickListener listener) {
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        final PopupWindow popupWindow = new PopupWindow();
        final View popupContentView = View.inflate(context, R.layout.system_message_delete_pop_view, null);
        TextView deleteView = popupContentView.findViewById(R.id.popup_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and the popup is dismissed after it.
                listener.onClick(v);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Measuring with UNSPECIFIED gives the content's natural size before it is shown, which
        // the position maths below needs.
        popupContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setContentView(popupContentView);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set and outside touches enabled, a tap outside the popup
        // dismisses it, while focusable false leaves input focus with the window underneath.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        // Centres the popup on the anchor: anchor x 300, anchor width 100 and popup width 160 give
        // 300 - 80 + 50 = 270.
        final int left = location[0] - popupContentView.getMeasuredWidth() / 2 + anchor.getMeasuredWidth() / 2;
        int top = location[1] - popupContentView.getMeasuredHeight();
        // If the anchor starts above the bottom of the title bar, the popup is moved so its bottom
        // sits on that line; with title 96, status bar 48 and popup height 60, top becomes 84.
        if (location[1] < ((IphoneTitleBarActivity) context).getTitleHeight() + DisplayUtils.getStatusBarHeight(context)) {
            top = ((IphoneTitleBarActivity) context).getTitleHeight() + DisplayUtils.getStatusBarHeight(context) - popupContentView.getMeasuredHeight();
        }
        // The offsets come from getLocationInWindow, so they are window coordinates, measured from
        // the top-left.
        popupWindow.showAtLocation((View) anchor.getParent(), Gravity.TOP | Gravity.LEFT, left, top);
    }

    public static void showDeleteAppConfirm(Context context, AppBean appBean,
                                            View.OnClickListener listener) {
        showDeleteAppDialog(context, false, appBean, listener);
    }

    /**
     * Only the id is known, so a fresh AppBean carries it, and the true flag makes the dialog path
     * also send the disable broadcast.
     */
    public static void showDeleteAppConfirmById(Context context, String appId,
                                                View.OnClickListener listener) {
        AppBean appBean = new AppBean();
        appBean.setApp_id(appId);
        showDeleteAppDialog(context, true, appBean, listener);
    }

    private static void showDeleteAppDialog(Context context, boolean dealBlockMessage,
                                            AppBean appBean, final View.OnClickListener listener) {
        // In the by-id path only, the app-disable broadcast carrying the app id is sent before the
        // dialog appears.
        if (dealBlockMessage) {
            BroadcastUtils.sendBroadcast("com.prirarix.whistle.action_receive_app_disable", appBean.getApp_id());
        }
        // The message depends on whether the app is a business app; the caller's listener may be
        // null, and the button then only closes the dialog.
        WhistleUtils.showTipDialog(context, R.string.tips, appBean.isBusiness() ? R.string.tips_business_app_delete_from_ms : R.string.tips_app_delete_from_ms, R.string.ok, false, new ContinuousClickListener() {

            @Override
            public void onContinuousClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The view is made visible first, then grows from 0 to the given height; the caller passes the
     * height because a hidden view has no size to read.
     */
    public static void fadeIn(View view, int height) {
        view.setVisibility(View.VISIBLE);
        createHeightAnimator(view, 0, height).start();
    }

    /**
     * Shrinks from the current height to 0. onAnimationEnd also runs when the animation is
     * cancelled, so the view ends up GONE either way.
     */
    public static void fadeOut(final View view) {
        ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Each frame writes the animated value into the view's LayoutParams height, so the view must
     * already have LayoutParams, i.e. be attached to a parent.
     */
    private static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public static void setImmersiveStatusBar(Window window) {
        // The navigation bar is always hidden; from KitKat on, the status bar is hidden too, and
        // immersive mode keeps the bars hidden until the user swipes.
        int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            option = option | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(option);
    }

    /**
     * An ImageView showing a BitmapDrawable returns the drawable's own bitmap without drawing. Any
     * other view is drawn into a new ARGB_8888 bitmap of the view's current size, so it must be
     * laid out with a non-zero size. The result is null if allocation runs out of memory on both
     * tries.
     */
    public static Bitmap captureViewBitmap(View view) {
        if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            Drawable d = imgView.getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
        }
        view.clearFocus();
        Bitmap bitmap = createBitmapSafely(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888,
                1);
        if (bitmap != null) {
            // One Canvas is shared by all captures, so the lock keeps two captures from drawing
            // into each other's bitmap; the bitmap is detached from the canvas afterwards.
            synchronized (canvas) {
                canvas.setBitmap(bitmap);
                view.draw(canvas);
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * On OutOfMemoryError it asks for a garbage collection and tries again up to retryCount more
     * times; the call with 1 makes two attempts in all, then gives null.
     */
    private static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config,
                                             int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            Log.e("Tools :", "OutOfMemoryError :", e);
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * This is the top offset of the content view inside its parent, so it is 0 until layout has
     * run.
     */
    public static int getContentTop(Activity activity) {
        Window window = activity.getWindow();
        View content = window.findViewById(Window.ID_ANDROID_CONTENT);
        return content.getTop();
    }

    private static final float density = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
    /**
     * The single Canvas used by captureViewBitmap, guarded by synchronizing on it.
     */
    private static final Canvas canvas = new Canvas();
}
