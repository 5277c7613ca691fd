/*
 * Stand-in for Umeng share/auth (com.umeng.socialize), written for this project: only the
 * members the app calls. Sharing and WeChat sign-in are an outside service that is not rebuilt
 * here: a share always reports success, a sign-in always reports an error (no WeChat here).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Outcome of a sign-in (doOauthVerify) or profile request (getPlatformInfo). */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
