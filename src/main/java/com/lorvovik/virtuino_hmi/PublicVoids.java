package com.lorvovik.virtuino_hmi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

/**
 * The static helpers shared by the whole app: touch effects, reading numbers from EditTexts, info
 * dialogs and toasts, permissions, validators, and file and bitmap conversions.
 */
public final class PublicVoids {

    // The request codes of the permission requests. 112 must match the code that
    // onRequestPermissionsResult of ActivityMain and ActivityLoadSave checks.
    private static final int REQUEST_CODE_STORAGE=112;
    private static final int REQUEST_CODE_CALL=113;
    private static final int REQUEST_CODE_SEND_SMS=114;
    private static final int REQUEST_CODE_GET_ACCOUNTS=115;

    // The color laid over a view while it is pressed
    private static final int PRESSED_COLOR=Color.argb(100,0,0,0);

    //==================================================================================================
    //      Touch effects
    //==================================================================================================
    // Darkens an ImageView while it is pressed. Returns false, so the click listener of the view
    // still fires.
    public static View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) view).setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView) view).clearColorFilter();
                    break;
            }
            return false;
        }
    };

    // Dims a TextView while it is pressed
    public static View.OnTouchListener textViewTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    // Darkens the background of any view while it is pressed, e.g. a layout with colors or images.
    // A view without a background is left as it is.
    public static View.OnTouchListener colorEffeTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view.getBackground()==null) return false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.getBackground().setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
                    view.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.getBackground().clearColorFilter();
                    view.invalidate();
                    break;
            }
            return false;
        }
    };

    //==================================================================================================
    //      Numbers
    //==================================================================================================
    // Returns the number of the EditText, or defaultValue when the text is empty or not a number.
    // The app writes numbers with a dot (ActivityMain.doubleToString), a typed comma is read as a
    // dot too, e.g. "2,5" gives 2.5
    public static double getDoubleFromEditText(EditText editText, double defaultValue){
        String s=editText.getText().toString().trim().replace(',','.');
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // Returns the integer of the EditText, or defaultValue when the text is empty or not an integer
    public static int getIntFromEditText(EditText editText, int defaultValue){
        String s=editText.getText().toString().trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLongFromEditText(EditText editText, int defaultValue){
        String s=editText.getText().toString().trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // Returns the value as text with the given decimals and a dot, e.g. (2.456,2) gives "2.46"
    public static String getNumberFormat(double value, int decimals){
        String pattern="0";
        if (decimals>0) {
            pattern+=".";
            for (int i=0;i<decimals;i++) pattern+="0";
        }
        DecimalFormat df=new DecimalFormat(pattern);
        return df.format(value).replace(',','.');
    }

    // Rounds the value to the given decimals, e.g. (2.456,2) gives 2.46
    public static double round(double value, int places){
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    // The decimal separator of the device language, e.g. ',' in German
    public static char getDecimalSeparatorChar(){
        DecimalFormatSymbols symbols=DecimalFormatSymbols.getInstance();
        return symbols.getDecimalSeparator();
    }

    // Returns a random integer from min up to max-1
    public static int getRandomNumber(int min, int max){
        Random r = new Random();
        return r.nextInt(max-min)+min;
    }

    public static int dpToPx(int dp){
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    //==================================================================================================
    //      Messages
    //==================================================================================================
    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // Shows the text in a dialog with an OK button
    public static void showInfoDialog(Context context, String infoText){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        TextView tv =(TextView) dialog.findViewById(R.id.body);
        ImageView IV_ok=(ImageView)dialog.findViewById(R.id.IV_ok);
        tv.setText(infoText);
        IV_ok.setOnTouchListener(imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Same as showInfoDialog, with the text read as HTML
    public static void showInfoDialogHtml(Context context, String infoText){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        TextView tv =(TextView) dialog.findViewById(R.id.body);
        ImageView IV_ok=(ImageView)dialog.findViewById(R.id.IV_ok);
        tv.setText(Html.fromHtml(infoText));
        IV_ok.setOnTouchListener(imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Tells the user that the function needs the pro version
    public static void showNoProDialog(Context context, String infoText){
        showInfoDialogHtml(context, infoText);
    }

    // Returns the text of a network error, starting with "Error" as the servers' response checks
    // expect, e.g. "Error: connect timed out"
    public static String getErrorMessage(String message){
        return "Error: "+message;
    }

    public static void hideKeyboard(Context context, EditText editText){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //==================================================================================================
    //      Permissions
    //==================================================================================================
    public static boolean doesUserHaveStoragePermission(Context context){
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean doesUserHaveCallPermission(Context context){
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean doesUserHaveSmsSendPermission(Context context){
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean doesUserHasGetAccountsPermission(Context context){
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    // The context must be an Activity, which receives the result in onRequestPermissionsResult
    public static void makePermitionRequest(Context context){
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
    }

    public static void makePermitionRequest_call(Context context){
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL);
    }

    public static void makePermitionRequest_sendSMS(Context context){
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.SEND_SMS}, REQUEST_CODE_SEND_SMS);
    }

    public static void makePermitionRequest_getAccount(Context context){
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNTS);
    }

    //==================================================================================================
    //      Validators
    //==================================================================================================
    // true for a JSON object or a JSON array
    public static boolean isJSONValid(String test){
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    // true for a web address or a host name, e.g. "example.com" or "http://example.com/data"
    public static boolean checkURL(String url){
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean idValidEmail(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // A file name must not be empty or contain any of the characters | \ ? * < " : > /
    public static boolean isValidFilename(String filename){
        if (filename.length()==0) return false;
        String reservedChars="|\\?*<\":>/";
        for (int i=0;i<filename.length();i++){
            if (reservedChars.indexOf(filename.charAt(i))>=0) return false;
        }
        return true;
    }

    // true when the file starts with the header of an SQLite database
    public static boolean isValidSQLite(String filePath){
        byte[] header = new byte[16];
        try {
            FileInputStream fis = new FileInputStream(filePath);
            int count = fis.read(header);
            fis.close();
            if (count<16) return false;
        } catch (IOException e) {
            return false;
        }
        return new String(header, 0, 15).equals("SQLite format 3") && header[15]==0;
    }

    //==================================================================================================
    //      Files and bitmaps
    //==================================================================================================
    // Returns the bytes of the file, or null when the file can't be read
    public static byte[] getFileAsByteArray(String filePath){
        try {
            File file = new File(filePath);
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            int offset=0;
            while (offset<bytes.length){
                int count=fis.read(bytes, offset, bytes.length-offset);
                if (count<0) break;
                offset+=count;
            }
            fis.close();
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    // Returns the bitmap of an image file, or null when the file is not an image
    public static Bitmap loadBitmapFromFile(String filePath){
        return BitmapFactory.decodeFile(filePath);
    }

    // Returns the bitmap as PNG bytes. A bitmap bigger than maxSize bytes is scaled down until it
    // fits
    public static byte[] getBitmapAsByteArray(Bitmap bitmap, long maxSize){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        while (outputStream.size()>maxSize && bitmap.getWidth()>1 && bitmap.getHeight()>1){
            bitmap=Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()*3/4, bitmap.getHeight()*3/4, true);
            outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        return outputStream.toByteArray();
    }

    // Returns the bitmap of stored image bytes; no bytes give null
    public static Bitmap getImage(byte[] image){
        if (image==null) return null;
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    // Same as getImage, decoded at a smaller size for lists, at least reqSize x reqSize
    public static Bitmap getImageSample(byte[] image, int reqSize){
        if (image==null) return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    // Decodes a drawable at a smaller size, at least reqWidth x reqHeight
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    // The largest power of 2 that keeps both sides at least as big as the requested size
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // Returns the length of a sound in milliseconds, or 0 when it can't be read. The bytes are
    // written to a cache file because the player is given a file descriptor.
    public static long getSoundLength(Context context, byte[] soundBytes){
        long duration=0;
        MediaPlayer mp = new MediaPlayer();
        File file=null;
        FileInputStream fis=null;
        try {
            file = File.createTempFile("virtuino", "mp3", context.getCacheDir());
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(soundBytes);
            fOut.close();
            fis = new FileInputStream(file);
            mp.setDataSource(fis.getFD());
            mp.prepare();
            duration=mp.getDuration();
        } catch (IOException e) {
            duration=0;
        } finally {
            if (fis!=null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (file!=null) file.delete();
        }
        mp.release();
        return duration;
    }
}
