/*
 * Wraps one String in a public field that anyone holding the object can replace.
 */
package com.lorvovik.virtuino_hmi;

public class ClassStringHolder {
    public String value="";

    public ClassStringHolder(String value) {
        this.value = value;


    }
}
