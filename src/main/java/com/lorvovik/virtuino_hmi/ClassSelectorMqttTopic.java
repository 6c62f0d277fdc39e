/*
 * Builds and shows a modal editor for one MQTT topic binding of a virtual pin, and returns the
 * result through CallbackInterface. All the work happens in the constructor. It finds the dialog's
 * views, fills them from the given topic (or from a blank one when null is passed), wires the
 * listeners, shows the dialog and then wires the two tabs. The listeners share state through final
 * locals and the tempTopic2Value field. The OK handler validates the inputs, builds a fresh
 * ClassMqttTopic from the widgets and the selector objects' index and pin fields, calls onSelect
 * and dismisses. The delete button calls onDelete only after a yes/no confirmation.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Creating an instance is enough to open the editor. The object keeps only the callback and a
 * buffer for the second topic text, which the listeners use after the constructor returns.
 */
public class ClassSelectorMqttTopic {

    /**
     * onSelect receives a newly built topic after OK passes validation. onDelete fires only after
     * the delete confirmation is answered with ID_OK. Closing through IV_back calls neither.
     */
    public interface CallbackInterface{
        void onSelect(ClassMqttTopic selectedTopic);
        void onDelete();
    }
    /**
     * May be null; both the OK and the delete handlers check it before calling, and still dismiss
     * the dialog.
     */
    CallbackInterface callBack=null;
    int index=0;
    /**
     * Holds the second topic's text while the "use same topic" box is checked and the field is
     * cleared, so unchecking the box can restore what was typed.
     */
    String tempTopic2Value="";
 /**
  * A null topic_ means a new entry is being created. Otherwise the fields are seeded from topic_,
  * which is read but never modified except for an out-of-range valueType. The dialog is shown
  * before the constructor returns.
  */
 public ClassSelectorMqttTopic(final Context context_, ClassMqttTopic topic_,CallbackInterface callBack_){
this.callBack=callBack_;
     final Resources resources=context_.getResources();
     final Dialog dialog=new Dialog(context_);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.dialog_mqtt_topic);
     // A tap outside the dialog does not dismiss it, so stray touches don't discard unsaved edits.
     dialog.setCanceledOnTouchOutside(false);
     // Keeps the soft keyboard closed when the dialog opens, even though the first visible widgets
     // are text fields.
     dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
     ImageView IV_back=(ImageView)dialog.findViewById(R.id.IV_back);
     final TextView TV_virtualPin = (TextView)dialog.findViewById(R.id.TV_virtualPin);
     final TextView TV_topicIntro = (TextView)dialog.findViewById(R.id.TV_topicIntro);
     final EditText ET_topic=(EditText) dialog.findViewById(R.id.ET_topic);
     final EditText ET_topic2=(EditText) dialog.findViewById(R.id.ET_topic2);
     final EditText ET_name=(EditText) dialog.findViewById(R.id.ET_name);
     final TextView TV_qos=(TextView)dialog.findViewById(R.id.TV_qos);
     final TextView TV_qos2=(TextView)dialog.findViewById(R.id.TV_qos2);
     final CheckBox CB_retained=(CheckBox) dialog.findViewById(R.id.CB_retained);
      final TextView TV_valueType=(TextView)dialog.findViewById(R.id.TV_valueType);
      final TextView TV_valueType_publish=(TextView)dialog.findViewById(R.id.TV_valueType_publish);
     final CheckBox CB_useSameTopic=(CheckBox) dialog.findViewById(R.id.CB_useSameTopic);
     final EditText ET_valueLabel=(EditText)dialog.findViewById(R.id.ET_valueLabel);
     final EditText ET_dateLabel=(EditText)dialog.findViewById(R.id.ET_dateLabel);
     final EditText ET_publishJson=(EditText)dialog.findViewById(R.id.ET_publishJson);
     final EditText ET_publishPrefix=(EditText)dialog.findViewById(R.id.ET_publishPrefix);
     final EditText ET_publishSuffix=(EditText)dialog.findViewById(R.id.ET_publishSuffix);
     final RelativeLayout RL_publishPrefix=(RelativeLayout)dialog.findViewById(R.id.RL_publishPrefix);
     final RelativeLayout RL_publishJson=(RelativeLayout)dialog.findViewById(R.id.RL_publishJson);
     final RelativeLayout RL_sub_json=(RelativeLayout)dialog.findViewById(R.id.RL_sub_json);
     final EditText ET_extraJsonVariable_1=(EditText)dialog.findViewById(R.id.ET_extraJsonVariable_1);
     final EditText ET_extraJsonVariable_2=(EditText)dialog.findViewById(R.id.ET_extraJsonVariable_2);
     final EditText ET_extraJsonVariable_3=(EditText)dialog.findViewById(R.id.ET_extraJsonVariable_3);
     final EditText ET_extraJsonVariable_4=(EditText)dialog.findViewById(R.id.ET_extraJsonVariable_4);
     final EditText ET_extraJsonVariable_5=(EditText)dialog.findViewById(R.id.ET_extraJsonVariable_5);
     final EditText ET_extraJsonVariable_6=(EditText)dialog.findViewById(R.id.ET_extraJsonVariable_6);
     final TextView TV_extraJsonVariablePin_0=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_0);
     final TextView TV_extraJsonVariablePin_1=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_1);
     final TextView TV_extraJsonVariablePin_2=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_2);
     final TextView TV_extraJsonVariablePin_3=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_3);
     final TextView TV_extraJsonVariablePin_4=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_4);
     final TextView TV_extraJsonVariablePin_5=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_5);
     final TextView TV_extraJsonVariablePin_6=(TextView)dialog.findViewById(R.id.TV_extraJsonVariablePin_6);
     // The intro string resource holds HTML markup, so it is passed through Html.fromHtml rather
     // than shown as raw text.
     TextView TV_extraJsonVariableIntro=(TextView)dialog.findViewById(R.id.TV_extraJsonVariableIntro); TV_extraJsonVariableIntro.setText(Html.fromHtml(resources.getString(R.string.extra_json_variable)));
     final CheckBox CB_subscribedByAnotherTopic=(CheckBox) dialog.findViewById(R.id.CB_subscribedByAnotherTopic);

     final ImageView IV_help1=(ImageView)dialog.findViewById(R.id.IV_help1);
     final ImageView IV_help2=(ImageView)dialog.findViewById(R.id.IV_help2);
     final ImageView IV_helpPubJson=(ImageView)dialog.findViewById(R.id.IV_helpPubJson);
     final ImageView IV_OK=(ImageView)dialog.findViewById(R.id.IV_OK);
     ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);

     // In create mode the delete button is hidden and a blank topic (empty strings, zeros and an
     // empty extra-variable list) stands in, so the seeding code below can read fields without
     // null checks.
     if (topic_ == null){IV_del.setVisibility(View.GONE);topic_ = new ClassMqttTopic("",0,"",0,0,"",0,0,0,"","",0,0, "","",new ArrayList<ClassMqttTopic_extraJsonVariables>());}

     // Pins are shown with a "V" prefix, e.g. pin 7 becomes "V7". The same label goes on JSON row
     // 0, because the topic's own pin receives the main JSON value.
     TV_virtualPin.setText("V"+topic_.pin);
     TV_extraJsonVariablePin_0.setText("V"+topic_.pin);

 ET_name.setText(topic_.name);
 ET_topic.setText(topic_.topic);
 ET_topic2.setText(topic_.topic2);
 // The stored second topic is buffered before the branch below, because the checked case blanks
 // the field and would otherwise lose it.
 tempTopic2Value=topic_.topic2;


         // useDifferentTopic 0 means both directions use the first topic: the box is checked, the
         // second field is disabled and empty. Any non-zero value shows the stored second topic.
         if (topic_.useDifferentTopic == 0) {
             CB_useSameTopic.setChecked(true);
             ET_topic2.setEnabled(false);
             ET_topic2.setText("");
         } else {
             CB_useSameTopic.setChecked(false);
             ET_topic2.setEnabled(true);
             ET_topic2.setText(tempTopic2Value);
         }
         // Checking the box saves the current text and clears the field; unchecking re-enables it
         // and restores the saved text. Example: the user types "home/out", checks the box (buffer
         // "home/out", field ""), then unchecks it and "home/out" reappears.
         CB_useSameTopic.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (!CB_useSameTopic.isChecked()) {
                     ET_topic2.setEnabled(true);
                     ET_topic2.setText(tempTopic2Value);
                 } else {
                     ET_topic2.setEnabled(false);
                     tempTopic2Value = ET_topic2.getText().toString();
                     ET_topic2.setText("");
                 }
             }
         });

     // The stored flags are ints; only 1 checks a box, and any other value leaves it unchecked.
     if(topic_.retained==1) CB_retained.setChecked(true);else CB_retained.setChecked(false);
     if(topic_.suscribedByAnother==1) CB_subscribedByAnotherTopic.setChecked(true);else CB_subscribedByAnotherTopic.setChecked(false);
     ET_publishPrefix.setText(topic_.prefix);
     ET_publishJson.setText(topic_.pub_json);
     ET_publishSuffix.setText(topic_.pub_suffix);
   // The list order defines the QoS index: position 0, 1, 2 maps to the stored qos and qos2 values
   // read back at OK.
   ArrayList<String> items=new ArrayList<String>();items.add(resources.getString(R.string.mqtt_qos0));items.add(resources.getString(R.string.mqtt_qos1));items.add(resources.getString(R.string.mqtt_qos2));
// Both QoS selectors share one items list and take no callback; the OK handler only reads their
// index fields.
final ClassSelectorText qosSelector=new ClassSelectorText(context_,topic_.qos,TV_qos,items,0,null);
final ClassSelectorText qosSelector2=new ClassSelectorText(context_,topic_.qos2,TV_qos2,items,0,null);
// Publish value types: positions 0 and 1 come from resources, and 2 is JSON. The index chosen here
// is stored as valueType.
ArrayList<String> valueTypeList=new ArrayList<String>();valueTypeList.add(resources.getString(R.string.mqtt_valueType0));valueTypeList.add(resources.getString(R.string.mqtt_valueType1)); valueTypeList.add("JSON");
// Stored types above 2 have no entry in the three-item list, so they fall back to type 0 before
// reaching the selector.
if(topic_.valueType>2) topic_.valueType=0;
// Sets which publish rows are visible: 0 hides both rows, 1 shows only the prefix row, 2 shows the
// JSON row and makes the prefix row INVISIBLE, so it still takes layout space.
ClassSelectorText.TextSelectorCallbackInterface valueTypePublish_callback=new ClassSelectorText.TextSelectorCallbackInterface() {
    @Override
    public void onSelect(int selectedIndex) {
      if(selectedIndex==0){RL_publishJson.setVisibility(View.GONE);RL_publishPrefix.setVisibility(View.GONE);}
      else
      if(selectedIndex==1){RL_publishJson.setVisibility(View.GONE);RL_publishPrefix.setVisibility(View.VISIBLE);}
      else
      if(selectedIndex==2){RL_publishJson.setVisibility(View.VISIBLE);RL_publishPrefix.setVisibility(View.INVISIBLE);}
    }
};
final ClassSelectorText valueTypePublishSelector=new ClassSelectorText(context_,topic_.valueType,TV_valueType_publish,valueTypeList,0,valueTypePublish_callback);
// The stored type goes to both the constructor and select. This callback is the only code here
// that sets the publish rows' visibility.
valueTypePublishSelector.select(topic_.valueType);

    // The subscribe side offers just two formats, so index 0 is plain and 1 is JSON, stored as
    // supportJson.
    ArrayList<String> supportJsonList=new ArrayList<String>();supportJsonList.add(resources.getString(R.string.mqtt_valueType0)); supportJsonList.add("JSON");
    ClassSelectorText.TextSelectorCallbackInterface supportValuePublishJsonCallback =new ClassSelectorText.TextSelectorCallbackInterface() {
        @Override
        public void onSelect(int selectedIndex) {
            // Index 1 reveals the block holding the JSON value path, date path and extra-variable
            // rows; index 0 hides it completely.
            if(selectedIndex==0){RL_sub_json.setVisibility(View.GONE);}
            else
            if(selectedIndex==1){RL_sub_json.setVisibility(View.VISIBLE);}
        }
    };
    final ClassSelectorText valueTypeSubscribeSelector=new ClassSelectorText(context_,topic_.supportJson,TV_valueType,supportJsonList,0, supportValuePublishJsonCallback );
    valueTypeSubscribeSelector.select(topic_.supportJson);


    // All six extra-variable pin selectors start at -1 with no callback. Only rows that have a
    // stored entry get a real pin through selectPin below.
    final ClassSelector_V_Variable extraJsonVariable1_selector=new ClassSelector_V_Variable(context_, -1, TV_extraJsonVariablePin_1, null);
    final ClassSelector_V_Variable extraJsonVariable2_selector=new ClassSelector_V_Variable(context_, -1, TV_extraJsonVariablePin_2, null);
    final ClassSelector_V_Variable extraJsonVariable3_selector=new ClassSelector_V_Variable(context_, -1, TV_extraJsonVariablePin_3, null);
    final ClassSelector_V_Variable extraJsonVariable4_selector=new ClassSelector_V_Variable(context_, -1, TV_extraJsonVariablePin_4, null);
    final ClassSelector_V_Variable extraJsonVariable5_selector=new ClassSelector_V_Variable(context_, -1, TV_extraJsonVariablePin_5, null);
    final ClassSelector_V_Variable extraJsonVariable6_selector=new ClassSelector_V_Variable(context_, -1, TV_extraJsonVariablePin_6, null);
    // List positions 0 to 5 fill rows 1 to 6 in order, and entries past the sixth are not shown.
    // Example: a list of two fills rows 1 and 2, and rows 3 to 6 stay blank at -1.
    for(int i=0;i<topic_.extraJsonVariables.size();i++){
        ClassMqttTopic_extraJsonVariables extra = topic_.extraJsonVariables.get(i);
        if(i==0){ET_extraJsonVariable_1.setText(extra.jsonValuePath);extraJsonVariable1_selector.selectPin(extra.pin);}
        else if(i==1){ET_extraJsonVariable_2.setText(extra.jsonValuePath);extraJsonVariable2_selector.selectPin(extra.pin);}
        else if(i==2){ET_extraJsonVariable_3.setText(extra.jsonValuePath);extraJsonVariable3_selector.selectPin(extra.pin);}
        else if(i==3){ET_extraJsonVariable_4.setText(extra.jsonValuePath);extraJsonVariable4_selector.selectPin(extra.pin);}
        else if(i==4){ET_extraJsonVariable_5.setText(extra.jsonValuePath);extraJsonVariable5_selector.selectPin(extra.pin);}
        else if(i==5){ET_extraJsonVariable_6.setText(extra.jsonValuePath);extraJsonVariable6_selector.selectPin(extra.pin);}
    }

     final String jsonValuePath = topic_.jsonValuePath;
     ET_valueLabel.setText(jsonValuePath);
     ET_dateLabel.setText(topic_.jsonDatePath);


    final ListView LV_commandsList=(ListView) dialog.findViewById(R.id.LV_commandsList);
    final ImageView IV_add_command=(ImageView)dialog.findViewById(R.id.IV_add_command);
    // A new ArrayList is built, so adding or replacing entries in this dialog doesn't change the
    // membership of topic_.convertedValuesList. Leaving through IV_back leaves that list as it
    // was.
    final ArrayList<ClassValueConvertedItem> valuesConvertedList = new ArrayList<ClassValueConvertedItem>(topic_.convertedValuesList);
   final  ListAdapterValueConverter adapter=new ListAdapterValueConverter(context_, valuesConvertedList);
    LV_commandsList.setAdapter(adapter);
    // Tapping a row opens the converter editor on that item. When it closes, the returned item
    // replaces the one at the tapped position, captured as final, and the list is redrawn.
    LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
            ClassValueConvertedItem selected = (ClassValueConvertedItem)LV_commandsList.getItemAtPosition(position);
            new ClassSelectorValueConverter(context_, selected, new ClassSelectorValueConverter.callbackInterface(){
                @Override
                public void onClose(ClassValueConvertedItem item) {
                    adapter.listData.set(position, item);adapter.notifyDataSetChanged();
                }
            });
        }
    });

    // The add button opens the same editor with null and appends whatever item it returns to the
    // end of the adapter's data.
    IV_add_command.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new ClassSelectorValueConverter(context_, null, new ClassSelectorValueConverter.callbackInterface(){
                @Override
                public void onClose(ClassValueConvertedItem item) {

                    adapter.listData.add(item);adapter.notifyDataSetChanged();
                }
            });
        }});

    IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
    IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

     // Validation runs in order (topics first, then the name). A failure shows an info dialog and
     // leaves this editor open with its edits intact.
     IV_OK.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

             //--- check topic -----
             String topic = ET_topic.getText().toString().trim();
             String topic2 = ET_topic2.getText().toString().trim();
             // The error is raised only when both topics are blank after trimming. Example: first
             // topic "" and second topic "dev/in" passes. The non-short-circuit & gives the same
             // result here, because both operands are side-effect-free.
             if (topic.length() == 0 & topic2.length() == 0) {
                 PublicVoids.showInfoDialog(context_, resources.getString(R.string.mqtt_topic_error1));
             } else {
                 // check name
                 String name = ET_name.getText().toString().trim();
                 // A name is required; whitespace alone counts as empty because the text is
                 // trimmed first.
                 if (name.length() == 0) {
                     PublicVoids.showInfoDialog(context_, resources.getString(R.string.terminal_enter_command));
                 } else {



                     // The caller receives a new object rather than an edited topic_. Fields not
                     // assigned below keep whatever the no-argument constructor gives them.
                     ClassMqttTopic publicTopic = new ClassMqttTopic();
                     publicTopic.name = name;
                     publicTopic.topic = topic;
                     publicTopic.qos = qosSelector.index;
                     if (CB_retained.isChecked()) publicTopic.retained = 1;
                     else publicTopic.retained = 0;
                     // When the same-topic box is checked, this field was cleared, so topic2 is
                     // stored as "".
                     publicTopic.topic2 = topic2;
                     publicTopic.qos2 = qosSelector2.index;

                     // Starts at 1 (separate topic) and drops to 0 only when the same-topic box is
                     // checked, the reverse of the seeding at open.
                     publicTopic.useDifferentTopic = 1;
                     if (CB_useSameTopic.isChecked()) publicTopic.useDifferentTopic = 0;
                     // Selector indices are read only at OK time, so whatever the user last picked
                     // in each selector is saved.
                     publicTopic.valueType = valueTypePublishSelector.index;
                     // Prefix, suffix and publish JSON are stored untrimmed, so spaces the user
                     // typed are kept. The path fields above and below are trimmed.
                     publicTopic.prefix = ET_publishPrefix.getText().toString();
                     publicTopic.jsonValuePath = ET_valueLabel.getText().toString().trim();
                     publicTopic.jsonDatePath = ET_dateLabel.getText().toString().trim();

                     if (CB_subscribedByAnotherTopic.isChecked())
                         publicTopic.suscribedByAnother = 1;
                     else publicTopic.suscribedByAnother = 0;

                     publicTopic.supportJson = valueTypeSubscribeSelector.index;
                     publicTopic.pub_suffix = ET_publishSuffix.getText().toString();
                     publicTopic.pub_json = ET_publishJson.getText().toString();
                     // Gets the dialog's copy of the converter list, including the additions and
                     // replacements made through the list's handlers.
                     publicTopic.convertedValuesList = valuesConvertedList;


                     // Each non-blank row becomes one entry in row order, and blank rows are
                     // skipped. Example: rows 1 and 3 filled give list positions 0 and 1, which
                     // reopen in rows 1 and 2.
                     String data = ET_extraJsonVariable_1.getText().toString().trim();
                     if (data.length() > 0) {
                         ClassMqttTopic_extraJsonVariables extra = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable1_selector.pin, data,"",0);
                         publicTopic.extraJsonVariables.add(extra);
                     }
                     data = ET_extraJsonVariable_2.getText().toString().trim();
                     if (data.length() > 0) {
                         ClassMqttTopic_extraJsonVariables extra = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable2_selector.pin, data,"",0);
                         publicTopic.extraJsonVariables.add(extra);
                     }
                     data = ET_extraJsonVariable_3.getText().toString().trim();
                     if (data.length() > 0) {
                         ClassMqttTopic_extraJsonVariables extra = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable3_selector.pin, data,"",0);
                         publicTopic.extraJsonVariables.add(extra);
                     }
                     data = ET_extraJsonVariable_4.getText().toString().trim();
                     if (data.length() > 0) {
                         ClassMqttTopic_extraJsonVariables extra = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable4_selector.pin, data,"",0);
                         publicTopic.extraJsonVariables.add(extra);
                     }
                     data = ET_extraJsonVariable_5.getText().toString().trim();
                     if (data.length() > 0) {
                         ClassMqttTopic_extraJsonVariables extra = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable5_selector.pin, data,"",0);
                         publicTopic.extraJsonVariables.add(extra);
                     }
                     data = ET_extraJsonVariable_6.getText().toString().trim();
                     if (data.length() > 0) {
                         ClassMqttTopic_extraJsonVariables extra = new ClassMqttTopic_extraJsonVariables(0, 300, extraJsonVariable6_selector.pin, data,"",0);
                         publicTopic.extraJsonVariables.add(extra);
                     }

                     // The callback runs before dismiss, so it receives the topic while the editor
                     // is still on screen.
                     if (ClassSelectorMqttTopic.this.callBack != null)
                         ClassSelectorMqttTopic.this.callBack.onSelect(publicTopic);
                     dialog.dismiss();
                 }
             }
         }
     });

     IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
     // Delete asks for confirmation first. Only the ID_OK answer calls onDelete and closes the
     // editor; any other answer leaves it open. This button is hidden in create mode.
     IV_del.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             new ClassSelectorYesNo(context_, resources.getString(R.string.ubidots_delete_label), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                 @Override
                 public void onSelect(int selectedId) {

                     if (selectedId == ClassSelectorYesNo.ID_OK) {
                         if (ClassSelectorMqttTopic.this.callBack != null)
                             ClassSelectorMqttTopic.this.callBack.onDelete();
                         dialog.dismiss();
                     }
                 }
             });
         }
     });

     // back press
     IV_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             // Closes without calling the callback, so every edit, including converter list
             // changes, is discarded.
             dialog.dismiss();
         }
     });
     IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

     IV_help1.setOnTouchListener(PublicVoids.imageViewTouchListener);
     IV_help1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             // Help text is stored as HTML, so the HTML variant of the info dialog is used.
             PublicVoids.showInfoDialogHtml(context_, resources.getString(R.string.mqtt_subscribed_by_another_info));
         }
     });

     IV_help2.setOnTouchListener(PublicVoids.imageViewTouchListener);
     // Opens a separate help dialog with the JSON help layout. Unlike the main editor, a tap
     // outside closes it, and its own back button dismisses only that dialog.
     IV_help2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             final Dialog dlg=new Dialog(context_);
             dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
             dlg.setContentView(R.layout.dialog_help_json);
             dlg.setCanceledOnTouchOutside(true);
             ImageView IV_back2 = (ImageView) dlg.findViewById(R.id.IV_back);
             IV_back2.setOnTouchListener(PublicVoids.imageViewTouchListener);
             IV_back2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dlg.dismiss();
                 }
             });
             dlg.show();
         }
     });

     IV_helpPubJson.setOnTouchListener(PublicVoids.imageViewTouchListener);
     // Same pattern as the other JSON help, but with the publish-side layout. Its back button is
     // looked up in the help dialog, not the editor.
     IV_helpPubJson.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             final Dialog dlg=new Dialog(context_);
             dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
             dlg.setContentView(R.layout.dialog_help_json2);
             dlg.setCanceledOnTouchOutside(true);
             ImageView IV_back2 = (ImageView) dlg.findViewById(R.id.IV_back);
             IV_back2.setOnTouchListener(PublicVoids.imageViewTouchListener);
             IV_back2.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dlg.dismiss();
                 }
             });
             dlg.show();
         }
     });

     // The tab listeners below are attached after show, within this same constructor call.
     dialog.show();


     final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
     final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
     final ScrollView SV_tab1 = (ScrollView) dialog.findViewById(R.id.SV_tab1);
     final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
     TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
     TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

     // Tab 1 shows the scroll view and makes tab 2's panel INVISIBLE, not GONE, so it keeps its
     // space. It also swaps the active and inactive backgrounds and text colours between the tab
     // labels.
     TV_tab1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             SV_tab1.setVisibility(View.VISIBLE);
             RL_tab2.setVisibility(View.INVISIBLE);

             TV_tab1.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_active2));
             TV_tab2.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_no_active2));
             TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_active));
             TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
         }
     });
     // Mirror of the tab 1 handler: it shows the converter panel, hides the settings scroll view
     // and swaps the label styles the other way.
     TV_tab2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             SV_tab1.setVisibility(View.INVISIBLE);
             RL_tab2.setVisibility(View.VISIBLE);
             TV_tab2.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_active2));
             TV_tab1.setBackgroundDrawable(resources.getDrawable(R.drawable.border_background_tab_no_active2));
             TV_tab2.setTextColor(resources.getColor(R.color.textcolor_tab_active));
             TV_tab1.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
         }
     });
    }
}
