/*
 * Colors the first occurrence of target within text using a color resource and hands back the
 * spanned text. The SpannableString is built in the constructor, so calling getSpannable before
 * applyColor gives plain text.
 */
package com.example.loveamall.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StyledTextHelper {

    private final Context context;
    private final String text;
    private final String target;
    private final int colorResId;
    private final SpannableString spannable;

    public StyledTextHelper(Context context, String text, String target, int colorResId) {
        this.context = context;
        this.text = text;
        this.target = target;
        this.colorResId = colorResId;
        spannable = new SpannableString(text);
    }

    public StyledTextHelper applyColor() {
        // If target is absent nothing is colored. A second call adds another span over the same
        // range.
        int start = text.indexOf(target);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)),
                    start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableString getSpannable() {
        return spannable;
    }
}
