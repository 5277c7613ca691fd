/*
 * Stand-in for Umeng share/auth (com.umeng.socialize), written for this project: only the
 * members the app calls. Sharing and WeChat sign-in are an outside service that is not rebuilt
 * here: a share always reports success, a sign-in always reports an error (no WeChat here).
 */
package com.umeng.socialize.bean;

/** Share/sign-in platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
