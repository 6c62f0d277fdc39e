/*
 * Holds three int IDs, all 0 after the empty constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPurchaseInfo extends ClassComponentBase{

    public int ID = 0 ;

    public int itemID=0;

    public int purchaseID=0;
    public ClassPurchaseInfo() {

    }
}
