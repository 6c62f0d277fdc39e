/*
 * Shows the stored password entries with the project password added on top, and lets the user set,
 * change or clear each one. set_items_to_list loads entries from ClassDatabase using
 * ActivityMain.editMode, puts the level-100 app password at index 0 and wires the adapter's edit
 * callback. Editing an entry that has a password first goes through the ClassEnterPassword keypad;
 * an empty entry opens the change dialog directly. The dialog writes level 100 through
 * ActivityMain.saveAppPassword and every other level through controller.updatePassword, then
 * rebuilds the list so it shows the saved values.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityPasswords extends ListActivity {
    public static String CREATOR_PASSWORD="999666";
    public static String APP_PASSWORD="9876543210";
    public static String ADMIN_PASSWORD="9876543210";
    Context context;
    String the_idx;
    Resources res;
    ListView lv;
    ClassDatabase controller = null;
    ListAdapterPasswords passwordsAdapter = null;

@Override
protected void onCreate(Bundle savedInstanceState) {

  super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView, or Android throws when the title
    // feature is requested.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.setContentView(R.layout.activity_passwords);

    // This activity's own database controller; set_items_to_list reads from it and the change
    // dialog writes through it.
    controller = new ClassDatabase(this);
    res = getResources();
    // Application context, used only for the toasts shown from the change dialog.
    context = getApplicationContext();

    ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });


  // lv must be assigned before set_items_to_list, because that method calls lv.setAdapter.
  lv = getListView();
  set_items_to_list();
    // Row taps are ignored here; editing starts from the adapter's callBack_edit, which
    // set_items_to_list assigns.
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override public void onItemClick(AdapterView<?> adapter, final View component, final int position, final long id) {}});
}

/**
 * Builds a new list and adapter on every call; the OK and clear handlers call it after each change
 * so the rows match what was saved.
 */
public void set_items_to_list() {
    final ArrayList<ClassPassword> passwordsList = controller.getAllPasswords(ActivityMain.editMode );



    // add project password (level 100) at the top of the list
    String appPassword=ActivityMain.loadAppPassword(this);
   // Level 100 is the value the title switch and both save handlers test to send this entry to
   // ActivityMain.saveAppPassword instead of the database.
   ClassPassword projectPassword=new ClassPassword(-1,appPassword,100,0,0);
    // Inserting at index 0 moves every database entry down one place, so adapter positions refer
    // to this combined list.
    passwordsList.add(0,projectPassword);

    passwordsAdapter = new ListAdapterPasswords(this, passwordsList);

    // edit callback for the list items
    passwordsAdapter.callBack_edit = new  ListAdapterPasswords.CallbackInterface_edit() {
        @Override
        public void editPassword(final int position) {
            // position indexes the same combined list, so position 0 is always the project
            // password.
            ClassPassword ps= passwordsList.get(position);
            // A non-empty password must be entered on the keypad before it can be changed; an
            // empty one goes straight to the change dialog.
            if(ps.password.length()>0) showKeyboard(ps);
            else  showChangePasswordDialog(ps);
        }
    };
    lv.setAdapter(passwordsAdapter);
}


    private void showKeyboard(final ClassPassword ps) {


        // The keypad gets the entry's level and the controller; when it calls onCorrectCode, the
        // change dialog opens for the same entry and the entered code is not used.
        ClassEnterPassword ps1=new ClassEnterPassword(ActivityPasswords.this, controller, ps.level, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String code) {
                showChangePasswordDialog(ps);

            }
        });
        ps1.show();

    }

    public void showChangePasswordDialog(final ClassPassword ps){
        final Dialog dialog = new Dialog(ActivityPasswords.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_password);
        // Touching outside does not close the dialog; only the back icon, a valid OK or a clear
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        final TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final EditText ET_newPassword = (EditText) dialog.findViewById(R.id.ET_newPassword);
        final EditText ET_confirmPassword = (EditText) dialog.findViewById(R.id.ET_confirmPassword);
        final ImageView IV_clearPassword= (ImageView) dialog.findViewById(R.id.IV_clearPassword);

        switch (ps.level){
            case 1:
                TV_title.setText(res.getString(R.string.button_password_level_1_new));
                break;
            case 2:
                TV_title.setText(res.getString(R.string.button_password_level_2_new));
                break;
            case  100:
                TV_title.setText(res.getString(R.string.button_password_level_100_new));
                break;
            default:
                TV_title.setText(res.getString(R.string.password_change));
                break;
        }
        // With no password to remove, the clear icon is hidden.
        if(ps.password.length()==0)IV_clearPassword.setVisibility(View.GONE);

        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before the checks, so " 12345 " is saved as "12345" and passes
                // the length rule with 5 characters.
                String password=ET_newPassword.getText().toString().trim();
                String password2=ET_confirmPassword.getText().toString().trim();
                // Only the first failed rule is reported and the dialog stays open; "ab cd" has
                // length 5, so it passes the length check and fails on the inner space.
                if(password.length() < 4){
                    PublicVoids.showToast(context,res.getString(R.string.settings_password_wrong_size_password));
                }else if( password.contains(" ")){
                    PublicVoids.showToast(context,res.getString(R.string.settings_password_wrong_one_word_password));
                }else if(!password.equals(password2)){
                    PublicVoids.showToast(context,res.getString(R.string.settings_password_not_same));
                }else{
                    // ps is the same object held in passwordsList, so the row shows the new value
                    // even before the list is rebuilt.
                    ps.password=password;
                    if(ps.level==100) ActivityMain.saveAppPassword(ps.password);
                    else {
                        controller.updatePassword(ps);
                    }
                    dialog.dismiss();
                    // Rebuilding reloads both the database entries and the saved app password, so
                    // the level-100 row is current as well.
                    set_items_to_list();
            }
            }
        });
        IV_clearPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only while ps holds a password; clearing saves an empty string through the
                // same level-100 or database route as OK.
                if(ps.password.length()>0 ) {
                    ps.password="";
                    if(ps.level==100) ActivityMain.saveAppPassword(ps.password);
                    else {
                        controller.updatePassword(ps);
                    }
                    dialog.dismiss();
                    PublicVoids.showToast(context, res.getString(R.string.settings_password_cleared));
                    set_items_to_list();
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's chosen language after a configuration change.
        ClassLocale.initLanguage(this);
    }



}
