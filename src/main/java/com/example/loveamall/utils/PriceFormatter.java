/*
 * Builds a yuan price with two decimals in which the currency sign and the decimal part get their
 * own size in dp. The integer digits keep the view's own text size.
 */
package com.example.loveamall.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.Locale;

public class PriceFormatter {

    public static CharSequence format(Context context, double price, int textSize) {
        // Locale.US guarantees a '.' separator, so indexOf always finds it. For 12.5 the text is
        // "¥12.50", with spans over 0–1 and 3–6.
        String text = "¥" + String.format(Locale.US, "%.2f", price);
        int dot = text.indexOf('.');
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan(textSize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(textSize, true), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static CharSequence formatPrice(Context context, double price, int textSize) {
        return format(context, price, textSize);
    }
}
