package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This class shows the existing list of project variables.
 *
 * @param context      ;    Activity Context.
 * @param pin          ;    The pin of the initially selected variable.
 * @param TV           ;    The textView object on which the user must show the selection window.
 * @param variableList ;    The list of objects from where the object is selected.
 * @param callBack     ;    Call this when a variable is selected.
 */
public class ClassSelectorVariable {

    ClassMqttTopic variable=null;
    VariableSelectorCallbackInterface callBack;

    public ClassSelectorVariable(final Context context, final int pin, final TextView TV, final ArrayList<ClassMqttTopic> variableList, VariableSelectorCallbackInterface callBack){
        this.callBack=callBack;
        // With a null list the text view is left unchanged and gets no click handler.
        if (variableList==null)return;
        // Cleared first so the view stays empty when no variable has the given pin.
        TV.setText("");
        for (int i=0;i<variableList.size();i++){
            final ClassMqttTopic temp=variableList.get(i);
            if(temp==null)continue;
            // The first non-null entry with a matching pin wins.
            if(pin==temp.pin){
                variable=temp;
                TV.setText(variable.topic);
                break;
            }
        }
        TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                // The adapter wraps the same list, so a later change to the list shows up the next
                // time the dialog opens.
                final ListAdapterVariable listAdapterVariable = new ListAdapterVariable(context, variableList);
                LV_list.setAdapter(listAdapterVariable);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogSelect.dismiss();
                        // The list position maps straight to the list index; a null entry here
                        // would fail on reading topic.
                        ClassMqttTopic temp=variableList.get(i);
                        TV.setText(temp.topic);
                        variable=temp;
                        if(ClassSelectorVariable.this.callBack!=null)ClassSelectorVariable.this.callBack.onSelect(variable);
                    }
                });
                dialogSelect.show();
            }
        });
        TV.setOnTouchListener(PublicVoids.textViewTouchListener);
    }
    public interface VariableSelectorCallbackInterface {
        abstract void onSelect(ClassMqttTopic variable);
    }
}
