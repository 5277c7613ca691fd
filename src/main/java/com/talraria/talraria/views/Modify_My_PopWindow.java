/*
 * Picture-source popup: inflates popup_modify_my and sends clicks on its camera and album items to
 * the given listener.
 */
package com.talraria.talraria.views;

import android.app.Activity;
import android.view.View;

import com.talraria.talraria.R;

/**
 * 选择图片窗口：拍照、相册
 */
public class Modify_My_PopWindow extends DarkPopWindow {

    public Modify_My_PopWindow(Activity context, View.OnClickListener listener) {
        super(context, R.layout.popup_modify_my, listener, R.id.tv_openCamera, R.id.tv_openAlbum);
    }
}
