/*
 * Shows a short toast through the application context, so the toast is not tied to the calling
 * screen.
 */
package com.talraria.talraria.views;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Custom_Toast {

    /**
     * 界面已关闭时context为null，不提示
     */
    public static void initToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
