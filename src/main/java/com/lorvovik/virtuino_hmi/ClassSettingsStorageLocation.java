package com.lorvovik.virtuino_hmi;

/**
 * Pair of folder path and folder name for a storage location.
 */
public class ClassSettingsStorageLocation {    //stores the info of a storage location
    public String location;     //The path of the folder
    public String folder;     //the name of the folder

    public ClassSettingsStorageLocation(String location, String folder) {
        this.location = location;
        this.folder = folder;
    }
}
