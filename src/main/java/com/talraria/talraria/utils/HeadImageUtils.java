/*
 * Loads the logged-in user's saved avatar into an ImageView as a circle-cropped image through
 * Glide. It shows a placeholder while loading and on error. When the user is not logged in or no
 * avatar URL is saved, the view is left untouched. A stored head-image key, when present, becomes
 * Glide's signature.
 */
package com.talraria.talraria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.signature.ObjectKey;
import com.talraria.talraria.R;
import com.talraria.talraria.base.GlideApp;

public class HeadImageUtils {
    public static final void loadHeadImage(Context context, ImageView imageView) {
        // 获取头像地址
        if (Tools.isLogin(context)) {
            String imgUrl = UserSaveUtil.getString(context, Constant.User.HEAD_IMG);

            if (!Tools.isEmpty(imgUrl)) { //头像，包括默认头像
                // A stored relative path is turned into an absolute URL by prefixing the portal
                // base address. For example, "upload/a.png" becomes that base plus "upload/a.png".
                // Values that already start with http: or https: are used unchanged.
                if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    imgUrl = "http://portal.example/" + imgUrl;
                }

                String key = SaveInfoUtils.getString(context, Constant.BundleKey.HEAD_IMAGE_KEY);
                if (!Tools.isEmpty(key)) { //有HeadImageKey
                    // Using the key as the signature makes Glide treat a changed key as a
                    // different image, so it skips any cached copy stored under the old key.
                    ObjectKey signature = new ObjectKey(key);
                    SaveInfoUtils.saveString(context, Constant.BundleKey.HEAD_IMAGE_KEY, key);
                    GlideApp.with(context)
                            .load(imgUrl)
                            .signature(signature)
                            .circleCrop()//圆形裁剪
                            .error(R.mipmap.denglu)
                            .placeholder(R.mipmap.denglu)
                            .into(imageView);
                } else //没有HeadImageKey
                    GlideApp.with(context)
                            .load(imgUrl)
                            .circleCrop()//圆形裁剪
                            .error(R.mipmap.denglu)
                            .placeholder(R.mipmap.denglu)
                            .into(imageView);
            }
        }
    }

}
