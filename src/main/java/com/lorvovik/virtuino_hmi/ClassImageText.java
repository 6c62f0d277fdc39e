/*
 * Pairs an Android image resource ID with a text label.
 */
package com.lorvovik.virtuino_hmi;

public class ClassImageText {
    public int imageResource;
    public String text;

    public ClassImageText(int imageResource, String text) {
        this.imageResource = imageResource;
        this.text = text;
    }
}
