/*
 * Carries out a server deletion once confirmed. It removes the record through dbHelper, deletes
 * the server's rows from TABLE_REQUEST, and drops its M_VARIABLES_ and V_VARIABLES_ tables. It
 * then updates ActivityServers and ActivityMain and closes the settings screen with RESULT_OK. The
 * device and the activity come from the DeleteServerOnClickListener that created it.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import helpers.QueryBuilder;
import strings.TextUtils;

public final class DeleteServerConfirmListener implements ConfirmDialog.ConfirmListener {
    final DeleteServerOnClickListener owner;
    public DeleteServerConfirmListener(DeleteServerOnClickListener owner){
        this.owner=owner;
    }
  @Override
  public void onButtonClick(int valueReturn) {
                // Only button value 100 acts; any other value leaves the database and screen
                // unchanged.
                switch (valueReturn) {
                    case 100: // deletion confirmed
                        ActivityMain.dbHelper.deleteServer(owner.device.id);

                        // remove the requests of the server
                        SQLiteDatabase db = ActivityMain.dbHelper.getWritableDatabase();
                        // The server id is quoted in the WHERE clause. Any exception from execSQL
                        // is swallowed, so the later steps still run.
                        String sql = QueryBuilder.build("DELETE FROM TABLE_REQUEST where serverID='", owner.device.id, "'");
                        try {
                            db.execSQL(sql);
                        } catch (Exception e) {
                            // ignored
                        }
                        db.close();

                        // drop the variable tables of the server
                        int serverId = owner.device.id;
                        // Table names append the id, so server 7 gives M_VARIABLES_7 and
                        // V_VARIABLES_7. IF EXISTS lets a server without these tables pass.
                        String mTableName = "M_VARIABLES_" + serverId;
                        SQLiteDatabase tablesDb = ActivityMain.dbHelper.getWritableDatabase();
                        try {
                            tablesDb.execSQL("DROP TABLE IF EXISTS " + mTableName);
                        } catch (Exception e) {
                            // ignored
                        }
                        String vTableName = TextUtils.concat("V_VARIABLES_", serverId);
                        try {
                            tablesDb.execSQL("DROP TABLE IF EXISTS " + vTableName);
                        } catch (Exception e) {
                            // ignored
                        }
                        tablesDb.close();

                            ActivityServers.removeServer(owner.device.id);
                            ActivityMain.setServerState(owner.device.id, 0);
                        // serverList is reloaded after the delete so it no longer holds the
                        // removed server.
                        ActivityMain.serverList = ActivityMain.dbHelper.getServerList();


                            Intent GoIntent = new Intent();
                            // RESULT_OK is set before finish so the caller sees the deletion.
                            owner.serverSettings.setResult(Activity.RESULT_OK, GoIntent);
                            owner.serverSettings.finish();


                        break;
                }

        }
}
