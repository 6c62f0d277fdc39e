/*
 * Lets the user pick a value recorder. The constructor copies each recorder's description and
 * filename from ActivityMain.getServerRecorders into a list. When that list has entries it is
 * shown in a dialog; when it is empty, a file chooser on the charts folder opens straight away.
 * Either path ends in CallbackInterface.onSelect: a list row passes its description and filename,
 * and a file from disk passes an empty description and the file's name.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorRecorder {
    CallbackInterface callBack;
    Context context;
    /**
     * The field is static, so all instances share it; a file picked in loadFromDisk dismisses
     * whichever dialog the field last held.
     */
    private static Dialog dialogSelect;
    int index = 0;

    public ClassSelectorRecorder(final Context context, CallbackInterface callbackResult) {
        this.callBack = callbackResult;
        this.context = context;
        ArrayList<CustomView_valueRecorder> recorders = ActivityMain.getServerRecorders(-1);
        final ArrayList<ClassRecorderMini> list = new ArrayList<>();
        // Each row keeps only the description and filename from the recorder's io object; nothing
        // else from the recorder reaches the callback.
        if (recorders.size() > 0) {
            for (int i = 0; i < recorders.size(); i++) {
                CustomView_valueRecorder recorder = recorders.get(i);
                list.add(new ClassRecorderMini(recorder.io.description, recorder.io.filename));
            }
        }
        // With no recorders, no list dialog is built, and loadFromDisk runs directly from the
        // constructor.
        if (list.size() > 0) {
            dialogSelect = new Dialog(context);
            dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_selector_recorder_mini);
            final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
            LV_list.setAdapter(new ListAdapterRecorder(context, list));
            LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // The dialog is dismissed before the row is read and the callback runs, so the
                    // callback sees the list already closed.
                    dialogSelect.dismiss();
                    ClassRecorderMini recorderMini = (ClassRecorderMini) LV_list.getItemAtPosition(position);
                    if (callBack != null)
                        callBack.onSelect(recorderMini.description, recorderMini.filename);
                }
            });

            ImageView IV_load = dialogSelect.findViewById(R.id.IV_load);
            IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file chooser opens on top of the list dialog, which stays open until a
                    // file is actually chosen.
                    loadFromDisk();
                }
            });

            ImageView IV_back = dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelect.dismiss();
                }
            });
            dialogSelect.show();
        } else
            loadFromDisk();
    }

    private void loadFromDisk() {
        ArrayList<String> files = new ArrayList<>();
        // Only names ending in ActivityMain.chart_extention are offered, taken from
        // ActivityMain.charts_folder.
        files.add(ActivityMain.chart_extention);
        new ClassSelectorLoadFile(context, ActivityMain.charts_folder, false, false, files, "", new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File selectedFile) {
                if (callBack != null) {
                    // Disk picks have no description, so an empty string is passed, and only the
                    // bare file name reaches the callback, not its path.
                    callBack.onSelect("", selectedFile.getName());
                    // The list dialog is dismissed only inside the callBack check, so it stays
                    // open when callBack is null.
                    if (dialogSelect != null)
                        dialogSelect.dismiss();
                }
            }
        });
    }

    public interface CallbackInterface {
        void onSelect(String description, String filename);
    }
}
