/*
 * Groups the bitmaps for one LED look under an ID: on, off and disabled images plus four animation
 * frames.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassDefaultLedsImages {
    public int ID = -1;
    public Bitmap imageOn;
    public Bitmap imageOff;
    public Bitmap imageDisable;
    public Bitmap animation1;
    public Bitmap animation2;
    public Bitmap animation3;
    public Bitmap animation4;


    /**
     * The constructor takes imageOff before imageOn, the reverse of the field order, so callers
     * must pass the off image first.
     */
    public ClassDefaultLedsImages(int ID, Bitmap imageOff, Bitmap imageOn, Bitmap imageDisable, Bitmap animation1, Bitmap animation2, Bitmap animation3, Bitmap animation4) {
        this.ID = ID;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
        this.imageDisable = imageDisable;
        this.animation1 = animation1;
        this.animation2 = animation2;
        this.animation3 = animation3;
        this.animation4 = animation4;
    }
}
