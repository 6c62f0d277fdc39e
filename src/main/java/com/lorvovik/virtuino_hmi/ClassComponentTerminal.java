/*
 * Data holder for a terminal component whose only constructor sets every field. It covers channel,
 * placement, text style, a scroll flag and a hidden state value. Two matching groups of server,
 * pin mode, pin, register format and state value go with pause and with clear.
 */
package com.lorvovik.virtuino_hmi;

public class ClassComponentTerminal extends ClassComponentBase{
    public int ID=-1;
    public int channel;
    public int type;
    public int panelID ;
    public int serverID;

    public double x;
    public double y;
    public int sizeX;
    public int sizeY;
    public int textColor;
    public int textStyle;
    public int textFont;
    public int textSize;
    public int textAlign;
    public int scroll;
    public int pause;
    public int clear;
    public String description;
    /**
     * This pause group of server, pin mode and pin is mirrored by the clear group below.
     */
    public int pauseServerID;
    public int pausePinMode;
    public int pausePin;
    public int clearServerID;
    public int clearPinMode;
    public int clearPin;
    public int viewOrder;
    public int registerFormatClear;
    public int registerFormatPause;
    public double pauseStateValue;
    public double hiddenStateValue;
    public double clearStateValue;




    /**
     * Takes registerFormatPause before registerFormatClear, the reverse of the field order. Both
     * are ints, so passing them in field order compiles yet swaps them. The three state doubles
     * come last, in the order pause, hidden, clear, and the -1 default of ID is replaced here too.
     */
    public ClassComponentTerminal(int ID, int channel, int type, int panelID, int serverID, double x, double y, int sizeX, int sizeY, int textColor, int textStyle, int textFont, int textSize, int textAlign, int scroll, int pause, int clear, String description, int pauseServerID, int pausePinMode, int pausePin, int clearServerID, int clearPinMode, int clearPin, int viewOrder, int registerFormatPause, int registerFormatClear, double pauseStateValue, double hiddenStateValue, double clearStateValue) {
        this.ID = ID;
        this.channel = channel;
        this.type = type;
        this.panelID = panelID;
        this.serverID = serverID;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.textFont = textFont;
        this.textSize = textSize;
        this.textAlign = textAlign;
        this.scroll = scroll;
        this.pause = pause;
        this.clear = clear;
        this.description = description;
        this.pauseServerID = pauseServerID;
        this.pausePinMode = pausePinMode;
        this.pausePin = pausePin;
        this.clearServerID = clearServerID;
        this.clearPinMode = clearPinMode;
        this.clearPin = clearPin;
        this.viewOrder = viewOrder;
        this.registerFormatClear = registerFormatClear;
        this.registerFormatPause = registerFormatPause;
        this.pauseStateValue = pauseStateValue;
        this.hiddenStateValue = hiddenStateValue;
        this.clearStateValue = clearStateValue;
    }
}
