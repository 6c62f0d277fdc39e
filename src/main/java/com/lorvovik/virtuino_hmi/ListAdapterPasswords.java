/*
 * Shows one row per password entry. Each row is labelled by its access level, and entries that
 * have a password set get a key icon. Tapping a row's edit icon passes the row position to
 * callBack_edit, which the owner assigns after construction; if it is null, taps do nothing. Row
 * views are reused through a ViewHolder kept in the view tag, and all labels come from string
 * resources read through res.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterPasswords extends BaseAdapter {
    private  LayoutInflater layoutInflater;
    private  ArrayList<ClassPassword> listData;
    /**
     * Optional listener the owner sets to handle edit taps.
     */
    public CallbackInterface_edit callBack_edit =null;
    private Context mcontext;


    public ListAdapterPasswords(Context mcontext,ArrayList<ClassPassword> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(mcontext);
        this.mcontext=mcontext;
        res=mcontext.getResources();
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


    /**
     * Set in the constructor and read on every bind to build the labels.
     */
    Resources res;

    static class ViewHolder {

        TextView TV_password_intro,TV_password_comment;
        ImageView IV_edit,IV_icon;

    }//class ViewHolder


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_passwords, null);
            holder.TV_password_intro=(TextView) convertView.findViewById(R.id.TV_password_intro);
            holder.TV_password_comment=(TextView) convertView.findViewById(R.id.TV_password_comment);
            holder.IV_edit= (ImageView) convertView.findViewById(R.id.IV_edit);
            holder.IV_icon=(ImageView) convertView.findViewById(R.id.IV_icon);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassPassword password=listData.get(position);
        String  intro="",comment="";
        // Levels 1, 2 and 100 have fixed labels. Any other level uses the level-3 label followed
        // by level minus 2, so level 5 appends 3 and level 0 appends -2.
        switch (password.level) {
            case 1:
                intro = res.getString(R.string.button_password_level_1);
                comment = res.getString(R.string.button_password_level_1_info);
                break;
            case 2:
                intro = res.getString(R.string.button_password_level_2);
                comment = "";
                break;
            case 100:
                intro = res.getString(R.string.button_password_level_100);
                comment = res.getString(R.string.button_password_level_100_info);
                break;
            default:
                intro = res.getString(R.string.button_password_level_3) + (password.level-2);
                comment = "";
        }


        holder.TV_password_intro.setText(intro);
        holder.TV_password_comment.setText(comment);

        // password must not be null. A null bitmap clears the icon, so a recycled row does not
        // keep another entry's key.
        if (password.password.length()>0)
            holder.IV_icon.setImageResource(R.drawable.icon_key);
        else
            holder.IV_icon.setImageBitmap(null);

        // A new listener is set on every bind, replacing the one from the row's previous position
        // so that the callback receives the current position.
        holder.IV_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack_edit!=null) callBack_edit.editPassword(position);
            }
        });

        return convertView;
    }//public View getView(final int position, View convertView, ViewGroup parent) {


    /**
     * The owner implements this to react to an edit tap; id is the list position, not a stored
     * identifier.
     */
    public interface CallbackInterface_edit {
        void editPassword(int id);
    }//public interface CallbackInterface_edit{

}//ListAdapterPasswords---------------------------------------------------------------------------------
