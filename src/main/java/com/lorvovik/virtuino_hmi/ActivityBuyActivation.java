/*
 * Unlocks the app's paid activation in one of two ways: an in-app purchase through Google Play
 * billing, or a product key the user types, checked against a web database together with the
 * e-mail of an account they pick. onCreate starts the billing helper asynchronously. When setup
 * succeeds it queries the inventory, which shows the price and records activation if the product
 * is already owned. The buy button starts the purchase flow, whose result comes back through
 * onActivityResult to the helper and then to mPurchaseFinishedListener. The key route checks the
 * key locally, then the network, then opens an account picker; the picked name goes to
 * checkAccount, which either binds the key to that e-mail through updateCurrentAccount or reports
 * who owns it. Activation state is kept in ActivityMain's static activationStatus and saved
 * through ActivityMain.saveActivationStatus.
 */
package com.lorvovik.virtuino_hmi;

import android.accounts.Account;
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
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityBuyActivation extends Activity {

    protected static final String TAG = "Virtuino";
    Button BT_virtuinoActivation;
    Resources res;
    /**
     * Sent as the developer payload with every purchase and compared in verifyDeveloperPayload, so
     * a purchase whose payload differs is rejected.
     */
    String purchase_code = "warAlarm+JTFn4uQZbPiQJo4pf9RzJ";
    /**
     * Request code for the purchase flow; onActivityResult hands every request code other than
     * REQUEST_CODE_PICK_ACCOUNT to the billing helper.
     */
    static final int REQUEST_PURCHASE = 10001;
    TextView TV_activationPrice;

    /**
     * Set to null in onDestroy; every billing callback tests for null first, so a callback
     * arriving after destruction returns without touching the views.
     */
    IabHelper mHelper;
    TextView TV_userEmail;
    TextView TV_status;
    EditText ET_productID;
    Boolean IsAlreadyBuy;

    /**
     * Must differ from REQUEST_PURCHASE, because onActivityResult routes results only by comparing
     * against this value.
     */
    int REQUEST_CODE_PICK_ACCOUNT = 11234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_buy_activation);
        res = getResources();
        TV_activationPrice = (TextView)findViewById(R.id.TV_activationPrice);
        BT_virtuinoActivation = (Button) findViewById(R.id.BT_virtuinoActivation);
        // App types at or above APP_TYPE_VIEWER hide the second activation info text.
        if(ActivityMain.appType>=ActivityMain.APP_TYPE_VIEWER ){
            TextView TV_activationInfo2=(TextView)findViewById(R.id.TV_activationInfo2);
            TV_activationInfo2.setVisibility(View.GONE);
        }

        // Only the activation SKU is queried, so the inventory callback can look up its price and
        // ownership.
        final List additionalSkuList = new ArrayList();
        additionalSkuList.add(ActivityMain.SKU_virtuino_pro_product_id_act);
        mHelper = new IabHelper(this, ActivityMain.base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On a setup failure the inventory query is skipped and the price label carries
                // the error text instead.
                if (!result.isSuccess()) {
                    TV_activationPrice.setText("Error in connecting to Play Store. Check internet connection");
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // The true argument asks for SKU details as well as owned purchases, which the
                // listener needs for the price.
                mHelper.queryInventoryAsync(true, additionalSkuList, mQueryInvertoryFinishedListener);

            }

        });

        BT_virtuinoActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload purchase_code travels with the purchase and is checked again when
                // mPurchaseFinishedListener receives the result.
                mHelper.launchPurchaseFlow(ActivityBuyActivation.this, ActivityMain.SKU_virtuino_pro_product_id_act, REQUEST_PURCHASE,
                        mPurchaseFinishedListener, purchase_code);
            }
        });

        final RelativeLayout RL_virtuinoActivation=(RelativeLayout)findViewById(R.id.RL_activation);
        final TextView TV_activationSelect =(TextView)findViewById(R.id.TV_activationSelect);
        // Tapping the select text reveals the manual key activation panel and hides the select
        // text itself.
        TV_activationSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RL_virtuinoActivation.setVisibility(View.VISIBLE);
                TV_activationSelect.setVisibility(View.INVISIBLE);
            }
        });

        Button btActivate=(Button)findViewById(R.id.BT_activate);
        ET_productID=(EditText)findViewById(R.id.ET_productID);
        TV_status=(TextView)findViewById(R.id.TV_status);


        TextView TV_instructions=(TextView)findViewById(R.id.TV_instructions);
        TV_instructions.setText(Html.fromHtml(getString(R.string.instructions_activation)));

        ImageView imageBack=((ImageView)findViewById(R.id.IV_back));
        imageBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }});

        btActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productID=ET_productID.getText().toString().trim();
                // A key that is empty after trimming stops here with a toast, before any local or
                // network check.
                if(productID.length()==0){
                    PublicVoids.showToast(ActivityBuyActivation.this,res.getString(R.string.activation_no_product_id));
                    return;

                }

                // If ActivityMain accepts the key locally, the screen closes at once, without the
                // network check or the account picker.
                if(ActivityMain.check_buy_or_activation_code(productID)){
                    closeActivity();
                    return;
                }

                if (isNetworkAvailable() == false) {
                    PublicVoids.showToast(ActivityBuyActivation.this, res.getString(R.string.internet_connection));
                    return;

                }
                // With all filters null the chooser offers accounts of every type; with
                // alwaysPromptForAccount false it may return the only account without showing a
                // screen.
                Intent googlePicker = AccountManager.newChooseAccountIntent(
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null);
                startActivityForResult(googlePicker, REQUEST_CODE_PICK_ACCOUNT);
                // Cleared now; onActivityResult fills it with the picked account name.
                TV_status.setText("");

            }
        });
    }

    /**
     * Rejects a picked account whose name is not an e-mail address, then asks the web database
     * about the key and acts on the answer in the callback.
     */
    void checkAccount(final String email){
        final String productKey=ET_productID.getText().toString();
        boolean isOK=Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if(!isOK){
            TV_status.setText(res.getString(R.string.unsupported_account));
            TV_status.setTextColor(Color.RED);
            return;
        }

        ClassControllerWebdatabase.LoadProduct load=
                new ClassControllerWebdatabase.LoadProduct(ActivityBuyActivation.this,productKey, new ClassControllerWebdatabase.RequestCallback() {
                    @Override
                    public void result(int status, String result,int activationType) {
                        // A status other than 1 means the lookup failed, and the returned text is
                        // shown as the error.
                        if (status != 1) {
                            TV_status.setText(result);
                            TV_status.setTextColor(Color.RED);
                            return;
                        }
                        // An empty result means no e-mail owns the key yet, so it is bound to this
                        // account through updateCurrentAccount.
                        if (result.length() == 0) {
                            TV_status.setText(res.getString(R.string.product_id_available));
                            TV_status.setTextColor(Color.parseColor("#0B610B"));
                            updateCurrentAccount(email,productKey);
                            return;
                        }
                        TV_status.setTextColor(Color.parseColor("#0B610B"));
                        // Otherwise the result is the owner's e-mail; a case-insensitive match
                        // means this account already owns the key.
                        if (result.equalsIgnoreCase(email)) {
                            // Activation types 1 and 3 turn activation on and type 10 turns it
                            // off; any other type changes nothing, but the screen still closes.
                            if(activationType==1||activationType==3) {
                                SetAppAsBuyedAct();
                            }else if(activationType==10){
                                disableActivation();
                            }
                            TV_status.setText(res.getString(R.string.activated_already));
                            TV_status.setTextColor(Color.parseColor("#0B610B"));
                            closeActivity();
                        } else {
                            TV_status.setText(res.getString(R.string.activated_for_another));
                            TV_status.setTextColor(Color.RED);
                        }
                    }
                });
        load.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // Results from the account picker are handled here; every other request code goes to the
      // billing helper.
      if(requestCode== REQUEST_CODE_PICK_ACCOUNT) {
                if(resultCode == RESULT_OK) {
                    String accountName =
                            intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    TV_status.setText(accountName);
                    // The account name is shown while checkAccount runs its lookup.
                    checkAccount(accountName);
                } else if(resultCode == RESULT_CANCELED) {
                    TV_status.setText("");
                }
            }
        else{
            // Pass on the activity result to the helper for handling
            if (mHelper == null) return;
            // The helper returns true for results that belong to its purchase flow; all others
            // fall through to the default handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }



    }

    IabHelper.QueryInventoryFinishedListener mQueryInvertoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query leaves the buy button visible, with only the price label changed.
                TV_activationPrice.setText(res.getString(R.string.buy_no_playstore_data));
                return;
            }

            // Ownership is checked only when details for the activation SKU came back; if they are
            // null, the label keeps its current text.
            SkuDetails skuDetails=inv.getSkuDetails(ActivityMain.SKU_virtuino_pro_product_id_act);
            if(skuDetails!=null){
                String price = skuDetails.getPrice();
                TV_activationPrice.setText(price);
                skuDetails.getTitle();
                skuDetails.getDescription();
                // An owned product re-records activation each time this screen loads its
                // inventory, and the buy button is hidden.
                if(inv.hasPurchase(ActivityMain.SKU_virtuino_pro_product_id_act)){
                    TV_activationPrice.setText(res.getString(R.string.buy_virtuino_basic_activated));
                    Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_basic_activated), Toast.LENGTH_LONG).show();
                    SetAppAsBuyedAct();
                    BT_virtuinoActivation.setVisibility(View.INVISIBLE);
                }
            }

        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            // This toast also appears for failed purchases, because it comes before the failure
            // check.
            Toast.makeText(getBaseContext(), "Purchase finished", Toast.LENGTH_LONG).show();
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Toast.makeText(getBaseContext(), "No verifing purchase ", Toast.LENGTH_LONG).show();
                return;
            }

            // Only the activation SKU with a matching payload sets activation and hides the buy
            // button.
            if(purchase.getSku().equals(ActivityMain.SKU_virtuino_pro_product_id_act) && verifyDeveloperPayload(purchase)){
                TV_activationPrice.setText(res.getString(R.string.buy_virtuino_basic_activated));
                Toast.makeText(getBaseContext(), res.getString(R.string.buy_virtuino_basic_activated), Toast.LENGTH_LONG).show();
                SetAppAsBuyedAct();
                BT_virtuinoActivation.setVisibility(View.INVISIBLE);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Shows a toast only when consumption succeeds, and logs the end of the flow in every
        // case.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;
            if (result.isSuccess()) {
                Toast.makeText(getBaseContext(), "Consumption successful. Provisioning.", Toast.LENGTH_LONG).show();

            }
            Log.e(TAG, "End consumption flow.");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose releases the billing connection; nulling the field makes pending callbacks
        // return early.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // An exact, case-sensitive match with purchase_code is required.
        return payload.equals(purchase_code);

    }

    /**
     * Sets the in-memory flag and the saved value together, so later checks in ActivityMain and
     * the stored status agree.
     */
    public void SetAppAsBuyedAct(){
        ActivityMain.activationStatus=1;
        ActivityMain.saveActivationStatus(1);
        Toast.makeText(getBaseContext(), getResources().getString(R.string.app_name) +" is now activated", Toast.LENGTH_SHORT).show();
    }
    /**
     * The reverse of SetAppAsBuyedAct, writing 0 to both the field and the saved status.
     */
    public void disableActivation(){
        ActivityMain.activationStatus=0;
        ActivityMain.saveActivationStatus(0);
        Toast.makeText(getBaseContext(), "Activation has canceled" , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen app language after a configuration change.
        ClassLocale.initLanguage(this);
    }
    private void closeActivity(){
        finish();
    }


    /**
     * Binds the key to the e-mail in the web database; status 1 activates the app the same way
     * SetAppAsBuyedAct does and closes the screen, and any other status shows the returned text in
     * red.
     */
    private void updateCurrentAccount(final String email, final String productKey){
        ClassControllerWebdatabase.UpdateProduct update=
                new ClassControllerWebdatabase.UpdateProduct(ActivityBuyActivation.this,productKey,email, new ClassControllerWebdatabase.RequestCallback() {
                    @Override
                    public void result(int status, String result,int activationType) {
                        if (status == 1) {
                            ActivityMain.activationStatus=1;
                            ActivityMain.saveActivationStatus(1);
                            // The toast goes through ActivityMain.appContext, so it does not
                            // depend on this activity, which closes on the next lines.
                            PublicVoids.showToast(ActivityMain.appContext,"Activated: product number="+productKey);
                            TV_status.setText(res.getString(R.string.activated_already));
                            TV_status.setTextColor(Color.parseColor("#0B610B"));
                            closeActivity();

                        }  else{
                            TV_status.setTextColor(Color.parseColor("#FF0000"));
                            TV_status.setText(result);
                        }

                    }
                });
        update.execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when no default network exists (null) or when that network is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the name of the first Google-type account on the device, or an empty string if there
     * is none.
     */
    public String getUserEmail(){
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
            String email = possibleEmails.get(0);
           return  email;
        }else
          return  "";
    }


}
