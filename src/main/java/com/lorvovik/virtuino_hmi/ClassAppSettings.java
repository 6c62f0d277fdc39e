package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

/**
 * The app settings of a project: whether a launcher shortcut is created (createSortcut=1), the
 * shortcut's name and image, the project file name and the welcome message.
 */
public class ClassAppSettings {
    public int createSortcut;
    public String appName;
    public String projectName;
    public Bitmap appImage;
    public String welcomeMessage;

    public ClassAppSettings(int createSortcut, String appName, String projectName, Bitmap appImage, String welcomeMessage) {
        this.createSortcut = createSortcut;
        this.appName = appName;
        this.projectName = projectName;
        this.appImage = appImage;
        this.welcomeMessage = welcomeMessage;
    }
}
