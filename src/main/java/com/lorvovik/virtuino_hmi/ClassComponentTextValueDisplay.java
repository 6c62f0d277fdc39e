/*
 * Settings record for a widget that shows text tied to a pin. It holds placement, the pin and its
 * read parameters, text styling (colour, alignment, position, height, font, background and
 * border), a default text, a separate pin group and value for hiding, and click-action settings
 * with a command list. All fields are public and set directly; the class has no logic.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

public class ClassComponentTextValueDisplay extends ClassComponentBase {
    public int ID = -1;
    public int panelID = 1;
    public int viewOrder =0;
    public int widgetType=0;

    public double x = 0;
    public double y = 0;
    public double sizeX=200;
    public double sizeY=60;

    //data setupActivity
    public int serverID=1;
    public int pinMode=1010;
    public int pin=0;
    public int registerFormat=100;
    public int unitID=0;
    public int functionID=3;
    public long refreshTime =0;

    //settings setupActivity
    public int textColor= Color.WHITE;
    public int align=0;
    public double textX=0.5;
    public double textY=0.5;
    public double textHeight=0.65;
    /**
     * The default comes from ClassSelectorFont.fontID_Default, so changing that constant changes
     * the font of newly created widgets.
     */
    public int fontID=ClassSelectorFont.fontID_Default;
    public int textType=0;
    public int backgroundColor=0;
    public int borderColor=Color.WHITE;
    public double borderSize=0;
    public double borderCorner=0;

    //value setupActivity
    public int type=0;
    public String defaultText="";

    //hide setupActivity
    public int hideServerID=1;
    public int hidePinMode=-1;
    public int hidePin=0;
    public double hideValue=1;

    //action setupActivity
    public int action=0,clickType=0,passwordLevel=0;
    public String userValueDialogIntro="";

    //dialog settings
    public int lockMove=0;
    public ArrayList<ClassCommand> commandsList =new ArrayList<ClassCommand>();
}
