/*
 * Keeps custom button images as compressed blobs in an SQLite file whose name the caller supplies,
 * so each file name gets its own images table. insertImage turns a Bitmap into bytes and returns
 * the new row ID. The three load methods select rows and decode each blob back into a Bitmap: at
 * full size, through getImageSample with 64, or only for the lowest IDs. Each method opens and
 * closes the database itself.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassDatabaseCustomButton extends SQLiteOpenHelper {
    Context context;
    public ClassDatabaseCustomButton(Context ctx, String filename) {

        super(ctx, filename, null, 1);
        context=ctx;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is an INTEGER PRIMARY KEY, so SQLite numbers rows 1, 2, 3 and so on as insertImage
        // fills an empty table, and loadThreeImages depends on that numbering.
        db.execSQL("CREATE TABLE images ( ID INTEGER PRIMARY KEY, image blob)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    ////-----------------------------------------------------------------------------------------------
    ////-------------------------------------      Images     ---------------------------------------
    ////-----------------------------------------------------------------------------------------------

    ///return the ID of the added image
    public long insertImage(Bitmap bitmap) {
        long id;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        byte[] byteArray = PublicVoids.getBitmapAsByteArray(bitmap, ClassDatabase.megabyte);
        values.put("image", byteArray);
        // Returns the new row ID, or -1 if SQLite rejects the insert.
        id = db.insert("images", null, values);
        db.close();
        return id;
    }
    public ArrayList<Bitmap> loadCustomButtonImages() {
        ArrayList<Bitmap> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String s = "SELECT  * FROM images";
        Cursor c = null;
        try {
            c = db.rawQuery(s, null);
            if (c.moveToFirst()) {
                do {
                    Bitmap img=null;
                    // The name lookup only confirms that the column exists; the blob itself is
                    // read by position 1, which matches the CREATE TABLE order. If the column is
                    // missing, a null entry is added, so the list still has one entry per row.
                    int index = c.getColumnIndex("image");
                    if (index != -1) {
                        byte[] imgArray = c.getBlob(1);
                        img = PublicVoids.getImage(imgArray);
                    }
                    list.add(img);
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            // On an SQLite error the method returns null instead of a partial list, so callers
            // must check for a null list as well as for null entries.
            list = null;
        } finally {
            if (c != null)
                c.close();
        }
        db.close();
        return list;
    }
    public ArrayList<Bitmap> loadCustomButtonImagesSamples() {
        ArrayList<Bitmap> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String s = "SELECT  * FROM images";
        Cursor c = null;
        try {
            c = db.rawQuery(s, null);
            if (c.moveToFirst()) {
                do {
                    Bitmap img=null;
                    int index = c.getColumnIndex("image");
                    if (index != -1) {
                        byte[] imgArray = c.getBlob(1);
                        // Same walk as loadCustomButtonImages, except that each blob is decoded by
                        // PublicVoids.getImageSample with 64 instead of getImage.
                        img = PublicVoids.getImageSample(imgArray, 64);
                    }
                    list.add(img);
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            list = null;
        } finally {
            if (c != null)
                c.close();
        }
        db.close();
        return list;
    }
    public ArrayList<Bitmap> loadThreeImages() {
        ArrayList<Bitmap> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects only rows with an ID below 4, which for a table filled from empty by insertImage
        // are the first three images; fewer stored rows give a shorter list.
        String s = "SELECT  * FROM images where ID<4";
        Cursor c = null;
        try {
            c = db.rawQuery(s, null);
            if (c.moveToFirst()) {
                do {
                    Bitmap img=null;
                    int index = c.getColumnIndex("image");
                    if (index != -1) {
                        byte[] imgArray = c.getBlob(1);
                        img = PublicVoids.getImage(imgArray);
                    }
                    list.add(img);
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            list = null;
        } finally {
            if (c != null)
                c.close();
        }
        db.close();
        return list;
    }
}
