/*
 * Stand-in for the HTTP/socket board (an Arduino or ESP board on the LAN), the host that
 * ClassServerVirtuino polls (server type 0). A board on 127.0.0.1 with a V[0..255] table, each entry
 * a number or a text, all starting at 0. One port serves the four framings of the server's protocol
 * setting, as the app sends and parses them:
 *   0: HTTP GET of "/&KEY=1234&V5=?&V7=12.5", reply line "&V5=23.5&V7=12.5" (a text as "&T5=text");
 *      the connection test "&KEY=1234&CNT=?" gets "&CNT=" and the firmware version.
 *   1: HTTP GET of "/1234!V05=?$!V07=12.5$", reply line "!V05=23.5$!V07=12.5$" (a text as "!T05=text$");
 *      the connection test "1234!C00=1$" gets "!C00=" and the firmware version and "$".
 *   2: raw TCP socket with JSON {"key":"1234","V5_":{"value":"?"}}, read until the braces close; the
 *      reply is {"V5_":{"value":"23.5"}}, and the socket is closed, since the app reads until the
 *      peer closes. The connection test {"key":"1234","status":"0"} gets {"status":"2","message":...}.
 *   3: raw TCP socket with "1234!V05=?$!V07=12.5$", read until a "$" ends what came; the reply is
 *      as for 1, and the socket is closed.
 * A value of "?" (or nothing) asks for the entry; any other value is written: a number, or else a
 * URL-decoded text. Texts go back URL-encoded, as the app decodes them. A request with another key
 * gets no values: an empty reply, or {"status":"-1",...} on the JSON socket. A JSON request that is
 * not one whole object gets no reply at all.
 * Start it from a shell with the port (0 picks a free port, default 8000) and the key (default 1234).
 * A test uses start(port, key), the set/get methods and stop().
 */
package com.lorvovik.virtuino_hmi.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BoardStandIn {
    public static final int memorySize = 256;
    public static final String firmware = "1.0";
    ServerSocket serverSocket;
    String key;
    double[] values = new double[memorySize];
    String[] texts = new String[memorySize];      // null while the entry holds a number

    public static void main(String[] args) throws Exception {
        int port = 8000;
        if (args.length > 0) port = Integer.parseInt(args[0]);
        String key = "1234";
        if (args.length > 1) key = args[1];
        BoardStandIn standIn = start(port, key);
        System.out.println("Board stand-in on 127.0.0.1:" + standIn.getPort() + ", key " + key + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    public static BoardStandIn start(int port, String key) throws IOException {
        final BoardStandIn standIn = new BoardStandIn();
        standIn.key = key;
        standIn.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!standIn.serverSocket.isClosed()) {
                    try {
                        final Socket socket = standIn.serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                standIn.answer(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return standIn;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized double getValue(int index) {
        return values[index];
    }

    public synchronized void setValue(int index, double value) {
        values[index] = value;
        texts[index] = null;
    }

    public synchronized String getText(int index) {
        return texts[index];
    }

    public synchronized void setText(int index, String text) {
        texts[index] = text;
    }

    /** Reads one request, answers it and closes the socket. */
    void answer(Socket socket) {
        try {
            socket.setSoTimeout(3000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            String request = "";
            while (!isComplete(request)) {
                int size;
                try {
                    size = in.read(buffer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                if (size == -1) break;
                received.write(buffer, 0, size);
                request = received.toString("ISO-8859-1");
            }

            String reply;
            if (request.startsWith("GET ")) {
                String target = request.substring(4, request.indexOf(' ', 4));
                if (target.startsWith("/")) target = target.substring(1);
                String body;
                if (target.indexOf('!') >= 0) body = answerExclamation(target);
                else body = answerKeyValue(target);
                reply = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body;
            } else if (request.startsWith("{")) {
                reply = answerJson(request);
            } else {
                reply = answerExclamation(request);
            }
            OutputStream out = socket.getOutputStream();
            out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (Exception e) {
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** An HTTP request ends with its blank line, a JSON one when its braces close, a "!" one with "$". */
    static boolean isComplete(String request) {
        if (request.length() == 0) return false;
        if (request.startsWith("GET ")) return request.contains("\r\n\r\n");
        if (request.startsWith("{")) {
            int depth = 0;
            boolean inString = false;
            for (int i = 0; i < request.length(); i++) {
                char c = request.charAt(i);
                if (c == '"') inString = !inString;
                else if (!inString && c == '{') depth++;
                else if (!inString && c == '}') {
                    depth--;
                    if (depth == 0) return true;
                }
            }
            return false;
        }
        return request.endsWith("$");
    }

    /** Framing 0: "&KEY=1234&V5=?&V7=12.5&CNT=?" gives "&V5=23.5&V7=12.5&CNT=1.0". */
    synchronized String answerKeyValue(String target) {
        String[] items = target.split("&");
        String requestKey = "";
        for (int i = 0; i < items.length; i++) {
            if (items[i].startsWith("KEY=")) requestKey = items[i].substring(4);
        }
        if (!requestKey.equals(key)) return "";
        String reply = "";
        for (int i = 0; i < items.length; i++) {
            int equal = items[i].indexOf('=');
            if (equal < 0) continue;
            String name = items[i].substring(0, equal);
            String value = items[i].substring(equal + 1);
            if (name.equals("CNT")) reply += "&CNT=" + firmware;
            else if (name.startsWith("V")) {
                int index = getIndex(name.substring(1));
                if (index < 0) continue;
                if (!(value.equals("?") || value.length() == 0)) write(index, value);
                if (texts[index] != null) reply += "&T" + index + "=" + URLEncoder.encode(texts[index], StandardCharsets.UTF_8);
                else reply += "&V" + index + "=" + valueToString(values[index]);
            }
        }
        return reply;
    }

    /** Framings 1 and 3: "1234!V05=?$!V07=12.5$!C00=1$" gives "!V05=23.5$!V07=12.5$!C00=1.0$". */
    synchronized String answerExclamation(String request) {
        String[] items = request.split("!");
        if (!items[0].equals(key)) return "";
        String reply = "";
        for (int i = 1; i < items.length; i++) {
            String item = items[i];
            if (item.endsWith("$")) item = item.substring(0, item.length() - 1);
            int equal = item.indexOf('=');
            if (equal < 1) continue;
            String name = item.substring(0, equal);
            String value = item.substring(equal + 1);
            if (name.startsWith("C")) reply += "!" + name + "=" + firmware + "$";
            else if (name.startsWith("V")) {
                int index = getIndex(name.substring(1));
                if (index < 0) continue;
                if (!(value.equals("?") || value.length() == 0)) write(index, value);
                String indexText = name.substring(1);
                if (texts[index] != null) reply += "!T" + indexText + "=" + URLEncoder.encode(texts[index], StandardCharsets.UTF_8) + "$";
                else reply += "!V" + indexText + "=" + valueToString(values[index]) + "$";
            }
        }
        return reply;
    }

    /** Framing 2: {"key":"1234","V5_":{"value":"?"},"V7_":{"value":"12.5"}} gives {"V5_":{"value":"23.5"},"V7_":{"value":"12.5"}}. */
    synchronized String answerJson(String request) {
        JsonObject root = JsonParser.parseString(request).getAsJsonObject();
        JsonObject reply = new JsonObject();
        String requestKey = root.has("key") ? root.get("key").getAsString() : "";
        if (!requestKey.equals(key)) {
            reply.addProperty("status", "-1");
            reply.addProperty("message", "Wrong key");
            return reply.toString();
        }
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            String name = entry.getKey();
            if (name.equals("status")) {
                reply.addProperty("status", "2");
                reply.addProperty("message", "Firmware " + firmware);
            } else if (name.startsWith("V") && name.endsWith("_") && entry.getValue().isJsonObject()) {
                int index = getIndex(name.substring(1, name.length() - 1));
                if (index < 0) continue;
                JsonObject vObject = entry.getValue().getAsJsonObject();
                String value = vObject.has("value") ? vObject.get("value").getAsString() : "?";
                if (!value.equals("?")) write(index, value);
                JsonObject answer = new JsonObject();
                if (texts[index] != null) answer.addProperty("value", URLEncoder.encode(texts[index], StandardCharsets.UTF_8));
                else answer.addProperty("value", valueToString(values[index]));
                reply.add(name, answer);
            }
        }
        return reply.toString();
    }

    /** A number is kept as a number; anything else as the URL-decoded text. */
    void write(int index, String value) {
        try {
            values[index] = Double.parseDouble(value);
            texts[index] = null;
        } catch (NumberFormatException e) {
            texts[index] = URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
    }

    static int getIndex(String text) {
        try {
            int index = Integer.parseInt(text);
            if (index >= 0 && index < memorySize) return index;
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    static String valueToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return "" + (long) value;
        return "" + value;
    }
}
