/*
 * Maps font IDs to display names and asset font files, and turns an ID into a Typeface. The
 * constructor shows the current font's name in a TextView and makes it open a pick list; choosing
 * an entry updates fontID and the text and calls onSelect. fontID_list, fontFileName_list and the
 * name list built in the constructor are parallel: one position refers to the same font in all
 * three, so they must be kept in the same order.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorFont {

    public  static int    fontID_Default=100;
    public  static int    fontID_Digital=101;
    public  static int    fontID_Digital_RU=102;


    /**
     * Position 0 is the default font, which the lookups below also use as the fallback for any
     * unknown ID.
     */
    static int[] fontID_list=new int[]{
            fontID_Default,
            fontID_Digital,
            fontID_Digital_RU,
    };
    /**
     * Entry 0 is never loaded as a file; getFontByID uses the system sans serif for it instead.
     */
    static String[] fontFileName_list=new String[]{
            "default",
            "fonts/digital-7 (mono).ttf",
            "fonts/LCDNova.ttf",
    };



    int fontID=fontID_Default;

    public ClassSelectorFont(final Context context, int id_default, final TextView TV_name, FontCallback cb) {
        this.callBack=cb;
        // A null TextView returns after storing the callback, so no list is built and onSelect can
        // never fire.
        if(TV_name==null) return;
        final Resources res = context.getResources();

        final ArrayList<String>list =new ArrayList<>();
        list.add( res.getString(R.string.font_name_default));
        list.add(res.getString(R.string.font_name_digital));
        list.add(res.getString(R.string.font_name_digital_ru));



        // An ID that is not in fontID_list keeps index 0, so for example 999 shows the default
        // font's name and sets fontID to 100.
        int index=0;
        for(int i=0;i<fontID_list.length;i++)
        {
            if(id_default==fontID_list[i]) {
                index=i;
                break;
            }
        }
        fontID=fontID_list[index];
        TV_name.setText(list.get(index));
        TV_name.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
                LV_list.setAdapter(new ListAdapterText(context,list));
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The clicked position indexes the ID array and the name list alike.
                        fontID=fontID_list[position];
                        TV_name.setText(list.get(position));
                        if(callBack!=null) callBack.onSelect(fontID);
                    }
                });

                dialog.show();
            }
        });
    }

    FontCallback callBack;

    /**
     * The lookup falls back to index 0 the same way, so an unknown ID gives sans serif. Only that
     * default case applies style; fonts loaded from assets ignore it.
     */
    public static Typeface getFontByID(Context context, int fontID , int style) {
        int index=0;
        for(int i=0;i<fontID_list.length;i++)
            if(fontID==fontID_list[i])
            {
                index=i;
                break;
            }
        if(index==0) return  Typeface.create(Typeface.SANS_SERIF, style);
        else return Typeface.createFromAsset(context.getAssets(), fontFileName_list[index]);
    }

    public interface FontCallback
    {
        public void onSelect(int fontID);
    }

}
