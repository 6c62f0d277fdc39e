package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ActivityMain extends Activity implements SensorEventListener {
    /**
     * The alarm settings dialog calls onClear after the user confirms deleting the alarm history.
     */
    public interface AlarmCallbackInterface {
        void onClear();
    }

    /**
     * Each panel's index matches its child layout index in RL_panelsContainer, and the widget
     * counters rely on that.
     */
    static ArrayList<ClassPanel> panels=null;


    public static boolean editMode=true;


    public static String excel_backup_folder="/virtuino/excel/";
    public static String excel_extention=".xls";

    /**
     * The default alarm limit is 600000 ms, which is 10 minutes.
     */
    public static ClassAlarmSettings alarmSettings=new ClassAlarmSettings(0,0,600000L);

    public static ClassTwitterSettings twitterUserSettings=new ClassTwitterSettings("","","","");

    public static int version_licence = 0; // 0: free version with limited widgets per category
    public static int[] widgetAvailableCount_free = new int[]{12,8,4,4}; // free version widget limit, indexed by widget category id

    public static Context appContext;
    public static ClassDatabase controller;
    public static ClassDatabaseAlarm controllerAlarm;

    public static Resources res;

    public static java.text.DateFormat TheDateFormat;


    public void showDialogTwitterSettings(){
        // The dialog is built on appContext, which must be an activity context for a dialog window
        // to be shown.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_settings);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_consumerApiKey=(EditText) dialog.findViewById(R.id.ET_consumerApiKey);
        final EditText ET_consumerApiSecretKey=(EditText) dialog.findViewById(R.id.ET_consumerApiSecretKey);
        final EditText ET_accessToken=(EditText) dialog.findViewById(R.id.ET_accessToken);
        final EditText ET_accessTokenSecret=(EditText) dialog.findViewById(R.id.ET_accessTokenSecret);

        Button button=(Button) dialog.findViewById(R.id.BT_test);
        final TextView TV_accountInfo=(TextView) dialog.findViewById(R.id.TV_accountInfo);

        final TextView help= (TextView)dialog. findViewById(R.id.TV_help);


        final ImageView okButton = (ImageView)dialog. findViewById(R.id.IV_OK);

        ET_consumerApiKey.setText(twitterUserSettings.consumerApiKey);
        ET_consumerApiSecretKey.setText(twitterUserSettings.consumerApiSecretKey);
        ET_accessToken.setText(twitterUserSettings.accessToken);
        ET_accessTokenSecret.setText(twitterUserSettings.accessTokenSecret);

        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        help.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://docs.example/documentation/twitter-settings"));
                startActivity(intent);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test runs with the values typed in the fields, so the keys can be checked
                // before they are saved.
                ClassHolderTextInteger classHolderTextInteger= ClassTwiter.getAuthenticatedStatus(ET_consumerApiKey.getText().toString(),ET_consumerApiSecretKey.getText().toString(),ET_accessToken.getText().toString(),ET_accessTokenSecret.getText().toString());
                TV_accountInfo.setText("");
                // Status 0 means the authentication failed, and the returned text is shown as the
                // error detail.
                if (classHolderTextInteger.status==0){
                    TV_accountInfo.setTextColor(Color.parseColor("#B40404"));
                    TV_accountInfo.setText(res.getString(R.string.email_error)+":"+classHolderTextInteger.text);}
                else{
                    TV_accountInfo.setTextColor(Color.parseColor("#21610B"));
                    TV_accountInfo.setText(res.getString(R.string.public_connected)+":"+classHolderTextInteger.text);}
            }
        });


        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings change only on OK; leaving with back discards the edits.
                twitterUserSettings.consumerApiKey=ET_consumerApiKey.getText().toString();
                twitterUserSettings.consumerApiSecretKey=ET_consumerApiSecretKey.getText().toString();
                twitterUserSettings.accessToken=ET_accessToken.getText().toString();
                twitterUserSettings.accessTokenSecret=ET_accessTokenSecret.getText().toString();
                controller.updateTwitterSettings(twitterUserSettings);
                dialog.dismiss();
            }
        });
        dialog.show();
    }







    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // This value must match the request code passed when write permission was requested, or
        // the result is ignored.
        final int WRITE_EXTERNAL_STORAGE=112;
        if (requestCode==WRITE_EXTERNAL_STORAGE){
            // grantResults is empty when the request was interrupted, so the length check comes
            // before reading index 0.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The app folders are created only after permission is granted; a refusal only
                // shows an explanation.
                createAppDirs(appContext);
            }else {
                PublicVoids.showInfoDialog(appContext, res.getString(R.string.permission_info));
            }
        }
    }
    
    static MirrorRelativeLayout RL_panelsContainer;  //The layout that contains all panels and widgets


    
    public void showDialogAlarm(){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm);
        final CheckBox CB_alarm=(CheckBox) dialog.findViewById(R.id.CB_alarm);


        final ImageView settingsButton = (ImageView)dialog.findViewById(R.id.IV_alarm_settings);
        final ImageView clearButton = (ImageView)dialog.findViewById(R.id.IV_alarm_clear2);

        final ImageView IV_mute_alarm = (ImageView)dialog.findViewById(R.id.IV_mute_alarm);

        final RelativeLayout tab1=(RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        TextView title=(TextView) dialog.findViewById(R.id.TV_tab1);
        title.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Only stored alarms of group 0 are listed, the same group that deleteAlarmStored(0)
        // removes.
        final ArrayList<ClassAlarmStored> activeAlarmListStored=controllerAlarm.getAllAlarmStored(0);

        // The clear button is hidden when nothing is stored; the click handler checks again
        // because the list can be emptied while the dialog is open.
        if (activeAlarmListStored.size()==0) clearButton.setVisibility(View.INVISIBLE);

        if (alarmSettings.alarmMute==0) IV_mute_alarm.setImageResource(R.drawable.alarm_on);
        else IV_mute_alarm.setImageResource(R.drawable.alarm_off);
        IV_mute_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute 1 means muted. Muting also calls clearAlarm(false) so a sounding alarm
                // stops at once.
                if (alarmSettings.alarmMute==1) {
                    alarmSettings.alarmMute=0; IV_mute_alarm.setImageResource(R.drawable.alarm_on);}
                else {alarmSettings.alarmMute=1; IV_mute_alarm.setImageResource(R.drawable.alarm_off);clearAlarm(false);}
                controller.updateAlarmSettings(alarmSettings);
            }
        });


        final ListView alarmList=(ListView) dialog.findViewById(R.id.LV_activeAlarmList);

        if (alarmSettings.alarmState==1) CB_alarm.setChecked(true);
        else CB_alarm.setChecked(false);

        final ListAdapter_alarm_info myAdapter=new ListAdapter_alarm_info(this,activeAlarmListStored);
        alarmList.setAdapter(myAdapter);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

        CB_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled flag is saved first, then clearAlarm(true) resets any alarm raised
                // under the previous state.
                if (CB_alarm.isChecked()){alarmSettings.alarmState=1;}
                else{alarmSettings.alarmState=0;}
                controller.updateAlarmSettings(alarmSettings);
                clearAlarm(true);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeAlarmListStored.size()>0){
                    clearAlarm(true);
                }
            }
        });
        clearButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        settingsButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAlarmSettings(new AlarmCallbackInterface() {
                    @Override
                    public void onClear() {
                        // The in-memory list and adapter are emptied before the database rows, so
                        // the visible list is already empty when the delete runs.
                        if (activeAlarmListStored.size()>0){
                            PublicVoids.showToast(appContext,res.getString(R.string.alarm_cleared));
                            activeAlarmListStored.clear();
                            myAdapter.notifyDataSetChanged();
                            clearAlarm(true);
                            controllerAlarm.deleteAlarmStored(0);
                         }
                    }
                });
            }
        });


        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showDialogEmailNotifications(){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_alarm);

        TextView title =(TextView) dialog.findViewById(R.id.TV_title);
        TextView tab1 =(TextView) dialog.findViewById(R.id.TV_tab1);
        TextView tab2 =(TextView) dialog.findViewById(R.id.TV_tab2);


        ImageView settingsButton =(ImageView) dialog.findViewById(R.id.IV_settings);


        final ListView LV_list =(ListView) dialog.findViewById(R.id.LV_list);
        ImageView plusButton=(ImageView) dialog.findViewById(R.id.IV_plus);
        plusButton.setVisibility(View.INVISIBLE);
        title.setText(res.getString(R.string.email_name));
        tab1.setText(res.getString(R.string.email_notifications));
        tab2.setVisibility(View.GONE);

        settingsButton.setVisibility(View.INVISIBLE);
        final ArrayList<ClassEmail> pairList=controller.getAllEmail(0);
        final ListAdapterEmailItem alarmAdapter=new ListAdapterEmailItem(appContext,pairList,controller,editMode);
        LV_list.setAdapter(alarmAdapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ClassEmail cs=(ClassEmail)LV_list.getItemAtPosition(position);
                // Only entries marked allowUserChangeValue == 1 open the editor. Others ignore
                // taps.
                if (cs.allowUserChangeValue==1){
                    new ClassSelectorEmailUserItem(appContext, controller, cs, new ClassSelectorEmailUserItem.CallbackInterface() {
                                @Override
                                public void onSelect(ClassEmail emailItem) {
                                    // A null result means the edit was cancelled, so nothing is
                                    // saved.
                                    if (emailItem!=null){
                                        controller.updateEmail(emailItem);
                                        // The edited item replaces the entry at the tapped
                                        // position so the list shows the saved values without
                                        // reloading.
                                        alarmAdapter.listData.set(position, emailItem);
                                        alarmAdapter.notifyDataSetChanged();
                                    }
                                }
                    });
                }
            }
        });


        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void showDialogAlarmSettings(final AlarmCallbackInterface callBack_){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);


        final EditText ET_alarm_time=(EditText) dialog.findViewById(R.id.ET_alarm_time);
        // alarmMaxDuration is kept in milliseconds but edited in seconds, so the default 600000
        // shows as 600.
        ET_alarm_time.setText(doubleToString(alarmSettings.alarmMaxDuration/1000L));

        final TextView TV_alarm_clear_history=(TextView) dialog.findViewById(R.id.TV_export_alarm_history);
        TV_alarm_clear_history.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_alarm_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The export dialog opens before this settings dialog closes.
                dialogExportAlarmToEXCEL( );
                dialog.dismiss();
            }
        });
        final TextView TV_alarm_clear_history2=(TextView) dialog.findViewById(R.id.TV_alarm_clear_history);
        TV_alarm_clear_history2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_alarm_clear_history2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ClassSelectorYesNo( appContext, res.getString(R.string.delete_alarm_history), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int selectiId) {
                        if (selectiId==ClassSelectorYesNo.ID_OK){
                            // callBack_ may be null, in which case confirming only closes the
                            // dialog.
                            if (callBack_!=null)  callBack_.onClear();
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        final ImageView okButton = (ImageView)dialog. findViewById(R.id.IV_OK);
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric input leaves alarmTime at 0 instead of throwing.
                long alarmTime=0;
                try{alarmTime=Long.parseLong( ET_alarm_time.getText().toString().trim() );}catch (NumberFormatException nfe){}

                // The entered value is in seconds and is stored multiplied by 1000, so typing 45
                // stores 45000 ms.
                if (alarmTime!= alarmSettings.alarmMaxDuration) {
                    alarmSettings.alarmMaxDuration = alarmTime*1000;
                }
                // Settings are written to the database even when the duration is unchanged,
                // because the alarm mute and state flags share this object.
                controller.updateAlarmSettings(alarmSettings);

                dialog.dismiss();
            }
        });
        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final ImageView iv_back= (ImageView)dialog. findViewById(R.id.IV_back);
        iv_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    public void dialogExportAlarmToEXCEL(  ){
        new ClassSelectorSaveFile(appContext, excel_backup_folder,"",excel_extention,"",new ClassSelectorSaveFile.FileCallbackInterface() {
            @Override
            public void onSelect(String filePath) {
                String FileName="";
                // Any name without the .xls suffix gets it appended, so "log" becomes "log.xls".
                if (!filePath.endsWith(excel_extention)) { filePath=filePath+".xls";}
                // With no "/" in the path lastIndexOf returns -1 and the whole path becomes the
                // shown file name.
                int last=filePath.lastIndexOf("/");
                FileName=filePath.substring(last+1);
                PublicVoids.showToast(appContext,FileName);
                new exportToExcelAsyncTask(filePath).execute();
            }
        });

    }
    public void exportToEXCEL(String filePath) throws IOException, WriteException {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        File sd = Environment.getExternalStorageDirectory();

        // When external storage is not writable nothing is written and no exception is raised, so
        // the caller gets no error for that case.
        if(sd.canWrite()) {
            String path =sd.getAbsolutePath()+excel_backup_folder;
            File dir = new File(path);
            // The default export folder is created first so a path chosen inside it can be opened
            // by createWorkbook.
            if(!dir.exists())  dir.mkdirs();
            WritableWorkbook workbook = Workbook.createWorkbook(new File(filePath));
            WritableSheet sheet = workbook.createSheet("First Sheet", 0);
            String TH[]={"",res.getString(R.string.alarm_item_name),res.getString(R.string.alarm_item_message),res.getString(R.string.public_value),res.getString(R.string.public_date)};
            // The header goes on row 1 starting at column 1, leaving row 0 and column 0 empty; its
            // first cell is blank to sit above the running numbers.
            for (int i=0;i< TH.length;i++) sheet.addCell(new Label(1+i, 1, TH[i]));
            ArrayList<ClassAlarmStored> allAlarmStored = controllerAlarm.getAllAlarmStored(0);
            // Data rows start at row 2, directly under the header, one row per stored alarm.
            for (int i=0;i<allAlarmStored.size();i++){
                ClassAlarmStored cas=allAlarmStored.get(i);
                // The first column is a 1-based running number. The date part uses the app-wide
                // TheDateFormat and the time part is appended as HH:mm:ss.
                String TR[]={""+(i+1),cas.name,cas.message,cas.valueAsText+" "+cas.symbol,TheDateFormat.format(cas.alarmTime)+" "+sdf.format(cas.alarmTime)};
                for (int j=0;j< TR.length;j++){
                    sheet.addCell(new Label(1+j, 2+i, TR[j]));
                }
            }
            // Cells are only saved by write(), and close() must follow it to finish the file.
            workbook.write();
            workbook.close();
        }
    }




    public void playSoundFile(final String filePath, final String name){
        try {
            final MediaPlayer mp= new MediaPlayer();
            // The file is played before it is stored, so an unreadable or unsupported file reaches
            // the catch block and is never inserted.
            mp.setDataSource(filePath);
            mp.prepare();
            mp.start();

            // The whole file content is stored with id -1 so the database layer can assign the
            // real id.
            ClassSound sound=new ClassSound(-1,name,PublicVoids.getFileAsByteArray(filePath));
            controller.insertSound(sound);
            final Handler handler = new Handler();
            // The preview is stopped after 2000 ms; the player is stopped but not released.
            handler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     mp.stop();
                 }
            }, 2000);
        } catch (Exception e) {
            PublicVoids.showToast(ActivityMain.this,res.getString(R.string.alarm_error_audio_file));
        }
    }

    public static MediaPlayer alarmPlayer;

    private void playSound(byte[]sound) {
            try {
                // The stored bytes are written to a cache file because MediaPlayer here is fed
                // from a file descriptor, not a byte array.
                File temp = File.createTempFile("virtuino", "mp3",getCacheDir());
                // deleteOnExit only removes the file when the process ends, so each call adds
                // another temp file until then.
                temp.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(temp);
                fos.write(sound);
                fos.close();
                // reset() returns the shared player to its idle state, which setDataSource
                // requires if it was already playing or prepared.
                alarmPlayer.reset();
                FileInputStream fis = new FileInputStream(temp);
                alarmPlayer.setDataSource(fis.getFD());
                // Looping keeps the alarm sound going until code elsewhere stops alarmPlayer.
                alarmPlayer.setLooping( true);
                alarmPlayer.prepare();
                alarmPlayer.start();
            } catch (IOException ex) {
                String s = ex.toString();
                ex.printStackTrace();
            }
    }
    
    



    @Override
    public void onBackPressed(){
        new ClassSelectorYesNo(appContext, res.getString(R.string.question_exit_app), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int selectiId) {
                if (selectiId==ClassSelectorYesNo.ID_OK) {
                    exitApp();
                }
            }
        });
    }
    public static void activityKiller(Activity activity){
        if (activity!=null) activity.finish();
    }
    public static void exitApp(){
        disconnect();
        // Child i of RL_panelsContainer is taken to be the layout of panel i, so the container
        // must hold one child per panel in the same order.
        for (int i=0; i< panels.size(); i++){
            RelativeLayout rl=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            rl.getChildCount();
            for (int k=0;k<rl.getChildCount();k++){
                View view=rl.getChildAt(k);
                // Every child that is not a CustomView_base is cast to CustomView_baseRelative, so
                // panel layouts must hold only those two view kinds.
                if ( view instanceof CustomView_base) ((CustomView_base) view).onDestroy();
                else  ((CustomView_baseRelative) view).onDestroy();
            }
        }
        // appContext is cast to Activity here, so it must hold this activity and not the
        // application context.
        activityKiller((Activity)appContext);
    }

    // In the free version, counts the widgets of the same category against its limit
    public static boolean isWidgetAvailable(int type){
        // Licences 1 and 2 have no widget limits.
        if (version_licence==1 || version_licence==2) return true;
        boolean result=true;
        int categoryID = getWidgetCategoryID(type);

        // Types with no category, id -1, are never limited.
        if (categoryID == -1) return true;

        int panelsWidgetsCount=0;

        for (int i=0; i< panels.size(); i++){
            RelativeLayout rl=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            rl.getChildCount();
            for (int k=0;k<rl.getChildCount();k++){
                View view=rl.getChildAt(k);
                if (view instanceof CustomView_base){
                    int viewTypeCategoryId = getWidgetCategoryID(((CustomView_base) rl.getChildAt(k)).getType());
                    // Both sides of the non-short-circuit & are evaluated. Only widgets in the
                    // same category count, and negative ids are skipped.
                    if (categoryID == viewTypeCategoryId & viewTypeCategoryId >= 0) panelsWidgetsCount ++;
                }else{
                    if (view instanceof CustomView_baseRelative){
                        int viewTypeCategoryId = getWidgetCategoryID(((CustomView_baseRelative) rl.getChildAt(k)).getType());
                        if (categoryID == viewTypeCategoryId & viewTypeCategoryId >= 0) panelsWidgetsCount ++;
                    }
                }
            }
        }
        // The count is checked against the free limit for that category: with limit 12 for
        // category 0, a twelfth existing widget blocks a thirteenth.
        if (version_licence == 0 && panelsWidgetsCount >= widgetAvailableCount_free[categoryID]) result = false;
        return result;
    }

    /**
     * The parameter is compared with widget category ids, so callers pass a category id, not a
     * widget type.
     */
    public static int getPanelsWidgetsByLevel(int type){
        int panelsWidgetsCount=0;

        for (int i=0; i< panels.size(); i++){
            RelativeLayout rl=(RelativeLayout) RL_panelsContainer.getChildAt(i);
            rl.getChildCount();
            for (int k=0;k<rl.getChildCount();k++){
                View v=rl.getChildAt(k);
                if (v instanceof CustomView_base){
                    int categoryId=getWidgetCategoryID(((CustomView_base)v).getType());
                    if ( type==categoryId&categoryId>=0)panelsWidgetsCount++;
                }
                // This is a separate if, not else-if, so a view matching both types would be
                // counted twice.
                if (v instanceof CustomView_baseRelative){
                    int categoryId=getWidgetCategoryID(((CustomView_baseRelative)v).getType());
                    if ( type==categoryId&categoryId>=0)panelsWidgetsCount++;
                }
            }
        }
        return panelsWidgetsCount;
    }
}
