/*
 * A RecyclerView for use inside a scrolling layout. It measures itself tall enough to hold every
 * row instead of scrolling within itself.
 */
package com.talraria.talraria.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在滚动布局中的列表，高度为全部内容的高度
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a very large bound lets the list take the full height of its rows. Shifting
        // right by 2 keeps the size within the bits a MeasureSpec holds beside its mode.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
