/*
 * Asks for confirmation before deleting a server. The message is the servers_delete_server_intro
 * text, a newline, then the device name. The chosen button goes to a DeleteServerConfirmListener,
 * which reads device and serverSettings back from this object.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import com.virtuino.virtuino_viewer.R;

import strings.TextUtils;

public final class DeleteServerOnClickListener implements View.OnClickListener
{
    final ActivityServerHttpSettings serverSettings;
    final DeviceEntry device;
     public DeleteServerOnClickListener(ActivityServerHttpSettings serverSettings,DeviceEntry device){
       this.serverSettings=serverSettings;
       this.device=device;
   }

    @Override
    public void onClick(View v) {
        StringBuilder sb = new StringBuilder();

        TextUtils.appendString(serverSettings.resources,R.string.servers_delete_server_intro,sb,"\n");
        String message = sb.append(device.name).toString();
        new ConfirmDialog(serverSettings,message ,new DeleteServerConfirmListener( this));
    }

}
