// Stand-in for bm's PhotoView (com.bm.library, not served by Maven Central), written from the app's callers:
// an ImageView that shows the picture whole; enable()/disenable() switch its zoom gestures
// on and off (the stand-in has none to switch).
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean enabled;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Only sets a flag in this stub; the library's enable() turns on zoom gestures.
     */
    public void enable() {
        enabled = true;
    }

    public void disenable() {
        enabled = false;
    }
}
