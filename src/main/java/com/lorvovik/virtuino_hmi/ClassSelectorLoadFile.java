/*
 * Shows a dialog that lists files matching given extensions from one of up to three folders, and
 * hands the tapped File to a callback. On API 23 and above the constructor returns early, with no
 * dialog, if storage permission is missing. It builds two parallel lists, display labels and full
 * paths, fills the list from the first folder, and uses a ClassSelectorText to switch folders by
 * index. Switching updates the header and reloads the list through loadFilesTolist.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorLoadFile {
    /**
     * May be null; it is checked before onSelect is called.
     */
    FileCallbackInterface  callBack;
    /**
     * Set only after the permission check passes; loadFilesTolist uses it for its error message.
     */
    Resources res;

    public ClassSelectorLoadFile(
            final Context context,
            String defaultLoadSaveFolder,
            boolean useExternalStorageFolder,
            boolean useInternalStorageFolder,
            final ArrayList<String> fileExtentions,
            String infoText,
            final FileCallbackInterface  callBack ) {

        // Returning here leaves both fields unset and shows nothing, so the callback never fires.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PublicVoids.doesUserHaveStoragePermission(context)){
                PublicVoids.showToast(context,"No permission");
                PublicVoids.makePermitionRequest(context);
                return;
            }
        }

        this.callBack = callBack;
        res = context.getResources();



        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_load);
        final TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder);
        TextView TV_folder_info = (TextView) dialog.findViewById(R.id.TV_folder_info);
        TV_folder_info.setText(Html.fromHtml(infoText));
        TextView TV_folder_select = (TextView) dialog.findViewById(R.id.TV_folder_select);
        final ListView list = (ListView) dialog.findViewById(R.id.list);


        // Labels and full paths share indexes, and index 0 is always the default folder. With both
        // flags true, index 1 is Downloads and index 2 is the app's databases folder; with only
        // the internal flag set, the databases folder is at index 1.
        final ArrayList<String> foldersList =new ArrayList<String>();
        final ArrayList<String> foldersListFullPath =new ArrayList<String>();

        foldersList.add(defaultLoadSaveFolder);
        foldersListFullPath.add(Environment.getExternalStorageDirectory().getAbsolutePath() + defaultLoadSaveFolder);

        if(useExternalStorageFolder) {
            foldersList.add(res.getString(R.string.load_save_location_menu_1));
            foldersListFullPath.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }

        if(useInternalStorageFolder) {
            foldersList.add("Default database folder");
            // This path follows the running package's own data folder.
            foldersListFullPath.add(context.getApplicationInfo().dataDir + "/databases/");

        }

        // The list starts on index 0, and the header is set to the same path further down so the
        // two agree.
        loadFilesTolist(context, foldersListFullPath.get(0),list,fileExtentions);

        // The selector starts at index 0; each choice updates the header path and replaces the
        // list contents for that folder.
        new ClassSelectorText(context, 0, TV_folder_select, foldersList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                TV_folder.setText(foldersListFullPath.get(index));
                loadFilesTolist(context, foldersListFullPath.get(index),list,fileExtentions);
             }
        });

        TV_folder.setText(foldersListFullPath.get(0));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = (File) list.getItemAtPosition(position);

                // The callback runs before the dialog is dismissed.
                if(ClassSelectorLoadFile.this.callBack!=null) ClassSelectorLoadFile.this.callBack.onSelect(file);
                dialog.dismiss();
            }
        });

        ImageView IV_back =(ImageView) dialog.findViewById(R.id.IV_back);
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
     * Calls createAppDirs first, then lists only if openFolder is a directory. If it is not, the
     * adapter is left alone and the previous folder's files stay visible. Any exception shows the
     * load-error dialog.
     */
    private void loadFilesTolist(final Context context,String openFolder,ListView list,ArrayList<String> fileExtentions){
        try {
            File sdDirectory = new File(openFolder);

            ActivityMain.createAppDirs(context);
            if (sdDirectory.isDirectory()) {
                ArrayList<File> inFiles = new ArrayList<File>();
                File[] files = sdDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    boolean foundIt=false;
                    // A file is kept if its name ends with any of the given extensions
                    // (case-sensitive); an empty extension list yields an empty listing.
                    for(int k=0;k<fileExtentions.size();k++) {
                        if(file.getName().endsWith(fileExtentions.get(k))) {
                            foundIt=true;
                            break;
                        }
                    }
                    if(foundIt)inFiles.add(file);
                }
                Collections.sort(inFiles, ActivityLoadSave.Filelist_Comparator);
                ListAdapterPublicFileList adapter = new ListAdapterPublicFileList(context, inFiles);
                // A new adapter replaces the old one on every call, so switching folders never
                // mixes entries.
                list.setAdapter(adapter);
            }
        } catch (Exception ex) {PublicVoids.showInfoDialog(context , res.getString(R.string.image_load_images_error));}

    }

    //---- interfaces---------------------------------------

    public interface FileCallbackInterface { void onSelect(File file);  }

}
