/*
 * Stores triggered alarm records in a local SQLite file through SQLiteOpenHelper, with one
 * alarmStored table created on first open at schema version 1. insertAlarmStored writes one
 * record, getAllAlarmStored reads records back newest first, and deleteAlarmStored removes one
 * record or all of them. Each method opens the database, does its work and closes it again.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ClassDatabaseAlarm extends SQLiteOpenHelper {

    Context context;
    /**
     * Static, so every instance opens the same database file.
     */
    static String alarmFilename="virtuinoAlarms.db";

    public ClassDatabaseAlarm(Context ctx) {

        super(ctx, alarmFilename, null, 1);
        context=ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getAllAlarmStored reads columns by position 0 to 8 in exactly this
        // order.
        db.execSQL("CREATE TABLE alarmStored (ID INTEGER PRIMARY KEY,  alarmViewID int, name TEXT, message TEXT,symbol TEXT, alarmTime real, compareState int, alarmValueAsText TEXT, alarmValueType TEXT)");
    }

    /**
     * Empty, so raising the version would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      alarms      ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertAlarmStored(ClassAlarmStored alarm) {
        // Stays 0 when alarm is null; otherwise it becomes the new row ID, or -1 if SQLite rejects
        // the insert.
        long state=0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (alarm!=null) {

            values.put("alarmViewID",alarm.alarmViewID);
            values.put("name", alarm.name);
            values.put("message", alarm.message);
            values.put("symbol", alarm.symbol);
            values.put("alarmTime", alarm.alarmTime);
            values.put("compareState", alarm.compareState);
            values.put("alarmValueAsText", alarm.valueAsText);
            values.put("alarmValueType", alarm.alarmValueType);
            state = db.insert("alarmStored", null, values);
        }

        db.close();
        return state;
    }
    public void deleteAlarmStored(int alarmIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery="";
        // A positive index deletes the row whose primary key ID matches; zero or a negative index
        // clears the whole table, and errors are ignored.
        if (alarmIndex>0)   selectQuery = "DELETE FROM alarmStored where ID='"+alarmIndex+"'";
        else selectQuery = "DELETE FROM alarmStored";

        try {
            db.execSQL(selectQuery);
        } catch (Exception e) {
        }

        db.close();
    }

    public ArrayList<ClassAlarmStored> getAllAlarmStored(int alarmIndex) {
        ArrayList<ClassAlarmStored> list = new ArrayList<>();
        String selectQuery="";
        // Here a positive index filters on alarmViewID, not on the row ID that deleteAlarmStored
        // uses; zero or a negative index returns every alarm, and both queries sort by alarmTime
        // descending so the newest comes first.
        if (alarmIndex>0)   selectQuery = "SELECT  * FROM alarmStored where alarmViewID='"+alarmIndex+"' order by alarmTime DESC";
        else selectQuery = "SELECT  * FROM alarmStored order by alarmTime DESC";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (c.moveToFirst()) {
            do {
                // A row that fails to convert is skipped, so the rest of the read still completes.
                try {
                    ClassAlarmStored d = new ClassAlarmStored();
                    d.ID = (c.getInt(0));
                    d.alarmViewID = (c.getInt(1));
                    d.name = (c.getString(2));
                    d.message = (c.getString(3));
                    d.symbol = (c.getString(4));
                    // alarmTime is declared real but read back as a long, so any fractional part
                    // is dropped.
                    d.alarmTime = c.getLong(5);
                    d.compareState = c.getInt(6);
                    d.valueAsText = (c.getString(7));
                    d.alarmValueType = c.getInt(8);
                    list.add(d);
                }catch (Exception e){}
            } while (c.moveToNext());
        }
        c.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;

    }



}
