/*
 * Shows the stored Twitter messages as a list, newest first, with an icon that clears them all
 * after a yes/no confirmation. onCreate sets up the views and takes the shared controllerTwitter
 * from ActivityMain. set_items_to_list reloads the messages from that controller, sorts them with
 * Email_Comparator and binds a fresh adapter. It runs on create, again on every resume, and after
 * a confirmed delete. The static context field points at the live instance until onDestroy clears
 * it.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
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

@SuppressWarnings( "deprecation" )
public class ActivityTwitterlHistory extends Activity
{

   ListView       LV_sms;
   Resources      res;
   ClassDatabaseTwitter controllerTwitter = null;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      {
         requestWindowFeature(Window.FEATURE_NO_TITLE);   // will hide the title
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
         setContentView(R.layout.activity_email_history);
      }

      res = getResources();

      // The controller is read from a static field of ActivityMain, not created here, so that
      // field must already be set before this activity starts; set_items_to_list and
      // deleteAllEmail use it without a null check.
      controllerTwitter=ActivityMain.controllerTwitter;

      // Static, so other code can reach the running history screen; onDestroy clears it only if it
      // still points at this instance.
      context = this;
      TextView TV_windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
      TV_windowTitle.setText(res.getString(R.string.twitter_history_window_title));

      TextView TV_smsListTitle = (TextView) findViewById(R.id.TV_smsListTitle);
      TV_smsListTitle.setText(res.getString(R.string.twitter_history_list_title));

      ImageView IV_delete= (ImageView) findViewById(R.id.IV_clear_sms);
      IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
      IV_delete.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            deleteAllEmail();
         }
      });

      LV_sms = (ListView) findViewById(R.id.LV_smsList);
      set_items_to_list();

      ImageView IV_back= (ImageView) findViewById(R.id.IV_back);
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



   @Override
   public void onResume()
   {
      // Reloading here makes messages stored while the screen was paused appear; on first start
      // the list is therefore loaded by both onCreate and onResume.
      set_items_to_list();
      super.onResume();
   }



public void set_items_to_list(){
   //----------------------------
   LV_sms.setAdapter(null);
   ArrayList<ClassTwitterInfo> alarms = controllerTwitter.getAllTwitterMessages(-1);
   // The comparator sorts by the date field in descending order, so the newest message comes
   // first; equal dates compare as 0 and keep the order they were returned in.
   Collections.sort(alarms, Email_Comparator);  // newest first
   ListAdapterTwiterMessages adapter2 = new ListAdapterTwiterMessages(this, alarms);
   LV_sms.setAdapter(adapter2);
   LV_sms.setOnItemClickListener(new AdapterView.OnItemClickListener()
   {
      @Override

      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
      }
   });
}



   /**
    * Example: for dates 5 and 9, compare(5, 9) returns 1, so the message dated 9 is placed before
    * the one dated 5.
    */
   public static Comparator<ClassTwitterInfo> Email_Comparator = new Comparator<ClassTwitterInfo>()
   {
      public int compare(ClassTwitterInfo e1, ClassTwitterInfo e2)
      {
         if(e1.date<e2.date)
            return 1;
         else if(e1.date>e2.date)
            return -1;
         else
            return 0;
      }
   };


   /**
    * Nothing happens when the list is empty. Otherwise a ClassSelectorYesNo dialog asks first, and
    * only a result of ID_OK deletes every message and refreshes the list; any other id leaves the
    * data untouched.
    */
   public void deleteAllEmail()
   {

      if(LV_sms.getCount()>0){
         new ClassSelectorYesNo(this, getResources().getString(R.string.fragment_sms_delete_all_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface()
         {
            public void onSelect(int id)
            {
               if(id==ClassSelectorYesNo.ID_OK){
                  controllerTwitter.deleteAllTwitterMessages();
                  set_items_to_list();
               }

            }
         });
      }

   }




   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      // Runs ClassLocale.initLanguage again after the superclass has handled each configuration
      // change.
      ClassLocale.initLanguage(this);
   }

   @Override
   protected void onDestroy() {
      // The check keeps a newer instance's reference from being wiped when an older instance is
      // destroyed.
      if (context == this) context = null;
      super.onDestroy();
   }

   public static Context context;

}
