/*
 * Runs after the delete confirmation. Only button code 100 acts: it removes the request's row from
 * TABLE_REQUEST, returns result 770 with a REQUEST_CHANGED extra, and finishes the editor.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

final class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    private final DeleteClickListener clickListener;

    public DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onButtonClick(int buttonCode) {
        // 100: confirmed
        if (buttonCode == 100) {
            AppDatabase database = ActivityMain.database;
            int requestID = clickListener.requestId;
            SQLiteDatabase dbw = database.getWritableDatabase();
            // The id is an int taken from the click listener, so the query only ever matches a
            // single numeric ID.
            String query = "DELETE FROM TABLE_REQUEST where ID='" + requestID + "'";
            // A failed delete is ignored; the result is still set and the activity still finishes.
            try { dbw.execSQL(query); } catch (Exception ignored) {            }
            dbw.close();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("REQUEST_CHANGED", 1);
            Activity activity = clickListener.request;
            activity.setResult(770, resultIntent);
            activity.finish();
        }
    }
}
