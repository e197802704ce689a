package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** Emoji codes and their images. */
public class EaseSmileUtils {
    private static final Map<String, Integer> EMOTICONS = new LinkedHashMap<>();

    static {
        EMOTICONS.put("[):]", R.drawable.ee_1);
        EMOTICONS.put("[:D]", R.drawable.ee_2);
        EMOTICONS.put("[;)]", R.drawable.ee_3);
        EMOTICONS.put("[:-o]", R.drawable.ee_4);
        EMOTICONS.put("[:(]", R.drawable.ee_5);
    }

    /** The text with an ImageSpan over each emoji code it holds. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        String s = text.toString();
        for (Map.Entry<String, Integer> entry : EMOTICONS.entrySet()) {
            String code = entry.getKey();
            for (int i = s.indexOf(code); i != -1; i = s.indexOf(code, i + code.length())) {
                spannable.setSpan(new ImageSpan(context, entry.getValue()), i, i + code.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
