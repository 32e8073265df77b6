/*
 * Forwards to PriceFormatter.format, giving the same spanned price text.
 */
package com.example.loveamall.utils;

import android.content.Context;

public class PriceUtils {

    public static CharSequence formatPrice(Context context, double amount, int textSize) {
        return PriceFormatter.format(context, amount, textSize);
    }
}
