/*
 * Holds one panel's settings: ID, name, background ID, type and color, image, refresh and repeat
 * states, clone flags, a user-deletion value and a hidden state. The constructor copies every
 * argument into its field.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassPanel {
    /**
     * panelOrder is not set by the constructor and starts at 0.
     */
    int panelOrder;
    int ID;
    String name;
    int backgroundID;
    int refreshState;
    int backgroudType;
    /**
     * The Bitmap reference is stored as passed.
     */
    Bitmap image;
    int repeatState;
    int backgroundColor;
    int clonable =0;
    int clonableServerID =0;
    int deleteByUser = 0;
    int hiddenState = 0;
    public ClassPanel(int ID,String name,int backgroundID,int refreshState,int backgroudType,int repeatState,int backgroundColor,int clonable, int clonableServerID, int deleteByUser,int hiddenState,Bitmap image) {
        this.ID=ID;
        this.name = name;
        this.backgroundID = backgroundID;
        this.refreshState = refreshState;
        this.backgroudType = backgroudType;
        this.image = image;
        this.repeatState = repeatState;
        this.backgroundColor = backgroundColor;
        this.clonable = clonable;
        this.clonableServerID = clonableServerID;
        this.deleteByUser = deleteByUser;
        this.hiddenState = hiddenState;
        this.image = image;
    }
}
