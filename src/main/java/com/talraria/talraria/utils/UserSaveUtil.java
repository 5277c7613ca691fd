/*
 * Stores the logged-in investor's profile in a dedicated preferences file named by SP_USER and
 * rebuilds it from there. saveUser writes each field of an InvestorData under its own key, and
 * getUser reads the same keys back into a new object. The small wrappers route every read and
 * write through SaveInfoUtils with that file name.
 */
package com.talraria.talraria.utils;

import android.content.Context;

import com.talraria.talraria.model.InvestorData;

public class UserSaveUtil {
    public static final String SP_USER = "user_info";

    /**
     * A null user writes nothing. An image path that does not contain "http" is prefixed with the
     * app host before it is stored, so "avatar/1.png" becomes a full URL.
     */
    public static void saveUser(Context context, InvestorData user) {
        if (user != null) {
            String headimg = user.getImg();
            if (!Tools.isEmpty(headimg)) {
                if (!headimg.contains("http")) {
                    headimg = "http://app.example/" + headimg;
                }
                saveString(context, "img", headimg);
            }
            saveInt(context, "investorId", user.getInvestorId());
            saveString(context, "mobile", user.getMobile());
            saveString(context, "password", user.getPassword());
            saveString(context, "name", user.getName());
            saveString(context, "loginName", user.getLoginName());
            // This second write of "img" runs even when headimg is empty, so an empty image value
            // replaces one stored earlier.
            saveString(context, "img", headimg);
            saveString(context, "email", user.getEmail());
            saveString(context, "qq", user.getQq());
            // Gender is stored under the key "sex", and getUser reads it back under that same key.
            saveInt(context, "sex", user.getGender());
            saveString(context, "sign", user.getSign());
            saveString(context, "accessToken", user.getAccessToken());
            saveString(context, "refreshToken", user.getRefreshToken());
        }

    }

    /**
     * Absent keys yield 0 for ints and empty strings for text. With nothing saved, this returns a
     * user object whose investorId is 0 rather than null.
     */
    public static InvestorData getUser(Context context) {
        InvestorData user = new InvestorData();
        user.setInvestorId(getInt(context, "investorId", 0));
        user.setMobile(getString(context, "mobile"));
        user.setLoginName(getString(context, "loginName"));
        user.setPassword(getString(context, "password"));
        user.setImg(getString(context, "img"));
        user.setName(getString(context, "name"));
        user.setGender(getInt(context, "sex", 0));
        user.setSign(getString(context, "sign"));
        user.setEmail(getString(context, "email"));
        user.setQq(getString(context, "qq"));
        user.setAccessToken(getString(context, "accessToken"));
        user.setRefreshToken(getString(context, "refreshToken"));
        return user;
    }

    /**
     * Returns 0 when no user has been saved, the same default getUser uses.
     */
    public static int getUserId(Context context) {

        return getInt(context,
                "investorId", 0);
    }

    public static void saveBoolean(Context context, String name, boolean value) {
        SaveInfoUtils.saveBoolean(context, SP_USER, name, value);
    }

    /**
     * Defaults to true when the flag was never saved.
     */
    public static boolean getBoolean(Context context, String name) {
       return getBoolean(context, name, true);
    }

    public static boolean getBoolean(Context context, String name, boolean defValue) {
        return SaveInfoUtils.getBoolean(context, SP_USER, name, defValue);
    }

    public static void saveString(Context context, String name, String value) {
        SaveInfoUtils.saveString(context, SP_USER, name, value);
    }

    public static String getString(Context context, String name) {
        return SaveInfoUtils.getString(context, SP_USER, name);
    }

    public static int getInt(Context context, String name, int defValue) {
        return SaveInfoUtils.getInt(context, SP_USER, name, defValue);
    }

    public static void saveInt(Context context, String name, int value) {
        SaveInfoUtils.saveInt(context, SP_USER, name, value);
    }

    /**
     * Removes every key in the user file, tokens included, and leaves other preference files
     * alone.
     */
    public static void clear(Context context) {
        SaveInfoUtils.clear(context, SP_USER);
    }
}
