/*
 * Stand-in for the Twitter REST API (v1.1), the host that ClassTwiter reaches through twitter4j 4.0.7.
 * A plain HTTP server on 127.0.0.1 with one signed-in account and a list of users, each with a
 * numeric ID. No sign-in is rebuilt: the OAuth header twitter4j sends is taken as it is and checked
 * for nothing. It answers the routes that the app's twitter4j calls make, in the JSON twitter4j
 * parses:
 *   GET  /account/settings.json               the account's settings (getAccountSettings)
 *   GET  /account/verify_credentials.json     the account as a user (getScreenName)
 *   GET  /users/show.json?screen_name=        a user by screen name (sendDirectMessage(screenName, text)
 *                                             looks the recipient up first); 404, code 50, if unknown
 *   POST /direct_messages/events/new.json     a message_create event (JSON body); the message is kept
 *                                             and sent back as the event; 404, code 50, if the
 *                                             recipient ID is unknown
 * twitter4j takes its base URL from its configuration: point it here with the system property
 * twitter4j.restBaseURL=http://127.0.0.1:PORT/ (or restBaseURL=... in a twitter4j.properties on the
 * class path), set before the first TwitterFactory use.
 * Start it from a shell with: port (0 picks a free port, default 8082), the account's screen name
 * (default virtuino_panel), then the screen names of the users who can receive messages.
 * A test uses start(port, accountName), addUser, getDirectMessages and stop().
 */
package com.lorvovik.virtuino_hmi.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class TwitterStandIn {
    HttpServer server;
    int port;
    User account;
    long lastUserID = 1000;
    long lastMessageID = 5000;
    final ArrayList<User> users = new ArrayList<>();
    final ArrayList<DirectMessage> messages = new ArrayList<>();

    static class User {
        long id;
        String screenName;
    }

    public static class DirectMessage {
        public long id;
        public long createdAt;
        public String senderScreenName;
        public String recipientScreenName;
        public long recipientID;
        public String text;
    }

    public static void main(String[] args) throws Exception {
        int port = 8082;
        if (args.length > 0) port = Integer.parseInt(args[0]);
        String accountName = "virtuino_panel";
        if (args.length > 1) accountName = args[1];
        TwitterStandIn standIn = start(port, accountName);
        for (int i = 2; i < args.length; i++) standIn.addUser(args[i]);
        System.out.println("Twitter stand-in on http://127.0.0.1:" + standIn.getPort() + "/ account @" + accountName + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    public static TwitterStandIn start(int port, String accountName) throws IOException {
        final TwitterStandIn standIn = new TwitterStandIn();
        standIn.account = standIn.addUserRow(accountName);
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        standIn.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = readBody(exchange.getRequestBody());
                String[] reply;
                synchronized (standIn) {
                    reply = standIn.answer(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(), body);
                }
                byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        standIn.server.start();
        standIn.port = standIn.server.getAddress().getPort();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return port;
    }

    public synchronized String getAccountName() {
        return account.screenName;
    }

    /** A user who can receive direct messages. Returns the user's ID. */
    public synchronized long addUser(String screenName) {
        User user = getUser(screenName);
        if (user == null) user = addUserRow(screenName);
        return user.id;
    }

    /** The direct messages received so far, oldest first. */
    public synchronized ArrayList<DirectMessage> getDirectMessages() {
        return new ArrayList<>(messages);
    }

    User addUserRow(String screenName) {
        lastUserID++;
        User user = new User();
        user.id = lastUserID;
        user.screenName = screenName;
        users.add(user);
        return user;
    }

    User getUser(String screenName) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).screenName.equalsIgnoreCase(screenName)) return users.get(i);
        }
        return null;
    }

    User getUser(long id) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id == id) return users.get(i);
        }
        return null;
    }

    /** Returns the HTTP code and the JSON reply. */
    String[] answer(String method, String path, String rawQuery, String body) {
        if (method.equals("GET") && path.equals("/account/settings.json")) {
            return new String[]{"200", getSettingsJson().toString()};
        }
        if (method.equals("GET") && path.equals("/account/verify_credentials.json")) {
            return new String[]{"200", getUserJson(account).toString()};
        }
        if (method.equals("GET") && path.equals("/users/show.json")) {
            User user = getUser(getQueryValue(rawQuery, "screen_name"));
            if (user == null) return getError(404, 50, "User not found.");
            return new String[]{"200", getUserJson(user).toString()};
        }
        if (method.equals("POST") && path.equals("/direct_messages/events/new.json")) {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("event");
            JsonObject messageCreate = event.getAsJsonObject("message_create");
            long recipientID = messageCreate.getAsJsonObject("target").get("recipient_id").getAsLong();
            User recipient = getUser(recipientID);
            if (recipient == null) return getError(404, 50, "User not found.");
            lastMessageID++;
            DirectMessage message = new DirectMessage();
            message.id = lastMessageID;
            message.createdAt = System.currentTimeMillis();
            message.senderScreenName = account.screenName;
            message.recipientScreenName = recipient.screenName;
            message.recipientID = recipient.id;
            message.text = messageCreate.getAsJsonObject("message_data").get("text").getAsString();
            messages.add(message);
            JsonObject reply = new JsonObject();
            reply.add("event", getMessageJson(message));
            return new String[]{"200", reply.toString()};
        }
        return getError(404, 34, "Sorry, that page does not exist.");
    }

    JsonObject getSettingsJson() {
        JsonObject json = new JsonObject();
        json.addProperty("screen_name", account.screenName);
        json.addProperty("language", "en");
        json.addProperty("geo_enabled", false);
        json.addProperty("always_use_https", true);
        json.addProperty("discoverable_by_email", false);
        json.addProperty("allow_dms_from", "all");
        JsonObject sleepTime = new JsonObject();
        sleepTime.addProperty("enabled", false);
        sleepTime.addProperty("start_time", "");
        sleepTime.addProperty("end_time", "");
        json.add("sleep_time", sleepTime);
        return json;
    }

    JsonObject getUserJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("id_str", "" + user.id);
        json.addProperty("name", user.screenName);
        json.addProperty("screen_name", user.screenName);
        json.addProperty("protected", false);
        return json;
    }

    JsonObject getMessageJson(DirectMessage message) {
        JsonObject target = new JsonObject();
        target.addProperty("recipient_id", "" + message.recipientID);
        JsonObject messageData = new JsonObject();
        messageData.addProperty("text", message.text);
        JsonObject messageCreate = new JsonObject();
        messageCreate.add("target", target);
        messageCreate.addProperty("sender_id", "" + account.id);
        messageCreate.add("message_data", messageData);
        JsonObject json = new JsonObject();
        json.addProperty("type", "message_create");
        json.addProperty("id", "" + message.id);
        json.addProperty("created_timestamp", "" + message.createdAt);
        json.add("message_create", messageCreate);
        return json;
    }

    String[] getError(int code, int errorCode, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("code", errorCode);
        error.addProperty("message", text);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.add("errors", errors);
        return new String[]{"" + code, json.toString()};
    }

    static String getQueryValue(String rawQuery, String name) {
        if (rawQuery == null) return "";
        String[] pairs = rawQuery.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int pos = pairs[i].indexOf('=');
            if (pos < 0) continue;
            if (pairs[i].substring(0, pos).equals(name)) return URLDecoder.decode(pairs[i].substring(pos + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    static String readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
