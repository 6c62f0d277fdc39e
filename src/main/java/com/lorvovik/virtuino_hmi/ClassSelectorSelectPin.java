/*
 * Shows a dialog for choosing a memory location (a server and a pin) plus a digits count, and
 * reports the choice through CallbackInterface when OK is pressed. The constructor stores the
 * starting selection in fields, builds the dialog, and hands the server and pin views to a
 * ClassSelectorPinCloud whose callback overwrites those fields on every pick. The OK handler then
 * reads the fields, builds a label with getPinInfo and passes it to the caller's callback,
 * together with the fields and the digits typed into ET_digits. Closing through the back image
 * reports nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectPin {
    int serverID=1;
    /**
     * A value of -1 means no pin is chosen, and getPinInfo then returns the generic select-memory
     * text.
     */
    int pinMode=-1;
    int pin=0;
    int unitID=0;
    int functionID=0;
    int registerFormat=0;
    /**
     * getPinInfo uses this to look up the server by serverID, so it must be set whenever pinMode
     * is not -1.
     */
    ClassDatabase controller=null;
    CallbackInterface callBack;

    Context context;
    Resources res;


    public interface CallbackInterface{
        /**
         * pinInfo is the label built by getPinInfo, and digits is the value in the dialog's digits
         * field at the moment OK is pressed.
         */
        public void onSelect(String pinInfo, int serverID, int pinMode,int pin,int unitID, int functionID, int registerFormat, int digits);
    }

    public ClassSelectorSelectPin (Context context,ClassDatabase controller, int serverID, int pinMode,int pin,int unitID, int functionID, int registerFormat, int digits, CallbackInterface callBack){
        this.context=context;
        res=this.context.getResources();
        this.serverID=serverID;
        this.pinMode=pinMode;
        this.pin=pin;
        this.unitID=unitID;
        this.functionID=functionID;
        this.registerFormat=registerFormat;
        this.controller=controller;
        this.callBack=callBack;

        final Dialog dialogSelect = new Dialog(this.context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_select_memory_textscript);
        final TextView TV_server=(TextView) dialogSelect.findViewById(R.id.TV_server);
        final TextView TV_pin=(TextView) dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro=(TextView) dialogSelect.findViewById(R.id.TV_pin_intro);
        final ImageView IV_OK=(ImageView) dialogSelect.findViewById(R.id.IV_OK);
        final EditText ET_digits=(EditText) dialogSelect.findViewById(R.id.ET_digits);
        // Pre-fills the field with the caller's digits value so that the user edits it rather than
        // starting from an empty field.
        ET_digits.setText(""+digits);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback is optional; without one, OK just closes the dialog.
                if(ClassSelectorSelectPin.this.callBack!=null){
                    String title=getPinInfo();
                    // The digits are read at OK time, so any edits made in the field are included.
                    int digits=PublicVoids.getIntFromEditText(ET_digits,0);
                    ClassSelectorSelectPin.this.callBack.onSelect(title,ClassSelectorSelectPin.this.serverID,ClassSelectorSelectPin.this.pinMode,ClassSelectorSelectPin.this.pin,ClassSelectorSelectPin.this.unitID,ClassSelectorSelectPin.this.functionID,ClassSelectorSelectPin.this.registerFormat,digits);
                }
                dialogSelect.dismiss();
            }
        });//end onClickListener IV_OK



        ClassSelectorPinCloud modbuspinSelector=new ClassSelectorPinCloud(this.context,TV_server,TV_pin,this.controller,TV_pin_intro,new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID, int pinMode, int pin, int registerFormat, int unitID, int functionID) {
                // This only records the pick in the fields and sends nothing to the caller until
                // OK is pressed, so closing with back discards it.
                ClassSelectorSelectPin.this.serverID=serverID;
                ClassSelectorSelectPin.this.pinMode=pinMode;
                ClassSelectorSelectPin.this.pin=pin;
                ClassSelectorSelectPin.this.unitID=unitID;
                ClassSelectorSelectPin.this.registerFormat=registerFormat;
                ClassSelectorSelectPin.this.functionID=functionID;
            }//end onSelect
        });//end modbuspinSelector select
        modbuspinSelector.clearState=true;
       // Passes the starting selection held in the fields to the pin selector, whose callback then
       // writes any new pick back into those same fields.
       modbuspinSelector.setServerPin(this.serverID,0,this.pinMode,this.pin,0,this.registerFormat,this.unitID,0,this.functionID);


        final ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }//end onClick
        });

        dialogSelect.show();

    }//end constructor

    /**
     * Returns the generic select-memory text when pinMode is -1 or when the controller has no
     * server with serverID; otherwise it returns the server name, a space and the server's pin
     * text. For example, pinMode -1 always gives the resource text, whatever serverID holds.
     */
    public String getPinInfo(){
    String serverPinInfo=res.getString(R.string.public_select_memory);
    if(this.pinMode!=-1) {
        ClassServer server = controller.getOneServer(this.serverID);
        if (server != null) {
            serverPinInfo = server.name + " " + server.getPinText(res, pin, pinMode, unitID, registerFormat, functionID);
        }
    }
        return serverPinInfo;
    }



}
