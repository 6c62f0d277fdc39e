/*
 * Edits one stored variable of a server. onCreate loads the record from ActivityMain.database
 * using the VARIABLE_ID and SERVER_ID extras and fills two tabs of form fields: how a response is
 * read, converted and filtered, and how the value is uploaded. It also wires selectors whose
 * callbacks show or hide dependent sections. The request pickers write the chosen request ids
 * straight onto the loaded variable, either through the picker callbacks or through
 * onActivityResult, and requestTarget tells them which slot is meant. The save button builds a
 * fresh ResultCallback from the form and, depending on pendingAction, either stores it and closes
 * or only hands it to a send dialog for a test. VariableAdapter renders such variables as list
 * rows.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.virtuino.virtuino_viewer.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;

import util.AppUtils;
import util.DialogDismissListener;

/**
 * State is kept in public fields so that the picker listeners, which live in separate classes, can
 * reach the views and the edited variable through their activity reference.
 */
public class ActivityVariable extends Activity {

    /**
     * Record loaded in onCreate. The clear buttons, the picker callbacks and onActivityResult
     * change its requestId and uploadRequestId in place. The save handler copies those ids and its
     * id and relationType into the new record; every other saved field comes from the form.
     */
    public ResultCallback variable=null;
    /**
     * Label resources for value types 0 and 1, in that order. Both the type selector list and
     * VariableAdapter index this array with valueType, so a valueType outside 0..1 has no label.
     */
    public static final int[] typeLabelIds = {R.string.terminal_text_type_1, R.string.terminal_text_type_0};
    /**
     * Decides what the next save-button click does: 0 stores the variable and closes, 1 test-sends
     * the first request, 2 test-sends the upload request. Each test case resets it to 0 before
     * doing anything else, so a later plain save click stores again.
     */
    public int pendingAction=0;
    /**
     * First-slot and upload-slot request views are kept as fields because onActivityResult and the
     * picker callbacks update them after onCreate has returned.
     */
    public TextView requestInfoView, requestInfoDetailView,requestInfoUrl2View,requestInfo2View;
    public ImageView requestClearButton,requestClearButton2;
    /**
     * Tells a pending ActivityRequest result which slot to fill. The selector listeners set it to
     * 1 or 2 before opening the picker, and onActivityResult treats any value other than 1 as the
     * upload slot.
     */
    public int requestTarget=1;

    /**
     * Fills every view from the record read out of the database. The saved-state Bundle is only
     * handed to super, so the form's starting values come from the stored record.
     */
    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_variable);

        Intent intent = getIntent();
        // Both ids default to 0 when the extra is missing. The variable id also feeds the ${V...}
        // and ${VD...} placeholders written into the upload help texts.
        int callbackId = intent.getIntExtra("VARIABLE_ID", 0);
        int ownerId = intent.getIntExtra("SERVER_ID", 0);
        variable = ActivityMain.database.getVariable(ownerId, callbackId, 1001);
        TextView variableIdView = findViewById(R.id.TV_variableID);
        TextView variableRplIdView = findViewById(R.id.TV_variableRplID);
        TextView variableInView = findViewById(R.id.TV_variableIN);
        ImageView saveButton = findViewById(R.id.IV_save);
        TextView typeSelector = findViewById(R.id.TV_variableType);
        EditText nickNameEdit = findViewById(R.id.ET_nickName);
        EditText startingValueEdit = findViewById(R.id.ET_startingValue);
        Resources res = getResources();
        variableIdView.setText(variable.toString());
        String idText="";
        // relationType 1001 gives the V prefix and any other value gives the M prefix; for id 5
        // with type 1001 the label reads id = ${V5}.
        if (variable.relationType==1001) idText="id = ${V"+variable.id+"}";
        else  idText="id = ${M"+variable.id+"}";
        variableRplIdView.setText(idText);
        nickNameEdit.setText(variable.nickName);
        RelativeLayout n_layout = findViewById(R.id.RL_number);
        RelativeLayout s_layout = findViewById(R.id.RL_converterArea2);
        ArrayList<String> typeList = new ArrayList<>();
        // The list order matches typeLabelIds, so the selector index is the value type itself and
        // is saved as valueType.
        for (int i = 0; i < 2; i++) typeList.add(res.getString(typeLabelIds[i]));
        // Type index 0 shows both the number section and the second converter area. Any other
        // index hides them with GONE, so they take no space.
        OptionSelector typeSelector2 = new OptionSelector(this, variable.valueType, typeSelector, typeList, 0, (int i) -> {
            int state;
            if (i == 0) {
                AppUtils.showMessage(ActivityVariable.this, "" + i);
                state = View.VISIBLE;
            } else {
                state = View.GONE;
            }
            n_layout.setVisibility(state);
            s_layout.setVisibility(state);
        });

        requestInfoView = findViewById(R.id.TV_requestInfo);
        requestInfoDetailView = findViewById(R.id.TV_requestInfo1);
        requestClearButton = findViewById(R.id.IV_x);
        RequestData request = ActivityMain.database.getRequest(variable.requestId);
        // Only an id above 0 counts as an attached request. Otherwise the texts keep their layout
        // defaults and only the clear button is hidden, using INVISIBLE so it keeps its place in
        // the layout.
        if (request.id > 0) {
            requestInfoView.setText(request.name);
            requestInfoDetailView.setText(request.url);
            requestClearButton.setVisibility(View.VISIBLE);
        } else requestClearButton.setVisibility(View.INVISIBLE);
        TextView requestSelector = findViewById(R.id.TV_requestSelector);
        requestSelector.setOnTouchListener(AppUtils.highlightTouch);
        // Tapping sets requestTarget to 1 and opens the request picker; the choice lands in the
        // first-slot views and in variable.requestId.
        requestSelector.setOnClickListener(new RequestSelectorClickListener(this, ownerId));
        requestClearButton.setOnTouchListener(AppUtils.buttonTouch);
        // Clearing only resets the id on the loaded variable. The change reaches the database only
        // when the save button copies requestId into the new record.
        requestClearButton.setOnClickListener(view152 -> {
            requestInfoView.setText("");
            requestInfoDetailView.setText("");
            variable.requestId=0;
            requestClearButton.setVisibility(View.INVISIBLE);
        });


        RelativeLayout RL_jsonTypeLayout = findViewById(R.id.RL_jsonType);
        RelativeLayout RL_textConverterLayout = findViewById(R.id.RL_textConverter);
        // ************** response===========================1 *****************

        android.util.Log.e("ilias","=========================variableOriginal.responseType="+variable.responseType);
        TextView responseTypeTextView = findViewById(R.id.TV_responseType);
        ArrayList<String> responseList = new ArrayList<>();
        responseList.add("Value (Text or number)");
        responseList.add("Json");
        responseList.add("Values inside text");
        // Response type 0 reads a value directly, 1 shows the JSON label layout and 2 shows the
        // text prefix and suffix layout. Each index turns on at most one of the two layouts, so
        // they are never visible together.
        OptionSelector responseTypeSelector=new OptionSelector(this, variable.responseType, responseTypeTextView, responseList, 0, (int i) -> {
            int jsonState,converterState;
            if (i == 1){
                jsonState = View.VISIBLE;
            }else{
                jsonState = View.GONE;
            }
            if (i == 2){
                converterState = View.VISIBLE;
            }else{
                converterState = View.GONE;
            }

            RL_jsonTypeLayout.setVisibility(jsonState);
            RL_textConverterLayout.setVisibility(converterState);
        });
        responseTypeSelector.select(variable.responseType);

        ImageView jsonHelp = findViewById(R.id.IV_jsonHelp);
        jsonHelp.setOnTouchListener(AppUtils.buttonTouch);
        // Opens a help dialog without a title that closes on a touch outside it or through its
        // back icon.
        jsonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog d = new Dialog(ActivityVariable.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_help_json);
                d.setCanceledOnTouchOutside(true);
                ImageView back = d.findViewById(R.id.IV_back);
                back.setOnTouchListener(AppUtils.buttonTouch);
                back.setOnClickListener(new DismissDialogClickListener(d));
                d.show();
            }
        });

        EditText jsonValueLabelEdit = findViewById(R.id.ET_jsonValueLabel);
        EditText jsonDateLabelEditText = findViewById(R.id.ET_jsonDateLabel);
        TextView jsonDateTypeText =findViewById(R.id.TV_jsonDateType);
        EditText dateFormatJsonEdit =findViewById(R.id.ET_dateFormatJson);
        RelativeLayout customDateFormat_json_RelativeLayout = findViewById(R.id.RL_customDateFormatJson);

        // Type 100 is the custom-format case. The listener shows the format field for it, and the
        // check below sets the starting visibility from the stored type.
        DateTypeSelector jsonDateTypeSelector = new DateTypeSelector(this,variable.jsonDateLabelSettings.type,jsonDateTypeText, 0,new CustomDateJsonVisibilityListener(customDateFormat_json_RelativeLayout));
        android.util.Log.e("ilias","=======Activity Variable=variableOriginal.jsonDateLabelSettings.type="+variable.jsonDateLabelSettings.type);

        if (variable.jsonDateLabelSettings.type==100)customDateFormat_json_RelativeLayout.setVisibility(View.VISIBLE);
        else customDateFormat_json_RelativeLayout.setVisibility(View.GONE);


        // Label and format fields are filled directly from the stored JSON settings and are read
        // back on save as the plain strings typed.
        jsonValueLabelEdit.setText(variable.jsonValueSettings.label);
        jsonDateLabelEditText.setText(variable.jsonDateLabelSettings.label);
        dateFormatJsonEdit.setText(variable.jsonDateLabelSettings.format);


        // ************** response===========================1 *****************  ends


        // ************** response===========================2 *****************
        EditText valuePrefixEdit = findViewById(R.id.ET_valuePrefix);
        EditText valueSuffixEdt = findViewById(R.id.ET_valueSuffix);
        EditText datePrefixEdit = findViewById(R.id.ET_datePrefix);
        EditText dateSufixEdt = findViewById(R.id.ET_dateSuffix);
        TextView dateTypeText =findViewById(R.id.TV_textDateType);
        RelativeLayout customDateFormat_text_RelativeLayout = findViewById(R.id.RL_customDateFormatText);
        EditText dateFormatText =findViewById(R.id.ET_dateFormatText);

        // Prefix and suffix pairs for the value and the date, used by response type 2 (values
        // inside text).
        valuePrefixEdit.setText(variable.textValueSettings.prefix);
        valueSuffixEdt.setText(variable.textValueSettings.suffix);
        datePrefixEdit.setText(variable.textDateSettings.prefix);
        dateSufixEdt.setText(variable.textDateSettings.suffix);
        // Follows the same type-100 rule as the JSON date selector, with its own listener and
        // layout.
        DateTypeSelector dateTypeSelector = new DateTypeSelector(this,variable.textDateSettings.type,dateTypeText, 0,new CustomDateTextVisibilityListener(customDateFormat_text_RelativeLayout));
        if (variable.textDateSettings.type==100)customDateFormat_text_RelativeLayout.setVisibility(View.VISIBLE);
        else customDateFormat_text_RelativeLayout.setVisibility(View.GONE);
        dateFormatText.setText(variable.textDateSettings.format);


        ImageView textHelp = findViewById(R.id.IV_textHelp);
        textHelp.setOnTouchListener(AppUtils.buttonTouch);
        // Shows a help dialog holding the text-converter example image; its back icon closes it
        // through DialogDismissListener.
        textHelp.setOnClickListener(view -> {
            final Dialog d = new Dialog(ActivityVariable.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dialog_help_image);
            d.setCanceledOnTouchOutside(true);
            ImageView imv = d.findViewById(R.id.imageView1);
            imv.setImageResource(R.drawable.text_converter_example);
            ImageView backv = d.findViewById(R.id.IV_back);
            backv.setOnTouchListener(AppUtils.buttonTouch);
            backv.setOnClickListener(new DialogDismissListener(d));
            d.show();
        });


        // ************** response===========================2 ***************** end


        variableInView.setText(getResources().getString(R.string.cloud_value));
        variableInView.setBackground(r.a_2.c.b(this, R.drawable.border_background_view2));
        RelativeLayout converter1Layout = findViewById(R.id.RL_converter);
        TextView variableInConverter1View = findViewById(R.id.TV_variableInConverter1);
        TextView variableInConverter2View = findViewById(R.id.TV_variableInConverter2);
        EditText valueAddStuffEdit1 = findViewById(R.id.ET_valueAddStuff);
        EditText valueMultiStuffEdit1 = findViewById(R.id.ET_valueMultiStuff);
        TextView convertSelector1 = findViewById(R.id.TV_convertSelector);


        ArrayList<String> converterList = new ArrayList<>();
        converterList.add(res.getString(R.string.chart_zoom_menu_0));
        converterList.add(res.getString(R.string.value_converter));

        // Converter option 1 shows the offset and factor fields and option 0 hides them. The same
        // two-item list is reused for the upload converter.
        OptionSelector converterSelector=new OptionSelector(this,variable.converter.type, convertSelector1, converterList, 0, (int i) -> {
            converter1Layout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        });
        converterSelector.select(variable.converter.type);
        // Offset and factor are displayed through ActivityMain.formatNumber and parsed back with
        // AppUtils.readDouble on save.
        valueAddStuffEdit1.setText(ActivityMain.formatNumber(variable.converter.offset));
        valueMultiStuffEdit1.setText(ActivityMain.formatNumber(variable.converter.factor));
        variableInConverter1View.setText(variable.toString());
        variableInConverter2View.setText(variable.toString());

        RelativeLayout filtersLayout = findViewById(R.id.RL_filters);
        TextView addFilterTextView = findViewById(R.id.TV_addFilter);
        addFilterTextView.setOnClickListener(view1 -> {
            RelativeLayout.LayoutParams params;

            // the new filter is placed below the last one and takes the next id
            View endView = null;
            int id = 0;
            // Children are added in order, so the loop ends holding the last child's id. With
            // filters 1001 and 1002 present, the new filter gets id 1003 and is placed below 1002;
            // in an empty layout it gets id 1 with no rule.
            for (int i = 0; i < filtersLayout.getChildCount(); i++) {
                endView = filtersLayout.getChildAt(i);
                id = endView.getId();
            }
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (endView != null) params.addRule(RelativeLayout.BELOW, id);
            // A new filter starts with type 0 and empty text, so unless the user types something
            // it is dropped on save.
            FilterView newFilterView = new FilterView(0, ActivityVariable.this, "");
            newFilterView.setId(id + 1);
            newFilterView.setLayoutParams(params);
            filtersLayout.addView(newFilterView);
        });
        // Stored filters get ids from 1001 upward, and each one after the first is placed below
        // the previous: the first gets 1001 with no rule, the second 1002 below 1001, and so on.
        int filterCounter=1000;
        for (int i = 0; i < variable.filters.size(); i++) {
            ResultCallback.FilterEntry filterEntry = variable.filters.get(i);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) lps.addRule(RelativeLayout.BELOW, filterCounter);
            FilterView filterView1 = new FilterView(filterEntry.type, ActivityVariable.this, filterEntry.text);
            filterCounter++;
            filterView1.setId(filterCounter);
            filterView1.setLayoutParams(lps);
            filtersLayout.addView(filterView1);
        }

        // Aliases through which the save handler reads the response converter fields.
        EditText valueAddStuffEdit = valueAddStuffEdit1;
        EditText valueMultiStuffEdit = valueMultiStuffEdit1;

        EditText roundEdit = findViewById(R.id.ET_round);
        roundEdit.setText(variable.decimals + "");

        TextView testTV = findViewById(R.id.TV_test);
        testTV.setOnTouchListener(AppUtils.highlightTouch);
        // The test buttons reuse the save handler, so the record is built from the current form
        // exactly as a save would build it. pendingAction then makes the handler send a test
        // request instead of storing the record.
        testTV.setOnClickListener(view15 -> {
            pendingAction = 1;
            saveButton.performClick();
        });
        TextView testTV2 = findViewById(R.id.TV_test2);
        testTV2.setOnTouchListener(AppUtils.highlightTouch);
        testTV2.setOnClickListener(view15 -> {
            pendingAction = 2;
            saveButton.performClick();
        });

        //***********************************************************************************

        requestInfo2View = findViewById(R.id.TV_requestInfo2);
        requestInfoUrl2View = findViewById(R.id.TV_requestInfoUrl2);
        requestClearButton2 = findViewById(R.id.IV_x2);
        // The upload slot mirrors the first slot: an id above 0 fills name and URL, otherwise only
        // the clear button is hidden.
        RequestData request2 = ActivityMain.database.getRequest(variable.uploadRequestId);
        if (request2.id > 0) {
            requestInfo2View.setText(request2.name);
            requestInfoUrl2View.setText(request2.url);
            requestClearButton2.setVisibility(View.VISIBLE);
        } else requestClearButton2.setVisibility(View.INVISIBLE);
        TextView requestSelector2 = findViewById(R.id.TV_requestSelector2);
        requestSelector2.setOnTouchListener(AppUtils.highlightTouch);
        // Sets requestTarget to 2 before opening the picker, so the result fills the upload slot
        // and variable.uploadRequestId.
        requestSelector2.setOnClickListener(new SecondRequestSelectorClickListener(this, ownerId));
        requestClearButton2.setOnTouchListener(AppUtils.buttonTouch);
        requestClearButton2.setOnClickListener(view15 -> {
            requestInfo2View.setText("");
            requestInfoUrl2View.setText("");
            variable.uploadRequestId = 0;
            requestClearButton2.setVisibility(View.INVISIBLE);
        });


        RelativeLayout converter2Layout = findViewById(R.id.RL_converter2);
        TextView convertSelector2 = findViewById(R.id.TV_convertSelector2);
        TextView variableInConverter2View_ = findViewById(R.id.TV_variableInConverter2_);
        TextView variableInConverter2View__ = findViewById(R.id.TV_variableInConverter2__);
        EditText valueAddStuffEdit2 = findViewById(R.id.ET_valueAddStuff2);
        EditText valueMultiStuffEdit2 = findViewById(R.id.ET_valueMultiStuff2);

        OptionSelector converterSelector2=new OptionSelector(this,variable.uploadConverter.type, convertSelector2, converterList, 0, (int i) -> {
            converter2Layout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        });
        converterSelector2.select(variable.uploadConverter.type);
        valueAddStuffEdit2.setText(ActivityMain.formatNumber(variable.uploadConverter.offset));
        valueMultiStuffEdit2.setText(ActivityMain.formatNumber(variable.uploadConverter.factor));
        variableInConverter2View_.setText(variable.toString());
        variableInConverter2View__.setText(variable.toString());

        TextView requestComment2 = findViewById(R.id.TV_requestComment2);
        // The resource text's XXXX marker is replaced by the variable's placeholder before HTML
        // rendering; for VARIABLE_ID 5 the upload text shows ${V5} and the date text shows ${VD5}.
        requestComment2.setText(Html.fromHtml(res.getString(R.string.request_uploading_info).replace("XXXX", "${V" + callbackId + "}")));
        TextView requestDateComment2 = findViewById(R.id.TV_dateUploadingComment);
        requestDateComment2.setText(Html.fromHtml(res.getString(R.string.request_uploading_date_info).replace("XXXX", "${VD" + callbackId + "}")));

        RelativeLayout customDateFormat = findViewById(R.id.RL_customDateFormatUploading);
        TextView uploadingTextView = findViewById(R.id.TV_uploadingDateType);
        EditText formatEdit = findViewById(R.id.ET_dateFormatUpload);
        DateTypeSelector dateTypeSelector2 = new DateTypeSelector(this, variable.uploadDateSettings.type, uploadingTextView, 0, new CustomDateUploadVisibilityListener(customDateFormat));
        if (variable.textDateSettings.type==100)customDateFormat.setVisibility(View.VISIBLE);
        else customDateFormat.setVisibility(View.GONE);
        formatEdit.setText(variable.uploadDateSettings.format);
        // This final assignment sets the starting visibility: 100 in uploadDateSettings.type shows
        // the custom format field and any other type hides it.
        customDateFormat.setVisibility(variable.uploadDateSettings.type==100?View.VISIBLE:View.GONE);


        //********************************* Tabs **************************

        RelativeLayout tabLine = findViewById(R.id.RL_tabLine);
        RelativeLayout RL_inputSetting=findViewById(R.id.RL_inputSetting);
        RelativeLayout RL_outputSetting=findViewById(R.id.RL_outputSetting);
        TextView TV_tab0=findViewById(R.id.TV_tab0);
        TextView TV_tab1=findViewById(R.id.TV_tab1);
        // One listener serves both tabs and tells them apart by the id of the clicked view.
        TabClickListener tabClick=new TabClickListener(tabLine,RL_inputSetting,RL_outputSetting);
        TV_tab0.setOnTouchListener(AppUtils.highlightTouch);
        TV_tab0.setOnClickListener(tabClick);
        TV_tab1.setOnTouchListener(AppUtils.highlightTouch);
        TV_tab1.setOnClickListener(tabClick);



        //***************** Save  function*******
          saveButton.setOnClickListener(view -> {
            ResultCallback temp = new ResultCallback();
            temp.id = variable.id;
            temp.relationType = variable.relationType;
            temp.valueType = variable.valueType;
            temp.state = 0;
            temp.requestId = variable.requestId;
            temp.uploadRequestId = variable.uploadRequestId;
            android.util.Log.e("ilias","=============== requestID="+temp.requestId);
            android.util.Log.e("ilias","=============== requestID="+temp.uploadRequestId);
            temp.nickName = nickNameEdit.getText().toString();
            temp.info = "";
            // valueType is first copied from the variable and then replaced by the type selector's
            // current choice, so the form's choice is what gets saved.
            temp.valueType=typeSelector2.selected;
            // ************** response===========================1 * save *****************
            temp.responseType=responseTypeSelector.selected;
            // mode, state, info and statusSettings.type are fixed values rather than form input,
            // so whatever the stored record held for them is replaced on each save.
            temp.mode=-1;
            temp.jsonValueSettings.label= jsonValueLabelEdit.getText().toString();
            temp.jsonDateLabelSettings.label=jsonDateLabelEditText.getText().toString();
            temp.jsonDateLabelSettings.type=jsonDateTypeSelector.selected;
            temp.jsonDateLabelSettings.format=dateFormatJsonEdit.getText().toString();
            // ************** response===========================1 * save *****************end
            // ************** response===========================2 *save****************
            temp.textValueSettings.prefix=valuePrefixEdit.getText().toString();
            temp.textValueSettings.suffix=valueSuffixEdt.getText().toString();
            temp.textDateSettings.prefix=datePrefixEdit.getText().toString();
            temp.textDateSettings.suffix=dateSufixEdt.getText().toString();
            temp.textDateSettings.type=dateTypeSelector.selected;
            temp.textDateSettings.format=dateFormatText.getText().toString();
            // ************** response===========================2 **save***************end

            temp.converter.offset = AppUtils.readDouble(valueAddStuffEdit, 0.0);
            temp.converter.factor = AppUtils.readDouble(valueMultiStuffEdit, 1.0);
            temp.converter.type = converterSelector.selected;
            // Every child is cast to FilterView, so this layout must hold only filter views. A
            // filter is kept only if it is VISIBLE and its trimmed text is not empty; for example
            // "  " is dropped, while " a " is kept with its spaces.
            for (int i = 0; i < filtersLayout.getChildCount(); i++) {
                FilterView filterView = (FilterView) filtersLayout.getChildAt(i);
                if (filterView.getVisibility() == View.VISIBLE && filterView.text.trim().length() > 0) {
                    ResultCallback.FilterEntry filter = new ResultCallback.FilterEntry();
                    filter.type = filterView.type;
                    filter.text = filterView.text;
                    temp.filters.add(filter);
                }
            }
            temp.statusSettings.type = 0;
            temp.decimals = AppUtils.readInt(roundEdit, 2);
            temp.uploadConverter.offset = AppUtils.readDouble(valueAddStuffEdit2, 0.0);
            temp.uploadConverter.factor = AppUtils.readDouble(valueMultiStuffEdit2, 1.0);

            temp.uploadConverter.type = converterSelector2.selected;
            temp.uploadDateSettings.type = dateTypeSelector2.selected;
            temp.uploadDateSettings.format = formatEdit.getText().toString();
            // pendingAction 0 saves. Cases 1 and 2 look up the chosen request and open the send
            // dialog with temp, which is never stored on those paths.
            switch (pendingAction) {
                case 1: {
                    pendingAction = 0;
                    try {
                        RequestData request12 = ActivityMain.database.getRequest(temp.requestId);
                        // A missing request shows a message and leaves the switch without
                        // sending.
                        if (request12.id <= 0) {
                            AppUtils.showMessage(ActivityVariable.this, res.getString(R.string.request_not_found));
                            break;
                        } else
                            android.util.Log.e("ilias","============================ runTerminal==1    request.ID="+request12.id);
                        // A missing server ends the whole click handler. A server whose type is
                        // not 11 just leaves the switch, so nothing is sent and nothing is saved.
                        DeviceEntry device = ActivityMain.database.getServer(ownerId);
                        if (device == null) {
                            return;
                        }
                        if (device.type != 11) break;
                        ServerSettings serverSettings = device.settings;
                        String serverAddress = serverSettings.address;
                        // The server address is run through placeholder replacement against the
                        // server parameters and written back on device.settings. The request URL
                        // is then expanded with that updated address.
                        serverSettings.address = ActivityRequest.replaceAddressPlaceholders(serverSettings.parameters, serverAddress, serverAddress);

                        request12.url = ActivityRequest.replaceAddressPlaceholders(device.settings.parameters, request12.url, device.settings.address);
                        String url = device.settings.address;
                        // The last argument is false for the first-slot test and true for the
                        // upload test. Both calls pass temp, so the dialog sees the unsaved form
                        // values.
                        ActivityRequest.showSendDialog(ActivityVariable.this, ownerId, temp, request12, false);

                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure from placeholder replacement is only printed, and
                        // this case ends without sending.
                        e.printStackTrace();
                        break;
                    }
                    break;
                }
                // Unlike case 1, the server type is not checked here. Every path ends in break or
                // return, so control never falls into case 0 and nothing is saved.
                case 2: {
                    pendingAction = 0;
                    try {
                        RequestData request13 = ActivityMain.database.getRequest(temp.uploadRequestId);
                        if (request13.id <= 0) {
                            AppUtils.showMessage(ActivityVariable.this, res.getString(R.string.request_not_found));
                            break;
                        } else
                            android.util.Log.e("ilias","============================ runTerminal==2    request.ID="+request13.id);
                        DeviceEntry device2 = ActivityMain.database.getServer(ownerId);
                        if (device2 == null) {
                            return;
                        }
                        request13.url = ActivityRequest.replaceAddressPlaceholders(device2.settings.parameters, request13.url, device2.settings.address);
                        String url2 = device2.settings.address;
                        ActivityRequest.showSendDialog(ActivityVariable.this, ownerId, temp, request13, true);
                        break;
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                // Only this case stores the record. The result code -1 is Activity.RESULT_OK,
                // after which the activity closes.
                case 0: {
                    ActivityMain.database.saveVariable(ownerId, temp);
                    ActivityVariable.this.setResult(-1, new Intent());
                    ActivityVariable.this.finish();
                    break;
                }
            }
        });

        View requestButton = findViewById(R.id.IV_back);
        requestButton.setOnTouchListener(AppUtils.buttonTouch);
        // Closes without calling saveVariable, so form edits are not stored.
        requestButton.setOnClickListener(view -> finish());
    }


    /**
     * Handles the reply from ActivityRequest started with request code 778. Only result code 779
     * is acted on, and requestTarget chooses whether the first slot or the upload slot is updated.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        android.util.Log.e("errorTag","======================onActivityResult   requestCode="+requestCode);
        android.util.Log.e("errorTag","======================onActivityResult   resultCode="+resultCode);
        switch (requestCode) {
            case 778: {
                switch (resultCode) {
                    case 779: {
                        // The id arrives as a long and is narrowed to int for the lookup. A value
                        // of 0 or a missing extra takes the else branch, which shows "Error" and
                        // detaches the request from the chosen slot.
                        long requestId = data.getLongExtra("REQUEST_ID", 0);
                        if (requestId > 0) {
                            RequestData request = ActivityMain.database.getRequest((int) requestId);
                            if(requestTarget==1){
                                // This path shows only the request name, while the picker
                                // callbacks append the id to it.
                                requestInfoView.setText(request.name);
                                requestInfoDetailView.setText(request.url);
                                requestClearButton.setVisibility(View.VISIBLE);
                                variable.requestId=request.id;
                            }
                            else {
                                requestInfo2View.setText(request.name);
                                requestInfoUrl2View.setText(request.url);
                                requestClearButton2.setVisibility(View.VISIBLE);
                                variable.uploadRequestId=request.id;
                            }
                        } else {
                            if(requestTarget==1){
                                requestInfoView.setText("Error");
                                requestInfoDetailView.setText("");
                                requestClearButton.setVisibility(View.INVISIBLE);
                                variable.requestId=0;
                            }
                            else {
                                requestInfo2View.setText("Error");
                                requestInfoUrl2View.setText("");
                                requestClearButton2.setVisibility(View.INVISIBLE);
                                variable.uploadRequestId=0;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }



    /**
     * Turns a list of variables into rows, reusing inflated rows through a ViewHolder stored as
     * the view tag. miniMode selects a smaller layout that holds only the id and the nickname.
     */
    public static final class VariableAdapter extends BaseAdapter {

        public final Context context;
        public final ArrayList<ResultCallback> variables;
        public final LayoutInflater inflater;
        /**
         * Formatter using the default locale's date and time style; DateFormat treats a numeric
         * time as milliseconds since the epoch.
         */
        public final DateFormat dateFormat = DateFormat.getDateTimeInstance();
        /**
         * Read both when inflating and when binding, so it must not change while rows built in the
         * other mode can still be recycled; mini rows have no type, info, value or date views.
         */
        public boolean miniMode=false;

        public VariableAdapter(Context context, ArrayList<ResultCallback> variableArrayList) {
            this.variables = variableArrayList;
            inflater = LayoutInflater.from(context);
            Resources res = context.getResources();
            this.context = context;
            miniMode=false;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ResultCallback variable = variables.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(miniMode?R.layout.list_row_layout_variable_mini:R.layout.list_row_layout_variable, null);
                holder = new ViewHolder();
                holder.idView = convertView.findViewById(R.id.TV_variableID);
                holder.nickNameView = convertView.findViewById(R.id.TV_nickName);
                if (!miniMode) {
                    holder.typeView = convertView.findViewById(R.id.TV_type);
                    holder.infoView = convertView.findViewById(R.id.TV_info);
                    holder.valueView = convertView.findViewById(R.id.TV_value);
                    holder.dateView = convertView.findViewById(R.id.TV_date);
                }
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();



            // Any exception while binding is swallowed. The row then keeps whatever the earlier
            // steps set and, for a recycled row, the rest of the previous row's texts; for
            // instance, a valueType outside 0..1 stops binding at the type label, before id and
            // nickname.
            try {


                if (!miniMode) {
                    String valueString = "";
                    // An empty last value leaves valueString empty and hides dateView.
                    if (variable.lastValue.value.length() > 0) {
                        // The value is shown in bold red after a grey "Last value:" label. The
                        // whole string goes through Html.fromHtml, so any HTML inside the value is
                        // interpreted as well.
                        valueString = "<font color=\"#848484\">Last value: </font><font color=\"#DF0101\"><b>" + variable.lastValue.value + "  </b></font>";
                        // A time of 0 or below counts as unknown and hides the date.
                        if (variable.lastValue.time > 0) {
                            holder.dateView.setVisibility(View.VISIBLE);
                            String dateinfo = dateFormat.format(variable.lastValue.time);
                            holder.dateView.setText(dateinfo);
                        } else holder.dateView.setVisibility(View.GONE);
                    } else holder.dateView.setVisibility(View.GONE);
                    // Uses FROM_HTML_MODE_LEGACY on Android N and later; older versions use the
                    // one-argument fromHtml.
                    holder.valueView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(valueString, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(valueString));
                    holder.typeView.setText(context.getResources().getString(typeLabelIds[variable.valueType]));
                    holder.infoView.setText(variable.info);
                }
                holder.idView.setText(variable.toString());
                holder.nickNameView.setText(variable.nickName);

            } catch (Exception ignored) {
            }
            return convertView;
        }

        @Override
        public final int getCount() {
            return variables.size();
        }

        @Override
        public final Object getItem(int position) {
            return variables.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Positions double as ids, so an id does not stay with its variable when the list
            // changes.
            return position;
        }

        @Override
        public final boolean isEnabled(int position) {
            return super.isEnabled(position);
        }


        /**
         * In mini mode only idView and nickNameView are set; the other four stay null.
         */
        public final class ViewHolder {
            public TextView idView, nickNameView, typeView, infoView, valueView, dateView;
        }
    }

}
