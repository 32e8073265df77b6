// Stand-in for the Umeng share SDK (package com.umeng.socialize), written for this project because no
// registry serves it: an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    /**
     * Only the URL is kept; nothing loads it.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }
}
