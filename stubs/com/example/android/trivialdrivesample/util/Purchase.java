/*
 * Stand-in for the in-app billing helper's purchase (the product bought and its developer payload).
 * Part of the unpaid billing stand-in; see IabHelper. The stand-in itself never makes one.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String toString() {
        return "Purchase: " + mSku;
    }
}
