/*
 * Bundles seven bitmaps with the file they belong to; the constructor stores each argument in the
 * field of the same position as given, with no null checks.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Holds seven bitmaps together with the file they belong to.
 */
public class ClassSevenImages
{
    /**
     * The only field without public access, so only code in this package can read it.
     */
    File          imagesFile;
    public Bitmap image1;
    public Bitmap image2;
    public Bitmap image3;
    public Bitmap image4;
    public Bitmap image5;
    public Bitmap image6;
    public Bitmap image7;

    public ClassSevenImages(File imagesFile,Bitmap image1,Bitmap image2,Bitmap image3,Bitmap image4,Bitmap image5,Bitmap image6,Bitmap image7)
    {
        this.imagesFile=imagesFile;
        this.image1=image1;
        this.image2=image2;
        this.image3=image3;
        this.image4=image4;
        this.image5=image5;
        this.image6=image6;
        this.image7=image7;
    }
}
