/*
 * Opens the system document picker for openable audio files as soon as the screen is created and
 * turns the chosen file into a SoundFile. The handler passed to launcher reads the returned Intent
 * only when its status field equals RESULT_OK. It gets the display name through
 * AppUtils.getFileName, reads every byte through the content resolver and hands the result to the
 * static pickerCallback. Callers must set pickerCallback before starting this activity, and the
 * screen finishes itself at the end of the handler whether or not a file was read.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import common.AppUtils;
import common.SoundFile;

public class ActivitySoundPicker extends d.g_2 {

    /**
     * Static, so it is shared by every instance; when it is null a picked file is still read but
     * then dropped.
     */
    public static SoundSelector.Picker.OnSoundPickedListener pickerCallback;
    /**
     * Set to this in onCreate; the result handler uses it for the file name lookup and for finish,
     * so it must be assigned before any result arrives.
     */
    public ActivitySoundPicker activity;

    {
        p(new EmptyUriCallback(), new b.b_2());
    }

    public final androidx.activity.result.d_2 launcher = p(new androidx.activity.result.b_2() {
        @Override
        public void a(Object result) {
            androidx.activity.result.a_2 result2= (androidx.activity.result.a_2)result;
            Log.e("hmi_debug","======= onActivityResult result.getResultCode()="+result2.b+"   Activity.RESULT_OK="+Activity.RESULT_OK);
            if (result2.b == Activity.RESULT_OK) {
                Intent data = result2.c;
                if (data!=null){
                    Uri uri = null;
                    try {
                        // getData may be null; the toString on the next line then throws and the
                        // broad catch below handles it, so no callback is made.
                        uri = data.getData();
                        Log.e("hmi_debug","======= uri="+uri.toString());


                        String filename = AppUtils.getFileName(activity, uri);

                        Log.e("hmi_debug","======= filename=".concat(filename));

                        byte[] bytes = readAllBytes(getContentResolver().openInputStream(uri));
                        Log.e("hmi_debug","======= bytes.size="+bytes.length);

                        SoundFile soundFile = new SoundFile(-1,filename,bytes);
                        if (pickerCallback!=null){
                            pickerCallback.onSoundPicked(soundFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could not read the chosen file", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            activity.finish();

        }
    }, new b.d_2());
    /**
     * Copies the stream in chunks of at most 4096 bytes until read returns -1, and the finally
     * block closes the source even when a read fails; an empty stream yields an empty array.
     */
    public static byte[] readAllBytes(InputStream source) throws IOException {
        final int bufferSize = 4 * 1024;
        final byte[] buffer = new byte[bufferSize];
        int n;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()){
            while ((n = source.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, n);
            }
            return baos.toByteArray();
        } finally {
            source.close();
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");
        Intent chooserIntent = Intent.createChooser(intent, "Choose an ");

        launcher.n(chooserIntent);

    }




}
