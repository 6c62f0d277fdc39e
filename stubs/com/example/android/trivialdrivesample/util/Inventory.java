/*
 * Stand-in for the in-app billing helper's inventory (purchases and product details).
 * Part of the unpaid billing stand-in; see IabHelper. This inventory is always empty:
 * no purchase and no product details (the screens then show no price).
 */
package com.example.android.trivialdrivesample.util;

public class Inventory {

    public Inventory() {
    }

    //--- Returns the details of a product, or null when it is unknown
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    //--- Returns true when the product has been bought
    public boolean hasPurchase(String sku) {
        return false;
    }
}
