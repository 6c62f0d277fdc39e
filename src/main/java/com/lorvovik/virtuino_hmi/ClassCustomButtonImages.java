/*
 * Holds a custom button's normal, pushed, disabled and normal-on bitmaps under one ID, which is -1
 * until the constructor sets it.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassCustomButtonImages {
    public int ID=-1;
    public Bitmap normalImage;
    public Bitmap pushedImage;
    public Bitmap disabledImage;
    public Bitmap normalOnImage;

    public ClassCustomButtonImages(int ID, Bitmap normalImage, Bitmap pushedImage, Bitmap disabledImage, Bitmap normalOnImage) {
        this.ID = ID;
        this.normalImage = normalImage;
        this.pushedImage = pushedImage;
        this.disabledImage = disabledImage;
        this.normalOnImage = normalOnImage;
    }

}
