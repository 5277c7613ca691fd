/*
 * Lets the banner widget load each slide image through the app's Glide setup, showing a loading
 * picture while it fetches and an error picture if the load fails.
 */
package com.talraria.talraria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.talraria.talraria.R;
import com.talraria.talraria.base.GlideApp;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideApp.with(context)
                .load((String) path)
                .placeholder(R.mipmap.img_loading)
                .error(R.mipmap.img_error)
                .into(imageView);
    }
}
