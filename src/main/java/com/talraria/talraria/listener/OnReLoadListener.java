/*
 * Callback with a single no-argument method, onReLoad, for triggering a reload.
 */
package com.talraria.talraria.listener;

public interface OnReLoadListener {
    void onReLoad();
}
