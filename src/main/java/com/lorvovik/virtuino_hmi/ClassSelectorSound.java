/*
 * Binds a TextView to a chooser over the sounds stored in the database. The constructor loads
 * every sound once, shows the description of the one whose ID matches selectedID, and makes the
 * view open a list dialog when tapped. Picking a row updates the label and selectedID and calls
 * the callback. The load image lets the user pick an mp3, wav or ogg file from the sounds folder;
 * the file is previewed for two seconds, its bytes are inserted as a new sound, and it is appended
 * to the shared list so that the open dialog shows it at once.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorSound {
    public static int MODE_CHANGE_TEXT=0;
    public static int MODE_INGNORE_TEXT=1;
    CallbackInterface callBack;
    /**
     * Stays 0 unless the constructor finds a matching ID or the user picks a row.
     */
    int selectedID=0;

    ArrayList<ClassSound> soundList=null;
    TextView textView;
    Resources res;

    public interface CallbackInterface{
        public void onSelect(ClassSound sound);
    }

    public ClassSelectorSound(final Context context_, final ClassDatabase controller, int selectedID, final TextView textView_, final int mode, CallbackInterface callBack){
        this.callBack=callBack;
        textView=textView_;
        res=context_.getResources();

        soundList=controller.getAllSounds();
        // With a null list the constructor returns before any click listener is attached, so
        // tapping the view does nothing.
        if(soundList==null) return;

        // This is a linear search in which the first match wins; if none matches, the view keeps
        // its current text and selectedID stays 0.
        for(int i=0;i<soundList.size();i++){
            ClassSound sound=soundList.get(i);
            if(sound.ID==selectedID){
                textView.setText(sound.description);
                this.selectedID=selectedID;
                break;
            }
        }

        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context_);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector);
                final  TextView TV_title=(TextView) dialog.findViewById(R.id.TV_title);
                final ListView LV_list=(ListView) dialog.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.alarm_main_dialog_title));
                ImageView IV_load=(ImageView) dialog.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.VISIBLE);
                ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }//end onClick
                });
                // The adapter is built on the same soundList that the load handler appends to, so
                // notifyDataSetChanged below is enough to show a newly added sound.
                final ListAdapterSound sound_adapter=new ListAdapterSound(context_,soundList);
                sound_adapter.disableDelete=false;
                LV_list.setAdapter(sound_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        ClassSound sound=soundList.get(position);
                        // A null entry resets selectedID to 0 and shows the system-theme text; the
                        // callback is not called in that case.
                        if(sound!=null) {
                            textView_.setText(sound.description);
                            ClassSelectorSound.this.selectedID=sound.ID;
                            if(ClassSelectorSound.this.callBack!=null)  ClassSelectorSound.this.callBack.onSelect(sound);
                        }
                        else {
                            ClassSelectorSound.this.selectedID=0;
                            textView_.setText(res.getString(R.string.alarm_theme_system));
                        }

                    }//end onItemClick
                });//end onItemClick


                IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String folder=ActivityMain.sounds_folder;
                        ArrayList<String>extentions=new ArrayList<String>();
                        extentions.add(".mp3");
                        extentions.add(".wav");
                        extentions.add(".ogg");
                        new ClassSelectorLoadFile(context_, folder,true, false, extentions, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(File file) {
                                String path = file.getAbsolutePath().toString();
                                // Files over 2,000,000 bytes are rejected with an info dialog
                                // before any playback or storage; for example, a 2.5 MB file stops
                                // here.
                                if (file.length() > 2000000) {
                                    PublicVoids.showInfoDialog(context_, res.getString(R.string.alarm_large_file_info1));
                                    return;
                                }
                                try {
                                    // prepare() runs synchronously, so a file that cannot be
                                    // opened or decoded throws into the catch below, shows a
                                    // toast, and is neither stored nor listed.
                                    final MediaPlayer mp = new MediaPlayer();
                                    mp.setDataSource(path);
                                    mp.prepare();
                                    mp.start();
                                    // stop the preview after two seconds
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // After 2000 ms the preview player is stopped and then
                                            // released; the Handler posts this on the looper of
                                            // the thread that created it.
                                            mp.stop();
                                            mp.release();
                                        }
                                    }, 2000);
                                    // The whole file is read into memory, and the size check above
                                    // bounds how large this can be.
                                    byte[]soundBytes= PublicVoids.getFileAsByteArray(path);
                                    ClassSound sound = new ClassSound(-1, file.getName(), soundBytes);
                                    // Without a controller the file is only previewed, and it is
                                    // neither stored nor added to the list.
                                    if (controller != null) {
                                        controller.insertSound(sound);
                                        soundList.add(sound);
                                        sound_adapter.notifyDataSetChanged();
                                    }


                                } catch (Exception e) {
                                    PublicVoids.showToast(context_,res.getString(R.string.alarm_error_audio_file));
                                }




                            }//end onSelect in load file callback
                        });
                    }//end onClick

                });

                dialog.show();

            }
        });//end text

    }//end constructor
}
