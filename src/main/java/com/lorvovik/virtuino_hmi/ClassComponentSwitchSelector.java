/*
 * Data holder for a switch selector, with static helpers that store its list of position values as
 * JSON text and read it back. valuesPositionToJsonString writes each Double as an object under the
 * key value, and jsonArrayToValuesPositionList expects that same shape. A key changed in one
 * helper must be changed in the other.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentSwitchSelector extends ClassComponentBase{
    public int ID=-1;
    public int virtualMemory =0;
    public  String name="";
    public int type;
    public double x;
    public double y;
    /**
     * These 14 defaults, like the empty valuesPositionList, are replaced by the only constructor.
     */
    public int sizeX=14;
    public int sizeY=14;
    public int colorSet;
    public int panelID;
    public int pin;
    public int pinMode;
    public int serverID;
    public int count ;
    public int startPosition;
    public int angle;
    public String description;
    public int viewOrder;
    public int registerFormat;
    public long refreshTime=0;
    public ArrayList<Double> valuesPositionList=new ArrayList<>();

    public int unitID=0;
    public int functionID=0;

    /**
     * Stores valuesPositionList by reference, so later changes made by the caller show up in this
     * component. A null argument replaces the empty default list with null.
     */
    public ClassComponentSwitchSelector(int ID, int pin, int virtualMemory, String name, int type, double x, double y, int sizeX, int sizeY, int colorSet, int panelID, int pinMode, int serverID, int count, int startPosition, int angle, String description, int viewOrder, int registerFormat,long refreshTime,ArrayList<Double> valuesPositionList,int unitID,int functionID) {
        this.ID = ID;
        this.pin = pin;
        this.virtualMemory = virtualMemory;
        this.name = name;
        this.type = type;
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.colorSet = colorSet;
        this.panelID = panelID;
        this.pinMode = pinMode;
        this.serverID = serverID;
        this.count = count;
        this.startPosition = startPosition;
        this.angle = angle;
        this.description = description;
        this.viewOrder = viewOrder;
        this.registerFormat = registerFormat;
        this.valuesPositionList=valuesPositionList;
        this.refreshTime=refreshTime;
        this.unitID=unitID;
        this.functionID=functionID;
    }

    /**
     * A list holding 1.5 gives [{"value":1.5}], and an empty list gives "[]". Each Double is
     * unboxed, so a null element throws. A value that org.json refuses, NaN or infinite, is caught
     * and skipped.
     */
    public static String valuesPositionToJsonString(ArrayList<Double> valuesPositionList){
        JSONArray jsonArray = new JSONArray();
        for (int n=0;n<valuesPositionList.size();n++)
        {
            JSONObject jsonObject=new JSONObject();
            double value=valuesPositionList.get(n);
            try {
                jsonObject.put("value", value);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonArray.toString();
    }
    /**
     * Returns an empty list when PublicVoids.isJSONValid rejects the text. Otherwise it reads
     * elements in order, and a JSONException from a missing or non-numeric value stops the loop
     * but keeps the values already added.
     */
    public static ArrayList<Double> jsonArrayToValuesPositionList(String jsonString){
        ArrayList<Double> valuesPositionList=new ArrayList<>();
        if(PublicVoids.isJSONValid(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(n);
                    double value = jsonObject.getDouble("value");
                    valuesPositionList.add(value);
                }
            } catch (JSONException e) {
            }
        }
        return valuesPositionList;
    }

}
