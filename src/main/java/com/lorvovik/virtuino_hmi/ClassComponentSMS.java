/*
 * Data holder for an SMS component. The constructor fills its position, size, panel, command text,
 * color, response, description and image IDs, and leaves the four state bitmaps and bmpList for
 * later assignment.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentSMS extends ClassComponentBase {
    public int ID = -1;
    public double x;
    public double y;
    public int width;
    public int height;
    public int panelID;
    public String command;
    public int viewOrder = 0;
    public int editDialog = 0;
    public int color;
    public String response = "";
    public String description = "";

    public int imagesID = 0;
    public int imagesDefaultID = 0;

    public Bitmap imageNormal;
    public Bitmap imagePushed;
    public Bitmap imageNormalOn;
    public Bitmap imageDisabled;
    public ArrayList<Bitmap> bmpList = null;


    /**
     * Copies each argument into the field of the same name. The bitmaps and bmpList are not
     * touched and stay null after construction. The "" defaults of response and description are
     * replaced even when null is passed.
     */
    public ClassComponentSMS(int ID, double x, double y, int width, int height, int panelID, String command, int viewOrder, int editDialog, int color, String response, String description, int imagesID, int imagesDefaultID) {
        this.ID = ID;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.panelID = panelID;
        this.command = command;
        this.viewOrder = viewOrder;
        this.editDialog = editDialog;
        this.color = color;
        this.response = response;
        this.description = description;

        this.imagesID = imagesID;
        this.imagesDefaultID = imagesDefaultID;


    }
}
