/*
 * Static helpers that read and write single typed values in Android SharedPreferences. Every
 * operation first resolves a preferences file through getSharedPreferences. The overloads without
 * spName pass null, and the others pass a file name. Writes go through an editor and apply, so the
 * in-memory value changes at once and the disk write happens in the background. Reads fall back to
 * the caller's default when the key is absent.
 */
package com.talraria.talraria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 保存用户数据到SharedPreferences管理类
 */
public class SaveInfoUtils {
    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * methods.
     */
    private SaveInfoUtils() {
    }

    /**
     * A name that Tools.isEmpty flags selects the app's default preferences file. Any other name
     * opens, or creates on first write, a MODE_PRIVATE file of that name that only this app can
     * read.
     */
    public static SharedPreferences getSharedPreferences(Context context, String spName) {
        SharedPreferences sp;
        if (Tools.isEmpty(spName)) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Short overloads like this one pass null as spName, so their keys land in whatever file
     * getSharedPreferences picks for null. That file is apart from a named file such as the one
     * UserSaveUtil uses.
     */
    public static void saveBoolean(Context context, String name, boolean value) {
        saveBoolean(context, null, name, value);
    }

    public static void saveBoolean(Context context, String spName, String name, boolean value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(name, value);
        // apply returns without waiting for the disk write and reports no failure. commit would
        // block and return a success flag.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String name, boolean defValue) {
        return getBoolean(context, null, name, defValue);
    }

    /**
     * Reading a key that was stored as a different type throws ClassCastException instead of
     * returning defValue.
     */
    public static boolean getBoolean(Context context, String spName, String name, boolean defValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        return sp.getBoolean(name, defValue);
    }

    public static void saveInt(Context context, String name, int value) {
        saveInt(context, null, name, value);
    }

    public static void saveInt(Context context, String spName, String name, int value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static int getInt(Context context, String name, int defValue) {
        return getInt(context, null, name, defValue);
    }

    /**
     * defValue is returned only when the key is absent from the chosen file.
     */
    public static int getInt(Context context, String spName, String name, int defValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        return sp.getInt(name, defValue);
    }

    public static void saveLong(Context context, String name, long value) {
        saveLong(context, null, name, value);
    }

    public static void saveLong(Context context, String spName, String name, long value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public static long getLong(Context context, String name, long defValue) {
        return getLong(context, null, name, defValue);
    }

    public static long getLong(Context context, String spName, String name, long defValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        return sp.getLong(name, defValue);
    }

    public static void saveFloat(Context context, String name, float value) {
        saveFloat(context, null, name, value);
    }

    public static void saveFloat(Context context, String spName, String name, float value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    public static float getFloat(Context context, String name, float defValue) {
        return getFloat(context, null, name, defValue);
    }

    public static float getFloat(Context context, String spName, String name, float defValue) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        return sp.getFloat(name, defValue);
    }


    public static void saveString(Context context, String name, String value) {
        saveString(context, null, name, value);
    }

    public static void saveString(Context context, String spName, String name, String value) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static String getString(Context context, String name) {
        return getString(context, null, name);
    }

    public static String getString(Context context, String spName, String name) {
        // A missing key reads as an empty string, and a stored value that Tools.isEmpty flags is
        // also replaced by "".
        String res = getSharedPreferences(context, spName).getString(name, "");
        if (Tools.isEmpty(res)) {
            res = "";
        }
        return res;
    }

    public static void deleteData(Context context, String name) {
        deleteData(context, null, name);
    }

    /**
     * Removes one key. Removing a key that is absent leaves the file as it was.
     */
    public static void deleteData(Context context, String spName, String name) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(name);
        editor.apply();
    }

    public static void clear(Context context) {
        clear(context, null);
    }

    /**
     * Empties only the selected file. Keys in other preference files are untouched.
     */
    public static void clear(Context context, String spName) {
        SharedPreferences sp = getSharedPreferences(context, spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }
}
