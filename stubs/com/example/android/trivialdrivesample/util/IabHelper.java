/*
 * Stand-in for the in-app billing helper (Google Play in-app billing v3 helper class).
 * Google Play billing is a service that is not rebuilt here, so this stand-in answers unpaid:
 * setup reports "billing unavailable", an inventory query gives an inventory with no purchase,
 * and a purchase flow always finishes with a failed result and no purchase.
 * It holds no switch to paid.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {
    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    static final String TAG = "IabHelper";

    boolean mDebugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    //--- The public key is not used: the stand-in verifies nothing
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    //--- There is no billing service to bind to: the setup fails at once
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing unavailable");
        logDebug("Setup finished: " + result);
        if (listener != null) listener.onIabSetupFinished(result);
    }

    //--- The inventory has no purchase and no product details
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        logDebug("Querying inventory.");
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        if (listener != null) listener.onQueryInventoryFinished(result, new Inventory());
    }

    //--- No purchase screen is started: the flow finishes as failed, with no purchase
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase flow for " + sku + ": billing unavailable.");
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing unavailable");
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    //--- The helper started no activity, so no result is its own
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("handleActivityResult: not a billing request (" + requestCode + ")");
        return false;
    }

    public void dispose() {
        logDebug("Disposing.");
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
