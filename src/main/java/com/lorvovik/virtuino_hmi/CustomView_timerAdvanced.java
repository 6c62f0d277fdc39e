/*
 * Implements a panel widget that runs a configurable timer block against server pins and, in edit
 * mode, lets the user place and configure it. On each lifePulse it reads the two span limits, the
 * pause pin and the input pin through ActivityMain, turns the input reading into the inputEnable
 * flag with isOn, and hands over to checkTime, which picks one of eleven mode routines by io.type.
 * Those routines share the edge pair inputEnable/inputEnableStored, the start and run times of two
 * spans and the pause flag. They send the ON or OFF output value, write elapsed whole seconds to a
 * counter pin and fire configured commands through checkCommand when a span crosses a threshold or
 * resets. In edit mode the view draws a frame and label, snaps drags to the grid, stores its
 * position on release and opens the settings dialog on a short tap; it also supplies the poll
 * command for its input pin and handles saving, cloning, server removal and deletion.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_timerAdvanced extends CustomView_base implements View.OnClickListener {
    /**
     * Drawing size in pixels; setSettings derives DY as 30% of DX and floors both at 5.
     */
    int DX, DY;
    private Paint paintFrame;
    /**
     * Baseline position of the edit-mode label, computed in setSettings so the text is centred in
     * the DX by DY area.
     */
    float labelX, labelY;
    /**
     * Snapped target position of the view while it is being dragged.
     */
    private float dX, dY;
    /**
     * Touch point inside the view at ACTION_DOWN; drag offsets are measured from it.
     */
    private float x0, y0;
    private Context context_;

    /**
     * Last whole-second value written to the counter pin; starting at -1 makes the first write of
     * any non-negative time go out.
     */
    long lastDisplayedTime = -1;

    //------ timer variables
    public ClassComponentTimerAdvanced io;
    /**
     * While true, every mode routine skips advancing its running span, and lifePulse shifts the
     * start time forward when the pause ends.
     */
    boolean pauseTimeState = false; //is paused or not
    /**
     * Last raw input reading; inputEnable is recomputed only when a new reading differs from this
     * one.
     */
    private double inputPinvalueStored = 0;
    boolean isPushed = false;
    /**
     * Wall-clock milliseconds at which span 1 (startTime1) or span 2 (startTime2) began, moved
     * forward after a pause so elapsed time excludes the paused span.
     */
    long startTime1;
    long startTime2;
    long startingTimePoint = 0;
    long runningTime = 0;
    /**
     * Elapsed milliseconds of each span; the Stored fields hold the previous tick's value so
     * checkCommand can detect a crossing, and the Limit fields hold the span lengths read from the
     * time pins.
     */
    long runTime1;
    long runTime2;
    long runTime1Stored;
    long runTime2Stored;
    long runTime1Limit;
    long runTime2Limit;
    /**
     * timeNow is captured once per lifePulse, so every check in one tick uses the same instant.
     */
    long timeNow, timeOld;
    int hours_;
    int minutes_;
    int seconds_;
    float randomTime1 = 10;
    float randomTime2 = 10;
    int timerStatus = 0;
    int pulseStatus = 0;
    /**
     * inputEnable is the current logical input from isOn; inputEnableStored is the value last
     * handled, and the mode routines compare the two to find rising and falling edges.
     */
    boolean inputEnable = false;
    boolean inputEnableStored = false;
    /**
     * Whether span 1 or span 2 is currently counting; lifePulse uses time2IsRunning to decide
     * which start time a pause shift applies to.
     */
    boolean time1IsRunning = false;
    boolean time2IsRunning = false;
    int hiddenState = -44567230;

    /**
     * Only pause readings that differ from this value are processed, so a steady pause pin does
     * not re-trigger the pause logic.
     */
    double pausePinValueStored = 0;  // pause value for current programm time
    //-------------------------------
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();            //commands sent to the server to read the input value
    long widgetRefreshTime = 0;        //refresh period of the info commands
    /**
     * Time after which getInfoCommandList hands out the poll list again; onConnect resets it to 0.
     */
    long nextRefreshTime = 0;

    /**
     * Drawn in edit mode and also measured in setSettings to place the text.
     */
    String label = "TIMER";
    Bitmap bitmap_no_server;
    //----------------------------------------
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Time of the last ACTION_DOWN, used both for the move delay and for telling a tap from a
     * drag.
     */
    long startClickTime = 0;
    /**
     * Moment the pause began; on resume the running span's start time is moved forward by the time
     * since then.
     */
    long pauseTimeStateStored = 0;
    boolean dialogIsShown = false;
    //------------------------------------------------------------------------
    public CustomView_timerAdvanced(Context context, ClassComponentTimerAdvanced io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = io;
        // Kept for the database and settings dialogs created later from touch and delete handlers.
        context_ = context;
        setX((float) io.x);
        setY((float) io.y);
        // Shown in edit mode when the input pin has no server assigned.
        bitmap_no_server = ActivityMain.noServerBitmap;
        //------- prepare drawing objects -----------
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        // setSettings sets the text size on paintFrame, so the paint must exist before this call.
        setSettings();
        runningTime = 0;
    }

    /**
     * setSettings re-reads position, size and refresh period from io. Example: sizeX 200 gives DX
     * 200, DY (int)(200*0.3) = 60, text size (int)(60*0.7) = 42 and labelX 100.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        DX = io.sizeX;
        // DY is taken from DX before DX is floored, so sizeX 3 gives DY 0, and both then become 5.
        DY = (int) (DX * 0.3);
        if (DX < 5) DX = 5;
        if (DY < 5) DY = 5;
        paintFrame.setTextSize((int) (DY * 0.7));
        Rect rect = new Rect();
        paintFrame.getTextBounds(label, 0, label.length(), rect);
        labelX = DX / 2;
        // exactCenterY of the text bounds is negative because glyphs lie above the baseline, so
        // subtracting it moves the baseline down until the text is vertically centred.
        labelY = (DY / 2) - rect.exactCenterY();
        int newX = DX;
        int newY = DY;
        // The layout size is raised to the panel minimum, while drawing still uses DX and DY.
        if (newX < ActivityMain.minViewDX) newX = ActivityMain.minViewDX;
        if (newY < ActivityMain.minViewDY) newY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(newX, newY));
        // Rebuilt here so the poll command matches the current input pin settings.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // In run mode nothing is drawn beyond the base view; the frame, label and no-server
            // bitmap appear only while editing.
            if (ActivityMain.editMode) {          // when editing panel draw a frame
                // The selection is tracked as a child index in the parent layout, so the frame
                // turns red only for the view at that index.
                int index = ((RelativeLayout) getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == index) {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                } else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
                canvas.drawText(label, labelX, labelY, paintFrame);
                // A server ID below 1 means the input pin has no server, which is marked with the
                // bitmap.
                if (io.inputPinServerID < 1) {
                    if (bitmap_no_server != null)
                        canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed for selection, dragging and settings; in run mode
        // the base class handles it.
        if (ActivityMain.editMode) {
            //---------------------
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    // Touching a view selects it at once, before any move.
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // The view only moves after the finger has been down longer than
                    // startMoveDelay, so a quick tap does not shift it.
                    if (clickDuration > CustomView_base.startMoveDelay) {
                        // New position is the current position plus how far the finger has moved
                        // from the ACTION_DOWN point.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snapping truncates to the grid: with gridSize 20 a raw dX of 57 becomes
                        // 40.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent, dX is set to the largest grid
                        // multiple that still fits.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        // io is updated on every move; the database is written only once the
                        // finger lifts.
                        io.x = dX;
                        io.y = dY;
                        // Zero duration moves the view at once instead of animating.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Position is final now, so the panel height is recalculated and the new
                    // coordinates saved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    new ClassDatabase(context_).updateTimerAdvancedPosition(io.ID, getX(), getY());
                    clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // A release within 300 ms of the press counts as a tap and opens the settings
                    // dialog for the current timer type.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
                        class_io_settings.showDialogTimerAdvanced_setting(this, io.type);
                    }
                    break;
            }
            // Stops the panel scroll view from taking over the gesture while a widget is being
            // dragged.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else                    //run mode
            return super.onTouchEvent(event);
    }

    //---------------------------

    private void sendCommandToArduino(int status) //status  0=off, 1=on
    {
        double val;
        // Status 1 selects outputValueON; every other status, not only 0, sends outputValueOFF.
        if (status == 1) val = io.outputValueON;
        else val = io.outputValueOFF;
        ClassCommandMini classCommandMini = new ClassCommandMini(io.outputPinServerID, io.outputPinMode, io.outputPin, val, io.unitID_output, io.registerFormatOutput, io.functionID_output);
        ActivityMain.sendCommandToServer(classCommandMini);
    }


    /**
     * valueSetState 0 sends commandValue unchanged; 1 reads the target pin and sends reading plus
     * commandValue only if the sum stays at or under limitUp; 2 sends reading minus commandValue
     * only if it stays at or over limitDown. Example: reading 8, commandValue 3, limitUp 10 gives
     * 11, which is not sent. A missing reading, a negative state or any other state sends nothing.
     */
    private void sendCommand(ClassCommand command) {
        boolean doIt = false;
        double value = command.commandValue;
        if (command.valueSetState >= 0) {
            switch (command.valueSetState) {
                case 0:                          //SEND VALUE
                    doIt = true;
                    break;
                case 1:
                    value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);    //read value from PLC
                    if (value == ActivityMain.noNumerialValue) return;
                    value = value + command.commandValue;
                    if (value <= command.limitUp) doIt = true;
                    break;
                case 2:
                    value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, command.functionID);    //read value from PLC
                    if (value == ActivityMain.noNumerialValue) return;
                    value = value - command.commandValue;
                    if (value >= command.limitDown) doIt = true;
                    break;

            }
        }
        if (!doIt) return;
        //---------- send command to PLC -----------
        ClassCommandMini classCommandMini = new ClassCommandMini(command.serverID, command.pinMode, command.pin, value, command.unitID, command.registerFormat, command.functionID);
        ActivityMain.sendCommandToServer(classCommandMini);
    }

    //-----------------------------------------------------------
    boolean isOn(double inputPinValue) {
        // inputPinOnState selects the comparison against inputPinValue1 (and inputPinValue2 for
        // the range modes 6 and 7); a state outside 0..7 leaves the input off. Example: mode 6
        // with values 10 and 20 treats 15 as on, and mode 7 treats it as off.
        boolean isOn = false;
        switch (io.inputPinOnState) {
            case 0:
                if (inputPinValue == io.inputPinValue1) isOn = true;
                break;
            case 1:
                if (inputPinValue != io.inputPinValue1) isOn = true;
                break;
            case 2:
                if (inputPinValue >= io.inputPinValue1) isOn = true;
                break;
            case 3:
                if (inputPinValue > io.inputPinValue1) isOn = true;
                break;
            case 4:
                if (inputPinValue <= io.inputPinValue1) isOn = true;
                break;
            case 5:
                if (inputPinValue < io.inputPinValue1) isOn = true;
                break;
            case 6:
                if (inputPinValue >= io.inputPinValue1 & inputPinValue <= io.inputPinValue2)
                    isOn = true;
                break;
            case 7:
                if (inputPinValue < io.inputPinValue1 | inputPinValue > io.inputPinValue2)
                    isOn = true;
                break;
        }
        return isOn;
    }
    //------------------------------ TIME AND MAIN COUNTER ------------

    @Override
    public void lifePulse() {
        // One timestamp for the whole tick, so pause shifts and span measurements agree.
        timeNow = System.currentTimeMillis();
        double tempPULS;
        tempPULS = ActivityMain.getPinValue(io.time1PinMode, io.time1Pin, io.time1ServerID, -1, 0);   //get time from pin
        // With no reading the previous limit stays in force; a reading in seconds becomes
        // milliseconds, e.g. 2.5 gives 2500.
        if (tempPULS != ActivityMain.noNumerialValue)
            runTime1Limit = (long) (tempPULS * 1000.0f);  //read timer time  in sec
        tempPULS = ActivityMain.getPinValue(io.time2PinMode, io.time2Pin, io.time2ServerID, -1, 0);   //get time from pin
        if (tempPULS != ActivityMain.noNumerialValue)
            runTime2Limit = (long) (tempPULS * 1000.0f);  //read timer time  in sec

        // The pause value is truncated to int before the comparisons, so fractional pin values
        // match pauseStateValue only by their integer part. A missing value is not truncated.
        double tempPULS1 = ActivityMain.getPinValue(io.pausePinMode, io.pausePin, io.pauseServerID, -1, 0);
        if (tempPULS1 != ActivityMain.noNumerialValue) tempPULS1 = (int) tempPULS1;
        // The pause logic runs only on a change of the truncated reading, so entering or leaving
        // pause happens once per change.
        if (tempPULS1 != pausePinValueStored) {
            if (tempPULS1 != ActivityMain.noNumerialValue) {
                if (tempPULS1 == io.pauseStateValue) {
                    // The start of the pause is recorded only on the first transition into pause,
                    // so repeated pause readings do not move it.
                    if (!pauseTimeState) pauseTimeStateStored = timeNow;
                    pauseTimeState = true;
                } else {
                    // On resume the running span keeps its elapsed time. Example: start 4000,
                    // pause at 10000 gives 6000 ms elapsed; resume at 15000 moves start to 9000,
                    // so elapsed continues from 6000.
                    if (pauseTimeState) {
                        if (time2IsRunning) {
                            long _t = pauseTimeStateStored - startTime2;
                            startTime2 = timeNow - _t;        //shift the start time by the paused span
                        } else {
                            long _t = pauseTimeStateStored - startTime1;
                            startTime1 = timeNow - _t;        //shift the start time by the paused span
                        }
                        pauseTimeState = false;
                    }
                }
            }
            // Stored even when the reading is missing, so a later valid reading always counts as a
            // change.
            pausePinValueStored = tempPULS1;
        }
        double inputPinValue = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputPinServerID, io.unitID_input, io.functionID_input);   //get timer input Value
        if (inputPinValue != inputPinvalueStored) {
            Log.e("dbg_timer", "=====inputPinValue=" + inputPinValue + "    inputPinvalueStored=" + inputPinvalueStored);
            // A missing reading leaves inputEnable unchanged, although the stored raw value is
            // still updated.
            if (inputPinValue != ActivityMain.noNumerialValue) {
                Log.e("dbg_timer", "=====inputPinValue!=ActivityMain.noNumerialValue");
                if (isOn(inputPinValue)) inputEnable = true;
                else inputEnable = false;
                Log.e("dbg_timer", "=====inputEnable=" + inputEnable);
            }
            inputPinvalueStored = inputPinValue;
        }
        // Runs after the limits, pause state and input flag are refreshed, so the mode routine
        // sees this tick's values.
        checkTime();

        timeOld = timeNow;
    }


    /**
     * Picks the mode routine by io.type from 0 to 10; any other type leaves the timer idle.
     */
    private void checkTime() {
        switch (io.type) {
            case 0:
                checkTime_delayOn();
                break;
            case 1:
                checkTime_delayOff();
                break;
            case 2:
                checkTime_delayOnOff();
                break;
            case 3:
                checkTime_onPulse();
                break;
            case 4:
                checkTime_onPulseIndependent();
                break;
            case 5:
                checkTime_offPulse();
                break;
            case 6:
                checkTime_onPulseMinDelay();
                break;
            case 7:
                checkTime_onOffPulseDelay();
                break;
            case 8:
                checkTime_pulse1();
                break;
            case 9:
                checkTime_pulse2();
                break;
            case 10:
                checkTime_relay();
                break;
        }
    }

    //--------------- TIMERS -----------------
    private void writeTimeToMemory(long runTime) {
        // Only whole seconds reach the counter pin: 2999 ms is written as 2.
        long tt = runTime / 1000;
        // A write is sent only when the second value changes, not on every tick.
        if (lastDisplayedTime != tt) {
            ClassCommandMini classCommandMini = new ClassCommandMini(io.timeCounterServerID, io.timeCounterPinMode, io.timeCounterPin, tt, 0, 0, 0);
            ActivityMain.sendCommandToServer(classCommandMini);
            lastDisplayedTime = tt;
        }
    }

    /**
     * Delay-on: a rising edge starts span 1 without touching the output; if the input stays on
     * until runTime1Limit, ON is sent and stays while the input is on. A falling edge at any time
     * sends OFF and resets the count. Example: limit 3000 ms, input on for 2000 ms sends no ON,
     * only the OFF at the falling edge.
     */
    private void checkTime_delayOn() {
        if (!inputEnableStored & inputEnable) {                    //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;     //time1
            inputEnableStored = inputEnable;
            // If the span starts during a pause, the pause reference becomes the start itself, so
            // after resume the span counts from zero.
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            writeTimeToMemory(runTime1);
            return;
        }

        if (inputEnable) {
            if (time1IsRunning & !pauseTimeState) {
                runTime1 = (timeNow - startTime1);
                // The count is clamped to the limit so the counter pin shows exactly the set time
                // when the span ends.
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(1);
                    inputEnableStored = inputEnable;
                }
                writeTimeToMemory(runTime1);
                // Called with the previous tick's value so threshold commands fire on the tick the
                // span crosses them.
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                return;
            }
        }else if (!inputEnable & inputEnableStored) {       //On to OFF                   //RESETS A TIME SPAN
                runTime1 = 0;
                sendCommandToArduino(0);
                inputEnableStored = inputEnable;
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                time1IsRunning = false;
                return;
            }
        }



    /**
     * Delay-off: a rising edge sends ON at once and cancels any running off-delay; a falling edge
     * starts span 1, and OFF is sent when it reaches runTime1Limit with the input still off.
     * Example: limit 5000 ms, input off at 0 and back on at 3000 cancels the span and sends ON
     * again, with no OFF.
     */
    private void checkTime_delayOff() {
        if (!inputEnableStored & inputEnable) {                    //OUTPUT ON AT ONCE
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            runTime1 = 0;
            runTime1Stored = 0;
            writeTimeToMemory(runTime1);
            return;
        }
        if (!inputEnable & inputEnableStored) {                    //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            writeTimeToMemory(runTime1);
            return;
        }
        if (!inputEnable) {
            if (time1IsRunning & !pauseTimeState) {
                runTime1 = (timeNow - startTime1);
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(0);
                    inputEnableStored = inputEnable;
                }
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                return;
            }
        } else inputEnableStored = inputEnable;


    }

    /**
     * ON delay then OFF delay: a rising edge starts span 1 and ON is sent when it reaches
     * runTime1Limit; the following falling edge starts span 2, and OFF is sent when that reaches
     * runTime2Limit. While paused the running span does not advance.
     */
    private void checkTime_delayOnOff() {

        if (!inputEnableStored & inputEnable) {                //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            writeTimeToMemory(runTime1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            time2IsRunning = false;
            runTime2 = 0;
            runTime2Stored = 0;
            return;
        } else if (inputEnable) {          //CHECKS IF TIME SPAN IS OVER
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = (timeNow - startTime1);
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(1);
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                }
                return;
            } else return;
        } else if (!inputEnable) {          // START TIME 2
                if (inputEnableStored) {
                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    // runTime1 still holds the span-1 result here and is cleared only after this
                    // test, so span 2 runs only if the ON delay completed; if the input fell
                    // early, no output change is sent at all.
                    if (runTime1 >= runTime1Limit) time2IsRunning = true;
                    if (pauseTimeState) pauseTimeStateStored = startTime2;
                    runTime1 = 0;
                    runTime1Stored = 0;
                    inputEnableStored = inputEnable;
                    writeTimeToMemory(runTime2);
                    return;
                }
                if (!inputEnable) {
                    if (time2IsRunning & !pauseTimeState) {
                        runTime2 = (timeNow - startTime2);
                        if (runTime2 >= runTime2Limit) {
                            runTime2 = runTime2Limit;
                            time2IsRunning = false;
                            sendCommandToArduino(0);
                            inputEnableStored = inputEnable;
                        }
                        writeTimeToMemory(runTime2);
                        invalidate();
                        checkCommand(runTime2, runTime2Stored, 1);
                        runTime2Stored = runTime2;
                        return;
                    } else return;
                }
        }


    }

    /**
     * Pulse on rising edge: ON is sent at the rising edge and OFF when span 1 reaches
     * runTime1Limit or the input falls, whichever comes first. The falling edge sends OFF even
     * when the pulse has already ended.
     */
    private void checkTime_onPulse() {

        if (!inputEnableStored & inputEnable) {                //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            writeTimeToMemory(runTime1);
            return;
        }
        if (inputEnable) {
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = (timeNow - startTime1);
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                }
                return;
            } else return;
        } else if (!inputEnable) {
            if (inputEnableStored) {
                runTime1 = 0;
                sendCommandToArduino(0);
                inputEnableStored = inputEnable;
                writeTimeToMemory(runTime1);
                // Only a pulse cut short by the falling edge reports a reset to zero; after a
                // completed pulse the span is no longer running, so no reset command fires.
                if (time1IsRunning) checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                time1IsRunning = false;
                return;

            }
        }


    }


    /**
     * Pulse of fixed length: ON at the rising edge and OFF at runTime1Limit however long the input
     * stays on. inputEnableStored follows the input on each unpaused running tick, so an
     * off-then-on input during the pulse restarts it.
     */
    private void checkTime_onPulseIndependent() {

        if (!inputEnableStored & inputEnable) {                //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            writeTimeToMemory(runTime1);
            return;
        } else {
            if (time1IsRunning) {
                if (!pauseTimeState) {
                    runTime1 = (timeNow - startTime1);
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                    inputEnableStored = inputEnable;
                }
                return;
            } else {
                inputEnableStored = inputEnable;
            }
        }

    }

    /**
     * Pulse on falling edge: when the input goes from on to off, ON is sent and span 1 runs until
     * runTime1Limit, then OFF, whatever the input does meanwhile. inputEnableStored follows the
     * input on every other tick, so each new falling edge restarts the pulse.
     */
    private void checkTime_offPulse() {

        if (inputEnableStored & !inputEnable) {                //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
            return;
        } else if (time1IsRunning & !pauseTimeState) {
            runTime1 = (timeNow - startTime1);
            if (runTime1 >= runTime1Limit) {
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                sendCommandToArduino(0);
            }
            writeTimeToMemory(runTime1);
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
        }
        inputEnableStored = inputEnable;
    }

    /**
     * Pulse with minimum length: ON at the rising edge and span 1 starts; OFF is sent at the
     * falling edge if the span has finished, otherwise when the span ends with the input off.
     * Example: limit 4000 ms, input on for 1000 ms gives about 4000 ms of ON; input on for 6000 ms
     * gives about 6000 ms.
     */
    private void checkTime_onPulseMinDelay() {

        if (!inputEnableStored & inputEnable) {                //STARTS A TIME SPAN
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            inputEnableStored = inputEnable;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
            return;
        } else if (!inputEnable & inputEnableStored) {                //SHUT DOWN
            // A falling edge during the span does nothing here; later ticks finish the span and
            // send OFF at its end.
            if (!time1IsRunning) {
                runTime1 = 0;
                sendCommandToArduino(0);
                writeTimeToMemory(runTime1);
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
            }

        } else if (time1IsRunning & !pauseTimeState) {
            runTime1 = (timeNow - startTime1);
            if (runTime1 >= runTime1Limit) {
                runTime1 = runTime1Limit;
                time1IsRunning = false;
                // If the input is still on when the span ends, the output stays ON until the
                // falling edge.
                if (!inputEnable) sendCommandToArduino(0);
            }
            writeTimeToMemory(runTime1);
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;

        }
        inputEnableStored = inputEnable;

    }

    /**
     * Pulses on both edges: a rising edge sends ON for runTime1Limit, a falling edge sends ON for
     * runTime2Limit, each ending with OFF. A falling edge during span 1 ends it and starts span 2
     * at once; a rising edge during span 2 drops it and starts span 1.
     */
    private void checkTime_onOffPulseDelay() {

        if (inputEnable & !inputEnableStored) {                //START TIME1
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;

            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
            return;
        }
        if (inputEnable) {
            if (time1IsRunning) {
                if (!pauseTimeState) {

                    runTime1 = (timeNow - startTime1);
                    if (runTime1 >= runTime1Limit) {
                        runTime1 = runTime1Limit;
                        time1IsRunning = false;
                        sendCommandToArduino(0);
                        inputEnableStored = inputEnable;
                    }
                    writeTimeToMemory(runTime1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    runTime1Stored = runTime1;
                }
                return;
            } else return;
        } else if (!inputEnable) {          //START TIME 2
            if (inputEnableStored) {

                runTime1 = 0;
                // Only a span 1 cut short by the falling edge reports a reset to zero.
                if (time1IsRunning) checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                time1IsRunning = false;

                startTime2 = timeNow;
                runTime2 = 0;
                runTime2Stored = 0;
                time2IsRunning = true;
                inputEnableStored = inputEnable;
                sendCommandToArduino(1);
                writeTimeToMemory(runTime1);
                return;
            }
            if (!inputEnable) {
                if (time2IsRunning & !pauseTimeState) {
                    runTime2 = (timeNow - startTime2);
                    if (runTime2 >= runTime2Limit) {
                        runTime2 = runTime2Limit;
                        time2IsRunning = false;
                        sendCommandToArduino(0);
                    }
                    writeTimeToMemory(runTime2);
                    checkCommand(runTime2, runTime2Stored, 1);
                    runTime2Stored = runTime2;
                    inputEnableStored = inputEnable;
                    return;
                } else return;
            }
        }

    }

    /**
     * Pulse train while the input is on: ON for runTime1Limit, then OFF for runTime2Limit,
     * repeating. On a falling edge OFF is sent if span 1 was running, otherwise span 2 is reset
     * without an output command.
     */
    private void checkTime_pulse1() {

        if (inputEnable & !inputEnableStored) {                //START TIME1
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;

            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            inputEnableStored = inputEnable;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
            return;
        }
        if (inputEnable) {
            // Returning before any time is measured freezes both spans during a pause; lifePulse
            // later shifts whichever start time belongs to the running span.
            if (pauseTimeState) return;
            if (time1IsRunning) {
                runTime1 = (timeNow - startTime1);
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(0);
                    // At the limit checkCommand runs once with the limit value so threshold
                    // commands fire, and again below after runTime1 is set to zero with
                    // runTime1Stored still holding the previous tick, so reset-to-zero commands
                    // fire too.
                    checkCommand(runTime1, runTime1Stored, 0);
                    inputEnableStored = inputEnable;

                    runTime1 = 0;

                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    time2IsRunning = true;
                }
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                writeTimeToMemory(runTime1);
                return;
            } else if (time2IsRunning) {
                    runTime2 = (timeNow - startTime2);
                    if (runTime2 >= runTime2Limit) {
                        runTime2 = runTime2Limit;
                        time2IsRunning = false;
                        sendCommandToArduino(1);
                        // Same two-step reporting as in span 1: threshold commands see the limit
                        // here, and reset commands see the zero in the call below.
                        checkCommand(runTime2, runTime2Stored, 1);
                        runTime2 = 0;

                        startTime1 = timeNow;
                        runTime1 = 0;
                        runTime1Stored = 0;
                        time1IsRunning = true;
                    }
                    writeTimeToMemory(runTime2);
                    checkCommand(runTime2, runTime2Stored, 1);
                    runTime2Stored = runTime2;
                    inputEnableStored = inputEnable;
                    return;
                } else return;

        } else if (!inputEnable & inputEnableStored) {
            // Span 1 is the ON phase, so only it needs an OFF when the input drops; in span 2 the
            // output is already OFF.
            if (time1IsRunning) {
                sendCommandToArduino(0);
                runTime1 = 0;
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                time1IsRunning = false;
                writeTimeToMemory(runTime1);
            } else {
                startTime2 = timeNow;
                runTime2 = 0;
                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored = 0;
                time2IsRunning = false;
                writeTimeToMemory(runTime2);
            }
            inputEnableStored = inputEnable;
            return;
        }


    }

    /**
     * Same pulse train as checkTime_pulse1 with phases swapped: the rising edge sends OFF, ON
     * follows after runTime1Limit, OFF again after runTime2Limit, and the cycle repeats. On a
     * falling edge OFF is sent only if span 2, the ON phase, is running; otherwise span 1 is reset
     * with no output command.
     */
    private void checkTime_pulse2() {

        if (inputEnable & !inputEnableStored) {                //START TIME1
            startTime1 = timeNow;
            runTime1 = 0;
            runTime1Stored = 0;
            time1IsRunning = true;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            startTime2 = timeNow;
            runTime2 = 0;
            runTime2Stored = 0;
            time2IsRunning = false;

            inputEnableStored = inputEnable;
            sendCommandToArduino(0);
            writeTimeToMemory(runTime1);
            return;
        }
        if (inputEnable) {
            if (pauseTimeState) return;
            if (time1IsRunning) {
                runTime1 = (timeNow - startTime1);
                if (runTime1 >= runTime1Limit) {
                    runTime1 = runTime1Limit;
                    time1IsRunning = false;
                    sendCommandToArduino(1);
                    checkCommand(runTime1, runTime1Stored, 0);
                    inputEnableStored = inputEnable;
                    runTime1 = 0;

                    startTime2 = timeNow;
                    runTime2 = 0;
                    runTime2Stored = 0;
                    time2IsRunning = true;
                }
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = runTime1;
                writeTimeToMemory(runTime1);
                return;
            } else if (time2IsRunning) {
                    runTime2 = (timeNow - startTime2);
                    if (runTime2 >= runTime2Limit) {
                        runTime2 = runTime2Limit;
                        time2IsRunning = false;
                        sendCommandToArduino(0);
                        checkCommand(runTime2, runTime2Stored, 1);
                        runTime2 = 0;

                        startTime1 = timeNow;
                        runTime1 = 0;
                        runTime1Stored = 0;
                        time1IsRunning = true;


                    }
                    checkCommand(runTime2, runTime2Stored, 1);
                    runTime2Stored = runTime2;
                    inputEnableStored = inputEnable;
                    writeTimeToMemory(runTime2);
                    return;
                } else return;

        } else if (!inputEnable & inputEnableStored) {
            if (time2IsRunning) {
                sendCommandToArduino(0);
                runTime2 = 0;
                checkCommand(runTime2, runTime2Stored, 1);
                runTime2Stored = runTime2;
                time2IsRunning = false;
                writeTimeToMemory(runTime2);
            } else {
                runTime1 = 0;
                checkCommand(runTime1, runTime1Stored, 0);
                runTime1Stored = 0;
                time1IsRunning = false;
                writeTimeToMemory(runTime1);
            }
            inputEnableStored = inputEnable;
            return;
        }

    }

     /**
      * Relay with elapsed-time counter: ON on the rising edge, OFF on the falling edge, no limit;
      * while on and not paused, span 1's elapsed time goes to the counter pin and drives
      * time-index-0 commands.
      */
     private void checkTime_relay() {

        if (inputEnable & !inputEnableStored) {                //START TIME1
            startTime1 = timeNow;
            if (pauseTimeState) pauseTimeStateStored = startTime1;
            runTime1 = 0;
            runTime1Stored = 0;
            inputEnableStored = inputEnable;
            time1IsRunning = true;
            sendCommandToArduino(1);
            writeTimeToMemory(runTime1);
            return;
        }
        if (inputEnable) {
            if (pauseTimeState) return;
            runTime1 = (timeNow - startTime1);
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = runTime1;
            writeTimeToMemory(runTime1);
            return;
        } else if (!inputEnable & inputEnableStored) {
            runTime1 = 0;
            checkCommand(runTime1, runTime1Stored, 0);
            runTime1Stored = 0;
            time1IsRunning = false;
            inputEnableStored = inputEnable;
            sendCommandToArduino(0);
            writeTimeToMemory(runTime1);

        }

     }


    //-------------------Commands--------
    private void checkCommand(long runTime, long runTimeStored, int  timeIndex)//time index 0 for time1 1 for time2
    {
        // Only commands whose timeIndex matches the span are checked, with compareValue1 in
        // seconds. compareState 1 fires on the tick the span moves from below the threshold to at
        // or above it: 5 s gives 5000 ms, so stored 4900 and current 5010 fires once. compareState
        // 0 fires when a positive time drops to exactly zero; other states never fire.
        if (io.commandsList.size() <= 0) return;   //no commands exits
        for (int i = 0; i < io.commandsList.size(); i++) {
            ClassCommand command = io.commandsList.get(i);
            if(command.timeIndex!=timeIndex) continue;
            //-------- check condition ---------------
            double time=command.compareValue1*1000;
            boolean trigger = false;
            switch (command.compareState) {
                case 1:
                    if (runTimeStored<time && runTime>=time)  trigger = true;
                    break;
                case 0:
                    if (runTimeStored>0.00001 && runTime==0)  trigger = true;
                    break;
            }
            if (trigger) sendCommand(command);
        }
    }


    @Override
    public void onConnect() {
        // All span times restart from zero after a connection.
        runTime1 = 0;
        runTime2 = 0;
        startTime1 = 0;
        startTime2 = 0;
        // inputEnable is recomputed only when a reading differs from the stored one, so
        // overwriting it makes any reading other than this exact value count as a change on the
        // next tick.
        inputPinvalueStored = 5.6774e-07;

        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Zero lets the next getInfoCommandList call with a positive time return the poll list
        // straight away.
        nextRefreshTime = 0;
    }


    @Override
    public void onDisconnect(int serverID) {
        // Server ID 0 or the output pin's server clears the widget's status fields and redraws.
        if (serverID == 0 || serverID == io.outputPinServerID) {
            timerStatus = 0;
            startingTimePoint = 0;
            runningTime = 0;
            invalidate();
        }
    }


    @Override
    public void onDelete() {
        // Removes the database row first, then detaches the view from the panel layout.
        new ClassDatabase(context_).deleteTimerAdvanced(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Builds the single poll command for the input pin; input pin modes 1010 and 1011 get no poll
     * command and the list stays empty.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.inputPinMode != 1010 && io.inputPinMode != 1011)
            infoCommandList.add(new ClassCommandMini(io.inputPinServerID, io.inputPinMode, io.inputPin, 1, io.unitID_input, io.registerFormatInput, io.functionID_input));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int arduinoID, long time) {
        // Only the input pin's server is polled.
        if (serverID != io.inputPinServerID) return null;
        if (widgetRefreshTime == -1000) return null;
        // The list is returned at most once per refresh period. Example: refreshTime 500 and time
        // 1000 returns it and sets the next time to 1500; time 1200 returns null, time 1600
        // returns it again.
        if (time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;//information commands is send only one time if _state is -2000
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverId, int deleteState) {
        boolean viewIsDeleted = false;
        // Only the input pin's server is cleared here; deleteState 0 keeps the widget without a
        // server, any other value deletes it and returns true.
        if (serverId == io.inputPinServerID) {
            io.inputPinServerID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearTimerAdvancedServerID(io.ID);
            viewIsDeleted = false;
            if (deleteState == 0) {
                db.clearTimerAdvancedServerID(io.ID);
            } else {
                db.deleteTimerAdvanced(io.ID);
                onDelete();
                viewIsDeleted = true;
            }
        }
        return viewIsDeleted;
    }

    @Override
    public int getServerID() {
        return io.inputPinServerID;
    }


    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTimerAdvanced(this.io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int oldServerID) {
        View view = null;
        try {
            ClassComponentTimerAdvanced io_clone = (ClassComponentTimerAdvanced) io.clone();
            io_clone.panelID = panelID;
            //---------------------------------------//
            boolean copyServer = newServerID != oldServerID & newServerID > 0 & oldServerID > 0;     //put the new server ID
            if (copyServer) {
                if (io_clone.inputPinServerID == oldServerID) io_clone.inputPinServerID = newServerID;
                if (io_clone.outputPinServerID == oldServerID) io_clone.outputPinServerID = newServerID;

                if (io_clone.commandsList != null)                          //commands
                    for (int j = 0; j < io_clone.commandsList.size(); j++) {
                        ClassCommand classCommand2 = io_clone.commandsList.get(j);
                        if (classCommand2.serverID == oldServerID)
                            classCommand2.serverID = newServerID;
                    }
                //=========================================
            }
            // A view is created only when the insert returns a positive row ID, so a failed insert
            // or clone gives null.
            long id = db.insertTimerAdvanced(io_clone);
            if (id > 0) {
                io_clone.ID = (int) id;
                view = new CustomView_timerAdvanced(context_, io_clone);
            }
        } catch (CloneNotSupportedException e) {
        }
        return view;
    }

    @Override
    public void setViewOrder(int newOrder, ClassDatabase db) {
        // The new order is stored both in io and in the database.
        io.viewOrder = newOrder;
        db.updateTimerAdvanced_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings classIoSettings = new Class_IO_settings(context_);
        classIoSettings.showDialogTimerAdvanced_setting(this, io.type);
    }

    @Override
    public int getType() {
        return 24000;
    }


    boolean isInRange(float point, float min, float max) {
        // Inclusive at both ends: a point equal to min or max counts as in range.
        return point <= max & point >= min;
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the remainder below one
     * second: 3725400 ms is 3725 s, which gives 1 h, 2 min and 5 s. Hours are not wrapped at 24.
     */
    private class TimeHoursMinutesSeconds { //time object class
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        TimeHoursMinutesSeconds(long miliseconds) {
            long total_secs = miliseconds / 1000;    // converting milliseconds to total seconds
            hours = (int) (total_secs / 3600);
            int secs_remainder = (int) (total_secs - (hours * 3600));
            minutes = (int) secs_remainder / 60;
            seconds = secs_remainder - (minutes * 60);
        }
    }
}
