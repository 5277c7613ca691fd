/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner), written for this project: only the
 * members the app calls.
 */
package com.youth.banner.listener;

/** Tap on a banner page; {@code position} is the 0-based index into the images given to setImages. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
