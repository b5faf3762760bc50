/*
 * Writes and reads person rows in persons.db through DbOpenHelper at schema version 1. The
 * constructor opens the writable connection; add and getPersonName then use it and close it.
 */
package com.privaro.quademex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库添加相关，添加数据
 */
public class PersonData {

    private DbOpenHelper helper;
    private SQLiteDatabase db;
    private Context context;

    public PersonData(Context c) {
        helper = new DbOpenHelper(c, "persons.db", null, 1);
        db = helper.getWritableDatabase();
    }


    /*
     * 添加一条人员记录，然后关闭数据库
     */
    public void add(String name,String uid,String token) {
        ContentValues cv = new ContentValues();
        cv.put("person_name", name);//添加name、uid和token的值
        cv.put("person_uid",uid);
        cv.put("person_token",token);
        db.insert("person", null, cv);
        // The connection is closed here, so make a new PersonData before calling add or
        // getPersonName again.
        db.close();
    }

    public String getPersonName(){
        String name = "";
        // There is no selection or ordering, so the name comes from whichever row SQLite returns
        // first. An empty table leaves the empty string as the result.
        Cursor cursor = db.query("person", null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("person_name"));
        }
        cursor.close();
        db.close();
        return name;
    }


}
