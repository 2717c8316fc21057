/*
 * Stores and reads login credentials in the userInfo table of llt.db through LLTDBHelper. Each
 * method opens the database, runs one statement and closes it again. insertUserInfo clears the
 * table before it writes, so rows written through it leave a single saved login. AutoLoginServer
 * reads that login back through the no-argument selectUserInfo.
 */
package com.dorrizo.siliaoshop.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorrizo.siliaoshop.data.UserInfo;

import java.util.ArrayList;

public class SQLitUtils {

    private Context mContext;
    private LLTDBHelper helper;

    public SQLitUtils(Context context) {
        this.mContext = context;
        helper = new LLTDBHelper(mContext);
    }

    /**
     * The table is cleared first, so each call replaces the saved login and does not add a second
     * one.
     */
    public void insertUserInfo(final String name, final String password) {
        clearUserInfo();
        String sql = "insert into userInfo (name,password) values (?,?)";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new Object[]{name, password});
        db.close();
    }

    public ArrayList<UserInfo> selectUserInfo(final String name) {
        ArrayList<UserInfo> list = new ArrayList<>();
        String sql = "select * from userInfo where name=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        // String.valueOf turns a null name into the text "null", which then matches only rows
        // whose name is that text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        while (cursor.moveToNext()) {
            String userName = cursor.getString(cursor.getColumnIndex("name"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            UserInfo data = new UserInfo(userName, password);
            list.add(data);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Uses if rather than while, so at most the first row is returned. An empty table gives an
     * empty list, not null.
     */
    public ArrayList<UserInfo> selectUserInfo() {
        ArrayList<UserInfo> list = new ArrayList<>();
        String sql = "select * from userInfo";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            String userName = cursor.getString(cursor.getColumnIndex("name"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            UserInfo data = new UserInfo(userName, password);
            list.add(data);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Removes every row with the given name. A SQLException is swallowed, so a failed delete gives
     * no sign.
     */
    public void delUserInfo(final String name) {
        String sql = "DELETE FROM userInfo WHERE name=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            db.execSQL(sql, new Object[]{name});
        } catch (SQLException e) {
        }
        db.close();
    }

    /**
     * Empties the whole table, and insertUserInfo calls it before each insert. Errors are
     * swallowed in the same way as in delUserInfo.
     */
    public void clearUserInfo() {
        String sql = "DELETE FROM userInfo";
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
        db.close();
    }
}
