/*
 * Lists the Twitter users held in a ClassDatabase and lets the user add or edit one through a
 * dialog form. set_items_to_list loads every user and binds them to the list. Tapping a row opens
 * showDialogTwitterUser with that user's ID, while the add icon opens it with -1 for a new entry.
 * On OK the form updates or inserts depending on that ID, reloads the list, and asks ActivityMain
 * to reload its Twitter users when ActivityMain.appContext is an ActivityMain.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings( "deprecation" )
public class ActivityTwitterlUsers extends ListActivity
{
   /**
    * Each activity instance opens its own ClassDatabase in onCreate; all reads and writes here go
    * through it.
    */
   ClassDatabase controller = null;
   String the_idx;
   /**
    * Holds the application context, not the activity.
    */
   Context context;
   Resources res;

   public void set_items_to_list()
   {
      ListView listView2 = this.getListView();
      // Clearing the adapter first means an empty result leaves the list blank instead of keeping
      // the previous rows.
      listView2.setAdapter(null);

      ArrayList<ClassTwitterUser> twitterUsers = controller.getAllTwitterUsers(-1);
      // The adapter and row click listener are only attached when at least one user exists.
      if(twitterUsers.size() > 0)
      {
         ListAdapterTwitter_users adapter1 = new ListAdapterTwitter_users(this, twitterUsers);
         if(twitterUsers.size() == 0) return;
         listView2.setAdapter(adapter1);
         listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
            {
               // The row item is the ClassTwitterUser bound by the adapter; only its ID is passed
               // on, and the dialog reloads the record from the database.
               final ClassTwitterUser int_idx = (ClassTwitterUser) getListView().getItemAtPosition(position);
               showDialogTwitterUser(int_idx.ID);
            }
         });
      }
   }

   @Override protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      {
         requestWindowFeature(Window.FEATURE_NO_TITLE);   // will hide the title
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
         setContentView(R.layout.activity_people);
      }
      controller = new ClassDatabase(this);
      res = getResources();
      context = getApplicationContext();
      TextView TV_listTitle = (TextView) findViewById(R.id.TV_listTitle);
      TextView TV_windowTitle= (TextView) findViewById(R.id.TV_windowTitle);
      TV_windowTitle.setText(res.getString(R.string.people_window_title));
      TV_listTitle.setText(res.getString(R.string.email_recipients_list_title));

      ImageView IV_add= (ImageView) findViewById(R.id.imageView1);
      IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_add.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            showAddForm();
         }
      });

      set_items_to_list();

      ImageView IV_back = (ImageView) findViewById(R.id.IV_back);
      IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_back.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            finish();
         }
      });
   }




   public void showAddForm()
   {
      showDialogTwitterUser(-1);
   }


   public void showDialogTwitterUser(int id)
   {
      // Defaults for a new user: ID -1, empty names, receive 1 and send 0, so the add form opens
      // with receive checked and send unchecked.
      ClassTwitterUser twitterUser=new ClassTwitterUser(-1,"","",1,0);

      // Only a positive ID is looked up; -1 (add) or 0 keeps the blank defaults.
      if(id>0){
         twitterUser= controller.getOneTwitterUser(id);
      }
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_twitter_user_form);
      // The form can be closed only with its own buttons, not by tapping outside, and the soft
      // keyboard starts hidden.
      dialog.setCanceledOnTouchOutside(false);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      final EditText ET_phoneNumber=(EditText)dialog.findViewById(R.id.ET_phoneNumber);
      final EditText ET_name=(EditText)dialog.findViewById(R.id.ET_name);

      final CheckBox CB_receive=(CheckBox)dialog.findViewById(R.id.CB_receive);
      final CheckBox CB_send=(CheckBox)dialog.findViewById(R.id.CB_send);


      // This field holds the Twitter name despite its id. The empty-string prefix turns a null
      // twitterName into the text "null".
      ET_phoneNumber.setText(""+twitterUser.twitterName);
      ET_name.setText(twitterUser.friendlyName);

      // The flags are stored as ints, and only the value 1 counts as checked.
      if(twitterUser.receive==1)CB_receive.setChecked(true);else CB_receive.setChecked(false);
      if(twitterUser.send==1)CB_send.setChecked(true);else CB_send.setChecked(false);


      ImageView IV_Ok=(ImageView)dialog.findViewById(R.id.IV_OK);
      ImageView IV_cancel=(ImageView)dialog.findViewById(R.id.IV_back);
      IV_cancel.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_cancel.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dialog.dismiss();
         }
      });

      IV_Ok.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The name is trimmed. If it is empty, a toast is shown and the dialog stays open
            // without saving.
            String userName=ET_phoneNumber.getText().toString().trim();
            if(userName.length()==0){
               PublicVoids.showToast(ActivityTwitterlUsers.this,res.getString(R.string.terminal_enter_command));
               return;
            }

            int receive=0;
            int send=0;

            if(CB_receive.isChecked())receive=1;
            if(CB_send.isChecked())send=1;

            // The listener captures the id parameter, so the same value decides the save. Example:
            // editing user 7 calls updateTwitteruser with ID 7, while the add form (ID -1) calls
            // insertTwitterUser.
            ClassTwitterUser user222=new ClassTwitterUser(id,userName,ET_name.getText().toString().trim(),receive,send);

            if(id>0)controller.updateTwitteruser(user222);else controller.insertTwitterUser(user222);

            set_items_to_list();
            PublicVoids.hideKeyboard(ActivityTwitterlUsers.this,ET_phoneNumber);
            dialog.dismiss();
            // instanceof is false when appContext is null or another type, and then ActivityMain
            // is not asked to reload.
            if(ActivityMain.appContext instanceof ActivityMain)((ActivityMain)ActivityMain.appContext).reloadUsersTwitter();
         }
      });
      dialog.show();
   }






   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      ClassLocale.initLanguage(this);
   }


}
