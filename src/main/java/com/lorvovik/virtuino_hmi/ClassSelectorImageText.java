/*
 * Opens a titled list dialog of image-and-text rows as soon as it is constructed and reports the
 * tapped row's position through the callback. No method needs to be called afterwards. With a null
 * list no dialog is shown and the callback is never called.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorImageText {


    ArrayList<ClassImageText> list = null;
    TextView textView;
    int index = 0;

    ImageTextSelectorCallbackInterface callBack;


    public ClassSelectorImageText(Context context, String title, ArrayList<ClassImageText> inputList, ImageTextSelectorCallbackInterface dialogViewCallbackInterface) {

        callBack = dialogViewCallbackInterface;

        list = inputList;

        if (list == null)
            return;


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_tile_back);

        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        TV_title.setText(title);

        // ------------------------------------- back button ----------------------------------------

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back only closes the dialog; no callback is made, so callers get nothing when the user
        // leaves without choosing.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);

        ListAdapterImageText adapter = new ListAdapterImageText(context, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes before the callback runs, and the index passed is the row's
                // position in list.
                dialog.dismiss();
                if (callBack != null)
                    callBack.onSelect(i);
            }

        });


        dialog.show();

    }


    //==============================================================================================
    public interface ImageTextSelectorCallbackInterface {
        void onSelect(int index);
    }


}
