/*
 * Lists the e-mail recipients stored in the local database and lets the user add or edit them
 * through one dialog form. The add icon opens the form with ID -1, and tapping a row opens it with
 * that row's ID. On OK the address is validated, and the entry is updated when the ID is above 0
 * or inserted otherwise. The list is then refreshed, and ActivityMain is told to reload its
 * recipients if it is the running app context.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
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

/**
 * Manages the e-mail recipients list.
 */
public class ActivityEmailUsers extends ListActivity {
    String the_idx;
    ClassDatabase controller = null;

    Context context;
    Resources res;



    /**
     * The adapter is cleared first; when the database has no users, the list stays without an
     * adapter and without a click listener.
     */
    public void set_items_to_list() {

        ListView LV_people = getListView();

        LV_people.setAdapter(null);
        ArrayList<ClassEmailUser> employee_list = controller.getAllEmailUsers(-1);


        if (employee_list.size() > 0 )

        {
            ListAdapterEmail_users adapter = new ListAdapterEmail_users(this, employee_list);
            if (employee_list.size() != 0) {
                LV_people.setAdapter(adapter);
                LV_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListView lv = getListView();
                        // The row's ClassEmailUser gives the ID that opens its edit form.
                        ClassEmailUser emailUser = (ClassEmailUser) lv.getItemAtPosition(position);
                        ActivityEmailUsers.this.showDialogEmailUser(emailUser.ID);
                    }

                });
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_people);
        controller = new ClassDatabase(this);
        res = getResources();
        // Keeps the application context rather than the activity.
        context = this.getApplicationContext();

        TextView titleView = (TextView) findViewById(R.id.TV_listTitle);
        TextView TV_windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
        TV_windowTitle.setText(res.getString(R.string.email_recipients));
        titleView.setText(res.getString(R.string.email_recipients_list_title));
        ImageView imageAdd = (ImageView) findViewById(R.id.imageView1);
        imageAdd.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialogEmailUser(-1);
            }
        });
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


    /**
     * Opens the same empty form as the add icon.
     */
    public void showAddForm() {
       showDialogEmailUser(-1);
    }

    public void showEditForm(int id) {
    }


    public void showDialogEmailUser(final int userID) {
        // Defaults for a new entry: ID -1, empty name and address, and both receive and send flags
        // at 1, so both boxes start checked.
        ClassEmailUser emailUser=new ClassEmailUser(-1,"","",1,1);
        // Only IDs above 0 are loaded from the database; 0 or -1 gives the blank form.
        if(userID>0)   emailUser = controller.getOneEmailUser(userID);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_user_form);
        // Tapping outside the dialog does not dismiss it; only the back icon or a successful OK
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This field, despite its name, holds the recipient's e-mail address.
        final EditText ET_phoneNumber = (EditText) dialog.findViewById(R.id.ET_phoneNumber);
        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receive = (CheckBox) dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_send = (CheckBox) dialog.findViewById(R.id.CB_send);

        ET_phoneNumber.setText(emailUser.email);
        ET_name.setText(emailUser.name);

        if(emailUser.receive==1)
            CB_receive.setChecked(true);
        else
            CB_receive.setChecked(false);

        if(emailUser.send==1)
            CB_send.setChecked(true);
        else
            CB_send.setChecked(false);

        ImageView BT_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);

        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BT_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String emailTXT = ET_phoneNumber.getText().toString().trim();
                boolean isOK = PublicVoids.idValidEmail(emailTXT);
                // An invalid address shows a centered toast and keeps the dialog open for
                // correction.
                if (!isOK) {
                    Toast toast = Toast.makeText(ActivityEmailUsers.this, res.getString(R.string.email_no_valid_email), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // The checkboxes become 1 for checked and 0 for unchecked, matching the defaults
                // read at form setup.
                int receive = 0;
                if (CB_receive.isChecked()) receive = 1;

                int send = 0;
                if (CB_send.isChecked()) send = 1;

                ClassEmailUser emailUser = new ClassEmailUser(userID, ET_name.getText().toString().trim(), emailTXT, receive, send);

                // The same userID above 0 rule that loaded the form decides between update and
                // insert.
                if(userID>0){
                    controller.updateEmailuser(emailUser);
                }else {
                    controller.insertEmailUser(emailUser);
                }
                set_items_to_list();
                PublicVoids.hideKeyboard(ActivityEmailUsers.this, ET_phoneNumber);
                dialog.dismiss();
                // ActivityMain reloads its recipient list only when appContext is an ActivityMain
                // instance.
                if (ActivityMain.appContext instanceof ActivityMain) {
                    ActivityMain mainActivity = (ActivityMain) ActivityMain.appContext;
                    mainActivity.reloadUsersEmail();
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen app language after a configuration change.
        ClassLocale.initLanguage(this);
    }
}
