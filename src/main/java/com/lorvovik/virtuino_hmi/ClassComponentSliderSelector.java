/*
 * Data holder for a slider selector, with static helpers that turn its step list into JSON text
 * and back. Layout fields place an active area, a button, an indicator and a display, and stepList
 * holds ClassSliderSelectorStep pairs. arrayDoubleToJsonConvert writes each step as an object with
 * the keys positionValue and value, and jsonToArrayDouble reads that same shape. A key renamed in
 * one helper must be renamed in the other.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentSliderSelector extends ClassComponentBase{
    public int ID=-1;
    public int pin =0;
    public int pinMode=0;
    public int viewOrder=0;
    /**
     * Evaluated once for each new instance, so the component takes whatever panel is active when
     * it is created.
     */
    public int panelID=ActivityMain.getActivePanelID();
    public int serverID=1;
    public double x=0;
    public double y=0;
    public int sizeX=250;
    public int sizeY=500;
    public double activeAreaLeft=0;
    public double activeAreaTop =0.2;
    public double activeAreaWidth=1;
    public double activeAreaHeight=.7;

    public  int showButton=1;
    public double buttonLeftSpace=0;
    public  double buttonWidth=.4;

    public int showIndicator=1;
    public double indicatorLeftSpace=.45;
    public double indicatorWidth=.5;
    public Bitmap indicatorImageBackground=null;
    public Bitmap indicatorImagePointer=null;
    public double indicatorSpace=.01;
    public int indicatorType=0;

    public int showDisplay=1;
    public double displayTextSize=50;
    public double displayLeftSpace=.5;
    public double displayTopSpace=.1;
    /**
     * Parsed from the hex string into an ARGB int each time an instance is made.
     */
    public int displayTextColor = Color.parseColor("#FF0000");
    public int textFontID=ClassSelectorFont.fontID_Default;
    public int align=0;

    public String symbol="";
    public int decimal=0;

    public Bitmap buttonBmp;


    public int type=0;
    public int disabledPinMode=0;
    public int disabledPin=0;
    public int disableServerID;
    public int registerFormat;
    public int registerFormatDisabled;
    public double disabledState_disabled;
    public double disabledState_hidden;
    public long refreshTime=0;

    public ArrayList<ClassSliderSelectorStep> stepList=new ArrayList<>();


    /**
     * Builds a JSON array with one object per step. For example, a step with positionValue 0.5 and
     * value 10 becomes one element holding those two keys, and an empty list gives "[]". If a put
     * fails, as org.json does for NaN or infinite doubles, that step is left out and later steps
     * are still written.
     */
    public static String arrayDoubleToJsonConvert(ArrayList<ClassSliderSelectorStep>  stepList){
        JSONArray jsonArray = new JSONArray();
        for (int n=0;n<stepList.size();n++)
        {
            JSONObject jsonObject=new JSONObject();
            ClassSliderSelectorStep item=stepList.get(n);
            try {
                jsonObject.put("positionValue", item.positionValue);
                jsonObject.put("value", item.value);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonArray.toString();
    }
    /**
     * Returns an empty list when PublicVoids.isJSONValid rejects the text. Elements are read in
     * order, and a JSONException such as a missing key stops reading but keeps the steps already
     * added, so a bad third element yields the first two.
     */
    public static ArrayList<ClassSliderSelectorStep> jsonToArrayDouble(String jsonString){
        ArrayList<ClassSliderSelectorStep>  stepList=new ArrayList<>();
        if(PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(n);
                    double positionValue = jsonObject.getDouble("positionValue");
                    double value = jsonObject.getDouble("value");
                    stepList.add(new ClassSliderSelectorStep(positionValue, value));
                }
            } catch (JSONException e) {
            }
        }
        return stepList;
    }

}
