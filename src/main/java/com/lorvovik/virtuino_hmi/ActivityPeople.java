/*
 * Manages the list of SMS users stored in the shared ActivityMain database controller.
 * set_items_to_list fills the list from getAllPeople; tapping a row opens a form for that record's
 * ID, and showAddForm opens a blank form. On OK the form requires a phone number, turns the three
 * checkboxes into 0/1 values, updates the record when the ID is above 0 and inserts one otherwise.
 * It then reloads the list and, when ActivityMain.appContext is an ActivityMain, asks it to reload
 * its phone numbers.
 */
package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ActivityPeople extends ListActivity {
    Context context;
    String the_idx;
    ClassDatabase controller = null;
    ListAdapter_people myAdapter = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("");
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.setContentView(R.layout.activity_people);
    // Reuses the controller held by ActivityMain instead of opening a new one, so ActivityMain
    // must already have set it.
    controller =ActivityMain.controller;
    Resources res=getResources();
    context = getApplicationContext();
    TextView TV_windowTitle=(TextView) findViewById(R.id.TV_windowTitle);
    TV_windowTitle.setText(res.getString(R.string.sms_users));

    TextView TV_listTitle=(TextView) findViewById(R.id.TV_listTitle);
    TV_listTitle.setText(res.getString(R.string.sms_users));

    ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });



  set_items_to_list();
}


// fill list view with items from the database
public void set_items_to_list() {
    ListView lv = getListView();
    // The adapter is cleared first, so if the database returns no people the list is empty instead
    // of keeping stale rows.
    lv.setAdapter(null);
    final  ArrayList<ClassPeople> myItems=controller.getAllPeople(-1);

            if(myItems.size()>0){
                myAdapter = new ListAdapter_people(this, myItems);
                if(myItems.size()!=0) {
                    lv.setAdapter(myAdapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ListView lv = getListView();
                            // The row's object is a ClassPeople; only its ID is passed on, and the
                            // form reloads the record from the database.
                            ClassPeople people = (ClassPeople) lv.getItemAtPosition(position);
                            showEditForm(people.ID);
                        }
                    });

                }

            }
}




/**
 * IDs of 0 or below are ignored, so only stored records open for editing.
 */
public void showEditForm(int id){
    if(id>0) showDialogPeople(id);
}

/**
 * Passes -1, which makes the form start blank and makes OK insert a new record.
 */
public void showAddForm(View view){

    showDialogPeople(-1);
}



    @Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ClassLocale.initLanguage(this);
}

    /**
     * The argument is a record ID from showEditForm or -1; above 0 the record is loaded and later
     * updated, otherwise the form starts blank and OK inserts.
     */
    public void showDialogPeople(int positionIndex){
        // Given the argument order used for people_after, a new person starts with receive 0, send
        // 1 and receiveCalls 0, so only the send box is checked.
        ClassPeople people_before=new ClassPeople(-1,"","",0,1,0);
        if(positionIndex>0) people_before=controller.getOnePeople(positionIndex);
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_people_form);
        final EditText ET_phoneNumber = (EditText) dialog.findViewById(R.id.ET_phoneNumber);
        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receive=(CheckBox)dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_send=(CheckBox)dialog.findViewById(R.id.CB_send);
        final CheckBox CB_receiveCalls=(CheckBox)dialog.findViewById(R.id.CB_receiveCalls);

        ET_phoneNumber.setText(people_before.number);
        ET_name.setText(people_before.name);
        // Stored value 1 checks the box; any other value leaves it unchecked. The same rule
        // applies to send and receiveCalls below.
        if(people_before.receive==1) CB_receive.setChecked(true);
        else  CB_receive.setChecked(false);

        if(people_before.send==1) CB_send.setChecked(true);
        else  CB_send.setChecked(false);

        if(people_before.receiveCalls==1) CB_receiveCalls.setChecked(true);
        else  CB_receiveCalls.setChecked(false);

        CB_receiveCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checking the box triggers the CALL_PHONE check; if the permission is not
                // granted, a request goes through ActivityMain.appContext, and unchecking does
                // nothing.
                if(CB_receiveCalls.isChecked()){
                    int permissionCheck = ActivityCompat.checkSelfPermission(ActivityMain.appContext,
                            Manifest.permission.CALL_PHONE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        PublicVoids.makePermitionRequest_call(ActivityMain.appContext);
                    }
                }

            } // on click
        });

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the phone number is required; an empty name is saved as an empty string.
                if (ET_phoneNumber.getText().toString().trim().length() == 0) {
                    Toast textToast1 = Toast.makeText(ActivityPeople.this, getResources().getString(R.string.people_edit_no_name_intro), Toast.LENGTH_LONG);
                    textToast1.setGravity(Gravity.CENTER, 0, 0);
                    textToast1.show();
                } else {
                    // Checkbox states are stored as 1 for checked and 0 for unchecked, matching
                    // how the form reads them back.
                    int receive=0;
                    int send=0;
                    int receiveCalls=0;
                    if( CB_receive.isChecked()) receive=1;
                    if( CB_send.isChecked()) send=1;
                    if( CB_receiveCalls.isChecked()) receiveCalls=1;
                    // The ID is positionIndex itself, so an update targets the record that was
                    // loaded, and an insert carries -1.
                    ClassPeople people_after=new ClassPeople(positionIndex,ET_name.getText().toString().trim(),ET_phoneNumber.getText().toString().trim(),receive,send, receiveCalls);
                    if(positionIndex>0) controller.updatePeople(people_after);
                    else controller.insertPeople(people_after);
                    // The list is reloaded before the dialog closes, so the saved values show at
                    // once.
                    set_items_to_list();
                    PublicVoids.hideKeyboard(ActivityPeople.this,ET_phoneNumber);
                    dialog.dismiss();
                    // update phone number list
                            if(ActivityMain.appContext instanceof ActivityMain) ((ActivityMain)ActivityMain.appContext).getAllPhoneNumbers();
                }
            }

        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



public void showInfoDialog(String infoText){
    final Dialog dialog = new Dialog(ActivityPeople.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_info);
    TextView tv =(TextView) dialog.findViewById(R.id.body);
    ImageView IV_ok=(ImageView)dialog.findViewById(R.id.IV_ok);
    // Html.fromHtml reads infoText as HTML, so tags in it format the text instead of being shown.
    tv.setText(Html.fromHtml(infoText));
     IV_ok.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             dialog.dismiss();
         }
     });
    dialog.show();

}



}
