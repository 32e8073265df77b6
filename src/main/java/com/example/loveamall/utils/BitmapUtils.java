/*
 * Decodes an image file shrunk by a power of two so that its longer side ends at or under MAX_SIDE
 * pixels. It reads only the bounds first, then decodes the pixels.
 */
package com.example.loveamall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    private static final int MAX_SIDE = 800;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For a 3000x2000 image the loop tries 3000, 1500 and 750, so it stops at 4 and the result
        // is about 750x500. An unreadable file leaves outWidth negative, so the size stays 1 and
        // the second decode returns null.
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
