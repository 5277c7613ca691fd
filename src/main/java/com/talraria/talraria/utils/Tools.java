/*
 * Small app-wide helpers: unit conversion, screen width, toasts, browser and camera or album
 * intents, phone and email checks, masked phone display, relative time text, window dimming, login
 * state and package version lookup. Each method is static and keeps no state. The camera and album
 * helpers only start the activity; the caller's onActivityResult receives the result.
 */
package com.talraria.talraria.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class Tools {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1dp at density
        // 2.625 gives 3.125 and becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void openBrowser(Context context, String url) {
        // A null or empty url starts nothing and shows no message.
        if (isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity context. If no app can handle the link, the
        // user sees a toast instead of a crash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "没有可以打开链接的浏览器");
        }
    }

    /**
     * 手机号码中间4位显示为*，其它名称原样返回
     */
    public static String markMobile(String name) {
        // Only an 11-digit string that starts with 1 is masked. For example, 13812345678 becomes
        // 138****5678, keeping the first 3 and last 4 digits.
        if (name != null && name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    public static boolean isLogin(Context context) {
        // Logged in means a non-empty accessToken is stored. The token's validity is not checked
        // here.
        return !isEmpty(UserSaveUtil.getString(context, "accessToken"));
    }

    /**
     * 友好的时间显示：刚刚、N分钟前、N小时前、昨天、日期
     */
    public static String friendDateTime(long time) {
        // A time in the future gives a negative difference and shows as "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Whole minutes, rounded down: 150000 ms gives 2分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < 24 * HOUR) {
            return diff / HOUR + "小时前";
        } else if (diff < 48 * HOUR) {
            // "昨天" means 24 to 48 hours ago, by elapsed time rather than by calendar day.
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 弹出窗口时让界面变暗，窗口关闭时恢复
     */
    public static void MakeActivityDark(Activity activity) {
        // Dims to half brightness; DarkPopWindow brings it back to 1 when it is dismissed.
        setActivityAlpha(activity, 0.5f);
    }

    public static void setActivityAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static boolean phoneNumberIsLegal(Context context, String phone) {
        // Matches 11 digits: a 1, then a 3 to 9, then nine more digits.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean EmailIsLegal(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reports 0 when the package cannot be found. getVersionName reports an empty string
            // in the same case.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean existsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCacheDir(Context context, String dirName) {
        // Lives under the app's external cache directory. The result of mkdirs is not checked.
        File dir = new File(context.getExternalCacheDir(), dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 拍照，照片保存到 dir/fileName
     *
     * @return 照片文件路径
     */
    public static String OpenCamera(Activity activity, int requestCode, String dir, String fileName) {
        File file = new File(getCacheDir(activity, dir), fileName);
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content Uri so it can save the photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // The path is returned at once, but the file holds a photo only after the camera returns a
        // result.
        return file.getAbsolutePath();
    }

    /**
     * 打开相册，结果的请求码为1002
     */
    public static void OpenAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, Constant.RequestCode.SelectPhoto);
    }
}
