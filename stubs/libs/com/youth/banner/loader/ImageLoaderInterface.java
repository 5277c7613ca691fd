/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner), written for this project: only the
 * members the app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes one banner page view and fills it from an entry of the image list. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
