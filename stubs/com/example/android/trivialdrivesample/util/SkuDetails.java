/*
 * Stand-in for the in-app billing helper's product details (price, title, description).
 * Part of the unpaid billing stand-in; see IabHelper. The stand-in itself never makes one.
 */
package com.example.android.trivialdrivesample.util;

public class SkuDetails {
    String mSku;
    String mPrice;
    String mTitle;
    String mDescription;

    public SkuDetails(String sku, String price, String title, String description) {
        mSku = sku;
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String toString() {
        return "SkuDetails: " + mSku;
    }
}
