/*
 * Share popup with two items, WeChat friend and Moments. It stores the share data in static fields
 * for the click handler to read, then forwards item clicks to the caller.
 */
package com.talraria.talraria.views;

import android.app.Activity;
import android.view.View;

import com.talraria.talraria.R;

/**
 * 分享窗口：微信好友、朋友圈。分享内容保存在静态变量中
 */
public class Share_PopWindow extends DarkPopWindow {
    /**
     * Static, so all share popups use the same four values. Building a new popup replaces the
     * values of any earlier one.
     */
    public static String url;
    public static String title;
    public static String content;
    public static String imageurl;

    public Share_PopWindow(Activity context, final View.OnClickListener listener, String id, String urlPrefix,
                           String title, String content, String image) {
        // Passes no listener and no ids, so the base wires no clicks; this constructor wires the
        // two items itself below.
        super(context, R.layout.popup_share, null);
        // The address is prefix plus id, so "p/" and "12" give "p/12".
        Share_PopWindow.url = urlPrefix + id;
        Share_PopWindow.title = title;
        Share_PopWindow.content = content;
        Share_PopWindow.imageurl = image;
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the screen's brightness before the caller's handler
                // runs.
                dismiss();
                listener.onClick(v);
            }
        };
        getContentView().findViewById(R.id.tv_wechat).setOnClickListener(itemListener);
        getContentView().findViewById(R.id.tv_wechat_circle).setOnClickListener(itemListener);
    }
}
