// Stand-in for the LoadingLayout library (package com.weavey.loading.lib), written for this project
// because no registry serves it: the app only declares a field of this type.
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A bare FrameLayout, without the library's loading, empty and error states.
 */
public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
