/*
 * Talks to a Ubidots-style REST server by posting batches of values and fetching the newest value
 * or the history of single variables, keyed by a token taken from thingSpeakSettings.channelID.
 * serverTick drives everything: it calls send, which either posts a JSON array of values or asks
 * for the latest value of one variable, and each request runs in an AsyncTask off the UI thread.
 * The raw replies go to two Handlers, which update the status icon, the error counters, the retry
 * timing, the errorsBuffer log and the virtualMemoryUnit cache that getLastValue reads. The
 * responseInActive flag is set by every request task and checked by serverTick, so serverTick
 * starts nothing while a reply is pending. getServerData is a separate path: it downloads a
 * variable's values into a temporary stat database, showing a progress dialog, and calls back when
 * it is done.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server class for Ubidots IoT server communication
 * This class implements the Ubidots protocol and all related communication
 * to the ubidots IoT server
 */
public class ClassServerUbidots extends ClassServer {

    /**
     * Shared by getServerData and its download task; each new download dismisses any dialog still
     * open before showing its own.
     */
    private ProgressDialog progress;
    /**
     * Minimum gap in milliseconds that send keeps between a value post and the last post or post
     * reply, measured against lastSetConnectionTime.
     */
    private int delayAfterRequest = 500; // milli seconds delay after request or response
    /**
     * Time in milliseconds of the last value post started or post reply handled; send sets it and
     * setCommandHandler sets it again, so the gap counts from whichever came last.
     */
    long lastSetConnectionTime = 0;
    int waitTick = 0;
    long lastSavedTime = 0;
    /**
     * Latest known value per pin, filled by infoCommandHandler; a slot whose ID is still -1 has no
     * reading yet, and getLastValue returns null for it.
     */
    public ClassStatUnit virtualMemoryUnit[] = new ClassStatUnit[ActivityMain.numberOfAnalogMemoryValues];
    ArrayList<String> lastSendStringList = new ArrayList<String>();
    /**
     * Kept after posting so getVariableErrorInfo can map the position of a failed status in the
     * reply back to the variable name in the posted item at the same position.
     */
    JSONArray lastSendvariableJsonArray = new JSONArray();

    /**
     * The pattern 'kk' gives hours 1 to 24, while UTCFormat uses 'HH' for hours 0 to 23.
     */
    SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timef = new SimpleDateFormat("kk:mm:ss");
    /**
     * Its time zone is set to UTC in both constructors, so parsed strings are read as UTC and not
     * in the device's zone.
     */
    SimpleDateFormat UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    TimeZone utcZone = TimeZone.getTimeZone("UTC");
    TimeZone tz;
    DownloadFinishedCallbackInterface callBack;
    String lastSendTalkbackCommand="";
    int serverDisconnectAtempts=0;
    boolean delme=true;

    /**
     * Every cache slot gets a placeholder with ID -1, so getLastValue never meets a null element
     * and reports null until a real reading arrives.
     */
    public ClassServerUbidots(){
        for (int i = 0; i < ActivityMain.numberOfAnalogMemoryValues; i++)
            virtualMemoryUnit[i] = new ClassStatUnit(-1,0.0,0);

        UTCFormat.setTimeZone(utcZone);
    }
    /**
     * Same set-up as the no-argument constructor, but passes the ID on to the superclass.
     */
    public ClassServerUbidots(int ID){
        super(ID);
        for (int i = 0; i < ActivityMain.numberOfAnalogMemoryValues; i++)
            virtualMemoryUnit[i] = new ClassStatUnit(-1,0.0,0);

        UTCFormat.setTimeZone(utcZone);
    }
    /**
     * Parses a date string given in UTC time
     * @param utcStr the date in UTC time
     * @return the date in milliseconds, or 0 if it can't be parsed
     */
    private long getUTCtoLocalDate(String utcStr) {
        long date;
        try {
            // The parsed Date gives milliseconds since the epoch; a ParseException returns 0,
            // which callers cannot tell apart from the epoch itself.
            date = UTCFormat.parse(utcStr).getTime();
            return date;
        } catch (ParseException e) {
            return 0;
        }
    }



    @Override
    public void serverTick() {
        // While either flag is set, no request is started; responseInActive is set by each request
        // task and cleared in onPostExecute. The single & evaluates both operands, which gives the
        // same result for booleans.
        if (!wait & !responseInActive) {
            // Buffered commands go out first; info commands are queued through ActivityMain only
            // when the buffer is empty and isTimeToSend agrees.
            if (commandsBufferList.size()>0) send();
            else {
                if (isTimeToSend()) {
                    ActivityMain.addInfoCommandsToServerBuffer(this, 0);
                }
            }
        }
    }

    /**
     * True only when the pin's topic string is non-empty; a NullPointerException from a null list,
     * entry or topic counts as not acceptable.
     */
    private boolean isCommandAcceptable(int pin){
        try {
            if ((mqttTopicsList.get(pin).topic.length() > 0))
                return true;
            else return false;
        }catch (NullPointerException ex){
            return false;
        }
    }

    /**
     * Get a variable from the variable list
     * @param variableID the ID of the variable
     * @return the variable or null
     */
    public ClassMqttTopic getVariableFromPin(int variableID){
        ClassMqttTopic v=null;
        // Negative IDs return null before any lookup; a NullPointerException during the lookup
        // also yields null.
        if (variableID<0) return v;
        try{
            v=mqttTopicsList.get(variableID);
        }catch (NullPointerException ex){
            return null;
        }
        return v;
    }

    @Override
    public void send() {
        // One timestamp serves both the throttle check and the connection time fields.
        long time2 = Calendar.getInstance().getTimeInMillis();
        if (isVariableToSendInBuffer()) {
            // Example: with lastSetConnectionTime 10000, a post is allowed only once time2 exceeds
            // 10500.
            if (time2 > lastSetConnectionTime + delayAfterRequest) {        // wait at least 0.5 second between each message
                lastSendvariableJsonArray = getSendVariablesAsJsonArray();
                // An empty array posts nothing and leaves both timers and the busy flag untouched.
                if (lastSendvariableJsonArray.length() > 0) {
                    String url_IoT = this.ipAddress;
                    // The path is joined to the base address with exactly one slash; force=true
                    // and the token go into the query string.
                    if (!url_IoT.endsWith("/")) url_IoT = url_IoT + "/";
                    url_IoT = url_IoT + "collections/values/?force=true&token=" + thingSpeakSettings.channelID;
                    this.lastConnectionTime = time2;
                    lastSetConnectionTime = time2;
                    // Set before execute so a serverTick arriving before the task starts already
                    // sees the busy flag; onPostExecute clears it.
                    responseInActive = true;
                    // Send data to cloud http request
                    HttpRequestAsyncMultiSendCommand at = new HttpRequestAsyncMultiSendCommand(url_IoT, lastSendvariableJsonArray);
                    at.execute();
                }
            }
        } else {
            // Info branch: asks for only the newest value (page_size=1) of the variable named by
            // topic2. Unlike the post branch, it adds no slash, keeps no 500 ms gap, and lets the
            // task constructor set the busy flag.
            ClassMqttTopic v = getFirstInfoVariableFromBuffer();
            if (v != null) {
                String url = this.ipAddress  + "/variables/" + v.topic2 + "/values/?page_size=1&token=" + thingSpeakSettings.channelID;
                // lastConnectionTime is the point from which the refresh interval is counted.
                this.lastConnectionTime = time2;
                HttpRequestInfoCommand at = new HttpRequestInfoCommand(url, v);
                at.execute();
            }
        }
    }

    public ClassMqttTopic getFirstInfoVariableFromBuffer(){
        return  null;
    }
    public JSONArray getSendVariablesAsJsonArray(){
        return null;
    }
    public boolean isVariableToSendInBuffer(){
        return  false;
    }

    public void clearCommandFromBuffer(String command_) {
        for (int n = 0; n < commandsBufferList.size(); n++) {
        }
    }
    /**
     * Clear an information command from the commands buffer
     *
     * @param pin the pin of the information command
     * @return always true
     */
    public boolean clearInfoCommandFromBuffer(int pin) {
        String str = "";
        // Pads pins below 10 with a zero, so pin 5 gives "!V05" and pin 12 gives "!V12".
        if (pin < 10) str = "0";
        str = "!V" + str + pin;
        for (int n = 0; n < commandsBufferList.size(); n++) {
        }

        return true;
    }

    public void clearAllSendCommandFromBuffer() {
        for (int n = 0; n < commandsBufferList.size(); n++) {
        }

    }

    /**
     * Toasts must run on the UI thread; ActivityMain.appContext must be an Activity, or the cast
     * throws a ClassCastException.
     */
    private void showMessage(final String message_){
        Activity activity=(Activity) ActivityMain.appContext;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                PublicVoids.showToast(ActivityMain.appContext,message_);
            }
        });
    }

    /**
     * Get info of the json array item that have the error
     * @param varIndex the index of the item in the list
     * @return info about the item
     */

    private String getVariableErrorInfo(int varIndex){
        // Returned when the index lies past the posted array or the item cannot be read as a JSON
        // object.
        String errorName="\nError";
        String variableName="";
        // Reply items are matched to posted items by position, so status n describes posted item
        // n.
        if(lastSendvariableJsonArray.length()>varIndex) {
            try {
                JSONObject jsonObject = lastSendvariableJsonArray.getJSONObject(varIndex);
                // A missing "variable" key leaves the name empty, but the full message with the
                // time is still returned.
                if(jsonObject.has("variable"))variableName=jsonObject.getString("variable");
            } catch (JSONException e) {
                return errorName;
            }
            Long t = System.currentTimeMillis();
            return  res.getString(R.string.email_error)+" "+ res.getString(R.string.ubidots_variable_id)+":"+variableName+ "\nTime:" + ActivityMain.TheDateFormat.format(t) + " " + ActivityMain.timeWithSecsFormat.format(t);

        }

        return errorName;
    }

    private void clearLastSendCommandsFromBuffer() {
        String lastSendCommand="";
        for (int s = 0; s < lastSendStringList.size(); s++) {
            lastSendCommand =lastSendStringList.get(s);
            for (int n=0; n<commandsBufferList.size(); n++){
            }
        }
    }



    /**
     * Posts one JSON array of values on a background thread and passes the raw reply to
     * setCommandHandler, whose Handler delivers it on the thread that created this server.
     */
    private class HttpRequestAsyncMultiSendCommand extends AsyncTask<Void, Void, Void> {   //asynchronous class to make http request
        JSONArray variablesJsonArray = null;
        private String url_IoT;
        private String requestReply;


        /**
         * Runs on the caller's thread, so the busy flag and status icon 2 are set before the task
         * is even queued.
         */
        public HttpRequestAsyncMultiSendCommand(String url_IoT,JSONArray variablesJsonArray) {
            responseInActive = true;
            this.url_IoT = url_IoT;
            this.variablesJsonArray=variablesJsonArray;
            setStatusIconImage(2);
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
        @Override
        protected Void doInBackground(Void... voids) {//here send data to IoT server
            lastErrorMessage ="";
            // postRequest_ returns the exception message on failure, so null comes only from a
            // body with no line or from an exception without a message.
            requestReply = postRequest_(url_IoT,variablesJsonArray);   // Send Command
            if (requestReply == null) {
                requestReply = "error";
                lastErrorMessage ="error";
            }
            // arg1 carries the reply length, which the handler does not read; obj carries the
            // reply string.
            setCommandHandler.obtainMessage(0, requestReply.length(), 0, requestReply).sendToTarget();//send reply to main thread

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // serverTick may start the next request once this is cleared.
            responseInActive = false;
        }
    }

    /**
     * Fetches the newest value of one pin; the pin travels to infoCommandHandler in arg2 so the
     * reply lands in the right cache slot.
     */
    private class HttpRequestInfoCommand extends AsyncTask<Void, Void, Void> {//asynchronous class to make http request
        private String url_IoT;
        private String requestReply;
        private int pin=-1;
        public HttpRequestInfoCommand(String url_IoT, ClassMqttTopic timeInfoVariable) {
            responseInActive = true;
            this.url_IoT = url_IoT;
            this.pin=timeInfoVariable.pin;
            setStatusIconImage(2);
        }
        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
        @Override
        protected Void doInBackground(Void... voids) {//here send data to IoT server
            lastErrorMessage ="";
            requestReply = getRequest(url_IoT);   // Send Command
            // An empty reply also counts as an error here, unlike in the post task.
            if (requestReply == null||requestReply.length()==0) {
                requestReply = "error";
                lastErrorMessage ="error";
            }
            infoCommandHandler.obtainMessage(0, requestReply.length(), pin, requestReply).sendToTarget();//send reply to main thread
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            responseInActive=false;
        }
    }


    @SuppressLint("HandlerLeak")
    Handler infoCommandHandler = new Handler() {   // handles the reply of an information request
        @Override
        public void handleMessage(Message msg) {
            boolean incorectReply = false;
            // arg2 holds the pin that HttpRequestInfoCommand put into the message.
            final int pin = msg.arg2;
            String requestReply = (String) msg.obj;
            if (PublicVoids.isJSONValid(requestReply)) {
                try {
                    JSONObject result = new JSONObject(requestReply);
                    JSONArray jsonArray = result.getJSONArray ("results"); // get values array
                    long date = 0;
                    // 0.0000001 marks "no value found"; it stays when results is empty or no item
                    // has "value", and a server value exactly equal to it is treated the same way.
                    double value = 0.0000001;
                    // When there are several items, the last one's date and value win; with
                    // page_size=1 at most one item is expected.
                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(n);
                        // created_at is read as a long and stored unchanged as the reading's date.
                        if (jsonObject.has("created_at")) date = jsonObject.getLong("created_at");
                        if (jsonObject.has("value")) value = jsonObject.getDouble("value");
                    }
                    if (value == 0.0000001) {
                        clearInfoCommandFromBuffer(pin);
                    } else if (pin >= 0 && pin < virtualMemoryUnit.length) {
                        virtualMemoryUnit[pin] = new ClassStatUnit(pin, value, date);
                        // Setting ID to the pin (0 or more) marks the slot as filled for
                        // getLastValue.
                        virtualMemoryUnit[pin].ID = pin;
                    }
                }catch (JSONException e) {
                    incorectReply = true;
                }
                if (!incorectReply) {
                    setStatusIconImage(6);//ok
                    errorResponses = 0;
                    serverDisconnectAtempts =0;
                    if (serverCheckDisconnectPin>=0) informDisconnectPin(0);
                    // clearServerOK runs 400 ms later on this thread's looper.
                    new Handler().postDelayed(clearServerOK, 400);//turn off ok image after 400 msec
                    // The refresh timer restarts only when no buffered commands are waiting, so
                    // queued commands are not delayed.
                    if (commandsBufferList.size() == 0) lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                }
            }else incorectReply = true;

            if (incorectReply) {
                lastErrorMessage = requestReply;
                errorResponses++;
                setStatusIconImage(1);//error
                long time1c = Calendar.getInstance().getTimeInMillis();
                // Backdates the last connection by refreshTime minus 1000 ms; with refreshTime
                // 5000 it lands 4000 ms ago, so a timer counting refreshTime from it runs out one
                // second from now.
                lastConnectionTime = time1c - refreshTime+ 1000;   // give to try to send the command after  second from last try
                if (serverCheckDisconnectPin>=0) {
                    serverDisconnectAtempts ++;
                    informDisconnectPin(serverDisconnectAtempts);
                }
                // After the configured number of failed replies in a row, the pin's info command
                // is dropped.
                if (errorResponses >=ActivityMain.moreSettings.communicationAttempts) {
                    clearInfoCommandFromBuffer(pin);//we must clear the command from the buffer after some error attempts to send the command
                    // Replaces the backdated time, so the next attempt waits a full refresh
                    // interval.
                    lastConnectionTime = time1c;//wait the refresh time before try again
                    // The error is logged in errorsBuffer with errorStatus 3 only when the error
                    // log is on; otherwise errorStatus goes back to 0.
                    if (ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long time = time1c;
                        if (lastErrorMessage.length()>0)
                            errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(time) + " " + ActivityMain.timeWithSecsFormat.format(time) + "\n";
                        else
                            errorsBuffer = errorsBuffer + " \nError\nTime:" + ActivityMain.TheDateFormat.format(time) + " " + ActivityMain.timeWithSecsFormat.format(time) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage+"\n"+ ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else errorStatus = 0;
                    setStatusIconImage(1);//error
                    // The count starts again from zero for the next run of failures.
                    errorResponses = 0;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler setCommandHandler = new Handler() {// handles the reply of a send values request
        @Override
        public void handleMessage(Message msg) {
            boolean isError = false;
            final int pin = msg.arg2;
            String requestReply = (String) msg.obj;
            JSONArray jsonArray;
            try {
                // A reply that is not an array, such as "error" or an exception message, throws
                // JSONException and counts as a failure.
                jsonArray = new JSONArray(requestReply);
                String logbug="";
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(n);
                    if(jsonObject.has("status_code")){
                        int statusCode=jsonObject.getInt("status_code");
                        logbug=logbug+"statusCode "+n+"="+statusCode;
                        // Only status 400 is logged, and only when the error log is on; other
                        // codes are just added to logbug, and the single & evaluates showErrorsLog
                        // every time.
                        if (statusCode==400 & ActivityMain.showErrorsLog()){//error
                            ClassServerUbidots.this.errorStatus = 3;
                            errorsBuffer = errorsBuffer+"\n"+ getVariableErrorInfo(n)+"\n";
                            if (jsonObject.has("errors")){
                                JSONObject errorJsonobject=jsonObject.getJSONObject("errors");
                                errorsBuffer = errorsBuffer+errorJsonobject.toString()+"\n";
                                // The toast shows the status codes gathered so far, and only for
                                // items that carry an "errors" object.
                                showMessage(logbug);
                            }
                        }
                    }
                }
                // Once the array parses, the round counts as a success even if some items reported
                // 400.
                clearLastSendCommandsFromBuffer();
            }catch (JSONException e) {
                Log.e("setCommandHandler", ">>>>============== error= " + e.getMessage());
                isError = true;
            }
            // Set on success and on failure alike, so the 500 ms gap in send counts from this
            // reply.
            lastSetConnectionTime = Calendar.getInstance().getTimeInMillis();//here we know the last time that make ihe http request

            lastSendStringList.clear();
            if (!isError) {
                setStatusIconImage(6);//ok
                errorResponses = 0;
                serverDisconnectAtempts =0;
                if (serverCheckDisconnectPin>=0) informDisconnectPin(0);
                new Handler().postDelayed(clearServerOK, 400);//turn off ok image after 400 msec
            }
            if (isError) {
                lastErrorMessage = requestReply;
                errorResponses++;
                setStatusIconImage(1);//error
                long time1c = Calendar.getInstance().getTimeInMillis();
                // Same backdating as for info replies, but with a 2000 ms margin, so the retry
                // comes about two seconds from now.
                lastConnectionTime = time1c - refreshTime+ 2000;   // give to try to send the command after  second from last try
                if (serverCheckDisconnectPin>=0) {
                    serverDisconnectAtempts ++;
                    informDisconnectPin(serverDisconnectAtempts);
                }
                if (errorResponses >=ActivityMain.moreSettings.communicationAttempts) {
                    // After the configured number of failures, all queued send commands are
                    // dropped; unlike the info handler, lastConnectionTime keeps its backdated
                    // value.
                    clearAllSendCommandFromBuffer();
                    if (ActivityMain.showErrorsLog()) {
                        ClassServerUbidots.this.errorStatus = 3;
                        long time = System.currentTimeMillis();
                        if (lastErrorMessage.length()>0)
                            errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(time) + " " + ActivityMain.timeWithSecsFormat.format(time) + "\n";
                        else
                            errorsBuffer = errorsBuffer + " \nError\nTime:" + ActivityMain.TheDateFormat.format(time) + " " + ActivityMain.timeWithSecsFormat.format(time) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage+"\n"+ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    }
                    else errorStatus = 0;
                    setStatusIconImage(1);//error
                    errorResponses = 0;
                }
            }
        }
    };

    public String getRequest(String url_) {
        String result_;
        InputStream inputStream = null;
        HttpGet httpget;
        HttpClient httpclient = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            httpclient = new DefaultHttpClient(httpParameters);
            if (!url_.startsWith("http")) url_ = "http://" + url_;
            URI website = new URI(url_);
            httpget = new HttpGet();
            httpget.setURI(website);
            HttpResponse response = httpclient.execute(httpget); //Execute GET request

            HttpEntity entity = response.getEntity();            //Get the response entity
            inputStream = entity.getContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line of the body is returned, so a reply spread over several lines is
            // cut to its first line.
            result_ = r.readLine();
            inputStream.close();
        } catch (ClientProtocolException e) {
            result_ = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            result_ = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            result_ = e.getMessage();
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on exception paths too; closing it a second time
            // after the try is harmless.
            if (inputStream != null) try { inputStream.close(); } catch (IOException e) {}
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        return result_;
    }


    /**
     * POSTs the array as an application/json body, with a 5 s connect timeout; no scheme is added
     * here, so the URL must already carry one. Errors come back as exception messages, as in
     * getRequest.
     */
    public String postRequest_(String url_, JSONArray jsonArray) {
        String result_;

        InputStream inputStream = null;
        HttpPost httpPost;
        HttpClient httpclient = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            httpclient = new DefaultHttpClient(httpParameters);
            URI uriSite = new URI(url_);
            httpPost = new HttpPost();
            httpPost.setURI(uriSite);
            StringEntity entity = new StringEntity(jsonArray .toString());
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(entity);
            HttpResponse response = httpclient.execute(httpPost);          //Execute POST request
            HttpEntity entity2 = response.getEntity();            //Get the response entity
            inputStream = entity2.getContent();

            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            result_ = r.readLine();
            inputStream.close();

        } catch (ClientProtocolException e) {
            result_ = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            result_ = e.getMessage();

            e.printStackTrace();
        } catch (URISyntaxException e) {
            result_ = e.getMessage();

            e.printStackTrace();
        } finally {
            if (inputStream != null) try { inputStream.close(); } catch (IOException e) {}
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        return result_;
    }

    /**
     * Downloads every value of the pin's variable from fromTime onward, using the start query
     * parameter. An unknown pin returns quietly, with no dialog and no callback.
     */
    public void getServerData(int pin, long fromTime, ClassDatabaseStat temporaryStatDatabase, int time, DownloadFinishedCallbackInterface callBack) {
        ClassMqttTopic v=getVariableFromPin(pin);
        if(v==null)return;
        String getDataURL=ipAddress+"/variables/"+v.topic2+"/values/?start="+fromTime+"&token="+thingSpeakSettings.channelID;
        // Resets the refresh timer so periodic polling does not start during the download.
        lastConnectionTime=Calendar.getInstance().getTimeInMillis();
        if (progress != null) {
            progress.dismiss();}
        progress = ProgressDialog.show(ActivityMain.appContext,ActivityMain.appContext.getString(R.string.iot_download)+ name,ActivityMain.appContext.getResources().getString(R.string.public_please_wait), true);
        HttpRequestAsyncTaskGetData task = new HttpRequestAsyncTaskGetData(ActivityMain.appContext, getDataURL, temporaryStatDatabase,pin,callBack);
        task.execute();
    }


    @Override
    public ClassStatUnit getLastValue(int pin) {
        // pin must lie inside the cache array. A new object is returned, so callers cannot change
        // the cached entry, and a slot with ID -1 yields null.
        if (virtualMemoryUnit[pin].ID>=0)
            return new ClassStatUnit(pin, virtualMemoryUnit[pin].value, virtualMemoryUnit[pin].date);
        else return  null;
    }

    //asynchronous class to make http request
    class HttpRequestAsyncTaskGetData extends AsyncTask<Void, Void, Void> {
        Context context;
        private String getDataURL;
        private String requestReply;
        private int pin;
        /**
         * Percentage shown in the progress dialog, raised in steps of 10.
         */
        private int pososto;
        Resources res;
        final int handlerState = 0;
        /**
         * Starts at 1, so any path that does not finish writing, including a null reply, is
         * reported as an error in onPostExecute.
         */
        private int errorCode=1;
        boolean avgBoolean = false;
        long index=0;
        ClassDatabaseStat tempDataBase=null;
        final ArrayList<ClassStatUnit> unitsList = new ArrayList<>();


        public HttpRequestAsyncTaskGetData(Context context, String getDataURL, ClassDatabaseStat temporaryDataBase_,int pin,DownloadFinishedCallbackInterface callBack) {

            this.context = context;
            this.getDataURL = getDataURL;
            this.pin = pin;
            responseInActive = true;
            setStatusIconImage(2);

            res = context.getResources();
            tempDataBase = temporaryDataBase_;

            // Stored on the outer server and replaces any earlier callback; onPostExecute and
            // onCancelled read it from there.
            ClassServerUbidots.this.callBack=callBack;
        }

        @Override
        protected Void doInBackground(Void... params) {//here send data to IoT server and collect the response string
            lastErrorMessage ="";
            requestReply = getRequest(getDataURL);

            // A null reply skips parsing entirely and leaves errorCode at 1.
            if (requestReply != null) {
                if (PublicVoids.isJSONValid(requestReply)) {
                    try {
                        JSONObject result = new JSONObject(requestReply);
                        final JSONArray jsonArray = result.getJSONArray ("results"); // get values array
                        Activity activity = (Activity) ActivityMain.appContext;
                        activity.runOnUiThread(new Runnable() {     // show progress dialog
                            @Override
                            public void run() {
                                if (!progress.isShowing())
                                    progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_save_values) + jsonArray.length());
                            }
                        });
                        long date = 0;
                        double value ;
                        // Integer division gives the step, so Math.round changes nothing. With 250
                        // items the step is 25, and messages appear at n=25, 50 and so on up to
                        // 225, showing 0% to 80%. With fewer than 10 items the step is 0, so only
                        // one update appears, at n=0.
                        int nextPososti = Math.round(jsonArray.length() / 10);
                        pososto = -10;
                        for (int n = 0; n < jsonArray.length(); n++) {
                            if (n == nextPososti) {
                                pososto += 10;
                                activity = (Activity) ActivityMain.appContext;
                                activity.runOnUiThread(new Runnable() {     // show progress dialog
                                    @Override
                                    public void run() {
                                        if (!progress.isShowing())
                                            progress.show();
                                        progress.setMessage(res.getString(R.string.thingspeak_convert) + pososto + "%");
                                    }
                                });
                                nextPososti += Math.round(jsonArray.length() / 10);
                            }
                            JSONObject jsonObject = jsonArray.getJSONObject(n);
                             // Reset for each item, so a missing created_at gives date 0 and not
                             // the previous item's date.
                             date = 0;value = 0;
                            if (jsonObject.has("created_at")) date = jsonObject.getLong("created_at");
                            if (jsonObject.has("value")) value = jsonObject.getDouble("value");
                            else value=0.0000001;

                            if (value != 0.0000001) {
                                ClassStatUnit u = new ClassStatUnit(0, value, date);
                                // Inserting at the front reverses the server's order in the list.
                                unitsList.add(0, u);   // add value in the units list
                            }
                        }
                        activity = (Activity) ActivityMain.appContext;
                        activity.runOnUiThread(new Runnable() {     // show progress dialog
                            @Override
                            public void run() {
                                if (!progress.isShowing())
                                    progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_delete_values));
                            }
                        });
                        activity = (Activity) ActivityMain.appContext;
                        activity.runOnUiThread(new Runnable() {     // show progress dialog
                            @Override
                            public void run() {
                                if (!progress.isShowing())
                                    progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_loaded_part1) + " " + unitsList.size()+ " "+res.getString(R.string.thingspeak_loaded_part2));
                            }
                        });
                        // Old rows are deleted only after parsing succeeds, so a JSONException
                        // during parsing leaves the database untouched.
                        tempDataBase.deleteAllValues();//delete all values from database to enter new values
                        SQLiteDatabase db= tempDataBase.getWritableDatabase();
                        // All inserts are committed together when the transaction succeeds.
                        db.beginTransaction();

                        // One ContentValues is reused; each row puts the same three keys and
                        // overwrites the previous values.
                        ContentValues values = new ContentValues();
                        for (index = 0; index < unitsList.size(); index++) {
                            ClassStatUnit unit = unitsList.get((int) index);
                            values.put("value", unit.value);
                            values.put("date", unit.date);
                            values.put("sID", unit.sID);
                            db.insert("statUnit", null, values);
                            activity = (Activity) ActivityMain.appContext;
                            activity.runOnUiThread(new Runnable() {     // show progress dialog
                                @Override
                                public void run() {
                                    if (!progress.isShowing())
                                        progress.show();
                                    progress.setMessage(res.getString(R.string.thingspeak_saved_part1) + " " + index + " "+res.getString(R.string.thingspeak_saved_part2) + unitsList.size()+" "+res.getString(R.string.thingspeak_saved_part3));
                                }
                            });
                        }

                        db.setTransactionSuccessful();
                        // Because setTransactionSuccessful came first, endTransaction commits
                        // instead of rolling back.
                        db.endTransaction();
                        try {
                            db.close();
                        }catch (Exception e2){}
                        unitsList.clear();
                        errorCode=0;
                        // Same rule as the info handler: the refresh timer restarts only when no
                        // buffered commands wait.
                        if (commandsBufferList.size() == 0) lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                    } catch (JSONException e) {
                        errorCode=1;
                        e.printStackTrace();
                    }
                } else errorCode = 1;
            }
            // Cleared here on the background thread, and again in onPostExecute.
            responseInActive = false;
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
            if (progress != null) {
                progress.dismiss();
            }
            if (errorCode==0) {
                setStatusIconImage(6);//ok
                new Handler().postDelayed(clearServerOK, 400);//turn off ok image after 400 msec
            }
            else {
                // The error dialog shows the raw reply, which may be an exception message from
                // getRequest.
                PublicVoids.showInfoDialog(ActivityMain.appContext,res.getString(R.string.thingspeak_error_response)+": "+requestReply);
                setStatusIconImage(1);//error
            }
            // The callback runs after success and failure alike, and onCancelled calls it too.
            if (callBack != null)
                callBack.onDownloadFinished();
        }
        @Override
        protected void onCancelled() {//if server is disconnected will come here
            super.onCancelled();
            // Status icon 0 is set here, in place of the ok or error icon used after a finished
            // download.
            setStatusIconImage(0);
            responseInActive = false;
            if (progress != null) {
                progress.dismiss();
            }
            if (callBack != null)
                callBack.onDownloadFinished();
        }
        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }

    /**
     * Lets the caller of getServerData react once a download has finished or been cancelled.
     */
    public interface DownloadFinishedCallbackInterface {
        public void onDownloadFinished();

    }
    public void addMultiCommandBuffer(ArrayList<String> cmdBuff, boolean toEnd){

    }




}
