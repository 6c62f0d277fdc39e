/*
 * Shows the current date/time format in a TextView and lets the user pick another from a list
 * dialog, reporting the numeric format code. Two static tables pair each format pattern with its
 * code and mark the UTC entries. MODE_OUTPUT selects the longer output table and any other mode
 * the input table. The constructor builds the display list once and finds the row whose code
 * equals the given ID. Each pick stores that row's code, shows its pattern and notifies the
 * listener.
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

public class ClassSelectorDateFormat {

    /**
     * Any mode other than MODE_OUTPUT selects the input table.
     */
    public static int MODE_OUTPUT=1, MODE_INPUT=0;

    /**
     * Value of ClassDateFormat.type that marks a pattern as UTC; 0 means a plain format.
     */
    public static int DATE_TYPE_UTC=100;

    /**
     * Codes must stay unique within a table, because the lookup by code keeps the last match. The
     * output table holds these rows plus codes 23 to 27.
     */
    public static ClassDateFormat[] inDateFormat ={
            new ClassDateFormat("Timestamp (milliseconds)",1,0),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",10,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",11,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss",12,DATE_TYPE_UTC),
            new ClassDateFormat("dd/MM/yyyy HH:mm:ss",20,0),
            new ClassDateFormat("MM/dd/yyyy HH:mm:ss",21,0),
            new ClassDateFormat("yyyy/MM/dd HH:mm:ss",22,0),
            new ClassDateFormat("Custom Date/Time format",100,0),
    };

    public static ClassDateFormat[] outDateFormat ={
            new ClassDateFormat("Timestamp (milliseconds)",1,0),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",10,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",11,DATE_TYPE_UTC),
            new ClassDateFormat("yyyy-MM-dd'T'HH:mm:ss",12,DATE_TYPE_UTC),
            new ClassDateFormat("dd/MM/yyyy HH:mm:ss",20,0),
            new ClassDateFormat("MM/dd/yyyy HH:mm:ss",21,0),
            new ClassDateFormat("yyyy/MM/dd HH:mm:ss",22,0),
            new ClassDateFormat("MMM/dd/yyyy HH:mm:ss",23,0),
            new ClassDateFormat("MM/dd/yyyy",24,0),
            new ClassDateFormat("dd/MM/yyyy",25,0),
            new ClassDateFormat("EEE HH:mm:ss",26,0),
            new ClassDateFormat("HH:mm:ss",27,0),
            new ClassDateFormat("Custom Date/Time format",100,0),
    };

    /**
     * Code of the current format. It can hold a code that is absent from the table, as explained
     * below.
     */
    int dateFormatID=-1;
    TextView textView;

    public ClassSelectorDateFormat(final Context context_, int dateFormatID, TextView textView, int mode, CallbackInterface listener) {
        callBack=listener;
        this.textView=textView;
        final ArrayList<String> list = new ArrayList<>();

        final ClassDateFormat[] dateFormatList;

        if (mode==MODE_OUTPUT)dateFormatList=outDateFormat;
        else dateFormatList=inDateFormat;

        this.dateFormatID=dateFormatID;
        int index=0;
        for (int i=0;i<dateFormatList.length;i++){
            String s="";
            // UTC rows are labelled in the dialog list, so "yyyy-MM-dd'T'HH:mm:ss" is listed as
            // "UTC yyyy-MM-dd'T'HH:mm:ss".
            if (dateFormatList[i].type==DATE_TYPE_UTC)s="UTC ";
            list.add(""+s+dateFormatList[i].format);
            // With no match, index stays 0, so the view shows the timestamp row while dateFormatID
            // keeps the unmatched code. For example, ID 21 in input mode matches row 5,
            // "MM/dd/yyyy HH:mm:ss", while ID 23 matches only in output mode.
            if (this.dateFormatID==dateFormatList[i].code)index=i;
        }
        // The view shows the bare pattern; the "UTC " prefix appears only in the dialog list.
        this.textView.setText(dateFormatList[index].format);

        this.textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);

                ListView LV_list = (ListView)dialogSelect.findViewById(R.id.LV_list);
                ListAdapterText listAdapter = new ListAdapterText(context_, list);
                LV_list.setAdapter(listAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogSelect.dismiss();
                        // Row i of the list is row i of dateFormatList because both were filled by
                        // the same loop.
                        ClassSelectorDateFormat.this.dateFormatID =dateFormatList[i].code;
                        ClassSelectorDateFormat.this.textView.setText(dateFormatList[i].format);
                        if (callBack!=null)callBack.onSelect(ClassSelectorDateFormat.this.dateFormatID);
                    }
                });
                dialogSelect.show();
            }
        });

    }

    /**
     * Optional; when it is null, picks are stored without notification.
     */
    CallbackInterface callBack;
    public interface CallbackInterface {
       void onSelect(int id);
    }


    /**
     * Pairs a format pattern or label with its stored code and a type, where DATE_TYPE_UTC marks
     * the UTC patterns.
     */
    public static class ClassDateFormat {
        String format;
        int code;
        int type=0;
        public ClassDateFormat(String element,int code,int type){
            this.format=element;
            this.code=code;
            this.type=type;
        }
    }
}
