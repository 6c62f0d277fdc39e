/*
 * Shows a titled dialog listing chart items, with a back button that closes it. Row taps do
 * nothing here; the callback is handed only to ListAdapterChartsHide, so this class never calls
 * onSelect itself. A null list shows nothing.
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

public class ClassSelectorChartHide {
    TextView textView;
    public interface ChartSelectorCallbackInterface {
        public void onSelect(ClassComponentMultipleChartsItem selectedItem);
    }
    ChartSelectorCallbackInterface callBack=null;
    int index=0; //working register

    ArrayList<ClassComponentMultipleChartsItem> chartList=null;
    public ClassSelectorChartHide(Context context, String title,ArrayList<ClassComponentMultipleChartsItem> chartList, ChartSelectorCallbackInterface CallBack){
        callBack=CallBack;
        this.chartList=chartList;
        if(this.chartList==null) return;
        final Dialog dialogSelect=new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_list_tile_back);
        final TextView titleTV=(TextView) dialogSelect.findViewById(R.id.TV_title);
        titleTV.setText(title);

        final ImageView back=(ImageView) dialogSelect.findViewById(R.id.IV_back);

        ListView listViewH=(ListView)dialogSelect.findViewById(R.id.LV_list);
        // The callback goes to the adapter, the only place in this class it is passed on, so any
        // onSelect call comes from there.
        ListAdapterChartsHide adapter=new ListAdapterChartsHide(context,this.chartList,callBack);

        listViewH.setAdapter(adapter);
        // Row taps are deliberately ignored at list level and do not close the dialog.
        listViewH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        // The back button is the only control here that dismisses the dialog.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });
        dialogSelect.show();
    }







}
