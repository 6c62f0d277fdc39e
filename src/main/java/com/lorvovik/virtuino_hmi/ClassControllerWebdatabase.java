/*
 * Talks to a remote PHP web database through two AsyncTasks. LoadProduct posts a product code and
 * the project table name, then reads back a status, message, username and coin count.
 * UpdateProduct posts a username with the same code and table. Both show a progress dialog in
 * onPreExecute and send form parameters through their own JSONParser in doInBackground. They keep
 * the outcome in task fields, then dismiss the dialog and hand the outcome to a RequestCallback on
 * the UI thread of ActivityMain.appContext. JSONParser turns a URL, method and parameter list into
 * a JSONObject and logs failures instead of throwing them.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassControllerWebdatabase {

    /**
     * Keys read from each server reply: an int status under success, where 1 means the request
     * succeeded, a text under message, and for product lookups an array of rows under data.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";    // JSON Node names
    private static final String TAG_DATA = "data";
    /**
     * Endpoints for the lookup and the update; both are called with POST and form-encoded
     * parameters.
     */
    private static String url_get_product = "http://webdb.example/php/get_product_data.php";
    private static String url_update_product = "http://webdb.example/php/update_email.php";

    /**
     * Background Async Task to get product details
     */
    public static class LoadProduct extends AsyncTask<String, String, String> {
        /**
         * Captured from the constructor's context so the background code can load string resources
         * without touching the context again.
         */
        Resources res;
        Context context;
        ProgressDialog pDialog;
        RequestCallback callBack;
        String productID = "";
        /**
         * Results live in fields so doInBackground can fill them on the worker thread and
         * onPostExecute can read them afterwards; successResponse ends as 0 after a row-parse
         * error, 1 on a match or an empty data array, and 2 when the code is not found.
         */
        int successResponse = 0;
        String message = "";
        int coins = 0;
        /**
         * Set only when the returned row's product_code differs from the requested one; it then
         * holds that row's id.
         */
        int ID=0;
        /**
         * Each task owns a new parser, so the parser's response fields start empty for every
         * request.
         */
        JSONParser jParser = new JSONParser();
        JSONArray products = null;
        public LoadProduct(Context c, String productID, RequestCallback callBack) {
            this.productID = productID;
            context = c;
            // The context must be non-null here, because its resources are read during
            // construction.
            res = context.getResources();
            this.callBack = callBack;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(res.getString(R.string.esp_connecting));
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting product details in background thread
         */
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The server looks this code up in the table named by ActivityMain.projectTableName.
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table", ActivityMain.projectTableName));


            // getting product details by making HTTP request
            JSONObject json = jParser.makeHttpRequest(url_get_product, "POST", params);

            // Checking for SUCCESS TAG
            try {
                // If makeHttpRequest returns null, reading it throws a NullPointerException that
                // the bare Exception catch swallows, leaving successResponse at 0 and message
                // empty.
                successResponse = json.getInt(TAG_SUCCESS);
                message = json.getString(TAG_MESSAGE);
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
            }
            try {
                // Any status other than 1, including the 0 left by a failed request, is reported
                // as 2 with the not-exist message, so the caller sees a failed connection the same
                // way as an unknown code.
                if (successResponse == 1) {
                    // products found
                    // Getting Array of Products
                    products = json.getJSONArray(TAG_DATA);

                    // get first product object from JSON Array
                    if (products.length() > 0) {
                        try {


                            JSONObject c = products.getJSONObject(0);

                            int id = c.getInt("id");
                            String username = c.getString("username");
                            // On a match the username replaces the server message as the callback
                            // text; otherwise the result becomes 2, and coins below is still read
                            // from that row.
                            if (c.getString("product_code").equals(productID)) message = username;
                            else {

                                successResponse = 2;
                                message = res.getString(R.string.product_id_is_not_exist);
                                ID=id;
                            }
                            String created_at = c.getString("reg_date");
                            coins = c.getInt("coins");
                            Log.e("error", "======ID=" + id + "   usersname=" + username);
                            Log.e("error", "======productID=" + productID + "   date=" + created_at);
                            Log.e("error", "======coins=" + coins + "   c.getString(coins)=" + c.getString("coins"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("error", "======JSONException =" + e.getMessage());
                            // A missing or mistyped field in the row turns the result into 0, but
                            // values already set, such as message, are kept.
                            successResponse = 0;
                        }
                    }
                } else {
                    // product with pid not found
                    successResponse = 2;
                    message = res.getString(R.string.product_id_is_not_exist);
                }
            } catch (JSONException e) {
                // Reached when the reply has status 1 but no data array; successResponse stays 1
                // and the callback still fires with the server message.
                e.printStackTrace();

                Log.e("error", "======JSONException =" + e.getMessage());
                return null;
            }

            // The task's String result is always null; every result travels through the fields.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog.dismiss();

            // Without a callback the task only shows and dismisses the dialog.
            if (callBack != null) {


                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    public void run() {

                        // The first argument is the status code 0, 1 or 2. The runnable is posted
                        // through ActivityMain.appContext, which must be an Activity, or the cast
                        // throws ClassCastException.
                        callBack.result(successResponse, message, coins);


                    }
                });

            }


        }


    }



    /**
     * Background Async Task to Save product Details
     */
    public static class UpdateProduct extends AsyncTask<String, String, String> {
        Resources res;
        Context context;
        private ProgressDialog pDialog;
        String id = "";
        String productID = "";
        String username = "";
        RequestCallback callBack;
        int successResponse = 0;
        String message = "";
        int coins;
        JSONParser jParser = new JSONParser();

        public UpdateProduct(Context c, String productID, String username, RequestCallback callBack) {
            this.productID = productID;
            this.username = username;
            context = c;
            res = context.getResources();
            this.callBack = callBack;
        }

        /**
         * Before starting background thread Show Progress Dialog *
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(res.getString(R.string.esp_connecting));
            pDialog.setIndeterminate(false);
            // Unlike LoadProduct, the user can cancel this dialog; that only hides it, and the
            // request keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Saving product
         */
        protected String doInBackground(String... args) {


            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The new username is sent together with the product code and table name that identify
            // the row.
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table", ActivityMain.projectTableName));

            // sending the update by making HTTP request
            JSONObject json = jParser.makeHttpRequest(url_update_product, "POST", params);

            // check json success tag
            try {
                // As in LoadProduct, a null reply leaves successResponse at 0, which later shows
                // the error toast with an empty message.
                successResponse = json.getInt(TAG_SUCCESS);
                message = json.getString(TAG_MESSAGE);
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once product updated
            pDialog.dismiss();
            if (callBack != null) {

                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // The callback runs before the toast, and coins is always 0 for updates;
                        // status 1 shows Success, and any other status shows Error: followed by
                        // the server message.
                        callBack.result(successResponse, message, 0);

                        if (successResponse == 1)
                            Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, "Error:" + message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }

    public interface RequestCallback {
        /**
         * Receives a task's outcome on the UI thread: index is the status code, message the server
         * or resource text, and coins the product's coin count or 0.
         */
        void result(int index, String message,int coins);
    }


    /**
     * Each call stores the stream, the raw text and the parsed object in the instance fields
     * declared at the end of the class, so one instance's fields carry over between its calls.
     */
    public static class JSONParser {
        // constructor
        public JSONParser() {
        }

        // function get json from url
// by making HTTP POST or GET method
        public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
            // Making HTTP request
            try {

                // check for request method
                if (method == "POST") {
                    // request method is POST
                    // defaultHttpClient
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    // UrlEncodedFormEntity form-url-encodes the name/value pairs into the request
                    // body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                } else if (method == "GET") {
                    // request method is GET
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // For GET the same pairs become a UTF-8 query string; for example,
                    // product_code=A1 and table=t turn url into url?product_code=A1&table=t.
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                    Log.e("error", "==============url=" + url);
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    Log.e("error", "==============httpResponse=" + httpResponse.toString());
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    Log.e("error", "==============httpEntity=" + httpEntity.toString());
                }

            } catch (UnsupportedEncodingException e) {
                // Request failures are logged and not rethrown; is then keeps its earlier value,
                // which is null on a new parser.
                Log.e("error", "==========UnsupportedEncodingException==== error " + e.getMessage());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("error", "===========ClientProtocolException=== error " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("error", "=========IOException===== error " + e.getMessage());
                e.printStackTrace();
            }

            try {
                // The body is decoded as ISO-8859-1 through an 8-character buffer, and each line
                // gets a newline appended, so the text ends with a trailing newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                Log.e("error", "===========reader=" + reader.toString());
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                Log.e("error", "===========sb.toString()=" + sb.toString());
                is.close();
                json = sb.toString();
            } catch (Exception e) {
                // A null stream makes the InputStreamReader constructor throw, so json keeps its
                // earlier value, an empty string on a new parser.
                Log.e("error", "===========Exception=== error " + e.getMessage());
                Log.e("Buffer Error", "Error converting result " + e.toString());
            }

            // try parse the string to a JSON object
            try {
                // Parsing an empty string throws, which leaves jObj null on a new parser, so
                // callers must expect a null return.
                jObj = new JSONObject(json);
            } catch (JSONException e) {
                Log.e("error", "========JSONException====== error " + e.getMessage());
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }

            // return JSON Object
            return jObj;
        }

        /**
         * Per-instance state that carries the result from the request step to the read and parse
         * steps of makeHttpRequest.
         */
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
    }


}
