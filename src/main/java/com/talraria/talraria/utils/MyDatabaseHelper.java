/*
 * Keeps a local SQLite record of which items the user has liked, in six single-column tables:
 * posts and their replies for topics, jokes and stocks. The static blocks build one CREATE TABLE
 * statement per table. onCreate runs all six statements on a fresh install, and onUpgrade adds the
 * tables an older file lacks. Each kind of item has an insert, a delete and an exists method, and
 * a row holding an item's id means that item is liked. Insert calls exists first, so a like is
 * stored only once. Callers get an instance from createDatabase, which fixes the file name and
 * schema version.
 */
package com.talraria.talraria.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite管理类
 */

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * createDatabase hands this file name and the version below to SQLiteOpenHelper. Raising the
     * version is what makes onUpgrade run on devices that hold an older file.
     */
    private static String SQL_DATABASENAME = "sister.db";
    private static int version = 5;

    //话题帖子点赞表
    private static String SQL_TABLENAME_TOPIC_LIKE = "topic_like";
    //话题评论点赞表
    private static String SQL_TABLENAME_TOPIC_REPLY_LIKE = "topic_reply_like";
    private static String SQL_CREATE_TOPIC_LIKE;

    //帖子主键
    static {
        // Each table has only an integer primary key, which SQLite treats as the row id, so an id
        // can appear at most once. The "if not exists" clause lets the same statement be rerun
        // from onUpgrade without failing on a table that is already there.
        SQL_CREATE_TOPIC_LIKE = "create table if not exists " + SQL_TABLENAME_TOPIC_LIKE + "(id integer primary key)";
    }

    private static String SQL_CREATE_TOPIC_REPLY_LIKE;

    //评论主键
    static {
        SQL_CREATE_TOPIC_REPLY_LIKE = "create table if not exists " + SQL_TABLENAME_TOPIC_REPLY_LIKE
                + "(id integer primary key)";
    }

    //段子点赞表
    private static String SQL_TABLENAME_JOKE_LIKE = "joke_like";
    //段子评论点赞表
    private static String SQL_TABLENAME_JOKE_REPLY_LIKE = "joke_reply_like";

    private static String SQL_CREATE_JOKE_LIKE;

    static {
        SQL_CREATE_JOKE_LIKE = "create table if not exists " + SQL_TABLENAME_JOKE_LIKE + "(id integer primary key)";
    }

    private static String SQL_CREATE_JOKE_REPLY_LIKE;

    static {
        SQL_CREATE_JOKE_REPLY_LIKE = "create table if not exists " + SQL_TABLENAME_JOKE_REPLY_LIKE
                + "(id integer primary key)";
    }

    //股票贴子点赞表
    private static String SQL_TABLENAME_STOCK_LIKE = "stock_like";

    //股票评论点赞表
    private static String SQL_TABLENAME_STOCK_REPLY_LIKE = "stock_reply_like";

    private static String SQL_CREATE_STOCK_LIKE;

    static {
        SQL_CREATE_STOCK_LIKE = "create table if not exists " + SQL_TABLENAME_STOCK_LIKE + "(id integer primary key)";
    }

    private static String SQL_CREATE_STOCK_REPLY_LIKE;

    static {
        SQL_CREATE_STOCK_REPLY_LIKE = "create table if not exists " + SQL_TABLENAME_STOCK_REPLY_LIKE
                + "(id integer primary key)";
    }

    /**
     * 作为工厂类返回一个数据库管理对象
     */
    public static MyDatabaseHelper createDatabase(Context context) {
        // No cursor factory is passed, so queries use the default cursors.
        return new MyDatabaseHelper(context, SQL_DATABASENAME, null, version);
    }

    public MyDatabaseHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file does not exist yet, and creates all six tables at the
     * current version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TOPIC_LIKE);
        db.execSQL(SQL_CREATE_TOPIC_REPLY_LIKE);
        db.execSQL(SQL_CREATE_JOKE_LIKE);
        db.execSQL(SQL_CREATE_JOKE_REPLY_LIKE);
        db.execSQL(SQL_CREATE_STOCK_LIKE);
        db.execSQL(SQL_CREATE_STOCK_REPLY_LIKE);
    }

    /**
     * Branches on the version the device's file was last opened with. A file below version 4 gets
     * five tables created inside one transaction, and a version 4 file gets just the two stock
     * tables. Neither branch runs the topic_like statement. A version 3 file, for example, takes
     * the first branch and reaches version 5 in one step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            // The transaction groups the five statements so they are committed together once
            // setTransactionSuccessful has been called.
            db.beginTransaction();
            db.execSQL(SQL_CREATE_TOPIC_REPLY_LIKE);
            db.execSQL(SQL_CREATE_JOKE_LIKE);
            db.execSQL(SQL_CREATE_JOKE_REPLY_LIKE);
            db.execSQL(SQL_CREATE_STOCK_LIKE);
            db.execSQL(SQL_CREATE_STOCK_REPLY_LIKE);
            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (oldVersion == 4) {
            db.execSQL(SQL_CREATE_STOCK_LIKE);
            db.execSQL(SQL_CREATE_STOCK_REPLY_LIKE);
        }
    }

    /**
     * 增加一个数据对象
     */
    public void insertTopicLike(int dataId) {
        // The exists check keeps a second insert of the same id from hitting the primary key
        // constraint. Without it, SQLiteDatabase.insert would log the conflict and return -1.
        if (!existsTopicLike(dataId)) {
            ContentValues values = new ContentValues(1);
            values.put("id", dataId);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(SQL_TABLENAME_TOPIC_LIKE, null, values);
        }
    }

    /**
     * Removes the like for this id. An id that was never stored matches no row, and nothing
     * changes.
     */
    public void deleteTopicLike(int dataId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQL_TABLENAME_TOPIC_LIKE, "id=?",
                new String[]{Integer.toString(dataId)});
    }

    /**
     * 增加一个数据对象
     */
    public void insertTopicReplyLike(int dataId) {
        if (!existsTopicReplyLike(dataId)) {
            ContentValues values = new ContentValues(1);
            values.put("id", dataId);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(SQL_TABLENAME_TOPIC_REPLY_LIKE, null, values);
        }
    }

    public void deleteTopicReplyLike(int dataId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQL_TABLENAME_TOPIC_REPLY_LIKE, "id=?",
                new String[]{Integer.toString(dataId)});
    }

    /**
     * 数据是否存在
     */
    public boolean existsTopicLike(int dataId) {
        // Selects every column of the rows whose id equals dataId, which is bound as a string
        // argument.
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(SQL_TABLENAME_TOPIC_LIKE, null, "id=?",
                new String[]{Integer.toString(dataId)}, null, null, null);
        // moveToFirst is true exactly when a matching row exists. The cursor is closed before the
        // result is returned.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 数据是否存在
     */
    public boolean existsTopicReplyLike(int dataId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(SQL_TABLENAME_TOPIC_REPLY_LIKE, null, "id=?",
                new String[]{Integer.toString(dataId)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 增加一个数据对象
     */
    public void insertJokeLike(int dataId) {
        // Same check-then-insert order as insertTopicLike, writing to the joke post table.
        if (!existsJokeLike(dataId)) {
            ContentValues values = new ContentValues(1);
            values.put("id", dataId);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(SQL_TABLENAME_JOKE_LIKE, null, values);
        }
    }

    public void deleteJokeLike(int dataId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQL_TABLENAME_JOKE_LIKE, "id=?",
                new String[]{Integer.toString(dataId)});
    }

    /**
     * 增加一个数据对象
     */
    public void insertJokeReplyLike(int dataId) {
        if (!existsJokeReplyLike(dataId)) {
            ContentValues values = new ContentValues(1);
            values.put("id", dataId);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(SQL_TABLENAME_JOKE_REPLY_LIKE, null, values);
        }
    }

    /**
     * Same single-row delete as deleteTopicLike, against the joke reply table.
     */
    public void deleteJokeReplyLike(int dataId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQL_TABLENAME_JOKE_REPLY_LIKE, "id=?",
                new String[]{Integer.toString(dataId)});
    }

    /**
     * 数据是否存在
     */
    public boolean existsJokeLike(int dataId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(SQL_TABLENAME_JOKE_LIKE, null, "id=?",
                new String[]{Integer.toString(dataId)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 数据是否存在
     */
    public boolean existsJokeReplyLike(int dataId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(SQL_TABLENAME_JOKE_REPLY_LIKE, null, "id=?",
                new String[]{Integer.toString(dataId)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 增加一个数据对象
     */
    public void insertStockLike(int dataId) {
        // Uses the stock post table, which a version 4 file only gets from the second onUpgrade
        // branch.
        if (!existsStockLike(dataId)) {
            ContentValues values = new ContentValues(1);
            values.put("id", dataId);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(SQL_TABLENAME_STOCK_LIKE, null, values);
        }
    }

    public void deleteStockLike(int dataId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQL_TABLENAME_STOCK_LIKE, "id=?",
                new String[]{Integer.toString(dataId)});
    }


    /**
     * 增加一个数据对象
     */
    public void insertStockReplyLike(int dataId) {
        // Check-then-insert for stock replies, so calling it twice for one id leaves a single row.
        if (!existsStockReplyLike(dataId)) {
            ContentValues values = new ContentValues(1);
            values.put("id", dataId);
            SQLiteDatabase db = getWritableDatabase();
            db.insert(SQL_TABLENAME_STOCK_REPLY_LIKE, null, values);
        }
    }

    public void deleteStockReplyLike(int dataId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SQL_TABLENAME_STOCK_REPLY_LIKE, "id=?",
                new String[]{Integer.toString(dataId)});
    }


    /**
     * 数据是否存在
     */
    public boolean existsStockLike(int dataId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(SQL_TABLENAME_STOCK_LIKE, null, "id=?",
                new String[]{Integer.toString(dataId)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * 数据是否存在
     */
    public boolean existsStockReplyLike(int dataId) {
        // Same lookup as existsTopicLike, run on the stock reply table.
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(SQL_TABLENAME_STOCK_REPLY_LIKE, null, "id=?",
                new String[]{Integer.toString(dataId)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }
}
