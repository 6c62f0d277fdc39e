/*
 * Stores message records in one SQLite table, twitterInfo, inside the database file named by
 * twitterFilename, at schema version 1. Each public method opens the database through
 * getWritableDatabase, runs one insert, query or delete, and closes it again before returning, so
 * no connection is kept between calls. Rows go in and come back out as ClassTwitterInfo objects,
 * and the object's twitterName field is stored in the userID column.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ClassDatabaseTwitter extends SQLiteOpenHelper {

    /**
     * Static, so every instance of this helper opens the same file; changing the name makes the
     * helper open a different database.
     */
    static String twitterFilename = "virtuinoTwiterMessages.db";
    Context context;


    public ClassDatabaseTwitter(Context context) {
        super(context, twitterFilename, null, 1);

        this.context = context;

    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. The column order
     * here is the order getAllTwitterMessages reads back by index, so reordering columns breaks
     * that reader.
     */
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + "twitterInfo" + " ( " +
                "ID INTEGER PRIMARY KEY, " +
                "message TEXT, " +
                "date long, " +
                " status int, " +
                " userID TEXT, " +
                " friendlyName text, " +
                " statusText text)");

    }


    /**
     * Returns the row ID given by SQLiteDatabase.insert, which is -1 when the insert fails, while
     * a null argument inserts nothing and returns 0. ID is not put in the values, so SQLite
     * assigns it as the INTEGER PRIMARY KEY.
     */
    public long insertTwitterMessage(ClassTwitterInfo classTwitterInfo) {
        long rowID = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (classTwitterInfo != null) {
            contentValues.put("message", classTwitterInfo.message);
            contentValues.put("date", classTwitterInfo.date);
            contentValues.put("status", classTwitterInfo.status);
            contentValues.put("userID", classTwitterInfo.twitterName);
            contentValues.put("friendlyName", classTwitterInfo.friendlyName);
            contentValues.put("statusText", classTwitterInfo.statusText);
            Log.e("appdebug", "========insertTwitterMessage=" + classTwitterInfo.statusText);
            rowID = database.insert("twitterInfo", null, contentValues);
        }
        database.close();
        return rowID;
    }


    /**
     * A twitterUserID of 0 or less returns every row; a positive value adds a filter on the userID
     * column.
     */
    public ArrayList<ClassTwitterInfo> getAllTwitterMessages(int twitterUserID) {

        ArrayList<ClassTwitterInfo> dataList = new ArrayList<ClassTwitterInfo>();
        String selectQuery = "SELECT  * FROM twitterInfo";
        if (twitterUserID > 0) selectQuery = "SELECT  * FROM twitterInfo where userID='" + twitterUserID + "'";
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Indexes 0 to 6 follow the column order in onCreate: ID, message, date,
                    // status, userID, friendlyName, statusText.
                    dataList.add(new ClassTwitterInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }

        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return dataList;
    }


    /**
     * Removes the row whose ID equals twitterID; when no row matches, nothing is deleted.
     */
    public void deleteTwitterMessage(int twitterID) {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "DELETE FROM " + "twitterInfo" + " where ID='" + twitterID + "'";

        try {
            database.execSQL(selectQuery);
        } catch (Exception e) {
        }

        database.close();
    }

    /**
     * Removes every row but keeps the table and its schema, so later inserts still work.
     */
    public void deleteAllTwitterMessages() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "DELETE FROM " + "twitterInfo";
        try {
            database.execSQL(selectQuery);
        } catch (Exception e) {
        }
        database.close();
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {

    }


}
