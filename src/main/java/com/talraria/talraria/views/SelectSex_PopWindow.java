/*
 * Gender popup: inflates popup_select_sex and sends clicks on its two items to the given listener.
 */
package com.talraria.talraria.views;

import android.app.Activity;
import android.view.View;

import com.talraria.talraria.R;

/**
 * 选择性别窗口
 */
public class SelectSex_PopWindow extends DarkPopWindow {

    public SelectSex_PopWindow(Activity context, View.OnClickListener listener) {
        super(context, R.layout.popup_select_sex, listener, R.id.tv_boy, R.id.tv_girl);
    }
}
