/*
 * Keeps app preferences in an SQLite file at schema version 2 with two tables: licence, which
 * holds one row of licence and activation codes, and support, which holds a status per server type
 * such as mqtt, modbus or web. onCreate builds both tables and seeds the licence row, and
 * onUpgrade adds the support table to databases created at version 1. The support methods upsert
 * and query by type, while the licence methods update and read the seeded row. Apart from
 * createFirstSettings, which writes through the handle it is given, each method opens its own
 * handle and closes it before returning.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClassDatabasePreferenses extends SQLiteOpenHelper {
    Context context;
    public static String filename="pref.db";
    public ClassDatabasePreferenses(Context ctx ) {

        super(ctx, filename, null, 2);
        context=ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE licence ( ID INTEGER PRIMARY KEY, licence int, activation int)");
        db.execSQL("CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)");
        // Seeds the licence row in the same creation pass; as the first row of an empty table it
        // gets ID 1, the row that updateLicence and updateActivation target.
        createFirstSettings(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database has only the licence table, so the support table is added here; a
        // failure such as the table already existing is ignored.
        if (oldVersion < 2) {
            try {
                db.execSQL("CREATE TABLE support (ID INTEGER PRIMARY KEY, type TEXT, status int)");
            } catch (SQLException e) {
            }
        }
    }

    public void createFirstSettings(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("licence", 0);
        values.put("activation", 0);
        db.insert("licence", null, values);
    }

    public void updateMqttSupport(int status) {
        updateSupport("mqtt", status);
    }

    public void updateModbusSupport(int status) {
        updateSupport("modbus", status);
    }

    public void updateWebSupport(int status) {
        updateSupport("web", status);
    }

    /**
     * Upserts by type: the ID of the first matching row is looked up, and 0, which no
     * auto-assigned key takes, means no row exists yet, so a new one is inserted. Example: calling
     * updateMqttSupport(1) twice inserts one mqtt row on the first call and updates it in place on
     * the second.
     */
    private void updateSupport(String type, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT  * FROM support where type=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(type)});
        int id = 0;
        try {
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
        } catch (SQLException e) {
            id = 0;
        }
        c.close();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("status", status);
        try {

            if (id == 0)
                db.insert("support", null, values);
            else
                db.update("support", values, "ID = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
        db.close();

    }
    /**
     * Each of these three checks returns true at once when ActivityMain.appType matches its type,
     * and otherwise falls back to the stored status.
     */
    public boolean isMqttSupported() {
        if (ActivityMain.appType == ActivityMain.APP_TYPE_MQTT)
            return true;
        return isSupported("mqtt");
    }

    public boolean isModbusSupported() {
        if (ActivityMain.appType == ActivityMain.APP_TYPE_MODBUS)
            return true;
        return isSupported("modbus");
    }

    public boolean isWebSupported() {
        if (ActivityMain.appType == ActivityMain.APP_TYPE_WEB)
            return true;
        return isSupported("web");
    }

    /**
     * Only a stored status of exactly 1 counts as supported; a missing row, status 0 or any other
     * value gives false. Column 2 is status, following the CREATE TABLE order.
     */
    public boolean isSupported(String type) {
        boolean state = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM support where type=?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        int code = 0;
        try {
            if (c.moveToFirst()) {
                code = (c.getInt(2));
            }
        } catch (SQLException e) {
            code = 0;
        }
        c.close();
        db.close();
        if (code == 1) state = true;
        return state;
    }

    /**
     * Clears every support row, so isSupported returns false for all types until new statuses are
     * stored.
     */
    public void deleteAllSupportedServers() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM support");
        } catch (Exception e) {
        }
        db.close();
    }



    /**
     * Returns the number of rows updated: 1 when the seeded row with ID 1 exists, and 0 if it is
     * missing or the update fails.
     */
    public long updateLicence( int licence) {
        long id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("licence", licence);
            id = db.update("licence", values, "ID = ?", new String[]{String.valueOf(1)});

        } catch (Exception e) {
        }
        db.close();
        return id;
    }

    public long updateActivation( int activation) {
        long id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("activation", activation);
            id = db.update("licence", values, "ID = ?", new String[]{String.valueOf(1)});

        } catch (Exception e) {
        }
        db.close();
        return id;
    }

    /**
     * Reads column 1, licence, from the first row, which is the seeded row; returns 0 when the
     * table is empty.
     */
    public int getVersionLicence() {
        int licence = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM licence";
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                licence = (c.getInt(1));
            }
        } catch (SQLException e) {
        }
        c.close();
        db.close();
        return licence;
    }

    /**
     * Same as getVersionLicence, but reads column 2, the activation value.
     */
    public int getActivationStatus() {
        int activation = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM licence";
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                activation = (c.getInt(2));
            }
        } catch (SQLException e) {
        }
        c.close();
        db.close();
        return activation;
    }



}
