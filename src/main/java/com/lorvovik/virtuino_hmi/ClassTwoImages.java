/*
 * Pairs one file with two bitmaps so they travel as a single value; the constructor only stores
 * the references.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

public class ClassTwoImages
{
    File          imagesFile;
    public Bitmap image1;
    public Bitmap image2;

    public ClassTwoImages(File imagesFile,Bitmap image1,Bitmap image2)
    {
        this.imagesFile=imagesFile;
        this.image1=image1;
        this.image2=image2;
    }
}
