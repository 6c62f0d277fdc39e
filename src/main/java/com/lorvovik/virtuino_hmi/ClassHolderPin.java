/*
 * Pairs a pin number with its pin mode, both defaulting to 0.
 */
package com.lorvovik.virtuino_hmi;

public class ClassHolderPin {
    public int pinMode = 0;
    public int pin = 0;

    public ClassHolderPin(int pinMode, int pin) {
        this.pinMode = pinMode;
        this.pin = pin;
    }
}
