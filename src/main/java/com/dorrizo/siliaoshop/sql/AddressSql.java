/*
 * A SQLite helper for the database file xumutong.db at version 3. When the file is first created,
 * it makes a userinfo table with an autoincrement id, a name and a password.
 */
package com.dorrizo.siliaoshop.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 这个类属于SQliteOpenHelper 在创建数据库的过程中推荐使用这个类
 */
public class AddressSql extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "xumutong.db";// 数据库名
    private static final int DATABASE_VERSION = 3;// 数据库版本号

    public AddressSql(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create_table_sql = "create table if not exists userinfo(_id integer primary key autoincrement,name varchar(50),password varchar(50))";
        db.execSQL(create_table_sql);
    }

    /**
     * Upgrades do nothing, so a database created at an older version keeps the schema it already
     * has.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
