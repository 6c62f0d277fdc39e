/*
 * Runs a date-converter widget on a panel. It watches one server pin, and each time that pin's
 * value arrives with a new timestamp it reads the pin's text as a time and sends the result to an
 * output pin. The constructor calls setSettings, which sizes the view from io and builds the input
 * and output DateFormat objects that convertTime uses. lifePulse polls the cached pin value, and
 * convertTime parses it, shifts it by io.inCorrection and forwards it through sendCommand or
 * sendTextCommand. getInfoCommandList throttles the read request built by initInfoCommandList, and
 * onConnect resets the change tracking; in edit mode, touch events select, drag and open settings.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The view never shows the converted value; it draws only a fixed caption, a no-server bitmap when
 * no server is assigned, and an outline in edit mode.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_dateConverter extends CustomView_base implements View.OnClickListener {

    private int DX, DY; //size
    private Context context_;
    public ClassComponentDateConverter io;
    private ClassValueUnit displayedValueUnit =new ClassValueUnit(0,0);
    /**
     * Timestamp of the last pin value that was processed; lifePulse converts only when the
     * incoming date differs from it.
     */
    private long valueDateOld=0;
    private double valueOld=0.0000001;
    private String valueTextOld="";
    Paint paintFrame,paint;
    Bitmap bitmap_no_server=null;
    int viewDX,viewDY;
    float textY;
    boolean drawFrame=false;
    /**
     * widgetRefreshTime is the request interval in ms or one of the negative control values
     * handled in getInfoCommandList; nextRefreshTime is the earliest time the next request list is
     * handed out.
     */
    long widgetRefreshTime = 0,nextRefreshTime=0;
    boolean isMemoryInput=false;
    DateFormat inputDateFormat,outputDateFormat;
    static String noTextValue="....^&*";
    /**
     * Selector entries are matched by code in setSettings and stay null when io holds a code with
     * no match; a null input entry disables conversion entirely.
     */
    ClassSelectorDateFormat.ClassDateFormat selectedInputdateFormat=null,selectedOutputDateFormat=null;


    ClassDatabase controller;
    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<>();



    public CustomView_dateConverter(Context context,ClassComponentDateConverter io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = io;
        context_ = context;
        this.controller=ActivityMain.controller;
        bitmap_no_server=ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);

        paint= new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // apply the stored settings (position, size, date formats)
        setSettings();
        isHidden=true;
    }


    public void setSettings(){
        setX((float)io.x);
        setY((float)io.y);
        DX =(int) io.sizeX;
        // The height is one sixth of the width and both sides are floored at 8, so sizeX 300 gives
        // DX 300 and DY 50; the view is then enlarged to ActivityMain's minimum sizes if needed.
        DY =(int)io.sizeX/6;
        if(DX<8)DX=8;
        if(DY<8)DY=8;
        viewDX=DX;
        viewDY=DY;
        if(viewDX<ActivityMain.minViewDX)viewDX=ActivityMain.minViewDX;
        if(viewDY<ActivityMain.minViewDY)viewDY=ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // True when either view side sits exactly at the minimum, whether it was enlarged to it or
        // already equalled it.
        if(viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY)drawFrame=true;else drawFrame=false;
        paint.setTextSize(DY/2);
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the glyphs are centred on DY/2; e.g. DY 50 gives size 25 and textY 25, and
        // with ascent -23 and descent 6, temp is -8.5, cast to -8, so textY becomes 33.
        textY=DY/2; float temp=(paint.descent() + paint.ascent()) / 2;//center y vertically
        textY-=(int)temp;

        widgetRefreshTime=io.refreshTime;
        // Outside edit mode the widget is GONE but keeps working through lifePulse.
        if(ActivityMain.editMode) this.setVisibility(View.VISIBLE);
        else this.setVisibility(View.GONE);

        selectedInputdateFormat=null;
        selectedOutputDateFormat=null;
        // Linear search; the first entry whose code matches wins.
        for(int i=0;i<ClassSelectorDateFormat.inDateFormat.length;i++){if(io.inTimeType==ClassSelectorDateFormat.inDateFormat[i].code){selectedInputdateFormat=ClassSelectorDateFormat.inDateFormat[i];break;}}
        for(int i=0;i<ClassSelectorDateFormat.outDateFormat.length;i++){if(io.outTimeType==ClassSelectorDateFormat.outDateFormat[i].code){selectedOutputDateFormat=ClassSelectorDateFormat.outDateFormat[i];break;}}

        inputDateFormat=null;
        // Code 1 builds no DateFormat, so convertTime treats the text as a plain millisecond
        // number.
        if(selectedInputdateFormat!=null  && selectedInputdateFormat.code!=1 ){
            try {
                // Code 100 uses the user's own pattern from io, other codes use the selector's
                // pattern; an invalid pattern throws, is swallowed and leaves the format null,
                // which makes convertTime fall back to parsing a long.
                if (selectedInputdateFormat.code == 100) inputDateFormat = new SimpleDateFormat(io.inTimeFormat, Locale.getDefault());
                else inputDateFormat = new SimpleDateFormat(selectedInputdateFormat.format, Locale.getDefault());
            }catch (Exception e){}

            if(inputDateFormat!=null) {
                // A fixed zero-offset zone keeps parsing independent of the device's local time
                // zone.
                if (selectedInputdateFormat.type == ClassSelectorDateFormat.DATE_TYPE_UTC) inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                else inputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
        }

        outputDateFormat=null;
        // A null output format makes convertTime send the numeric millisecond value instead of
        // text.
        if(selectedOutputDateFormat!=null  && selectedOutputDateFormat.code!=1){
            try {
                if(selectedOutputDateFormat.code==100) outputDateFormat=new SimpleDateFormat(io.outTimeFormat,Locale.getDefault());
                else outputDateFormat = new SimpleDateFormat(selectedOutputDateFormat.format,Locale.getDefault());
                }catch (Exception e){}

            if(outputDateFormat!=null) {
                if (selectedOutputDateFormat.type == ClassSelectorDateFormat.DATE_TYPE_UTC)outputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                else outputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
        }

        this.invalidate();
        // Rebuilt here because the settings dialog may have changed the watched pin.
        initInfoCommandList();
    }
    
    
    


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("DATE CONVERTER",getWidth()/2,textY,paint);
        if(io.serverID<1) canvas.drawBitmap(bitmap_no_server,0,0,paintFrame);

        if(ActivityMain.editMode){
            // Selection is tracked as the child index in the parent RelativeLayout.
            int myID=((RelativeLayout) this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView==myID)paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);                         // top horizontal line
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);                 // right vertical line
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);                // bottom horizontal line
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }



    /** EVENTS  LISTENER FOR MOVE AND SELECT THE WIDGETS **/
    private static final int MAX_CLICK_DURATION = 300;
    private float x0, y0, dX, dY;
    boolean clickDown=false;
    long startClickTime=0;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The press time serves both for tap detection on release and for the move
                    // delay.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                    clickDown = true;
                }
                x0 = event.getX();
                y0 = event.getY();
                ActivityMain.setSelectedView(this);

                    break;
                }
                case MotionEvent.ACTION_UP: {

                    ActivityMain.reCalculatePanelHeight(-1);
                    // Every release persists the position, even after a pure tap.
                    controller.updateDateConverter_position(io.ID, this.getX(), this.getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // A press shorter than 300 ms counts as a tap; e.g. down at 1000 ms and up
                        // at 1200 ms opens the settings dialog.
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogDateConverterSettings(this);
                            break;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves before startMoveDelay has elapsed are ignored, so a tap does not nudge
                    // the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        // The new position is the view's position plus the pointer's travel since
                        // the press, truncated to the grid; with gridSize 10, getX 100, event x 37
                        // and x0 12 it is 125, snapped to 120.
                        dX = ((int)(dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int)(dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if(dX<0)dX=0;
                        // Clamped on the left, top and right edges only; the right clamp snaps the
                        // rightmost position that fits to the grid.
                        if((dX+this.getWidth())>((View) this.getParent()).getWidth())dX = (((((View) this.getParent()).getWidth())-this.getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if(dY<0)dY=0;
                        io.x=dX;
                        io.y=dY;
                        // A zero-duration animation moves the view at once.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                }
            }
        }
        // Stops the scrolling parent from intercepting the gesture; returning true consumes every
        // event, even outside edit mode.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }



    
    /**
     * The numeric send carries the output unit, register format and function; the text send
     * carries only server, pin mode and pin.
     */
    private void sendCommand(long value) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outServerID,io.outPinMode,io.outPin,value,io.outUnitID,io.outRegisterFormat,io.outFunctionID));
    }
    private void sendTextCommand(String value) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outServerID,io.outPinMode,io.outPin,value));
    }



    private void convertTime(String timeText){
        if(selectedInputdateFormat==null)return;

        long timeValue=0;

        if(selectedInputdateFormat.code!=1 & inputDateFormat !=null){
            try {
                DateFormat format =inputDateFormat;
                Date oldDate = format.parse(timeText);
                timeValue = oldDate.getTime();
            }catch (Exception e){timeValue=0;}
        }else{
            try {timeValue=Long.parseLong(timeText);
                }catch (NumberFormatException e) {timeValue=0;}
        }

        // Failed parses set 0, so they are dropped here together with non-positive results.
        if(timeValue<=0)return;

        // The correction is added in milliseconds; e.g. text "5000" with code 1 and a correction
        // of 1000 yields 6000.
        timeValue= timeValue+io.inCorrection;

        if(selectedOutputDateFormat.code!=1 & outputDateFormat!=null){
            try {
                String timeOut = outputDateFormat.format(new Date(timeValue));
                sendTextCommand(timeOut);
            }catch (Exception e){}
        }else sendCommand(timeValue);


    }





    /**LIFE PULSE COMMANDS****/
    @Override
    public void lifePulse() {
        displayedValueUnit=ActivityMain.getPinValueUnit(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);

        // Date 0 is skipped; a repeated value still converts again whenever it arrives with a new
        // date.
        if(displayedValueUnit.date !=0 && displayedValueUnit.date !=valueDateOld) {
            Log.e("devlog","------------------------- date="+displayedValueUnit.text);
            convertTime(displayedValueUnit.text);
            valueDateOld = displayedValueUnit.date;
            valueOld=displayedValueUnit.value;
            valueTextOld=displayedValueUnit.text;
        }
    }

    @Override
    public void onDelete(){
        controller.deleteDateConverter(io.ID);
        RelativeLayout parent=((RelativeLayout) this.getParent());
        parent.removeView(this);
    }

    /**
     * In this function command list should be initialized in order
     * to minimize the process time of the lifepulse function
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        // For these two pin modes no read command is built, so getInfoCommandList hands out an
        // empty list.
        if (io.pinMode == 1010 || io.pinMode == 1011) {
            isMemoryInput=true;
            return;
        }
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));

    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int version, long milliseconds) {
        if (serverID != io.serverID) return null;
        if(widgetRefreshTime==-1000)return null;   // refresh stopped
        // Hands the list out at most once per interval; with 1000 ms, a call at 5000 when next is
        // 0 returns it and sets next to 6000, and a call at 5500 returns null.
        if (milliseconds > nextRefreshTime) nextRefreshTime= milliseconds + widgetRefreshTime;
        else return null;
        // Once the list has been returned in this mode, the value switches to -1000 and later
        // calls return null.
        if(widgetRefreshTime==-2000)widgetRefreshTime=-1000;   // refresh once, then stop
        return infoCommandList;
    }


    @Override
    public void onConnect() {
        super.onConnect();
        // -1 differs from any positive date, so the first value after connecting is converted.
        valueDateOld=-1;
        valueOld=0.0000001;
        valueTextOld=noTextValue;
        initInfoCommandList();
        // Restoring the interval undoes a one-shot stop, and a next time of 0 makes the first
        // request immediate.
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }


    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }



    /*CLEAR SERVER   */
    @Override
    public boolean clearServer(int serverID, int newServerID) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            // With newServerID 0 the widget stays, detached with server -1 and cleared in the
            // database; any other value deletes the widget and returns true.
            if (newServerID == 0) {
            controller.clearDateConverterServerID(io.ID);
            return false;
        }
            else  onDelete();
            return true;
        }
        return false;
    }


    /*SET/GET VIEW ORDER */
    @Override
    public void setViewOrder(int order,ClassDatabase controller){io.viewOrder=order;controller.updateDateConverter_viewOrder(io.ID,io.viewOrder);}
    @Override
    public int getViewOrder() {return io.viewOrder;}




    /** CLASS SETTINGS AND CLONE VIEW FOR UPDATE PANEL TEMPLATE ID **/


    public void saveToPanel(ClassDatabase controller) {
        // Inserts io as a new database row.
        controller.insertDateConverter(io);
    }


    @Override
    public View cloneOfWidget(ClassDatabase controller,int newTemplateID,int sameServerID,int newServerID){
        try {
            ClassComponentDateConverter cloneIO = (ClassComponentDateConverter) this.io.clone();
            cloneIO.panelID =newTemplateID;
            boolean differentID=(sameServerID==newServerID)? false:true;
            // When both IDs are positive and differ, a clone pointing at newServerID is switched
            // to sameServerID.
            if(sameServerID>0 & newServerID>0 & differentID) if(cloneIO.serverID==newServerID)cloneIO.serverID=sameServerID; //if sameID is 0 leave element server ID as is
            long newDatabaseID=controller.insertDateConverter(cloneIO);
            // Returns null when the insert yields no positive ID or cloning fails.
            if(newDatabaseID>0){cloneIO.ID=(int)newDatabaseID; return new CustomView_dateConverter(context_,cloneIO);}
        } catch (CloneNotSupportedException e) {}
        return null;
    }




    @Override
    public int getServerID(){ return io.serverID;}
    @Override
    public int getDatabaseID(){ return io.ID;}
    @Override
    public void showSettingsWindow(){new Class_IO_settings(context_).showDialogDateConverterSettings(this);}
    @Override
    public int getType(){return 46000;}



}
