/*
 * Mutable pair of a text and an integer status, filled in through its public fields.
 */
package com.lorvovik.virtuino_hmi;

public class ClassHolderTextInteger {
    public String text = "";
    public int status = 0;
}
