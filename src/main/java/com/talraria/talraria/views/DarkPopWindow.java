/*
 * Base for the bottom selection popups. It inflates a layout at full width, sends clicks on the
 * listed item ids to one listener, and restores the activity's brightness whenever the popup is
 * dismissed. It does not dim the screen itself; a caller does that with Tools.MakeActivityDark
 * before showing it.
 */
package com.talraria.talraria.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talraria.talraria.utils.Tools;

/**
 * 底部弹出的选择窗口：各选项的点击交给listener，窗口关闭时界面恢复亮度
 */
class DarkPopWindow extends PopupWindow {

    DarkPopWindow(final Activity context, int layout, View.OnClickListener listener, int... itemIds) {
        // The last argument, true, makes the popup focusable, so it takes key events such as back.
        super(context.getLayoutInflater().inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int id : itemIds) {
            // Every id must exist in the inflated layout, or findViewById returns null and this
            // throws. An empty id list wires nothing.
            getContentView().findViewById(id).setOnClickListener(listener);
        }
        // A background lets outside touches reach the popup, so together with setOutsideTouchable
        // a tap outside closes it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way of closing, whether an item click or an outside tap, so
                // brightness returns to full each time.
                Tools.setActivityAlpha(context, 1f);
            }
        });
    }
}
