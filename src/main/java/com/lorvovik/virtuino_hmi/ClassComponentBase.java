/*
 * Lets component classes be copied through clone(), which makes shallow field copies.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentBase implements Cloneable {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
