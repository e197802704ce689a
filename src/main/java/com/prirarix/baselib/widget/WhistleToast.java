package com.prirarix.baselib.widget;

import android.content.Context;
import android.widget.Toast;

import com.prirarix.whistle.common.app.WhistleApplication;

/** Short toasts through the application context. */
public final class WhistleToast {

    public static void showText(String text) {
        Toast.makeText(WhistleApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showResText(Context context, int resId) {
        showText(context.getString(resId));
    }
}
