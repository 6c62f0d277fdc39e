/*
 * Shows a save-file dialog for one folder under external storage. It lists the existing files with
 * the given extension and lets the user type a name or tap a listed file to copy its name. On save
 * the name is trimmed, checked for being non-empty, given the extension if it lacks it, and
 * validated. Overwriting an existing file whose name differs from the starting name first asks
 * through ClassSelectorYesNo. The callback receives only the full path; writing the file is up to
 * the caller.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorSaveFile {
    FileCallbackInterface callBack;
    /**
     * Assigned in the constructor before loadFilesTolist and the save handler use it for their
     * strings.
     */
    Resources res;

    public interface FileCallbackInterface {
        public void onSelect(String filenameFullPath);
    }

    public ClassSelectorSaveFile(final Context context, String folderToSaveFile, final String currentfilename, final String extention, String extentionDescription, FileCallbackInterface callbackResult) {
        // On API 23 and later without storage permission, the constructor shows a toast, requests
        // permission and returns before assigning callBack or building a dialog, so the caller has
        // to open it again after permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
                return;
            }
        }
        this.callBack = callbackResult;

        res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_save);
        TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder);
        TextView TV_infolder = (TextView) dialog.findViewById(R.id.TV_folder_info);
        TextView TV_filename = (TextView) dialog.findViewById(R.id.TV_folder_select);
        TextView TV_extention = (TextView) dialog.findViewById(R.id.TV_file_extention);
        final ListView list = (ListView) dialog.findViewById(R.id.list);
        final EditText ET_filename = (EditText) dialog.findViewById(R.id.ET_filename);
        ImageView IV_save = (ImageView) dialog.findViewById(R.id.IV_save);

        // Each list holds one entry. The full path is the external storage root followed directly
        // by folderToSaveFile, and file names are later appended to it with no separator. For
        // example, with root /storage/x and folder /charts/, saving a.csv gives
        // /storage/x/charts/a.csv, so the folder string needs both its leading and trailing
        // separators.
        final ArrayList<String> folder_list = new ArrayList<>();
        final ArrayList<String> folder_listFullPath = new ArrayList<>();
        folder_list.add(folderToSaveFile);
        folder_listFullPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + folderToSaveFile);
        // Creates the app folders before loadFilesTolist lists the folder.
        ActivityMain.createAppDirs(context);
        final ArrayList<String> extentionList = new ArrayList<>();
        extentionList.add(extention);

        TV_extention.setText(extention);
        TV_filename.setEnabled(false);
        TV_folder.setText(folderToSaveFile);
        // An empty description hides the info line; otherwise the text is rendered as HTML.
        if (extentionDescription.length() == 0) TV_infolder.setVisibility(View.GONE);
        else
            TV_infolder.setText(Html.fromHtml(extentionDescription));
        TV_filename.setText(folderToSaveFile);
        loadFilesTolist(context, folder_listFullPath.get(0), list, extentionList);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Adapter items are File objects; tapping one copies its name, extension included,
                // into the name field.
                File file = (File) list.getItemAtPosition(position);
                ET_filename.setText(file.getName());
            }
        });
        // The starting name is filled in here and is compared again on save to skip the overwrite
        // check.
        ET_filename.setText(currentfilename);

        IV_save.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentFilename=ET_filename.getText().toString().trim();
                if(currentFilename.length()==0) {
                    PublicVoids.showToast(context,res.getString(R.string.public_enter_filename));
                    return;
                }

                // For example, "log" with ".csv" becomes "log.csv", while "log.csv" stays as it
                // is; validation runs only after this.
                if(!currentFilename.endsWith(extention))currentFilename+=extention;

                if(!PublicVoids.isValidFilename(currentFilename)) {
                    PublicVoids.showToast(context,res.getString(R.string.io_type_display_dlg_export_not_valid));
                    return;
                }

                // Keeping the starting name returns at once without checking whether the file
                // exists. For example, a start of "data.csv" that is left unchanged goes straight
                // to the callback with that name.
                if(currentFilename.equals(currentfilename)){
                    if (callBack != null)
                        callBack.onSelect(folder_listFullPath.get(0)+currentfilename);
                    dialog.dismiss();
                    return;
                }
                try{

                    String fullPath=folder_listFullPath.get(0)+currentFilename;
                    File file = new File(fullPath);
                    // When the file exists, only ID_OK calls back and closes the dialog; any other
                    // answer leaves the save dialog open for another name.
                    if(file.exists()) {
                        final String fName=currentFilename;
                        new ClassSelectorYesNo(context, res.getString(R.string.public_overwrite_file), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int ID) {
                                if(ID==ClassSelectorYesNo.ID_OK){
                                    if (callBack != null)
                                        callBack.onSelect(folder_listFullPath.get(0)+fName);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }else {
                        if (callBack != null)
                            callBack.onSelect(folder_listFullPath.get(0)+currentFilename);
                        dialog.dismiss();
                    }
                }catch (Exception e){
                    PublicVoids.showToast(context,e.getMessage());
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


    /**
     * Creates the folder if it is missing and tells the user. It then puts the files whose names
     * end with any listed extension, sorted by ActivityLoadSave.Filelist_Comparator, into the
     * list. Any exception shows an error dialog instead of a list.
     */
    private void loadFilesTolist(Context context, String folderFullPath, ListView list, ArrayList<String> extentionList) {
        try {
            File mainFolder = new File(folderFullPath);
            if (!mainFolder.exists()) {
                mainFolder.mkdirs();
                PublicVoids.showToast(context, res.getString(R.string.info__images_folder_created));
            }
            if (mainFolder.isDirectory()) {
                ArrayList<File> list_files = new ArrayList<File>();
                File[] files = mainFolder.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Matching is by suffix, so with ".csv" the name "a.csv" is kept and
                    // "a.csv.bak" is skipped; the loop stops at the first extension that matches.
                    boolean v = false;
                    for (int j = 0; j < extentionList.size(); j++) {
                        if (file.getName().endsWith(extentionList.get(j))) {
                            v = true;
                            break;
                        }
                    }
                    if (v) {
                        list_files.add(file);
                    }
                }
                Collections.sort(list_files, ActivityLoadSave.Filelist_Comparator);
                list.setAdapter(new ListAdapterPublicFileList(context, list_files));
            }
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
        }


    }


}
