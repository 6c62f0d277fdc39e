/*
 * Lists ClassValueConvertedItem entries. Each row shows an arrow icon for the conversion type, a
 * text value and a number formatted by ActivityMain.doubleToString. The list field is public, so
 * the owner can read the edited list directly. A delete icon per row asks for confirmation. On OK
 * it only removes the entry from that list and refreshes the view; nothing is written to a
 * database here.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterValueConverter extends BaseAdapter {
    public ArrayList<ClassValueConvertedItem> listData;
    private LayoutInflater layoutInflater;
    Context context;

    public ListAdapterValueConverter(Context context, ArrayList<ClassValueConvertedItem> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.context=context;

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
       boolean enabled= super.isEnabled(position);

       return enabled;
    }


    static class ViewHolder {
        ImageView IV_converType;
        TextView TV_textvalue;
        TextView TV_numberValue;
        ImageView IV_del;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // rowView holds either the freshly inflated row or the recycled convertView, and it is the
        // view getView returns.
        final  View rowView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.list_row_value_converted_item, null);
            holder.IV_converType=(ImageView)rowView.findViewById(R.id.IV_converType);
            holder.TV_textvalue=(TextView)rowView.findViewById(R.id.TV_textvalue);
            holder.TV_numberValue=(TextView)rowView.findViewById(R.id.TV_numberValue);
            holder.IV_del=(ImageView)rowView.findViewById(R.id.IV_del);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView=convertView;
        }

        final ClassValueConvertedItem item = listData.get(position);
        // A null entry leaves the recycled row's icon and text as they were; only the delete
        // listeners below are set.
        if(item!=null) {
            // The default label shares case 0, so any type other than 1 or 2 shows the right
            // arrow; type 5, for example, gives arrow_right.
            switch (item.type) {
                default:
                case 0:
                    holder.IV_converType.setImageResource(R.drawable.arrow_right);
                    break;
                case 1:
                    holder.IV_converType.setImageResource(R.drawable.arrow_left);
                    break;
                case 2:
                    holder.IV_converType.setImageResource(R.drawable.arrow_left_right);

                    break;
            }
            holder.TV_textvalue.setText(item.textValue);
            holder.TV_numberValue.setText(ActivityMain.doubleToString(item.numberValue));

        }

        // The PublicVoids touch listener and a new click listener are attached on every bind,
        // replacing those from the row's earlier use.
        holder.IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        holder.IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ClassSelectorYesNo(context, context.getResources().getString(R.string.delete_question),
                        new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int result) {
                                if(result== ClassSelectorYesNo.ID_OK)
                                {
                                    // Removal uses the position captured at bind time.
                                    // notifyDataSetChanged then makes the ListView rebind its rows
                                    // against the shorter list.
                                    listData.remove(position);
                                    notifyDataSetChanged();
                                }
                            }
                        });

            }
        });
        return rowView;
    }


}
