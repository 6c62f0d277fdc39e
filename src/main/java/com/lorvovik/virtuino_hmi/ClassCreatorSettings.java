/*
 * Bundles a project's title, a creator state code, and the creator's name, info, email, URL and
 * image; the constructor sets all of them, and the class has no behavior beyond holding them.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;

public class ClassCreatorSettings {
    String projectTitle;
    int projectCreatorState;
    String creatorName;
    String creatorInfo;
    String creatorEmail;
    String creatorURL;
    Bitmap creatorImage;

    public ClassCreatorSettings(int projectCreatorState, String projectTitle, String creatorName, String creatorInfo, String creatorEmail, String creatorURL, Bitmap creatorImage) {
        this.projectTitle = projectTitle;
        this.projectCreatorState = projectCreatorState;
        this.creatorName = creatorName;
        this.creatorInfo = creatorInfo;
        this.creatorEmail = creatorEmail;
        this.creatorURL = creatorURL;
        this.creatorImage = creatorImage;
    }

}
