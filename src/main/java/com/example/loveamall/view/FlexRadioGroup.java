/*
 * A FlexboxLayout that keeps at most one of its RadioButton children checked and reports the
 * checked id to a single listener. Every RadioButton added gets a listener that routes a new check
 * into check. check then sets every button and notifies afterwards.
 */
package com.example.loveamall.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexboxLayout;

public class FlexRadioGroup extends FlexboxLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(@IdRes int checkedId);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    private boolean updating;

    public FlexRadioGroup(Context context) {
        super(context);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * ViewGroup's other addView forms, inflation included, end in this one, so every added
     * RadioButton is wired. Any checked-change listener set on the button beforehand is replaced.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && !updating) {
                        check(buttonView.getId());
                    }
                }
            });
        }
    }

    public void check(int id) {
        // The updating flag stops recursion: setChecked(true) on the chosen button fires its
        // listener, which would otherwise call check again. An id that matches no button unchecks
        // them all and still notifies.
        updating = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            }
        }
        updating = false;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(id);
        }
    }
}
