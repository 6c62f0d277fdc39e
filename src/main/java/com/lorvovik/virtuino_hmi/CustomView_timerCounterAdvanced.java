/*
 * Accumulates, in whole seconds, how long an input pin's value meets a configured condition, and
 * writes that running total to an output pin; it draws nothing outside edit mode. The host calls
 * lifePulse periodically. It reads and truncates the input and evaluates it with isOn, then hands
 * over to checkTime_relay. checkTime_relay keeps the total across on and off periods through
 * memTime and lastStartTime, sends it when it changes, and fires threshold commands through
 * checkCommand and sendCommand. getInfoCommandList gives the poller the input-pin read request
 * built by initInfoCommandList, throttled by the widget's refresh time. Touch handling, settings,
 * cloning and deletion keep the io record and its database row in step.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_timerCounterAdvanced extends CustomView_base implements View.OnClickListener {
    /**
     * DY is always half of DX, and setSettings raises each of them to at least 5.
     */
    int DX,DY;
    Bitmap modifyIcon,bitmap_no_server;
    private Paint paint;
    long timeNow;
    private Context context_;
    private float x0,y0;
    int hours_, minutes_,seconds_;
    private float dX;
    private float dY;
    Resources res;
    boolean pushIsActive=false;
    boolean pauseTimeState=false;
    private double inputPinvalueStored=0;
    boolean isPushed=false;
    private Paint paintFrame;
    long lastDownButtonTime=0;
    boolean showUserDialogByLoangClick=false;
    boolean showUserDialogByPin=false;
    private static final int MAX_CLICK_DURATION = 300;
    long startingTimePoint=0;
    long runningTime=0;
    float minutesX,hoursX,secondsX,labelX,labelY1,labelY2,textX,textY,secColonX,minColonX;
    float randomTime1=10,randomTime2=10;
    int timerStatus=0;
    int pulseStatus=0;
    long allRunTime=0;
    /**
     * Seconds counted before the current on-period. It is frozen from allRunTime when the input
     * turns off, or overwritten from the output pin.
     */
    long memTime=0;
    /**
     * Epoch seconds at which the current on-period began, or at which the count was last reloaded
     * from the output pin.
     */
    long lastStartTime=0;
    /**
     * Last total written to the output pin. An output pin value that differs from it is taken as
     * an external preset.
     */
    long allRunTimeStored=0;
    /**
     * Condition result of this pulse and of the previous one; checkTime_relay compares them to
     * find rising and falling edges.
     */
    boolean inputEnable=false;
    boolean inputEnableStored=false;
    boolean time1IsRunning =false;
    boolean time2IsRunning =false;
    int showUserDialogPinValueStored=0;
    int hiddenState=-867348836;
    int resetState=0;
    int pausePinValueStored=0;
    String label1="TIME";
    String label2="COUNTER";
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Poll interval used by getInfoCommandList, where -2000 and -1000 are handled as special
     * values.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    long startClickTime=0;
    public ClassComponentTimerCounterAdvanced io;

    boolean dialogIsShown=false;


    public CustomView_timerCounterAdvanced(Context context, ClassComponentTimerCounterAdvanced io) {
        super(context);

        super.setClickable(true);
        setOnClickListener(this);
        this.io=io;
        context_=context;
        res = getResources();

        setX((float) this.io.x);
        setY((float) this.io.y);

        bitmap_no_server= ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);

        setSettings();
        runningTime=0;

    }

    //Set the settings to View after creation or editing
    @Override
    public void setSettings() {

        setX((float) io.x);
        setY((float) io.y);

        DX=io.sizeX;
        // For example, sizeX 200 gives 200x100, while sizeX 6 gives DY 3, which the next lines
        // raise to 5.
        DY=(int)(DX*0.5);
        if(DX<5)DX=5;
        if(DY<5)DY=5;

        paintFrame.setTextSize((int)(DY*0.25));
        Rect bounds = new Rect();
        paintFrame.getTextBounds(label1,0,label1.length(),bounds);
        labelX=DX/2;
        // exactCenterY is negative for text above the baseline. With DY 100 and a centre of -9,
        // labelY1 = 50+9+(int)(-11.7) = 48 and labelY2 = 59+11 = 70, so label1 sits above label2.
        labelY1=DY/2-bounds.exactCenterY()+(int)(bounds.exactCenterY()*1.3);
        labelY2=DY/2-bounds.exactCenterY()-(int)(bounds.exactCenterY()*1.3);


        int width=DX;
        int height=DY;
        // Only the layout size is raised to the app minimum; the label positions stay computed
        // from DX and DY.
        if(width<ActivityMain.minViewDX)width=ActivityMain.minViewDX;
        if(height<ActivityMain.minViewDY)height=ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(width,height));

        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;

        // Hidden widgets remain visible while edit mode is on.
        if(isHidden & !ActivityMain.editMode){
            this.setVisibility(View.INVISIBLE);
        }
        else{
            this.setVisibility(View.VISIBLE);
        }

        invalidate();
    }

    //in edit mode draws the widget frame and its labels
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
              if (ActivityMain.editMode) {
                RelativeLayout parent = (RelativeLayout) getParent();
                int selectedChildViewIndex = parent.indexOfChild(this);
                // selectedView is compared with this view's child index in the parent layout, so
                // the frame turns red only for the selected widget.
                if (ActivityMain.selectedView == selectedChildViewIndex) {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                } else {
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0,0,getWidth(),0,paintFrame);//top line
                canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);//right line
                canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);//bottom line
                canvas.drawLine(0,0,0,getHeight(),paintFrame);//left line

                canvas.drawText(label1, labelX, labelY1, paintFrame);
                canvas.drawText(label2, labelX, labelY2, paintFrame);
                if (io.inputPinServerID<1 && bitmap_no_server!=null) canvas.drawBitmap(bitmap_no_server,0,0,paintFrame);
            }

        }
        catch (Exception e){

        }

    }



    //in edit mode drags the widget and opens the settings window on a short click
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This timestamp serves both the move delay and the click-duration check on
                    // ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!isPushed){
                        isPushed=true;
                    }

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored until startMoveDelay ms have passed since touch-down, so a
                    // quick tap does not shift the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay){
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps to the grid by truncation; with gridSize 10, a position of 137
                        // becomes 130.
                        dX=(int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dY=(int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if(dX<0) dX=0;
                        // The widget is pulled back so its right edge stays inside the parent,
                        // rounded down to the grid.
                        if((dX+getWidth())>((View)getParent()).getWidth())dX=(((View)getParent()).getWidth()-getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                       if(dY<0)dY=0;
                        // io.x and io.y follow the drag live, but the position is written to the
                        // database only on ACTION_UP.
                        io.x=dX;
                        io.y=dY;

                        animate().x(dX).y(dY).setDuration(0).start();
                    }


                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase database = new ClassDatabase(context_);
                    database.updateTimerCounterAdvancedPosition(io.ID,getX(),getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime ;

                    isPushed=false;
                    // A touch shorter than 300 ms opens the settings dialog, while a longer press
                    // or drag only moves the widget.
                    if (clickDuration<MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogTimerCounterAdvanced_setting(this);//show settings window
                    }

                    break;
            }
            // Stops the panel's scroll container from taking over the gesture while editing.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);

            return true;
        }
        else{
            return super.onTouchEvent(event);
        }

    }

    @Override
    public void onClick(View view) {

    }

    //return true if input is HIGH or LOW depending of the panelManager preset
    boolean isOn(double state){
        boolean result=false;
        // A mode outside 0 to 7 leaves result false, so the input never counts as on.
        switch (io.inputPinOnState){
            case 0://input is equal
                if(state==io.inputPinValue1) result=true;
                break;
            case 1://input is not equal
                if(state!=io.inputPinValue1) result=true;
                break;
            case 2://input is equal or greater
                if(state>=io.inputPinValue1) result=true;
                break;
            case 3://input is greater
                if(state>io.inputPinValue1) result=true;
                break;
            case 4://input is equal or less
                if(state<=io.inputPinValue1) result=true;
                break;
            case 5://input is less
                if(state<io.inputPinValue1) result=true;
                break;
            case 6://input is between the values
                // Both bounds are inclusive: with values 10 and 20, inputs 10 and 20 are on and 21
                // is off.
                if((state>=io.inputPinValue1)&(state<=io.inputPinValue2)) result=true;
                break;
            case 7://input is not between the values
                if((state<io.inputPinValue1)||(state>io.inputPinValue2)) result=true;
                break;
            default:
              break;
        }
        return result;
    }


    private void sendCommand(ClassCommand command){

        int isOK=0;
        double writeValue=command.commandValue;

        // A negative valueSetState disables the command. A positive value not handled below leaves
        // isOK at 0, so nothing is sent.
        if (command.valueSetState<0) return;
        switch (command.valueSetState){
            case 1://increase

                writeValue = ActivityMain.getPinValue(command.pinMode, command.pin,command.serverID,command.unitID,command.functionID);
                // When the pin has no value yet, the step is skipped and no command is sent.
                if(writeValue==ActivityMain.noNumerialValue)break;
                writeValue+=command.commandValue;
                // For example, with the pin at 8, a step of 3 and limitUp 10, the result 11 is
                // over the limit and is not sent.
                if(writeValue<=command.limitUp) isOK=1;
                break;
            case 2://decrease

                writeValue = ActivityMain.getPinValue(command.pinMode, command.pin,command.serverID,command.unitID,command.functionID);
                if(writeValue==ActivityMain.noNumerialValue)break;
                writeValue-=command.commandValue;

                if(writeValue>=command.limitDown) isOK=1;
                break;
            case 0://set fixed value
                writeValue=command.commandValue;
                isOK=1;
                break;
        }

        if(isOK==0) return;


        ClassCommandMini com=new ClassCommandMini(command.serverID, command.pinMode, command.pin, writeValue, command.unitID, command.registerFormat,command.functionID);

        ActivityMain.sendCommandToServer(com);
    }



    private void checkTime_relay(){

        // On the rising edge the on-period timer restarts from now.
        if(inputEnable&!inputEnableStored){

            lastStartTime =System.currentTimeMillis()/1000;

        }
        if(inputEnable){

            if(io.outputPinMode!=-1) {
                double outputPinRaw=ActivityMain.getPinValue(io.outputPinMode,io.outputPin,io.outputPinServerID, -1,0);
                long outputPinValue=(long)outputPinRaw;
                // An output value differing from the last total sent is treated as a preset. If
                // 120 was sent and the pin now reads 0, counting resumes from 0. After onConnect,
                // a stored 50 makes the count resume at 50.
                if(outputPinValue!=allRunTimeStored&(outputPinRaw!=ActivityMain.noNumerialValue)) {
                    memTime = outputPinValue;

                    lastStartTime =System.currentTimeMillis()/1000;
                }
            }

            // For example, with memTime 30 and a start 5 s ago, the total is 35.
            long runTime=System.currentTimeMillis()/1000-lastStartTime;
            allRunTime=memTime+runTime;
            if(allRunTimeStored!=allRunTime){
                // Commands see the previous total too, so each threshold fires once per crossing
                // rather than on every pulse.
                if(io.commandsList.size()>0) checkCommand(allRunTime,allRunTimeStored,0);
                ClassCommandMini com=new ClassCommandMini(io.outputPinServerID, io.outputPinMode,io.outputPin, allRunTime, 0, 0, 0);
                ActivityMain.sendCommandToServer(com);
                allRunTimeStored=allRunTime;
            }
           }
        else{
            // On the falling edge the total is frozen so the next on-period continues from it.
            if(!inputEnable&inputEnableStored){
                memTime=allRunTime;

            }

        }
        inputEnableStored=inputEnable;
    }

    private void checkCommand(long value,long valueStored,int pinType){

        if(io.commandsList.size()==0) return;
        for(int loopI=0;loopI<io.commandsList.size();loopI++) {
            ClassCommand comm = io.commandsList.get(loopI);

            double cVal1 = comm.compareValue1;

                boolean result=false;

                switch (comm.compareState) {
                    case 0://when value is 0
                        // Fires only on a drop from a positive total to zero, such as after a
                        // preset to 0.
                        if((valueStored>0)&(value==0))result=true;
                        break;
                    case 1://when value is >=
                        // With cVal1 60, a step from 59 to 60 fires and a step from 60 to 61 does
                        // not; a jump from 58 to 61 also fires.
                        if((valueStored<cVal1)&(value>=cVal1))result=true;
                        break;

                }

                if(result){
                 sendCommand(comm);
                }

        }
    }




    @Override
    public void lifePulse() {
        double inputPinRaw=ActivityMain.getPinValue(io.inputPinMode,io.inputPin,io.inputPinServerID,io.unitID,io.functionID);
        // A valid reading is truncated toward zero, so 2.7 becomes 2 and -1.5 becomes -1. The
        // no-value marker is kept unchanged so it cannot be truncated into a matching number.
        double inputPinValue=(inputPinRaw==ActivityMain.noNumerialValue)?inputPinRaw:(float)(int)inputPinRaw;


        // Only a changed reading is evaluated. A no-value reading is stored but leaves inputEnable
        // as it was.
        if((inputPinValue!=inputPinvalueStored)){
            if(inputPinValue!=ActivityMain.noNumerialValue)
            {

            if(isOn(inputPinValue))inputEnable=true;
            else inputEnable=false;

            }
            inputPinvalueStored=inputPinValue;
        }

        // This runs on every pulse, not only on a change, so the running total keeps advancing.
        checkTime_relay();
    }



    @Override
    public void onConnect() {
        allRunTime=0;
        memTime=0;
        // Counting restarts from the connect time, and allRunTimeStored 0 lets the next enabled
        // pulse reload the output pin's value.
        lastStartTime=System.currentTimeMillis()/1000;
        allRunTimeStored=0;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        // Resetting to 0 makes the next poll return the read request at once.
        nextRefreshTime=0;
    }

    @Override
    public void onDisconnect(int cause) {


        timerStatus=0;
        startingTimePoint=0;
        runningTime=0;

        invalidate();
    }

    @Override
    public void onDelete() {
        ClassDatabase database = new ClassDatabase(context_);
        database.deleteTimerCounterAdvanced(io.ID);

        ((RelativeLayout)getParent()).removeView(this);
    }



    private void initInfoCommandList(){
        infoCommandList.clear();

            // Input modes 1010 and 1011 get no read request.
            if(io.inputPinMode!=1010&io.inputPinMode!=1011){
                infoCommandList.add(new ClassCommandMini(io.inputPinServerID, io.inputPinMode,io.inputPin, 1, io.unitID, io.inputRegisterFormat,io.functionID));
            }


    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int panelID, long timeNow) {

        // Other servers get null, as does a widget whose polling has been switched off with -1000.
        if(serverID!=io.inputPinServerID) return null;


        if(widgetRefreshTime==-1000)return null;
        // With refreshTime 500 and timeNow 1000, the list is returned and the next poll is due
        // after 1500. With -2000 the list is returned once, and the switch to -1000 blocks every
        // later poll.
        if(timeNow>nextRefreshTime){
            nextRefreshTime=timeNow+widgetRefreshTime;
            if(widgetRefreshTime==-2000)widgetRefreshTime=-1000;//send data one time (later no more data will be send)
            return infoCommandList;
        }
        return null;

    }
    // closeMode 0 clears the server id, any other mode deletes the widget
    @Override
    public boolean clearServer(int serverID,int closeMode) {

        // Only a widget bound to the closed server is affected, and its server id is cleared in
        // memory and in the database.
        if(serverID==io.inputPinServerID) {
            io.inputPinServerID=-1;

            ClassDatabase database = new ClassDatabase(context_);
            database.clearTimerCounterAdvancedServerID(io.ID);

            // closeMode 0 keeps the widget and returns false; any other mode deletes its row and
            // view and returns true.
            if(closeMode==0){
                database.clearTimerCounterAdvancedServerID(io.ID);
                return false;
            }

            database.deleteTimerCounterAdvanced(io.ID);
            onDelete();

            return true;
        }
        return false;
    }



    @Override
    public int getServerID() {
        return io.inputPinServerID;
    }

    @Override
    public void saveToPanel(ClassDatabase database) {
           database.insertTimerCounterAdvanced(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database,int newPanelID, int newServerID, int oldServerID) {

        try {
            ClassComponentTimerCounterAdvanced newIO = (ClassComponentTimerCounterAdvanced) io.clone();

            newIO.panelID=newPanelID;

            // Server ids are remapped only when both ids are positive and differ, covering the
            // input pin and each command in the cloned list.
            if((newServerID!=oldServerID)&(newServerID>0)&(oldServerID>0)){
                 if(newIO.inputPinServerID==oldServerID) newIO.inputPinServerID=newServerID;

                if(newIO.commandsList!=null) {
                    for (int i = 0; i < newIO.commandsList.size(); i++) {
                        ClassCommand command = newIO.commandsList.get(i);
                        if (command.serverID == oldServerID) {
                            command.serverID = newServerID;
                        }
                    }
                }
            }
            long newID=database.insertTimerCounterAdvanced(newIO);

            // A view is built only when the insert returned a positive row id; otherwise null is
            // returned, as it is when cloning throws.
            if(newID>0) {
                newIO.ID=(int)newID;
                return new CustomView_timerCounterAdvanced(context_, newIO);
            }
        }
        catch (CloneNotSupportedException e) {
        }

        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase database) {
        io.viewOrder=viewOrder;
        // The new order is written to the database straight away.
        database.updateTimerCounterAdvanced_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogTimerCounterAdvanced_setting(this);
    }

    @Override
    public int getType() {
        return 25000;
    }

}
