/*
 * Edits one stored HTTP request. onCreate loads it from ActivityMain.database using the REQUEST_ID
 * extra and fills the form: name, URL, method, timeout, auto-send interval, params, authorization,
 * headers and body. The save handler copies the form back into that same RequestData object. It
 * then either writes the serialized request to TABLE_REQUEST and finishes with a result code, or,
 * when testRequested is set, fills in the address placeholders and sends the request once through
 * showSendDialog. showSendDialog is static: it builds an HTML log in the shared static statusText
 * and then runs RequestSender on its own thread. The two nested adapters and showRequestPicker
 * list stored requests for other screens, and the picker reports the user's choice through
 * RequestPickListener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.virtuino.virtuino_viewer.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import q3.AppUtils;
import q3.DialogDismissListener;
import q3.KeyValueRow;

public class ActivityRequest extends Activity {
    /**
     * When true, onBackPressed asks whether to save before leaving; onCreate resets it to false
     * once the form is filled.
     */
    public boolean hasChanges=false;
    /**
     * Set by the test link just before it triggers the save handler. The handler reads it to send
     * the request instead of storing it, and clears it on every path that reaches that check.
     */
    public boolean testRequested=false;
    public Resources resources;
    /**
     * Kept as a field so the back-press dialog and the test link can run the save handler through
     * performClick.
     */
    public ImageView saveButton;

    /**
     * Static tables of HTTP header names and common header values, readable without an instance.
     */
    public static final String[] headerNames = { "Authorization","Content-Type","Accept-Encoding","Content-Encoding","gzip","application/x-www-form-urlencoded","text/plain","User-Agent","Content-Language"};
    public static final String[] contentTypes = { "application/json","application/x-www-form-urlencoded; charset=UTF-8","application/x-www-form-urlencoded","Content-Encoding","gzip","application/x-www-form-urlencoded","text/plain","User-Agent"};
    /**
     * Static, so one log text is shared by every showSendDialog call; each call starts it over
     * with "Sending...".
     */
    public static String statusText = "";

    @Override
    public final void onBackPressed() {
        // With no pending changes the normal back behaviour runs; otherwise a ConfirmDialog
        // decides between saving and leaving.
        if (!hasChanges) super.onBackPressed();
        else {
            new ConfirmDialog(this, "Save changes?", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onButtonClick(int buttonCode) {
                    // 100: save, 101: leave without saving
                    if (buttonCode == 100) saveButton.performClick();
                    else if (buttonCode == 101) ActivityRequest.super.onBackPressed();
                }
            });
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        resources = this.getResources();
        Intent intent = getIntent();
        int requestId = intent.getIntExtra("REQUEST_ID", 0);
        int serverId = intent.getIntExtra("SERVER_ID", 0);
        // A REQUEST_ID of 0 means a new request: save then inserts a row and the delete button is
        // hidden. openMode only selects the result code set after a save.
        int openMode = intent.getIntExtra("REQUEST_SELECTOR", 0);
        ////////////////
        RequestData requestData = ActivityMain.database.getRequest(requestId);
        // Each field is prefilled from the loaded RequestData, so the same form serves both new
        // and existing requests.
        final EditText nickNameEdit = (EditText) findViewById(R.id.ET_nickName);
        nickNameEdit.setText(requestData.nickName);
        final EditText urlEdit = (EditText) findViewById(R.id.ET_url);
        urlEdit.setText(requestData.url);
        TextView testRequestView = (TextView) findViewById(R.id.TV_test);
        testRequestView.setOnTouchListener(AppUtils.textTouchListener);
        // Testing reuses the save handler so the request is validated and read from the form in
        // one place; the flag diverts the handler from storing to sending.
        testRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testRequested=true;
                saveButton.performClick();
            }
        });

        TextView urlTypeTextView = (TextView) findViewById(R.id.TV_urltype);
        int opt_get = 0;
        int opt_post = 1;
        int opt_put = 2;
        int opt_delete = 3;
        final ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("GET");
        methodNames.add("POST");
        methodNames.add("PUT");
        methodNames.add("DELETE");
        int defaultSelectorPosition=0;
        if (requestData.method.equalsIgnoreCase("POST")) defaultSelectorPosition = opt_post;
        else if (requestData.method.equalsIgnoreCase("PUT")) defaultSelectorPosition = opt_put;
        else if (requestData.method.equalsIgnoreCase("DELETE")) defaultSelectorPosition = opt_delete;

        // The selector is built with index 0, and the loop below replaces that with the stored
        // method.
        final OptionSelector methodSelector = new OptionSelector(this,-1, urlTypeTextView, methodNames, 0, null);
        // select the stored method
        String currentMethod = requestData.method;
        ArrayList<String> selectorItems = methodSelector.items;
        if (selectorItems != null) {
            urlTypeTextView.setText("");
            // Cleared first, so a stored method that is not in the list (for example "PATCH")
            // leaves the text blank and the index at -1. The save handler then falls back to
            // "GET".
            methodSelector.selectedIndex = -1;
            for (int i = 0; i < selectorItems.size(); i++) {
                if (selectorItems.get(i).equalsIgnoreCase(currentMethod)) {
                    urlTypeTextView.setText(currentMethod);
                    methodSelector.selectedIndex = i;
                    // The listener is called by hand so anything bound to a selection change sees
                    // the stored method.
                    if (methodSelector.listener != null) methodSelector.listener.onSelected(i);
                    break;
                }
            }
        }

        TextView replacementURLTextView = (TextView) findViewById(R.id.TV_replacementURL);
        final EditText timeoutEdit = (EditText) findViewById(R.id.ET_timeOut);
        timeoutEdit.setText(requestData.timeout);
        final CheckBox autoSendCheckBox= (CheckBox) findViewById(R.id.CB_autoSend);
        RelativeLayout autoSendRelativeLayout = (RelativeLayout) findViewById(R.id.RL_autoSend);

        // The click listener shows or hides the interval area on each toggle. setChecked does not
        // call OnClickListener, which is why the starting visibility is set separately below.
        autoSendCheckBox.setOnClickListener(new AutoSendToggleListener(autoSendCheckBox, autoSendRelativeLayout));
        autoSendCheckBox.setChecked(requestData.autoSend);
        if (requestData.autoSend) autoSendRelativeLayout.setVisibility(View.VISIBLE);
        else autoSendRelativeLayout.setVisibility(View.GONE);
        final EditText intervalEdit = (EditText) findViewById(R.id.ET_interval);
        intervalEdit.setText(requestData.interval);
// tabs--------------------------------------------------------------
        final RelativeLayout paramsArea = (RelativeLayout) findViewById(R.id.RL_paramsArea);
        final RelativeLayout authorizationArea = (RelativeLayout) findViewById(R.id.RL_authorizationArea);
        final RelativeLayout headersArea = (RelativeLayout) findViewById(R.id.RL_headerArea);
        final RelativeLayout bodyArea = (RelativeLayout) findViewById(R.id.RL_bodyArea);
        RelativeLayout tabBackground = (RelativeLayout) findViewById(R.id.RL_tabLine);
        TextView tv0 = (TextView) findViewById(R.id.TV_tab0);
        TextView tv1 = (TextView) findViewById(R.id.TV_tab1);
        TextView tv2 = (TextView) findViewById(R.id.TV_tab2);
        TextView tv3 = (TextView) findViewById(R.id.TV_tab3);
        // One listener serves all four tab labels and tells them apart by the clicked view's id.
        View.OnClickListener tabSentListener=new TabSwitchListener(tabBackground,paramsArea,authorizationArea,headersArea,bodyArea);
        tv0.setOnTouchListener(AppUtils.textTouchListener);
        tv0.setOnClickListener(tabSentListener);
        tv1.setOnTouchListener(AppUtils.textTouchListener);
        tv1.setOnClickListener(tabSentListener);
        tv2.setOnTouchListener(AppUtils.textTouchListener);
        tv2.setOnClickListener(tabSentListener);
        tv3.setOnTouchListener(AppUtils.textTouchListener);
        tv3.setOnClickListener(tabSentListener);

        final RelativeLayout paramViews = (RelativeLayout) findViewById(R.id.RL_paramViews);
        ImageView addParamImageView = (ImageView) findViewById(R.id.IV_addParam);
        addParamImageView.setOnTouchListener(AppUtils.imageTouchListener);
        addParamImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return fires only when more than 20 rows exist, so each click can add a row
                // up to a total of 21, counting rows loaded at start.
                final int maxItems = 20;

                if (paramViews.getChildCount() > maxItems) return;

                //get last child
                View lastView = null;
                int lastID = 0;
                // The last child's id is used because each new row is placed below that row and
                // takes its id plus one. If the container is empty, the id stays 0 and the first
                // row added gets id 1.
                for (int i = 0; i < paramViews.getChildCount(); i++){
                    lastView = paramViews.getChildAt(i);
                    lastID = lastView.getId();
                }
                RelativeLayout.LayoutParams newParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (lastView!=null) newParamsView.addRule(RelativeLayout.BELOW, lastID);

                // The fourth KeyValueRow argument is true only when the container is empty,
                // matching the loading loop below, where only the first row gets true.
                boolean addDeleteButton=paramViews.getChildCount() == 0 ? true : false;

                View newView = new KeyValueRow(ActivityRequest.this,"","",addDeleteButton);
                newView.setId(lastID + 1);
                newView.setLayoutParams(newParamsView);
                paramViews.addView(newView);
            }
        });
        // Rows take ids counting up from 2001, and each row is anchored BELOW the previous id.
        // With three stored params, the rows get ids 2001, 2002 and 2003; 2002 sits below 2001 and
        // 2003 below 2002.
        int start_ID = 2000;
        // At least two rows are always created, and empty KeyValue objects pad the list when fewer
        // than two params are stored.
        int max_items=requestData.params.size()>2?requestData.params.size():2;
        for (int i = 0; i < max_items; i++) {
            RequestData.KeyValue keyValue;
            if (i<requestData.params.size()) keyValue = requestData.params.get(i);
            else keyValue = new RequestData.KeyValue();
            RelativeLayout.LayoutParams newParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) newParamsView.addRule(RelativeLayout.BELOW, start_ID);
            View newView = new KeyValueRow(this,keyValue.key,keyValue.value,i == 0);
            start_ID++;
            newView.setId(start_ID);
            newView.setLayoutParams(newParamsView);
            paramViews.addView(newView);
        }

//******  Authorization ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        final ArrayList<String> authorizationOptions = new ArrayList<>();
        final  RelativeLayout basicAuthorizationView = (RelativeLayout) findViewById(R.id.RL_basicAuthorization);
        TextView authorisationTextView = (TextView) findViewById(R.id.TV_authorization);
        authorizationOptions.add(resources.getString(R.string.http_no_autorization));
        authorizationOptions.add(resources.getString(R.string.http_basic_autorization));
        // SelectorVisibilityListener shows the username and password area only for index 1.
        // setSelection is given the stored auth type so the selector starts on it.
        final OptionSelector authorizationSelector = new OptionSelector(this,requestData.authType, authorisationTextView, authorizationOptions, 0,new SelectorVisibilityListener(basicAuthorizationView));
        authorizationSelector.setSelection(requestData.authType);

//------END---***********************************************************************************************************************************************************************************************************************
        //***** Basic Authorisation **************************************************************************************************************************************************************************************************
        final EditText username=(EditText) findViewById(R.id.ET_username);
        username.setText(requestData.username);
        final EditText password = (EditText) findViewById(R.id.ET_password);
        password.setText(requestData.password);
        ImageView showPasswordImage = (ImageView) findViewById(R.id.IV_showPassword);
        showPasswordImage.setOnTouchListener(AppUtils.imageTouchListener);
        // Tapping the eye reveals the password text.
        showPasswordImage.setOnClickListener(new PasswordVisibilityListener(password, showPasswordImage));
//------END---***********************************************************************************************************************************************************************************************************************
        //******  Headers **************************************************************************************************************************************************************************************************
        final RelativeLayout headerViews = (RelativeLayout) findViewById(R.id.RL_headerViews);
        ImageView addHeaderImage = (ImageView) findViewById(R.id.IV_addHeader);
        addHeaderImage.setOnTouchListener(AppUtils.imageTouchListener);
        addHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int maxItems = 20;
                if (headerViews.getChildCount() > maxItems) return;
                View lastView = null;
                int lastID = 0;
                for (int i = 0; i < headerViews.getChildCount(); i++){
                    lastView = headerViews.getChildAt(i);
                    lastID = lastView.getId();
                }
                RelativeLayout.LayoutParams newParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (lastView!=null) newParamsView.addRule(RelativeLayout.BELOW, lastID);
                boolean addDeleteButton=headerViews.getChildCount() == 0 ? true : false;

                View newView = new KeyValueRow(ActivityRequest.this,"","",addDeleteButton);
                newView.setId(lastID + 1);
                newView.setLayoutParams(newParamsView);
                headerViews.addView(newView);
            }
        });

        // Same id scheme as the parameter rows. The ids restart at 2001 because these rows live in
        // a different RelativeLayout, and BELOW rules only resolve among siblings.
        start_ID = 2000;
        max_items=requestData.headers.size()>2?requestData.headers.size():2;
        for (int i = 0; i < max_items; i++) {
            RequestData.KeyValue keyValue;
            if (i<requestData.headers.size()) keyValue = requestData.headers.get(i);
            else keyValue = new RequestData.KeyValue();
            RelativeLayout.LayoutParams newParamsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) newParamsView.addRule(RelativeLayout.BELOW, start_ID);
            View newView = new KeyValueRow(this,keyValue.key,keyValue.value,i == 0);
            start_ID++;
            newView.setId(start_ID);
            newView.setLayoutParams(newParamsView);
            headerViews.addView(newView);
        }
//------END---***********************************************************************************************************************************************************************************************************************


        final EditText bodyEdit = (EditText) findViewById(R.id.ET_body);
        bodyEdit.setText(requestData.body);

        //******  Save ********************************************************************************************************************************************************************************************************
        saveButton = (ImageView) findViewById(R.id.IV_save);
        saveButton.setOnTouchListener(AppUtils.imageTouchListener);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form values are written into the RequestData loaded at start, so any field not
                // set here keeps its loaded value.
                requestData.nickName = nickNameEdit.getText().toString();
                requestData.serverId = serverId;
                requestData.url = urlEdit.getText().toString();
                // An empty URL stops both saving and testing; the flag is cleared so a later plain
                // save is not treated as a test.
                if (requestData.url.length() == 0) {
                    AppUtils.showMessage(ActivityRequest.this, resources.getString(R.string.no_url));
                    testRequested=false;
                    return;
                }
                if (requestData.nickName.length() == 0) {
                    URL url = null;
                    try {
                        url = new URL(requestData.url);
                    } catch (MalformedURLException ignored) {
                    }
                    requestData.nickName = url != null ? url.getHost() : "Http Request";
                }
                // Indexes 0..3 map to GET, POST, PUT and DELETE. Any other index, including the -1
                // left by an unmatched stored method, stores "GET".
                requestData.method=methodSelector.selectedIndex>=0&methodSelector.selectedIndex<=3?methodNames.get(methodSelector.selectedIndex) : "GET";

                requestData.url = urlEdit.getText().toString();

                requestData.timeout = timeoutEdit.getText().toString();
                requestData.interval = intervalEdit.getText().toString();
                requestData.autoSend = autoSendCheckBox.isChecked();
                // parameters
                requestData.params = new ArrayList<>();
                // The parameter list is rebuilt from the row views in child order. A row is kept
                // only if it is visible and both its key and value are non-blank after trimming.
                for (int i = 0; i < paramViews.getChildCount(); i++) {
                    KeyValueRow keyValueView = (KeyValueRow) paramViews.getChildAt(i);
                    if(keyValueView.getVisibility()!=View.VISIBLE) continue;
                    RequestData.KeyValue keyValue = new RequestData.KeyValue();
                    keyValue.key =keyValueView.key;
                    keyValue.value=keyValueView.value;
                    if (keyValue.key.trim().length() > 0 & keyValue.value.trim().length() > 0) requestData.params.add(keyValue);

                }
                //Basic Auth
                requestData.authType = authorizationSelector.selectedIndex;
                requestData.username = username.getText().toString();
                requestData.password = password.getText().toString();


                // Headers
                requestData.headers = new ArrayList<>();
                // Headers are rebuilt with the same visibility and non-blank rules as the
                // parameters.
                for (int i = 0; i < headerViews.getChildCount(); i++) {
                    KeyValueRow keyValueView = (KeyValueRow) headerViews.getChildAt(i);
                    if(keyValueView.getVisibility()!=View.VISIBLE) continue;
                    RequestData.KeyValue keyValue = new RequestData.KeyValue();
                    keyValue.key =keyValueView.key;
                    keyValue.value=keyValueView.value;
                    if (keyValue.key.trim().length() > 0 & keyValue.value.trim().length() > 0) requestData.headers.add(keyValue);
                }
                requestData.body = bodyEdit.getText().toString();

                //Basic Auth
                requestData.authType = authorizationSelector.selectedIndex;
                requestData.username = username.getText().toString();
                requestData.password = password.getText().toString();

                    // Save path. A positive requestId updates the existing row; otherwise a new
                    // row is inserted. Either way, the serialized RequestData is stored in the
                    // requestData column next to serverID.
                    if (!testRequested) {
                        //save data
                        long requestDatabaseID  = requestId;

                        if (requestId > 0)  //update
                        {
                            SQLiteDatabase dbw = ActivityMain.database.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            try {
                                values.put("serverID", requestData.serverId);
                                values.put("requestData", RequestData.serialize(requestData));
                                String whereClause = "ID = ?";
                                // The update matches on requestData.id. Any exception is
                                // swallowed, and the activity still finishes with the result
                                // intent.
                                dbw.update("TABLE_REQUEST", values, whereClause, new String[]{String.valueOf(requestData.id)});
                            } catch (Exception ignored) {
                            }
                            dbw.close();

                        } else   //insert new row in database
                        {
                            SQLiteDatabase dbw = ActivityMain.database.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            // Stays 0 if serialize or insert throws. SQLiteDatabase.insert returns
                            // the new row id, or -1 on failure.
                            requestDatabaseID  = 0;
                            try {
                                values.put("serverID", requestData.serverId);
                                values.put("requestData", RequestData.serialize(requestData));
                                requestDatabaseID = dbw.insert("TABLE_REQUEST", null, values);
                            } catch (Exception ignored) {
                            }
                            dbw.close();

                        }
                        Intent intent = new Intent();
                        intent.putExtra("REQUEST_ID", requestDatabaseID);
                        // openMode 0 gives result code 770 and any other value gives 779; the
                        // intent carries the request id as a long.
                        setResult(openMode == 0 ? 770 : 779, intent);
                        finish();
                    } else {

                        // Test path. The flag is cleared first, so every early return below still
                        // leaves the next save click as a plain save.
                        testRequested=false;
                        //------------TEST REQUEST----------------
                         try {
                            DeviceEntry deviceEntry = ActivityMain.database.getServer(serverId);
                            if (deviceEntry == null) return;
                            // only HTTP request servers can be tested
                            if (deviceEntry.mode != 11) return;
                            // The placeholders are replaced in requestData itself, so the
                            // filled-in URL is the one sent. These changes are not stored, because
                            // this path never writes to the database.
                            requestData.url = replaceAddressPlaceholders(deviceEntry.settings.port, requestData.url, deviceEntry.settings.ip);
                            String connectionType = deviceEntry.settings.ip;
                            // There is no result listener, and autoClose is false, so the status
                            // dialog stays open until the user dismisses it.
                            showSendDialog(ActivityRequest.this,serverId,null,requestData,false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        //---END test request
                        }
            }
        });

        //******  Delete ********************************************************************************************************************************************************************************************************
        ImageView deleteButton = (ImageView) findViewById(R.id.IV_delete);
        final int request_id = requestId;
        // Only an existing request can be deleted, so the delete button is hidden for a new one.
        if (request_id > 0) {
            deleteButton.setOnTouchListener(AppUtils.imageTouchListener);
            deleteButton.setOnClickListener(new DeleteClickListener(this,request_id));
        } else deleteButton.setVisibility(View.GONE);

        //******  Back ********************************************************************************************************************************************************************************************************
        ImageView backImageView = (ImageView) findViewById(R.id.IV_back);
        backImageView.setOnTouchListener(AppUtils.imageTouchListener);
        // Finishes directly, without the unsaved-changes prompt that onBackPressed gives.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reset last so that filling the fields during setup does not count as a user change.
        hasChanges=false;
    }

   /**
    * Replaces ${IP} with ip and ${PORT} with portIP. With ip "plc" and port 8080,
    * "${IP}:${PORT}/x" becomes "plc:8080/x".
    */
   static  public String replaceAddressPlaceholders(int portIP,String address,String ip){
       if(address.contains("${IP}")) address=address.replace("${IP}",ip);
       // A port of 0 removes ":${PORT}" together with its colon, so the same address becomes
       // "plc/x". A ${PORT} not preceded by a colon is left in place.
       if(address.contains("${PORT}")) {
           if(portIP!=0) address=address.replace("${PORT}",""+portIP);
           else address=address.replace(":${PORT}","");  //:${PORT} - considered port -> empty port
       }
       return address;
   }

    /**
     * Opens a status dialog, sends the request in the background and writes progress into the
     * dialog's terminal view. resultListener may be null, as the test path passes it.
     */
    public static void showSendDialog(Activity activity, int serverId, RequestResultListener resultListener, RequestData requestData, boolean autoClose) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_status);
        ((ScrollView) dialog.findViewById(R.id.SV_terminal)).fullScroll(View.FOCUS_DOWN);
        TextView terminalView = (TextView) dialog.findViewById(R.id.TV_terminal);
        terminalView.setMovementMethod(new ScrollingMovementMethod());
        System.currentTimeMillis();
        // RequestResolver receives the request plus two integer settings read for this server,
        // each defaulting to 0. The resolved copy supplies the URL, method, body, headers and auth
        // sent below.
        RequestData resolvedRequest = RequestResolver.resolve(requestData, ActivityMain.database.getServerSettingInt(serverId, 1001, 0), ActivityMain.database.getServerSettingInt(serverId, 1010, 0));
        String url = resolvedRequest.url;
        if (!url.startsWith("http")) url = "http://".concat(url);
        statusText = "Sending...<br><br>";
        statusText = statusText + "URL: <font color=\"#1A7CFB\">" + url + "</font><br>";
        statusText = statusText + "Method: <font color=\"#F6B914\">" + resolvedRequest.method + "</font><br>";
        // Each header is logged as a numbered, coloured key and value line.
        for (int i = 0; i < resolvedRequest.headers.size(); i++) {
            RequestData.KeyValue header = requestData.headers.get(i);
            statusText = statusText + "Header " + (i + 1) + ": <b><font color=\"#FDB27F\">" + header.key + " :</font></b><font color=\"#FA7D2A\"> " + header.value + "</font> <br>";
        }
        // A body is logged only if it is non-empty. For methods other than POST, PUT and DELETE, a
        // "not supported" note is logged instead of the body.
        if (resolvedRequest.body.length() > 0) {
            if (!resolvedRequest.method.equalsIgnoreCase("POST") && !resolvedRequest.method.equalsIgnoreCase("PUT") && !resolvedRequest.method.equalsIgnoreCase("DELETE"))
                statusText = statusText + "Body: <font color=\"#FA7D2A\">Not supported by method " + resolvedRequest.method + "</font><br>";
            else statusText = statusText + "Body:<br><font color=\"#FA7D2A\">" + resolvedRequest.body + "</font><br>";
        }
        // Only the username is logged for basic auth; the password always appears as asterisks.
        if (resolvedRequest.authType == 1)
            statusText = statusText + "Basic auth: : <b><font color=\"#FDB27F\">" + resolvedRequest.username + " :</font></b><font color=\"#FA7D2A\"> *****</font> <br>";
        // Html.fromHtml turns the font and br tags built above into styled text.
        terminalView.setText(Html.fromHtml(statusText));
        // With an empty resolved URL, nothing is sent and the dialog is never shown.
        if (resolvedRequest.url.length() > 0) {
            SendResultCallback callback = new SendResultCallback(autoClose, resultListener, activity, terminalView);
            // The sender receives the prefixed url rather than resolvedRequest.url, plus the auth
            // pair, method, body and headers from the resolved copy. It reports back through the
            // callback, which holds the terminal view.
            RequestSender sender = new RequestSender(activity, resolvedRequest.authPair, callback, url, resolvedRequest.method, resolvedRequest.body, resolvedRequest.headers);
            // Runs on a plain background thread so the network call does not block the UI thread;
            // the dialog is shown right after it starts.
            new Thread(sender).start();
            ImageView backImageView = (ImageView) dialog.findViewById(R.id.IV_back);
            backImageView.setOnTouchListener(AppUtils.imageTouchListener);
            backImageView.setOnClickListener(new DialogDismissListener(dialog));
            dialog.show();
        }
    }
////////////////////////////////////////////////////////////////////////////////END ON CREATE /////////////////////////////////////////////////////////////////////////////
    public static final class RequestListAdapter extends BaseAdapter  {
        final private ArrayList<RequestData> xjsonDataItems;
        private final LayoutInflater inflater;

        public RequestListAdapter(Context context, ArrayList<RequestData> objects) {
            super();
            this.xjsonDataItems = objects;
            inflater = LayoutInflater.from(context);

            ArrayList<Integer> values_allChar = new ArrayList<>();
            ArrayList<Integer> values_1char = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return xjsonDataItems.size();
        }

        @Override
        public Object getItem(int position) {
            return xjsonDataItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Rows are recycled through a RequestRowHolder stored as the view tag, so findViewById
         * runs only when a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RequestData requestData = xjsonDataItems.get(position);
            final RequestRowHolder holder;
            if (convertView == null) {
                holder = new RequestRowHolder();
                convertView = inflater.inflate(R.layout.list_row_layout_request, null);
                holder.nickNameView=(TextView) convertView.findViewById(R.id.TV_nickName);
                holder.typeView=(TextView) convertView.findViewById(R.id.TV_type);
                holder.urlView=(TextView) convertView.findViewById(R.id.TV_url);
                holder.statusView=(TextView) convertView.findViewById(R.id.TV_status);
                ImageView iconView=(ImageView) convertView.findViewById(R.id.IV_icon);
                holder.enableBox=(CheckBox)convertView.findViewById(R.id.CB_enable);
                convertView.setTag(holder);
            } else holder = (RequestRowHolder) convertView.getTag(); // reuse the views of a recycled row
            holder.nickNameView.setText(requestData.nickName);
            holder.typeView.setText(requestData.method);
            holder.urlView.setText(requestData.url);
            // Only 0 and 1 are handled: 0 shows "Disabled" in red and unchecks the box, and 1
            // shows "Enabled" in green and checks it. Any other value leaves the recycled row's
            // status and box as they were.
            if(requestData.enabled==0) {
                holder.statusView.setText("Disabled");
                holder.statusView.setTextColor(Color.RED);
                holder.enableBox.setChecked(false);
            }
            else if(requestData.enabled==1) {
                holder.statusView.setText("Enabled");
                holder.statusView.setTextColor(Color.parseColor("#088A29"));
                holder.enableBox.setChecked(true);
            }


            // The listener is bound again on every getView call because recycled rows move to
            // other positions. It captures this position's requestData, so a click changes the
            // request shown, not the one the view first held.
            holder.enableBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the RequestData object in the adapter's list; nothing in this
                    // method writes it to the database.
                    if(holder.enableBox.isChecked()==true) requestData.enabled=1;
                    else requestData.enabled=0;
                    if(requestData.enabled==0) {
                        holder.statusView.setText("Disabled");
                        holder.statusView.setTextColor(Color.RED);
                    }
                    else if(requestData.enabled==1) {
                        holder.statusView.setText("Enabled");
                        holder.statusView.setTextColor(Color.parseColor("#088A29"));
                    }
                    // Asks the list to redraw so every row reflects the new enabled value.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views; the icon view is looked up but not kept.
         */
        public final class RequestRowHolder {
            TextView nickNameView,typeView,urlView;
            TextView statusView;
            CheckBox enableBox;
        }

    }

    /**
     * Shows a dialog listing the requests stored for serverID. Tapping a row passes that
     * RequestData to the listener, and the add button passes null. Both close the dialog, and the
     * back icon only closes it.
     */
    public static void showRequestPicker(ActivityVariable activityVariable, AppDatabase database, int serverID, final RequestPickListener listener) {
        final ArrayList<RequestData> requests=database.getRequests(serverID);
        final Dialog dialog = new Dialog(activityVariable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_selector_mini);
        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        listView.setAdapter(new RequestMiniAdapter(activityVariable,requests));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onRequestPicked(requests.get(position));
                dialog.dismiss();
            }
        });

        Button addButton = (Button) dialog.findViewById(R.id.BT_addRequest);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRequestPicked(null);
                dialog.dismiss();
            }
        });

        ImageView backImageView = (ImageView) dialog.findViewById(R.id.IV_back);
        backImageView.setOnTouchListener(AppUtils.imageTouchListener);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Compact adapter for the picker dialog that shows only the name and URL, reusing row views
     * through MiniRowHolder.
     */
    public static final class RequestMiniAdapter extends BaseAdapter   {
        final private ArrayList<RequestData> xjsonDataItems;
        private final LayoutInflater inflater;


        public RequestMiniAdapter(ActivityVariable activityVariable, ArrayList<RequestData> objects) {
            super();
            this.xjsonDataItems = objects;
            inflater = LayoutInflater.from(activityVariable);
        }

        @Override
        public int getCount() {
            return xjsonDataItems.size();
        }

        @Override
        public Object getItem(int position) {
            return xjsonDataItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RequestData requestData = xjsonDataItems.get(position);
            final MiniRowHolder holder;
            if (convertView == null) {
                holder = new MiniRowHolder();
                convertView = inflater.inflate(R.layout.list_row_layout_request_mini, null);
                holder.nickNameView=(TextView) convertView.findViewById(R.id.TV_nickName);
                holder.urlView=(TextView) convertView.findViewById(R.id.TV_url);

                convertView.setTag(holder);
            } else holder = (MiniRowHolder) convertView.getTag(); // reuse the views of a recycled row
            holder.nickNameView.setText(requestData.nickName);
            holder.urlView.setText(requestData.url);
            return convertView;
        }

        public final class MiniRowHolder {
            TextView nickNameView,urlView;
        }

    }
    /**
     * Receives the picked request, or null when the picker's add button was pressed.
     */
    public interface RequestPickListener {
         void onRequestPicked(RequestData requestData);
    }
}
