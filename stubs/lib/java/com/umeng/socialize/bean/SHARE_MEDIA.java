// Stand-in for the Umeng share SDK (package com.umeng.socialize), written for this project because no
// registry serves it: the platforms the app shares to.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
