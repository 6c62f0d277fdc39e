/*
 * Holds two bitmaps for one button, a normal look and a pushed look, under an ID that stays -1
 * unless set.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassDefaultButtonImages {
    public int ID=-1;
    public Bitmap normalImage;
    public Bitmap pushedImage;

    public ClassDefaultButtonImages(int ID,Bitmap normalImage,Bitmap pushedImage)
    {
        this.ID=ID;
        this.normalImage=normalImage;
        this.pushedImage=pushedImage;
    }
}
