/*
 * Mutable pair of double bounds, both zero until a caller assigns them.
 */
package com.lorvovik.virtuino_hmi;

public class ClassMinMax {
    public double min=0;
    public double max=0;

    public ClassMinMax() {}
}
