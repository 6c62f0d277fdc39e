/*
 * Stand-in for the in-app billing helper's signature check of purchase data.
 * Part of the unpaid billing stand-in; see IabHelper. No purchase data is signed here,
 * so no purchase passes: verifyPurchase always returns false.
 */
package com.example.android.trivialdrivesample.util;

import android.util.Log;

public class Security {
    static final String TAG = "IABUtil/Security";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        Log.e(TAG, "Purchase verification failed: billing unavailable.");
        return false;
    }
}
