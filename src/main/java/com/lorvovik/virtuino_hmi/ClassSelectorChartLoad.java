/*
 * Shows a titled list of chart items as soon as it is constructed. Tapping a row closes the dialog
 * and passes that item object to onSelect. The back button clears ActivityMain.isDialogShown and
 * closes the dialog without calling the callback. This class never calls onCancel; the callback is
 * also handed to ListAdapterChartsLoad.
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

public class ClassSelectorChartLoad {
    TextView textView;
    public interface ChartSelectorChartLoadCallbackInterface {
        public void onSelect(ClassComponentMultipleChartsItem selectedItem);
        public void onCancel(ClassComponentMultipleChartsItem selectedItem);
    }
    ChartSelectorChartLoadCallbackInterface callBack=null;
    int index=0; //working register

    ArrayList<ClassComponentMultipleChartsItem> chartList=null;
    public ClassSelectorChartLoad(Context context, String title, ArrayList<ClassComponentMultipleChartsItem> chartList, ChartSelectorChartLoadCallbackInterface CallBack){
        callBack=CallBack;
        this.chartList=chartList;
        // With a null list no dialog is built and neither callback method fires.
        if(this.chartList==null) return;
        final Dialog dialogSelect=new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        final TextView titleTV=(TextView) dialogSelect.findViewById(R.id.TV_title);
        titleTV.setText(title);

        final ListView listViewH=(ListView)dialogSelect.findViewById(R.id.LV_list);
        // Receives the same callback object, so adapter rows may report events separately from the
        // row click below.
        final ListAdapterChartsLoad adapter=new ListAdapterChartsLoad(context,this.chartList,callBack);

        listViewH.setAdapter(adapter);
        listViewH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                dialogSelect.dismiss();
                // The item comes from the adapter at the clicked position rather than from
                // chartList by index. The cast expects the adapter to return
                // ClassComponentMultipleChartsItem objects.
                ClassComponentMultipleChartsItem item=(ClassComponentMultipleChartsItem)listViewH.getItemAtPosition(arg2);
                if(callBack!=null) callBack.onSelect(item);
            }
        });

        final ImageView back=(ImageView)dialogSelect.findViewById(R.id.IV_back);
        back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back path clears this shared flag; a row selection leaves it unchanged.
                ActivityMain.isDialogShown=false;
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }


}
