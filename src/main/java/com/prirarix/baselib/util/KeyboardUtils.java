package com.prirarix.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helper. */
public final class KeyboardUtils {

    /** Hides the soft keyboard of the activity's window. */
    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
