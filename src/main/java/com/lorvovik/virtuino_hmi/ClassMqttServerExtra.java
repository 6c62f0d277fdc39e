/*
 * Holds the extra options of an MQTT connection: credentials, client ID, keep-alive, encryption
 * and last-will settings, plus the names of up to five certificate or key store files. It moves
 * them through a single JSON string. Serializing copies every field and also embeds the text of
 * each named file, read from the external storage folder ActivityMain.ssl_folder, under the keys
 * file1 to file5. Parsing restores the fields one by one, then writes each embedded file into the
 * app cache directory through byteArrayToFile, so ActivityMain.appContext must be set before
 * parsing any string that names a file. Files are read from one place and written to another.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassMqttServerExtra {
    /**
     * These defaults are what parsing keeps for any key that is absent or has the wrong type.
     */
    String mqttUsername = "";
    String mqttPassword = "";
    String cliendID = "Virtuino";
    long keepAlive = 120;
    int cleanSeason = 0;
    int encryptionSSL = 0;
    int encryptionType = 1;
    int mqtt3_1 = 0;
    int useWebsockets = 0;
    String lastWillTopic = "";
    String lastWillMessage = "";
    int lastWillQoS = 0;
    int lastWillRetain = 0;
    /**
     * The five filename fields pair in order with the JSON keys file1 to file5, and the two
     * password fields are carried only as plain strings.
     */
    String ca_filename ="";
    String client_certificate_filename ="";
    String client_keyStrore_filename ="";
    String keyStrore_password ="";
    String keyStrore_filename ="";
    String trusted_keyStrore_password ="";
    String ca_filename2 ="";

    public static String getMqttServerExtraFromAsJsonString(ClassMqttServerExtra extra) {
        // Null gives an empty string rather than a JSON object.
        if (extra==null) return "";
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mqttUsername",extra.mqttUsername);
            jsonObject.put("mqttPassword",extra.mqttPassword);
            jsonObject.put("cliendID",extra.cliendID);
            jsonObject.put("keepAlive",extra.keepAlive);
            jsonObject.put("cleanSeason",extra.cleanSeason);
            jsonObject.put("encryptionSSL",extra.encryptionSSL);
            jsonObject.put("encryptionType",extra.encryptionType);
            jsonObject.put("mqtt3_1",extra.mqtt3_1);
            jsonObject.put("useWebsockets",extra.useWebsockets);
            jsonObject.put("lastWillTopic",extra.lastWillTopic);
            jsonObject.put("lastWillMessage",extra.lastWillMessage);
            jsonObject.put("lastWillQoS",extra.lastWillQoS);
            jsonObject.put("lastWillRetain",extra.lastWillRetain);
            jsonObject.put("ca_filename",extra.ca_filename);
            jsonObject.put("client_certificate_filename",extra.client_certificate_filename);
            jsonObject.put("client_keyStrore_filename",extra.client_keyStrore_filename);
            jsonObject.put("keyStrore_password",extra.keyStrore_password);
            jsonObject.put("keyStrore_filename",extra.keyStrore_filename);
            jsonObject.put("trusted_keyStrore_password",extra.trusted_keyStrore_password);
            jsonObject.put("ca_filename2",extra.ca_filename2);

            // The path is built by plain concatenation, so the separators between the storage
            // root, the folder and the filename must come from ActivityMain.ssl_folder and the
            // name itself.
            if (extra.ca_filename.length()>0){
                byte[] fileData=PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + extra.ca_filename);
                if (fileData!=null){
                    // The bytes become a String using the platform default charset, and parsing
                    // turns them back with the same default.
                    jsonObject.put("file1",new String(fileData));
                }else jsonObject.put("file1",null);
            }else jsonObject.put("file1",null);
            if (extra.client_certificate_filename.length()>0){
                byte[] fileData=PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + extra.client_certificate_filename);
                if (fileData!=null){
                    jsonObject.put("file2",new String(fileData));
                }else jsonObject.put("file2",null);
            }else jsonObject.put("file2",null);

            if (extra.client_keyStrore_filename.length()>0){
                byte[] fileData=PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + extra.client_keyStrore_filename);
                if (fileData!=null){
                    jsonObject.put("file3",new String(fileData));
                }else jsonObject.put("file3",null);
            }else jsonObject.put("file3",null);
            if (extra.keyStrore_filename.length()>0){
                byte[] fileData=PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + extra.keyStrore_filename);
                if (fileData!=null){
                    jsonObject.put("file4",new String(fileData));
                }else jsonObject.put("file4",null);
            }else jsonObject.put("file4",null);
            if (extra.ca_filename2.length()>0){
                byte[] fileData=PublicVoids.getFileAsByteArray(Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.ssl_folder + extra.ca_filename2);
                if (fileData!=null){
                    jsonObject.put("file5",new String(fileData));
                }else jsonObject.put("file5",null);
            }else jsonObject.put("file5",null);

        }catch (JSONException e)
        {  e.printStackTrace();
            Log.e("error","========store to jsonObject error=="+e.getMessage());
        }
        return  jsonObject.toString();
    }
    /**
     * Each key sits in its own try, so one missing or mistyped value leaves only that field at its
     * default; for example, {"keepAlive":"x"} keeps keepAlive at 120 and every other field at its
     * default.
     */
    public static ClassMqttServerExtra getMqttServerExtraFromJsonString(String jsonString) {
        ClassMqttServerExtra extra=new ClassMqttServerExtra();
        // Input failing PublicVoids.isJSONValid returns a fully default object, and no files are
        // written.
        if (!PublicVoids.isJSONValid(jsonString)) return extra;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException ignored) { }
        // If the constructor threw, for example on text that is not a JSON object, defaults are
        // returned.
        if (jsonObject==null) return extra;

        try {
            extra.mqttUsername=jsonObject.getString("mqttUsername");
        } catch (JSONException ignored) { }
        try {
            extra.mqttPassword=jsonObject.getString("mqttPassword");
        } catch (JSONException ignored) { }
        try {
            extra.cliendID=jsonObject.getString("cliendID");
        } catch (JSONException ignored) { }
        try {
            extra.keepAlive=jsonObject.getLong("keepAlive");
        } catch (JSONException ignored) { }
        try {
            extra.cleanSeason=jsonObject.getInt("cleanSeason");
        } catch (JSONException ignored) { }
        try {
            extra.encryptionSSL=jsonObject.getInt("encryptionSSL");
        } catch (JSONException ignored) { }
        try {
            extra.encryptionType=jsonObject.getInt("encryptionType");
        } catch (JSONException ignored) { }
        try {
            extra.mqtt3_1=jsonObject.getInt("mqtt3_1");
        } catch (JSONException ignored) { }
        try {
            extra.useWebsockets=jsonObject.getInt("useWebsockets");
        } catch (JSONException ignored) { }
        try {
            extra.lastWillTopic=jsonObject.getString("lastWillTopic");
        } catch (JSONException ignored) { }
        try {
            extra.lastWillMessage=jsonObject.getString("lastWillMessage");
        } catch (JSONException ignored) { }
        try {
            extra.lastWillQoS=jsonObject.getInt("lastWillQoS");
        } catch (JSONException ignored) { }
        try {
            extra.lastWillRetain=jsonObject.getInt("lastWillRetain");
        } catch (JSONException ignored) { }
        try {
            extra.ca_filename=jsonObject.getString("ca_filename");
        } catch (JSONException ignored) { }
        try {
            extra.client_certificate_filename=jsonObject.getString("client_certificate_filename");
        } catch (JSONException ignored) { }
        try {
            extra.client_keyStrore_filename=jsonObject.getString("client_keyStrore_filename");
        } catch (JSONException ignored) { }
        try {
            extra.keyStrore_password=jsonObject.getString("keyStrore_password");
        } catch (JSONException ignored) { }
        try {
            extra.keyStrore_filename=jsonObject.getString("keyStrore_filename");
        } catch (JSONException ignored) { }
        try {
            extra.trusted_keyStrore_password=jsonObject.getString("trusted_keyStrore_password");
        } catch (JSONException ignored) { }
        try {
            extra.ca_filename2=jsonObject.getString("ca_filename2");
        } catch (JSONException ignored) { }

        // File blocks run after all the names are read because each one tests its filename. A
        // missing fileN key throws, is logged and skips only that file, so the name is kept
        // without its content.
        if (extra.ca_filename.length()>0) {
            try {
                Log.e("error","---------load File1");
                // getBytes uses the platform default charset, matching the decoding done in
                // getMqttServerExtraFromAsJsonString.
                byte[] data = jsonObject.getString("file1").getBytes();
                Log.e("error","---------load File1 data="+data.length);
                // The file is written under the bare stored filename in the cache directory,
                // overwriting any file of that name.
                byteArrayToFile(ActivityMain.appContext,extra.ca_filename,data);
            } catch (JSONException e) {
                Log.e("error","========1 error=="+e.getMessage());
            }
        }
        if (extra.client_certificate_filename.length()>0) {
            try {
                byte[] data = jsonObject.getString("file2").getBytes();
                Log.e("error","---------load File2 data="+data.length);
                byteArrayToFile(ActivityMain.appContext,extra.client_certificate_filename,data);
            } catch (JSONException e) {
                Log.e("error","========2 error=="+e.getMessage());
            }
        }
        if (extra.client_keyStrore_filename.length()>0) {
            try {
                byte[] data = jsonObject.getString("file3").getBytes() ;
                Log.e("error","---------load File3 data="+data.length);
                byteArrayToFile(ActivityMain.appContext,extra.client_keyStrore_filename,data);
            } catch (JSONException e) {
                Log.e("error","========3 error=="+e.getMessage());
            }
        }
        if (extra.keyStrore_filename.length()>0) {
            try {
                byte[] data = jsonObject.getString("file4").getBytes();
                Log.e("error","---------load File4 data="+data.length);
                byteArrayToFile(ActivityMain.appContext,extra.keyStrore_filename,data);
            } catch (JSONException e) {
                Log.e("error","========4 error=="+e.getMessage());
            }
        }
        // ca_filename2 pairs with the last slot, file5.
        if (extra.ca_filename2.length()>0) {
            try {
                Log.e("error","---------load File1");
                byte[] data = jsonObject.getString("file5").getBytes();
                Log.e("error","---------load File1 data="+data.length);
                byteArrayToFile(ActivityMain.appContext,extra.ca_filename2,data);
            } catch (JSONException e) {
                Log.e("error","========1 error=="+e.getMessage());
            }
        }
        return  extra;
    }
    /**
     * Writes the bytes to a file named filename inside the context's cache directory; a name that
     * resolves elsewhere, such as "../x" or an absolute path, makes it return without writing.
     */
    private static void byteArrayToFile(Context context,String filename, byte[] bytes) {
        File dir = context.getCacheDir();
        File file = new File(dir, filename);
        try {
            // Appending the separator also rejects names that resolve to the directory itself.
            // With cache directory /c, "sub/a" gives /c/sub/a and passes, though a missing
            // subfolder then makes the write throw, while "." gives /c, which does not start with
            // "/c/".
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) return;
            OutputStream os = new FileOutputStream(file);
            os.write(bytes);
            System.out.println("Write bytes to file.");
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
