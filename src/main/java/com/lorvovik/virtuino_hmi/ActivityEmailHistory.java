/*
 * Shows the e-mail messages stored in the local database, newest first, and lets the user delete
 * them all after a yes/no confirmation. onCreate creates the database controller and fills the
 * list. onResume rebuilds the list so that it matches the database each time the screen returns.
 * The static context field refers to the running instance and is cleared when that instance is
 * destroyed.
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

public class ActivityEmailHistory extends Activity {
    /**
     * Set in onCreate; onDestroy clears it only if it still points to the instance being
     * destroyed, so a newer instance's reference is kept.
     */
    public static Context context;
    ListView LV_sms;
    ClassDatabase controller = null;
    Resources res;

    // Newest messages first
    public static Comparator<ClassEmailInfo> Email_Comparator = new Comparator<ClassEmailInfo>() {

        // Sorts by descending date: s1.date=100 and s2.date=200 gives 1, so s2 comes first. The
        // values are compared rather than subtracted, so no long difference has to be cast to an
        // int.
        public int compare(ClassEmailInfo s1, ClassEmailInfo s2) {
            long date1 =s1.date;
            long date2 =s2.date;
            if(date1 < date2)return 1;
            else if(date1 > date2)
                return -1;
            else
                return 0;
        }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_email_history);
        res=getResources();
        controller=new ClassDatabase(this);
        context=this;


        ImageView imageAdd = (ImageView) findViewById(R.id.IV_clear_sms);
        imageAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteAllEmail();
            }
        });

        LV_sms = (ListView) findViewById(R.id.LV_smsList);
        set_items_to_list();
        ImageView imageBack = (ImageView) findViewById(R.id.IV_back);
        imageBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onResume() {
        // Runs after onCreate as well, so the first display loads the list twice.
        set_items_to_list();
        super.onResume();
    }


    public void set_items_to_list() {
        LV_sms.setAdapter(null);
        // Loads all stored messages, sorts them with Email_Comparator and replaces the adapter.
        ArrayList<ClassEmailInfo> list = controller.getAllEmailMessages(-1);
        Collections.sort(list, Email_Comparator);
        ListAdapterEmail adapter1 = new ListAdapterEmail(this, list);
        LV_sms.setAdapter(adapter1);
        // Item taps have no effect.
        LV_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });

    }


    public void deleteAllEmail() {
        // With an empty list the clear icon does nothing, and no dialog appears.
        if (LV_sms.getCount() > 0) {
            final Dialog dialog_yes_no = new Dialog(this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

            TextView tvTxt1 = (TextView) dialog_yes_no.findViewById(R.id.body);

            tvTxt1.setText(getResources().getString(R.string.fragment_sms_delete_all_intro));
            final TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
            final TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list is reloaded after the delete so the screen shows it empty before
                    // the dialog closes.
                    controller.deleteAllEmailMessages();
                    set_items_to_list();
                    dialog_yes_no.dismiss();

                }
            });
            TV_NO.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();

        }
    }

    @Override
    protected void onDestroy() {
        if (context == this) context = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ClassLocale.initLanguage(this);
    }
}
