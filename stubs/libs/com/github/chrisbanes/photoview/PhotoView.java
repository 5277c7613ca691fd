/*
 * Stand-in for chrisbanes PhotoView (com.github.chrisbanes.photoview), written for this project:
 * only the members the app calls. The app uses it as a plain ImageView (Glide loads into it), so
 * this is an ImageView (default scale type FIT_CENTER, so the whole picture shows); there is no
 * pinch or double-tap zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
