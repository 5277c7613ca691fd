/*
 * Draws QR codes as Android bitmaps using ZXing. createQRCode encodes a string to a BitMatrix at
 * the requested size and paints each module black or white into an ARGB_8888 bitmap, returning
 * null if encoding fails. addProfilePicture calls it and paints a scaled image over the centre.
 * The short overloads use the 400 by 400 default.
 */
package com.talraria.talraria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class ZXingUtils {
    /**
     * 默认二维码尺寸
     */
    public final static int QR_WIDTH = 400, QR_HEIGHT = 400;

    /**
     * 创建二维码方法
     *
     * @param url 要创建二维码的内容
     */
    public static Bitmap createQRCode(String url) {
        return createQRCode(url, QR_WIDTH, QR_HEIGHT);
    }

    /**
     * 创建指定尺寸的二维码
     */
    public static Bitmap createQRCode(String url, int width, int height) {
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
        Bitmap bitmap = null;
        try {
            // Decoding the UTF-8 bytes as ISO-8859-1 maps each byte to one char. An encoder
            // working in ISO-8859-1 then writes the original UTF-8 bytes into the code.
            String str = new String(url.getBytes("UTF-8"), "ISO-8859-1");
            Hashtable<EncodeHintType, ErrorCorrectionLevel> hints = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
            //纠错等级H，容错率约30%
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height,
                    hints);
            // The matrix size is read back instead of reusing width and height, because ZXing can
            // return a larger matrix when the code does not fit the request.
            int matWidth = matrix.getWidth();
            int matHeight = matrix.getHeight();
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[matWidth * matHeight];
            for (int y = 0; y < matHeight; y++) {
                for (int x = 0; x < matWidth; x++) {
                    if (matrix.get(x, y)) {
                        // The index is row-major: with matWidth 400, module (3, 2) goes to 2*400+3
                        // = 803. Set modules become opaque black and the rest opaque white.
                        pixels[y * matWidth + x] = 0xff000000;
                    } else {
                        pixels[y * matWidth + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式,使用ARGB_8888
            bitmap = Bitmap.createBitmap(pixels, matWidth, matHeight, Bitmap.Config.ARGB_8888);
        } catch (UnsupportedEncodingException | WriterException e) {
            // Errors are only printed, so on failure bitmap stays null and the caller receives
            // null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成中间带头像的二维码
     */
    public static Bitmap addProfilePicture(String url, Bitmap picProfile) {
        return addProfilePicture(url, QR_WIDTH, QR_HEIGHT, picProfile);
    }

    /**
     * 生成中间带头像的二维码
     *
     * @param width      二维码宽度
     * @param height     二维码高度
     * @param picProfile 头像图片
     */
    public static Bitmap addProfilePicture(String url, int width, int height, Bitmap picProfile) {
        Bitmap bitmap = createQRCode(url, width, height);
        Bitmap bitmap_user;
        // The side length is 0.3 times the geometric mean of width and height. For 400 by 400 that
        // is sqrt(120*120) = 120 px, which is 30% of each side and 9% of the area.
        int picSize = (int) Math.sqrt(0.3 * width * 0.3 * height); // 图标大小,占二维码30%
        int top = picSize / 2;
        // Separate x and y factors stretch any image to a picSize square. A 240 by 180 picture,
        // for example, gets 0.5 and about 0.667.
        float scaleWidth = ((float) picSize) / picProfile.getWidth();
        float scaleHeight = ((float) picSize) / picProfile.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap scaledProfile = Bitmap.createBitmap(picProfile, 0, 0, picProfile.getWidth(), picProfile.getHeight(), matrix, false);// 图标构建
        bitmap_user = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_user);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Drawn after the code so it sits on top. With a 400 px code and a 120 px image, the
        // offset is 200 - 60 = 140 on each axis.
        canvas.drawBitmap(scaledProfile, bitmap.getWidth() / 2 - scaledProfile.getWidth() / 2, bitmap.getHeight() / 2
                - scaledProfile.getHeight() / 2, null);// 将头像绘制在二维码中心
        return bitmap_user;
    }
}
