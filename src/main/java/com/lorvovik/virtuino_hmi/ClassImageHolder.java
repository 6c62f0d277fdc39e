/*
 * Wraps one Bitmap in a holder whose public bmp field can be read or replaced.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassImageHolder {
    public Bitmap bmp;

    public ClassImageHolder(Bitmap bmp) {
        this.bmp = bmp;
    }
}
