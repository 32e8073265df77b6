/*
 * Launches the main activity under Robolectric against the local mall server that MallTestBase
 * starts, then prints the visible text of its first screen. settle runs the main looper so the
 * answers to requests made at launch arrive before the view tree is walked.
 */
package com.example.loveamall;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.loveamall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the stand-in mall server on a free loopback port, the app pointed at it, and the
 * launcher activity started in Robolectric; prints what the first screen shows.
 * Run with: mvn -B test -Dtest=AppStart
 */
public class AppStart extends MallTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in mall server at " + server.url());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE, or has no part on screen, is skipped along with its whole
        // subtree. The rest is walked depth first, printing non-empty texts in child order.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
