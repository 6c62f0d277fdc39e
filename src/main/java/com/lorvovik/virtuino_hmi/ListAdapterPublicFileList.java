/*
 * Lists project files with their name and last-modified date and time, and lets the user act on
 * each file through a per-row options dialog. Tapping a row's icon opens showFileOptionsMenu,
 * which offers sending the file through a mail intent or deleting it. Deleting goes through a
 * yes/no confirmation in deleteFile, after which the file is removed from disk and from listData.
 * listData is the caller's list held by reference, so a delete shrinks it for the caller too, and
 * notifyDataSetChanged redraws the list. Every dialog is built on the context passed to the
 * constructor.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ListAdapterPublicFileList extends BaseAdapter {
    private ArrayList<File> listData;
    private LayoutInflater layoutInflater;
    private Context context;
    private Resources res;


    public ListAdapterPublicFileList(Context mcontext,ArrayList<File> listData) {
        this.listData = listData;
        this.context=mcontext;
        res=context.getResources();
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {return listData.get(position);}

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    class ViewHolder {

        TextView TV_filename,TV_created_date;
        ImageView IV_delbutton;

    }//class ViewHolder

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final File flist_item=listData.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_filelist, null);
            holder.TV_filename=(TextView) convertView.findViewById(R.id.TV_filename);
            holder.TV_created_date=(TextView) convertView.findViewById(R.id.TV_created_date);
            holder.IV_delbutton=(ImageView) convertView.findViewById(R.id.IV_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.TV_filename.setText(flist_item.getName());
        // Date and time both come from lastModified, formatted by two shared formatters on
        // ActivityMain. A file that no longer exists reports 0, which formats as the epoch.
        holder.TV_created_date.setText(res.getString(R.string.load_save_created_intro)+" "+ ActivityMain.TheDateFormat.format(flist_item.lastModified())+" "+ActivityMain.TheTimeFormat.format(flist_item.lastModified()));

        // The listener is replaced on each bind, so the menu acts on the file and position of the
        // row now shown.
        holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileOptionsMenu(flist_item,position);
            }
        }); //holder.IV_delbutton.setOnClickListener(new View.OnClickListener() {

        return convertView;
    }//public View getView(final int position, View convertView, ViewGroup parent) {

    /**
     * Reuses the connections menu layout for a two-entry list. Each item's id (0 for email, 1 for
     * delete) drives the switch below, not its row position.
     */
    public void showFileOptionsMenu(final File file,final int filePosition){
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist=(ListView)dialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> list=new ArrayList<>();
        
        list.add(new ClassIconTextListItem(res.getString(R.string.public_send_file_by_email),R.drawable.icon_email,0));
        list.add(new ClassIconTextListItem(res.getString(R.string.public_delete_file),R.drawable.icon_delete,1));
        LV_mainlist.setAdapter(new ListAdapterIconText(context,list));
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are matched by their id field, so reordering the entries does not change
                // which action runs.
                ClassIconTextListItem item = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                switch (item.id){
                    case 0: // send file to email
                        sendProjectByEmail2(file);
                        dialog.dismiss();
                        break;
                    case 1:  // delete file
                        // The menu closes once the confirmation dialog is open; the actual delete
                        // waits for that dialog's answer.
                        deleteFile(file,filePosition);
                        dialog.dismiss();
                        break;
                }//switch
            }
        });
        dialog.show();

    }

    /**
     * Builds an ACTION_SEND intent with the file attached as a file Uri. It starts the intent only
     * when some activity can handle it; otherwise nothing happens and no message is shown.
     */
    public void sendProjectByEmail2 (File filename){

        Intent email = new Intent(Intent.ACTION_SEND);
        // ACTION_SEND with the message/rfc822 type offers mail apps that accept an attachment.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, "Virtuino file");
        email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filename.getAbsoluteFile()));
        if ( email.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(email);
        }

    }

    //------------------------------------ deleteFile ----------------------------------------------------------
    private void deleteFile(final File file,final int position) {
        final Dialog dialog_yes_no = new Dialog(context);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
        TextView Ttitle = (TextView) dialog_yes_no.findViewById(R.id.body);
        // The prompt shows the localized question and the file name on a second line.
        Ttitle.setText(res.getString(R.string.load_save_delete_intro)+"\n"+file.getName());
        TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);

        TV_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the file, then drops the entry at the captured position and redraws. Any
                // exception's message is shown as a toast, and the dialog closes either way.
                try {
                    file.delete();
                    listData.remove(position);
                    notifyDataSetChanged();
                }
                catch (Exception e) {
                    PublicVoids.showToast(context,e.getMessage());
                }
                dialog_yes_no.dismiss();
            }
        });
        TV_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }


}//ListAdapterPublicFileList---------------------------------------------------------------------------------
