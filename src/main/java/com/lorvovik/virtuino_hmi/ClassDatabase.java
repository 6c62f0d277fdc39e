/*
 * Stores a whole project, or a panel file, in one SQLite database through SQLiteOpenHelper. Most
 * widget and list tables keep one model object per row as gson JSON in a data column, with panelID
 * and viewOrder copied into real columns for filtering and ordering. Bitmaps that the JSON cannot
 * carry live in separate tables (bitmaps, imageSets, sliderButtons, pointerImages, the settings
 * and panel blobs) and are linked by IDs stored in the JSON. Most methods open the writable
 * database, do one job, close it again, and swallow exceptions, returning a default such as null,
 * -1, 0 or an empty list. Table creation and default rows run on create, on upgrade and on demand,
 * always adding only what is missing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Most methods below open the writable database themselves and close it before returning, so they
 * are called one after another and not nested inside each other; the table creation helpers and
 * insertServerMemoryRows instead work on the database they are given.
 */
public class ClassDatabase extends SQLiteOpenHelper {
    /**
     * Used for string resources in the default rows, and to open the project database when a panel
     * file has to copy bitmaps to or from it.
     */
    Context context;
    /**
     * A relative name, so SQLiteOpenHelper places the file in the app's own database directory.
     */
    public static final String DATABASE_NAME = "virtuino.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which only adds missing tables
     * and rows.
     */
    public static final int DATABASE_VERSION = 1;
    public static int megabyte = 1024 * 1024;
    /**
     * True when this helper works on a panel file. Default project rows are then not created,
     * widgets are cloned before their image IDs are changed, and image bitmaps are copied between
     * the panel file and the project.
     */
    boolean isPanelFile = false;

    // the widget and list tables keep the model object as json in the column data
    // fields of runtime objects (bitmaps, views, handlers, threads...) are not stored
    static Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // The declared type is matched as text, generic arguments included. A field declared
            // as ArrayList<Bitmap> reads "java.util.ArrayList<android.graphics.Bitmap>", contains
            // "android." and is skipped. For this reason image lists never reach the JSON and are
            // stored apart under an imagesID.
            String typeName = f.getDeclaredType().toString();
            if (typeName.contains("android.")) return true;
            // Types whose name contains CustomView_ or ClassDatabase are skipped as well, so a
            // model that holds its view or a database helper does not pull it into the row.
            if (typeName.contains("CustomView_") || typeName.contains("ClassDatabase")) return true;
            if (typeName.contains("java.lang.Thread") || typeName.contains("java.lang.Runnable") || typeName.contains("java.util.Timer")) return true;
            // Fields of I/O, networking and concurrency types, and of types from the listed
            // library packages, are skipped by their package text alone.
            if (typeName.contains("java.io.") || typeName.contains("java.net.") || typeName.contains("java.util.concurrent")) return true;
            if (typeName.contains("org.eclipse.") || typeName.contains("twitter4j") || typeName.contains("com.ghgande")) return true;
            // Besides the text test, the raw class is checked by assignability. A subclass of
            // Bitmap, Drawable, View, Context, Dialog, Handler or Thread is therefore skipped even
            // when its name contains none of the texts above.
            Class<?> cls = f.getDeclaredClass();
            if (Bitmap.class.isAssignableFrom(cls) || Drawable.class.isAssignableFrom(cls) || View.class.isAssignableFrom(cls)) return true;
            if (Context.class.isAssignableFrom(cls) || Dialog.class.isAssignableFrom(cls) || Handler.class.isAssignableFrom(cls)) return true;
            if (Thread.class.isAssignableFrom(cls)) return true;
            // Any other interface-typed field, such as a listener, is skipped. A field typed as a
            // Collection or Map interface, for example List<Integer>, is kept and serialized with
            // its elements.
            if (cls.isInterface() && !Collection.class.isAssignableFrom(cls) && !Map.class.isAssignableFrom(cls)) return true;
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Whole classes are never excluded; only single fields are filtered.
            return false;
        }
    }).create();

    /**
     * Among these tables, the widget and list tables share the generic layout of createTable. The
     * settings, menu, sensor, server, memory, panel, bitmap and image set tables have their own
     * columns.
     */
    public static final String TABLE_SETTINGS = "settings";
    public static final String TABLE_APP_SETTINGS = "appSettings";
    public static final String TABLE_LOCK_OPTIONS = "lockOptions";
    public static final String TABLE_MORE_SETTINGS = "moreSettings";
    public static final String TABLE_USER_SETTINGS = "userSettings";
    public static final String TABLE_ALARM_SETTINGS = "alarmSettings";
    public static final String TABLE_ESP_SETTINGS = "espSettings";
    public static final String TABLE_PANEL_PIN_SETTINGS = "panelPinSettings";
    public static final String TABLE_MENU_ITEMS = "menuItems";
    public static final String TABLE_DEVICE_SENSORS = "deviceSensors";
    public static final String TABLE_SERVERS = "servers";
    public static final String TABLE_SERVER_M_MEMORY = "serverMemory";
    public static final String TABLE_PANELS = "panels";
    public static final String TABLE_BITMAPS = "bitmaps";
    public static final String TABLE_IMAGE_SETS = "imageSets";
    public static final String TABLE_FRAME = "frames";
    public static final String TABLE_IMAGE = "images";

    //==== opens the current project
    public ClassDatabase(Context ctx) {
        // Opens the project database by its fixed name in the app's database directory.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        context = ctx;
    }

    //==== opens a panel file (absolute path)
    public ClassDatabase(Context ctx, String absolutePath, boolean panelFile) {
        // An absolute path as the name makes SQLiteOpenHelper open that file instead, so a panel
        // file gets the same tables through onCreate.
        super(ctx, absolutePath, null, DATABASE_VERSION);
        context = ctx;
        isPanelFile = panelFile;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets every table and, unless it is a panel file, the default project rows.
        onCreateMissingTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No existing column or table is changed here. Each statement uses CREATE TABLE IF NOT
        // EXISTS, and each default row is inserted only where it is missing.
        onCreateMissingTables(db);
    }

    //==== creates the tables and the default rows that are missing. The existing tables and rows stay as they are
    void onCreateMissingTables(SQLiteDatabase db) {
        // The six parts run in this order, and createFirstSettings comes last because it writes
        // into tables made by createTablesP1. createTablesP2 seeds its own rows even for a panel
        // file.
        createTablesP1(db);
        createTablesP2(db);
        createTablesP3(db);
        createTablesP4(db);
        createTablesP5(db);
        createTablesP6(db);
        // A panel file holds widgets only, so the settings row, the emulator server and the first
        // panel are left out.
        if (!isPanelFile) createFirstSettings(db);
    }

    //==== menu fix database
    public void fixDatabase() {
        // Runs the same creation of missing tables and rows as onUpgrade, on demand. An exception
        // is swallowed, so the database is still closed afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            onCreateMissingTables(db);
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Rows as json   ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    void createTable(SQLiteDatabase db, String table) {
        // The generic layout: ID is assigned by SQLite, panelID and viewOrder mirror the object's
        // fields for WHERE and ORDER BY, and data holds the whole object as JSON.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, panelID INTEGER DEFAULT 0, viewOrder INTEGER DEFAULT 0, data TEXT)");
    }

    //==== returns the int field of the item or the default value when the item has no such field
    static int getItemIntField(Object item, String name, int defaultValue) {
        // The field is looked up by reflection from the runtime class upward, so a field declared
        // in a superclass is found on a later turn of the loop. A field that exists but is not a
        // plain int, such as a long panelID, yields the default.
        if (item == null) return defaultValue;
        Class<?> cls = item.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Field f = cls.getDeclaredField(name);
                if (f.getType() != int.class) return defaultValue;
                // setAccessible lets private and package-private fields be read as well.
                f.setAccessible(true);
                return f.getInt(item);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Writes an int field by name with the same lookup as getItemIntField. A missing or non-int
     * field leaves the object unchanged.
     */
    static void setItemIntField(Object item, String name, int value) {
        if (item == null) return;
        Class<?> cls = item.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Field f = cls.getDeclaredField(name);
                if (f.getType() != int.class) return;
                f.setAccessible(true);
                f.setInt(item, value);
                return;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Builds the generic row. The two index columns are copied from the object, 0 when it has no
     * such int field, and data gets the JSON filtered by the exclusion rules of gson.
     */
    ContentValues getRowValues(Object item) {
        ContentValues values = new ContentValues();
        values.put("panelID", getItemIntField(item, "panelID", 0));
        values.put("viewOrder", getItemIntField(item, "viewOrder", 0));
        // The JSON still holds panelID, viewOrder and ID as well. On reading, getRows and getRow
        // overwrite ID from the column, while panelID and viewOrder come from the JSON.
        values.put("data", gson.toJson(item));
        return values;
    }

    //==== returns the ID of the new row
    long insertRow(String table, Object item) {
        // -1 marks failure, which SQLiteDatabase.insert also returns on its own errors.
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The object's own ID is written into the JSON before SQLite assigns the real one.
            // Callers take the returned value as the row's ID.
            id = db.insert(table, null, getRowValues(item));
        } catch (Exception e) {
            id = -1;
        }
        db.close();
        return id;
    }

    void updateRow(String table, int ID, Object item) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The ID column selects the row and is not among the values, so it never changes. The
            // whole data text is replaced, unlike setRowFields, which changes single keys.
            db.update(table, getRowValues(item), "ID = ?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    void deleteRow(String table, int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // An unknown ID deletes nothing and raises no error.
            db.delete(table, "ID = ?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    //==== panelID=0 returns the rows of all panels
    <T> ArrayList<T> getRows(String table, Class<T> cls, int panelID) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // Rows come sorted by viewOrder and then by ID, so widgets with equal viewOrder keep
            // their insert order.
            if (panelID == 0) c = db.rawQuery("SELECT ID, data FROM " + table + " ORDER BY viewOrder, ID", null);
            else c = db.rawQuery("SELECT ID, data FROM " + table + " WHERE panelID = ? ORDER BY viewOrder, ID", new String[]{String.valueOf(panelID)});
            if (c.moveToFirst()) {
                do {
                    // A data text of JSON null gives a null item, which is skipped instead of
                    // being added.
                    T item = gson.fromJson(c.getString(1), cls);
                    if (item != null) {
                        // The column ID takes precedence over the ID inside the JSON, because
                        // insertRow stored the JSON before SQLite assigned the ID. For example,
                        // the JSON may still say 0 for a row whose ID is 17.
                        setItemIntField(item, "ID", c.getInt(0));
                        list.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            // On any exception during the loop, the items read so far are returned.
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    //==== returns null when there is no such row
    <T> T getRow(String table, Class<T> cls, int ID) {
        T item = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // Looks up by primary key, so at most one row matches.
            c = db.rawQuery("SELECT ID, data FROM " + table + " WHERE ID = ?", new String[]{String.valueOf(ID)});
            if (c.moveToFirst()) {
                item = gson.fromJson(c.getString(1), cls);
                // The ID is taken from the column, as in getRows.
                if (item != null) setItemIntField(item, "ID", c.getInt(0));
            }
        } catch (Exception e) {
            // A row whose JSON does not fit cls gives null, the same as a missing row.
            item = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return item;
    }

    //==== a whole number stays a whole number, so that an int field can still be read
    static JsonElement getJsonValue(JsonElement oldValue, Object value) {
        // The number stays integral only when the value stored before was written as a whole
        // number. For example, an old 12 with a new 12.6 becomes 13 through Math.round, while an
        // old 12.5 with the same new value keeps 12.6. The letters rule out texts such as 1.0E10,
        // NaN and Infinity, which are not plain integers, so an int field can still be read back.
        if (value instanceof Number && oldValue != null && oldValue.isJsonPrimitive() && oldValue.getAsJsonPrimitive().isNumber()) {
            String s = oldValue.getAsString();
            if (!s.contains(".") && !s.contains("E") && !s.contains("e") && !s.contains("N") && !s.contains("I"))
                return new JsonPrimitive(Math.round(((Number) value).doubleValue()));
        }
        // A new key, or an old value that was not a number, gets the number as given; a Double 3.0
        // is written as 3.0.
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        // Other values, such as lists, go through gson, so the same field exclusions apply as for
        // whole rows.
        return gson.toJsonTree(value);
    }

    //==== changes some fields of a row, e.g. setRowFields(TABLE_FRAME, ID, "x", 12.5, "y", 3.0)
    void setRowFields(String table, int ID, Object... namesAndValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // Read, change and write back. Only the named keys of the JSON change; every other
            // stored field keeps its value.
            c = db.rawQuery("SELECT data FROM " + table + " WHERE ID = ?", new String[]{String.valueOf(ID)});
            // An unknown row ID makes no change, since moveToFirst fails and nothing is written.
            if (c.moveToFirst()) {
                // A data text that is not a JSON object throws here, and the catch leaves the row
                // as it was.
                JsonObject obj = JsonParser.parseString(c.getString(0)).getAsJsonObject();
                ContentValues values = new ContentValues();
                // Names and values alternate, and with an odd count the last name has no value and
                // is ignored. A name that the model class does not declare is still added to the
                // JSON, and gson ignores it when the row is read.
                for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                    String name = (String) namesAndValues[i];
                    Object value = namesAndValues[i + 1];
                    obj.add(name, getJsonValue(obj.get(name), value));
                    // These two keys are mirrored into their columns as well, so getRows filters
                    // and orders by the new value. For example, "viewOrder", 5 sets both the JSON
                    // key and the column to 5.
                    if ((name.equals("panelID") || name.equals("viewOrder")) && value instanceof Number)
                        values.put(name, ((Number) value).intValue());
                }
                values.put("data", gson.toJson(obj));
                db.update(table, values, "ID = ?", new String[]{String.valueOf(ID)});
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
    }

    //==== percent is the scale factor (1.5 = 150%). x, y and the size fields are scaled. panelID=0 resizes all panels
    void resizeRows(String table, double percent, int panelID, String... sizeFields) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            if (panelID == 0) c = db.rawQuery("SELECT ID, data FROM " + table, null);
            else c = db.rawQuery("SELECT ID, data FROM " + table + " WHERE panelID = ?", new String[]{String.valueOf(panelID)});
            if (c.moveToFirst()) {
                do {
                    // Each row's JSON is scaled in place. The panelID and viewOrder columns are
                    // not written, because neither value is scaled.
                    JsonObject obj = JsonParser.parseString(c.getString(1)).getAsJsonObject();
                    ArrayList<String> names = new ArrayList<>();
                    // x and y are always scaled, followed by the size fields the caller names.
                    names.add("x");
                    names.add("y");
                    for (int i = 0; i < sizeFields.length; i++) names.add(sizeFields[i]);
                    for (int i = 0; i < names.size(); i++) {
                        JsonElement old = obj.get(names.get(i));
                        // A key that is missing or not a plain number, such as an array, is left
                        // alone.
                        if (old == null || !old.isJsonPrimitive() || !old.getAsJsonPrimitive().isNumber()) continue;
                        // Integral values stay integral. With percent 1.5, a stored 33 becomes
                        // 49.5 and is rounded to 50, while a stored 33.0 becomes 49.5.
                        obj.add(names.get(i), getJsonValue(old, old.getAsDouble() * percent));
                    }
                    ContentValues values = new ContentValues();
                    values.put("data", gson.toJson(obj));
                    // Each row is written as soon as it is scaled. If a later row throws, the rows
                    // before it stay scaled.
                    db.update(table, values, "ID = ?", new String[]{String.valueOf(c.getInt(0))});
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  Bitmaps, image sets  -----------------------------------
    ////-----------------------------------------------------------------------------------------------

    static byte[] getBitmapBytes(Bitmap bmp) {
        // Null stays null, so the blob column is written as NULL.
        if (bmp == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, and the quality argument 100 is ignored for this format.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    //==== a panel file stores a copy of the widget, so that the image IDs of the file don't reach the widget of the project
    @SuppressWarnings("unchecked")
    <T extends ClassComponentBase> T copyForPanelFile(T io) {
        // In a project database the caller's object itself is changed, so its imagesID and similar
        // fields carry the new IDs back to the caller.
        if (!isPanelFile) return io;
        try {
            // The callers then set image IDs on this copy only, and the caller's widget keeps the
            // IDs that point into the project.
            return (T) io.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the original object is used.
            return io;
        }
    }

    //==== deletes the single bitmaps imagesID and imagesNeedleID that the stored row of a widget holds
    void deleteStoredBitmaps(String table, int ID) {
        // The IDs come from the stored JSON, not from the caller's object, so the bitmaps removed
        // are the ones the row actually points to.
        JsonObject old = getRow(table, JsonObject.class, ID);
        if (old == null) return;
        // 0 or less means there is no custom bitmap; only positive IDs are deleted.
        if (old.has("imagesID") && old.get("imagesID").getAsInt() > 0) deleteBitmap(old.get("imagesID").getAsInt());
        if (old.has("imagesNeedleID") && old.get("imagesNeedleID").getAsInt() > 0) deleteBitmap(old.get("imagesNeedleID").getAsInt());
    }

    //==== stores a custom image set. Returns its imagesID or 0 for an empty list
    int insertImageSet(ArrayList<Bitmap> list) {
        // An empty or null list stores nothing, and the widget gets imagesID 0, for which
        // getImageSet returns an empty list.
        if (list == null || list.size() == 0) return 0;
        int imagesID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // The new set number is one more than the largest in the table. On an empty table MAX
            // is NULL and the value read is 0, so the first set is 1; with sets 1 to 3 present,
            // the next is 4.
            c = db.rawQuery("SELECT MAX(imagesID) FROM " + TABLE_IMAGE_SETS, null);
            if (c.moveToFirst()) imagesID = c.getInt(0);
            imagesID++;
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("imagesID", imagesID);
                // imageOrder is the list index, so getImageSet and getImageSetItem find each image
                // at the index it had here.
                values.put("imageOrder", i);
                // A null bitmap in the list stores a NULL blob and keeps the indexes of the images
                // after it.
                values.put("image", getBitmapBytes(list.get(i)));
                db.insert(TABLE_IMAGE_SETS, null, values);
            }
        } catch (Exception e) {
            imagesID = 0;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return imagesID;
    }

    //==== returns an empty list for 0 or an unknown imagesID
    ArrayList<Bitmap> getImageSet(int imagesID) {
        ArrayList<Bitmap> list = new ArrayList<>();
        // IDs of 0 and below never name a set, so the database is not opened for them.
        if (imagesID <= 0) return list;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // Sorted by imageOrder, so the list matches the order of the bitmaps given to
            // insertImageSet.
            c = db.rawQuery("SELECT image FROM " + TABLE_IMAGE_SETS + " WHERE imagesID = ? ORDER BY imageOrder", new String[]{String.valueOf(imagesID)});
            if (c.moveToFirst()) {
                do {
                    list.add(PublicVoids.getImage(c.getBlob(0)));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    void deleteImageSet(int imagesID) {
        if (imagesID <= 0) return;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Removes every image row of the set in one statement.
            db.delete(TABLE_IMAGE_SETS, "imagesID = ?", new String[]{String.valueOf(imagesID)});
        } catch (Exception e) {
        }
        db.close();
    }

    //==== a null bitmap makes an empty row too. Returns the bitmapID
    int insertBitmap(Bitmap bmp) {
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("image", getBitmapBytes(bmp));
            id = db.insert(TABLE_BITMAPS, null, values);
        } catch (Exception e) {
            id = -1;
        }
        db.close();
        // -1 on failure. The long row ID is narrowed to int to fit the int ID fields of the
        // models.
        return (int) id;
    }

    Bitmap getBitmap(int bitmapID) {
        Bitmap bmp = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // An unknown bitmapID gives null.
            c = db.rawQuery("SELECT image FROM " + TABLE_BITMAPS + " WHERE ID = ?", new String[]{String.valueOf(bitmapID)});
            if (c.moveToFirst()) bmp = PublicVoids.getImage(c.getBlob(0));
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return bmp;
    }

    void deleteBitmap(int bitmapID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Deleting ID 0 or -1 matches no row, because AUTOINCREMENT IDs in this table start at
            // 1. Callers may therefore pass unset IDs.
            db.delete(TABLE_BITMAPS, "ID = ?", new String[]{String.valueOf(bitmapID)});
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Part 1 tables   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    void createTablesP1(SQLiteDatabase db) {
        // The settings table is the only one with real columns for the project options. Its single
        // row has ID 1, and the column defaults supply the values that createFirstSettings does
        // not set, for example gridSize 20 and orientation -2.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SETTINGS + " (ID INTEGER PRIMARY KEY, orientation INTEGER DEFAULT -2, screenSizeDX INTEGER DEFAULT 0, screenSizeDY INTEGER DEFAULT 0, gridSize INTEGER DEFAULT 20, connectionbarState INTEGER DEFAULT 1, prefix TEXT, emptyViewer INTEGER DEFAULT 1, splashImage BLOB, appImage BLOB)");
        // These seven tables each hold one JSON row with ID 1, written by insertFirstRow.
        createTable(db, TABLE_APP_SETTINGS);
        createTable(db, TABLE_LOCK_OPTIONS);
        createTable(db, TABLE_MORE_SETTINGS);
        createTable(db, TABLE_USER_SETTINGS);
        createTable(db, TABLE_ALARM_SETTINGS);
        createTable(db, TABLE_ESP_SETTINGS);
        createTable(db, TABLE_PANEL_PIN_SETTINGS);
        // Menu and sensor rows are found by menuID and by type. Their update methods update first
        // and insert only when no row matched.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MENU_ITEMS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, menuID INTEGER, visibleState INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE_SENSORS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, enable INTEGER DEFAULT 1, name TEXT)");
        // Servers have one column for each setting, and the last six columns hold the extras and
        // the R memory as JSON texts.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SERVERS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, ipAddress TEXT, portNumber INTEGER, refreshTime INTEGER, status INTEGER, connectionTimeOut INTEGER, serverCheckDisconnectPin INTEGER, serverCheckDisconnectCount INTEGER, serverConnectionPin INTEGER, serverConnectionValueConnect REAL, serverConnectionValueDisconnect REAL, allowUserMakeChanges INTEGER, serverIconsSetID INTEGER, mqttSettings TEXT, thingSpeakSettings TEXT, modbusSettings TEXT, virtuinoServerExtra TEXT, mqttTopics TEXT, retentiveMemory TEXT)");
        // One row for each M memory index of a server, with the entry as JSON in data.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SERVER_M_MEMORY + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, serverID INTEGER, memoryIndex INTEGER, data TEXT)");
        // Panels use the generic columns plus an image blob, since the JSON cannot hold the panel
        // bitmap.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PANELS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, panelID INTEGER DEFAULT 0, viewOrder INTEGER DEFAULT 0, data TEXT, image BLOB)");
        // Single custom bitmaps, referenced by widget fields such as defaultImageID, userImageID,
        // imagesID or imagesNeedleID.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BITMAPS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, image BLOB)");
        // Image sets: several rows share one imagesID and are ordered by imageOrder.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IMAGE_SETS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, imagesID INTEGER, imageOrder INTEGER, image BLOB)");
        createTable(db, TABLE_FRAME);
        createTable(db, TABLE_IMAGE);
    }

    //==== the first row (ID 1) of a single row table. An existing row stays as it is
    void insertFirstRow(SQLiteDatabase db, String table, Object item) {
        // ID is forced to 1. With CONFLICT_IGNORE an existing row 1 is kept, so creating missing
        // rows never resets a user's settings.
        ContentValues values = getRowValues(item);
        values.put("ID", 1);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    //==== the default rows of a new project. fixDatabase adds the missing ones again
    void createFirstSettings(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("ID", 1);
        // Set only when the row is first created. The CONFLICT_IGNORE insert keeps the prefix of
        // an existing row, so the chart file prefix of a project does not change when tables are
        // created again.
        values.put("prefix", String.valueOf(System.currentTimeMillis()));
        db.insertWithOnConflict(TABLE_SETTINGS, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        insertFirstRow(db, TABLE_APP_SETTINGS, new ClassAppSettings(0, context.getResources().getString(R.string.app_name), "", null, ""));
        insertFirstRow(db, TABLE_LOCK_OPTIONS, new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        insertFirstRow(db, TABLE_MORE_SETTINGS, new ClassMoreSettings(4, 4, 0, 32, 32));
        insertFirstRow(db, TABLE_USER_SETTINGS, new ClassUserSettings(1, 0));
        // 600000 ms is ten minutes as the longest alarm sound.
        insertFirstRow(db, TABLE_ALARM_SETTINGS, new ClassAlarmSettings(0, 0, 600000L));
        insertFirstRow(db, TABLE_ESP_SETTINGS, new ActivityEspSettings.ClassEspSettings());
        insertFirstRow(db, TABLE_PANEL_PIN_SETTINGS, new ClassPanelPinSettings(1, -1, 0, 0, 0));

        //---- server 1 is the emulator
        values = new ContentValues();
        // The emulator row gets ID 1 explicitly, so its insert is ignored when the row already
        // exists.
        values.put("ID", 1);
        values.put("type", ActivityServers.SERVER_EMULATOR);
        values.put("name", context.getResources().getString(R.string.emulator_name));
        values.put("ipAddress", "");
        values.put("portNumber", 0);
        values.put("refreshTime", 3000);
        values.put("status", 1);
        values.put("connectionTimeOut", 10000);
        // -1 marks no check pin and no connection pin; getAllServersConnectionPinData only picks
        // pins of 0 or more.
        values.put("serverCheckDisconnectPin", -1);
        values.put("serverCheckDisconnectCount", 10);
        values.put("serverConnectionPin", -1);
        values.put("serverConnectionValueConnect", 1.0);
        values.put("serverConnectionValueDisconnect", 2.0);
        values.put("allowUserMakeChanges", 1);
        values.put("serverIconsSetID", 0);
        // The same default R memory text that getServerRetentiveMemory falls back to.
        values.put("retentiveMemory", ClassServer.retentiveMemoryJsonString(null));
        long id = db.insertWithOnConflict(TABLE_SERVERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // With CONFLICT_IGNORE, an existing server 1 makes the insert return -1, so its M memory
        // rows are created only once.
        if (id > 0) insertServerMemoryRows(db, 1, null);

        //---- at least one panel
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_PANELS, null);
        int panelsCount = 0;
        if (c.moveToFirst()) panelsCount = c.getInt(0);
        c.close();
        // Only an empty table gets the first panel with ID 1. A project that has panels, even
        // without ID 1, is left as it is.
        if (panelsCount == 0) {
            ClassPanel panel = new ClassPanel(-1, "Panel 1", 0, 0, 0, 0, Color.parseColor("#000000"), 0, 0, 0, 0, null);
            values = getRowValues(panel);
            // ID 1 is set explicitly because getRowValues adds no ID column.
            values.put("ID", 1);
            db.insert(TABLE_PANELS, null, values);
        }
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Project settings  -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    int getSettingsInt(String column, int defaultValue) {
        // The column name is joined into the SQL text, so callers pass only fixed column names of
        // the settings table. The default is returned when row 1 is missing or the query fails.
        int value = defaultValue;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT " + column + " FROM " + TABLE_SETTINGS + " WHERE ID = 1", null);
            if (c.moveToFirst()) value = c.getInt(0);
        } catch (Exception e) {
            value = defaultValue;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return value;
    }

    long updateSettings(ContentValues values) {
        long rows = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Returns 0 when row 1 is missing, and nothing is inserted here.
            rows = db.update(TABLE_SETTINGS, values, "ID = 1", null);
        } catch (Exception e) {
            rows = 0;
        }
        db.close();
        return rows;
    }

    //==== 1 when the viewer has no project loaded yet
    public int isDatabaseEmptyViewer() {
        // The column default is also 1, so a fresh database counts as empty until
        // setDatabaseEmptyViewer changes the value.
        return getSettingsInt("emptyViewer", 1);
    }

    public void setDatabaseEmptyViewer(SQLiteDatabase db, int state) {
        ContentValues values = new ContentValues();
        values.put("emptyViewer", state);
        updateSettings(values);
    }

    //==== the prefix of the chart files of this project
    public String getPrefix() {
        String prefix = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT prefix FROM " + TABLE_SETTINGS + " WHERE ID = 1", null);
            if (c.moveToFirst()) prefix = c.getString(0);
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        // A NULL prefix column gives an empty text, so callers can always build file names from
        // it.
        if (prefix == null) prefix = "";
        return prefix;
    }

    public ClassAppSettings getAppSettings() {
        // A missing row falls back to empty defaults. The app name default of createFirstSettings
        // is not used here.
        ClassAppSettings settings = getRow(TABLE_APP_SETTINGS, ClassAppSettings.class, 1);
        if (settings == null) settings = new ClassAppSettings(0, "", "", null, "");
        if (settings.projectName == null) settings.projectName = "";
        // The app image lives in the appImage blob of the settings table, because gson skips the
        // Bitmap field.
        settings.appImage = getSettingsImage("appImage");
        return settings;
    }

    public void updateAppSettings(ClassAppSettings settings) {
        // Two writes: row 1 of appSettings as JSON, then the blob. A null image clears the blob.
        updateRow(TABLE_APP_SETTINGS, 1, settings);
        ContentValues values = new ContentValues();
        values.put("appImage", getBitmapBytes(settings.appImage));
        updateSettings(values);
    }

    Bitmap getSettingsImage(String column) {
        Bitmap bmp = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT " + column + " FROM " + TABLE_SETTINGS + " WHERE ID = 1", null);
            if (c.moveToFirst()) bmp = PublicVoids.getImage(c.getBlob(0));
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return bmp;
    }

    public Bitmap getSplashImage() {
        // The splash image has no JSON row; it lives in its own blob column of the settings row.
        return getSettingsImage("splashImage");
    }

    public void updateSplashImage(Bitmap image) {
        ContentValues values = new ContentValues();
        values.put("splashImage", getBitmapBytes(image));
        updateSettings(values);
    }

    public int getOrientation() {
        // -2 is both the column default and the fallback when the row cannot be read.
        return getSettingsInt("orientation", -2);
    }

    public void updateOrientation(int orientation) {
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        updateSettings(values);
    }

    public int getScreenSizeDX() {
        return getSettingsInt("screenSizeDX", 0);
    }

    //==== returns the count of the updated rows
    public long updateScreenSize(int width, int height) {
        ContentValues values = new ContentValues();
        values.put("screenSizeDX", width);
        values.put("screenSizeDY", height);
        // 0 means that row 1 of the settings was not found.
        return updateSettings(values);
    }

    public int getGridSize() {
        // 20 matches the column default, so a missing row and a fresh row give the same grid.
        return getSettingsInt("gridSize", 20);
    }

    public void updateGridSize(int gridSize) {
        ContentValues values = new ContentValues();
        values.put("gridSize", gridSize);
        updateSettings(values);
    }

    public int getConnectionbarState() {
        return getSettingsInt("connectionbarState", 1);
    }

    public void updateConnectionBarState(int state) {
        ContentValues values = new ContentValues();
        values.put("connectionbarState", state);
        updateSettings(values);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Menu items   ------------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== 0 = visible. A menu item without a row is visible
    public int getMenuItemState(int menuID) {
        // Duplicate rows for one menuID give the first row the query returns.
        int state = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT visibleState FROM " + TABLE_MENU_ITEMS + " WHERE menuID = ?", new String[]{String.valueOf(menuID)});
            if (c.moveToFirst()) state = c.getInt(0);
        } catch (Exception e) {
            state = 0;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return state;
    }

    public void updateMenuItemState(int menuID, int visibleState) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("menuID", menuID);
            values.put("visibleState", visibleState);
            // Update first, and insert only when no row matched, so a menu item gets its row on
            // its first change.
            int rows = db.update(TABLE_MENU_ITEMS, values, "menuID = ?", new String[]{String.valueOf(menuID)});
            if (rows == 0) db.insert(TABLE_MENU_ITEMS, null, values);
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Lock options, more settings   -------------------------
    ////-----------------------------------------------------------------------------------------------

    public ClassLockOptions getLockOptions() {
        // Row 1 of lockOptions, or all-zero options when it is missing.
        ClassLockOptions options = getRow(TABLE_LOCK_OPTIONS, ClassLockOptions.class, 1);
        if (options == null) options = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        return options;
    }

    public void updateLockOptionAlarm(int state) {
        // Only this JSON key changes; the other lock options stay as stored.
        setRowFields(TABLE_LOCK_OPTIONS, 1, "disableAlarm", state);
    }

    public void updateLockOptionsHideServerSettings(int state) {
        setRowFields(TABLE_LOCK_OPTIONS, 1, "hideServers", state);
    }

    public void updateLockOptionsDisableServerDisconnect(int state) {
        setRowFields(TABLE_LOCK_OPTIONS, 1, "disableServerDisconnect", state);
    }

    public void updateServerLockOptions(int disableErrors, int hideEmulator) {
        // Both keys change in one read and write. The names must match the fields of
        // ClassLockOptions exactly, or gson ignores them on read.
        setRowFields(TABLE_LOCK_OPTIONS, 1, "disbleErrors", disableErrors, "hideEmulator", hideEmulator);
    }

    public ClassMoreSettings getMoreSettings() {
        ClassMoreSettings settings = getRow(TABLE_MORE_SETTINGS, ClassMoreSettings.class, 1);
        // Same defaults as createFirstSettings, used when row 1 is missing.
        if (settings == null) settings = new ClassMoreSettings(4, 4, 0, 32, 32);
        return settings;
    }

    public ClassUserSettings getUserSettings() {
        ClassUserSettings settings = getRow(TABLE_USER_SETTINGS, ClassUserSettings.class, 1);
        if (settings == null) settings = new ClassUserSettings(1, 0);
        return settings;
    }

    public void updateUserSettings(ClassUserSettings settings) {
        updateRow(TABLE_USER_SETTINGS, 1, settings);
    }

    public ClassAlarmSettings getAlarmSettings() {
        ClassAlarmSettings settings = getRow(TABLE_ALARM_SETTINGS, ClassAlarmSettings.class, 1);
        // Same defaults as createFirstSettings: alarms off, not muted, and 600000 ms at most.
        if (settings == null) settings = new ClassAlarmSettings(0, 0, 600000L);
        return settings;
    }

    public void updateAlarmSettings(ClassAlarmSettings settings) {
        updateRow(TABLE_ALARM_SETTINGS, 1, settings);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   ESP settings   ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public ActivityEspSettings.ClassEspSettings getEspSettings() {
        ActivityEspSettings.ClassEspSettings settings = getRow(TABLE_ESP_SETTINGS, ActivityEspSettings.ClassEspSettings.class, 1);
        if (settings == null) settings = new ActivityEspSettings.ClassEspSettings();
        // A stored row without a list gets an empty one, so callers can iterate without a null
        // check.
        if (settings.list == null) settings.list = new ArrayList<>();
        return settings;
    }

    public void updateEspSettingsItems(ArrayList<ActivityEspSettings.ClassEspSettingsItem> list) {
        // gson turns the list into a JSON tree, which replaces the stored list as a whole.
        setRowFields(TABLE_ESP_SETTINGS, 1, "list", list);
    }

    public void updateEspSettingsExtra(String ip, String port, String key, int allowUser) {
        // Four keys change in one read and write; port is stored as text, as passed.
        setRowFields(TABLE_ESP_SETTINGS, 1, "ip", ip, "port", port, "virtuinoKey", key, "allowUser", allowUser);
    }

    public void updateEspSettingsCreatetoInfo(String intro1) {
        setRowFields(TABLE_ESP_SETTINGS, 1, "intro1", intro1);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Device sensors   --------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== filter 1 returns the enabled sensors only
    public ArrayList<ClassDeviceSensor> getAllDeviceSensors(int filter) {
        ArrayList<ClassDeviceSensor> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // With filter 1 the disabled sensors are dropped in SQL; any other filter returns all
            // rows.
            if (filter == 1) c = db.rawQuery("SELECT type, enable, name FROM " + TABLE_DEVICE_SENSORS + " WHERE enable = 1", null);
            else c = db.rawQuery("SELECT type, enable, name FROM " + TABLE_DEVICE_SENSORS, null);
            if (c.moveToFirst()) {
                do {
                    list.add(new ClassDeviceSensor(c.getInt(0), c.getInt(1), c.getString(2)));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    public boolean isDeviceSensorEnable(int sensorType) {
        boolean state = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT enable FROM " + TABLE_DEVICE_SENSORS + " WHERE type = ?", new String[]{String.valueOf(sensorType)});
            // True only for enable 1. A sensor type without a row counts as disabled.
            if (c.moveToFirst()) state = (c.getInt(0) == 1);
        } catch (Exception e) {
            state = false;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return state;
    }

    public void updateDeviceSensorState(ClassDeviceSensor sensor) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("type", sensor.type);
            values.put("enable", sensor.enable);
            values.put("name", sensor.name);
            // Keyed by sensor type: the row is updated, or inserted when the type has none yet.
            int rows = db.update(TABLE_DEVICE_SENSORS, values, "type = ?", new String[]{String.valueOf(sensor.type)});
            if (rows == 0) db.insert(TABLE_DEVICE_SENSORS, null, values);
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Servers   ---------------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== only the settings of the server are stored. The extras are json
    ContentValues getServerValues(ClassServer server) {
        // Neither ID nor retentiveMemory is among these values, so updateServer leaves the R
        // memory as it is, and insertServer adds its default itself.
        ContentValues values = new ContentValues();
        values.put("type", server.type);
        values.put("name", server.name);
        values.put("ipAddress", server.ipAddress);
        values.put("portNumber", server.portNumber);
        values.put("refreshTime", server.refreshTime);
        values.put("status", server.status);
        values.put("connectionTimeOut", server.connectionTimeOut);
        values.put("serverCheckDisconnectPin", server.serverCheckDisconnectPin);
        values.put("serverCheckDisconnectCount", server.serverCheckDisconnectCount);
        values.put("serverConnectionPin", server.serverConnectionPin);
        values.put("serverConnectionValueConnect", server.serverConnectionValueConnect);
        values.put("serverConnectionValueDisconnect", server.serverConnectionValueDisconnect);
        values.put("allowUserMakeChanges", server.allowUserMakeChanges);
        values.put("serverIconsSetID", server.serverIconsSetID);
        // Each extra is turned into JSON text by its own class, and getServerFromCursor reads it
        // back with the matching parse method.
        values.put("mqttSettings", ClassMqttServerExtra.getMqttServerExtraFromAsJsonString(server.mqttSettings));
        values.put("thingSpeakSettings", ClassThingspeakServerExtra.getThingspeakServerExtraFromAsJsonString(server.thingSpeakSettings));
        values.put("modbusSettings", ModbusClassServerExtra.getModbusServerExtraFromAsJsonString(server.modbusSettings));
        values.put("virtuinoServerExtra", ClassVirtuinoServerExtra.getVirtuinoServerExtraFromAsJsonString(server.virtuinoServerExtra));
        values.put("mqttTopics", ClassMqttTopic.mqttVariableListToJsonString(server.mqttTopicsList));
        return values;
    }

    //==== the object class is selected by the server type
    ClassServer getServerFromCursor(Cursor c) {
        // Columns are found by name because the callers select with *.
        int type = c.getInt(c.getColumnIndex("type"));
        ClassServer server;
        // The stored type picks the subclass; any type not listed gets ClassServerVirtuino.
        switch (type) {
            case ActivityServers.SERVER_EMULATOR:
                server = new ClassServerEmulator();
                break;
            case ActivityServers.SERVER_THINGSPEAK:
                server = new ClassServerThingspeak();
                break;
            case ActivityServers.SERVER_UBIDOTS:
                server = new ClassServerUbidots();
                break;
            case ActivityServers.SERVER_MQTT:
                server = new ClassServerMqtt();
                break;
            case ActivityServers.SERVER_MODBUS:
                // ClassServerModbus has only the connecting constructor. The stored settings are enough here
                server = new ClassServer();
                break;
            default:
                server = new ClassServerVirtuino();
        }
        server.ID = c.getInt(c.getColumnIndex("ID"));
        server.type = type;
        server.name = c.getString(c.getColumnIndex("name"));
        server.ipAddress = c.getString(c.getColumnIndex("ipAddress"));
        server.portNumber = c.getInt(c.getColumnIndex("portNumber"));
        server.refreshTime = c.getLong(c.getColumnIndex("refreshTime"));
        server.status = c.getInt(c.getColumnIndex("status"));
        server.connectionTimeOut = c.getLong(c.getColumnIndex("connectionTimeOut"));
        server.serverCheckDisconnectPin = c.getInt(c.getColumnIndex("serverCheckDisconnectPin"));
        server.serverCheckDisconnectCount = c.getLong(c.getColumnIndex("serverCheckDisconnectCount"));
        server.serverConnectionPin = c.getInt(c.getColumnIndex("serverConnectionPin"));
        server.serverConnectionValueConnect = c.getDouble(c.getColumnIndex("serverConnectionValueConnect"));
        server.serverConnectionValueDisconnect = c.getDouble(c.getColumnIndex("serverConnectionValueDisconnect"));
        server.allowUserMakeChanges = c.getInt(c.getColumnIndex("allowUserMakeChanges"));
        server.serverIconsSetID = c.getInt(c.getColumnIndex("serverIconsSetID"));
        String s = c.getString(c.getColumnIndex("mqttSettings"));
        // An empty or NULL extra column keeps the field as the new object set it.
        if (s != null && s.length() > 0) server.mqttSettings = ClassMqttServerExtra.getMqttServerExtraFromJsonString(s);
        s = c.getString(c.getColumnIndex("thingSpeakSettings"));
        if (s != null && s.length() > 0) server.thingSpeakSettings = ClassThingspeakServerExtra.getThingspeakServerExtraFromJsonString(s);
        s = c.getString(c.getColumnIndex("modbusSettings"));
        if (s != null && s.length() > 0) server.modbusSettings = ModbusClassServerExtra.getModbusServerExtraFromJsonString(s);
        s = c.getString(c.getColumnIndex("virtuinoServerExtra"));
        if (s != null && s.length() > 0) server.virtuinoServerExtra = ClassVirtuinoServerExtra.getVirtuinoServerExtraFromJsonString(s);
        s = c.getString(c.getColumnIndex("mqttTopics"));
        if (s != null && s.length() > 0) server.mqttTopicsList = ClassMqttTopic.jsonStringToMqttVariableList(s);
        return server;
    }

    //==== typeFilter 0=all, 1=cloud servers, 2=all except modbus, 3=modbus only. The emulator (ID 1) is first
    public ArrayList<ClassServer> getAllServers(int typeFilter) {
        ArrayList<ClassServer> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + TABLE_SERVERS + " ORDER BY ID", null);
            if (c.moveToFirst()) {
                do {
                    int type = c.getInt(c.getColumnIndex("type"));
                    boolean add = true;
                    // Filter 1 keeps ThingSpeak, Ubidots and MQTT, 2 drops Modbus, 3 keeps only
                    // Modbus, and any other value keeps all servers.
                    if (typeFilter == 1) add = (type == ActivityServers.SERVER_THINGSPEAK || type == ActivityServers.SERVER_UBIDOTS || type == ActivityServers.SERVER_MQTT);
                    else if (typeFilter == 2) add = (type != ActivityServers.SERVER_MODBUS);
                    else if (typeFilter == 3) add = (type == ActivityServers.SERVER_MODBUS);
                    if (add) list.add(getServerFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    //==== returns null for an unknown ID
    public ClassServer getOneServer(int serverID) {
        ClassServer server = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + TABLE_SERVERS + " WHERE ID = ?", new String[]{String.valueOf(serverID)});
            // ID is the key, so at most one row is read.
            if (c.moveToFirst()) server = getServerFromCursor(c);
        } catch (Exception e) {
            server = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return server;
    }

    //==== inserts the server and its M memory rows. Returns the server ID
    public long insertServer(ClassServer server, ArrayList<Class_M_memory_info> startValues) {
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = getServerValues(server);
            // A new server starts with the default R memory.
            values.put("retentiveMemory", ClassServer.retentiveMemoryJsonString(null));
            id = db.insert(TABLE_SERVERS, null, values);
            // The M memory rows are made with the new server ID, and a null startValues makes the
            // default rows.
            if (id > 0) insertServerMemoryRows(db, (int) id, startValues);
        } catch (Exception e) {
            id = -1;
        }
        db.close();
        return id;
    }

    public void updateServer(ClassServer server) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The row is selected by server.ID, and the R memory column is not touched.
            db.update(TABLE_SERVERS, getServerValues(server), "ID = ?", new String[]{String.valueOf(server.ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    public void deleteServer(int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_SERVERS, "ID = ?", new String[]{String.valueOf(ID)});
            // The M memory rows of the server are deleted too. Widget references to the server are
            // not changed here; the clear…ServerID methods further down set such references to -1.
            db.delete(TABLE_SERVER_M_MEMORY, "serverID = ?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    //==== -1 for an unknown server
    public int getServerType(int serverID) {
        // Also -1 when the query fails.
        int type = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT type FROM " + TABLE_SERVERS + " WHERE ID = ?", new String[]{String.valueOf(serverID)});
            if (c.moveToFirst()) type = c.getInt(0);
        } catch (Exception e) {
            type = -1;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return type;
    }

    //==== the servers that have a connection pin
    public ArrayList<ClassServerConnectionPinData> getAllServersConnectionPinData() {
        ArrayList<ClassServerConnectionPinData> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // Only servers with a connection pin of 0 or more; -1 means none.
            c = db.rawQuery("SELECT ID, serverConnectionPin, serverConnectionValueConnect, serverConnectionValueDisconnect FROM " + TABLE_SERVERS + " WHERE serverConnectionPin >= 0", null);
            if (c.moveToFirst()) {
                do {
                    list.add(new ClassServerConnectionPinData(c.getInt(0), c.getInt(1), c.getDouble(2), c.getDouble(3)));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    public ArrayList<ModbusClassUnit> getModbusServerUnitList(int serverID) {
        ClassServer server = getOneServer(serverID);
        // An unknown server, or one without Modbus settings, gives a new empty list.
        if (server == null || server.modbusSettings == null) return new ArrayList<>();
        // The list belongs to a freshly read server object, so changing it changes nothing stored.
        return server.modbusSettings.unitList;
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Server memory   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== one row for each M memory index. A null list makes the 256 default rows
    void insertServerMemoryRows(SQLiteDatabase db, int serverID, ArrayList<Class_M_memory_info> list) {
        if (list == null) {
            // One entry for each memory index from 0 to ClassServer.internalMemorySize minus 1.
            list = new ArrayList<>();
            for (int i = 0; i < ClassServer.internalMemorySize; i++) list.add(new Class_M_memory_info(i));
        }
        for (int i = 0; i < list.size(); i++) {
            Class_M_memory_info item = list.get(i);
            ContentValues values = new ContentValues();
            values.put("serverID", serverID);
            values.put("memoryIndex", item.memoryIndex);
            // The whole entry is stored as JSON, and memoryIndex also as a column for ordering.
            values.put("data", gson.toJson(item));
            long id = db.insert(TABLE_SERVER_M_MEMORY, null, values);
            // The caller's items get their new row IDs; a failed insert gives -1.
            item.ID = (int) id;
        }
    }

    //==== the list is in memoryIndex order, so the index of an item is its memory index
    public ArrayList<Class_M_memory_info> getServer_M_memory(int serverID) {
        ArrayList<Class_M_memory_info> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT ID, data FROM " + TABLE_SERVER_M_MEMORY + " WHERE serverID = ? ORDER BY memoryIndex", new String[]{String.valueOf(serverID)});
            if (c.moveToFirst()) {
                do {
                    Class_M_memory_info item = gson.fromJson(c.getString(1), Class_M_memory_info.class);
                    // The row ID replaces the ID in the JSON, as in getRows.
                    item.ID = c.getInt(0);
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    //==== the start values of the M memory. ID_ is the row ID, so a retentive value can be stored back
    public ClassValueUnit[] getServer_M_memoryStart(int serverID) {
        // One slot for each memory index. Entries are placed by memoryIndex, not by their list
        // position.
        ClassValueUnit[] units = new ClassValueUnit[ClassServer.internalMemorySize];
        ArrayList<Class_M_memory_info> list = getServer_M_memory(serverID);
        for (int i = 0; i < list.size(); i++) {
            Class_M_memory_info info = list.get(i);
            // An index outside 0 to internalMemorySize minus 1 is skipped instead of overflowing
            // the array.
            if (info.memoryIndex < 0 || info.memoryIndex >= units.length) continue;
            ClassValueUnit unit = new ClassValueUnit();
            unit.ID_ = info.ID;
            unit.memoryIndex = info.memoryIndex;
            unit.retentive = info.retentive;
            if (info.type == 0) {
                unit.value = info.value;
                // A value of 0 leaves text as a new ClassValueUnit has it; other values get their
                // text form.
                if (unit.value != 0) unit.text = ActivityMain.doubleToString(unit.value);
            } else {
                unit.text = info.text;
                // A text entry keeps its text and gets a fixed value in place of the stored
                // number.
                unit.value = 1.65656 / 1E10;
            }
            units[info.memoryIndex] = unit;
        }
        // Indexes without a row get an empty unit, so no slot is null.
        for (int i = 0; i < units.length; i++)
            if (units[i] == null) units[i] = new ClassValueUnit();
        return units;
    }

    public void updateServer_M_memory(Class_M_memory_info item) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("memoryIndex", item.memoryIndex);
            values.put("data", gson.toJson(item));
            // Found by row ID; the serverID column stays as it was.
            db.update(TABLE_SERVER_M_MEMORY, values, "ID = ?", new String[]{String.valueOf(item.ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    public void updateServer_M_memoryList(ArrayList<Class_M_memory_info> list) {
        // Each item opens and closes the database on its own.
        for (int i = 0; i < list.size(); i++) updateServer_M_memory(list.get(i));
    }

    //==== stores a retentive M value. rowID is the ID_ of the value unit
    public void updateServer_M_memory_part(int rowID, double value, String text) {
        // Only the two keys change, so the other fields of the entry, such as retentive, stay as
        // stored.
        setRowFields(TABLE_SERVER_M_MEMORY, rowID, "value", value, "text", text);
    }

    //==== the R memory of a server, 256 units
    public ClassValueUnit[] getServerRetentiveMemory(int serverID) {
        String s = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT retentiveMemory FROM " + TABLE_SERVERS + " WHERE ID = ?", new String[]{String.valueOf(serverID)});
            if (c.moveToFirst()) s = c.getString(0);
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        // A NULL or empty column, or an unknown server, gives the default R memory.
        if (s == null || s.length() == 0) s = ClassServer.retentiveMemoryJsonString(null);
        return ClassServer.jsonStringToValueUnitList(s);
    }

    public void updateServerRetentiveMemory(int serverID, ClassValueUnit[] units) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The whole R memory is rewritten as one JSON text.
            values.put("retentiveMemory", ClassServer.retentiveMemoryJsonString(units));
            db.update(TABLE_SERVERS, values, "ID = ?", new String[]{String.valueOf(serverID)});
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Panels   ----------------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== in panel order. The index of a panel in the list is the index of its layout
    public ArrayList<ClassPanel> getAllPanels() {
        ArrayList<ClassPanel> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // Ordered by viewOrder, then ID. The bitmap and viewOrder are read from their columns,
            // because the JSON cannot carry the bitmap and panelOrder is kept in the column.
            c = db.rawQuery("SELECT ID, data, image, viewOrder FROM " + TABLE_PANELS + " ORDER BY viewOrder, ID", null);
            if (c.moveToFirst()) {
                do {
                    ClassPanel panel = gson.fromJson(c.getString(1), ClassPanel.class);
                    // Column values take precedence over the JSON for ID, the bitmap and
                    // panelOrder.
                    panel.ID = c.getInt(0);
                    panel.image = PublicVoids.getImage(c.getBlob(2));
                    panel.panelOrder = c.getInt(3);
                    list.add(panel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    ContentValues getPanelValues(ClassPanel panel) {
        // getRowValues fills viewOrder from a viewOrder field if the panel has one, and panelOrder
        // then replaces it, so the column always follows panelOrder.
        ContentValues values = getRowValues(panel);
        values.put("viewOrder", panel.panelOrder);
        // The bitmap goes into the image column; null writes NULL.
        values.put("image", getBitmapBytes(panel.image));
        return values;
    }

    public long insertPanel(ClassPanel panel) {
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The new panel gets an AUTOINCREMENT ID, since the values carry no ID column. -1 on
            // failure.
            id = db.insert(TABLE_PANELS, null, getPanelValues(panel));
        } catch (Exception e) {
            id = -1;
        }
        db.close();
        return id;
    }

    public void updatePanel(ClassPanel panel) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.update(TABLE_PANELS, getPanelValues(panel), "ID = ?", new String[]{String.valueOf(panel.ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    public void deletePanel(int ID) {
        // Only the panel row is deleted; widgets with this panelID stay in their tables.
        deleteRow(TABLE_PANELS, ID);
    }

    //==== the position of each panel in the list is its new order
    public void updatePanelsOrder(ArrayList<ClassPanel> panels) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < panels.size(); i++) {
                // The objects get the same order, so the caller's list matches the database
                // without a reload; for example, the first panel in the list gets 0. Only the
                // viewOrder column changes, not the JSON.
                panels.get(i).panelOrder = i;
                ContentValues values = new ContentValues();
                values.put("viewOrder", i);
                db.update(TABLE_PANELS, values, "ID = ?", new String[]{String.valueOf(panels.get(i).ID)});
            }
        } catch (Exception e) {
        }
        db.close();
    }

    public ClassPanelPinSettings getPanelPinSettings() {
        ClassPanelPinSettings settings = getRow(TABLE_PANEL_PIN_SETTINGS, ClassPanelPinSettings.class, 1);
        // Same defaults as createFirstSettings, used when row 1 is missing.
        if (settings == null) settings = new ClassPanelPinSettings(1, -1, 0, 0, 0);
        return settings;
    }

    public void updatePanelsPinSettings(ClassPanelPinSettings settings) {
        updateRow(TABLE_PANEL_PIN_SETTINGS, 1, settings);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Bitmaps of widgets   ----------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== returns the count of the updated rows
    public long updateBitmap(int bitmapID, Bitmap bitmap) {
        long rows = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("image", getBitmapBytes(bitmap));
            // Only an existing row changes. An unknown bitmapID gives 0 and nothing is inserted.
            rows = db.update(TABLE_BITMAPS, values, "ID = ?", new String[]{String.valueOf(bitmapID)});
        } catch (Exception e) {
            rows = 0;
        }
        db.close();
        return rows;
    }

    static Drawable getResizedDrawable(Bitmap bmp, int DX, int DY) {
        if (bmp == null) return null;
        try {
            // createScaledBitmap throws for a width or height of 0 or less, which becomes null
            // here. The true flag filters the scaled pixels.
            return new BitmapDrawable(ActivityMain.appContext.getResources(), Bitmap.createScaledBitmap(bmp, DX, DY, true));
        } catch (Exception e) {
            return null;
        }
    }

    public Drawable getBitmapDrawableResized(int bitmapID, int DX, int DY) {
        // Reads the stored PNG and scales it to DX by DY; a missing bitmap gives null.
        return getResizedDrawable(getBitmap(bitmapID), DX, DY);
    }

    //==== the images of a custom button: off, on, push, disabled
    public ArrayList<Bitmap> getButtonImages(int imagesID) {
        // Button and led images come from the same image set table, in the order insertImageSet
        // stored them.
        return getImageSet(imagesID);
    }

    //==== the images of a custom led: off, on, push, disabled and the animation images
    public ArrayList<Bitmap> getLedImages(int imagesID) {
        return getImageSet(imagesID);
    }

    //==== one image of a custom image set
    Bitmap getImageSetItem(int imagesID, int index) {
        Bitmap bmp = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // index is the imageOrder; for example, 2 picks the third image given to
            // insertImageSet.
            c = db.rawQuery("SELECT image FROM " + TABLE_IMAGE_SETS + " WHERE imagesID = ? AND imageOrder = ?", new String[]{String.valueOf(imagesID), String.valueOf(index)});
            if (c.moveToFirst()) bmp = PublicVoids.getImage(c.getBlob(0));
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return bmp;
    }

    public Drawable getButtonDrawableResized(int imagesID, int DX, int DY, int imageState) {
        // imageState picks the image by its position in the set; an index past the end gives null.
        return getResizedDrawable(getImageSetItem(imagesID, imageState), DX, DY);
    }

    public Drawable getOneLedImageResized(int imagesID, int imageState, int DX, int DY) {
        return getResizedDrawable(getImageSetItem(imagesID, imageState), DX, DY);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Frames   ----------------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertFrame(ClassComponentFrame io) {
        return insertRow(TABLE_FRAME, io);
    }

    public void updateFrame(ClassComponentFrame io) {
        // Rewrites the whole JSON of the frame row named by io.ID.
        updateRow(TABLE_FRAME, io.ID, io);
    }

    public void deleteFrame(int ID) {
        deleteRow(TABLE_FRAME, ID);
    }

    public ArrayList<ClassComponentFrame> getAllFrames(int panelID) {
        // panelID 0 returns the frames of every panel.
        return getRows(TABLE_FRAME, ClassComponentFrame.class, panelID);
    }

    public void updateFramePosition(int ID, double x, double y) {
        // x and y keep a whole-number form when they had one, as getJsonValue decides.
        setRowFields(TABLE_FRAME, ID, "x", x, "y", y);
    }

    public void updateFrame_viewOrder(int ID, int viewOrder) {
        // viewOrder is written to both the JSON and the column, so the next getAllFrames returns
        // the new order.
        setRowFields(TABLE_FRAME, ID, "viewOrder", viewOrder);
    }

    public void resizeFrames(double percent, int panelID) {
        // Frames keep their size in width and height, not in sizeX and sizeY like most widgets.
        resizeRows(TABLE_FRAME, percent, panelID, "width", "height");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Images   ----------------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the two bitmaps of the image are rows of the bitmaps table (defaultImageID, userImageID).
    //==== A panel file gets its own copy of them from the project
    public long insertImage(ClassComponentImage io) {
        // A project database stores the object as it is, with the bitmap IDs it already holds.
        if (!isPanelFile) return insertRow(TABLE_IMAGE, io);
        // The clone receives the new IDs, so the caller's image still points at the project's
        // bitmaps.
        io = copyForPanelFile(io);
        // Bitmaps are read from the project database and written into this panel file, so the file
        // carries its own copies under its own IDs.
        ClassDatabase projectDB = new ClassDatabase(context);
        io.defaultImageID = insertBitmap(projectDB.getBitmap(io.defaultImageID));
        io.userImageID = insertBitmap(projectDB.getBitmap(io.userImageID));
        // The returned ID is the image's row in the panel file.
        return insertRow(TABLE_IMAGE, io);
    }

    public void updateImage(ClassComponentImage io) {
        updateRow(TABLE_IMAGE, io.ID, io);
    }

    public void deleteImage(int ID, int defaultImageID, int userImageID) {
        // The two bitmap rows go with it; IDs of 0 or less delete nothing.
        deleteRow(TABLE_IMAGE, ID);
        deleteBitmap(defaultImageID);
        deleteBitmap(userImageID);
    }

    //==== loadImages on a panel file copies the bitmaps of the images to the project, so the images can be inserted there
    public ArrayList<ClassComponentImage> getAllImages(int panelID, boolean loadImages) {
        // In a project the images are returned with the bitmap IDs they were stored with.
        ArrayList<ClassComponentImage> list = getRows(TABLE_IMAGE, ClassComponentImage.class, panelID);
        if (loadImages && isPanelFile) {
            ClassDatabase projectDB = new ClassDatabase(context);
            for (int i = 0; i < list.size(); i++) {
                ClassComponentImage io = list.get(i);
                // Each bitmap is copied from the panel file into the project, and the object gets
                // the project's new ID. The panel file itself is not changed.
                io.defaultImageID = projectDB.insertBitmap(getBitmap(io.defaultImageID));
                io.userImageID = projectDB.insertBitmap(getBitmap(io.userImageID));
            }
        }
        return list;
    }

    public void updateImagePosition(int ID, double x, double y) {
        setRowFields(TABLE_IMAGE, ID, "x", x, "y", y);
    }

    public void updateImage_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_IMAGE, ID, "viewOrder", viewOrder);
    }

    public void updateImageUserImageState(int ID, int state) {
        // Only userImageState changes; the bitmaps stay.
        setRowFields(TABLE_IMAGE, ID, "userImageState", state);
    }

    public void resizeImages(double percent, int panelID) {
        // Images are scaled by width and height.
        resizeRows(TABLE_IMAGE, percent, panelID, "width", "height");
    }



    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Part 2 tables   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public static final String TABLE_PASSWORDS = "passwords";
    public static final String TABLE_PEOPLE = "people";
    public static final String TABLE_SMS = "sms";
    public static final String TABLE_EMAIL = "emailItems";
    public static final String TABLE_EMAIL_USERS = "emailUsers";
    public static final String TABLE_EMAIL_MESSAGES = "emailMessages";
    public static final String TABLE_EMAIL_ACCOUNT = "emailAccount";
    public static final String TABLE_TWITTER_USERS = "twitterUsers";
    public static final String TABLE_TWITTER_ACCOUNT = "twitterAccount";
    public static final String TABLE_MESSAGE_STATES = "messageStates";
    public static final String TABLE_SOUNDS = "sounds";
    public static final String TABLE_ALARM_VIEW = "alarmViews";
    public static final String TABLE_TEXT = "texts";
    public static final String TABLE_TEXT_VIRTUAL = "textsVirtual";
    public static final String TABLE_TEXT_VALUE_DISPLAY = "textValueDisplays";

    /**
     * Makes the part 2 tables and seeds some of them. Unlike createFirstSettings, this also runs
     * for a panel file.
     */
    void createTablesP2(SQLiteDatabase db) {
        createTable(db, TABLE_PASSWORDS);
        createTable(db, TABLE_PEOPLE);
        createTable(db, TABLE_SMS);
        createTable(db, TABLE_EMAIL);
        createTable(db, TABLE_EMAIL_USERS);
        createTable(db, TABLE_EMAIL_MESSAGES);
        createTable(db, TABLE_EMAIL_ACCOUNT);
        createTable(db, TABLE_TWITTER_USERS);
        createTable(db, TABLE_TWITTER_ACCOUNT);
        // One row with ID 1 holds every message switch as a column, and 1 means on.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_STATES + " (ID INTEGER PRIMARY KEY, smsSendState INTEGER DEFAULT 0, callsSendState INTEGER DEFAULT 0, emailSendState INTEGER DEFAULT 0, twitterSendState INTEGER DEFAULT 0, twitterReceiveState INTEGER DEFAULT 0)");
        // Sounds keep their bytes in a blob next to a text description.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SOUNDS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, sound BLOB)");
        createTable(db, TABLE_ALARM_VIEW);
        createTable(db, TABLE_TEXT);
        createTable(db, TABLE_TEXT_VIRTUAL);
        createTable(db, TABLE_TEXT_VALUE_DISPLAY);

        //---- a new passwords table gets the rows of levels 1 to 4
        if (getRowsCount(db, TABLE_PASSWORDS) == 0) {
            // Seeding only an empty table keeps repeated table creation from adding duplicate
            // levels; a table with any rows is left as it is.
            for (int level = 1; level <= 4; level++) {
                // Levels 1 to 4 each get an empty password row.
                db.insert(TABLE_PASSWORDS, null, getRowValues(new ClassPassword(0, "", level, 0, 0)));
            }
        }
        //---- the single rows of the accounts and the message switches
        if (getRowsCount(db, TABLE_EMAIL_ACCOUNT) == 0) db.insert(TABLE_EMAIL_ACCOUNT, null, getRowValues(new ClassEmailUserSettings("", "", "")));
        if (getRowsCount(db, TABLE_TWITTER_ACCOUNT) == 0) db.insert(TABLE_TWITTER_ACCOUNT, null, getRowValues(new ClassTwitterSettings("", "", "", "")));
        if (getRowsCount(db, TABLE_MESSAGE_STATES) == 0) {
            ContentValues values = new ContentValues();
            values.put("ID", 1);
            db.insert(TABLE_MESSAGE_STATES, null, values);
        }
    }

    int getRowsCount(SQLiteDatabase db, String table) {
        int count = 0;
        // Uses the caller's open database, because it runs during table creation.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        if (c.moveToFirst()) count = c.getInt(0);
        c.close();
        return count;
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    passwords     ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public ArrayList<ClassPassword> getAllPasswords(boolean editMode) {
        // All password rows of every level, in viewOrder and ID order.
        return getRows(TABLE_PASSWORDS, ClassPassword.class, 0);
    }

    //==== a missing level gets a new empty row
    public ClassPassword getPasswordByLevel(int level) {
        ArrayList<ClassPassword> list = getRows(TABLE_PASSWORDS, ClassPassword.class, 0);
        // The first row with the level is returned.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).level == level) return list.get(i);
        }
        ClassPassword ps = new ClassPassword(0, "", level, 0, 0);
        // A missing level is inserted and returned with its new ID, or -1 if the insert failed.
        ps.ID = (int) insertRow(TABLE_PASSWORDS, ps);
        return ps;
    }

    public void updatePassword(ClassPassword password) {
        updateRow(TABLE_PASSWORDS, password.ID, password);
    }

    //==== level 100 is the project password of the app settings
    public boolean isPasswordCorrect(String password, int level) {
        if (level == 100) return ActivityMain.loadAppPassword(context).equals(password);
        ArrayList<ClassPassword> list = getRows(TABLE_PASSWORDS, ClassPassword.class, 0);
        for (int i = 0; i < list.size(); i++) {
            // The first row of the level decides. A level without a row never matches, so the
            // result is false.
            if (list.get(i).level == level) return list.get(i).password.equals(password);
        }
        return false;
    }

    public boolean isPasswordEmpty(int level) {
        ArrayList<ClassPassword> list = getRows(TABLE_PASSWORDS, ClassPassword.class, 0);
        for (int i = 0; i < list.size(); i++) {
            // A level without a row counts as empty.
            if (list.get(i).level == level) return list.get(i).password.length() == 0;
        }
        return true;
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      people      ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public ArrayList<ClassPeople> getAllPeople(int filter) {
        return getRows(TABLE_PEOPLE, ClassPeople.class, 0);
    }

    public ClassPeople getOnePeople(int ID) {
        return getRow(TABLE_PEOPLE, ClassPeople.class, ID);
    }

    public long insertPeople(ClassPeople people) {
        return insertRow(TABLE_PEOPLE, people);
    }

    public void updatePeople(ClassPeople people) {
        updateRow(TABLE_PEOPLE, people.ID, people);
    }

    public void deletePeople(int ID) {
        deleteRow(TABLE_PEOPLE, ID);
    }

    //==== mode 0: the numbers that receive sms, mode 2: the numbers that receive calls
    public ArrayList<String> getAllPhoneNumbers(int mode) {
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<ClassPeople> list = getAllPeople(-1);
        for (int i = 0; i < list.size(); i++) {
            ClassPeople people = list.get(i);
            // Mode 0 needs receive 1, mode 2 needs receiveCalls 1, and any other mode returns
            // every number.
            if (mode == 0 && people.receive != 1) continue;
            if (mode == 2 && people.receiveCalls != 1) continue;
            numbers.add(people.number);
        }
        return numbers;
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   sms history    ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== ioID=-1 returns all the items
    public ArrayList<ClassSMS> getAllSMS_items(int ioID) {
        // Filtered in memory by ioID after all rows are read.
        ArrayList<ClassSMS> list = getRows(TABLE_SMS, ClassSMS.class, 0);
        if (ioID == -1) return list;
        ArrayList<ClassSMS> ioList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ioID == ioID) ioList.add(list.get(i));
        }
        return ioList;
    }

    public long insertSMS_item(ClassSMS sms) {
        return insertRow(TABLE_SMS, sms);
    }

    public void deleteSMS_item(int ID) {
        deleteRow(TABLE_SMS, ID);
    }

    public void deleteAllSMS_items() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // A null where clause deletes every row.
            db.delete(TABLE_SMS, null, null);
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////----------------------------  sms, calls, email, twitter switches  ----------------------------
    ////-----------------------------------------------------------------------------------------------

    int getMessageState(String column) {
        int state = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT " + column + " FROM " + TABLE_MESSAGE_STATES + " WHERE ID = 1", null);
            // 0 when the row or column is missing, so a switch is off by default.
            if (c.moveToFirst()) state = c.getInt(0);
        } catch (Exception e) {
            state = 0;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return state;
    }

    void updateMessageState(String column, int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, state);
        try {
            // Only row 1 is changed; if it is missing, nothing is written.
            db.update(TABLE_MESSAGE_STATES, values, "ID = 1", null);
        } catch (Exception e) {
        }
        db.close();
    }

    public boolean getSmsSendState() {
        return getMessageState("smsSendState") == 1;
    }

    public void updateSmsSendState(int state) {
        updateMessageState("smsSendState", state);
    }

    public boolean getCallsSendState() {
        return getMessageState("callsSendState") == 1;
    }

    public void updateCallsSendState(int state) {
        updateMessageState("callsSendState", state);
    }

    public boolean getEmailGeneralSendState() {
        return getMessageState("emailSendState") == 1;
    }

    public void updateEmailGeneralSendState(boolean state) {
        // The boolean is stored as 1 or 0, like the other switches.
        if (state) updateMessageState("emailSendState", 1);
        else updateMessageState("emailSendState", 0);
    }

    public boolean getTwitterSendState() {
        return getMessageState("twitterSendState") == 1;
    }

    public void updateTwitterSendState(int state) {
        updateMessageState("twitterSendState", state);
    }

    public boolean getTwitterReceiveState() {
        return getMessageState("twitterReceiveState") == 1;
    }

    public void updateTwitterReceiveState(int state) {
        updateMessageState("twitterReceiveState", state);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      email       ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the alarm email items
    public ArrayList<ClassEmail> getAllEmail(int filter) {
        // All alarm email items, in viewOrder and ID order.
        return getRows(TABLE_EMAIL, ClassEmail.class, 0);
    }

    public void updateEmail(ClassEmail email) {
        updateRow(TABLE_EMAIL, email.ID, email);
    }

    public ArrayList<ClassEmailUser> getAllEmailUsers(int filter) {
        return getRows(TABLE_EMAIL_USERS, ClassEmailUser.class, 0);
    }

    public ClassEmailUser getOneEmailUser(int ID) {
        return getRow(TABLE_EMAIL_USERS, ClassEmailUser.class, ID);
    }

    public long insertEmailUser(ClassEmailUser user) {
        return insertRow(TABLE_EMAIL_USERS, user);
    }

    public void updateEmailuser(ClassEmailUser user) {
        updateRow(TABLE_EMAIL_USERS, user.ID, user);
    }

    public void deleteEmailUser(int ID) {
        deleteRow(TABLE_EMAIL_USERS, ID);
    }

    //==== mode 0: the addresses of the users that receive emails
    public ArrayList<String> getAllEmails(int mode) {
        ArrayList<String> emails = new ArrayList<>();
        ArrayList<ClassEmailUser> list = getAllEmailUsers(-1);
        for (int i = 0; i < list.size(); i++) {
            // Only users with receive 1 give their address.
            if (list.get(i).receive != 1) continue;
            emails.add(list.get(i).email);
        }
        return emails;
    }

    public ArrayList<ClassEmailInfo> getAllEmailMessages(int filter) {
        return getRows(TABLE_EMAIL_MESSAGES, ClassEmailInfo.class, 0);
    }

    public long insertEmailMessage(ClassEmailInfo info) {
        return insertRow(TABLE_EMAIL_MESSAGES, info);
    }

    public void deleteEmailMessage(int ID) {
        deleteRow(TABLE_EMAIL_MESSAGES, ID);
    }

    public void deleteAllEmailMessages() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_EMAIL_MESSAGES, null, null);
        } catch (Exception e) {
        }
        db.close();
    }

    //==== the email account is the row 1
    public ClassEmailUserSettings getEmailUserSettings() {
        ClassEmailUserSettings settings = getRow(TABLE_EMAIL_ACCOUNT, ClassEmailUserSettings.class, 1);
        // When row 1 is missing, empty settings are returned but not stored.
        if (settings == null) settings = new ClassEmailUserSettings("", "", "");
        return settings;
    }

    public void updateEmailUserSettings(ClassEmailUserSettings settings) {
        updateRow(TABLE_EMAIL_ACCOUNT, 1, settings);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------     twitter      ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== mode -1: all the users, mode 0: the users that receive messages
    public ArrayList<ClassTwitterUser> getAllTwitterUsers(int mode) {
        ArrayList<ClassTwitterUser> list = getRows(TABLE_TWITTER_USERS, ClassTwitterUser.class, 0);
        // Any mode other than 0 returns every user.
        if (mode != 0) return list;
        ArrayList<ClassTwitterUser> receivers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).receive == 1) receivers.add(list.get(i));
        }
        return receivers;
    }

    public ClassTwitterUser getOneTwitterUser(int ID) {
        return getRow(TABLE_TWITTER_USERS, ClassTwitterUser.class, ID);
    }

    public long insertTwitterUser(ClassTwitterUser user) {
        return insertRow(TABLE_TWITTER_USERS, user);
    }

    public void updateTwitteruser(ClassTwitterUser user) {
        updateRow(TABLE_TWITTER_USERS, user.ID, user);
    }

    public void deleteTwitterUser(int ID) {
        deleteRow(TABLE_TWITTER_USERS, ID);
    }

    //==== the twitter account is the row 1
    public ClassTwitterSettings getTwitterSettings() {
        ClassTwitterSettings settings = getRow(TABLE_TWITTER_ACCOUNT, ClassTwitterSettings.class, 1);
        if (settings == null) settings = new ClassTwitterSettings("", "", "", "");
        return settings;
    }

    public void updateTwitterSettings(ClassTwitterSettings settings) {
        updateRow(TABLE_TWITTER_ACCOUNT, 1, settings);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      sounds      ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the list has no sound bytes. getSound loads them
    public ArrayList<ClassSound> getAllSounds() {
        ArrayList<ClassSound> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT ID, description FROM " + TABLE_SOUNDS + " ORDER BY ID", null);
            if (c.moveToFirst()) {
                do {
                    // The sound blob is left null; getSound reads it by ID.
                    list.add(new ClassSound(c.getInt(0), c.getString(1), null));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return list;
    }

    public ClassSound getSound(int soundID) {
        ClassSound sound = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT ID, description, sound FROM " + TABLE_SOUNDS + " WHERE ID = ?", new String[]{String.valueOf(soundID)});
            // An unknown ID gives null.
            if (c.moveToFirst()) sound = new ClassSound(c.getInt(0), c.getString(1), c.getBlob(2));
        } catch (Exception e) {
            sound = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return sound;
    }

    public long insertSound(ClassSound sound) {
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("description", sound.description);
        // The bytes go into the blob column as they are.
        values.put("sound", sound.soundBytesArray);
        try {
            id = db.insert(TABLE_SOUNDS, null, values);
        } catch (Exception e) {
            id = -1;
        }
        db.close();
        return id;
    }

    public void deleteSound(int ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_SOUNDS, "ID = ?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    alarm view    ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertAlarmView(ClassComponentAlarmView io) {
        return insertRow(TABLE_ALARM_VIEW, io);
    }

    public void updateAlarmView(ClassComponentAlarmView io) {
        updateRow(TABLE_ALARM_VIEW, io.ID, io);
    }

    public void deleteAlarmView(int ID) {
        deleteRow(TABLE_ALARM_VIEW, ID);
    }

    public ArrayList<ClassComponentAlarmView> getAllAlarmViews(int panelID) {
        return getRows(TABLE_ALARM_VIEW, ClassComponentAlarmView.class, panelID);
    }

    public void updateAlarmViewPosition(int ID, double x, double y) {
        setRowFields(TABLE_ALARM_VIEW, ID, "x", x, "y", y);
    }

    public void updateAlarmView_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_ALARM_VIEW, ID, "viewOrder", viewOrder);
    }

    public void resizeAlarmView(double percent, int panelID) {
        // Alarm widgets are sized by sizeX and sizeY.
        resizeRows(TABLE_ALARM_VIEW, percent, panelID, "sizeX", "sizeY");
    }

    //==== the alarm limit value read from its pin
    public void updateAlarmValue(int ID, double value) {
        // Only value1 changes; the rest of the alarm stays as stored.
        setRowFields(TABLE_ALARM_VIEW, ID, "value1", value);
    }

    public void updateAlarmTextValue(int ID, String text) {
        setRowFields(TABLE_ALARM_VIEW, ID, "textAlarmValue", text);
    }

    public void updateAlarmUserSettings(int ID, String name, double value1, int onOffStatus, int smsOnOff, int emailOnOff, int smsSendState) {
        // Six keys change in one read and write of the row, so one user edit is stored together.
        setRowFields(TABLE_ALARM_VIEW, ID, "name", name, "value1", value1, "onOffStatus", onOffStatus, "smsOnOff", smsOnOff, "emailOnOff", emailOnOff, "smsSendState", smsSendState);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------       text       ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertText(ClassComponentText io) {
        return insertRow(TABLE_TEXT, io);
    }

    public void updateText(ClassComponentText io) {
        updateRow(TABLE_TEXT, io.ID, io);
    }

    public void deleteText(int ID) {
        deleteRow(TABLE_TEXT, ID);
    }

    public ArrayList<ClassComponentText> getAllTexts(int panelID) {
        return getRows(TABLE_TEXT, ClassComponentText.class, panelID);
    }

    public void updateTextPosition(int ID, double x, double y) {
        setRowFields(TABLE_TEXT, ID, "x", x, "y", y);
    }

    public void updateText_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TEXT, ID, "viewOrder", viewOrder);
    }

    public void resizeTexts(double percent, int panelID) {
        // Texts scale fontSize instead of a box size, so they grow or shrink with the panel; for
        // example, size 20 at 1.5 becomes 30.
        resizeRows(TABLE_TEXT, percent, panelID, "fontSize");
    }

    public void updateUserText(int ID, String text) {
        // Only textValue changes.
        setRowFields(TABLE_TEXT, ID, "textValue", text);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   virtual text   ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the text items are stored with the widget
    public long insertTextVirtual(ClassComponentTextVirtual io) {
        return insertRow(TABLE_TEXT_VIRTUAL, io);
    }

    public void updateTextVirtual(ClassComponentTextVirtual io) {
        updateRow(TABLE_TEXT_VIRTUAL, io.ID, io);
    }

    public void deleteTextVirtual(int ID) {
        deleteRow(TABLE_TEXT_VIRTUAL, ID);
    }

    public ArrayList<ClassComponentTextVirtual> getAllTextsVirtual(int panelID) {
        return getRows(TABLE_TEXT_VIRTUAL, ClassComponentTextVirtual.class, panelID);
    }

    public void updateTextVirtualPosition(int ID, double x, double y) {
        setRowFields(TABLE_TEXT_VIRTUAL, ID, "x", x, "y", y);
    }

    public void updateTextVirtual_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TEXT_VIRTUAL, ID, "viewOrder", viewOrder);
    }

    public void clearTextVirtualServerID(int ID) {
        // -1 unlinks the server, and the key keeps its whole-number form.
        setRowFields(TABLE_TEXT_VIRTUAL, ID, "serverID", -1);
    }

    public void resizeVirtualTexts(double percent, int panelID) {
        resizeRows(TABLE_TEXT_VIRTUAL, percent, panelID, "width", "height");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  text value display  ------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertTextValueDisplay(ClassComponentTextValueDisplay io) {
        return insertRow(TABLE_TEXT_VALUE_DISPLAY, io);
    }

    public void updateTextValueDisplay(ClassComponentTextValueDisplay io) {
        updateRow(TABLE_TEXT_VALUE_DISPLAY, io.ID, io);
    }

    public void deleteTextValueDisplay(int ID) {
        deleteRow(TABLE_TEXT_VALUE_DISPLAY, ID);
    }

    public ArrayList<ClassComponentTextValueDisplay> getAllTextValueDisplays(int panelID) {
        return getRows(TABLE_TEXT_VALUE_DISPLAY, ClassComponentTextValueDisplay.class, panelID);
    }

    public void updateTextValueDisplay_position(int ID, double x, double y) {
        setRowFields(TABLE_TEXT_VALUE_DISPLAY, ID, "x", x, "y", y);
    }

    public void updateTextValueDiasplay_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TEXT_VALUE_DISPLAY, ID, "viewOrder", viewOrder);
    }

    public void clearTextValueDisplayServerID(int ID) {
        // Both the value server and the hide server are unlinked.
        setRowFields(TABLE_TEXT_VALUE_DISPLAY, ID, "serverID", -1, "hideServerID", -1);
    }

    public void resizeTextValueDisplay(double percent, int panelID) {
        resizeRows(TABLE_TEXT_VALUE_DISPLAY, percent, panelID, "sizeX", "sizeY");
    }



    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Part 3 tables   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public static final String TABLE_BUTTON = "buttons";
    public static final String TABLE_BUTTON_GROUP = "buttonGroups";
    public static final String TABLE_BUTTON_GROUP_ITEM = "buttonGroupItems";
    public static final String TABLE_TALKBACK_BUTTON = "talkbackButtons";
    public static final String TABLE_PROG_TIMER_BUTTON = "progTimerButtons";
    public static final String TABLE_SLIDER = "sliders";
    public static final String TABLE_SLIDER_BUTTON = "sliderButtons";
    public static final String TABLE_CUSTOM_REGULATOR = "customRegulators";
    public static final String TABLE_ROTARY_SWITCH = "rotarySwitches";
    public static final String TABLE_ROTARY_SWITCH_ITEM = "rotarySwitchItems";

    void createTablesP3(SQLiteDatabase db) {
        createTable(db, TABLE_BUTTON);
        createTable(db, TABLE_BUTTON_GROUP);
        createTable(db, TABLE_BUTTON_GROUP_ITEM);
        createTable(db, TABLE_TALKBACK_BUTTON);
        createTable(db, TABLE_PROG_TIMER_BUTTON);
        createTable(db, TABLE_SLIDER);
        // the button image of a slider, the ID is the slider ID
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SLIDER_BUTTON + " (ID INTEGER PRIMARY KEY, image BLOB)");
        createTable(db, TABLE_CUSTOM_REGULATOR);
        createTable(db, TABLE_ROTARY_SWITCH);
        createTable(db, TABLE_ROTARY_SWITCH_ITEM);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      button      ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== db is always null: the method opens its own database. The custom images of bmpList are stored as a new image set
    public long insertButton(ClassComponentButton io, SQLiteDatabase db) {
        // In a panel file the clone gets the new imagesID; in a project the caller's object does.
        io = copyForPanelFile(io);
        // Every insert stores bmpList as a new set, even for images stored before, so copies of a
        // button never share a set and deleting one leaves the other intact.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_BUTTON, io);
    }

    public void updateButton(ClassComponentButton io) {
        // A null bmpList keeps the stored set and the imagesID of io. A list replaces the set of
        // the stored row with a new one.
        if (io.bmpList != null) {
            ClassComponentButton old = getRow(TABLE_BUTTON, ClassComponentButton.class, io.ID);
            // The old set is found from the stored row, not from io.
            if (old != null) deleteImageSet(old.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_BUTTON, io.ID, io);
    }

    //==== the stored row knows its image set
    public void deleteButton(int ID, int imagesID) {
        ClassComponentButton old = getRow(TABLE_BUTTON, ClassComponentButton.class, ID);
        if (old != null) deleteImageSet(old.imagesID);
        deleteRow(TABLE_BUTTON, ID);
    }

    public ArrayList<ClassComponentButton> getAllButtons(int panelID, boolean loadImages) {
        ArrayList<ClassComponentButton> list = getRows(TABLE_BUTTON, ClassComponentButton.class, panelID);
        // Without loadImages, bmpList stays as gson built the object, since it is never in the
        // JSON.
        if (loadImages) {
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateButtonPosition(int ID, double x, double y) {
        setRowFields(TABLE_BUTTON, ID, "x", x, "y", y);
    }

    public void updateButton_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_BUTTON, ID, "viewOrder", viewOrder);
    }

    public void clearButtonServerID(int ID) {
        // Every server reference of the button is set to -1 in one write.
        setRowFields(TABLE_BUTTON, ID, "serverID", -1, "disableServerID", -1, "valueOnServerID", -1, "valueOffServerID", -1);
    }

    public void resizeButtons(double percent, int panelID) {
        resizeRows(TABLE_BUTTON, percent, panelID, "sizeX", "sizeY");
    }

    public void updateSwitchUserTime(int ID, double switchUserTime) {
        // Only switchUserTime changes.
        setRowFields(TABLE_BUTTON, ID, "switchUserTime", switchUserTime);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   button group   ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertButtonGroup(ClassComponentButtonGroup io) {
        return insertRow(TABLE_BUTTON_GROUP, io);
    }

    public void updateButtonGroup(ClassComponentButtonGroup io) {
        updateRow(TABLE_BUTTON_GROUP, io.ID, io);
    }

    //==== deletes the group, its items and their custom images
    public void deleteButtonGroup(int ID, ArrayList<ClassButtonGroupActionItem> items) {
        // Items are read from their stored rows, so each item's own image set is deleted. An ID
        // without a row is skipped.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ClassButtonGroupActionItem old = getRow(TABLE_BUTTON_GROUP_ITEM, ClassButtonGroupActionItem.class, items.get(i).ID);
                if (old == null) continue;
                deleteImageSet(old.imagesID);
                deleteRow(TABLE_BUTTON_GROUP_ITEM, old.ID);
            }
        }
        // The group row itself is deleted after its items.
        deleteRow(TABLE_BUTTON_GROUP, ID);
    }

    public ArrayList<ClassComponentButtonGroup> getAllButtonGroups(int panelID) {
        return getRows(TABLE_BUTTON_GROUP, ClassComponentButtonGroup.class, panelID);
    }

    public void updateButtonGroupPosition(int ID, double x, double y) {
        setRowFields(TABLE_BUTTON_GROUP, ID, "x", x, "y", y);
    }

    public void updateButtonGroup_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_BUTTON_GROUP, ID, "viewOrder", viewOrder);
    }

    public void clearButtonGroupServerID(int ID) {
        setRowFields(TABLE_BUTTON_GROUP, ID, "serverID", -1, "disableServerID", -1);
    }

    public void resizeButtonGroup(double percent, int panelID) {
        resizeRows(TABLE_BUTTON_GROUP, percent, panelID, "sizeX", "sizeY");
    }

    //==== a custom image pair (normal, on) is stored as a new image set
    public long insertButtonGroupItem(ClassButtonGroupActionItem item) {
        // Reset first, so an item that is not custom never points at an image set.
        item.imagesID = 0;
        // Only a custom button with a normal image gets a set of two images. A null on-image is
        // stored as a NULL blob at index 1.
        if (item.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && item.imageNormal != null) {
            ArrayList<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(item.imageNormal);
            bmpList.add(item.imageNormalOn);
            item.imagesID = insertImageSet(bmpList);
        }
        return insertRow(TABLE_BUTTON_GROUP_ITEM, item);
    }

    public void updateButtonGroupItem(ClassButtonGroupActionItem item) {
        ClassButtonGroupActionItem old = getRow(TABLE_BUTTON_GROUP_ITEM, ClassButtonGroupActionItem.class, item.ID);
        // Each save deletes the item's stored set and, for a custom item, stores the images again
        // under a new imagesID.
        if (old != null) deleteImageSet(old.imagesID);
        item.imagesID = 0;
        if (item.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && item.imageNormal != null) {
            ArrayList<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(item.imageNormal);
            bmpList.add(item.imageNormalOn);
            item.imagesID = insertImageSet(bmpList);
        }
        updateRow(TABLE_BUTTON_GROUP_ITEM, item.ID, item);
    }

    //==== the items in the order of the list. Custom images are loaded to imageNormal, imageNormalOn
    public ArrayList<ClassButtonGroupActionItem> getAllButtonGroupItems(ArrayList<Integer> buttonsIDList) {
        ArrayList<ClassButtonGroupActionItem> list = new ArrayList<>();
        if (buttonsIDList == null) return list;
        for (int i = 0; i < buttonsIDList.size(); i++) {
            // Each ID is read on its own, in the order of buttonsIDList. An ID without a row is
            // skipped, so the result can be shorter and later items move up by one.
            ClassButtonGroupActionItem item = getRow(TABLE_BUTTON_GROUP_ITEM, ClassButtonGroupActionItem.class, buttonsIDList.get(i));
            if (item == null) continue;
            // Custom images go back into imageNormal (index 0) and imageNormalOn (index 1), the
            // order in which insertButtonGroupItem stored them.
            if (item.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                ArrayList<Bitmap> bmpList = getImageSet(item.imagesID);
                if (bmpList.size() > 0) item.imageNormal = bmpList.get(0);
                if (bmpList.size() > 1) item.imageNormalOn = bmpList.get(1);
            }
            list.add(item);
        }
        return list;
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  talkback button  ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== db is always null: the method opens its own database. The custom images of bmpList are stored as a new image set
    public long insertTalkBackButton(ClassComponentTalkbackButton io, SQLiteDatabase db) {
        // As with insertButton, a panel file stores a clone, and every insert makes a new image
        // set.
        io = copyForPanelFile(io);
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_TALKBACK_BUTTON, io);
    }

    public void updateTalkBackButton(ClassComponentTalkbackButton io) {
        // A null bmpList keeps the stored image set.
        if (io.bmpList != null) {
            ClassComponentTalkbackButton old = getRow(TABLE_TALKBACK_BUTTON, ClassComponentTalkbackButton.class, io.ID);
            // The old set is taken from the stored row.
            if (old != null) deleteImageSet(old.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_TALKBACK_BUTTON, io.ID, io);
    }

    //==== the stored row knows its image set
    public void deleteTalkBackButton(int ID, int imagesID) {
        ClassComponentTalkbackButton old = getRow(TABLE_TALKBACK_BUTTON, ClassComponentTalkbackButton.class, ID);
        if (old != null) deleteImageSet(old.imagesID);
        deleteRow(TABLE_TALKBACK_BUTTON, ID);
    }

    public ArrayList<ClassComponentTalkbackButton> getAllTalkbackButtons(int panelID, boolean loadImages) {
        ArrayList<ClassComponentTalkbackButton> list = getRows(TABLE_TALKBACK_BUTTON, ClassComponentTalkbackButton.class, panelID);
        if (loadImages) {
            // Each button loads its set, which is empty when imagesID is 0.
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateTalkBackButtonPosition(int ID, double x, double y) {
        setRowFields(TABLE_TALKBACK_BUTTON, ID, "x", x, "y", y);
    }

    public void updateTalkBackButton_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TALKBACK_BUTTON, ID, "viewOrder", viewOrder);
    }

    public void clearTalkBackButtonServerID(int ID) {
        // The talkback button keeps its servers in serverID and disabledServerID.
        setRowFields(TABLE_TALKBACK_BUTTON, ID, "serverID", -1, "disabledServerID", -1);
    }

    public void resizeTalkBackButtons(double percent, int panelID) {
        resizeRows(TABLE_TALKBACK_BUTTON, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  prog timer button  -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the custom images of bmpList are stored as a new image set
    public long insertProgTimerButtonComponent(ClassComponentProgTimerButton io) {
        io = copyForPanelFile(io);
        // bmpList is stored as a new set, on the clone when this is a panel file.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_PROG_TIMER_BUTTON, io);
    }

    public void updateProgTimerButtonComponent(ClassComponentProgTimerButton io) {
        if (io.bmpList != null) {
            // The old set comes from the stored row, not from io.
            ClassComponentProgTimerButton old = getRow(TABLE_PROG_TIMER_BUTTON, ClassComponentProgTimerButton.class, io.ID);
            if (old != null) deleteImageSet(old.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_PROG_TIMER_BUTTON, io.ID, io);
    }

    public void deleteProgTimerButton(int ID) {
        // The stored row gives the set to delete.
        ClassComponentProgTimerButton old = getRow(TABLE_PROG_TIMER_BUTTON, ClassComponentProgTimerButton.class, ID);
        if (old != null) deleteImageSet(old.imagesID);
        deleteRow(TABLE_PROG_TIMER_BUTTON, ID);
    }

    //==== the custom images are loaded to bmpList, so that a copy of the widget stores them again
    public ArrayList<ClassComponentProgTimerButton> getAllProgTimerButtons(int panelID) {
        ArrayList<ClassComponentProgTimerButton> list = getRows(TABLE_PROG_TIMER_BUTTON, ClassComponentProgTimerButton.class, panelID);
        for (int i = 0; i < list.size(); i++) {
            ClassComponentProgTimerButton io = list.get(i);
            // Buttons that are not custom keep bmpList as gson left it.
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList = getImageSet(io.imagesID);
        }
        return list;
    }

    public void updateProgTimerButtonPosition(int ID, double x, double y) {
        setRowFields(TABLE_PROG_TIMER_BUTTON, ID, "x", x, "y", y);
    }

    public void updateProgTimerButtonComponent_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_PROG_TIMER_BUTTON, ID, "viewOrder", viewOrder);
    }

    public void clearProgTimerButtonServerID(int ID) {
        // Both the value server and the disabling server are unlinked.
        setRowFields(TABLE_PROG_TIMER_BUTTON, ID, "serverID", -1, "disabledServerID", -1);
    }

    public void resizeProgTimerButtons(double percent, int panelID) {
        resizeRows(TABLE_PROG_TIMER_BUTTON, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      slider      ----------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the button image is stored in the table sliderButtons with the slider ID
    void updateSliderButton(int ID, Bitmap bmp) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Delete then insert works as a replace: a null bitmap removes the image, and any
            // other bitmap is written under the slider's ID.
            db.delete(TABLE_SLIDER_BUTTON, "ID = ?", new String[]{String.valueOf(ID)});
            if (bmp != null) {
                ContentValues values = new ContentValues();
                values.put("ID", ID);
                values.put("image", getBitmapBytes(bmp));
                db.insert(TABLE_SLIDER_BUTTON, null, values);
            }
        } catch (Exception e) {
        }
        db.close();
    }

    Bitmap getSliderButton(int ID) {
        Bitmap bmp = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT image FROM " + TABLE_SLIDER_BUTTON + " WHERE ID = ?", new String[]{String.valueOf(ID)});
            // No row gives null.
            if (c.moveToFirst()) bmp = PublicVoids.getImage(c.getBlob(0));
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return bmp;
    }

    public long insertSlider(ClassComponentSlider io) {
        long id = insertRow(TABLE_SLIDER, io);
        // The image is stored only after the row exists, because it is keyed by the new slider ID.
        if (id > 0) updateSliderButton((int) id, io.buttonBmp);
        return id;
    }

    public void updateSlider(ClassComponentSlider io) {
        updateRow(TABLE_SLIDER, io.ID, io);
        // A null buttonBmp on io removes the stored button image.
        updateSliderButton(io.ID, io.buttonBmp);
    }

    public void deleteSlider(int ID) {
        deleteRow(TABLE_SLIDER, ID);
        // Passing null only deletes the image row.
        updateSliderButton(ID, null);
    }

    //==== the button images are always loaded: the view draws them
    public ArrayList<ClassComponentSlider> getSliders(int panelID) {
        ArrayList<ClassComponentSlider> list = getRows(TABLE_SLIDER, ClassComponentSlider.class, panelID);
        // Each slider runs one query for its image.
        for (int i = 0; i < list.size(); i++) list.get(i).buttonBmp = getSliderButton(list.get(i).ID);
        return list;
    }

    public void updateSliderPosition(int ID, double x, double y) {
        setRowFields(TABLE_SLIDER, ID, "x", x, "y", y);
    }

    public void updateSlider_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_SLIDER, ID, "viewOrder", viewOrder);
    }

    public void clearSliderServerID(int ID) {
        setRowFields(TABLE_SLIDER, ID, "serverID", -1, "disableServerID", -1);
    }

    public void resizeSlider(double percent, int panelID) {
        resizeRows(TABLE_SLIDER, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  custom regulator  --------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== custom images: backgroundBmp is stored as the bitmap imagesID, buttonBmp as the bitmap imagesNeedleID
    public long insertCustomRegulator(ClassComponentCustomRegulator io) {
        io = copyForPanelFile(io);
        // Both IDs are reset first, so a built-in choice leaves no bitmap.
        io.imagesID = 0;
        io.imagesNeedleID = 0;
        // Here imagesID holds a row of the bitmaps table, not an image set. Only the custom choice
        // stores a bitmap.
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesID = insertBitmap(io.backgroundBmp);
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesNeedleID = insertBitmap(io.buttonBmp);
        return insertRow(TABLE_CUSTOM_REGULATOR, io);
    }

    public void updateCustomRegulator(ClassComponentCustomRegulator io) {
        // The bitmaps of the stored row are removed first, and the current images are stored again
        // under new IDs on every save.
        deleteStoredBitmaps(TABLE_CUSTOM_REGULATOR, io.ID);
        io.imagesID = 0;
        io.imagesNeedleID = 0;
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesID = insertBitmap(io.backgroundBmp);
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesNeedleID = insertBitmap(io.buttonBmp);
        updateRow(TABLE_CUSTOM_REGULATOR, io.ID, io);
    }

    //==== the stored row knows its bitmaps
    public void deleteCustomRegulator(int ID, int imagesID, int imagesNeedleID) {
        // The row is read for its bitmap IDs before it is deleted.
        deleteStoredBitmaps(TABLE_CUSTOM_REGULATOR, ID);
        deleteRow(TABLE_CUSTOM_REGULATOR, ID);
    }

    public ArrayList<ClassComponentCustomRegulator> getAllCustomRegulator(int panelID, boolean loadImages) {
        ArrayList<ClassComponentCustomRegulator> list = getRows(TABLE_CUSTOM_REGULATOR, ClassComponentCustomRegulator.class, panelID);
        if (loadImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentCustomRegulator io = list.get(i);
                // A custom background is read from the bitmaps table by imagesID, and a custom
                // button image by imagesNeedleID.
                if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.backgroundBmp = getBitmap(io.imagesID);
                if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.buttonBmp = getBitmap(io.imagesNeedleID);
            }
        }
        return list;
    }

    public void updateCustomRegulatorPosition(int ID, double x, double y) {
        setRowFields(TABLE_CUSTOM_REGULATOR, ID, "x", x, "y", y);
    }

    public void updateCustomRegulator_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_CUSTOM_REGULATOR, ID, "viewOrder", viewOrder);
    }

    public void clearCustomRegulatorServerID(int ID) {
        // Both the value server and the disabling server are unlinked.
        setRowFields(TABLE_CUSTOM_REGULATOR, ID, "serverID", -1, "disableServerID", -1);
    }

    public void resizeCustomRegulator(double percent, int panelID) {
        // Regulators are sized by sizeX and sizeY.
        resizeRows(TABLE_CUSTOM_REGULATOR, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   rotary switch   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== custom images: backgroundBmp is stored as the bitmap imagesID, buttonBmp as the bitmap imagesNeedleID
    public long insertRotarySwitch(ClassComponentRotarySwitch io) {
        io = copyForPanelFile(io);
        // Both IDs are reset so a built-in choice stores no bitmap; a custom one gets a new
        // bitmaps row.
        io.imagesID = 0;
        io.imagesNeedleID = 0;
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesID = insertBitmap(io.backgroundBmp);
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesNeedleID = insertBitmap(io.buttonBmp);
        return insertRow(TABLE_ROTARY_SWITCH, io);
    }

    public void updateRotarySwitch(ClassComponentRotarySwitch io) {
        // Stored bitmaps are removed and the current images stored again under new IDs on every
        // save.
        deleteStoredBitmaps(TABLE_ROTARY_SWITCH, io.ID);
        io.imagesID = 0;
        io.imagesNeedleID = 0;
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesID = insertBitmap(io.backgroundBmp);
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesNeedleID = insertBitmap(io.buttonBmp);
        updateRow(TABLE_ROTARY_SWITCH, io.ID, io);
    }

    //==== the stored row knows its bitmaps. The position items stay: a copy of the widget uses the same items
    public void deleteRotarySwitch(int ID, int imagesID, int imagesNeedleID) {
        // The bitmap IDs are read from the stored row before it is deleted.
        deleteStoredBitmaps(TABLE_ROTARY_SWITCH, ID);
        deleteRow(TABLE_ROTARY_SWITCH, ID);
    }

    public ArrayList<ClassComponentRotarySwitch> getAllRotarySwitches(int panelID, boolean loadImages) {
        ArrayList<ClassComponentRotarySwitch> list = getRows(TABLE_ROTARY_SWITCH, ClassComponentRotarySwitch.class, panelID);
        if (loadImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentRotarySwitch io = list.get(i);
                // Custom images are loaded by the bitmap IDs in the row.
                if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.backgroundBmp = getBitmap(io.imagesID);
                if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.buttonBmp = getBitmap(io.imagesNeedleID);
            }
        }
        return list;
    }

    public void updateRotarySwitchPosition(int ID, double x, double y) {
        setRowFields(TABLE_ROTARY_SWITCH, ID, "x", x, "y", y);
    }

    public void updateRotarySwitch_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_ROTARY_SWITCH, ID, "viewOrder", viewOrder);
    }

    public void clearRotarySwitchServerID(int ID) {
        // Both the value server and the disabling server are unlinked.
        setRowFields(TABLE_ROTARY_SWITCH, ID, "serverID", -1, "disableServerID", -1);
    }

    public void resizeRotarySwitch(double percent, int panelID) {
        resizeRows(TABLE_ROTARY_SWITCH, percent, panelID, "sizeX", "sizeY");
    }

    public long insertRotarySwitchItem(ClassRotarySwitchItem item) {
        // Items are separate rows; getAllRoterySwitchItems reads them back from a list of their
        // IDs.
        return insertRow(TABLE_ROTARY_SWITCH_ITEM, item);
    }

    public void updateRoterySwitchItem(ClassRotarySwitchItem item) {
        // Rewrites the item's whole JSON by its ID.
        updateRow(TABLE_ROTARY_SWITCH_ITEM, item.ID, item);
    }

    //==== the items in the order of the list
    public ArrayList<ClassRotarySwitchItem> getAllRoterySwitchItems(ArrayList<Integer> buttonsIDList) {
        ArrayList<ClassRotarySwitchItem> list = new ArrayList<>();
        if (buttonsIDList == null) return list;
        for (int i = 0; i < buttonsIDList.size(); i++) {
            // The result follows the list order, and unknown IDs are dropped.
            ClassRotarySwitchItem item = getRow(TABLE_ROTARY_SWITCH_ITEM, ClassRotarySwitchItem.class, buttonsIDList.get(i));
            if (item != null) list.add(item);
        }
        return list;
    }


    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Part 4 tables   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public static final String TABLE_INDICATOR = "indicators";
    public static final String TABLE_ANALOG_INPUT = "analogInputs";
    public static final String TABLE_VALUE_DISPLAY = "valueDisplays";
    public static final String TABLE_DIGITAL_INPUT = "digitalInputs";
    public static final String TABLE_DIGITAL_OUTPUT = "digitalOutputs";
    public static final String TABLE_POINTER = "pointers";
    public static final String TABLE_POINTER_IMAGE = "pointerImages";
    public static final String TABLE_RGB = "rgb";
    public static final String TABLE_MODBUS_MULTI_READER = "modbusMultiReaders";

    void createTablesP4(SQLiteDatabase db) {
        createTable(db, TABLE_INDICATOR);
        createTable(db, TABLE_ANALOG_INPUT);
        createTable(db, TABLE_VALUE_DISPLAY);
        createTable(db, TABLE_DIGITAL_INPUT);
        createTable(db, TABLE_DIGITAL_OUTPUT);
        createTable(db, TABLE_POINTER);
        // the image of a pointer. ID is the ID of the pointer
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_POINTER_IMAGE + " (ID INTEGER PRIMARY KEY, image BLOB)");
        createTable(db, TABLE_RGB);
        createTable(db, TABLE_MODBUS_MULTI_READER);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      Indicator      -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insert_Indicator(ClassComponentIndicator io) {
        return insertRow(TABLE_INDICATOR, io);
    }

    public void updateIndicator(ClassComponentIndicator io) {
        // Rewrites the whole JSON of the indicator named by io.ID.
        updateRow(TABLE_INDICATOR, io.ID, io);
    }

    public void deleteIndicator(int ID) {
        deleteRow(TABLE_INDICATOR, ID);
    }

    //==== panelID=0 returns the indicators of all panels
    public ArrayList<ClassComponentIndicator> getAllIndicators(int panelID) {
        return getRows(TABLE_INDICATOR, ClassComponentIndicator.class, panelID);
    }

    public void updateIndicatorPosition(int ID, double x, double y) {
        setRowFields(TABLE_INDICATOR, ID, "x", x, "y", y);
    }

    public void updateIndicator_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_INDICATOR, ID, "viewOrder", viewOrder);
    }

    public void clearIndicatorServerID(int ID) {
        // -1 unlinks the indicator's server.
        setRowFields(TABLE_INDICATOR, ID, "serverID", -1);
    }

    public void resizeIndicator(double percent, int panelID) {
        // Indicators are sized by sizeX and sizeY.
        resizeRows(TABLE_INDICATOR, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  Analog instrument  -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== a custom background or needle image is stored as a bitmap: imagesID and imagesNeedleID
    public long insert_AI_300(ClassComponentAnalogInput io) {
        // In a panel file the clone receives the new bitmap IDs.
        io = copyForPanelFile(io);
        io.imagesID = 0;
        io.imagesNeedleID = 0;
        // A custom background is stored as a bitmaps row and its ID goes into imagesID; the needle
        // likewise goes into imagesNeedleID.
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesID = insertBitmap(io.backgroundImage);
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesNeedleID = insertBitmap(io.needleImage);
        return insertRow(TABLE_ANALOG_INPUT, io);
    }

    //==== the old bitmaps are deleted and the images of io are stored again
    public void update_AI_300(ClassComponentAnalogInput io) {
        // Here the IDs come from io, not from the stored row. Deleting ID 0 matches no row.
        deleteBitmap(io.imagesID);
        deleteBitmap(io.imagesNeedleID);
        io.imagesID = 0;
        io.imagesNeedleID = 0;
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesID = insertBitmap(io.backgroundImage);
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE) io.imagesNeedleID = insertBitmap(io.needleImage);
        updateRow(TABLE_ANALOG_INPUT, io.ID, io);
    }

    public void delete_AI_300(int ID, int imagesID, int imagesNeedleID) {
        deleteRow(TABLE_ANALOG_INPUT, ID);
        // IDs of 0 or less mean there is no custom image.
        if (imagesID > 0) deleteBitmap(imagesID);
        if (imagesNeedleID > 0) deleteBitmap(imagesNeedleID);
    }

    //==== loadImages: the custom background and needle images are loaded too
    public ArrayList<ClassComponentAnalogInput> getAll_AI_300(int panelID, boolean loadImages) {
        ArrayList<ClassComponentAnalogInput> list = getRows(TABLE_ANALOG_INPUT, ClassComponentAnalogInput.class, panelID);
        if (loadImages) {
            for (int i = 0; i < list.size(); i++) {
                ClassComponentAnalogInput io = list.get(i);
                // Bitmaps are loaded by positive ID, not by the custom choice fields.
                if (io.imagesID > 0) io.backgroundImage = getBitmap(io.imagesID);
                if (io.imagesNeedleID > 0) io.needleImage = getBitmap(io.imagesNeedleID);
            }
        }
        return list;
    }

    public void update_AI_300_position(int ID, double x, double y) {
        setRowFields(TABLE_ANALOG_INPUT, ID, "x", x, "y", y);
    }

    public void update_AI_300_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_ANALOG_INPUT, ID, "viewOrder", viewOrder);
    }

    public void clearAnalogInputServerID(int ID) {
        // -1 unlinks the server of the instrument.
        setRowFields(TABLE_ANALOG_INPUT, ID, "serverID", -1);
    }

    public void resizeAnalogInouts300(double percent, int panelID) {
        resizeRows(TABLE_ANALOG_INPUT, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    Value display    -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertValueDisplay(ClassComponentValueDisplay io) {
        return insertRow(TABLE_VALUE_DISPLAY, io);
    }

    public void updateValueDisplay(ClassComponentValueDisplay io) {
        // Rewrites the whole JSON of the display named by io.ID.
        updateRow(TABLE_VALUE_DISPLAY, io.ID, io);
    }

    public void deleteValueDisplay(int ID) {
        deleteRow(TABLE_VALUE_DISPLAY, ID);
    }

    //==== the value display has no images, loadImages changes nothing
    public ArrayList<ClassComponentValueDisplay> getAllValueDisplays(int panelID, boolean loadImages) {
        return getRows(TABLE_VALUE_DISPLAY, ClassComponentValueDisplay.class, panelID);
    }

    public void updateValueDisplay_position(int ID, double x, double y) {
        setRowFields(TABLE_VALUE_DISPLAY, ID, "x", x, "y", y);
    }

    public void updateValueDiasplay_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_VALUE_DISPLAY, ID, "viewOrder", viewOrder);
    }

    public void clearValueDisplayServerID(int ID) {
        // -1 unlinks the server of the display.
        setRowFields(TABLE_VALUE_DISPLAY, ID, "serverID", -1);
    }

    public void resizeValueDisplay(double percent, int panelID) {
        resizeRows(TABLE_VALUE_DISPLAY, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    Digital input    -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the led images of bmpList are stored as a new image set
    public long insertDigIO(ClassComponentDigitalInput io) {
        io = copyForPanelFile(io);
        // As with buttons, every insert stores bmpList as a new image set.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_DIGITAL_INPUT, io);
    }

    //==== when io has a bmpList it takes the place of the old image set
    public void updateDigIO(ClassComponentDigitalInput io) {
        if (io.bmpList != null) {
            // The set deleted is the one named by io.imagesID.
            deleteImageSet(io.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_DIGITAL_INPUT, io.ID, io);
    }

    public void deleteDigIo(int ID, int imagesID) {
        deleteRow(TABLE_DIGITAL_INPUT, ID);
        // deleteImageSet ignores an imagesID of 0 or less.
        deleteImageSet(imagesID);
    }

    public ArrayList<ClassComponentDigitalInput> getAllDigIO(int panelID, boolean loadImages) {
        ArrayList<ClassComponentDigitalInput> list = getRows(TABLE_DIGITAL_INPUT, ClassComponentDigitalInput.class, panelID);
        if (loadImages) {
            // With loadImages, each input gets its image set, which is empty when imagesID is 0.
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateDigIOPosition(int ID, double x, double y) {
        setRowFields(TABLE_DIGITAL_INPUT, ID, "x", x, "y", y);
    }

    public void updateDigIO_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_DIGITAL_INPUT, ID, "viewOrder", viewOrder);
    }

    public void clearDigitalInputServerID(int ID) {
        // -1 unlinks the input's server.
        setRowFields(TABLE_DIGITAL_INPUT, ID, "serverID", -1);
    }

    public void resizeDigitalInputs(double percent, int panelID) {
        resizeRows(TABLE_DIGITAL_INPUT, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Digital output    -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertDigitalOutputComponent(ClassComponentDigitalOutput io) {
        return insertRow(TABLE_DIGITAL_OUTPUT, io);
    }

    public void updateDigitalOutputComponent(ClassComponentDigitalOutput io) {
        // Rewrites the whole JSON of the output named by io.ID.
        updateRow(TABLE_DIGITAL_OUTPUT, io.ID, io);
    }

    public void deleteDigitalOutput(int ID) {
        deleteRow(TABLE_DIGITAL_OUTPUT, ID);
    }

    public ArrayList<ClassComponentDigitalOutput> getAllDigitalOutputs(int panelID) {
        return getRows(TABLE_DIGITAL_OUTPUT, ClassComponentDigitalOutput.class, panelID);
    }

    public void updateDigitalOutputPosition(int ID, double x, double y) {
        setRowFields(TABLE_DIGITAL_OUTPUT, ID, "x", x, "y", y);
    }

    public void updateDigitalOutputComponent_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_DIGITAL_OUTPUT, ID, "viewOrder", viewOrder);
    }

    public void clearDigitalOutputServerID(int ID) {
        // -1 unlinks the output's server.
        setRowFields(TABLE_DIGITAL_OUTPUT, ID, "serverID", -1);
    }

    public void resizeDigitalOutputs(double percent, int panelID) {
        resizeRows(TABLE_DIGITAL_OUTPUT, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------       Pointer       -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the pointer image is not a part of the json. It is stored in the table pointerImages by the pointer ID
    void updatePointerImage(int ID, Bitmap bmp) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Delete and insert replace the image; a null bitmap leaves no row.
            db.delete(TABLE_POINTER_IMAGE, "ID = ?", new String[]{String.valueOf(ID)});
            if (bmp != null) {
                ContentValues values = new ContentValues();
                values.put("ID", ID);
                values.put("image", getBitmapBytes(bmp));
                db.insert(TABLE_POINTER_IMAGE, null, values);
            }
        } catch (Exception e) {
        }
        db.close();
    }

    Bitmap getPointerImage(int ID) {
        Bitmap bmp = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT image FROM " + TABLE_POINTER_IMAGE + " WHERE ID = ?", new String[]{String.valueOf(ID)});
            // No row gives null.
            if (c.moveToFirst()) bmp = PublicVoids.getImage(c.getBlob(0));
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return bmp;
    }

    public long insertPointer(ClassComponentPointer io) {
        long newID = insertRow(TABLE_POINTER, io);
        // The image is keyed by the new row ID, so it is stored only after the insert succeeded.
        if (newID > 0) updatePointerImage((int) newID, io.pointerImage);
        return newID;
    }

    public void updatePointer(ClassComponentPointer io) {
        updateRow(TABLE_POINTER, io.ID, io);
        // A null pointerImage removes the stored image.
        updatePointerImage(io.ID, io.pointerImage);
    }

    public void deletePointer(int ID) {
        deleteRow(TABLE_POINTER, ID);
        // Passing null only deletes the image row.
        updatePointerImage(ID, null);
    }

    //==== the pointer images are always loaded
    public ArrayList<ClassComponentPointer> getAllPointers(int panelID) {
        ArrayList<ClassComponentPointer> list = getRows(TABLE_POINTER, ClassComponentPointer.class, panelID);
        // Each pointer reads its image by its own ID.
        for (int i = 0; i < list.size(); i++) list.get(i).pointerImage = getPointerImage(list.get(i).ID);
        return list;
    }

    public void updatePointerPosition(int ID, double x, double y) {
        setRowFields(TABLE_POINTER, ID, "x", x, "y", y);
    }

    public void updatePointer_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_POINTER, ID, "viewOrder", viewOrder);
    }

    public void clearPointerServerID(int ID) {
        // -1 unlinks the pointer's server.
        setRowFields(TABLE_POINTER, ID, "serverID", -1);
    }

    //==== the route of the pointer is in pixels, so it is resized too
    public void resizePointer(double percent, int panelID) {
        resizeRows(TABLE_POINTER, percent, panelID, "sizeX", "sizeY", "pointerRoute");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------         RGB         -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertRgb(ClassComponentRGB io) {
        return insertRow(TABLE_RGB, io);
    }

    public void updateRgb(ClassComponentRGB io) {
        // Rewrites the whole JSON of the RGB widget named by io.ID.
        updateRow(TABLE_RGB, io.ID, io);
    }

    public void deleteRgb(int ID) {
        deleteRow(TABLE_RGB, ID);
    }

    public ArrayList<ClassComponentRGB> getAllRgb(int panelID) {
        return getRows(TABLE_RGB, ClassComponentRGB.class, panelID);
    }

    public void updateRgb_position(int ID, double x, double y) {
        setRowFields(TABLE_RGB, ID, "x", x, "y", y);
    }

    public void updateRgb_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_RGB, ID, "viewOrder", viewOrder);
    }

    public void clearRgbServerID(int ID) {
        // -1 unlinks the RGB widget's server.
        setRowFields(TABLE_RGB, ID, "serverID", -1);
    }

    public void resizeRgb(double percent, int panelID) {
        resizeRows(TABLE_RGB, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  Modbus multi reader  -----------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertModdbusMultiReader(ClassComponentIModbusMultiReader io) {
        return insertRow(TABLE_MODBUS_MULTI_READER, io);
    }

    public void updateModbusMultiReader(ClassComponentIModbusMultiReader io) {
        // Rewrites the whole JSON of the reader named by io.ID.
        updateRow(TABLE_MODBUS_MULTI_READER, io.ID, io);
    }

    public void deleteModdbusMultiReader(int ID) {
        deleteRow(TABLE_MODBUS_MULTI_READER, ID);
    }

    public ArrayList<ClassComponentIModbusMultiReader> getAllModdbusMultiReader(int panelID) {
        return getRows(TABLE_MODBUS_MULTI_READER, ClassComponentIModbusMultiReader.class, panelID);
    }

    public void updateModdbusMultiReaderPosition(int ID, double x, double y) {
        setRowFields(TABLE_MODBUS_MULTI_READER, ID, "x", x, "y", y);
    }

    public void updateModdbusMultiReader_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_MODBUS_MULTI_READER, ID, "viewOrder", viewOrder);
    }

    public void clearModdbusMultiReaderServerID(int ID) {
        // -1 unlinks the reader's server.
        setRowFields(TABLE_MODBUS_MULTI_READER, ID, "serverID", -1);
    }

    public void resizeModdbusMultiReader(double percent, int panelID) {
        resizeRows(TABLE_MODBUS_MULTI_READER, percent, panelID, "sizeX", "sizeY");
    }


    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Part 5 tables   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public static final String TABLE_PROG_TIMER = "progTimers";
    public static final String TABLE_TIMER_ADVANCED = "timersAdvanced";
    public static final String TABLE_TIMER_COUNTER_ADVANCED = "timersCounterAdvanced";
    public static final String TABLE_LOGICAL_GATE = "logicalGates";
    public static final String TABLE_FUNCTION = "functions";
    public static final String TABLE_IF_THEN = "ifThen";
    public static final String TABLE_CALIBRATION = "calibrations";
    public static final String TABLE_TEXT_SCRIPT = "textScripts";
    public static final String TABLE_WEB_VIEW = "webViews";

    void createTablesP5(SQLiteDatabase db) {
        createTable(db, TABLE_PROG_TIMER);
        createTable(db, TABLE_TIMER_ADVANCED);
        createTable(db, TABLE_TIMER_COUNTER_ADVANCED);
        createTable(db, TABLE_LOGICAL_GATE);
        createTable(db, TABLE_FUNCTION);
        createTable(db, TABLE_IF_THEN);
        createTable(db, TABLE_CALIBRATION);
        createTable(db, TABLE_TEXT_SCRIPT);
        createTable(db, TABLE_WEB_VIEW);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------     Prog timer      -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the program list is stored in the json of the prog timer
    public long insertProgTimerComponent(ClassComponentProgTimer io) {
        return insertRow(TABLE_PROG_TIMER, io);
    }

    public void updateProgTimerComponent(ClassComponentProgTimer io) {
        // The program list is rewritten with the rest of the JSON.
        updateRow(TABLE_PROG_TIMER, io.ID, io);
    }

    public void deleteProgTimer(int ID) {
        deleteRow(TABLE_PROG_TIMER, ID);
    }

    public ArrayList<ClassComponentProgTimer> getAllProgTimers(int panelID) {
        return getRows(TABLE_PROG_TIMER, ClassComponentProgTimer.class, panelID);
    }

    public void updateProgTimerPosition(int ID, double x, double y) {
        setRowFields(TABLE_PROG_TIMER, ID, "x", x, "y", y);
    }

    public void updateProgTimerComponent_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_PROG_TIMER, ID, "viewOrder", viewOrder);
    }

    public void clearProgTimerServerID(int ID) {
        // -1 unlinks the timer's server.
        setRowFields(TABLE_PROG_TIMER, ID, "serverID", -1);
    }

    public void resizeProgTimers(double percent, int panelID) {
        resizeRows(TABLE_PROG_TIMER, percent, panelID, "sizeX", "sizeY");
    }

    public void updateProgTimerProgram(int ID, ArrayList<ClassProgTimerProgramItem> programList) {
        // gson turns the list into a JSON tree, which replaces the stored list whole; the other
        // fields stay.
        setRowFields(TABLE_PROG_TIMER, ID, "programList", programList);
    }

    public void updateCancelStateProgTimer(int ID, int isCancel) {
        // Only isCancel changes.
        setRowFields(TABLE_PROG_TIMER, ID, "isCancel", isCancel);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Timer advanced    -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertTimerAdvanced(ClassComponentTimerAdvanced io) {
        return insertRow(TABLE_TIMER_ADVANCED, io);
    }

    public void updateTimerAdvanced(ClassComponentTimerAdvanced io) {
        // Rewrites the whole JSON of the timer named by io.ID.
        updateRow(TABLE_TIMER_ADVANCED, io.ID, io);
    }

    public void deleteTimerAdvanced(int ID) {
        deleteRow(TABLE_TIMER_ADVANCED, ID);
    }

    public ArrayList<ClassComponentTimerAdvanced> getAllTimersAdvanced(int panelID) {
        return getRows(TABLE_TIMER_ADVANCED, ClassComponentTimerAdvanced.class, panelID);
    }

    public void updateTimerAdvancedPosition(int ID, double x, double y) {
        setRowFields(TABLE_TIMER_ADVANCED, ID, "x", x, "y", y);
    }

    public void updateTimerAdvanced_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TIMER_ADVANCED, ID, "viewOrder", viewOrder);
    }

    //==== the timer unlinks the server of its input pin
    public void clearTimerAdvancedServerID(int ID) {
        setRowFields(TABLE_TIMER_ADVANCED, ID, "inputPinServerID", -1);
    }

    public void resizeTimersAdvanced(double percent, int panelID) {
        // Timers are sized by sizeX and sizeY.
        resizeRows(TABLE_TIMER_ADVANCED, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  Timer/counter advanced  --------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertTimerCounterAdvanced(ClassComponentTimerCounterAdvanced io) {
        return insertRow(TABLE_TIMER_COUNTER_ADVANCED, io);
    }

    public void updateTimerCounterAdvanced(ClassComponentTimerCounterAdvanced io) {
        // Rewrites the whole JSON of the counter named by io.ID.
        updateRow(TABLE_TIMER_COUNTER_ADVANCED, io.ID, io);
    }

    public void deleteTimerCounterAdvanced(int ID) {
        deleteRow(TABLE_TIMER_COUNTER_ADVANCED, ID);
    }

    public ArrayList<ClassComponentTimerCounterAdvanced> getAllTimersCounterAdvanced(int panelID) {
        return getRows(TABLE_TIMER_COUNTER_ADVANCED, ClassComponentTimerCounterAdvanced.class, panelID);
    }

    public void updateTimerCounterAdvancedPosition(int ID, double x, double y) {
        setRowFields(TABLE_TIMER_COUNTER_ADVANCED, ID, "x", x, "y", y);
    }

    public void updateTimerCounterAdvanced_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TIMER_COUNTER_ADVANCED, ID, "viewOrder", viewOrder);
    }

    //==== the counter unlinks the server of its input pin
    public void clearTimerCounterAdvancedServerID(int ID) {
        setRowFields(TABLE_TIMER_COUNTER_ADVANCED, ID, "inputPinServerID", -1);
    }

    public void resizeTimersCounterAdvanced(double percent, int panelID) {
        resizeRows(TABLE_TIMER_COUNTER_ADVANCED, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    Logical gate     -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertLogicalGate(ClassComponentLogicalGate io) {
        return insertRow(TABLE_LOGICAL_GATE, io);
    }

    public void updateLogicalGate(ClassComponentLogicalGate io) {
        // Rewrites the whole JSON of the gate named by io.ID.
        updateRow(TABLE_LOGICAL_GATE, io.ID, io);
    }

    public void deleteLogicalGate(int ID) {
        deleteRow(TABLE_LOGICAL_GATE, ID);
    }

    public ArrayList<ClassComponentLogicalGate> getAllLogicalGates(int panelID) {
        return getRows(TABLE_LOGICAL_GATE, ClassComponentLogicalGate.class, panelID);
    }

    public void updateLogicalGatePosition(int ID, double x, double y) {
        setRowFields(TABLE_LOGICAL_GATE, ID, "x", x, "y", y);
    }

    public void updateLogicalGate_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_LOGICAL_GATE, ID, "viewOrder", viewOrder);
    }

    public void clearLogicalgateServerID(int ID) {
        // -1 unlinks the gate's server.
        setRowFields(TABLE_LOGICAL_GATE, ID, "serverID", -1);
    }

    public void resizeLogicalgate(double percent, int panelID) {
        resizeRows(TABLE_LOGICAL_GATE, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      Function       -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertFunction(ClassComponentFunction io) {
        return insertRow(TABLE_FUNCTION, io);
    }

    public void updateFunction(ClassComponentFunction io) {
        // Rewrites the whole JSON of the function named by io.ID.
        updateRow(TABLE_FUNCTION, io.ID, io);
    }

    public void deleteFunction(int ID) {
        deleteRow(TABLE_FUNCTION, ID);
    }

    public ArrayList<ClassComponentFunction> getAllFunctions(int panelID) {
        return getRows(TABLE_FUNCTION, ClassComponentFunction.class, panelID);
    }

    public void updateFunctionPosition(int ID, double x, double y) {
        setRowFields(TABLE_FUNCTION, ID, "x", x, "y", y);
    }

    public void updateFunction_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_FUNCTION, ID, "viewOrder", viewOrder);
    }

    public void clearFunctionServerID(int ID) {
        // -1 unlinks the function's server.
        setRowFields(TABLE_FUNCTION, ID, "serverID", -1);
    }

    public void resizeFunction(double percent, int panelID) {
        resizeRows(TABLE_FUNCTION, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------       If-Then       -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertIfThen(ClassComponentIfThen io) {
        return insertRow(TABLE_IF_THEN, io);
    }

    public void updateIfThen(ClassComponentIfThen io) {
        // Rewrites the whole JSON of the widget named by io.ID.
        updateRow(TABLE_IF_THEN, io.ID, io);
    }

    public void deleteIfThen(int ID) {
        deleteRow(TABLE_IF_THEN, ID);
    }

    public ArrayList<ClassComponentIfThen> getAllIfThenWidgets(int panelID) {
        return getRows(TABLE_IF_THEN, ClassComponentIfThen.class, panelID);
    }

    public void updateIfThen_position(int ID, double x, double y) {
        setRowFields(TABLE_IF_THEN, ID, "x", x, "y", y);
    }

    public void updateIfThen_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_IF_THEN, ID, "viewOrder", viewOrder);
    }

    public void clearIfThenServerID(int ID) {
        // -1 unlinks the widget's server.
        setRowFields(TABLE_IF_THEN, ID, "serverID", -1);
    }

    public void resizeIfThen(double percent, int panelID) {
        resizeRows(TABLE_IF_THEN, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------     Calibration     -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertCalibration(ClassComponentCalibration io) {
        return insertRow(TABLE_CALIBRATION, io);
    }

    public void updateCalibration(ClassComponentCalibration io) {
        // Rewrites the whole JSON of the calibration named by io.ID.
        updateRow(TABLE_CALIBRATION, io.ID, io);
    }

    public void deleteCalibration(int ID) {
        deleteRow(TABLE_CALIBRATION, ID);
    }

    public ArrayList<ClassComponentCalibration> getAllCalibrations(int panelID) {
        return getRows(TABLE_CALIBRATION, ClassComponentCalibration.class, panelID);
    }

    public void updateCalibrationPosition(int ID, double x, double y) {
        setRowFields(TABLE_CALIBRATION, ID, "x", x, "y", y);
    }

    public void updateCalibration_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_CALIBRATION, ID, "viewOrder", viewOrder);
    }

    public void clearCalibrationServerID(int ID) {
        // -1 unlinks the calibration's server.
        setRowFields(TABLE_CALIBRATION, ID, "serverID", -1);
    }

    public void resizeCalibration(double percent, int panelID) {
        resizeRows(TABLE_CALIBRATION, percent, panelID, "sizeX", "sizeY");
    }

    //==== the user calibration value is the coefficient
    public void updateCalibrationValue(int ID, double value) {
        // Only the coefficient key changes; the rest of the calibration stays as stored.
        setRowFields(TABLE_CALIBRATION, ID, "coefficient", value);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------     Text script     -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertTextScript(ClassComponentTextScript io) {
        return insertRow(TABLE_TEXT_SCRIPT, io);
    }

    public void updateTextScript(ClassComponentTextScript io) {
        // Rewrites the whole JSON of the script named by io.ID.
        updateRow(TABLE_TEXT_SCRIPT, io.ID, io);
    }

    public void deleteTextScript(int ID) {
        deleteRow(TABLE_TEXT_SCRIPT, ID);
    }

    public ArrayList<ClassComponentTextScript> getAllTextScripts(int panelID) {
        return getRows(TABLE_TEXT_SCRIPT, ClassComponentTextScript.class, panelID);
    }

    public void updateTextScriptPosition(int ID, double x, double y) {
        setRowFields(TABLE_TEXT_SCRIPT, ID, "x", x, "y", y);
    }

    public void updateTextScript_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TEXT_SCRIPT, ID, "viewOrder", viewOrder);
    }

    public void clearTextScriptServerID(int ID) {
        // -1 unlinks the script's server.
        setRowFields(TABLE_TEXT_SCRIPT, ID, "serverID", -1);
    }

    public void resizeTextScript(double percent, int panelID) {
        resizeRows(TABLE_TEXT_SCRIPT, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      Web view       -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertWebView(ClassComponentWebView io) {
        return insertRow(TABLE_WEB_VIEW, io);
    }

    public void updateWebView(ClassComponentWebView io) {
        // Rewrites the whole JSON of the web view named by io.ID.
        updateRow(TABLE_WEB_VIEW, io.ID, io);
    }

    public void deleteWebView(int ID) {
        deleteRow(TABLE_WEB_VIEW, ID);
    }

    public ArrayList<ClassComponentWebView> getAllWebViews(int panelID) {
        return getRows(TABLE_WEB_VIEW, ClassComponentWebView.class, panelID);
    }

    public void updateWebViewPosition(int ID, double x, double y) {
        setRowFields(TABLE_WEB_VIEW, ID, "x", x, "y", y);
    }

    public void updateWebView_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_WEB_VIEW, ID, "viewOrder", viewOrder);
    }

    public void resizeWebView(double percent, int panelID) {
        // Web views are sized by width and height.
        resizeRows(TABLE_WEB_VIEW, percent, panelID, "width", "height");
    }


    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Part 6 tables   ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public static final String TABLE_MULTIPLE_CHARTS = "multipleCharts";
    public static final String TABLE_MULTIPLE_CHARTS_STATE = "multipleChartsState";
    public static final String TABLE_VALUE_TABLE = "valueTables";
    public static final String TABLE_RECORDED_VALUES_FILE_VIEWER = "recordedValuesFileViewers";
    public static final String TABLE_VALUE_RECORDER = "valueRecorders";
    public static final String TABLE_THINGSPEAK_UPLOADER = "thingspeakUploaders";
    public static final String TABLE_MQTT_UPLOADER = "mqttUploaders";
    public static final String TABLE_DATE_CONVERTER = "dateConverters";
    public static final String TABLE_JSON_CONVERTER = "jsonConverters";
    public static final String TABLE_TEXT_CONVERTER = "textConverters";

    void createTablesP6(SQLiteDatabase db) {
        // The chart widgets themselves use the generic layout; their view state has its own table.
        createTable(db, TABLE_MULTIPLE_CHARTS);
        // the view state of a chart widget (average, start time, time width, chart type, height). ID is the ID of the chart widget
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MULTIPLE_CHARTS_STATE + " (ID INTEGER PRIMARY KEY, average INTEGER DEFAULT 0, timePosition INTEGER DEFAULT 0, timeWidth INTEGER DEFAULT 0, chartType INTEGER DEFAULT 3, heightStatus INTEGER DEFAULT 0)");
        createTable(db, TABLE_VALUE_TABLE);
        createTable(db, TABLE_RECORDED_VALUES_FILE_VIEWER);
        createTable(db, TABLE_VALUE_RECORDER);
        createTable(db, TABLE_THINGSPEAK_UPLOADER);
        createTable(db, TABLE_MQTT_UPLOADER);
        createTable(db, TABLE_DATE_CONVERTER);
        createTable(db, TABLE_JSON_CONVERTER);
        createTable(db, TABLE_TEXT_CONVERTER);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------   Multiple charts   -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the server of a chart is set by the chart view when it runs. It is not stored with the chart
    public long insertMultipleChart(ClassComponentMultipleCharts io) {
        // Each chart's server is set aside before the JSON is built and put back afterwards, so
        // the caller's charts are unchanged. Index i of servers holds the server of chart i.
        ArrayList<ClassServer> servers = new ArrayList<>();
        for (int i = 0; i < io.charts.size(); i++) {
            servers.add(io.charts.get(i).chartServer);
            io.charts.get(i).chartServer = null;
        }
        long newID = insertRow(TABLE_MULTIPLE_CHARTS, io);
        // The servers are restored whatever insertRow returned.
        for (int i = 0; i < io.charts.size(); i++) io.charts.get(i).chartServer = servers.get(i);
        return newID;
    }

    public void updateMultipleChart(ClassComponentMultipleCharts io) {
        // Same set-aside and restore of the chart servers as in insertMultipleChart.
        ArrayList<ClassServer> servers = new ArrayList<>();
        for (int i = 0; i < io.charts.size(); i++) {
            servers.add(io.charts.get(i).chartServer);
            io.charts.get(i).chartServer = null;
        }
        updateRow(TABLE_MULTIPLE_CHARTS, io.ID, io);
        for (int i = 0; i < io.charts.size(); i++) io.charts.get(i).chartServer = servers.get(i);
    }

    //==== the chart settings only. The view state is kept in its own table and stays as it is
    public void updateMultipleChartOnly(ClassComponentMultipleCharts io) {
        // Delegates to updateMultipleChart, which does not touch the state table either.
        updateMultipleChart(io);
    }

    public void deleteMultipleChart(int ID) {
        // The chart's view state row is deleted as well.
        deleteRow(TABLE_MULTIPLE_CHARTS, ID);
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_MULTIPLE_CHARTS_STATE, "ID = ?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
        }
        db.close();
    }

    public ArrayList<ClassComponentMultipleCharts> getAllMultipleCharts(int panelID) {
        return getRows(TABLE_MULTIPLE_CHARTS, ClassComponentMultipleCharts.class, panelID);
    }

    public void updateMultipleChartPosition(int ID, double x, double y) {
        setRowFields(TABLE_MULTIPLE_CHARTS, ID, "x", x, "y", y);
    }

    public void updateMultipleChart_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_MULTIPLE_CHARTS, ID, "viewOrder", viewOrder);
    }

    public void resizeMultipleChart(double percent, int panelID) {
        resizeRows(TABLE_MULTIPLE_CHARTS, percent, panelID, "sizeX", "sizeY");
    }

    //==== the row of the view state is made on its first change
    void updateMultipleChartState(int ID, String column, long value) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // Update first. Only when no row exists is one inserted, and its other columns get the
            // table defaults, for example chartType 3.
            if (db.update(TABLE_MULTIPLE_CHARTS_STATE, values, "ID = ?", new String[]{String.valueOf(ID)}) == 0) {
                // The ID is the chart widget's ID.
                values.put("ID", ID);
                db.insert(TABLE_MULTIPLE_CHARTS_STATE, null, values);
            }
        } catch (Exception e) {
        }
        db.close();
    }

    //==== returns defaultValue when the chart has no view state yet
    long getMultipleChartState(int ID, String column, long defaultValue) {
        long value = defaultValue;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            // The column name is joined into the SQL, so only the state column names of this table
            // are passed.
            c = db.rawQuery("SELECT " + column + " FROM " + TABLE_MULTIPLE_CHARTS_STATE + " WHERE ID = ?", new String[]{String.valueOf(ID)});
            if (c.moveToFirst()) value = c.getLong(0);
        } catch (Exception e) {
            value = defaultValue;
        } finally {
            if (c != null) c.close();
        }
        db.close();
        return value;
    }

    public int getMultipleChartAverage(int ID) {
        // Stored as a long and narrowed to int.
        return (int) getMultipleChartState(ID, "average", 0);
    }

    public void updateMultipleChartAverage(int ID, int averageMode) {
        updateMultipleChartState(ID, "average", averageMode);
    }

    //==== 0 = the chart ends now
    public long getMultipleChartTimePos(int ID) {
        return getMultipleChartState(ID, "timePosition", 0);
    }

    public void updateMultipleChartTimePos(int ID, long chartTimeStart) {
        updateMultipleChartState(ID, "timePosition", chartTimeStart);
    }

    //==== 0 = the default time width of the chart view
    public long getMultipleChartTimeWidth(int ID) {
        return getMultipleChartState(ID, "timeWidth", 0);
    }

    public void updateMultipleChartTimeWidth(int ID, long chartTimeWidth) {
        updateMultipleChartState(ID, "timeWidth", chartTimeWidth);
    }

    //==== 3 = line and fill, as the chart views start
    public int getMultipleChartType(int ID) {
        return (int) getMultipleChartState(ID, "chartType", 3);
    }

    public void updateMultipleChartType(int ID, int type) {
        updateMultipleChartState(ID, "chartType", type);
    }

    public int getMultiChartHeightStatus(int ID) {
        // 0 when the chart has no state row yet.
        return (int) getMultipleChartState(ID, "heightStatus", 0);
    }

    public void updateMultipleChartHeightStatus(int ID, int heightStatus) {
        updateMultipleChartState(ID, "heightStatus", heightStatus);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------     Value table     -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertValueTable(ClassComponentValuesTable io) {
        return insertRow(TABLE_VALUE_TABLE, io);
    }

    public void updateValueTable(ClassComponentValuesTable io) {
        // Rewrites the whole JSON of the table named by io.ID.
        updateRow(TABLE_VALUE_TABLE, io.ID, io);
    }

    public void deleteValueTable(int ID) {
        deleteRow(TABLE_VALUE_TABLE, ID);
    }

    public ArrayList<ClassComponentValuesTable> getAllValueTables(int panelID) {
        return getRows(TABLE_VALUE_TABLE, ClassComponentValuesTable.class, panelID);
    }

    public void updateValueTablePosition(int ID, double x, double y) {
        setRowFields(TABLE_VALUE_TABLE, ID, "x", x, "y", y);
    }

    public void updateValueTable_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_VALUE_TABLE, ID, "viewOrder", viewOrder);
    }

    //==== the table unlinks the server of its input pin
    public void clearValueTableServerID(int ID) {
        setRowFields(TABLE_VALUE_TABLE, ID, "inputServerID", -1);
    }

    public void resizeValueTable(double percent, int panelID) {
        // Value tables are sized by sizeX and sizeY.
        resizeRows(TABLE_VALUE_TABLE, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------  Recorded values file viewer  ---------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the custom button images of bmpList are stored as a new image set
    public long insertRecordedValuesFileViewer(ClassComponentRecordedValuesViewerFile io) {
        io = copyForPanelFile(io);
        // Every insert stores bmpList as a new image set, on the clone in a panel file.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_RECORDED_VALUES_FILE_VIEWER, io);
    }

    //==== when io has a bmpList it takes the place of the old image set
    public void updateRecordedValuesFileViewer(ClassComponentRecordedValuesViewerFile io) {
        if (io.bmpList != null) {
            // The set deleted is the one named by io.imagesID.
            deleteImageSet(io.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_RECORDED_VALUES_FILE_VIEWER, io.ID, io);
    }

    public void deleteRecordedValuesFileViewer(int ID, int imagesID) {
        deleteRow(TABLE_RECORDED_VALUES_FILE_VIEWER, ID);
        // deleteImageSet ignores an imagesID of 0 or less.
        deleteImageSet(imagesID);
    }

    public ArrayList<ClassComponentRecordedValuesViewerFile> getAllRecordedValuesFileViewer(int panelID, boolean loadImages) {
        ArrayList<ClassComponentRecordedValuesViewerFile> list = getRows(TABLE_RECORDED_VALUES_FILE_VIEWER, ClassComponentRecordedValuesViewerFile.class, panelID);
        if (loadImages) {
            // Each viewer gets its set, which is empty when imagesID is 0.
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateRecordedValuesFileViewerPosition(int ID, double x, double y) {
        setRowFields(TABLE_RECORDED_VALUES_FILE_VIEWER, ID, "x", x, "y", y);
    }

    public void updateRecordedValuesFileViewer_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_RECORDED_VALUES_FILE_VIEWER, ID, "viewOrder", viewOrder);
    }

    //==== the viewer has a server only for its disabled pin
    public void clearRecordedValuesFileViewerServerID(int ID) {
        setRowFields(TABLE_RECORDED_VALUES_FILE_VIEWER, ID, "disabledServerID", -1);
    }

    public void resizeRecordedValuesFileViewer(double percent, int panelID) {
        resizeRows(TABLE_RECORDED_VALUES_FILE_VIEWER, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    Value recorder   -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the custom button images of bmpList are stored as a new image set
    public long insertValueRecorder(ClassComponentValueRecorder io) {
        io = copyForPanelFile(io);
        // Every insert stores bmpList as a new image set, on the clone in a panel file.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_VALUE_RECORDER, io);
    }

    //==== when io has a bmpList it takes the place of the old image set
    public void updateValueRecorder(ClassComponentValueRecorder io) {
        if (io.bmpList != null) {
            // The set deleted is the one named by io.imagesID.
            deleteImageSet(io.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_VALUE_RECORDER, io.ID, io);
    }

    public void deleteValueRecorder(int ID) {
        // The image set is taken from the stored row before the row is deleted.
        ClassComponentValueRecorder io = getRow(TABLE_VALUE_RECORDER, ClassComponentValueRecorder.class, ID);
        if (io != null) deleteImageSet(io.imagesID);
        deleteRow(TABLE_VALUE_RECORDER, ID);
    }

    public ArrayList<ClassComponentValueRecorder> getAllValueRecorders(int panelID, boolean loadImages) {
        ArrayList<ClassComponentValueRecorder> list = getRows(TABLE_VALUE_RECORDER, ClassComponentValueRecorder.class, panelID);
        if (loadImages) {
            // Each recorder gets its set, which is empty when imagesID is 0.
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateValueRecorderPosition(int ID, double x, double y) {
        setRowFields(TABLE_VALUE_RECORDER, ID, "x", x, "y", y);
    }

    public void updateValueRecorder_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_VALUE_RECORDER, ID, "viewOrder", viewOrder);
    }

    //==== the recorder unlinks the server of its disabled pin
    public void clearValueRecorderServerID(int ID) {
        setRowFields(TABLE_VALUE_RECORDER, ID, "disabledServerID", -1);
    }

    public void resizeValueRecorder(double percent, int panelID) {
        resizeRows(TABLE_VALUE_RECORDER, percent, panelID, "sizeX", "sizeY");
    }

    public void updateValueRecorderRecState(int ID, int recState) {
        // Only recState changes.
        setRowFields(TABLE_VALUE_RECORDER, ID, "recState", recState);
    }

    public void updateValueRecorderSettings(int ID, long storeInterval) {
        // storeInterval is a long, and the JSON keeps a whole number if it had one.
        setRowFields(TABLE_VALUE_RECORDER, ID, "storeInterval", storeInterval);
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------  ThingSpeak uploader  -----------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== the custom button images of bmpList are stored as a new image set
    public long insertThingspeakUploader(ClassComponentThingspeakUploader io) {
        io = copyForPanelFile(io);
        // Every insert stores bmpList as a new image set, on the clone in a panel file.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_THINGSPEAK_UPLOADER, io);
    }

    //==== when io has a bmpList it takes the place of the old image set
    public void updateThingspeakUploader(ClassComponentThingspeakUploader io) {
        if (io.bmpList != null) {
            // The set deleted is the one named by io.imagesID.
            deleteImageSet(io.imagesID);
            io.imagesID = insertImageSet(io.bmpList);
        }
        updateRow(TABLE_THINGSPEAK_UPLOADER, io.ID, io);
    }

    public void deleteThingspeakUploader(int ID, int imagesID) {
        deleteRow(TABLE_THINGSPEAK_UPLOADER, ID);
        // deleteImageSet ignores an imagesID of 0 or less.
        deleteImageSet(imagesID);
    }

    public ArrayList<ClassComponentThingspeakUploader> getAllThingspeakUploader(int panelID, boolean loadImages) {
        ArrayList<ClassComponentThingspeakUploader> list = getRows(TABLE_THINGSPEAK_UPLOADER, ClassComponentThingspeakUploader.class, panelID);
        if (loadImages) {
            // Each uploader gets its set, which is empty when imagesID is 0.
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateThingspeakUploaderViewerPosition(int ID, double x, double y) {
        setRowFields(TABLE_THINGSPEAK_UPLOADER, ID, "x", x, "y", y);
    }

    public void updateThingspeakUploader_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_THINGSPEAK_UPLOADER, ID, "viewOrder", viewOrder);
    }

    //==== the uploader unlinks the server of its disabled pin
    public void clearThingspeakUploaderServerID(int ID) {
        setRowFields(TABLE_THINGSPEAK_UPLOADER, ID, "disabledServerID", -1);
    }

    public void resizeThingspeakUploader(double percent, int panelID) {
        resizeRows(TABLE_THINGSPEAK_UPLOADER, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------     MQTT uploader    ------------------------------------
    ////-----------------------------------------------------------------------------------------------

    //==== db is always null: the method opens its own database. The custom button images of bmpList are stored as a new image set
    public long insertMqttUploader(ClassComponentMqttUploader io, SQLiteDatabase db) {
        io = copyForPanelFile(io);
        // As for the other uploaders, every insert makes a new image set.
        io.imagesID = insertImageSet(io.bmpList);
        return insertRow(TABLE_MQTT_UPLOADER, io);
    }

    public void deleteMqttUploader(int ID, int imagesID) {
        deleteRow(TABLE_MQTT_UPLOADER, ID);
        // deleteImageSet ignores an imagesID of 0 or less.
        deleteImageSet(imagesID);
    }

    public ArrayList<ClassComponentMqttUploader> getAllMqttUploader(int panelID, boolean loadImages) {
        ArrayList<ClassComponentMqttUploader> list = getRows(TABLE_MQTT_UPLOADER, ClassComponentMqttUploader.class, panelID);
        if (loadImages) {
            // Each uploader gets its set, which is empty when imagesID is 0.
            for (int i = 0; i < list.size(); i++) list.get(i).bmpList = getImageSet(list.get(i).imagesID);
        }
        return list;
    }

    public void updateMqttUploaderViewerPosition(int ID, double x, double y) {
        setRowFields(TABLE_MQTT_UPLOADER, ID, "x", x, "y", y);
    }

    public void updateMqttUploader_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_MQTT_UPLOADER, ID, "viewOrder", viewOrder);
    }

    //==== the uploader unlinks the server of its disabled pin
    public void clearMqttUploaderServerID(int ID) {
        setRowFields(TABLE_MQTT_UPLOADER, ID, "disabledServerID", -1);
    }

    public void resizeMqttUploader(double percent, int panelID) {
        resizeRows(TABLE_MQTT_UPLOADER, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    Date converter   -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertDateConverter(ClassComponentDateConverter io) {
        return insertRow(TABLE_DATE_CONVERTER, io);
    }

    public void updateDateConverter(ClassComponentDateConverter io) {
        // Rewrites the whole JSON of the converter named by io.ID.
        updateRow(TABLE_DATE_CONVERTER, io.ID, io);
    }

    public void deleteDateConverter(int ID) {
        deleteRow(TABLE_DATE_CONVERTER, ID);
    }

    public ArrayList<ClassComponentDateConverter> getAllDateConverterWidgets(int panelID) {
        return getRows(TABLE_DATE_CONVERTER, ClassComponentDateConverter.class, panelID);
    }

    public void updateDateConverter_position(int ID, double x, double y) {
        setRowFields(TABLE_DATE_CONVERTER, ID, "x", x, "y", y);
    }

    public void updateDateConverter_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_DATE_CONVERTER, ID, "viewOrder", viewOrder);
    }

    public void clearDateConverterServerID(int ID) {
        // -1 unlinks the converter's server.
        setRowFields(TABLE_DATE_CONVERTER, ID, "serverID", -1);
    }

    public void resizeDateConverter(double percent, int panelID) {
        resizeRows(TABLE_DATE_CONVERTER, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    JSON converter   -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertJsonConverter(ClassComponentJsonConverter io) {
        return insertRow(TABLE_JSON_CONVERTER, io);
    }

    public void updateJsonConverter(ClassComponentJsonConverter io) {
        // Rewrites the whole JSON of the converter named by io.ID.
        updateRow(TABLE_JSON_CONVERTER, io.ID, io);
    }

    public void deleteJsonConverter(int ID) {
        deleteRow(TABLE_JSON_CONVERTER, ID);
    }

    public ArrayList<ClassComponentJsonConverter> getAllJsonConverterWidgets(int panelID) {
        return getRows(TABLE_JSON_CONVERTER, ClassComponentJsonConverter.class, panelID);
    }

    public void updateJsonConverter_position(int ID, double x, double y) {
        setRowFields(TABLE_JSON_CONVERTER, ID, "x", x, "y", y);
    }

    public void updateJsonConverter_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_JSON_CONVERTER, ID, "viewOrder", viewOrder);
    }

    public void clearJsonConverterServerID(int ID) {
        // -1 unlinks the converter's server.
        setRowFields(TABLE_JSON_CONVERTER, ID, "serverID", -1);
    }

    public void resizeJsonConverter(double percent, int panelID) {
        resizeRows(TABLE_JSON_CONVERTER, percent, panelID, "sizeX", "sizeY");
    }

    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------    Text converter   -------------------------------------
    ////-----------------------------------------------------------------------------------------------

    public long insertTextConverter(ClassComponentTextConverter io) {
        return insertRow(TABLE_TEXT_CONVERTER, io);
    }

    public void updateTextConverter(ClassComponentTextConverter io) {
        // Rewrites the whole JSON of the converter named by io.ID.
        updateRow(TABLE_TEXT_CONVERTER, io.ID, io);
    }

    public void deleteTextConverter(int ID) {
        deleteRow(TABLE_TEXT_CONVERTER, ID);
    }

    public ArrayList<ClassComponentTextConverter> getAllTextConverterWidgets(int panelID) {
        return getRows(TABLE_TEXT_CONVERTER, ClassComponentTextConverter.class, panelID);
    }

    public void updateTextConverter_position(int ID, double x, double y) {
        setRowFields(TABLE_TEXT_CONVERTER, ID, "x", x, "y", y);
    }

    public void updateTextConverter_viewOrder(int ID, int viewOrder) {
        setRowFields(TABLE_TEXT_CONVERTER, ID, "viewOrder", viewOrder);
    }

    public void clearTextConverterServerID(int ID) {
        // -1 unlinks the converter's server.
        setRowFields(TABLE_TEXT_CONVERTER, ID, "serverID", -1);
    }

    public void resizeTextConverter(double percent, int panelID) {
        // Converters are sized by sizeX and sizeY.
        resizeRows(TABLE_TEXT_CONVERTER, percent, panelID, "sizeX", "sizeY");
    }

}
