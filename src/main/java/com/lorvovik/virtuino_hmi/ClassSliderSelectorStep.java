package com.lorvovik.virtuino_hmi;

/**
 * One stop of a slider selector, mapping a screen position to a value.
 */
public class ClassSliderSelectorStep {
    public double positionValue=0;   //this is the position on screen measured from 0 to 1
    public double value=0;  //the value

    public ClassSliderSelectorStep(double positionValue, double value) {
        this.positionValue = positionValue;
        this.value = value;
    }
}
