/*
 * Stores time-stamped numeric samples in a single SQLite table, statUnit, and hands them back as
 * lists of ClassStatUnit. Nearly every public method opens its own handle through the helper, runs
 * its query or write and closes the handle before returning; the one exception is the background
 * import task, which keeps its handle from construction until it finishes or is cancelled. Reads
 * map columns 0 to 3 (ID, value, date, sID) into units, and several of them also widen a
 * caller-owned ClassMinMax with the lowest and highest value seen. Other helpers filter by date or
 * value, snap times to 10-minute to 24-hour buckets, average samples per bucket, insert single,
 * batched, demo or background rows, and delete rows by date range, value filter or ID list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class ClassDatabaseStat extends SQLiteOpenHelper {

    /**
     * Kept so the import task can build its ProgressDialog, which needs a context to show.
     */
    Context context;

    //**************** DATABASE DATA **********************************
    public static final long MINUTE_IN_MILLS = (long) 60 * 1000L;
    /**
     * Public millisecond constants built up from the minute, so each one is an exact multiple of
     * the one above it.
     */
    public static final long HOUR_IN_MILLS = 60 * MINUTE_IN_MILLS;
    public static final long DAY_IN_MILLS = 24 * HOUR_IN_MILLS;
    public static final long WEEK_IN_MILLS = 7 * DAY_IN_MILLS;
    /**
     * Bucket widths in milliseconds used by getPreviousTimeAverage and getNextTimeAverage: 600000
     * ms is 10 minutes, and hour4, hour12 and hour24 are multiples of hour1.
     */
    static long minutes10 = 600000, minutes15 = 900000, minutes20 = 1200000, minutes30 = 1800000, hour1 = 3600000, hour4 = hour1 * 4, hour12 = hour1 * 12, hour24 = hour1 * 24;
    //**************** END DATABASE DATA ******************************

    //region ---------------------------------------------------------- SETUP DATABASE ------------------------------------------------------------
    public ClassDatabaseStat(Context context, String name) {
        // The name is the database name given to SQLiteOpenHelper; the schema version is fixed at
        // 1 and no cursor factory is used.
        super(context, name, null, 1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters, because every read below fetches by index: 0 is ID, 1 is value, 2
        // is date in epoch milliseconds, 3 is sID.
        String CREATE_TABLE =
                "CREATE TABLE statUnit ( ID INTEGER PRIMARY KEY, value double , date long, sID long)";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Does nothing when the stored schema version differs from the one passed to the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    //endregion ---------------------------------------------------------- SETUP DATABASE ------------------------------------------------------------


    public long getValuesCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        // Counts by fetching every row into a cursor and asking how many it holds.
        Cursor cursor = database.rawQuery(selectQuery, null);
        long counter = cursor.getCount();
        cursor.close();
        database.close();
        return counter;
    }


    /**
     * Returns the row ID from SQLite's insert, 0 when ion is null or an exception is swallowed,
     * and -1 if the insert itself reports failure.
     */
    public long insertStatUnit(ClassStatUnit ion, boolean showOnlySeconds) {
        long newId = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            if (ion != null) {
                values.put("value", ion.value);
                if (showOnlySeconds) {
                    // Integer division drops the milliseconds: a date of 1234567 becomes 1234 and
                    // then 1234000, so the stored time falls on a whole second.
                    long date = ion.date / 1000;
                    date = date * 1000;
                    values.put("date", date);
                } else values.put("date", ion.date);
                values.put("sID", ion.sID);
                newId = database.insert("statUnit", null, values);
            }
        } catch (Exception e) {
        }
        database.close();
        return newId;
    }

    /**
     * Returns -1 for a null list, 0 for an empty one, and otherwise the number of rows inserted.
     */
    public int insertStatUnitList(ArrayList<ClassStatUnit> list) {
        if (list == null) return (-1);
        if (list.size() == 0) return (0);

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long newId;
        long latestDate = 0;
        Cursor cursor = null;
        try {
            // The date column of the last row this query returns becomes the cut-off; it stays 0
            // on an empty table or on any error, and then every non-null item can be inserted.
            cursor = database.rawQuery("SELECT  * FROM statUnit", null);
            if (cursor.moveToLast()) {
                latestDate = cursor.getLong(2);
            }
        } catch (Exception e) {
        }
        int counter = 0;
        try {
            if (cursor != null) cursor.close();
            // All inserts run in one transaction so they are committed together.
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                ClassStatUnit in = list.get(i);
                // Only items dated strictly after the cut-off are written, so calling again with
                // the same or an overlapping list does not add those rows a second time.
                if (in != null && in.date > latestDate) {
                    // The single ContentValues object is reused; each put overwrites the same
                    // three keys before every insert.
                    values.put("value", in.value);
                    values.put("date", in.date);
                    values.put("sID", in.sID);
                    newId = database.insert("statUnit", null, values);
                    // SQLite's insert returns -1 on failure, so only rows that were really added
                    // are counted.
                    if (newId > 0) counter++;
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        } catch (Exception e) {
        }
        return counter;
    }


    /**
     * Changes only the value column of the row whose ID matches unit.ID and returns the number of
     * rows updated, which is 0 when no row has that ID or when an exception was swallowed.
     */
    public long updateStatUnit(ClassStatUnit unit) {
        SQLiteDatabase database = this.getWritableDatabase();
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("value", unit.value);
            result = database.update("statUnit", values, "ID = ?", new String[]{String.valueOf(unit.ID)});
        } catch (Exception e) {
        }
        database.close();
        return result;
    }


    /**
     * Writes value and date only, so sID is left empty for these rows.
     */
    public long insertEmulatorStatUnit(double value, long date) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("date", date);
        long newId = database.insert("statUnit", null, values);
        database.close();
        return newId;
    }


    /**
     * Inserts every item one by one outside a transaction and without a date check; a null list
     * throws on size(), and a null item throws inside the loop.
     */
    public void insertListStatUnit(ArrayList<ClassStatUnit> list) {
        if (list.size() == 0) return;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            ClassStatUnit unit = list.get(i);
            values.put("value", unit.value);
            values.put("date", unit.date);
            values.put("sID", unit.sID);
            database.insert("statUnit", null, values);
        }
        database.close();
    }


    public void deleteAllValues() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes all rows but keeps the table.
        String DELETE_TABLE = "DELETE FROM statUnit";
        database.execSQL(DELETE_TABLE);
        database.close();
        return;
    }


    /**
     * The date range is half-open, date1 inclusive and date2 exclusive. Filter 1 deletes only
     * values below minValue, 2 only values above maxValue, 3 values outside [minValue, maxValue],
     * and any other index deletes the whole range.
     */
    public void deleteValues(long date1, long date2, int filterTypeInIndex, double minValue, double maxValue) {
        String DELETE_TABLE = "DELETE FROM statUnit where date>='" + date1 + "' and date<'" + date2 + "'";
        if (filterTypeInIndex == 1) {
            DELETE_TABLE = "DELETE FROM statUnit where date>='" + date1 + "' and date<'" + date2 + "' and value<'" + minValue + "'";
        } else if (filterTypeInIndex == 2) {
            DELETE_TABLE = "DELETE FROM statUnit where date>='" + date1 + "' and date<'" + date2 + "' and value>'" + maxValue + "'";
        } else if (filterTypeInIndex == 3) {
            DELETE_TABLE = "DELETE FROM statUnit where date>='" + date1 + "' and date<'" + date2 + "' and (value<'" + minValue + "' or value>'" + maxValue + "')";
        }

        SQLiteDatabase database = this.getWritableDatabase();

        database.execSQL(DELETE_TABLE);
        database.close();
        return;
    }


    /**
     * Reads every row in query order and also returns the lowest and highest value through minMax;
     * on an empty table both are set to 0.
     */
    public ArrayList<ClassStatUnit> getAllStat(ClassMinMax minMax) {
        double min = 0, max = 0;
        ArrayList<ClassStatUnit> values = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();

        if (cursor.moveToFirst()) {
            // The first row's value seeds both the minimum and the maximum, so the loop only has
            // to compare later rows against them.
            min = cursor.getDouble(1);
            max = min;
            do {
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                unit.ID = cursor.getInt(0);
                if (unit.value < min) min = unit.value;
                else if (unit.value > max) max = unit.value;
                values.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        // minMax is written only after the handle is closed; the caller's object is overwritten,
        // not widened.
        minMax.min = min;
        minMax.max = max;
        return values;
    }

    /**
     * Same read as the overload above, without tracking the range of values.
     */
    public ArrayList<ClassStatUnit> getAllStat() {
        ArrayList<ClassStatUnit> values = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();

        if (cursor.moveToFirst()) {
            do {
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                unit.ID = cursor.getInt(0);
                values.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return values;
    }


    /**
     * Returns the last row the query yields, or null when the table is empty.
     */
    public ClassStatUnit getLastValue() {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit";
        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();
        ClassStatUnit unit = null;
        if (cursor.moveToLast()) {
            // The cursor already sits on the last row, so moveToNext returns false and the body
            // runs exactly once.
            do {
                unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                unit.ID = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return unit;
    }


    /**
     * Both bounds are inclusive, and rows come back in the order the query yields them.
     */
    public ArrayList<ClassStatUnit> getStats(long fromTime, long toTime) {
        ArrayList<ClassStatUnit> values = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<='" + toTime + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                unit.ID = cursor.getInt(0);
                values.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return values;
    }

    /**
     * Returns the rows newest first. With no filter the upper bound is inclusive; with filters 1
     * to 6 it is exclusive. Filters: 1 value <= minVlue, 2 value < minVlue, 3 value >= minVlue, 4
     * value > minVlue, 5 between both bounds inclusive, 6 outside them. Any other index means no
     * value filter.
     */
    public ArrayList<ClassStatUnit> getPartOfStatsWithFilter(long fromTime, long toTime, int filterTypeInIndex, double minVlue, double maxValue) {
        ArrayList<ClassStatUnit> values = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<='" + toTime + "' ORDER BY date DESC";
        if (filterTypeInIndex == 1) {
            selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<'" + toTime + "' and value<='" + minVlue + "' ORDER BY date DESC";
        } else if (filterTypeInIndex == 2) {
            selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<'" + toTime + "' and value<'" + minVlue + "' ORDER BY date DESC";
        } else if (filterTypeInIndex == 3) {
            selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<'" + toTime + "' and value>='" + minVlue + "' ORDER BY date DESC";
        } else if (filterTypeInIndex == 4) {
            selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<'" + toTime + "' and value>'" + minVlue + "' ORDER BY date DESC";
        } else if (filterTypeInIndex == 5) {
            selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<'" + toTime + "' and value>='" + minVlue + "' and value<='" + maxValue + "' ORDER BY date DESC";
        } else if (filterTypeInIndex == 6) {
            selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<'" + toTime + "' and (value<'" + minVlue + "' or value>'" + maxValue + "') ORDER BY date DESC";
        }

        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                unit.ID = cursor.getInt(0);
                values.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return values;
    }


    /**
     * Takes the newest limitValue rows across the whole table, using the same filter indexes as
     * getPartOfStatsWithFilter but with no date range.
     */
    public ArrayList<ClassStatUnit> getStatsWithLimit(int limitValue, int filterTypeInIndex, double minVlue, double maxValue) {
        ArrayList<ClassStatUnit> values = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM statUnit ORDER BY date DESC LIMIT'" + limitValue + "'";
        if (filterTypeInIndex == 1) {
            selectQuery = "SELECT  * FROM statUnit where value<='" + minVlue + "' ORDER BY date DESC LIMIT'" + limitValue + "'";
        } else if (filterTypeInIndex == 2) {
            selectQuery = "SELECT  * FROM statUnit where value<'" + minVlue + "' ORDER BY date DESC LIMIT'" + limitValue + "'";
        } else if (filterTypeInIndex == 3) {
            selectQuery = "SELECT  * FROM statUnit where value>='" + minVlue + "' ORDER BY date DESC LIMIT'" + limitValue + "'";
        } else if (filterTypeInIndex == 4) {
            selectQuery = "SELECT  * FROM statUnit where value>'" + minVlue + "' ORDER BY date DESC LIMIT'" + limitValue + "'";
        } else if (filterTypeInIndex == 5) {
            selectQuery = "SELECT  * FROM statUnit where value>='" + minVlue + "' and value<='" + maxValue + "' ORDER BY date DESC LIMIT'" + limitValue + "'";
        } else if (filterTypeInIndex == 6) {
            selectQuery = "SELECT  * FROM statUnit where value<'" + minVlue + "' or value>'" + maxValue + "' ORDER BY date DESC LIMIT'" + limitValue + "'";
        }

        Cursor cursor = database.rawQuery(selectQuery, null);
        database.beginTransaction();

        if (cursor.moveToFirst()) {
            do {
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                unit.ID = cursor.getInt(0);
                values.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return values;
    }


    /**
     * returns a list with the values between the two dates and also from the latest value before fromTime
     * and first value after toTime
     */
    public ArrayList<ClassStatUnit> getStats_PreviousNext(long fromTime, long toTime, ClassMinMax minMax) {
        // If nothing falls inside the range, minMax is left as the caller passed it. The two
        // neighbour rows added further down are never counted in min or max.
        ArrayList<ClassStatUnit> values = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>='" + fromTime + "' and date<='" + toTime + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            minMax.min = cursor.getDouble(1);
            minMax.max = minMax.min;
            do {
                double tempV = cursor.getDouble(1);
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), tempV, cursor.getLong(2));
                unit.ID = cursor.getInt(0);
                values.add(unit);
                if (tempV < minMax.min) minMax.min = tempV;
                else if (tempV > minMax.max) minMax.max = tempV;
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The last row before fromTime, in query order, is placed at index 0 so a plotted line can
        // run from the left edge into the range.
        Cursor c2 = database.rawQuery("SELECT  * FROM statUnit where date<'" + fromTime + "'", null);
        if (c2.moveToLast()) {
            ClassStatUnit unit = new ClassStatUnit(c2.getLong(3), c2.getDouble(1), c2.getLong(2));
            unit.ID = c2.getInt(0);
            values.add(0, unit);
        }
        c2.close();
        // The first row after toTime is appended at the end so the line can continue to the right
        // edge.
        Cursor c3 = database.rawQuery("SELECT  * FROM statUnit where date>'" + toTime + "'", null);
        if (c3.moveToFirst()) {
            ClassStatUnit unit = new ClassStatUnit(c3.getLong(3), c3.getDouble(1), c3.getLong(2));
            unit.ID = c3.getInt(0);
            values.add(unit);
        }
        c3.close();
        database.close();
        return values;
    }

    /**
     * @param time in mills
     * @param mode 10,15,20,30 Minutes , 1,4,12,24 Hours
     */
    public long getPreviousTimeAverage(long time, int mode) {
        // Takes the date of the last row before time, or keeps time itself if there is none or the
        // read fails, and floors it to the start of the chosen bucket.
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date<'" + time + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToLast()) time = cursor.getLong(2);
        } catch (Exception e) {
        }
        cursor.close();
        database.close();

        switch (mode) {
            case 1:
                // Floor to a multiple of the width: with time 1500000 and mode 1, 1500000 / 600000
                // is 2, giving 1200000. Because epoch milliseconds are floored, mode 8 lands on
                // UTC midnight rather than local midnight.
                time = (time / minutes10) * minutes10;
                break;
            case 2:
                time = (time / minutes15) * minutes15;
                break;
            case 3:
                time = (time / minutes20) * minutes20;
                break;
            case 4:
                time = (time / minutes30) * minutes30;
                break;
            case 5:
                time = (time / hour1) * hour1;
                break;
            case 6:
                time = (time / hour4) * hour4;
                break;
            case 7:
                time = (time / hour12) * hour12;
                break;
            case 8:
                time = (time / hour24) * hour24;
                break;
            default:
        }
        return time;
    }


    /**
     * Takes the date of the first row after time, or keeps time if there is none, and returns the
     * last millisecond of the bucket that follows the one containing it.
     */
    public long getNextTimeAverage(long time, int mode) {
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM statUnit where date>'" + time + "'";
        Cursor cursor = database.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) time = cursor.getLong(2);
        } catch (Exception e) {
        }

        cursor.close();
        database.close();
        switch (mode) {
            case 1:
                // Adding two widths before flooring and then subtracting 1 gives the end of the
                // next bucket: with time 1500000 and mode 1, 2700000 / 600000 is 4, so 2400000 - 1
                // = 2399999. A time of exactly 1200000 gives the same result.
                time = ((time + 2 * minutes10) / minutes10) * minutes10 - 1;
                break;
            case 2:
                time = ((time + 2 * minutes15) / minutes15) * minutes15 - 1;
                break;
            case 3:
                time = ((time + 2 * minutes20) / minutes20) * minutes20 - 1;
                break;
            case 4:
                time = ((time + 2 * minutes30) / minutes30) * minutes30 - 1;
                break;
            case 5:
                time = ((time + 2 * hour1) / hour1) * hour1 - 1;
                break;
            case 6:
                time = ((time + 2 * hour4) / hour4) * hour4 - 1;
                break;
            case 7:
                time = ((time + 2 * hour12) / hour12) * hour12 - 1;
                break;
            case 8:
                time = ((time + 2 * hour24) / hour24) * hour24 - 1;
                break;
            default:
        }


        return time;
    }


    /**
     * Appends rows dated after the list's last element (after 0 for an empty list) and returns how
     * many it added. It assumes the caller's list ends with its newest sample, and the units it
     * adds do not get their ID set.
     */
    public int addNewValuesToList(ArrayList<ClassStatUnit> list) {
        int newValuesSize = 0;
        long latestValueTime = 0;
        if (list.size() > 0) latestValueTime = list.get(list.size() - 1).date;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM statUnit where  date>'" + latestValueTime + "'", null);
        database.beginTransaction();

        if (cursor.moveToFirst()) {
            do {
                newValuesSize++;
                list.add(new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return newValuesSize;
    }


    /**
     * Works like the overload above, but also widens the caller's current minimum and maximum with
     * the new values instead of resetting them.
     */
    public int addNewValuesToList(ArrayList<ClassStatUnit> list, ClassMinMax minMax) {
        int newValuesSize = 0;
        long latestValueTime = 0;
        double min = minMax.min;
        double max = minMax.max;
        if (list.size() > 0) latestValueTime = list.get(list.size() - 1).date;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM statUnit where  date>'" + latestValueTime + "'", null);
        database.beginTransaction();

        if (cursor.moveToFirst()) {
            do {
                ClassStatUnit unit = new ClassStatUnit(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                if (unit.value < min) min = unit.value;
                else if (unit.value>max)  max = unit.value;
                list.add(unit);
                newValuesSize++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        minMax.min = min;
        minMax.max = max;
        return newValuesSize;
    }


    /**
     * Returns the date of the first row in query order, or 0 when the table is empty or the read
     * fails.
     */
    public long getFirstDate() {
        long time1 = 0;
        SQLiteDatabase sql = this.getReadableDatabase();
        Cursor cursor = sql.rawQuery("SELECT  * FROM statUnit", null);
        try {
            if (cursor.moveToFirst()) {
                time1 = cursor.getLong(2);
            }
        } catch (Exception e) {
        }

        cursor.close();
        sql.close();
        return time1;
    }

    /**
     * Returns the date of the last row in query order, or 0 when the table is empty or the
     * database cannot be opened.
     */
    public long getLastDate() {
        long time2 = 0;
        Log.d("error", "=========================getLastDate");
        SQLiteDatabase sql = null;
        try {
            sql = this.getReadableDatabase();
         } catch (Exception e) {
             return 0;
        }

            Cursor cursor = sql.rawQuery("SELECT  * FROM statUnit", null);
        try {
            if (cursor.moveToLast()) {
                time2 = cursor.getLong(2);
            }

        } catch (Exception e) {
        }
        cursor.close();
        sql.close();
        return time2;
    }


    /**
     * Returns at once; the rows are written by the background task, which shows a progress dialog
     * and so has to be started where a dialog can be shown.
     */
    public void addListValues(final ArrayList<ClassStatUnit> valuesSample) {
        new HttpRequestAsyncTaskInportListData(valuesSample).execute();
    }


    /**
     * Keeps only rows with fromTime <= date <= toTime, using two separate deletes that do not
     * share a transaction.
     */
    public void deleteOutRange(long fromTime, long toTime) {
        String s1 = "DELETE FROM statUnit where date<'" + fromTime + "'";
        String s2 = "DELETE FROM statUnit where date>'" + toTime + "'";
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.execSQL(s1);
            database.execSQL(s2);
        } catch (Exception e) {
        }
        database.close();
        return;
    }


    /**
     * The parameter is matched against the row ID, not against a position in any list.
     */
    public void deleteValue(int index) {
        SQLiteDatabase database = this.getWritableDatabase();
        String s = "DELETE FROM statUnit where ID='" + index + "'";
        try {
            database.execSQL(s);
        } catch (Exception e) {
        }
        database.close();
        return;
    }


    /**
     * Deletes every listed ID with one IN clause, so the statement grows with the list; errors are
     * shown as a toast using the app context.
     */
    public void deleteListValues_2(ArrayList<ClassStatUnit> list) {
        if (list == null || list.size() == 0) return;

        SQLiteDatabase database = this.getWritableDatabase();

        String[] pIDs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            pIDs[i] = "" + list.get(i).ID;
        }

        // The IDs are joined into a comma-separated list like "3, 7, 12" and put into the
        // statement as they are.
        String IDs = TextUtils.join(", ", pIDs);
        try {

            database.beginTransaction();
            String sql = String.format("DELETE FROM statUnit WHERE ID IN (%s);", IDs);
            database.execSQL(sql);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (SQLException ex) {
            PublicVoids.showToast(ActivityMain.appContext, ex.getMessage());
        } catch (Exception ex) {
            PublicVoids.showToast(ActivityMain.appContext, ex.getMessage());
        }
        database.close();
    }


    /**
     * Deletes the values in batches of 100 IDs
     */
    public void deleteListValuesPart(ArrayList<ClassStatUnit> list) {
        // Splits the deletion into statements of at most 100 IDs each, so 250 units become batches
        // of 100, 100 and 50, each in its own transaction.
        if (list == null || list.size() == 0) return;

        SQLiteDatabase database = this.getWritableDatabase();
        String[] pIDs = new String[100];
        int j = 0;

        for (int i = 0; i < list.size(); i++) {
            pIDs[j] = "" + list.get(i).ID;
            j++;
            // A batch is flushed when 100 IDs have been collected or when the list's last element
            // has been reached, so the leftover IDs are not dropped.
            if (j == 100 || i == list.size() - 1) {

                String IDs = TextUtils.join(", ", pIDs);
                try {
                    database.beginTransaction();
                    String sql = String.format("DELETE FROM statUnit WHERE ID IN (%s);", IDs);
                    database.execSQL(sql);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (SQLException ex) {
                    PublicVoids.showToast(ActivityMain.appContext, ex.getMessage());
                } catch (Exception ex) {
                    PublicVoids.showToast(ActivityMain.appContext, ex.getMessage());
                }

                // Resets the count and starts a new array so the next batch begins at slot 0.
                j = 0;
                pIDs = new String[100];
            }
        }
        database.close();
    }


    /**
     * Appends samples rows one minute apart. Values rise by 0.14 from 1, and no sID is set. For
     * samples = 3 they are 1.14, 1.28 and 1.42 at +1, +2 and +3 minutes after the start time.
     */
    public void createDemoValues(int samples) {
        long time = System.currentTimeMillis() - 60 * 1000 * samples;
        long latestTime = getLastDate();
        // If the table already has data, the new rows continue from its last date; otherwise they
        // start samples minutes before now, so the last one lands near the current time.
        if (latestTime != 0) time = latestTime;
        // Truncated to whole seconds, so each generated date falls on a second boundary.
        time = time / 1000;
        time = time * 1000;

        SQLiteDatabase database = this.getWritableDatabase();
        ClassStatUnit unit = new ClassStatUnit(-1, 0, time);
        // All demo inserts share one transaction and are committed together.
        database.beginTransaction();
        double demoValue = 1;
        for (int i = 0; i < samples; i++) {
            try {
                ContentValues values = new ContentValues();
                demoValue += 0.14;
                values.put("value", demoValue);
                time += 60 * 1000;
                values.put("date", time);
                database.insert("statUnit", null, values);
            } catch (Exception e) {
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }


    /**
     * Create a list with average values of all values up to now
     *
     * @param timeIntervalInMilsIndex 1-8 / 10,15,20,30 mins 1,4,12,24 hours
     * @param fromTime                not used
     * @param toTime                  not used
     */
    public ArrayList<ClassStatUnit> createAverageList(int timeIntervalInMilsIndex, long fromTime, long toTime) {
        long timeIntervalInMils = 0;

        // The passed toTime is replaced by the current time, so every stored row up to now is
        // read.
        toTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<ClassStatUnit> valuesTemp = getStats(0, toTime);
        ArrayList<ClassStatUnit> outValues = new ArrayList<>();
        if (valuesTemp.size() == 0) return outValues;

        switch (timeIntervalInMilsIndex) {
            case 1:
                timeIntervalInMils = 60000 * 10;
                break;      //10 minutes
            case 2:
                timeIntervalInMils = 60000 * 15;
                break;      //15 minutes
            case 3:
                timeIntervalInMils = 60000 * 20;
                break;      //20 minutes
            case 4:
                timeIntervalInMils = 60000 * 30;
                break;      //30 minutes
            case 5:
                timeIntervalInMils = 1000 * 60 * 60;
                break;        //1 hour
            case 6:
                timeIntervalInMils = 4;                          //4 hours
                break;
            case 7:
                timeIntervalInMils = 12;                          //12 hours
                break;
            case 8:
                timeIntervalInMils = 24;                          //24 hours
                break;
        }

        long time = 0;
        long previousTime = 0;
        double sum = 0;
        int entriesSize = 1;
        ClassStatUnit statUnit = null;
        Calendar calendar = Calendar.getInstance();
        int hours;
        // Indexes 1 to 5 floor each date in epoch milliseconds, so with a 10-minute width, samples
        // at 0:03 and 0:07 both become 0:00 and one at 0:12 becomes 0:10. The units from getStats
        // are modified in place.
        if (timeIntervalInMilsIndex < 6) {
            for (int i = 0; i < valuesTemp.size(); i++) {
                ClassStatUnit unit = valuesTemp.get(i);
                unit.date = unit.date / timeIntervalInMils;
                unit.date = unit.date * timeIntervalInMils;
            }
        } else {
            // for hour intervals timeIntervalInMils holds hours, not mills
            for (int i = 0; i < valuesTemp.size(); i++) {
                ClassStatUnit unit = valuesTemp.get(i);
                // Uses the default Calendar's local time: with a 4-hour width, 17:25 becomes 16:00
                // on the same day, because the hour is floored and minutes, seconds and
                // milliseconds are cleared.
                calendar.setTimeInMillis(unit.date);
                hours = calendar.get(Calendar.HOUR_OF_DAY);
                hours = (int) (((int)(hours / timeIntervalInMils))*timeIntervalInMils);
                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                unit.date = calendar.getTimeInMillis();
            }
        }

        // Averages runs of consecutive units that share the same bucket date, in the order
        // getStats returned them. For example, 2, 4 and 6 in one bucket give a single unit of
        // value 4 dated at the bucket's start.
        for (int i = 0; i < valuesTemp.size(); i++) {
            ClassStatUnit unit = valuesTemp.get(i);
            time = unit.date;
            // A new bucket closes the previous one: its sum is divided by its count and added to
            // the output before a fresh running total starts.
            if (time != previousTime) {
                if (statUnit != null) {
                    statUnit.value /= entriesSize;
                    outValues.add(statUnit);
                }
                entriesSize = 1;
                sum = unit.value;
                previousTime = time;
                statUnit = new ClassStatUnit(1, sum, time);
            } else {
                entriesSize += 1;
                statUnit.value += unit.value;
            }
        }
        // The loop only closes a bucket when the next one starts, so the final bucket is averaged
        // and added here.
        if (statUnit != null) {
            statUnit.value /= entriesSize;
            outValues.add(statUnit);
        }
        for (int i = 0; i < outValues.size(); i++) {
            ClassStatUnit unit = outValues.get(i);
        }
        valuesTemp.clear();
        return outValues;
    }


    /**
     * Inserts a list in the background inside one transaction while a progress dialog is shown.
     * The database handle is opened in the constructor and closed in onPostExecute or onCancelled.
     */
    class HttpRequestAsyncTaskInportListData extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        ArrayList<ClassStatUnit> valuesSample;
        SQLiteDatabase database;
        ContentValues values;

        /**
         * Runs on the caller's thread: it opens the writable database and shows the dialog before
         * execute() hands the work to the background thread.
         */
        public HttpRequestAsyncTaskInportListData(ArrayList<ClassStatUnit> list) {
            pDialog = new ProgressDialog(context);
            database = getWritableDatabase();
            values = new ContentValues();
            valuesSample = list;
            pDialog.setMessage(ActivityMain.appContext.getResources().getString(R.string.public_please_wait));
            pDialog.setTitle(ActivityMain.appContext.getResources().getString(R.string.fileViewer_save_as));
            pDialog.show();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // One transaction covers the whole list, so the rows are committed together when the
            // loop finishes.
            database.beginTransaction();
            for (int i = 0; i < valuesSample.size(); i++) {
                ClassStatUnit unit = valuesSample.get(i);
                // The shared ContentValues is refilled for each row, and sID is written here,
                // unlike in the demo and emulator inserts.
                values.put("value", unit.value);
                values.put("date", unit.date);
                values.put("sID", unit.sID);
                database.insert("statUnit", null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the background work: it closes the handle opened in the
            // constructor and then dismisses the dialog.
            try {
                database.close();
            } catch (Exception e) {
            }
            if (pDialog != null)
                pDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            // Handles cancellation the same way as normal completion, so the dialog is dismissed
            // and the handle is closed either way.
            super.onCancelled();
            if (pDialog != null)
                pDialog.dismiss();
            try {
                database.close();
            } catch (Exception e) {
            }
        }
    }

}
