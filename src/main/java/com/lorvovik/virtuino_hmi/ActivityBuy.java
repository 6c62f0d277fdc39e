/*
 * Runs the purchase screen where a user buys a pro licence and three add-ons (MQTT, Modbus, web
 * server) through Play Store in-app billing, or activates them with a product ID bound to a device
 * account. onCreate builds the screen from ActivityMain's static licence fields and the feature
 * flags in preferensesDB, collects the SKUs to query and, once billing setup succeeds, queries the
 * inventory. The inventory and purchase listeners grant entitlements through the SetApp* and
 * enable* methods, which write both the static licence fields and the stored flags. Activation
 * runs from the activate button through the account picker, onActivityResult, checkAccount, a web
 * database lookup and activateByCoins. Static helpers check ten-character codes built from a
 * two-character key and the current date.
 */
package com.lorvovik.virtuino_hmi;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.Security;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBuy extends Activity {
    /**
     * Passed to every launchPurchaseFlow call; onActivityResult uses it to send the billing result
     * to mHelper rather than to the account branch.
     */
    static final int REQUEST_PURCHASE = 10001;
    protected static final String TAG = "Virtuino";
    /**
     * Each key is placed between the month part and the day part by isCodeCorrect. Because each
     * key has two characters, a matching code is exactly ten characters long.
     */
    public static String modbusCode = "63";
    public static String mqttCode = "45";
    public static String activationCode = "84";
    public static String proCode = "11";   //Pro key
    public static String seCode = "79";
    public static String basicCode = "24"; //Basic key
    /**
     * Sent as the developer payload with every purchase. verifyDeveloperPayload compares it with
     * the payload returned in the Purchase, and a mismatch stops any entitlement from being
     * granted.
     */
    String purchase_code = "YOUR_DEVELOPER_PAYLOAD";
    /**
     * Add-on product ids. They are used both in the inventory query list and to match a finished
     * purchase to its feature, so the same string must be used in both places.
     */
    String SKU_virtuino_modbus_extra = "virtuino_modbus_extra";
    String SKU_virtuino_mqtt_extra = "virtuino_mqtt_extra";
    String SKU_virtuino_web_server_extra = "virtuino_web_server_extra";
    /**
     * Keeps the account picker result separate from REQUEST_PURCHASE in onActivityResult.
     */
    int REQUEST_CODE_PICK_ACCOUNT = 11234;   //request code when use account manager to receive email address.
    Boolean IsAlreadyBuy;
    /**
     * Created during field initialisation with the activity as context, before onCreate runs. It
     * holds the persisted MQTT, Modbus and web support flags that onCreate reads and the enable
     * methods write.
     */
    ClassDatabasePreferenses preferensesDB = new ClassDatabasePreferenses(this);
    /**
     * Set in onCreate; the listeners and click handlers read it and only run after onCreate has
     * finished.
     */
    Resources res;
    /**
     * Set to null in onDestroy. Every asynchronous callback checks it first, because a billing
     * result can arrive after the activity has been destroyed.
     */
    IabHelper mHelper;
    TextView sku_pro_price;
    Button BT_virtuinoPro;
    RelativeLayout RL_virtuinoPro;
    TextView TV_extra;
    RelativeLayout RL_extra;
    Button BT_buy_mqtt;
    Button BT_buy_web;
    Button BT_buy_modbus;
    TextView TV_modbus_price;
    TextView TV_mqtt_price;
    TextView TV_web_price;
    EditText ET_productID;
    TextView TV_status;
    RelativeLayout RL_modbus;
    RelativeLayout RL_mqtt;
    RelativeLayout RL_web;
    /**
     * Handles the result of queryInventoryAsync. For each SKU that has details, it shows the
     * localized price and, when the SKU is already owned, grants the entitlement again, so past
     * purchases are restored when the screen opens. SKUs that were left out of the query list have
     * no details, and their blocks are skipped.
     */
    IabHelper.QueryInventoryFinishedListener mQueryInvertoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the labels keep the text onCreate gave them.
                return;
            }

            SkuDetails skuDetails;
            String price;  //with currency
            // The price is written first and then replaced with the already-bought text when the
            // pro SKU is owned.
            skuDetails = inventory.getSkuDetails(ActivityMain.SKU_virtuino_pro_product_id_pro);
            if (skuDetails != null) {
                price = skuDetails.getPrice();
                sku_pro_price.setText(price);
                if (inventory.hasPurchase(ActivityMain.SKU_virtuino_pro_product_id_pro)) {
                    sku_pro_price.setText(res.getString(R.string.buy_virtuino_already_bought));
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_already_bought), Toast.LENGTH_LONG).show();
                    SetAppAsBuyedPro();
                }
            }

            // Basic has no price label of its own, so only ownership matters here.
            skuDetails = inventory.getSkuDetails(ActivityMain.SKU_virtuino_pro_product_id_basic);
            if (skuDetails != null) {
                price = skuDetails.getPrice();
                if (inventory.hasPurchase(ActivityMain.SKU_virtuino_pro_product_id_basic)) {
                    SetAppBuyedAsBasic();
                }
            }

            // Each add-on follows the same pattern: show the price, then, if owned, call the
            // enable method with 1, which replaces the price with the included text.
            skuDetails = inventory.getSkuDetails(SKU_virtuino_mqtt_extra);
            if (skuDetails != null) {
                price = skuDetails.getPrice();
                TV_mqtt_price.setText(price);
                if (inventory.hasPurchase(SKU_virtuino_mqtt_extra)) {
                    enableMQTT(1);
                }
            }

            skuDetails = inventory.getSkuDetails(SKU_virtuino_modbus_extra);
            if (skuDetails != null) {
                price = skuDetails.getPrice();
                TV_modbus_price.setText(price);
                if (inventory.hasPurchase(SKU_virtuino_modbus_extra)) {
                    enableModbus(1);
                }
            }

            skuDetails = inventory.getSkuDetails(SKU_virtuino_web_server_extra);
            if (skuDetails != null) {
                price = skuDetails.getPrice();
                TV_web_price.setText(price);
                if (inventory.hasPurchase(SKU_virtuino_web_server_extra)) {
                    enableVirtuinoWebServer(1);
                }
            }
        }

    };
    /**
     * Receives the outcome of launchPurchaseFlow through mHelper.handleActivityResult. A failure
     * or a payload mismatch returns before any SKU is examined. Otherwise the purchased SKU is
     * compared with each product id in turn, and the matching branch updates its label, shows a
     * toast and calls the same grant method that the inventory path uses.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            // This toast appears for every result, including failures and cancellations, because
            // it runs before the failure check.
            Toast.makeText(getBaseContext(), "Purchase finished", Toast.LENGTH_LONG).show();
            // Is it a failure?
            if (result.isFailure()) {
                return;
            }
            // Compares the returned payload with purchase_code.
            if (!verifyDeveloperPayload(purchase)) {
                Toast.makeText(getBaseContext(), "No verifing purchase ", Toast.LENGTH_LONG).show();
                return;
            }
            if (purchase.getSku().equals(ActivityMain.SKU_virtuino_pro_product_id_pro)) {
                if (verifyDeveloperPayload(purchase)) {
                    sku_pro_price.setText("You have already buy this app. Pro version has activated");
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_activated), Toast.LENGTH_LONG).show();
                    SetAppAsBuyedPro();
                }
            }

            if (purchase.getSku().equals(ActivityMain.SKU_virtuino_pro_product_id_basic)) {
                if (verifyDeveloperPayload(purchase)) {
                    sku_pro_price.setText("You have already buy this app. Pro version has activated");
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_basic_activated), Toast.LENGTH_LONG).show();
                    SetAppBuyedAsBasic();
                }
            }

            if (purchase.getSku().equals(SKU_virtuino_mqtt_extra)) {
                if (verifyDeveloperPayload(purchase)) {
                    TV_mqtt_price.setText(res.getString(R.string.buy_extra_included));
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_extra_included), Toast.LENGTH_LONG).show();
                    enableMQTT(1);
                }
            }
            if (purchase.getSku().equals(SKU_virtuino_modbus_extra)) {
                if (verifyDeveloperPayload(purchase)) {
                    TV_modbus_price.setText(res.getString(R.string.buy_extra_included));
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_extra_included), Toast.LENGTH_LONG).show();
                    enableModbus(1);
                }
            }
            if (purchase.getSku().equals(SKU_virtuino_web_server_extra)) {
                if (verifyDeveloperPayload(purchase)) {
                    TV_web_price.setText(res.getString(R.string.buy_extra_included));
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_extra_included), Toast.LENGTH_LONG).show();
                    enableVirtuinoWebServer(1);
                    BT_buy_web.setEnabled(false);
                    TV_web_price.setText(res.getString(R.string.buy_extra_included));
                }
            }
        }
    };
    /**
     * Only logs and shows a toast when consumption succeeds; it changes no licence or feature
     * state.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.e(ActivityBuy.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null) return;
            if (result.isSuccess()) {
                Log.e(ActivityBuy.TAG, "Consumption successful. Provisioning.");
                Toast.makeText(getBaseContext(), "Consumption successful. Provisioning.", Toast.LENGTH_LONG).show();
            }
            Log.e(ActivityBuy.TAG, "End consumption flow.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // requestWindowFeature has to be called before setContentView, or Android throws, so the
        // order of these lines matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_buy);
        // Cached so that the listeners and helper methods can reach the string resources.
        res =getResources();

        TextView tableLine1Cell1 = (TextView) findViewById(R.id.TV_tableLine1Cell1);
        TextView tableLine2Cell1 = (TextView) findViewById(R.id.TV_tableLine2Cell1);
        TextView tableLine3Cell1 = (TextView) findViewById(R.id.TV_tableLine3Cell1);
        TextView tableLine4Cell1 = (TextView) findViewById(R.id.TV_tableLine4Cell1);


        // Fills the first column of the comparison table with the free-tier widget counts, so
        // widgetAvailableCount_free must have at least four entries. The "" + turns the int into a
        // String, because setText(int) would treat the number as a resource id.
        tableLine1Cell1.setText(""+ActivityMain.widgetAvailableCount_free[0]);
        tableLine2Cell1.setText(""+ActivityMain.widgetAvailableCount_free[1]);
        tableLine3Cell1.setText(""+ActivityMain.widgetAvailableCount_free[2]);

        tableLine4Cell1.setText(""+ActivityMain.widgetAvailableCount_free[3]);


        TextView TV_windowTitle=(TextView) findViewById(R.id.TV_windowTitle);
        TV_windowTitle.setText(res.getString(R.string.buy_window_title)+" "+ActivityMain.appNameSecondPart);

        // These stored flags decide for each add-on whether to query its price or show it as
        // already included.
        Boolean isMqttSupport = preferensesDB.isMqttSupported();
        Boolean isModbusSupport=  preferensesDB.isModbusSupported();
        Boolean isWebSupport = preferensesDB.isWebSupported();

        sku_pro_price = (TextView) findViewById(R.id.sku_pro_price);
        BT_virtuinoPro = (Button) findViewById(R.id.BT_virtuinoPro);
        RL_virtuinoPro = (RelativeLayout) findViewById(R.id.RL_virtuinoPro);
        // version_licence 1 is the value SetAppAsBuyedPro stores, so in that case the pro button
        // is disabled and shown as included.
        if(ActivityMain.version_licence==1)  BT_virtuinoPro.setEnabled(false);
        if(ActivityMain.version_licence==1)  sku_pro_price.setText(res.getString(R.string.buy_extra_included));

        PublicVoids.showToast(this,"vc="+ActivityMain.version_licence);

        RL_extra = (RelativeLayout) findViewById(R.id.RL_extra);
        TV_extra = (TextView) findViewById(R.id.TV_extra);
        // Shows and hides the add-on panel on each tap.
        TV_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RL_extra.getVisibility() == View.GONE) {
                    RL_extra.setVisibility(View.VISIBLE);
                } else {
                    RL_extra.setVisibility(View.GONE);
                }
            }
        });
        TV_modbus_price = (TextView) findViewById(R.id.TV_modbus_price);
        TV_mqtt_price = (TextView) findViewById(R.id.TV_mqtt_price);
        TV_web_price = (TextView) findViewById(R.id.TV_web_price);

        BT_buy_modbus = (Button) findViewById(R.id.BT_buy_modbus);
        BT_buy_mqtt = (Button) findViewById(R.id.BT_buy_mqtt);
        BT_buy_web = (Button) findViewById(R.id.BT_buy_web);

        RL_modbus = (RelativeLayout) findViewById(R.id.RL_modbus);
        RL_mqtt = (RelativeLayout) findViewById(R.id.RL_mqtt);
        RL_web = (RelativeLayout) findViewById(R.id.RL_web);

        // The query list depends on the licence. With version_licence 0, both basic and pro are
        // added; with 1, neither is added; with any other value, only pro is added. An add-on is
        // added only when its flag says it is not yet supported.
        ArrayList<String> additionalSkuList = new ArrayList<String>();
        if(ActivityMain.version_licence==0)  additionalSkuList.add(ActivityMain.SKU_virtuino_pro_product_id_basic);
        if(ActivityMain.version_licence!=1) additionalSkuList.add(ActivityMain.SKU_virtuino_pro_product_id_pro);

        if(!isMqttSupport) {
            additionalSkuList.add(SKU_virtuino_mqtt_extra);
        }else{
            // When the app itself is the MQTT edition, the MQTT section is hidden. Otherwise the
            // feature is shown as included and its buy button is disabled.
            if(ActivityMain.appType==ActivityMain.APP_TYPE_MQTT) RL_mqtt.setVisibility(View.GONE);
            else{
                BT_buy_mqtt.setEnabled(false);
                TV_mqtt_price.setText(res.getString(R.string.buy_extra_included));
            }
        }
        if(!isModbusSupport) {
            additionalSkuList.add(SKU_virtuino_modbus_extra);
        }else{
            if(ActivityMain.appType==ActivityMain.APP_TYPE_MODBUS) RL_modbus.setVisibility(View.GONE);
            else {
                BT_buy_modbus.setEnabled(false);
                TV_modbus_price.setText(res.getString(R.string.buy_extra_included));
            }
        }
        if(!isWebSupport){
            additionalSkuList.add(SKU_virtuino_web_server_extra);
        }else{
            if(ActivityMain.appType==ActivityMain.APP_TYPE_WEB) RL_web.setVisibility(View.GONE);
            else {
                BT_buy_web.setEnabled(false);
                TV_web_price.setText(res.getString(R.string.buy_extra_included));
            }
        }

        // Setup runs asynchronously, so the inventory query starts from the setup callback and
        // only after setup reports success.
        mHelper  = new IabHelper(this, ActivityMain.base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    sku_pro_price.setText("Error in connecting to Play Store. Check internet connection");
                    return;
                }
                // The activity may have been destroyed while setup was still running.
                if (mHelper == null) return;
                // additionalSkuList is captured by the anonymous listener, so it must stay
                // effectively final.
                mHelper.queryInventoryAsync(true, additionalSkuList, mQueryInvertoryFinishedListener);
            }
        });

        BT_virtuinoPro.setText(res.getString(R.string.buy_window_title)+" "+ActivityMain.appNameSecondPart+" "+res.getString(R.string.public_pro_components));
        BT_virtuinoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult, then
                // mHelper.handleActivityResult, and finally mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(ActivityBuy.this, ActivityMain.SKU_virtuino_pro_product_id_pro, REQUEST_PURCHASE, mPurchaseFinishedListener, purchase_code);
            }
        });

        // A click listener is attached only when the section can be shown, which matches the
        // hiding rule in onCreate above.
        if(ActivityMain.appType!=ActivityMain.APP_TYPE_MQTT) {
            BT_buy_mqtt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHelper.launchPurchaseFlow(ActivityBuy.this, SKU_virtuino_mqtt_extra, REQUEST_PURCHASE, mPurchaseFinishedListener, purchase_code);

                }
            });
        }

        if(ActivityMain.appType!=ActivityMain.APP_TYPE_WEB) {
            BT_buy_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHelper.launchPurchaseFlow(ActivityBuy.this, SKU_virtuino_web_server_extra, REQUEST_PURCHASE, mPurchaseFinishedListener, purchase_code);
                }
            });
        }

        if(ActivityMain.appType!=ActivityMain.APP_TYPE_MODBUS) {
            BT_buy_modbus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHelper.launchPurchaseFlow(ActivityBuy.this, SKU_virtuino_modbus_extra, REQUEST_PURCHASE, mPurchaseFinishedListener, purchase_code);
                }
            });
        }


        // Shows and hides the activation panel on each tap.
        final RelativeLayout RL_activation = (RelativeLayout) findViewById(R.id.RL_activation);
        TextView TV_activationSelect = (TextView) findViewById(R.id.TV_activationSelect);
        TV_activationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RL_activation.getVisibility() == View.GONE) RL_activation.setVisibility(View.VISIBLE);
                else RL_activation.setVisibility(View.GONE);
            }
        });
        ET_productID = (EditText) findViewById(R.id.ET_productID);
        TV_status = (TextView) findViewById(R.id.TV_status);

        TextView TV_instructions = (TextView) findViewById(R.id.TV_instructions);
        // Html.fromHtml renders the markup stored in the instructions string resource.
        TV_instructions.setText(Html.fromHtml(getString(R.string.instructions_activation)));

        Button BT_activate = (Button) findViewById(R.id.BT_activate);
        BT_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed from the product ID, and an empty ID is rejected with a
                // toast.
                String str=ET_productID.getText().toString().trim();
                if(str.length()==0){
                    PublicVoids.showToast(ActivityBuy.this,res.getString(R.string.activation_no_product_id));
                    return;
                }
                // The ID is first checked offline by ActivityMain.check_buy_or_activation_code.
                // When that check accepts it, the screen closes and no account lookup takes place.
                if(ActivityMain.check_buy_or_activation_code(str)){
                    closeActivity();
                    return;
                }

                // The account lookup that follows talks to the web database, so the network check
                // comes first.
                if (!isNetworkAvailable()) {
                    PublicVoids.showToast(ActivityBuy.this,res.getString(R.string.internet_connection));
                    return;
                }
                // With every argument null, the picker applies no account or type filter. The
                // chosen name comes back in onActivityResult under REQUEST_CODE_PICK_ACCOUNT.
                Intent intent = AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
                startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
                TV_status.setText("");
            }
        });

        ImageView IV_back=(ImageView)findViewById(R.id.IV_back);
        // A shared touch listener gives the back image its pressed feedback.
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Accepts only account names that match an email address. It then looks up the product ID in
     * the web database. A callback of 1 means the lookup succeeded, and accountname then holds the
     * account the product is bound to. Empty means the product is not yet bound, so it is bound to
     * this account and activated. The same account, compared without regard to case, activates
     * again and closes the screen. A different account is refused. Any other callback value
     * carries an error message in accountname, which is shown in red.
     */
    void checkAccount(String accountName) {
        String productID = ET_productID.getText().toString();
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(accountName).matches()){
            TV_status.setText(res.getString(R.string.unsupported_account));
            TV_status.setTextColor(Color.RED);
            return;
        }
        new ClassControllerWebdatabase.LoadProduct(this,  productID, new ClassControllerWebdatabase.RequestCallback() {
            @Override
            public void result(int callback, String accountname, int serialNumber ) {
                if(callback==1){
                    if(accountname.length()==0){
                        TV_status.setText(res.getString(R.string.product_id_available));
                        TV_status.setTextColor(Color.parseColor("#0B610B"));
                        updateCurrentAccount(accountName,productID);
                        // serialNumber is used as the selector that activateByCoins maps to a
                        // feature.
                        activateByCoins(serialNumber);
                    }else{
                        TV_status.setTextColor(Color.parseColor("#0B610B"));
                        if(accountname.equalsIgnoreCase(accountName)){
                            activateByCoins(serialNumber);
                            TV_status.setText(res.getString(R.string.activated_already));
                            TV_status.setTextColor(Color.parseColor("#0B610B"));
                            closeActivity();
                        }else{
                            TV_status.setText(res.getString(R.string.activated_for_another));
                            TV_status.setTextColor(Color.RED);
                        }
                    }
                }else{
                    TV_status.setText(accountname);
                    TV_status.setTextColor(Color.RED);
                }
            }
        }).execute();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen account name as an extra.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                TV_status.setText( accountName);
                checkAccount(accountName);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                TV_status.setText("");
            }
        }else if(requestCode==REQUEST_PURCHASE){
            // Lets the helper check the result and call mPurchaseFinishedListener before the
            // extras are read again below.
            mHelper.handleActivityResult(requestCode, resultCode, data);
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // The signature is checked against the public key before the purchase JSON is parsed.
            if (resultCode == RESULT_OK && Security.verifyPurchase(ActivityMain.base64EncodedPublicKey, purchaseData, dataSignature)) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    // android.test.purchased is Play's static test product. When it succeeds, the
                    // web server add-on is granted.
                    if(sku.equals("android.test.purchased")){
                        PublicVoids.showToast(this, "sku.equals(android.test.purchased");
                        TV_web_price.setText(res.getString(R.string.buy_extra_included));
                        Toast.makeText(getBaseContext(), res.getString(R.string.buy_extra_included), Toast.LENGTH_LONG).show();
                        enableVirtuinoWebServer(1);
                        BT_buy_web.setEnabled(false);
                        TV_web_price.setText(res.getString(R.string.buy_extra_included));

                    }
                } catch (JSONException e) {
                    // Parse and other errors are only printed, and no entitlement is granted.
                    e.printStackTrace();
                } catch (IllegalStateException e){
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing connection. Setting the field to null makes any late callback
        // return early.
        if(mHelper!=null) mHelper.dispose();
        mHelper=null;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // Succeeds only when the returned payload equals purchase_code exactly, case included.
        return payload.equals(purchase_code);
    }

    /**
     * Maps a server-supplied number to an action. 3 activates the app; 1 or 2 sets pro; 11, 12 and
     * 13 enable Modbus, MQTT and the web server; 21, 22 and 23 disable the same three; 10 resets
     * to free. Any other number does nothing. For example, 12 calls enableMQTT(1), which stores
     * the flag and disables the MQTT buy button.
     */
    private void activateByCoins(int coins){
        if(coins==3){
            SetAppAsBuyedAct();
        }else if(coins==1 || coins==2){
            SetAppAsBuyedPro();
        }else if(coins==11){
            enableModbus(1);
        }else if(coins==12){
            enableMQTT(1);
        }else if(coins==13){
            enableVirtuinoWebServer(1);
        }else if(coins==21){
            enableModbus(0);
        }else if(coins==22){
            enableMQTT(0);
        }else if(coins==23){
            enableVirtuinoWebServer(0);
        }else if(coins==10){
            resetToFree();
        }
    }

    /**
     * Puts both static licence fields back to 0, saves them through ActivityMain, then turns off
     * all three add-ons, and each of those updates its stored flag and its buttons.
     */
    public  void resetToFree(){
        ActivityMain.version_licence=0;
        ActivityMain.saveVersionLicence(ActivityMain.version_licence);

        ActivityMain.activationStatus=0;
        ActivityMain.saveActivationStatus(ActivityMain.activationStatus);

        enableMQTT(0);
        enableModbus(0);
        enableVirtuinoWebServer(0);

        Toast.makeText(getBaseContext(), "Reseted to Free version", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores licence 1 both in the static field and in persistent storage, then hides the buy
     * button.
     */
    public void SetAppAsBuyedPro() {
        ActivityMain.version_licence = 1;
        ActivityMain.saveVersionLicence(ActivityMain.version_licence);
        Toast.makeText(getBaseContext(), getResources().getString(R.string.buy_virtuino_pro_already_bought), Toast.LENGTH_SHORT).show();
        BT_virtuinoPro.setVisibility(View.INVISIBLE);
        sku_pro_price.setText(res.getString(R.string.buy_virtuino_pro_already_bought));

    }

    public void SetAppBuyedAsBasic(){
        // Owning basic stores licence 1, the same value that pro stores.
        SetAppAsBuyedPro();
    }

    public void SetAppAsBuyedAct(){
        // Activation status is kept apart from version_licence, and resetToFree clears both.
        ActivityMain.activationStatus = 1;
        ActivityMain.saveActivationStatus(ActivityMain.activationStatus);

        Toast.makeText(getBaseContext(),getResources().getString(R.string.app_name)+" is now activated", Toast.LENGTH_SHORT).show();
    }


    /**
     * Only 1 enables; any other value disables. The flag is saved first and then the UI follows.
     * When disabled, the price label is cleared and is not filled again until the next inventory
     * query.
     */
    private void enableMQTT(int enable){
        if(enable==1) PublicVoids.showToast(this,"Enabled: MQTT");
        else PublicVoids.showToast(this,"Disabled: MQTT");
        preferensesDB.updateMqttSupport(enable);
        if(enable==1) {
            BT_buy_mqtt.setEnabled(false);
            TV_mqtt_price.setText(res.getString(R.string.buy_extra_included));
        }
        else {
            BT_buy_mqtt.setEnabled(true);
            TV_mqtt_price.setText("");
        }
    }

    /**
     * Same rule as enableMQTT, applied to the Modbus flag and controls.
     */
    private void enableModbus(int enable){
        if(enable==1) PublicVoids.showToast(this,"Enabled: Modbus");
        else PublicVoids.showToast(this,"Disabled: Modbus");
        preferensesDB.updateModbusSupport(enable);
        if(enable==1) {
            BT_buy_modbus.setEnabled(false);
            TV_modbus_price.setText(res.getString(R.string.buy_extra_included));
        }
        else {
            BT_buy_modbus.setEnabled(true);
            TV_modbus_price.setText("");
        }
    }

    /**
     * Same rule as enableMQTT, applied to the web server flag and controls.
     */
    private void enableVirtuinoWebServer(int enable){
        if(enable==1) PublicVoids.showToast(this,"Enabled: Virtuino Web Server");
        else PublicVoids.showToast(this,"Disabled: Virtuino Web Server");
        preferensesDB.updateWebSupport(enable);
        if(enable==1) {
            BT_buy_web.setEnabled(false);
            TV_web_price.setText(res.getString(R.string.buy_extra_included));
        }
        else {
            BT_buy_web.setEnabled(true);
            TV_web_price.setText("");
        }
    }


    @Override
    public void  onBackPressed(){
        // Back simply closes this screen, with no extra handling.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app's chosen language again after a configuration change.
        ClassLocale.initLanguage(this);
    }


    // Accepts a 10-char code built from today's, tomorrow's or the day after's date around the given key
    public static boolean isCodeCorrect(String code, String key) {
        // A code of any length other than ten characters is rejected before any date work is done.
        if (code.length() != 10) return false;

        Calendar now = Calendar.getInstance();
        // Worked example for 5 March: the month part is 66*3=198, and the day part is 666*5=3330,
        // padded to 03330. The code must then be 198, followed by the key, followed by 03330.
        int temp = 66 * (now.get(Calendar.MONTH) + 1);   //current month 0-11
        int temp2 = 666 * (now.get(Calendar.DAY_OF_MONTH));   // current day 01-31
        String monthStr = temp + "";
        while (monthStr.length() < 3) monthStr = "0" + monthStr;
        String dayStr = temp2 + "";
        while (dayStr.length() < 5) dayStr = "0" + dayStr;
        // The comparison ignores case, so letters in a key match in either case.
        if ((monthStr + key + dayStr).equalsIgnoreCase(code)) return true;

        // Calendar.add carries over month and year. For example, 31 January plus one day gives
        // month part 132 and day part 00666.
        now.add(Calendar.DATE, 1);  //+1 day
        temp = 66 * (now.get(Calendar.MONTH) + 1);   //current month 0-11
        temp2 = 666 * (now.get(Calendar.DAY_OF_MONTH));   // current day 01-31
        monthStr = temp + "";
        while (monthStr.length() < 3) monthStr = "0" + monthStr;
        dayStr = temp2 + "";
        while (dayStr.length() < 5) dayStr = "0" + dayStr;
        if ((monthStr + key + dayStr).equalsIgnoreCase(code)) return true;

        // After three tries, a code built for date D is accepted when the device date is D, D-1 or
        // D-2.
        now.add(Calendar.DATE, 1);  //+2 days
        temp = 66 * (now.get(Calendar.MONTH) + 1);   //current month 0-11
        temp2 = 666 * (now.get(Calendar.DAY_OF_MONTH));   // current day 01-31
        monthStr = temp + "";
        while (monthStr.length() < 3) monthStr = "0" + monthStr;
        dayStr = temp2 + "";
        while (dayStr.length() < 5) dayStr = "0" + dayStr;
        if ((monthStr + key + dayStr).equalsIgnoreCase(code)) return true;

        return false;
    }

    public static boolean isBasicCode(String code) {
        // Each wrapper below checks a code against its own key with the same three-day window.
        return isCodeCorrect(code, basicCode);
    }

    public static boolean isActvationCode(String code) {
        return isCodeCorrect(code, activationCode);
    }

    public static boolean isproCode(String code) {
        return isCodeCorrect(code, proCode);
    }


    public static boolean isMqttCode(String code) {
        return isCodeCorrect(code, mqttCode);
    }

    public static boolean isModbusCode(String code) {
        return isCodeCorrect(code, modbusCode);
    }

    public static boolean isSeCode(String code) {
        return isCodeCorrect(code, seCode);
    }

    /**
     * Ends the activity; it is called after a successful offline code or a repeat activation on
     * the same account.
     */
    private void closeActivity(){
        finish();
    }

    /**
     * Writes the account into the web database record for this product ID. On success it shows the
     * activated text, and otherwise it shows the returned message in red. It runs asynchronously,
     * and activateByCoins in checkAccount does not wait for it.
     */
    private void updateCurrentAccount(String Account,String productId){
        new ClassControllerWebdatabase.UpdateProduct(this, productId,Account, new ClassControllerWebdatabase.RequestCallback() {
            @Override
            public void result(int callback, String accountname, int serialNumber ) {
                if(callback==1) {
                    TV_status.setTextColor(Color.parseColor("#0B610B"));
                    TV_status.setText(res.getString(R.string.activated_already));
                    TV_status.setTextColor(Color.parseColor("#0B610B"));
                }else{
                    TV_status.setTextColor(Color.parseColor("#FF0000"));
                    TV_status.setText(accountname);
                }
            }
        }).execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Needs a current active network that is connected; no network at all counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
