/*
 * Application that stores itself in a static field during onCreate and creates the list disk cache
 * under the app's cache directory. Other code reaches the cache and the device id through
 * getInstance.
 */
package com.talraria.talraria.base;

import android.app.Application;
import android.provider.Settings;

import com.talraria.talraria.utils.DiskCacheUtil;

import java.io.File;

/**
 * 应用入口
 */
public class AppContext extends Application {
    /**
     * Null until onCreate runs.
     */
    public static AppContext mInstance;

    private DiskCacheUtil diskCacheUtil;

    public static AppContext getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        diskCacheUtil = new DiskCacheUtil(new File(getCacheDir(), "list"));
    }

    /**
     * 设备标识，作为请求参数mac
     */
    public String getAndroidId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string instead of null.
        return id == null ? "" : id;
    }

    public boolean diskCacheIsInit() {
        return diskCacheUtil.isInitOk();
    }

    public DiskCacheUtil getDiskCacheUtil() {
        return diskCacheUtil;
    }
}
