/*
 * Circle crop with no border ring, built on CircleTransformation.
 */
package com.example.loveamall.utils;

import android.content.Context;

public class CircleTransform extends CircleTransformation {

    public CircleTransform(Context context) {
        super(context, 0, 0);
    }
}
