package com.lorvovik.virtuino_hmi;

/**
 * The settings of one button action: the event it answers (0 down, 1 up, 2 long touch), the
 * action type and its value, step, limits and dialog title, a text value, and the memory pin that
 * receives the value.
 */
public class ClassButtonActionParams {
    public int event;
    public int actionType;
    public double value;
    public double step;
    public int delay;
    public int decimal;
    public String title;
    public double limitUp;
    public double limitDown;
    public String textValue;
    public int textValueLength;
    public int pinMode;
    public int pin;
    public int serverID;

    public ClassButtonActionParams(int event, int actionType, double value, double step, int delay, int decimal, String title, double limitUp, double limitDown,
                                   String textValue, int textValueLength, int pinMode, int pin, int serverID) {
        this.event = event;
        this.actionType = actionType;
        this.value = value;
        this.step = step;
        this.delay = delay;
        this.decimal = decimal;
        this.title = title;
        this.limitUp = limitUp;
        this.limitDown = limitDown;
        this.textValue = textValue;
        this.textValueLength = textValueLength;
        this.pinMode = pinMode;
        this.pin = pin;
        this.serverID = serverID;
    }

    //--- returns a new object with the same values
    public static ClassButtonActionParams getClone(ClassButtonActionParams p) {
        return new ClassButtonActionParams(p.event, p.actionType, p.value, p.step, p.delay, p.decimal, p.title, p.limitUp, p.limitDown,
                p.textValue, p.textValueLength, p.pinMode, p.pin, p.serverID);
    }
}
