/*
 * Shows the dialog that promotes the paid version. It fills four table cells with the values at
 * indices 0 to 3 of ActivityMain.widgetAvailableCount_free. The buy button closes the dialog, asks
 * ActivityMain to open its purchase window and then calls the optional callback. The back image
 * only closes the dialog, without calling the callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorShowProVersionIntro  {
    Callback callBack;



    public interface Callback {
        public  void onSelect();
    }


    public ClassSelectorShowProVersionIntro(final Context context, int widgetType, int count, Callback callBack)  {
        this.callBack=callBack;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_pro_intro);

        final Button BT_buy=(Button) dialog.findViewById(R.id.BT_buy);
        final TextView TV_tableLine1Cell1=(TextView) dialog.findViewById(R.id.TV_tableLine1Cell1);
        final TextView TV_tableLine2Cell1=(TextView) dialog.findViewById(R.id.TV_tableLine2Cell1);
        final TextView TV_tableLine3Cell1=(TextView) dialog.findViewById(R.id.TV_tableLine3Cell1);
        final TextView TV_tableLine4Cell1=(TextView) dialog.findViewById(R.id.TV_tableLine4Cell1);
        // Reads entries 0 to 3 of the static array, so the array must hold at least four entries.
        TV_tableLine1Cell1.setText(""+ActivityMain.widgetAvailableCount_free[0]);
        TV_tableLine2Cell1.setText(""+ActivityMain.widgetAvailableCount_free[1]);
        TV_tableLine3Cell1.setText(""+ActivityMain.widgetAvailableCount_free[2]);
        TV_tableLine4Cell1.setText(""+ActivityMain.widgetAvailableCount_free[3]);


        BT_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback runs after the purchase window has been requested, and only on this
                // path.
                ActivityMain.showBuyVirtuinoWindow();
                if(ClassSelectorShowProVersionIntro.this.callBack!=null){
                    ClassSelectorShowProVersionIntro.this.callBack.onSelect();
                }

            }
        });

        ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }//end onClick
        });
        dialog.show();
    }//end constructor


}
