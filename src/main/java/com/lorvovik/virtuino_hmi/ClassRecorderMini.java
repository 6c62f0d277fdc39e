/*
 * Pairs a recorder's description with its file name.
 */
package com.lorvovik.virtuino_hmi;

public class ClassRecorderMini {
    public String description;
    public String filename;

    public ClassRecorderMini( String description, String filename) {
        this.description = description;
        this.filename = filename;
    }
}
