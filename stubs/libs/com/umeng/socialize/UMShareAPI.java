/*
 * Stand-in for Umeng share/auth (com.umeng.socialize), written for this project: only the
 * members the app calls. Sharing and WeChat sign-in are an outside service that is not rebuilt
 * here: a share always reports success, a sign-in always reports an error (no WeChat here).
 *
 * doOauthVerify and getPlatformInfo report onStart and then
 * onError(platform, 0, new Exception("微信不可用")), both posted to the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /** The one shared instance; the context is not kept. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Nothing is held, so there is nothing to release. */
    public void release() {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportUnavailable(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        reportUnavailable(platform, listener);
    }

    /** No sign-in or share screen is ever opened, so no result is expected here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void reportUnavailable(final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, 0, new Exception("微信不可用"));
            }
        });
    }
}
