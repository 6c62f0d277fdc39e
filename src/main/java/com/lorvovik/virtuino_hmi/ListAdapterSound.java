/*
 * Lists stored sounds with a play/stop button and, for some entries, a delete button. Each row
 * holder owns its own MediaPlayer, created once when the row view is inflated, plus the Handler
 * and Runnable of the pending auto-stop. Playing loads the sound's bytes from ClassDatabase,
 * writes them to a temporary file in the cache directory, hands the file descriptor to the player
 * and stops it after 3 seconds. Deleting asks for confirmation, removes the sound from the
 * database and from listData, and refreshes the list.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ListAdapterSound extends BaseAdapter
{
    private ArrayList<ClassSound> listData;
    private LayoutInflater layoutInflater;
    Context context_;
    /**
     * When true no row shows a delete button, whatever the sound's ID.
     */
    public boolean disableDelete=false;



    public ListAdapterSound(Context aContext, ArrayList<ClassSound>  listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        context_=aContext;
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
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final ClassSound data = listData.get(position);


        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.list_row_layout_sound, null);
            holder.TV_text = (TextView) convertView.findViewById(R.id.TV_soundName);
            holder.IV_play =(ImageView) convertView.findViewById(R.id.IV_icon);
            holder.IV_delete = (ImageView) convertView.findViewById(R.id.IV_del);
            // The player lives with the row view, so a recycled row keeps the same player across
            // the different sounds it displays.
            holder.mp=new MediaPlayer();
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TV_text.setText(data.description);
        // Sounds with ID below 7 never get a delete button; from 7 up it depends on disableDelete,
        // e.g. ID 7 shows the button unless disableDelete is set.
        if (data.ID>=7) {
            if (!disableDelete) {
                holder.IV_delete.setVisibility(View.VISIBLE);
             }
            else
            {
                holder.IV_delete.setVisibility(View.INVISIBLE);
            }

        }
        else
        {
            holder.IV_delete.setVisibility(View.INVISIBLE);
        }

        // Restores the play icon when playback ends by itself before the 3-second stop fires.
        holder.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                holder.IV_play.setImageResource(R.drawable.icon_play);
            }
        });
        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a yes/no confirmation dialog; the sound is deleted only on YES.
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText( Html.fromHtml(context_.getResources().getString(R.string.alarm_delete_intro)));
                final  TextView YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                        ClassDatabase controller=new ClassDatabase(context_);
                        controller.deleteSound(data.ID);
                        // The row is removed at the position captured when it was bound, then
                        // notifyDataSetChanged rebinds the list.
                        listData.remove(position);
                        notifyDataSetChanged();
                    }
                });
                NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        holder.IV_play.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Any pending auto-stop from an earlier play is cancelled first so it cannot cut
                // the playback about to start.
                if (holder.stopHandler != null) holder.stopHandler.removeCallbacks(holder.stopTask);
                // A click while playing acts as stop.
                if (  holder.mp.isPlaying())
                {
                    holder.IV_play.setImageResource(R.drawable.icon_play);
                    holder.mp.stop();
                }
                else
                    {
                        try {
                            ClassDatabase controller=new ClassDatabase(context_);
                            // The sound is reloaded from the database by ID to get its bytes; the
                            // row's ClassSound supplies only the ID and description.
                            ClassSound sound=controller.getSound(data.ID);

                            File file;

                            // The player receives the bytes through a file descriptor, hence the
                            // temporary file in the cache directory.
                            file = File.createTempFile("virtuino", "mp3", context_.getCacheDir());
                            file.deleteOnExit();
                            FileOutputStream fOut = new FileOutputStream(file);

                            fOut.write(sound.soundBytesArray);
                            fOut.close();

                            // reset puts the player back to idle so setDataSource may be called
                            // again after an earlier play or stop.
                            holder.mp.reset();
                            FileInputStream fis = new FileInputStream(file);

                            // With a descriptor source the caller may close it once setDataSource
                            // returns, so the stream and file are released before prepare.
                            try {
                                holder.mp.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                                file.delete();
                            }
                            holder.mp.prepare();
                            holder.mp.start();

                            // Playback is cut after 3000 ms; the handler and task stay in the
                            // holder so the next click can cancel them.
                            final Handler handler = new Handler();
                            holder.stopHandler = handler;
                            holder.stopTask = new Runnable() {
                                @Override
                                public void run() {
                                    holder.mp.stop();
                                    holder.IV_play.setImageResource(R.drawable.icon_play);
                                }
                            };
                            handler.postDelayed(holder.stopTask, 3000);
                            holder.IV_play.setImageResource(R.drawable.icon_stop);

                        } catch (IOException e) {
                            // An IO failure is only logged, and the play icon is left as it was.
                            e.toString();
                            e.printStackTrace();
                        }


                    }
                }//onClick
        });//********************PLAY Button *************


        return convertView;
    }//getView

    /**
     * Per-row state: the views, the row's MediaPlayer and the pending auto-stop, shared by the
     * listeners attached in getView.
     */
    static class ViewHolder {

        ImageView IV_play;
        ImageView IV_delete;
        TextView TV_text;
        MediaPlayer mp;
        Handler stopHandler;
        Runnable stopTask;

    }
}
