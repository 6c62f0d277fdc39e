/*
 * Drives one remote device server by sending queued commands and periodic refresh requests, then
 * writing the replies into a 256-slot virtual memory. On each serverTick, the commands waiting in
 * commandsBufferList are copied into lastSendCommandList and encoded for the configured
 * serverType. The request then goes out as an HTTP GET on an AsyncTask or as a raw TCP exchange on
 * its own thread. Replies are handled on wifiCommandHandler's thread, which parses values into
 * memory and removes the acknowledged commands from the buffer. The requestIsActive flag keeps at
 * most one request in flight, and errorResponses drives switching to the other address and, at
 * four errors, dropping all queued commands.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServerVirtuino extends ClassServer {
    /**
     * Sizes the memory array and bounds every index accepted from a reply, so only slots 0 to 255
     * can be written; the JSON parser also loops over exactly this many keys.
     */
    public static int virtualMemorySize = 256;
    public static String responseStatus="STATUS";
    String defaultIP;
    int defaultPort;
    /**
     * Address mode: 0 means no alternative address is configured, 1 means the primary address is
     * in use with an alternative available, and 2 means the alternative address is in use.
     */
    int ipMode = 0;

    /**
     * Set at construction and on every successful reply; serverTick reports the seconds elapsed
     * since then on the disconnect pin.
     */
    long lastSuccesfullCommunicationTime = 0;
    long lastRefreshTime = 0;
    /**
     * Holds the commands carried by the request in flight. The encoders read this list, and after
     * a successful reply the matching entries are removed from commandsBufferList.
     */
    ArrayList<ClassCommandMini> lastSendCommandList = new ArrayList<ClassCommandMini>();
    /**
     * True from just before a request is sent until its reply has been handled: for sockets it is
     * cleared inside the posted runnable, for HTTP 200 ms after the task finishes. While it is
     * true, serverTick neither sends nor refreshes.
     */
    private boolean requestIsActive = false;

    public ClassServerVirtuino() {
    }

    /**
     * The disconnect counter starts from construction time, so it reads 0 seconds at first, and
     * every memory slot is filled with a zeroed unit so that parsers never meet a null entry.
     */
    public ClassServerVirtuino(int ID) {
        super(ID);

        lastSuccesfullCommunicationTime = System.currentTimeMillis();

        serverIconsSetID = 1;
        virtualMemory_stateUnit = new ClassValueUnit[virtualMemorySize];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++) {
            virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
        }
    }

    /**
     * The order of steps matters. The disconnect-seconds value is updated before the
     * requestIsActive check, so it keeps counting while a request is pending; for example, a last
     * success 12.7 s ago writes 12.
     */
    public void serverTick() {

        if (wait) return;

        if (serverCheckDisconnectPin >= 0) {

            long secs = (System.currentTimeMillis() - lastSuccesfullCommunicationTime) / 1000;
            set_M_value(serverCheckDisconnectPin, secs, 0L);

        }
        if(requestIsActive) return;
        long currentTime = System.currentTimeMillis();

        if (commandsBufferList.size() > 0) {
            // The snapshot fixes which commands this request carries; commands added to the buffer
            // while the request is pending stay queued and go out on a later tick.
            lastSendCommandList = new ArrayList<ClassCommandMini>(commandsBufferList);
            // This string is used only for serverType 0 and 1; type 3 and every other type replace
            // it with their own encoding below.
            String func_argument = getCommandListAsString(virtuinoServerExtra.serverType);

            // serverType below 2 uses HTTP; type 3 uses a socket with the "!V..=..$" format; any
            // other value (2 or 4 and up) uses a socket with the JSON format.
            if (virtuinoServerExtra.serverType < 2)
                new HttpRequestAsyncTaskCommand(func_argument).execute();
            else if (virtuinoServerExtra.serverType == 3) {
                func_argument = getCommandListAsStringCM();
                // The flag is set before the thread starts, so the next tick cannot send a second
                // request. It is cleared only after the reply is handled on the handler's thread.
                requestIsActive = true;
                setStatusIcon(2);
                socketCommand(defaultIP, defaultPort, (int) connectionTimeOut, func_argument, new CallbackInterface() {
                    public void onFinishResponse(final String result) {
                        wifiCommandHandler.post(new Runnable() {
                            public void run() {
                                checkSocketResponseCM(result);
                                requestIsActive = false;
                            }
                        });
                    }
                });
            } else {

                // Same socket flow as type 3, but the request body is JSON and the reply goes to
                // the JSON parser.
                func_argument = getCommandListAsJsonString();
                requestIsActive = true;
                setStatusIcon(2);
                socketCommand(defaultIP, defaultPort, (int) connectionTimeOut, func_argument, new CallbackInterface() {
                    public void onFinishResponse(final String result) {
                        wifiCommandHandler.post(new Runnable() {
                            public void run() {
                                checkSocketResponse(result);
                                requestIsActive = false;
                            }
                        });
                    }
                });
            }

        } else if (currentTime - lastRefreshTime > refreshTime) {
            // A refresh happens only when nothing is buffered and more than refreshTime ms have
            // passed. Resetting lastRefreshTime makes the next refresh wait a full period, and the
            // commands queued here are sent on a later tick.
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            lastRefreshTime = currentTime;
        }
    }

    /**
     * Type 1 builds the key followed by one "!Vnn=value$" entry per command. Any other type builds
     * separator+"KEY"+prefix+key, then separator+"V"+index+prefix+value for each command. Read
     * commands (commandType 1) send char_command_question in place of a value, and text is
     * URL-encoded so that separators inside it cannot split the entry.
     */
    private String getCommandListAsString(int serverType) {
        String commandStr = "";
        if (serverType == 1) {
            if (virtuinoServerExtra.key.length() > 0)
                commandStr = commandStr + virtuinoServerExtra.key;
            for (int i = 0; i < lastSendCommandList.size(); i++) {
                ClassCommandMini command = lastSendCommandList.get(i);
                // Indices below 10 get a leading zero, so index 5 becomes "V05" and index 12 stays
                // "V12"; indices of 100 and above produce three digits.
                commandStr = commandStr + "!V" + (command.memoryIndex < 10 ? "0" + command.memoryIndex : "" + command.memoryIndex) + "=";
                if (command.commandType == 1)
                    commandStr = commandStr + virtuinoServerExtra.char_command_question;
                else if (command.commandText != null)
                    commandStr = commandStr + URLEncoder.encode(command.commandText);
                else commandStr = commandStr + ActivityMain.doubleToString(command.commandValue);
                commandStr = commandStr + "$";
            }

        } else {
            if (virtuinoServerExtra.key.length() > 0)
                commandStr += virtuinoServerExtra.char_command_separator + "KEY" + virtuinoServerExtra.char_value_prefix + virtuinoServerExtra.key;
            for (int i = 0; i < lastSendCommandList.size(); i++) {
                ClassCommandMini command = lastSendCommandList.get(i);
                // Unlike type 1, this branch does not pad the index, so index 5 becomes "V5".
                commandStr += virtuinoServerExtra.char_command_separator + "V" + command.memoryIndex + virtuinoServerExtra.char_value_prefix;
                if (command.commandType == 1) commandStr += virtuinoServerExtra.char_command_question;
                else if(command.commandText != null) commandStr +=  URLEncoder.encode(command.commandText);
                else commandStr += ActivityMain.doubleToString(command.commandValue);
            }

        }
        return commandStr;
    }

    /**
     * Produces the same layout as the type-1 branch of getCommandListAsString and is used for
     * serverType 3. For example, key "k" plus a read of index 3 gives "k!V03=" followed by the
     * question character and "$".
     */
    private String getCommandListAsStringCM() {
        String commandStr = "";
        if (virtuinoServerExtra.key.length() > 0) commandStr = commandStr + virtuinoServerExtra.key;
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);
            commandStr = commandStr + "!V" + (command.memoryIndex < 10 ? "0" + command.memoryIndex : "" + command.memoryIndex) + "=";
            if (command.commandType == 1)
                commandStr = commandStr + virtuinoServerExtra.char_command_question;
            else if(command.commandText!=null) commandStr = commandStr + URLEncoder.encode(command.commandText);
            else commandStr = commandStr + ActivityMain.doubleToString(command.commandValue);
            commandStr = commandStr + "$";
        }
        return commandStr;
    }

    /**
     * Builds {"key":"K","V5_":{"value":"..."}} with one member per command. Every value is sent as
     * a JSON string, and a read sends a literal "?" whatever char_command_question holds.
     */
    private String getCommandListAsJsonString(){
        String commandStr ="{\"key\":\""+virtuinoServerExtra.key+"\"";
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);
            commandStr = commandStr + ",\"V" + command.memoryIndex +"_\":{\"value\":\"";
            if (command.commandType == 1) commandStr = commandStr +"?\"}";
            else if(command.commandText != null) commandStr = commandStr + URLEncoder.encode(command.commandText)+"\"}";
            else commandStr = commandStr + ActivityMain.doubleToString(command.commandValue)+"\"}";
        }
        commandStr = commandStr + "}";
        return commandStr;
    }

    /**
     * Runs one HTTP command request. The constructor marks the request active and sets the icon on
     * the calling thread. doInBackground sends the GET and passes the reply to wifiCommandHandler,
     * and onPostExecute clears the active flag after a delay.
     */
    private class HttpRequestAsyncTaskCommand extends AsyncTask<Void, Void, Void> {
        private String parameter;
        private String requestReply;

        public HttpRequestAsyncTaskCommand(String parameter) {
            requestIsActive = true;
            this.parameter = parameter;
            setStatusIcon(2);

        }

        protected Void doInBackground(Void... urls) {
            try {

                // Cleared on each attempt, so after a success it no longer shows an earlier
                // failure.
                lastErrorMessage="";
                requestReply = sendRequest(defaultIP, "" + defaultPort, parameter);
                // A null reply, which sendRequest returns on any caught failure, becomes "ERROR"
                // so that the handler counts it as an error.
                if (requestReply == null) requestReply = "ERROR";
            } catch (Exception e) {
                requestReply = "ERROR";
                lastErrorMessage = e.getMessage();
            }
            // Posts the reply as message 0 with arg1 set to its length; the parsing and buffer
            // updates then happen on the handler's thread, not on the background thread.
            wifiCommandHandler.obtainMessage(0, requestReply.length(), -1, requestReply).sendToTarget();
            return null;
        }

        protected void onPostExecute(Void unused) {

            // The flag is cleared 200 ms after the task ends, so the next request on the following
            // tick is spaced from this one.
            new Handler().postDelayed(
                    finishResponse, 200);
        }

        protected void onPreExecute() {
            requestIsActive = true;
        }
    }

    /**
     * Clears the active flag so the next serverTick can send again.
     */
    public Runnable finishResponse = new Runnable() {
        public void run() {
            requestIsActive = false;
        }
    };

    @SuppressLint("HandlerLeak")
    Handler wifiCommandHandler = new Handler() {
        public void handleMessage(Message msg) { // handle data here

            if (msg.what == 0) {   //read result message
                String response = (String) msg.obj;
                if (response.startsWith("ERROR")) {
                    errorResponses++;
                    if (errorResponses % 2 == 0)
                        changeCurrentIP(); //change the current server IP every 2 errors
                    setStatusIcon(1);
                } else {
                    setResponseToMemory(response);
                    clearLastSendCommandsFromBuffer();
                    setStatusIcon(6);
                    errorResponses = 0;
                    lastSuccesfullCommunicationTime = System.currentTimeMillis();
                    new Handler().postDelayed(clearServerOK, 400);

                }
            }
            // Runs for every message. At four errors both lists are emptied, so the pending
            // commands are lost and the next tick falls through to the refresh path.
            if (errorResponses >= 4) {

                commandsBufferList.clear();
                lastSendCommandList.clear();

                if (ActivityMain.showErrorsLog()) {
                    errorStatus = 3;
                    long currentime = System.currentTimeMillis();
                    // Appends a timestamped communication-error line to errorsBuffer only when
                    // ActivityMain.showErrorsLog() allows it; otherwise errorStatus is set back to
                    // 0.
                    String errorLine = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) + "\nTime:" + ActivityMain.TheDateFormat.format(currentime) + " " + ActivityMain.timeWithSecsFormat.format(currentime);
                    errorsBuffer += errorLine + "\n";
                } else errorStatus = 0;

                setStatusIcon(1);
                errorResponses = 0;

            }
        }
    };

    /**
     * Recomputes the address mode after a settings edit. If an alternative is configured and
     * already in use (mode 2), its edited address and port are loaded and it stays active;
     * otherwise the mode becomes 1, or 0 when no alternative exists, and the primary ipAddress and
     * portNumber are used.
     */
    public void settingsChanged() {
        super.settingsChanged();

        if (virtuinoServerExtra.alternativeIP.length() > 0) {
            if (ipMode == 2) {
                defaultIP = virtuinoServerExtra.alternativeIP;
                defaultPort = virtuinoServerExtra.alternativePort;
            } else ipMode = 1;
        } else ipMode = 0;

        if (ipMode != 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
        }
    }

    /**
     * Toggles between modes 1 and 2, swapping the primary and alternative address and port; mode 0
     * has nothing to switch to and returns unchanged.
     */
    void changeCurrentIP() {
        if (ipMode == 0) return;
        if (ipMode == 1) {
            defaultIP = virtuinoServerExtra.alternativeIP;
            defaultPort = virtuinoServerExtra.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {

            defaultIP = ipAddress;
            defaultPort = portNumber;
            ipMode = 1;

        }

    }

    /**
     * Finds the first buffered command for the same memoryID and memoryIndex whose type matches
     * the sent one. A read is always removed. A write is removed only when its value equals the
     * sent value, so a newer write with a different value stays queued for the next request. The
     * search stops at that first match either way.
     */
    private void clearCommandFromBuffer(ClassCommandMini c){
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini cBuffer = commandsBufferList.get(i);

            boolean sameMemory = (c.memoryID == cBuffer.memoryID) & (c.memoryIndex == cBuffer.memoryIndex);
            if (sameMemory) {

                if (c.commandType == 1) {
                    if (cBuffer.commandType == 1) {
                        commandsBufferList.remove(i);
                        break;
                    }
                } else if (c.commandType == 0) {
                    if (cBuffer.commandType == 0) {
                        if (c.commandValue == cBuffer.commandValue)
                            commandsBufferList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called after a successful reply; the sent list is emptied afterwards so a later reply cannot
     * remove the same entries again.
     */
    public void clearLastSendCommandsFromBuffer() {

        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini c = lastSendCommandList.get(i);
            clearCommandFromBuffer(c);
        }
        lastSendCommandList.clear();
    }


    /**
     * Returns true when the sent list holds a non-read command for memoryID 1001 at the given
     * index.
     */
    public boolean isReturnerCommandInLastSendBufferAsCommand(int theMemory) {

        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini c = lastSendCommandList.get(i);

            if ((c.memoryID == 1001)
                    & (c.memoryIndex == theMemory)) {

                if (c.commandType != 1) return true;
            }
        }
        return false;
    }

    /**
     * The parsers use this to skip a slot while a write to it is still queued, so a reply carrying
     * the old device value does not overwrite the value the user just set.
     */
    public boolean isReturnerCommandInBufferAsCommand(int theMemory) {

        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini c = commandsBufferList.get(i);

            if ((c.memoryID == 1001)
                    & (c.memoryIndex == theMemory)) {

                if (c.commandType != 1) return true;
            }
        }
        return false;
    }


    /**
     * Drops queued and in-flight commands. A reply that arrives afterwards is still parsed, but it
     * removes nothing because the sent list is empty.
     */
    public void disconnect(int exception_tab_ID) {
        commandsBufferList.clear();
        lastSendCommandList.clear();
    }

    /*
       Name : sendRequest

       On calls this method sends a Request to a specific IP and PORT address.

   */
    String sendRequest(String ip, String port, String parameter) {
        String response = null;
        HttpClient httpclient = null;
        try {
            BasicHttpParams myParams = new BasicHttpParams();
            // The connect timeout follows the configured connectionTimeOut, while the read timeout
            // is fixed at 5000 ms.
            HttpConnectionParams.setConnectionTimeout(myParams, (int) connectionTimeOut);
            HttpConnectionParams.setSoTimeout(myParams, 5000);
            httpclient = new DefaultHttpClient(myParams);
            String ipAdress = ip;
            if (!ipAdress.startsWith("http")) ipAdress = "http://" + ip;

            ipAdress += ":" + port + "/" + parameter;
            URI serverUri = new URI(ipAdress);
            HttpGet method = new HttpGet();
            method.setURI(serverUri);
            HttpResponse webServerResponse = httpclient.execute(method);
            HttpEntity entity = webServerResponse.getEntity();

            InputStream inputStrem = entity.getContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStrem));
            // Only the first line of the response body is returned; any further lines are ignored.
            response = r.readLine();
            inputStrem.close();
        } catch (org.apache.http.client.ClientProtocolException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            // The connection manager is shut down whether the request succeeded or failed, because
            // a new client is built on every call.
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        // Returns null when one of the caught exceptions occurs; exceptions not caught here reach
        // the caller.
        return response;
    }

    /**
     * Splits the reply into segments that each begin with the separator, and reads each segment as
     * separator, a letter, an index, the value prefix and a value. Types 1 and 3 use "!" as the
     * separator and drop a trailing "$". Example with prefix "=": "!V05=12.5$!T02=ab$" sets slot 5
     * to 12.5 and slot 2 to the text "ab".
     */
    private void setResponseToMemory(String response) {
        Log.e("errorTag", "========= new response =" + response);

        String command_separator = virtuinoServerExtra.char_command_separator;
        int commandSeprLenght = command_separator.length();

        int indexSeprEnd = -1;
        if ((virtuinoServerExtra.serverType == 1)||(virtuinoServerExtra.serverType == 3)) {
            command_separator = "!";
            commandSeprLenght = 1;
        }


        do {
            // On the first pass the search starts at -1, which indexOf treats as 0; later passes
            // start at the previous segment's end.
            int indexSeprStart = response.indexOf(command_separator, indexSeprEnd);
            if (indexSeprStart >= 0) {
                indexSeprEnd = response.indexOf(command_separator, indexSeprStart + 1);
                String subText;
                if (indexSeprEnd > 0) subText = response.substring(indexSeprStart, indexSeprEnd);
                else subText = response.substring(indexSeprStart);

                if ((virtuinoServerExtra.serverType == 1)||(virtuinoServerExtra.serverType == 3))
                    if (subText.endsWith("$"))
                        subText = subText.substring(0, subText.length() - 1);

                // The prefix is searched for after the separator, and an index of 0 or below means
                // no usable prefix, so the segment is ignored.
                int indexPrefix = subText.indexOf(virtuinoServerExtra.char_value_prefix, commandSeprLenght);
                if (indexPrefix > 0) {

                    // Skips the separator and one type letter, so in "!V05=..." the index text is
                    // "05", which parses to 5.
                    String dd = subText.substring(commandSeprLenght + 1, indexPrefix);
                    //incoming  message  -----

                    int index_ = -1;
                    try {
                        index_ = Integer.parseInt(dd);
                    } catch (NumberFormatException e) {
                    }
                    // A non-numeric index stays at -1 and fails this range check, as does any
                    // index of 256 or more.
                    boolean index_ok = (index_ >= 0) & (index_ < virtualMemorySize);

                    if (index_ok) {

                        // Inside do-while, continue jumps to the loop condition, so parsing moves
                        // on to the next segment rather than stopping.
                        if (isReturnerCommandInBufferAsCommand(index_)) continue;
                        // A segment that ends at the prefix carries no value, so the slot keeps
                        // its previous contents.
                        if (indexPrefix >= subText.length() - 1) continue;
                        dd = subText.substring(indexPrefix + 1);
                        // The letter right after a one-character separator selects the kind: T
                        // stores text, V stores a number.
                        char c = subText.charAt(1);

                        if ((c == 'T') || (c == 't')) {
                            String textResult = dd;
                            try {
                                // Text is URL-decoded to reverse the encoding used when sending;
                                // if decoding raises UnsupportedEncodingException, the raw text is
                                // kept.
                                textResult = URLDecoder.decode(textResult, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            set_V_textValue(index_, textResult, 0L);
                        } else if ((c == 'V') || (c == 'v')) {
                            // "V"; //Virtual memory

                            double target = 0;
                            boolean targetIsvalueExceptionError = false;
                            try {
                                // A V value that does not parse as a double is stored as decoded
                                // text instead; for example, "on" becomes a text value in that
                                // slot.
                                target = Double.parseDouble(dd);
                            } catch (NumberFormatException e) {
                                targetIsvalueExceptionError = true;
                            }

                            if (targetIsvalueExceptionError) {   //numeric value exception
                                String textResult = dd;
                                try {
                                    textResult = URLDecoder.decode(textResult, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                }
                                set_V_textValue(index_, textResult, 0L);
                            } else set_V_value(index_, target, 0L);

                        }


                    }
                }


            }
        } while (indexSeprEnd != -1);

    }

    /**
     * Works like sendRequest, but is static so it can run without a server instance, and uses a
     * fixed 5000 ms connect timeout.
     */
    public static String sendTestRequest(String ip, String port, String parameter) {
        String response = null;
        HttpClient httpclient = null;
        try {
            BasicHttpParams myParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(myParams, 5000);
            HttpConnectionParams.setSoTimeout(myParams, 5000);
            httpclient = new DefaultHttpClient(myParams);
            String ipAdress = ip;
            if (!ipAdress.startsWith("http")) ipAdress = "http://" + ip;

            ipAdress += ":" + port + "/" + parameter;
            URI serverUri = new URI(ipAdress);
            HttpGet method = new HttpGet();
            method.setURI(serverUri);
            HttpResponse webServerResponse = httpclient.execute(method);
            HttpEntity entity = webServerResponse.getEntity();

            InputStream inputStrem = entity.getContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStrem));
            response = r.readLine();
            inputStrem.close();
        } catch (org.apache.http.client.ClientProtocolException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Runs the exchange on a new thread: connect with the given timeout, write the data, read
     * until the peer closes the stream, then call the callback. The callback runs on that worker
     * thread, which is why callers post the result to a Handler.
     */
    public static void socketCommand(final String ip, final int port, final int timeout, final String sendData, final ClassServer.CallbackInterface callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String result = null;
                Socket socket = new Socket();
                try {

                    socket.connect(new InetSocketAddress(ip, port), timeout);
                    // Each blocking read waits at most 4 s; a reply is complete only when the peer
                    // closes the connection or this timeout fires.
                    socket.setSoTimeout(4000);
                    try {
                        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                        for (int i = 0; i < sendData.length(); i++) {
                            // DataOutputStream.write(int) sends only the low eight bits of each
                            // char, one byte per character.
                            output.write(sendData.charAt(i));
                        }
                        output.flush();
                        //read response
                        final int BUFFER_SIZE = 2048;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
                        byte[] buffer = new byte[BUFFER_SIZE];

                        DataInputStream inStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                        int size;
                        try {
                            while ((size = inStream.read(buffer)) != -1) {
                                baos.write(buffer, 0, size);
                            }

                        } catch (IOException e) {
                            PublicVoids.getErrorMessage(e.getMessage());
                        }
                        result = baos.toString("UTF-8");


                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }

                        try {
                            output.close();
                        } catch (IOException e) {
                        }
                    } catch (java.net.UnknownHostException e) {
                        result = PublicVoids.getErrorMessage(e.getMessage());
                    } catch (IOException e) {
                        result = PublicVoids.getErrorMessage(e.getMessage());
                    } catch (Exception e) {
                        result = PublicVoids.getErrorMessage(e.getMessage());
                    }

                } catch (Exception e) {
                    result = PublicVoids.getErrorMessage(e.getMessage());
                }
                finally {
                    try {

                        socket.close();
                    } catch (IOException e) {
                    }
                }
                // The callback never receives null or empty text; a silent server yields "Error:
                // no response", which the socket parsers treat as a failure.
                if ((result == null) || (result.length() == 0)) result = "Error: no response";
                if (callBack != null) callBack.onFinishResponse(result);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }


    /**
     * Handles a JSON reply for socket types other than 3. Only keys "V0_" to "V255_" with a
     * "value" field are read. Invalid JSON is counted as an error.
     */
    private void checkSocketResponse(String response) {

        // Failures here increase errorResponses and switch address on every second one, as the
        // HTTP handler does.
        if (response.startsWith("Error")) {
            errorResponses++;
            if (errorResponses % 2 == 0) {
                changeCurrentIP(); //change the current server IP every 2 errors
            }
            setStatusIcon(1);
        } else {

            JSONObject rootObject;

            try {
                rootObject = new JSONObject(response);
                // Looks up each possible key from "V0_" to "V255_"; other members of the reply are
                // ignored.
                for (int i = 0; i < virtualMemorySize; i++) {
                    String objectName="V"+i+"_";
                    if (rootObject.has(objectName)) {
                        if (isReturnerCommandInBufferAsCommand(i)) continue;

                        JSONObject vObject;
                        try {
                            vObject = rootObject.getJSONObject(objectName);
                            if (vObject.has("value")) {
                                String dd = vObject.getString("value");
                                double target = 0;
                                boolean targetIsvalueExceptionError = false;
                                try {
                                    target = Double.parseDouble(dd);
                                } catch (NumberFormatException e) {
                                    targetIsvalueExceptionError = true;
                                }

                                if (targetIsvalueExceptionError) {   //numeric value exception
                                    String textResult = dd;
                                    try {
                                        textResult = URLDecoder.decode(textResult, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                    set_V_textValue(i, textResult, 0L);
                                } else set_V_value(i, target, 0L);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                // Success needs only a parseable root object, even one with no V keys; this path
                // sets icon 0, whereas the other reply paths set icon 6.
                setStatusIcon(0);
                lastSuccesfullCommunicationTime = System.currentTimeMillis();
                clearLastSendCommandsFromBuffer();
                errorResponses = 0;
            } catch (JSONException e0) {
                errorResponses++;
                setStatusIcon(1);
            }
        }
            if (errorResponses >= 4) {
                commandsBufferList.clear();
                lastSendCommandList.clear();
                if (ActivityMain.showErrorsLog()) {
                    errorStatus = 3;
                    long currentime = System.currentTimeMillis();
                    String errorLine = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) + "\nTime:" + ActivityMain.TheDateFormat.format(currentime) + " " + ActivityMain.timeWithSecsFormat.format(currentime);
                    errorsBuffer += errorLine + "\n";
                } else errorStatus = 0;
                setStatusIcon(1);
                errorResponses = 0;
            }
    }

    /**
     * Handles serverType 3 replies in the "!V..=..$" format through setResponseToMemory, with the
     * same error counting, address switching and four-error reset as the HTTP handler.
     */
    private void checkSocketResponseCM(String response) {

        Log.e("error", "=============================checkSocketResponse =" +response);
        if (response.startsWith("Error")) {
            errorResponses++;
            if (errorResponses % 2 == 0) {
                changeCurrentIP(); //change the current server IP every 2 errors
            }
            setStatusIcon(1);
        } else {
            setResponseToMemory(response);
            clearLastSendCommandsFromBuffer();
            setStatusIcon(6);
            errorResponses = 0;
            lastSuccesfullCommunicationTime = System.currentTimeMillis();
        }
        if (errorResponses >= 4) {
            commandsBufferList.clear();
            lastSendCommandList.clear();

            if (ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long currentime = System.currentTimeMillis();
                String errorLine = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) + "\nTime:" + ActivityMain.TheDateFormat.format(currentime) + " " + ActivityMain.timeWithSecsFormat.format(currentime);
                errorsBuffer += errorLine + "\n";
            } else errorStatus = 0;

            setStatusIcon(1);
            errorResponses = 0;

        }

    }

    /**
     * Runs sendTestRequest once in the background, independent of any server instance,
     * requestIsActive or the error counters. A null reply or any exception becomes "ERROR" before
     * the callback receives it.
     */
    public static class HttpRequestAsyncTaskTestConnection extends AsyncTask<Void, Void, Void> {
        private String parameter, ip, port;
        private String requestReply;
        CallbackInterface callBack;

        public HttpRequestAsyncTaskTestConnection(String ip, String port, String parameter, ClassServer.CallbackInterface callBack) {
            this.parameter = parameter;
            this.ip=ip;
            this.port=port;
            this.callBack=callBack;
        }
        protected Void doInBackground(Void... urls) {
            try {
                requestReply = sendTestRequest(ip, port, parameter);
                if (requestReply == null)
                    requestReply = "ERROR";
            }  catch (Exception e) {
                requestReply = "ERROR";
                Log.d("error", "------------------------------------- error reply  ");
            }
            Log.d("error", "---------requestReply=" + requestReply);
            return null;
        }

        protected void onPostExecute(Void unused) {
            // onPostExecute runs on the UI thread, so the callback is called there.
            if (callBack != null) callBack.onFinishResponse(requestReply);
        }
        protected void onPreExecute() {
        }
    }
}
