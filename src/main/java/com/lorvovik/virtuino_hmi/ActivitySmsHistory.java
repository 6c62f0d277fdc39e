/*
 * Shows the stored SMS records, newest first, and lets the user delete all of them.
 * set_items_to_list loads the records from ActivityMain's controller, sorts them with
 * SMS_Comparator and sets a new adapter. It runs in onCreate and again on every resume. The static
 * context holds the running instance from onCreate until that same instance is destroyed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivitySmsHistory extends Activity {
    /**
     * A static Context field that refers to this Activity until it is destroyed.
     */
    public static Context context;
    ListView LV_sms;
    Resources res;
    ClassDatabase controller = null;
    ListAdapter_SMS sms_Adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("");
        // requestWindowFeature has to come before setContentView, which is why it runs here before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_history);
        res=getResources();
        controller = ActivityMain.controller;
        // Published for other code to reach this screen; onDestroy clears it again.
        context = this;

        ImageView IV_clear_sms=(ImageView) findViewById(R.id.IV_clear_sms);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllSMS();
            }
        });


        LV_sms=(ListView)findViewById(R.id.LV_smsList);


        ImageView IV_back=(ImageView) findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        set_items_to_list();
    }



    @Override
    public void onResume() {
        // Reloads on each resume, so records added while another screen was in front appear; on
        // first start this runs right after the load in onCreate.
        set_items_to_list();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }

    @Override
    protected void onDestroy() {
        // Clears only when it still points to this instance, so a newer instance that already
        // replaced it keeps its reference.
        if (context == this) context = null;
        super.onDestroy();
    }

    // newest messages first
    public static Comparator<ClassSMS> SMS_Comparator =new Comparator<ClassSMS>(){
        @Override
        public int compare(ClassSMS sms1, ClassSMS sms2) {
            // Sorts by date, largest first: for dates 5 and 9, compare returns 1, so the record
            // dated 9 comes first; equal dates return 0.
            if (sms1.date < sms2.date) return 1;
            if (sms1.date > sms2.date) return -1;
            return 0;
        }
    };



    public void set_items_to_list() {
        // Clearing the adapter first keeps old rows from showing if loading fails part way.
        LV_sms.setAdapter(null);
        final  ArrayList<ClassSMS> myItems=controller.getAllSMS_items(-1);
        // Sorts the loaded list in place before the adapter gets it, so row 0 is the newest
        // message.
        Collections.sort(myItems, SMS_Comparator);
        sms_Adapter = new ListAdapter_SMS(this, myItems);
        LV_sms.setAdapter(sms_Adapter);
        LV_sms .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View component, final int position, final long id) {

            }});
    }


    public void deleteAllSMS(){
        // The count comes from the list view, that is, the records loaded last; with 0 rows no
        // confirmation dialog opens.
        int smsCount=LV_sms.getCount();
        if(smsCount  >0) {

            final Dialog dialog_yes_no = new Dialog(this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView text = (TextView) dialog_yes_no.findViewById(R.id.body);
            text.setText(getResources().getString(R.string.fragment_sms_delete_all_intro));
            TextView IV_yes=(TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            TextView IV_no=(TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            IV_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes from the database first, then reloads, so the list empties while the
                    // dialog is still open.
                    controller.deleteAllSMS_items();
                    set_items_to_list();
                        dialog_yes_no.dismiss();

                }
            });

            IV_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();

                }
            });
            dialog_yes_no.show();
        }
    }













}
