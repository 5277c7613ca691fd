/*
 * Helpers that turn a picked image Uri into a file path, decode that file at reduced resolution,
 * and encode a bitmap as Base64 JPEG text.
 */
package com.talraria.talraria.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageTools {

    /**
     * 图片Uri对应的文件路径，找不到时为null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, or with the file scheme, already holds the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A content Uri is resolved by reading the media DATA column of its first row. Any
            // other scheme, no row, or a null cursor leaves the path null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 读取图片，分辨率减半直到像素数（以万计）不超过maxSize，如100为一百万像素
     */
    public static Bitmap decodeBitmap(String path, double maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubling the sample size divides the pixel count by 4 each step. For 4000x3000 and
        // maxSize 100, the count is 1200 at size 1, 300 at 2 and 75 at 4, so 4 is used.
        while ((double) options.outWidth / sampleSize * options.outHeight / sampleSize / 10000 > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 图片压缩为JPEG后的Base64文本
     */
    public static String Image2Base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 sets the JPEG compression. NO_WRAP keeps the Base64 text on one line with no
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
