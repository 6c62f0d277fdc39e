/*
 * Turns a TextView into a server picker. The constructor shows the current server's name and
 * records its ID and type, and a tap on the view opens a list dialog of the servers the controller
 * returns for the filter argument. Picking a row updates selectedServer, its ID and type and the
 * label, and calls the callback only when the ID differs from the previous one. The list is
 * fetched once, in the constructor, and every dialog opened later reuses it.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorServer {
    public CallbackInterface callBack;
    private Context context;
    private TextView TV_server;
    private Resources res;
    private ClassDatabase controller;
    private ArrayList<ClassServer> serversList;

    ClassServer selectedServer=null;
    /**
     * Starts as the ID given to the constructor and is compared on each pick to decide whether the
     * callback fires.
     */
    int selectedServerID=0;
    int selectedServerType=0;




    public interface CallbackInterface{
        public void onSelect(ClassServer server);

    }

    public ClassSelectorServer (Context context, TextView TV_server, int selectedServerID, ClassDatabase controller,int filter, CallbackInterface callBack){
        this.callBack=callBack;
        this.TV_server=TV_server;
        this.context=context;
        res=this.context.getResources();
        this.controller=controller;
        this.selectedServerID=selectedServerID;

        //setSelectedServer
        selectedServer=this.controller.getOneServer(this.selectedServerID);
        if(selectedServer!=null){
            this.TV_server.setText(selectedServer.name);
            this.selectedServerType=selectedServer.type;
        }

        // Fetched once here; every dialog opened from the label shows this same list.
        final ArrayList<ClassServer> serversList=this.controller.getAllServers(filter);


        this.TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ClassSelectorServer.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final  TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                LV_list.setAdapter(new ListAdapterServers_mini(ClassSelectorServer.this.context,serversList));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Keeps the previous ID so that reselecting the same server only refreshes
                        // the label. For example, if the previous ID is 3 and the user picks the
                        // server with ID 3, changed is false and no callback is made.
                        int temp_previousSelectedServer=ClassSelectorServer.this.selectedServerID;
                        ClassSelectorServer.this.selectedServer=serversList.get(position);
                        ClassSelectorServer.this.selectedServerID=ClassSelectorServer.this.selectedServer.ID;
                        selectedServerType=ClassSelectorServer.this.selectedServer.type;
                        ClassSelectorServer.this.TV_server.setText(ClassSelectorServer.this.selectedServer.name);
                        // Both operands are plain comparisons, so using & instead of && evaluates
                        // nothing that could fail.
                        boolean changed=(ClassSelectorServer.this.selectedServerID!=temp_previousSelectedServer)&(ClassSelectorServer.this.callBack!=null);
                        if(changed)ClassSelectorServer.this.callBack.onSelect(selectedServer);

                    }
                });

                final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }//end onClick
                });

                dialog.show();

            }
        });//end text


    }//end constructor



}
