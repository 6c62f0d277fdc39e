/*
 * Plain record of one device sensor: a numeric type, an enable flag that defaults to 1, and a
 * name.
 */
package com.lorvovik.virtuino_hmi;

public class ClassDeviceSensor {
    public int type = 0;
    public int enable = 1;
    public String name;

    public ClassDeviceSensor(int type, int enable, String name) {
        this.type = type;
        this.enable = enable;
        this.name = name;
    }
}
