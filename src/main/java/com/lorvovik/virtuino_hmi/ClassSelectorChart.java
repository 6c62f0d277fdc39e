/*
 * Shows a titled list of chart items in a dialog as soon as it is constructed. A tap closes the
 * dialog and reports the row position through ChartSelectorCallbackInterface.onSelect. With a null
 * list nothing is shown and the callback never fires.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorChart {
    TextView textView;
    public interface ChartSelectorCallbackInterface {

        public void onSelect(int index);
    }
    ChartSelectorCallbackInterface callBack=null;
    int index=0; //working register

    ArrayList<ClassComponentMultipleChartsItem> chartList=null;
    public ClassSelectorChart(Context context, String title,ArrayList<ClassComponentMultipleChartsItem> chartList, ChartSelectorCallbackInterface CallBack){
        callBack=CallBack;
        this.chartList=chartList;
        // Returning here leaves only callBack and chartList set, and no dialog is created.
        if(this.chartList==null) return;
        final Dialog dialogSelect=new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_string_list_selector);
        final TextView titleTV=(TextView) dialogSelect.findViewById(R.id.TV_title);
        titleTV.setText(title);

        ListView listViewH=(ListView)dialogSelect.findViewById(R.id.LV_list);
        ListAdapterCharts adapter=new ListAdapterCharts(context,this.chartList);

        listViewH.setAdapter(adapter);
        listViewH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                dialogSelect.dismiss();
                // arg2 is the position in chartList as handed to the adapter, e.g. 0 for the first
                // chart. A null callback just closes the dialog.
                if(callBack!=null) callBack.onSelect(arg2);
            }
        });

        dialogSelect.show();
    }







}
