/*
 * Creates the SQLite schema for one person table holding name, uid and token text columns, and can
 * close the connection of a shared static instance. onUpgrade has an empty body, so a version bump
 * leaves existing tables and data unchanged.
 */
package com.privaro.quademex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLite does not enforce the 256 length on varchar columns.
     */
    public static final String CREATE_TABLE = "create table person (person_name varchar(256),person_uid varchar(256),person_token varchar(256))";

    private static DbOpenHelper instance;

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reference is cleared even when close threw, so a repeated closeDB call does
            // nothing until instance is set again.
            instance = null;
        }
    }
}
