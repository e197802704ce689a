/*
 * An EditText that turns newly inserted text into emoji images in place, using the spans
 * EaseSmileUtils builds for that range. Text that is not a SpannableStringBuilder is first
 * rewrapped in one through setText.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.prirarix.baselib.widget.AnanEditText;

public class EaseEditText extends AnanEditText {


    public EaseEditText(Context context) {
        super(context);
    }

    public EaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // Only edits that insert or replace without shrinking are scanned; pure deletions skip all
        // work.
        if (lengthAfter >= lengthBefore) {
            // 将新输入文本中的表情替换为表情图片

            if (text instanceof SpannableStringBuilder) {
                SpannableStringBuilder s = (SpannableStringBuilder) text;
                // End of the inserted range. For example, typing one character at position 5 gives
                // start 5, lengthAfter 1, and the range 5..6.
                int source2Replace = start + lengthAfter;
                CharSequence source = s.subSequence(start, source2Replace);
                Spannable span = EaseSmileUtils.getSmiledText(getContext(), source);
                ImageSpan[] imageSpans = span.getSpans(0, span.length(), ImageSpan.class);
                // The buffer is rewritten only when at least one emoji image was produced, and not
                // again for text whose images are in place (this method's own replace).
                if (imageSpans != null && imageSpans.length != 0
                        && s.getSpans(start, source2Replace, ImageSpan.class).length == 0) {
                    // The replace changes the buffer in place, and invalidate makes the new images
                    // draw.
                    s.replace(start, source2Replace, span);
                    invalidate();
                }
            } else {
                SpannableStringBuilder ss = new SpannableStringBuilder(text);
                // setText calls this method again, with the new builder as the text.
                setText(ss);
            }
        }
    }
}
