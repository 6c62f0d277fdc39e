/*
 * Stand-in for the ThingSpeak cloud, the host that ClassServerThingspeak (server type 4) talks to.
 * A plain HTTP server on 127.0.0.1 that keeps channels of 8 fields with their feeds (one entry per
 * update, numbered by the channel's entry counter) and TalkBack queues of commands. It answers the
 * routes the app calls, the way the app parses them (one line of JSON or a number):
 *   GET    /channels/{ch}/field/{n}/last.json?api_key=      the last entry that holds field n
 *   GET    /channels/{ch}/feeds/last.json?api_key=          the last entry with all its fields
 *   GET    /channels/{ch}/fields/{n}.json?api_key=&start=&end=&min=&max=&round=&results=&average=
 *                                                           the feed of field n (dates in UTC)
 *   POST   /update?key={writeKey}&field1=..&field8=..        a new entry; the reply is its number, 0 on a wrong key
 *   POST   /talkbacks/{id}/commands.json?apikey=&command_string=   a new command; the reply is the command
 *   DELETE /talkbacks/{id}/commands.json?apikey=            clears the queue; the reply is []
 * A read with a wrong read key (when the channel has one) gets -1, as does a field with no entries.
 * Start it from a shell with: port (0 picks a free port, default 8081), then optionally a channel
 * (channel ID, read key, write key) and a TalkBack (ID, API key). A test uses start(port),
 * addChannel, addTalkback, the set/get methods and stop(); setField with a date adds a back-dated
 * entry, as a history for the charts.
 */
package com.lorvovik.virtuino_hmi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

public class ThingspeakStandIn {
    public static final int fieldCount = 8;
    HttpServer server;
    int port;
    final ArrayList<Channel> channels = new ArrayList<>();
    final ArrayList<Talkback> talkbacks = new ArrayList<>();

    static class Entry {
        int entryID;
        long createdAt;
        String[] fields = new String[fieldCount];
    }

    static class Channel {
        String channelID;
        String readKey;
        String writeKey;
        int lastEntryID = 0;
        ArrayList<Entry> feeds = new ArrayList<>();
    }

    static class Command {
        int id;
        String commandString;
        int position;
        long createdAt;
    }

    static class Talkback {
        String talkbackID;
        String apiKey;
        int lastCommandID = 0;
        ArrayList<Command> commands = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        int port = 8081;
        if (args.length > 0) port = Integer.parseInt(args[0]);
        ThingspeakStandIn standIn = start(port);
        if (args.length > 3) standIn.addChannel(args[1], args[2], args[3]);
        if (args.length > 5) standIn.addTalkback(args[4], args[5]);
        System.out.println("ThingSpeak stand-in on http://127.0.0.1:" + standIn.getPort() + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    public static ThingspeakStandIn start(int port) throws IOException {
        final ThingspeakStandIn standIn = new ThingspeakStandIn();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        standIn.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reply;
                int code = 200;
                synchronized (standIn) {
                    reply = standIn.answer(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), getQuery(exchange.getRequestURI().getRawQuery()));
                }
                if (reply == null) {
                    reply = "-1";
                    code = 404;
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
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

    public synchronized void addChannel(String channelID, String readKey, String writeKey) {
        Channel channel = new Channel();
        channel.channelID = channelID;
        channel.readKey = readKey;
        channel.writeKey = writeKey;
        channels.add(channel);
    }

    public synchronized void addTalkback(String talkbackID, String apiKey) {
        Talkback talkback = new Talkback();
        talkback.talkbackID = talkbackID;
        talkback.apiKey = apiKey;
        talkbacks.add(talkback);
    }

    /** Adds an entry holding one field, as a device's update would. Returns the entry number. */
    public synchronized int setField(String channelID, int fieldID, String value) {
        Channel channel = getChannel(channelID);
        String[] fields = new String[fieldCount];
        fields[fieldID - 1] = value;
        return addEntry(channel, fields);
    }

    /** Adds an entry holding one field, created at this date (ms), as a device's update of that time would. */
    public synchronized int setField(String channelID, int fieldID, String value, long createdAt) {
        int entryID = setField(channelID, fieldID, value);
        Channel channel = getChannel(channelID);
        channel.feeds.get(channel.feeds.size() - 1).createdAt = createdAt;
        return entryID;
    }

    /** The last value written to field 1 to 8, or null. */
    public synchronized String getField(String channelID, int fieldID) {
        Entry entry = getLastEntry(getChannel(channelID), fieldID);
        if (entry == null) return null;
        return entry.fields[fieldID - 1];
    }

    public synchronized int getLastEntryID(String channelID) {
        return getChannel(channelID).lastEntryID;
    }

    /** The command strings in the TalkBack queue, oldest first. */
    public synchronized ArrayList<String> getTalkbackCommands(String talkbackID) {
        ArrayList<String> list = new ArrayList<>();
        Talkback talkback = getTalkback(talkbackID);
        for (int i = 0; i < talkback.commands.size(); i++) list.add(talkback.commands.get(i).commandString);
        return list;
    }

    Channel getChannel(String channelID) {
        for (int i = 0; i < channels.size(); i++)
            if (channels.get(i).channelID.equals(channelID)) return channels.get(i);
        return null;
    }

    Talkback getTalkback(String talkbackID) {
        for (int i = 0; i < talkbacks.size(); i++)
            if (talkbacks.get(i).talkbackID.equals(talkbackID)) return talkbacks.get(i);
        return null;
    }

    int addEntry(Channel channel, String[] fields) {
        Entry entry = new Entry();
        channel.lastEntryID++;
        entry.entryID = channel.lastEntryID;
        entry.createdAt = System.currentTimeMillis();
        entry.fields = fields;
        channel.feeds.add(entry);
        return entry.entryID;
    }

    // fieldID 0 = the last entry whatever it holds
    Entry getLastEntry(Channel channel, int fieldID) {
        for (int i = channel.feeds.size() - 1; i >= 0; i--) {
            Entry entry = channel.feeds.get(i);
            if (fieldID == 0 || entry.fields[fieldID - 1] != null) return entry;
        }
        return null;
    }

    static HashMap<String, String> getQuery(String rawQuery) {
        HashMap<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        String[] parts = rawQuery.split("&");
        for (int i = 0; i < parts.length; i++) {
            int pos = parts[i].indexOf('=');
            if (pos < 0) continue;
            query.put(parts[i].substring(0, pos), URLDecoder.decode(parts[i].substring(pos + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    static SimpleDateFormat getUtcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String dateToJson(long date) {
        return getUtcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    static String quote(String text) {
        if (text == null) return "null";
        String s = "\"";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') s += "\\" + c;
            else if (c < 0x20) s += String.format("\\u%04x", (int) c);
            else s += c;
        }
        return s + "\"";
    }

    static String entryToJson(Entry entry, int fieldID) {
        String s = "{\"created_at\":" + quote(dateToJson(entry.createdAt)) + ",\"entry_id\":" + entry.entryID;
        for (int t = 1; t <= fieldCount; t++) {
            if (fieldID == 0 || fieldID == t) s += ",\"field" + t + "\":" + quote(entry.fields[t - 1]);
        }
        return s + "}";
    }

    String answer(String method, String path, HashMap<String, String> query) {
        String[] p = path.split("/");     // "", "channels", ch, ...
        // Only a POST reaches update here; ThingSpeak also accepts an update sent by GET, which
        // this stub answers with a 404 and -1.
        if (method.equals("POST") && path.equals("/update")) return update(query);
        if (p.length == 4 && p[1].equals("talkbacks") && p[3].equals("commands.json")) {
            Talkback talkback = getTalkback(p[2]);
            if (talkback == null || !talkback.apiKey.equals(query.get("apikey"))) return "-1";
            if (method.equals("DELETE")) {
                talkback.commands.clear();
                return "[]";
            }
            if (method.equals("POST")) return addCommand(talkback, query);
            return null;
        }
        if (!method.equals("GET") || p.length < 4 || !p[1].equals("channels")) return null;
        Channel channel = getChannel(p[2]);
        if (channel == null) return null;
        if (channel.readKey.length() > 0 && !channel.readKey.equals(query.get("api_key"))) return "-1";
        if (p.length == 6 && p[3].equals("field") && p[5].equals("last.json")) {
            int fieldID = getFieldID(p[4]);
            if (fieldID < 1) return null;
            Entry entry = getLastEntry(channel, fieldID);
            if (entry == null) return "-1";
            return entryToJson(entry, fieldID);
        }
        if (p.length == 5 && p[3].equals("feeds") && p[4].equals("last.json")) {
            Entry entry = getLastEntry(channel, 0);
            if (entry == null) return "-1";
            return entryToJson(entry, 0);
        }
        if (p.length == 5 && p[3].equals("fields") && p[4].endsWith(".json")) {
            int fieldID = getFieldID(p[4].substring(0, p[4].length() - 5));
            if (fieldID < 1) return null;
            return getFieldFeed(channel, fieldID, query);
        }
        return null;
    }

    static int getFieldID(String text) {
        try {
            int fieldID = Integer.parseInt(text);
            if (fieldID >= 1 && fieldID <= fieldCount) return fieldID;
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    String update(HashMap<String, String> query) {
        Channel channel = null;
        for (int i = 0; i < channels.size(); i++)
            if (channels.get(i).writeKey.equals(query.get("key"))) channel = channels.get(i);
        if (channel == null) return "0";
        String[] fields = new String[fieldCount];
        boolean hasField = false;
        for (int t = 1; t <= fieldCount; t++) {
            fields[t - 1] = query.get("field" + t);
            if (fields[t - 1] != null) hasField = true;
        }
        if (!hasField) return "0";
        // This stub stores every update at once, while ThingSpeak's free service answers 0 to an
        // update that comes sooner than about 15 seconds after the last one.
        return String.valueOf(addEntry(channel, fields));
    }

    String addCommand(Talkback talkback, HashMap<String, String> query) {
        String commandString = query.get("command_string");
        if (commandString == null) return "-1";
        Command command = new Command();
        talkback.lastCommandID++;
        command.id = talkback.lastCommandID;
        command.commandString = commandString;
        command.position = talkback.commands.size() + 1;
        command.createdAt = System.currentTimeMillis();
        talkback.commands.add(command);
        return "{\"id\":" + command.id + ",\"command_string\":" + quote(command.commandString) + ",\"position\":" + command.position
                + ",\"executed_at\":null,\"created_at\":" + quote(dateToJson(command.createdAt)) + "}";
    }

    // start and end are UTC "yyyy-MM-dd HH:mm:ss"; min and max drop values outside; average is in
    // minutes; results keeps the newest entries; round sets the decimals
    String getFieldFeed(Channel channel, int fieldID, HashMap<String, String> query) {
        // Dates are always read in UTC here and a timezone parameter is ignored, whereas
        // ThingSpeak reads start and end in the channel's time zone or the one given.
        SimpleDateFormat dateFormat = getUtcFormat("yyyy-MM-dd HH:mm:ss");
        long start = 0, end = Long.MAX_VALUE;
        try {
            if (query.containsKey("start")) start = dateFormat.parse(query.get("start")).getTime();
            if (query.containsKey("end")) end = dateFormat.parse(query.get("end")).getTime();
        } catch (ParseException e) {
            return "-1";
        }
        ArrayList<Entry> list = new ArrayList<>();
        for (int i = 0; i < channel.feeds.size(); i++) {
            Entry entry = channel.feeds.get(i);
            String value = entry.fields[fieldID - 1];
            if (value == null || entry.createdAt < start || entry.createdAt > end) continue;
            if (query.containsKey("min") || query.containsKey("max")) {
                double v;
                try {
                    v = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (query.containsKey("min") && v < Double.parseDouble(query.get("min"))) continue;
                if (query.containsKey("max") && v > Double.parseDouble(query.get("max"))) continue;
            }
            list.add(entry);
        }
        // This stub takes any whole number of minutes, while ThingSpeak accepts only set periods,
        // such as 10, 15, 20, 30, 60, 240, 720 and 1440 minutes or daily.
        if (query.containsKey("average")) {
            long period = Long.parseLong(query.get("average")) * 60000;
            ArrayList<Entry> averaged = new ArrayList<>();
            int i = 0;
            while (i < list.size()) {
                long periodStart = list.get(i).createdAt / period * period;
                double sum = 0;
                int count = 0;
                while (i < list.size() && list.get(i).createdAt < periodStart + period) {
                    try {
                        sum += Double.parseDouble(list.get(i).fields[fieldID - 1]);
                        count++;
                    } catch (NumberFormatException e) {
                    }
                    i++;
                }
                if (count == 0) continue;
                Entry entry = new Entry();
                entry.createdAt = periodStart;
                entry.fields[fieldID - 1] = String.valueOf(sum / count);
                averaged.add(entry);
            }
            list = averaged;
        }
        // Without results this stub returns every matching entry, while ThingSpeak returns at most
        // 100 entries by default and never more than 8000.
        if (query.containsKey("results")) {
            int results = Integer.parseInt(query.get("results"));
            while (list.size() > results) list.remove(0);
        }
        String feeds = "";
        for (int i = 0; i < list.size(); i++) {
            Entry entry = list.get(i);
            if (query.containsKey("round")) {
                try {
                    BigDecimal v = new BigDecimal(entry.fields[fieldID - 1]).setScale(Integer.parseInt(query.get("round")), RoundingMode.HALF_UP);
                    Entry rounded = new Entry();
                    rounded.entryID = entry.entryID;
                    rounded.createdAt = entry.createdAt;
                    rounded.fields[fieldID - 1] = v.toPlainString();
                    entry = rounded;
                } catch (NumberFormatException e) {
                }
            }
            if (i > 0) feeds += ",";
            feeds += entryToJson(entry, fieldID);
        }
        // This channel object holds only the id, as a JSON string, and last_entry_id; ThingSpeak's
        // gives the id as a number, along with the channel's name, its field names and other
        // details.
        return "{\"channel\":{\"id\":" + quote(channel.channelID) + ",\"last_entry_id\":" + channel.lastEntryID + "},\"feeds\":[" + feeds + "]}";
    }
}
