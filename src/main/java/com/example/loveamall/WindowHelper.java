/*
 * Stateless helpers that act on an Activity's window: hiding the soft keyboard, tinting the status
 * bar with the theme's colorPrimaryDark, and dimming or restoring the whole window.
 * darkenBackground and restoreBackground form a pair that both go through setAlpha, with 0.5 and
 * 1.0.
 */
package com.example.loveamall;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class WindowHelper {

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies a window token, so the keyboard can
        // be dismissed anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void fitStatusBar(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimaryDark, value, true);
            activity.getWindow().setStatusBarColor(value.data);
        }
    }

    public void darkenBackground(Activity activity) {
        setAlpha(activity, 0.5f);
    }

    public void restoreBackground(Activity activity) {
        setAlpha(activity, 1.0f);
    }

    private void setAlpha(Activity activity, float alpha) {
        // The attributes object has to be passed back through setAttributes for the new alpha to
        // take effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
