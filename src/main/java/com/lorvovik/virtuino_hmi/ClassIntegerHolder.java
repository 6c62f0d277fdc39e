/*
 * Wraps one mutable public int, which starts at the constructor's value.
 */
package com.lorvovik.virtuino_hmi;

public class ClassIntegerHolder {
    public int value=0;

    public ClassIntegerHolder(int defaultValue) {
        value=defaultValue;
    }
}
