/*
 * Describes one data series of a multiple chart: its input pin or file, line and dot style, value
 * scale, horizontal guide lines and a block of settings values. It also holds runtime links to a
 * statistics database and a chart server. The static pair converts item lists to and from a JSON
 * array string, and the writer and reader must agree on every key name. The reader treats the
 * settings keys as optional and every other written key as required. Parsing starts from the
 * defaults the constructor seeds.
 */
package com.lorvovik.virtuino_hmi;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassComponentMultipleChartsItem extends ClassComponentBase {
    public int id=0;
    public String description="";
    public int inputType=0;
    public int pin=0;
    public int pinMode=0;
    public int serverID=0;
    public int registerFormat=0;
    public int inputID=0;
    /**
     * pinFilename and fullPath are never written by the JSON methods, while filename is, so only
     * filename survives a save and load.
     */
    String pinFilename="";
    String filename="";
    public String userPathName="";
    public String fullPath="";
    public int lineColor= Color.parseColor("#594DB5");
    public int dotColor= Color.parseColor("#1B1164");
    public int lineThickness=4;
    public int dotThickness=8;
    public long refreshTime=3000;
    public double startValue=0;
    public double endValue=100;
    public String symbol="";
    public int decimal=0;
    public int horizontalLineColor= Color.parseColor("#B0A8EC");
    public int scaleTextColor= Color.parseColor("#7A74A7");
    /**
     * Must hold ten values, because both JSON methods index slots 0 to 9 directly.
     */
    public double[] horizontalLine_value=new double[10];
    public int allowUserLoad=0;
    public int allowUserStopRec=0;
    public int storeValueIfChanged=0;
    public int thingSpeakServerID=0;
    public double storedDif=0;
    public int settingsEnable=1;
    public int settingsOnConnection=0;
    public int settingsOptions=0;
    public int settingsLimit=100;
    public long  settingsRefreshTime=15000;
    public int settingsAverage=0;
    public int settingsMinEnable=0;
    public int settingsMaxEnable=0;
    public int settingsRoundEnable=0;
    public double settingsMinValue=0;
    public double settingsMaxValue=10000;
    public int serverType;
    /**
     * statDB, chartServer, serverType, thingSpeakServerID, id and isActive are never serialized. A
     * parsed item therefore has them at their defaults, including id as 0.
     */
    public ClassDatabaseStat statDB=null;
    public ClassServer chartServer=null;
    public int hideState=0;
    public boolean isActive=false;
    /**
     * Marks an unused guide line slot; the constructor puts it in slots 5 to 9.
     */
    public static double noValue= 1e-07;

    /**
     * Returns an empty string for a null list and "[]" for an empty one. Each item becomes one
     * object with flat keys, and the guide lines are stored as horizontalLine_value0 through
     * horizontalLine_value9 rather than as a nested array.
     */
    public static String multiChartItemsListToJsonString(ArrayList<ClassComponentMultipleChartsItem> chartItemsList) {
        if (chartItemsList == null) return "";
        JSONArray jResults = new JSONArray();
        for (int i = 0; i < chartItemsList.size(); i++) {
            JSONObject jobject = new JSONObject();
            ClassComponentMultipleChartsItem item= chartItemsList.get(i);
            // A JSONException from any put drops that whole item but not the others; Android's
            // JSONObject raises one for a NaN or infinite double.
            try {
                jobject.put("description", item.description);
                jobject.put("inputType", item.inputType );
                jobject.put("pin", item.pin );
                jobject.put("pinMode", item.pinMode );
                jobject.put("serverID", item.serverID );
                jobject.put("registerFormat", item.registerFormat );
                jobject.put("filename", item.filename );
                jobject.put("lineColor", item.lineColor );
                jobject.put("dotColor", item.dotColor );
                jobject.put("lineThickness", item.lineThickness);
                jobject.put("dotThickness", item.dotThickness );
                jobject.put("startValue", item.startValue );
                jobject.put("endValue", item.endValue);
                jobject.put("symbol", item.symbol);
                jobject.put("decimal", item.decimal);
                jobject.put("horizontalLineColor", item.horizontalLineColor);
                jobject.put("scaleTextColor", item.scaleTextColor);
                jobject.put("allowUserLoad", item.allowUserLoad);
                jobject.put("allowUserStopRec", (item.allowUserStopRec));
                jobject.put("storeValueIfChanged", item.storeValueIfChanged);
                // refreshTime is a long and the reader uses getLong, so values above the int range
                // survive the round trip.
                jobject.put("refreshTime", item.refreshTime);
                jobject.put("storedDif", item.storedDif);
                jobject.put("userPathName", item.userPathName);
                jobject.put("hideState", item.hideState);
                jobject.put("inputID", item.inputID);

                jobject.put("settingsEnable", item.settingsEnable);
                jobject.put("settingsOnConnection", item.settingsOnConnection);
                jobject.put("settingsOptions", item.settingsOptions);
                jobject.put("settingsLimit", item.settingsLimit);
                jobject.put("settingsRefreshTime", item.settingsRefreshTime);
                jobject.put("settingsAverage", item.settingsAverage);
                jobject.put("settingsMinEnable", item.settingsMinEnable);
                jobject.put("settingsMaxEnable", item.settingsMaxEnable);
                jobject.put("settingsRoundEnable", item.settingsRoundEnable);
                jobject.put("settingsMinValue", item.settingsMinValue);
                jobject.put("settingsMaxValue", item.settingsMaxValue);

                for(int j=0;j<10;j++)  jobject.put("horizontalLine_value"+j, item.horizontalLine_value[j]);
                jResults.put(jobject);
            } catch (JSONException e) {
            }
        }
        return jResults.toString();
    }

    /**
     * Builds items from the string that multiChartItemsListToJsonString writes. Each item first
     * gets constructor defaults, which the keys read below then overwrite.
     */
    public static ArrayList<ClassComponentMultipleChartsItem> jsonStringToMultiChartItemsList(String switches_panels_Params)
    {
        ArrayList<ClassComponentMultipleChartsItem> chartItemsList =new ArrayList<>();
        // Input that PublicVoids.isJSONValid rejects yields an empty list.
        if (PublicVoids.isJSONValid(switches_panels_Params)==false) return chartItemsList;
        try {
            JSONArray jsonarray = new JSONArray(switches_panels_Params);
            for (int i = 0; i < jsonarray.length(); i++) {
                ClassComponentMultipleChartsItem item = new ClassComponentMultipleChartsItem();
                JSONObject jsonResultOBJ = jsonarray.getJSONObject(i);
                // These keys are required. If one is missing or has the wrong type, the exception
                // reaches the outer catch, which ends the loop. The items finished before it are
                // returned, and the half-filled current item is discarded.
                item.description = jsonResultOBJ.getString("description");
                item.inputType = jsonResultOBJ.getInt("inputType");
                item.pin = jsonResultOBJ.getInt("pin");
                item.pinMode = jsonResultOBJ.getInt("pinMode");
                item.serverID = jsonResultOBJ.getInt("serverID");
                item.registerFormat = jsonResultOBJ.getInt("registerFormat");
                item.filename = jsonResultOBJ.getString("filename");
                item.lineColor = jsonResultOBJ.getInt("lineColor");
                item.dotColor = jsonResultOBJ.getInt("dotColor");
                item.lineThickness = jsonResultOBJ.getInt("lineThickness");
                item.dotThickness = jsonResultOBJ.getInt("dotThickness");
                item.startValue = jsonResultOBJ.getDouble("startValue");
                item.endValue = jsonResultOBJ.getDouble("endValue");
                item.symbol = jsonResultOBJ.getString("symbol");
                item.decimal = jsonResultOBJ.getInt("decimal");
                item.horizontalLineColor = jsonResultOBJ.getInt("horizontalLineColor");
                item.scaleTextColor = jsonResultOBJ.getInt("scaleTextColor");
                item.allowUserLoad = jsonResultOBJ.getInt("allowUserLoad");
                item.allowUserStopRec =  (jsonResultOBJ.getInt( "allowUserStopRec"));
                item.storeValueIfChanged = jsonResultOBJ.getInt("storeValueIfChanged");
                item.refreshTime = jsonResultOBJ.getLong("refreshTime");
                item.storedDif = jsonResultOBJ.getDouble("storedDif");
                item.userPathName = jsonResultOBJ.getString("userPathName");
                item.hideState = jsonResultOBJ.getInt("hideState");
                item.inputID = jsonResultOBJ.getInt("inputID");

               // Each settings key has its own try, so JSON written without these keys still
               // loads. The item then keeps its field initializer value; for example,
               // settingsLimit stays 100 and settingsMaxValue stays 10000.
               try {
                    item.settingsOptions= jsonResultOBJ.getInt( "settingsOptions");
                } catch (JSONException e) {  }
                try {
                    item.settingsEnable= jsonResultOBJ.getInt( "settingsEnable");
                } catch (JSONException e) {  }
                try {
                    item.settingsLimit= jsonResultOBJ.getInt( "settingsLimit");
                } catch (JSONException e) {  }
                try {
                    item.settingsRefreshTime= jsonResultOBJ.getLong( "settingsRefreshTime");
                } catch (JSONException e) {  }
                try {
                    item.settingsAverage= jsonResultOBJ.getInt( "settingsAverage");
                } catch (JSONException e) {  }
                try {
                    item.settingsOnConnection= jsonResultOBJ.getInt( "settingsOnConnection");
                } catch (JSONException e) {  }
                try {
                    item.settingsMinEnable= jsonResultOBJ.getInt( "settingsMinEnable");
                } catch (JSONException e) {  }

                try {
                    item.settingsMaxEnable= jsonResultOBJ.getInt( "settingsMaxEnable");
                } catch (JSONException e) {  }
                try {
                    item.settingsRoundEnable= jsonResultOBJ.getInt( "settingsRoundEnable");
                } catch (JSONException e) {  }
                try {
                    item.settingsMinValue= jsonResultOBJ.getDouble( "settingsMinValue");
                } catch (JSONException e) {  }
                try {
                    item.settingsMaxValue= jsonResultOBJ.getDouble( "settingsMaxValue");
                } catch (JSONException e) {  }

                // Read last and required. If horizontalLine_value7 is absent, slots 0 to 6 are set
                // first, then the exception discards this item and all later ones.
                for(int j=0;j<10;j++)  item.horizontalLine_value[j]=jsonResultOBJ.getDouble("horizontalLine_value"+j);
                chartItemsList.add(item);
            }
        } catch (Exception e) {
        }
        return chartItemsList;
    }

    /**
     * Seeds the guide lines: slots 0 to 4 get i*20, giving 0, 20, 40, 60 and 80, and slots 5 to 9
     * get noValue. A parsed item overwrites all ten.
     */
    public ClassComponentMultipleChartsItem(){
        for(int i=0;i<10;i++) {
            if (i<5) horizontalLine_value[i]=(i*20);
            else horizontalLine_value[i]=noValue;
        }
    }

    /**
     * Returns whatever the superclass clone yields; no deep copy of horizontalLine_value or the
     * reference fields is added here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
