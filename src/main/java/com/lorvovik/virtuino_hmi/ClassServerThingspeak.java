/*
 * Connects one server entry to the ThingSpeak service over HTTP, with separate paths for reading
 * values, writing values, TalkBack commands and chart history. Each serverTick first sends a
 * pending TalkBack command, then posts buffered field writes to the update endpoint, then reads
 * values back, either one field per command or all fields from the channel's last feed entry.
 * Requests run on plain threads or AsyncTasks. Their replies come back through callbacks or
 * Handlers, which parse them, store values with their timestamps, set the status icon and clear
 * the shared wait flag. The wait flag and updateInActive keep new work from starting while a reply
 * is outstanding. After communicationAttempts failed replies in a row, the whole command buffer is
 * dropped.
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Server driver for one ThingSpeak channel. It takes its work from commandsBufferList. Type 0
 * commands write a field, type 1 read a field, type 2 download chart history and type 3 send
 * TalkBack text. Read results go into the eight slots of virtualMemory_stateUnit, one per channel
 * field.
 */
public class ClassServerThingspeak extends ClassServer {
    /**
     * Path segment placed between ipAddress and the channel ID in every read and chart URL.
     */
    public static final String THINGSPEAK_CHANNEL_URL = "/channels/";
    static final String THINGSPEAK_URL = "https://api.thingspeak.com";
    static final String THINGSPEAK_FEEDS_LAST = "/feeds/";
    static final String THINGSPEAK_UPDATE_URL = "/update?";
    /**
     * Query name for the write key, used only by the update request. Reads use api_key and
     * TalkBack uses apikey.
     */
    private static final String THINGSPEAK_API_KEY_STRING = "key";
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timef = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Number of channel fields checked in a read reply (field1 to field8), matching the eight
     * memory slots built in the constructor.
     */
    public static final int fieldIdCount = 8;
    /**
     * Command text that deletes all queued TalkBack commands with a DELETE request instead of
     * adding a new one.
     */
    private static String DELETE_ALL_TALKBACK_COMMANDS = "DELETE_ALL";
    long lastUpdateConnectionTime = 0;//starts at 0 so the first update is executed at once
    long lastInfoConnectionTime = 0;
    /**
     * Set at construction and on each successful read or update. serverTick reports the seconds
     * elapsed since then.
     */
    long lastSuccesfullCommunicationTime = 0;
    /**
     * Zero-based memory indexes written by the last update request. On success they select which
     * write commands to drop, and until the next update is built they keep read replies from
     * overwriting those slots.
     */
    ArrayList<Integer> clearfieldList = new ArrayList<>();
    /**
     * Zone used to make UTCFormat read timestamps as UTC.
     */
    TimeZone utcZone = TimeZone.getTimeZone("UTC");
    /**
     * True from the moment an update request is launched until its worker thread ends. While it is
     * true, serverTick skips updateValues.
     */
    boolean updateInActive = false;
    /**
     * Failed update replies in a row. Reaching communicationAttempts clears the buffer and resets
     * this counter to 0.
     */
    int errorUpdateResponses = 0;
    /**
     * The TalkBack command in flight. talkbackHandler removes this exact object from the buffer
     * when a reply counts as success.
     */
    ClassCommandMini lastSendTalkbackCommand = null;
    /**
     * Time the last periodic refresh was started, compared against refreshTime.
     */
    long lastInfoCommandsTime = 0;
    /**
     * Dialog for a chart download, shared between getServerData and HttpRequestAsyncTaskGetData.
     * Dismissing it before showing a new one keeps only one dialog referenced here.
     */
    private ProgressDialog progress;
    /**
     * Builds an instance without the setup done by the serverID constructor: no memory slots and
     * no zone change on UTCFormat.
     */
    public ClassServerThingspeak()
    {

    }

    /**
     * Starts the disconnect timer at creation time, selects icon set 2 and fills all eight memory
     * slots with ClassValueUnit(0, 0), so reads can store into any field slot.
     */
    public ClassServerThingspeak(int serverID) {
        super(serverID);
        lastSuccesfullCommunicationTime = System.currentTimeMillis();
        // UTCFormat is static, so this zone setting also applies to every other instance and to
        // the static getUTCtoLocalDate.
        UTCFormat.setTimeZone(utcZone);
        serverIconsSetID = 2;
        virtualMemory_stateUnit = new ClassValueUnit[8];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++)
            virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
    }

    /**
     * Turns a created_at string into epoch milliseconds, reading the text as UTC once a
     * constructor has set the zone. It returns 0 when parsing fails, and callers treat a date that
     * is not greater than 0 as missing.
     */
    public static long getUTCtoLocalDate(String date) {
        try {
            Date d;
            // SimpleDateFormat keeps parse state in the instance, and this method is reached from
            // several worker threads and AsyncTasks, so access to the shared formatter is
            // serialized.
            synchronized (UTCFormat) {
                d = UTCFormat.parse(date);
            }
            return d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Moves an instant back by the local zone offset plus the DST offset in force at that instant.
     * Formatting the result with the local-zone datef and timef then prints UTC wall-clock time.
     * For example, in a zone at UTC+2 with no DST, decal is 7,200,000 ms, so 7,200,000 is
     * subtracted.
     */
    public static long getUTCDate(long date) {
        Calendar translatedDate = Calendar.getInstance();
        translatedDate.setTimeInMillis(date);
        long decal = translatedDate.get(Calendar.ZONE_OFFSET) + translatedDate.get(Calendar.DST_OFFSET);
        translatedDate.add(Calendar.MILLISECOND, -(int) decal);
        return translatedDate.getTimeInMillis();
    }

    /**
     * Returns the read-key query part, or an empty string when no read key is set. Callers use its
     * length to choose between ? and & for the next parameter, and Log calls use it with replace
     * to strip the key from logged URLs.
     */
    private String getReadKeyCommand() {
        if (thingSpeakSettings.readApiKey.length() > 0)
            return "?api_key=" + thingSpeakSettings.readApiKey;
        else
            return "";
    }

    /**
     * Percent-encodes a query value as UTF-8, so "a b" becomes "a+b" and "&" becomes "%26". Null
     * is returned unchanged. UTF-8 support is guaranteed by Java, so the catch branch only returns
     * the raw text in theory.
     */
    private static String encodeQueryValue(String text) {
        if (text == null) return text;
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Runs the work in a fixed order: TalkBack, then the write update unless one is still in
     * flight, then reads. wait is checked only here on entry, so a single tick can start a
     * TalkBack send, an update and a read together.
     */
    @Override
    public void serverTick() {
        if (wait) return;
        checkTalkbackCommand();
        if (!updateInActive) updateValues();
        refreshValues();
        // A negative pin turns the disconnect counter off. Otherwise the pin receives whole
        // seconds, so 95,400 ms since the last success writes 95.
        if (serverCheckDisconnectPin >= 0) {// seconds since the last successful communication
            long now = System.currentTimeMillis();
            long dif = (now - lastSuccesfullCommunicationTime) / 1000;
            set_M_value(serverCheckDisconnectPin, dif, 0);
        }
    }

    /**
     * Handles at most one buffered type 2 or type 1 command per call and returns right after it.
     * Types 0 and 3 are skipped here because updateValues and checkTalkbackCommand handle them.
     * Only when no such command exists does the periodic refresh below run.
     */
    private void refreshValues() {
        if (commandsBufferList.size() > 0) {
            for (int i = 0; i < commandsBufferList.size(); i++) {
                ClassCommandMini command = commandsBufferList.get(i);
                if (command.commandType == 2) {//chart data
                    getServerData(command);
                    // Removed after getServerData because that method still reads the command's
                    // fields. The return after the removal keeps the changed list from being
                    // iterated further.
                    commandsBufferList.remove(i);
                    return;
                } else if (command.commandType == 1) {//get values
                    // Memory indexes are zero-based and ThingSpeak fields start at 1, so
                    // memoryIndex 2 requests /field/3/last.json.
                    String urlIoT = ipAddress + THINGSPEAK_CHANNEL_URL + thingSpeakSettings.channelID + "/field/" + String.valueOf(command.memoryIndex + 1) + "/last.json";
                    urlIoT += getReadKeyCommand();
                    // Removed before the request, so a failed read is not retried from the buffer.
                    // The next periodic refresh reads the value again.
                    commandsBufferList.remove(i);//remove command before execute
                    wait=true;
                    Log.e("error","================readServerValues= s="+urlIoT.replace(getReadKeyCommand(), ""));
                    readServerValues(urlIoT, new CallbackInterface() {
                        @Override
                        public void onFinishResponse(String response) {
                            // wait is cleared only after the reply has been stored. On a null
                            // reply, readServerValues clears wait itself and this callback is not
                            // called.
                            checkReadServerValuesResponse(response);
                            wait = false;
                        }
                    });
                    return;
                }
            }
        }

        // Starts a new refresh once refreshTime ms have passed since the last one. With
        // readAllFiedsState 0, ActivityMain queues commands into this server's buffer, which later
        // ticks handle one at a time. Any other value reads every field with one request.
        if (Calendar.getInstance().getTimeInMillis() > lastInfoCommandsTime + refreshTime) {
            if (thingSpeakSettings.readAllFiedsState == 0)//use ActivityMain.addInfoCommandsToServerBuffer()
            {
                ActivityMain.addInfoCommandsToServerBuffer(this, 0);
                // The timestamp is taken after queueing, so the next refresh waits a full
                // refreshTime from this point.
                lastInfoCommandsTime = Calendar.getInstance().getTimeInMillis();
            } else {//Refresh All values
                // Returns the newest feed entry with every field, and
                // checkReadServerValuesResponse scans field1 to field8 from that one object.
                String urlIoT = ipAddress + THINGSPEAK_CHANNEL_URL + thingSpeakSettings.channelID + "/feeds/last.json";
                urlIoT += getReadKeyCommand();
                wait=true;
                lastInfoCommandsTime = Calendar.getInstance().getTimeInMillis();
                readServerValues(urlIoT, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String response) {
                        checkReadServerValuesResponse(response);
                        wait = false;
                    }
                });
            }
        }
    }

    /**
     * Sends buffered writes at most once per updateInternal ms, counted from
     * lastUpdateConnectionTime. When no type 0 command is pending nothing is sent and the
     * timestamp stays as it is, so the next pending write goes out on the following tick. The URL
     * has the form ipAddress/update?key=WRITEKEY&field1=...&field5=....
     */
    private void updateValues() {
        if (Calendar.getInstance().getTimeInMillis() > lastUpdateConnectionTime + thingSpeakSettings.updateInternal) {
            String sendData = getSetCommandsFromBuffer();
            if (sendData.length() > 0) {
                String apikey = thingSpeakSettings.writeApikey;
                String urlIoT = ipAddress + THINGSPEAK_UPDATE_URL + THINGSPEAK_API_KEY_STRING + "=" + apikey + sendData;
                // Set before the thread starts so the next tick cannot build a second update while
                // this one is in flight. updateValuesToServer sets the flag again and clears it
                // when its thread ends.
                updateInActive = true;
                wait = true;
                updateValuesToServer(urlIoT, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String response) {
                        updateValuesToServerResponse(response);
                        wait = false;
                    }
                });
            }
        }
    }

    /**
     * The first type 3 command with text is sent, one per tick. lastSendTalkbackCommand points
     * at it, and that one is removed when a reply arrives.
     */
    private void checkTalkbackCommand() {
        if (commandsBufferList.size() > 0) {
            for (int i = 0; i < commandsBufferList.size(); i++) {
                ClassCommandMini command = commandsBufferList.get(i);
                if ((command.commandType == 3) && (command.commandText != null) && (command.commandText.length() > 0)) {
                    // The command stays in the buffer until a reply counts as success. After a
                    // failure the next tick sends it again, until communicationAttempts failures
                    // clear the buffer.
                    wait = true;
                    lastSendTalkbackCommand = command;
                    sendTalkBackCommand(command);
                    return;
                }
            }
        }
    }

    /**
     * Builds the field part of the update query from every type 0 command with a non-negative
     * index and records those indexes in clearfieldList, which is emptied first. Text values,
     * marked by commandValue equal to noNumerialValue, are URL-encoded, and numbers go through
     * ActivityMain.doubleToString. For example, a text "a b" at memoryIndex 4 gives "&field5=a+b".
     * Two commands for the same index both get appended, and the index is listed twice.
     */
    public String getSetCommandsFromBuffer() {
        clearfieldList.clear();
        String params = "";
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini command = commandsBufferList.get(i);
            // Both conditions are evaluated because the operator is the non-short-circuit &, which
            // has no effect on these plain comparisons.
            if ((command.commandType == 0) & (command.memoryIndex >= 0)) {
                clearfieldList.add(command.memoryIndex);
                String v;
                if (command.commandValue == ActivityMain.noNumerialValue) v = encodeQueryValue(command.commandText);
                else v = ActivityMain.doubleToString(command.commandValue);
                String a = "&" + "field" + (command.memoryIndex + 1) + "=" + v;
                params += a;
            }
        }
        return params;
    }

    /**
     * Produces start=DATE%20TIME in UTC wall-clock time, where %20 is the encoded space between
     * the date and time parts.
     */
    private String getStartDateCommand(long startDate) {
        startDate = getUTCDate(startDate);
        String formattedDate = datef.format(startDate) + "%20" + timef.format(startDate);
        return "start=" + formattedDate;
    }

    /**
     * Same as getStartDateCommand but produces end=. The parameter holds the end time despite its
     * name.
     */
    private String getEndDateCommand(long startDate) {
        startDate = getUTCDate(startDate);
        String formattedDate = datef.format(startDate) + "%20" + timef.format(startDate);
        return "end=" + formattedDate;
    }

    // downloads the field values from the start date into the chart database
    private void getServerData(ClassCommandMini command) {
        if(command==null)return;
        if(command.thingSpeakChartData==null)return;

        // ThingSpeak field numbers start at 1, so memoryIndex 0 downloads field 1.
        final int fieldId = command.memoryIndex + 1;
        final long startDate = command.thingSpeakChartData.startDay;
        // The chart's min value is sent as the average parameter, and only when it is greater than
        // 0.
        int average = command.thingSpeakChartData.min;
        ClassDatabaseStat tempDataBase = command.thingSpeakChartData.statDB;
        final ClassCommandThingSpeakChart.CallbackInterface callback = command.thingSpeakChartData.callback;

        if (portNumber < 1) portNumber = 80;
        String name = ipAddress + THINGSPEAK_CHANNEL_URL + thingSpeakSettings.channelID + "/fields/" + fieldId + ".json";
        String readCommand = getReadKeyCommand();

        name += readCommand;
        // The start date follows ? when there is no read key and & after it otherwise, giving for
        // example .../fields/3.json?api_key=KEY&start=... or .../fields/3.json?start=....
        String startDateCommand = "?" + getStartDateCommand(startDate);
        if (readCommand.length() > 0) startDateCommand = "&" + getStartDateCommand(startDate);

        name += startDateCommand;
        if (average > 0) name += "&average=" + average;
        lastConnectionTime = Calendar.getInstance().getTimeInMillis();
        // Dismisses any earlier dialog before a new one replaces the reference, so an older dialog
        // is not left on screen.
        if(progress!=null)progress.dismiss();
        progress = ProgressDialog.show(ActivityMain.appContext, ActivityMain.appContext.getString(R.string.iot_download) + this.name, ActivityMain.appContext.getResources().getString(R.string.public_please_wait), true);
        // Stays set for the whole download. HttpRequestAsyncTaskGetData clears it at the end of
        // doInBackground.
        wait = true;
        // The chart callback's onFinish is called from onPostExecute or from onCancelled.
        new HttpRequestAsyncTaskGetData(ActivityMain.appContext, name, tempDataBase,fieldId,callback).execute();

    }

    /**
     * Reads a field's history with optional filters on a new thread. Each filter is appended only
     * when given: dates greater than 0, min or max different from the marker 0.0000001, round of 0
     * or more, results or average greater than 0. The first parameter gets ? and each later one &.
     * For example, fieldId 2 with no key, results 100 and every other filter unset gives
     * .../fields/2.json?results=100. Unlike readServerValues, it calls the callback even for a
     * null reply and never touches wait.
     */
    public void readServerValues_limmited(int fieldId,long startDate, long endDate, int results, int average,double min,double max,int round,final CallbackInterface callback) {
        if (portNumber < 1) portNumber = 80;
        String urlIoT;
        setStatusIcon(2);
        urlIoT = ipAddress + THINGSPEAK_CHANNEL_URL + thingSpeakSettings.channelID + "/fields/"+ fieldId+".json";
        String sign="?";
        String readKey=getReadKeyCommand();
        if(readKey.length()>0){
            urlIoT+=readKey;
            sign="&";
        }
        if(startDate>0){
            urlIoT+=sign+ getStartDateCommand(startDate);
            sign="&";
        }
        if(endDate>0){
            urlIoT+=sign+getEndDateCommand(endDate);
            sign="&";
        }
        // The exact value 0.0000001 means no limit, so any other value, 0 included, adds the
        // parameter.
        if (min != 0.0000001) {
            String v = "min=" + ActivityMain.doubleToString(min);
            urlIoT += sign + v;
            sign = "&";
        }
        if (max != 0.0000001) {
            String v = "max=" + ActivityMain.doubleToString(max);
            urlIoT += sign + v;
            sign = "&";
        }
        if(round>=0){
            urlIoT += sign +"round="+round;
            sign = "&";
        }
        if (results > 0) {
            String v = "results=" + results;
            urlIoT += sign + v;
            sign = "&";
        }
        if (average > 0) {
            urlIoT += sign + "average=" + average;
        }
        // The read key is stripped before logging.
        Log.e("tsdebug", "======url=" +urlIoT.replace(readKey, ""));
        final String finalURL = urlIoT;
        Runnable loopThread = new Runnable() {
            @Override
            public void run() {
                String response = sendRequest(finalURL);
                if (response == null) {
                    if (ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long date = System.currentTimeMillis();
                        errorsBuffer += " \nError: empty response" + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        setStatusIcon(1);
                    }
                }
                setStatusIcon(0);
                if(callback!=null) callback.onFinishResponse(response);
            }
        };
        Thread thread = new Thread(loopThread);
        thread.start();
    }

    /**
     * Sends a GET with a 10 s connect timeout and a 60 s read timeout and returns only the first
     * line of the body. Errors come back as the exception message instead of null, so callers see
     * null only for an empty body or an exception without a message, and their JSON or number
     * checks reject other error text.
     */
    public String sendRequest(String s) {
        String responseString = null;
        HttpClient httpclient = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 60000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpclient = new DefaultHttpClient(httpParameters);
            String a = "http://";
            if (s.startsWith("http")) a = s;
            else a += s;
            URI uri = new URI(a);
            HttpGet get = new HttpGet();
            get.setURI(uri);
            HttpResponse r = httpclient.execute(get);
            InputStream is = r.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // A body spread over several lines is cut down to its first line.
            responseString = br.readLine();
            is.close();
        } catch (ClientProtocolException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } finally {
            // Shuts down the connection manager of this one-off client on success and on failure
            // alike.
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        return responseString;
    }

    /**
     * Works like sendRequest but sends a DELETE and uses a 10 s read timeout. Only the first line
     * of the reply is returned, and an exception message takes its place on error.
     */
    public String deleteRequest(String s) {
        String responseString = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            String a = "http://";
            if (s.startsWith("http")) a = s;
            else a += s;
            URI uri = new URI(a);
            HttpDelete delete = new HttpDelete();
            delete.setURI(uri);
            HttpResponse r = httpclient.execute(delete);
            InputStream is = r.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            responseString = br.readLine();
            is.close();
        } catch (ClientProtocolException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        }
        return responseString;
    }

    /**
     * Removes only the first type 0 command for the index. A duplicate index appears twice in
     * clearfieldList, so the success path calls this twice and both commands go.
     */
    public void clearCommandFromBuffer(int index) {
        for (int t = 0; t < commandsBufferList.size(); t++) {
            ClassCommandMini command = commandsBufferList.get(t);
            if ((command.memoryIndex == index) & (command.commandType == 0)) {
                commandsBufferList.remove(t);
                return;
            }
        }

    }

    /**
     * True while a write for the slot is still buffered or was part of the last update. The read
     * parser uses this so that a stale server value does not replace a value just set locally.
     * Indexes stay in clearfieldList until getSetCommandsFromBuffer builds the next update.
     */
    public boolean isInfoCommandInBufferToSend(int memoryIndex) {
        for (int t = 0; t < commandsBufferList.size(); t++) {
            ClassCommandMini command = commandsBufferList.get(t);
            if ((command.memoryIndex == memoryIndex) & (command.commandType == 0)) return true;
        }
        for (int t = 0; t < clearfieldList.size(); t++)
            if (clearfieldList.get(t) == memoryIndex) return true;
        return false;
    }

    /**
     * Sends a POST with an empty body and every parameter in the query string, with 10 s connect
     * and read timeouts. It returns the first reply line or the exception message, and both the
     * update and the TalkBack add paths use it.
     */
    public String postRequest(String s) {
        String responseString = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            String a = "http://";
            if (s.startsWith("http")) a = s;
            else a += s;
            URI uri = new URI(a);
            HttpPost post = new HttpPost();
            post.setURI(uri);

            HttpResponse r = httpclient.execute(post);
            InputStream is = r.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            responseString = br.readLine();
            is.close();
        } catch (ClientProtocolException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            responseString = e.getMessage();
            e.printStackTrace();
        }
        return responseString;
    }

    /**
     * Sets the busy icon (2) and runs the GET on a new thread. The callback runs on that worker
     * thread, not the UI thread, and is responsible for clearing wait. On a null reply the error
     * is logged only when the errors log is enabled, and wait is cleared here instead.
     */
    public void readServerValues(final String urlIoT, final CallbackInterface callback) {
        setStatusIcon(2);
        Runnable loopThread = new Runnable() {
            @Override
            public void run() {
                String response = sendRequest(urlIoT);
                if (response == null) {
                    if (ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long date = System.currentTimeMillis();
                        errorsBuffer += " \nError: empty response" + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        setStatusIcon(1);
                    }
                    wait = false;
                }
                else if(callback!=null) callback.onFinishResponse(response);
            }
        };
        Thread thread = new Thread(loopThread);
        thread.start();
    }

    /**
     * Parses one feed entry object, such as a reply from field/N/last.json or feeds/last.json. For
     * each present, non-null field from field1 to field8 whose slot has no pending write, it
     * stores the value with the entry's created_at time. For example, "field2":"21.5" stores the
     * number 21.5 in slot 1, and "field3":"open" stores the text "open" in slot 2. The local
     * errorsBuffer only holds this call's message, and this.errorsBuffer is the log it is appended
     * to.
     */
    private void checkReadServerValuesResponse(String response) {
        String errorsBuffer = "";
        if (PublicVoids.isJSONValid(response) ) {
            try {
                JSONObject c = (JSONObject) new JSONTokener(response).nextValue();
                 for (int t = 1; t <= fieldIdCount; t++) {
                    if (c.has("field" + t)&&!c.isNull("field" + t)) {
                        int memoryIndex = t - 1;
                        if (!isInfoCommandInBufferToSend(memoryIndex)) {
                            String value_string = c.getString("field" + t);
                            // noNumerialValue marks text. If parsing fails, the marker stays and
                            // the raw string is stored through the text setter.
                            double value = ActivityMain.noNumerialValue;//marks a text value
                            try {
                                value = Double.parseDouble(value_string);
                            } catch (NumberFormatException nfe) {
                            }
                            // A reply without created_at makes getString throw. The JSONException
                            // branch then reports an error, while fields stored earlier in the
                            // loop remain.
                            String date_string = c.getString("created_at");
                            long date = getUTCtoLocalDate(date_string);
                            if (value == ActivityMain.noNumerialValue) set_V_textValue(memoryIndex, value_string, date);
                            else set_V_value(memoryIndex, value, date);
                        }
                    }
                }
                setStatusIcon(0);
                // Only a fully parsed reply counts as successful communication for the disconnect
                // counter.
                lastSuccesfullCommunicationTime = System.currentTimeMillis();
            } catch (JSONException e) {
                errorsBuffer = "Error response: " + response;
            }
        } else {
            errorsBuffer = "Error response: " + response;
        }
        if (errorsBuffer.length() > 0) {
            if (ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long date = System.currentTimeMillis();
                this.errorsBuffer += " \nError: " + errorsBuffer + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
            }
            // The error icon is set even when the errors log is off. errorStatus becomes 3 only
            // when it is on.
            setStatusIcon(1);
        } else {
            errorStatus = 0;
        }
    }

    /**
     * Runs the POST on a new thread and passes a non-null reply to the callback on that same
     * thread. A null reply logs an error, clears wait and skips the callback. updateInActive is
     * cleared last in both cases, after the callback returns, so the next updateValues only runs
     * once the reply has been handled.
     */
    public void updateValuesToServer(final String urlIoT, final CallbackInterface callback) {
        setStatusIcon(2);
        updateInActive = true;
        Runnable loopThread = new Runnable() {
            @Override
            public void run() {
                String response = postRequest(urlIoT);
                if (response == null) {
                    if (ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long date = System.currentTimeMillis();
                        errorsBuffer += " \nError: empty response" + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        setStatusIcon(1);
                    }
                    wait = false;
                } else {
                    if (callback != null) callback.onFinishResponse(response);
                }
                updateInActive = false;
            }
        };
        Thread thread = new Thread(loopThread);
        thread.start();
    }

    /**
     * Handles update replies delivered as what 0 messages on the looper of the thread that built
     * this instance; HttpRequestAsyncUpdateValues is the class that sends them. Its logic matches
     * updateValuesToServerResponse but also shows toasts and sets icon images directly.
     */
    @SuppressLint("HandlerLeak")
    Handler checkUpdateResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String response = (String) msg.obj;
                long value = 0;
                try {
                    // A reply counts as success only if it parses as a positive integer, so "0"
                    // and any non-numeric text both count as failures.
                    value = Integer.parseInt(response);
                } catch (NumberFormatException nfe) {
                }
                if (value > 0) {
                    for (int i = 0; i < clearfieldList.size(); i++) clearCommandFromBuffer(clearfieldList.get(i));
                    setStatusIconImage(6);
                    errorUpdateResponses = 0;
                    long currentTime=Calendar.getInstance().getTimeInMillis();
                    lastUpdateConnectionTime =currentTime;
                    lastSuccesfullCommunicationTime = currentTime;
                    // clearServerOK runs 200 ms later on a new Handler tied to the current
                    // thread's looper.
                    new Handler().postDelayed(clearServerOK, 200);
                } else {
                    lastErrorMessage = "Error response: " + response;
                    Toast.makeText(ActivityMain.appContext, "Error response: " + response, 0).show();
                    errorUpdateResponses++;
                    setStatusIconImage(1);
                    // Pushes the next attempt 1 s further back. With updateInternal at 15000, the
                    // retry comes at least 16 s after this failure.
                    lastUpdateConnectionTime =Calendar.getInstance().getTimeInMillis()+1000;
                }
                // The buffer is cleared on the failure that reaches communicationAttempts, for
                // example the third failure in a row when attempts is 3. Pending reads and
                // TalkBack commands are dropped along with the writes, and the counter starts
                // again from 0.
                if (errorUpdateResponses >= ActivityMain.moreSettings.communicationAttempts){
                    {
                        commandsBufferList.clear();
                        errorStatus = 3;
                        long date = System.currentTimeMillis();
                        setStatusIconImage(1);
                        if (lastErrorMessage.length() > 0)
                            errorsBuffer += " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        else
                            errorsBuffer += " \nError: " + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), 0).show();
                        errorUpdateResponses = 0;
                    }
                }
            }
            // wait is cleared for every message, whatever its what value.
            wait = false;

        }
    };

    /**
     * Handles an update reply on the worker thread. A positive entry number drops the written
     * commands listed in clearfieldList, resets the failure counter and sets icons 6 then 0.
     * Anything else counts as a failure and delays the next try by an extra second.
     */
    private void updateValuesToServerResponse(String responseString) {
        long value = 0;
        try {
            value = Integer.parseInt(responseString);
        } catch (NumberFormatException nfe) {
        }
        if (value > 0) {
            // Each listed index removes one matching write, so a slot written twice in one update
            // has both commands removed.
            for (int i = 0; i < clearfieldList.size(); i++) clearCommandFromBuffer(clearfieldList.get(i));
            setStatusIcon(6);
            errorUpdateResponses = 0;
            lastUpdateConnectionTime=Calendar.getInstance().getTimeInMillis();
            lastSuccesfullCommunicationTime = lastUpdateConnectionTime;
            setStatusIcon(0);
        } else {
            lastErrorMessage = "Error response: " + responseString;
            errorUpdateResponses++;
            setStatusIcon(1);
            lastUpdateConnectionTime =Calendar.getInstance().getTimeInMillis()+1000;
        }
        // Same cutoff as in checkUpdateResponseHandler. The buffer is emptied and the error always
        // goes into the log, whether or not the errors log is enabled.
        if (errorUpdateResponses >= ActivityMain.moreSettings.communicationAttempts){
            {
                commandsBufferList.clear();
                errorStatus = 3;
                long date = System.currentTimeMillis();
                setStatusIcon(1);
                if (lastErrorMessage.length() > 0)
                    this.errorsBuffer += " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                else
                    this.errorsBuffer += " \nError: " + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                errorUpdateResponses = 0;
            }
        }
    }

    /**
     * Returns a new ClassStatUnit holding the slot's stored value and date. It returns null when
     * the slot's memoryIndex is negative, and also when an out-of-range index or an empty slot
     * makes the access throw. For example, memoryIndex 9 on the eight-slot array gives null.
     */
    @Override
    public ClassStatUnit getLastValue(int memoryIndex) {
        try {
            if (virtualMemory_stateUnit[memoryIndex].memoryIndex >= 0) {
                ClassStatUnit u = new ClassStatUnit(memoryIndex, virtualMemory_stateUnit[memoryIndex].value, virtualMemory_stateUnit[memoryIndex].date);
                return u;
            }
        } catch (Exception na) {
        }
        return null;
    }

    /**
     * Adds a command to the TalkBack queue with a POST to talkbacks/ID/commands.json carrying
     * command_string. The text DELETE_ALL instead sends a DELETE to the same path without
     * command_string. Either way, the reply comes back through talkbackHandler, which clears wait.
     */
    public void sendTalkBackCommand(ClassCommandMini command) {
        if (command != null) {
            // checkTalkbackCommand only passes commands whose text is non-null and non-empty.
            if (command.commandText.equals(DELETE_ALL_TALKBACK_COMMANDS)) {
                String urlIoT = ipAddress + "/talkbacks/" + thingSpeakSettings.talkbackID + "/commands.json?apikey=" + thingSpeakSettings.talkbackApiKey;
                Toast.makeText(ActivityMain.appContext, "delete=" + urlIoT, 0).show();
                new HttpTalkbackDeletAsyncTask(urlIoT).execute();
            } else {
                String urlIoT = ipAddress + "/talkbacks/" + thingSpeakSettings.talkbackID + "/commands.json?apikey=" + thingSpeakSettings.talkbackApiKey + "&command_string=" + command.commandText;
                Toast.makeText(ActivityMain.appContext, "url=" + urlIoT, 0).show();
                new HttpTalkbackAsyncTask(urlIoT).execute();
            }
        }

    }

    /**
     * Decides whether a TalkBack reply succeeded. "[]" (after delete-all) or a JSON object with
     * created_at (after adding a command) removes the sent command, resets errorResponses and
     * shows a toast. Any other reply counts as an error. A JSON array other than "[]" makes the
     * cast to JSONObject throw ClassCastException, which the generic catch reports with a toast.
     */
    @SuppressLint("HandlerLeak")
    Handler talkbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String requestReply = (String) msg.obj;
                boolean errorMessage = false;
                if (PublicVoids.isJSONValid(requestReply)) {
                    try {
                        if (requestReply.equals("[]")) {
                            commandsBufferList.remove(lastSendTalkbackCommand);//remove buffer once executed
                            setStatusIconImage(6);
                            errorResponses = 0;
                            new Handler().postDelayed(clearServerOK, 100);
                            PublicVoids.showToast(ActivityMain.appContext, res.getString(R.string.talkback_command_info));
                            errorMessage = false;
                        } else {
                            JSONObject c = (JSONObject) new JSONTokener(requestReply).nextValue();
                            if (c.has("created_at")) {
                                commandsBufferList.remove(lastSendTalkbackCommand);//remove buffer once executed
                                setStatusIconImage(6);
                                errorResponses = 0;
                                new Handler().postDelayed(clearServerOK, 100);
                                PublicVoids.showToast(ActivityMain.appContext, res.getString(R.string.talkback_command_info));
                                errorMessage = false;
                            } else errorMessage = true;
                        }
                    } catch (JSONException e) {
                        errorMessage = false;
                    } catch (Exception e) {
                        Toast.makeText(ActivityMain.appContext, res.getString(R.string.thingspeak_error_response) + ": " + requestReply, 0).show();
                        errorMessage = true;
                    }
                } else errorMessage = true;
                if (errorMessage) {
                    errorResponses++;
                    setStatusIconImage(1);
                    lastErrorMessage = requestReply;
                }
                // Uses the same attempts cutoff as updates. The error is logged only when the
                // errors log is enabled, and errorStatus becomes 0 otherwise.
                if (errorResponses >= ActivityMain.moreSettings.communicationAttempts) {
                    commandsBufferList.clear();
                    if (ActivityMain.showErrorsLog()) {
                        long date = System.currentTimeMillis();
                        errorStatus = 3;
                        if (lastErrorMessage.length() > 0)
                            errorsBuffer += " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        else
                            errorsBuffer += " \nError: " + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled) + "\nTime:" + ActivityMain.TheDateFormat.format(date) + " " + ActivityMain.timeWithSecsFormat.format(date) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), 0).show();
                    } else errorStatus = 0;
                    setStatusIconImage(1);
                    errorResponses = 0;
                }
                // wait is cleared only for what 0, the only value the TalkBack tasks send.
                wait = false;
            }
        }
    };

    /**
     * Sends a DELETE through HttpURLConnection with str as the request body. The response body is
     * opened only for status 200 and never read. The only return statement returns "", so callers
     * cannot tell success from failure. An IOException is swallowed after the connection is
     * disconnected.
     */
    public static String deleteRequestTest(String apiURL, String str) {
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            con = (HttpURLConnection) (new URL(apiURL)).openConnection();
            con.setRequestMethod("DELETE");
            con.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(str);
            out.flush();
            int responseCode = con.getResponseCode();
            if (responseCode == 200) {
                is = new BufferedInputStream(con.getInputStream());
            }
            out.close();
            if (is != null) is.close();
            con.disconnect();

        } catch (IOException e) {
            // On an IOException the connection is disconnected here.
            if (con != null)
                con.disconnect();
        }
        return "";

    }

    /**
     * Static helper that runs deleteRequestTest on a new thread and hands its result, always "",
     * to the callback on that thread.
     */
    public static void clearServerChannel(final String urlIoT, final CallbackInterface callback) {
        Runnable loopThread = new Runnable() {
            @Override
            public void run() {
                String response = deleteRequestTest(urlIoT, "");
                if (callback != null) callback.onFinishResponse(response);
            }
        };
        Thread thread = new Thread(loopThread);
        thread.start();
    }

    /**
     * Runs the DELETE-all TalkBack request in the background. It marks responseInActive and the
     * busy icon (2) as soon as it is built. A null reply becomes "error", and the reply is posted
     * to talkbackHandler, which then counts it as success or failure.
     */
    private class HttpTalkbackDeletAsyncTask extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;

        public HttpTalkbackDeletAsyncTask(String urlIoT) {
            responseInActive = true;
            this.url_IoT = urlIoT;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage = "";
            requestReply = deleteRequest(url_IoT);
            if (requestReply == null) {
                requestReply = "error";
                lastErrorMessage = "error";
            }
            // The message is created on the background thread, and handleMessage runs on the
            // looper thread the Handler belongs to. arg1 carries the reply length and is not read
            // by the handler.
            talkbackHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            responseInActive = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }

    /**
     * Same as HttpTalkbackDeletAsyncTask, except that it adds a command with a POST.
     */
    private class HttpTalkbackAsyncTask extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;

        public HttpTalkbackAsyncTask(String urlIoT) {
            responseInActive = true;
            this.url_IoT = urlIoT;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage = "";
            requestReply = postRequest(url_IoT);
            if (requestReply == null) {
                requestReply = "error";
                lastErrorMessage = "error";
            }
            talkbackHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            responseInActive = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }

    /**
     * AsyncTask form of the update request. It posts the reply, with null replaced by "error", to
     * checkUpdateResponseHandler, and clears updateInActive in doInBackground and again in
     * onPostExecute.
     */
    private class HttpRequestAsyncUpdateValues extends AsyncTask<Void, Void, Void> {
        private String url_IoT;
        private String requestReply;

        public HttpRequestAsyncUpdateValues(String urlIoT) {
            updateInActive = true;
            this.url_IoT = urlIoT;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage = "";
            requestReply = postRequest(url_IoT);
            if (requestReply == null) {
                requestReply = "error";
                lastErrorMessage = "error";
            }
            checkUpdateResponseHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            updateInActive=false;
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            updateInActive = false;
        }
    }

    /**
     * Downloads a field's history for a chart. It parses the feeds array into ClassStatUnit
     * entries whose dates strictly increase, replaces every row of the stat database in one
     * transaction and updates the progress dialog through runOnUiThread. Those calls cast
     * ActivityMain.appContext to Activity, so that context has to be an Activity.
     */
    class HttpRequestAsyncTaskGetData extends AsyncTask<Void, Void, Void> {
        Resources res;
        private String getDataURL;
        private String requestReply;
        ClassDatabaseStat tempDataBase = null;
        private int errorCode = 1, fieldID;
        boolean avgBoolean = false;
        long index = 0;
        final int handlerState = 0;
        private int pososto;
        final ArrayList<ClassStatUnit> unitsList = new ArrayList<ClassStatUnit>();
        Context context;
        ClassCommandThingSpeakChart.CallbackInterface callback;

        public HttpRequestAsyncTaskGetData(Context context, String getDataURL, ClassDatabaseStat tempDataBase,int fieldID,ClassCommandThingSpeakChart.CallbackInterface callback) {
            this.context = context;
            this.getDataURL = getDataURL;

            this.fieldID = fieldID;
            responseInActive = true;
            setStatusIconImage(2);
            res = context.getResources();
            this.tempDataBase = tempDataBase;
            this.callback=callback;
            // avgBoolean records whether the request URL asked for averaging.
            if (getDataURL.contains("average")) avgBoolean = true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage = "";
            requestReply = sendRequest(getDataURL);
            if (requestReply != null) {
                if (PublicVoids.isJSONValid(requestReply)) {
                    try {
                        JSONObject obj = new JSONObject(requestReply);
                        final JSONArray jArray = obj.getJSONArray("feeds");
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!progress.isShowing())
                                    progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_save_values) + jArray.length());
                            }
                        });
                        // The percentage steps use integer division, so Math.round has nothing to
                        // round. With 250 entries, division is 25 and messages show 0% at i=25 up
                        // to 80% at i=225. With fewer than 10 entries, division and nextDiv are 0,
                        // so only 0% is shown, at i=0.
                        int division = Math.round(jArray.length() / 10);
                        pososto = -10;
                        int nextDiv = division;
                        long previousValueDate = 0;
                        for (int i = 0; i < jArray.length(); i++) {
                            if (i == nextDiv) {
                                pososto += 10;
                                //calculate in percentage
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!progress.isShowing())
                                            progress.show();
                                        progress.setMessage(res.getString(R.string.thingspeak_convert) + pososto + "%");
                                    }
                                });
                                nextDiv += division;
                            }
                            JSONObject json_data = jArray.getJSONObject(i);
                            // Entries whose created_at fails to parse give 0 and are skipped. A
                            // JSON null field comes back from getString as the text "null", fails
                            // parseFloat and is skipped by continue. A field missing entirely
                            // makes getString throw, which aborts the whole download.
                            long date = getUTCtoLocalDate(json_data.getString("created_at"));
                            if (date > 0) {
                                double value;
                                try {
                                    value = Float.parseFloat(json_data.getString("field" + fieldID));
                                } catch (NumberFormatException nfe) {
                                    continue;
                                }
                                try {
                                    ClassStatUnit u = new ClassStatUnit(0, value, date);
                                    // previousValueDate moves to every parsed date, including
                                    // dropped ones. For ms dates 1000, 3000, 2000, 2500, the
                                    // entries 1000 and 3000 are kept, 2000 is dropped, and 2500 is
                                    // kept because it is later than 2000.
                                    if (date > previousValueDate)// keep only values with a later date
                                        unitsList.add(u);
                                    previousValueDate = date;
                                } catch (NumberFormatException e) {

                                }
                            }
                        }
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!progress.isShowing())
                                    progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_delete_values));
                            }
                        });
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!progress.isShowing())
                                    progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_loaded_part1) + " " + unitsList.size() + " " + res.getString(R.string.thingspeak_loaded_part2));
                            }
                        });
                        // Old rows are deleted only after the reply parsed, so a JSON error leaves
                        // the previous chart data in place.
                        tempDataBase.deleteAllValues();
                        final SQLiteDatabase dbWrite = tempDataBase.getWritableDatabase();
                        dbWrite.beginTransaction();
                        // One ContentValues is reused. Each put overwrites the same three keys
                        // before its insert, so every row gets its own unit's data.
                        final ContentValues values = new ContentValues();
                        for (index = 0; index < unitsList.size(); index++) {
                            ClassStatUnit u = unitsList.get((int) index);
                            values.put("value", u.value);
                            values.put("date", u.date);
                            values.put("sID", u.sID);
                            dbWrite.insert("statUnit", null, values);
                            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!progress.isShowing()) progress.show();
                                    progress.setMessage(res.getString(R.string.thingspeak_saved_part1) + " " + index + " " + res.getString(R.string.thingspeak_saved_part2) + unitsList.size() +" "+ res.getString(R.string.thingspeak_saved_part3));
                                }
                            });
                        }
                        // Commits all inserts as one unit. endTransaction without this call would
                        // roll them all back.
                        dbWrite.setTransactionSuccessful();
                        dbWrite.endTransaction();
                        try {
                            dbWrite.close();
                        } catch (Exception e) {
                        }
                        unitsList.clear();
                        errorCode = 0;
                        if (commandsBufferList.size() == 0) {//do not update lastConnectionTime if there are commands
                            lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                        }
                    } catch (JSONException e) {
                        errorCode = 1;
                        e.printStackTrace();
                    }

                } else {
                    errorCode = 1;
                }

            }
            responseInActive = false;
            // wait is cleared here in the background, before onPostExecute dismisses the dialog on
            // the UI thread.
            wait = false;
            return null;
        }

        /**
         * Runs on the UI thread. It shows icon 6 and schedules clearServerOK after 400 ms on
         * success, shows icon 1 on error and calls the chart callback in both cases.
         */
        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
            if (progress != null) progress.dismiss();
            if (errorCode == 0) {
                setStatusIconImage(6);
                new Handler().postDelayed(clearServerOK, 400);
            } else setStatusIconImage(1);

            if (callback!=null)
                callback.onFinish();
        }

        /**
         * A cancelled download still dismisses the dialog and calls onFinish, so the chart waiting
         * on it is released.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            setStatusIconImage(0);
            if (progress != null) progress.dismiss();
            if (callback!=null)
                callback.onFinish();

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fetches and filters feed entries the same way as HttpRequestAsyncTaskGetData, but without a
     * dialog or database writes. The outcome only sets the status icon and, when the buffer is
     * empty, lastConnectionTime.
     */
    class HttpRequestAsyncTaskGetDataAfterDate extends AsyncTask<Void, Void, Void> {
        private String getDataURL;
        private String requestReply;
        private int errorCode = 1, fieldID;
        boolean avgBoolean = false;
        long index = 0;
        final int handlerState = 0;
        private int pososto;
        final ArrayList<ClassStatUnit> unitsList = new ArrayList<ClassStatUnit>();

        public HttpRequestAsyncTaskGetDataAfterDate(String getDataURL,  int fieldID) {
            this.getDataURL = getDataURL;
            this.fieldID = fieldID;
            responseInActive = true;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            lastErrorMessage = "";
            requestReply = sendRequest(getDataURL);
            if (requestReply != null) {
                if (PublicVoids.isJSONValid(requestReply)) {
                    try {
                        JSONObject obj = new JSONObject(requestReply);
                        JSONArray jArray = obj.getJSONArray("feeds");
                        // Uses the same integer division as the chart download, so fewer than 10
                        // entries give a division of 0 and a single step at i=0.
                        int division = Math.round(jArray.length() / 10);
                        pososto = -10;
                        int nextDiv = division;
                        long previousValueDate = 0;
                        for (int i = 0; i < jArray.length(); i++) {
                            if (i == nextDiv) {
                                pososto += 10;
                                //calculate in percentage
                                nextDiv += division;
                            }
                            JSONObject json_data = jArray.getJSONObject(i);
                            long date = getUTCtoLocalDate(json_data.getString("created_at"));
                            if (date > 0) {
                                double value;
                                try {
                                    value = Float.parseFloat(json_data.getString("field" + fieldID));
                                } catch (NumberFormatException nfe) {
                                    continue;
                                }
                                try {
                                    ClassStatUnit u = new ClassStatUnit(0, value, date);
                                    // Keeps only entries later than the previous parsed date, the
                                    // same rule as in HttpRequestAsyncTaskGetData.
                                    if (date > previousValueDate)// keep only values with a later date
                                        unitsList.add(u);
                                    previousValueDate = date;
                                } catch (NumberFormatException e) {

                                }
                            }
                        }
                        new ContentValues();
                        for (index = 0; index < unitsList.size(); index++) {
                                ClassStatUnit u = unitsList.get((int) index);
                        }
                        unitsList.clear();
                        errorCode = 0;
                        if (commandsBufferList.size() == 0) {//do not update lastConnectionTime if there are commands
                            lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                        }
                    } catch (JSONException e) {
                        errorCode = 1;
                        e.printStackTrace();
                    }

                } else {
                    errorCode = 1;
                }

            }
            responseInActive = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
            if (errorCode == 0) {
                setStatusIconImage(6);
                new Handler().postDelayed(clearServerOK, 400);
            } else setStatusIconImage(1);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            setStatusIconImage(0);
            responseInActive = false;
            // Dismisses the shared chart dialog on cancel, even though this task never shows it.
            if (progress != null) progress.dismiss();
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }

}
