/*
 * Lists stored project files from a chosen storage folder and either loads one into the app's
 * database file or saves that database file under a typed name. The "TYPE" intent extra sets
 * windowType, which picks load mode or save mode for the layout and for list clicks. Picking a
 * spinner entry sets projectsPath and calls set_files_list, which filters files by extension,
 * sorts them newest first and binds them to ListAdapter_FileList. Saving runs saveProject, then an
 * optional overwrite dialog, then saveFile. Loading runs from a list click into LoadProject, which
 * copies in the other direction and restarts the main screen.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityLoadSave extends Activity{
    ListView filesList;
    EditText ET_filename;
    TextView TV_folder;
    CheckBox CB_unlock;
    Spinner SP_location;
    /**
     * Read from the "TYPE" extra in onCreate. Any non-zero value gets the save layout, but list
     * clicks act only on 0 and 1.
     */
    private int windowType=0;//0:load 1:save
    Resources res;
    ClassDatabase controller =new ClassDatabase(this);
    /**
     * Empty until a spinner selection or a permission grant sets it. deleteProject rebuilds the
     * list from this value, so it must hold the folder currently shown.
     */
    String projectsPath="";
    /**
     * Filled once in onCreate, with the default extension always added last, so it is never empty.
     * Only isFilenameAccepted reads it.
     */
    ArrayList<String> extentionList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.  LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_load_save);
        res=getResources();

        ImageView IV_save=(ImageView)findViewById(R.id.IV_save);

        TextView TV_windowTitle=(TextView)findViewById(R.id.TV_windowTitle);
        TV_folder=(TextView)findViewById(R.id.TV_folder);
        TextView TV_saveIntro=(TextView)findViewById(R.id.TV_saveIntro);
        TextView TV_attention=(TextView)findViewById(R.id.TV_attention);

        RelativeLayout RL_filename=(RelativeLayout)findViewById(R.id.RL_filename);
        SP_location=(Spinner)findViewById(R.id.SP_location);
        ET_filename=(EditText)findViewById(R.id.ET_filename);
        CB_unlock=(CheckBox)findViewById(R.id.CB_unlock);
        filesList = (ListView)findViewById(R.id.list);

        Intent thisIntent=getIntent();
        // With no extra the default 0 applies, so the activity opens in load mode.
        windowType =thisIntent.getIntExtra("TYPE",0);
        final ClassDatabasePreferenses setupsList=new ClassDatabasePreferenses(this);

        // Each supported protocol adds its extension before the default one. This list only
        // affects filtering when appType is below APP_TYPE_VIEWER.
        if (setupsList.isMqttSupported()) extentionList.add(ActivityMain.PROJECT_EXTENTION_MQTT);
        if (setupsList.isModbusSupported()) extentionList.add(ActivityMain.PROJECT_EXTENTION_MODBUS);
        if (setupsList.isWebSupported()) extentionList.add(ActivityMain.PROJECT_EXTENTION_WEB);
        extentionList.add(ActivityMain.PROJECT_EXTENTION_DEFAULT);



        //------------ GET PROJECT NAME -----     -----------------
        ClassAppSettings settings= controller.getAppSettings();
        // Pre-fills the name field from the stored project path. It keeps the file name and cuts
        // it at the first occurrence of projects_extention: a stored ".../pump" +
        // projects_extention shows "pump". A name where the extension is missing, or starts at
        // index 0, leaves the field empty.
        if (settings.projectName.length()>0) {
            try {
                File file = new File(settings.projectName);
                String fileName1 = file.getName();
                int lastIndexOf = fileName1.indexOf(ActivityMain.projects_extention);
                if (lastIndexOf>0) {
                    String fileName = fileName1.substring(0, lastIndexOf);
                    ET_filename.setText(fileName);
                }
            } catch (Exception e) {}
        }

        //----- click unlock to save file ---------------
        CB_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking the box only shows or hides the intro text. Nothing else in this class
                // reads CB_unlock.
                if (CB_unlock.isChecked()) TV_saveIntro.setVisibility(View.VISIBLE);
                else TV_saveIntro.setVisibility(View.GONE);
            }
        });
        //---------------------------------------------


        //spinner-----------------------
        ArrayList<String> LV=new ArrayList<>();
        // Entry 0 is the app's projects folder under the external storage root, and entry 1 is the
        // public Downloads folder. onItemSelected and saveProject both rely on this position
        // order.
        LV.add(res.getString(R.string.load_save_location_menu_0));
        LV.add(res.getString(R.string.load_save_location_menu_1));
        final ListAdapterText AD=new ListAdapterText(this, LV);
        SP_location.setAdapter(AD);
        // A spinner reports its initial selection too, so the list fills when the screen opens if
        // permission is already granted.
        SP_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Without storage permission nothing changes here. The list stays empty until
                // onRequestPermissionsResult fills it.
                if (PublicVoids.doesUserHaveStoragePermission(ActivityLoadSave.this)) {
                    if (position==1) projectsPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    else projectsPath=Environment.getExternalStorageDirectory().getAbsolutePath()+ ActivityMain.projects_folder;
                    // The folder label shows the selected path, as
                    // onRequestPermissionsResult does.
                    TV_folder.setText(" "+ projectsPath);
                    set_files_list(projectsPath);
                }
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        TextView TV_file_extention=(TextView)findViewById(R.id.TV_file_extention);
        // Shows the extension that getFilenameWithCorrectExtention appends, next to the name
        // field.
        TV_file_extention.setText(ActivityMain.projects_extention);

        // Load mode hides the filename row and the save icon and sets the title. Save mode keeps
        // them visible.
        if (windowType==0) {
            RL_filename.setVisibility(View.GONE);
            IV_save.setVisibility(View.GONE);
            TV_windowTitle.setText(res.getString(R.string.main_menu_2));
        }else{
            // The orientation is read from the database controller each time the save screen
            // opens.
            int orientation= controller.getOrientation();
            // the attention note is shown only for auto-rotating orientations
            if (orientation== -2 || orientation== 4) TV_attention.setVisibility(View.VISIBLE);
            else TV_attention.setVisibility(View.GONE);
        }

        //---check user permition-----------------------------------------------------
        if (!PublicVoids.doesUserHaveStoragePermission(this)) {
            // The outcome of this request comes back through onRequestPermissionsResult.
            PublicVoids.makePermitionRequest(this);
        }


        ImageView IV_back =(ImageView)findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




    }


    /**
     * Returns true when the name ends with any entry of extentionList. For example, a file ending
     * in PROJECT_EXTENTION_DEFAULT always passes, because that entry is always present.
     */
    boolean isFilenameAccepted(String fileName) {
        for (int i=0; i< extentionList.size();i++){
            if (fileName.endsWith(extentionList.get(i))) return true;
        }
        return false;

    }

    /**
     * When projects_extention is non-empty, it is appended unless already present: "pump" becomes
     * "pump"+projects_extention, and a name that already ends with it is unchanged. Otherwise a
     * name already ending in the Modbus, MQTT or Web extension is kept. Any other name gets the
     * extension matching appType, or the default extension when no type matches.
     */
    String getFilenameWithCorrectExtention(String filename) {
        if (ActivityMain.projects_extention.length()>0) {
            if (!filename.endsWith(ActivityMain.projects_extention))
                filename+= ActivityMain.projects_extention;
        }else{
            boolean added=false;
            if (filename.endsWith(ActivityMain.PROJECT_EXTENTION_MODBUS)) added=true;
            else if (filename.endsWith(ActivityMain.PROJECT_EXTENTION_MQTT)) added=true;
            else if (filename.endsWith(ActivityMain.PROJECT_EXTENTION_WEB)) added=true;

            if (!added){
                if (ActivityMain.appType==ActivityMain.APP_TYPE_MODBUS) filename+=ActivityMain.PROJECT_EXTENTION_MODBUS;
                else if (ActivityMain.appType==ActivityMain.APP_TYPE_MQTT) filename+=ActivityMain.PROJECT_EXTENTION_MQTT;
                else if (ActivityMain.appType==ActivityMain.APP_TYPE_WEB) filename+=ActivityMain.PROJECT_EXTENTION_WEB;
                else filename+=ActivityMain.PROJECT_EXTENTION_DEFAULT;

            }
        }

        return filename;
    }

    /**
     * The checks run in order: permission, name validity, writable storage. Only then is the
     * target path built, with an overwrite prompt if a file already exists there.
     */
    public void saveProject(View v){

        // Runtime storage permission exists only from API 23, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(this)) {
                PublicVoids.showToast(this, "No permission");
                PublicVoids.makePermitionRequest(this);
                return;
            }
        }

        // The extension is added first, but validity is tested on the trimmed text as typed,
        // without the extension.
        final String filename=getFilenameWithCorrectExtention(ET_filename.getText().toString().trim());
        if (!PublicVoids.isValidFilename(ET_filename.getText().toString().trim())){
            PublicVoids.showInfoDialog(this,res.getString(R.string.load_save_no_valid_filename));
            return;
        }

        // The external storage root must be writable even when Downloads is the target.
        File sdCardWritable=Environment.getExternalStorageDirectory();
        if (!sdCardWritable.canWrite()) {
            PublicVoids.showInfoDialog(this,res.getString(R.string.load_save_sd_write));
            return;
        }

        String projectFilename="";
        // The Downloads path gets a separator before the name. The other branch concatenates
        // directly, so it needs projects_folder to end with a separator.
        if (SP_location.getSelectedItemPosition()==1) {
            projectFilename=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            if (!projectFilename.endsWith("/")) projectFilename+="/";
            projectFilename+=filename;
        }else{
            projectFilename=Environment.getExternalStorageDirectory().getAbsolutePath()+ ActivityMain.projects_folder+filename;
        }
        final File file=new File(projectFilename);

        // When the file exists, saving happens only on YES. NO just closes the dialog and nothing
        // is written.
        if (file.exists()) {
            final Dialog dialog_yes_no=new Dialog(this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
            body.setText(res.getString(R.string.load_save_overwrite));
            TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveFile(file.getAbsolutePath(),1);
                    dialog_yes_no.dismiss();
                }
            });
            TV_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }else saveFile(file.getAbsolutePath(),1);

    }


    /**
     * The screen size is stored in the database before the copy, so the saved file carries the
     * current display dimensions. The size is measured from ActivityMain.appContext, not from this
     * activity.
     */
    public void saveFile(String projectPath,int isInternalSD){
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        controller.updateScreenSize(width,height);
        try {
            File sdCardWritable=Environment.getExternalStorageDirectory();
            File sdCardReadable=Environment.getDataDirectory();
            // If the storage root is not writable, the method returns silently, with no message
            // and without closing.
            if (sdCardWritable.canWrite()){

                // The database path is built relative to the system data directory, giving
                // <data>/data/<package>/databases/virtuino.db.
                String currentDBPath = "//data//" + getPackageName() + "//databases//" + "virtuino.db";
                String backupDBFolder = sdCardWritable.getAbsolutePath() +  ActivityMain.projects_folder;
                File backupFolder = new File(backupDBFolder);
                // Creates the app projects folder even when the target path is in Downloads.
                if (!backupFolder.exists()) { backupFolder.mkdirs(); }
                File currentDBFile = new File(sdCardReadable, currentDBPath);
                File backupDBFile;
                backupDBFile=new File(projectPath);
                // A failure in either stream jumps to the catch block. Any stream already opened
                // is closed first.
                PublicVoids.copyFile(currentDBFile, backupDBFile);


                //-- show message and back---
                PublicVoids.showToast(this, res.getString(R.string.load_save_file_saved));
                // Only after a successful copy is the path recorded as the current project. The
                // viewer reset follows, and the activity closes.
                ClassAppSettings settings= controller.getAppSettings();
                settings.projectName=projectPath;
                controller.updateAppSettings(settings);
                controller.setDatabaseEmptyViewer(null, 0);
                finish();
            }
        } catch (Exception e) {
            // Any exception, including one from the copy, leaves the activity open with an error
            // dialog.
            PublicVoids.showInfoDialog(this, res.getString(R.string.load_save_error_save));
        }
    }

    /**
     * Copies in the opposite direction to saveFile, from the chosen file onto the app database.
     * When the given file does not exist, it falls back to virtuino.db at the external storage
     * root.
     */
    public void LoadProject(String filename){
        final String currentDBPath = "//data//" + getPackageName() + "//databases//" + "virtuino.db";
        try {
            File sdCardWritable=Environment.getExternalStorageDirectory();
            File sdCardReadable=Environment.getDataDirectory();
            if (sdCardWritable.canWrite()){
                File currentDBFile = new File(sdCardReadable, currentDBPath);
                File backupDBFile=new File(filename);
                if (!backupDBFile.exists()) {
                    backupDBFile=new File(sdCardWritable, "virtuino.db");
                }
                PublicVoids.copyFile(backupDBFile, currentDBFile);
                Toast.makeText(this, res.getString(R.string.load_save_error_load), Toast.LENGTH_LONG).show();
                //-- show message and back---
                ClassAppSettings settings= controller.getAppSettings();
                settings.projectName=filename;
                controller.updateAppSettings(settings);
                controller.setDatabaseEmptyViewer(null, 0);


                settings.projectName=filename;
                ActivityMain.editMode=false;
                // When shortcut creation is enabled, the caller receives
                // RESULT_CODE_CREATE_SHORTCUT as this activity's result.
                if (settings.createSortcut==1){
                    Intent resultIntent = new Intent();
                    setResult(ActivityMain.RESULT_CODE_CREATE_SHORTCUT, resultIntent);
                }
                // finish only schedules closing, so the calls below still run in this method
                // before the activity goes away.
                finish();
                controller.getPasswordByLevel(1);
                controller.getPasswordByLevel(2);
                controller.getPasswordByLevel(3);
                controller.getPasswordByLevel(4);
                // After the passwords are read, extra components are cleared and the connection is
                // dropped. The main screen restarts only when appContext is an ActivityMain.
                ActivityMain.deleteComponentsExtra();
                ActivityMain.disconnect();
                if (ActivityMain.appContext instanceof ActivityMain) ((ActivityMain) ActivityMain.appContext).restart(false);
            }else{
                // Storage that is not writable blocks loading, even though loading only reads from
                // it.
                PublicVoids.showInfoDialog(this,res.getString(R.string.load_save_sd_load));
            }
        } catch (Exception e) {
            PublicVoids.showInfoDialog(this,res.getString(R.string.load_save_error_save));
        }
    }


    /**
     * A static copy of the database-to-file step for callers with only a Context. It does not
     * update settings, reset the viewer or close anything, and it is silent when storage is not
     * writable.
     */
    public static void saveSettingsFile(Context context,String path){
        try {
            File sdCardWritable=Environment.getExternalStorageDirectory();
            File sdCardReadable=Environment.getDataDirectory();
            if (sdCardWritable.canWrite()){
                String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + "virtuino.db";
                File currentDBFile = new File(sdCardReadable, currentDBPath);
                File backupDBFile=new File(path);
                PublicVoids.copyFile(currentDBFile, backupDBFile);
                PublicVoids.showToast(context, context.getResources().getString(R.string.settings_saved));
            }
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context,context.getResources().getString(R.string.load_save_error_save));
        }

    }
    //--------------------get file list -------------------------------------------------------------------------------------
    public class ListAdapter_FileList extends BaseAdapter {
        private ArrayList<File> listData;
        private LayoutInflater layoutInflater;

        public ListAdapter_FileList(Context context, ArrayList<File> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            res=context.getResources();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {return super.isEnabled(position);    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            final File flist_item=listData.get(position);

            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
                holder.TV_filename = (TextView) convertView.findViewById(R.id.TV_filename);
                holder.TV_created_date = (TextView) convertView.findViewById(R.id.TV_created_date);
                holder.IV_delbutton=(ImageView)convertView.findViewById(R.id.IV_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.TV_filename.setText(flist_item.getName());
            // The "created" text is built from lastModified, formatted with the app-wide date and
            // time formats.
            String creationText=res.getString(R.string.load_save_created_intro)+" "+ ActivityMain.TheDateFormat.format((long)flist_item.lastModified())+" "+ ActivityMain.TheTimeFormat.format((long)flist_item.lastModified());
            holder.TV_created_date.setText(creationText);

            // The listener is set again on every bind because a recycled row may now show a
            // different file.
            holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFileOptionsMenu(flist_item);
                }
            });
            return convertView;
        }


        /**
         * Choices are dispatched by the item's id (0 email, 1 delete), not by list position, so
         * reordering the menu keeps the actions matched.
         */
        public void showFileOptionsMenu(final File file){
            final  Dialog dialog=new Dialog(ActivityLoadSave.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_connections_menu);
            final ListView LV_mainlist=(ListView)dialog.findViewById(R.id.LV_list);
            final ArrayList<ClassIconTextListItem> list=new ArrayList<>();
            list.add(new ClassIconTextListItem(res.getString(R.string.load_save_menu0),R.drawable.icon_email,0));
            list.add(new ClassIconTextListItem(res.getString(R.string.load_save_menu1),R.drawable.icon_delete,1));

            ListAdapterIconText adapter=new ListAdapterIconText(ActivityLoadSave.this, list);
            LV_mainlist.setAdapter(adapter);
            LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int id2=((ClassIconTextListItem)LV_mainlist.getItemAtPosition(position)).id;
                    if (id2==0){
                        sendProjectByEmail2(file);
                        dialog.dismiss();
                    }
                    else if (id2==1){
                        deleteProject(file);
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        /**
         * Sends the file as a stream attachment. If no installed activity resolves the intent,
         * nothing happens and no message is shown.
         */
        public void sendProjectByEmail2(final File file) {
            Intent intent = new Intent(Intent.ACTION_SEND );
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT,"Virtuino project");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file.getAbsoluteFile()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        /**
         * The mailto selector limits which apps can take the send intent. Any exception is
         * swallowed.
         */
        private void sendProjectByEmail2_(final File file) {
            //---- send email -------------
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Virtuino project");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                sendIntent.setSelector(intent);
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file.getAbsoluteFile()));
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);
                }
            } catch (Exception e) {
            }
            //---------------------------
        }


        /**
         * On YES the list is rebuilt from projectsPath whether or not the delete succeeded, so a
         * file that could not be removed simply appears again.
         */
        private void deleteProject(final File file){
            final Dialog dialog_yes_no=new Dialog(ActivityLoadSave.this);
            dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
            TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
            body.setText(res.getString(R.string.load_save_delete_intro));
            TextView TV_YES=(TextView)dialog_yes_no.findViewById(R.id.TV_YES);
            TextView TV_NO=(TextView)dialog_yes_no.findViewById(R.id.TV_NO);
            TV_YES.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View view) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        PublicVoids.showToast(ActivityLoadSave.this,e.getMessage());
                    }
                    dialog_yes_no.dismiss();
                    set_files_list(projectsPath);
                    }
                });
            TV_NO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_yes_no.dismiss();
                }
            });
            dialog_yes_no.show();
        }

        class ViewHolder {
            TextView TV_filename,TV_created_date;
            ImageView IV_delbutton;

        }

    }


    /**
     * Shared by every call to set_files_list.
     */
    public static Comparator<File> Filelist_Comparator
            = new Comparator<File>() {

        // Sorts newest first by last-modified time. Equal times return 0.
        public int compare(File p1, File p2) {
            if (p1.lastModified()<p2.lastModified())  return 1;
            else if (p1.lastModified()>p2.lastModified())  return -1;
            else  return 0;
        }

    };
    /**
     * A path that is not a directory leaves the previous adapter and click listener in place.
     */
    public void set_files_list(String path){

        File f = new File(path);
        if(f.isDirectory())
        {
            // listFiles can return null even for a directory, for example when it cannot be read.
            // In that case an empty list is shown.
            File file[] = f.listFiles();
            if (file == null) file = new File[0];
            final ArrayList<File> flist=new ArrayList<File>();
            for(int i=0; i < file.length; i++)
            {
                // App types at or above APP_TYPE_VIEWER list Modbus, MQTT, Web and default-extension
                // projects. Other types go through isFilenameAccepted.
                if (ActivityMain.appType>=ActivityMain.APP_TYPE_VIEWER){
                    // Viewer-level app types accept all four project extensions, whatever
                    // protocols are enabled in settings.
                    if (file[i].getName().endsWith(ActivityMain.PROJECT_EXTENTION_MODBUS)||file[i].getName().endsWith(ActivityMain.PROJECT_EXTENTION_MQTT)||file[i].getName().endsWith(ActivityMain.PROJECT_EXTENTION_WEB)||file[i].getName().endsWith(ActivityMain.PROJECT_EXTENTION_DEFAULT)) {
                        flist.add(file[i]);
                    }
                }else{
                    if (isFilenameAccepted(file[i].getName()))  flist.add(file[i]);
                }
            }
            // Sorted newest first before binding, so position 0 is the most recently modified
            // file.
            Collections.sort(flist,Filelist_Comparator);
            final ListAdapter_FileList adapter=new ListAdapter_FileList(this, flist);
            filesList.setAdapter(adapter);
            //-----------------------------------
            filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    File item = (File)filesList.getItemAtPosition(position);
                    boolean isClosed = false;
                    if (windowType==0) {
                        if (PublicVoids.isValidSQLite(item.getAbsoluteFile().toString())) {
                            try {
                                LoadProject(item.getAbsoluteFile().toString());
                                // LoadProject handles its own exceptions, so once it returns
                                // isClosed is true and no type error toast appears.
                                finish();
                                isClosed = true;
                            } catch (Exception ignored) {
                            }
                            if (!isClosed) PublicVoids.showToast(ActivityLoadSave.this, res.getString(R.string.load_save_error_file_type));
                        } else {
                            PublicVoids.showToast(ActivityLoadSave.this, res.getString(R.string.load_save_error_file_type));
                        }
                    }
                    else if (windowType==1){
                        String itemName = item.getName();
                        // The name includes its extension. getFilenameWithCorrectExtention leaves
                        // it unchanged when it already ends with projects_extention.
                        ET_filename.setText(itemName);
                    }
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                if (grantResults.length > 0
                        && grantResults[0] == getPackageManager().PERMISSION_GRANTED) {
                    projectsPath=Environment.getExternalStorageDirectory().getAbsolutePath()+ ActivityMain.projects_folder;
                    TV_folder.setText(" "+projectsPath);
                    set_files_list(projectsPath);
                    return;
                }
            }
        }

    }


    //-------------------------------------------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change such as rotation.
        ClassLocale.initLanguage(this);
    }
}
