/*
 * Stand-in for Umeng share/auth (com.umeng.socialize), written for this project: only the
 * members the app calls. Sharing and WeChat sign-in are an outside service that is not rebuilt
 * here: a share always reports success, a sign-in always reports an error (no WeChat here).
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image for a share, given by URL. */
public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "UMImage(" + imageUrl + ")";
    }
}
