/*
 * Reads one input pin value, multiplies it by a stored coefficient, rounds it and sends the result
 * to an output pin whenever the input changes, while showing either fixed text or the coefficient
 * on the panel. The constructor and later setting changes run setSettings, which sizes the view,
 * builds the paints and the read-request list from the io record. Each lifePulse call computes and
 * sends the output, and getInfoCommandList hands the input read request to the caller at the
 * refresh interval. In edit mode touches drag the widget on a grid and save its position;
 * otherwise a long press opens a dialog that changes the coefficient and resends the output at
 * once.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_calibration extends CustomView_base  implements  View.OnClickListener {
    /**
     * Holds every setting of the widget; dragging, coefficient edits and clearServer change it in
     * place and mirror the change to ClassDatabase.
     */
    public ClassComponentCalibration io;
    /**
     * Content size taken from io and clamped to at least 10 by 4; the layout size can be larger.
     */
    int DX, DY;
    private Context context_;
    Paint painttext, paintFrame;
    boolean drawFrame = false;
    /**
     * dX, dY are the snapped drag target; x0, y0 are the touch point at ACTION_DOWN in view
     * coordinates.
     */
    private float dX, dY, x0, y0;
    /**
     * Last input value seen by lifePulse; a command is sent only when the new input differs from
     * it.
     */
    double valueOld = 0;
    double outputValue = 0.0f;
    float textX = 0, textY = 0;
    String displayText = "";
    /**
     * nextRefreshTime is the time the current moment must pass before getInfoCommandList returns
     * the request list again.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    Resources res;
    Bitmap bitmap_no_server;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    long startClickTime=0;
    /**
     * In edit mode a release within 300 ms of the press counts as a short click and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL outside edit mode; pushButtonDown
     * acts only while it is set.
     */
    boolean clickDown = false;

    public CustomView_calibration(Context context,ClassComponentCalibration io){
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io=io;
        this.context_=context;
        this.res=getResources();
        try {
            bitmap_no_server=BitmapFactory.decodeResource(res, R.drawable.icon_server_error) ;
        }  catch (OutOfMemoryError e) {
            bitmap_no_server=null;
        }
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        DX=io.sizeX;
        DY=io.sizeY;

        // With DX at least 10, the icon side DX/4 below is at least 2 px, so the scaled bitmap
        // never has a zero size.
        if (DX<10) DX = 10;
        if (DY<4) DY = 4;

        initPaint();
        //----------- initialize text to display ---------------
        if (io.viewType==1) displayText = io.viewText;
        else  displayText =  ActivityMain.doubleToString(io.coefficient);
        // The text baseline sits at 73% of the content height, e.g. 29.2 px for DY=40.
        textY=(float)(DY*0.73);
        //---------- calculate component size -----------
        int SX = DX;
        int SY = DY;
        // The layout can grow past DX/DY to the minimum view size, while text and icon still use
        // DX/DY.
        if (SX<ActivityMain.minViewDX) SX =  ActivityMain.minViewDX;
        if (SY<ActivityMain.minViewDY) SY =  ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SX,SY);
        setLayoutParams(params);
        //-------- frame -----------------

        if (SX== ActivityMain.minViewDX || SY== ActivityMain.minViewDY)
            drawFrame=true;
        else
            drawFrame=false;

        // The icon is decoded again from the resource so that a repeat call scales the full image
        // rather than a copy already scaled for an earlier DX.
        try {bitmap_no_server=BitmapFactory.decodeResource(res, R.drawable.icon_server_error);} catch (OutOfMemoryError e) {bitmap_no_server=null;}
        if (bitmap_no_server!=null)
            try {
                // The icon is scaled from the resource to a square one quarter of the content
                // width, for example 25x25 px for DX=100. If this allocation fails,
                // bitmap_no_server becomes null.
                bitmap_no_server=Bitmap.createScaledBitmap(bitmap_no_server, (int)(DX/4), (int)(DX/4), false);
            }  catch (OutOfMemoryError e) {
                bitmap_no_server=null;
            }


        // Copied from io so that the one-shot value -2000 can change to -1000 without altering the
        // stored settings.
        widgetRefreshTime=io.refreshTime1;
        initInfoCommandList();
        if (io.alwaysHide == 1) {
            isHidden = true;
        } else {
            isHidden = false;
        }
        // A hidden widget stays visible in edit mode so it can still be selected and moved.
        boolean always_hide = (isHidden & !ActivityMain.editMode);
        if (always_hide)
            setVisibility(View.INVISIBLE);
        else
            setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * Must run after DX and DY are clamped: text size is fontSize times DY, e.g. 0.5 × 40 = 20 px,
     * and textX is 0, DX or DX/2 depending on alignment.
     */
    public void initPaint(){

        painttext = new Paint();
        painttext.setAntiAlias(true);
        painttext.setStyle(Paint.Style.FILL);
        painttext.setTextSize((float)(io.fontSize*DY));
        painttext.setColor(io.colorText);
        int fontStyle;
        switch (io.fontStyle){
            case 1: fontStyle=Typeface.BOLD;break;
            case 2: fontStyle=Typeface.ITALIC;break;
            case 3: fontStyle=Typeface.BOLD_ITALIC;break;
            default: fontStyle=Typeface.NORMAL;break;
        }

        Typeface font = ClassSelectorFont.getFontByID(context_, io.fontID,fontStyle);

        painttext.setTypeface(font);
        switch (io.align){
            case 1:     //left
                painttext.setTextAlign(Paint.Align.LEFT);
                textX = 0;
                break;
            case 2:     //right
                painttext.setTextAlign(Paint.Align.RIGHT);
                textX = DX;
                break;
            default:    //center
                painttext.setTextAlign(Paint.Align.CENTER);
                textX = DX/2;
                break;
        }
        // White frame paint with a stroke width converted from dp, used for the edit-mode border.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth( PublicVoids.dpToPx( ActivityMain.widgetEditFrameWidth));
    }

    /**
     * The right and bottom border lines use width-1 and height-1 so they fall inside the view.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(displayText,textX,textY, painttext);
        if ( ActivityMain.editMode) {
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    /**
     * In edit mode every event is consumed and the panel scroll view is told not to intercept, so
     * dragging does not scroll the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ( ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement starts only after startMoveDelay ms, so a quick tap does not shift
                    // the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay)
                    {
                        // New position is the current position plus the finger's offset from the
                        // down point, then truncated to the grid, e.g. 47 with grid 10 gives 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;    // align to grid
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Only the right edge is clamped to the parent; the bottom is left free
                        // and the panel height is recalculated on release.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                        {
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recomputed and the final position is saved,
                    // even when the widget did not move.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateCalibrationPosition(io.ID, getX(), getY());

                    //---------- show dialog on short click
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime <  MAX_CLICK_DURATION)
                    {
                        Class_IO_settings ios = new Class_IO_settings(context_);
                        ios.showDialogCalibrationSettings(this);
                    }
                    //-----------------------------
                    break;
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }

        // Outside edit mode a timer of io.longClickTime ms is armed on press and cancelled on
        // release, so the dialog opens only if the finger stays down that long.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                x0 = event.getX();
                y0 = event.getY();
                clickDown = true;
                longClickHandler.postDelayed(pushButtonDown, io.longClickTime);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clickDown = false;
                longClickHandler.removeCallbacks(pushButtonDown);
                break;
        }

        return super.onTouchEvent(event);
    }






    /**
     * The command targets the output side: serverID, pinMode, pin, output unit, register format
     * and function.
     */
    private void sendCommand(double value){
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value, io.unitID_output, io.registerFormatOutput,io.functionID_output));
    }

    /**
     * Example: coefficient 2.5 and input 4 give 10.0, rounded to io.decimal places and sent once;
     * the same input on later calls sends nothing.
     */
    @Override
    public void lifePulse() {
        double inputValue =  ActivityMain.getPinValue( io.input1PinMode,  io.input1Pin,  io.input1ServerID,io.unitID_input,io.functionID_input);

        if (inputValue!=valueOld){
            // skip the placeholder value
            if (inputValue!= ActivityMain.noNumerialValue) {
                double x=inputValue;
                outputValue= io.coefficient*x;
                outputValue= PublicVoids.round(outputValue, io.decimal);
                sendCommand(outputValue);
            }
            valueOld=inputValue;
        }
    }

    @Override
    public void onConnect() {

        initInfoCommandList();
    }

    /**
     * Server ID 0 means every server, so any widget redraws.
     */
    @Override
    public void onDisconnect(int serverID_) {
        if (serverID_ ==0 || serverID_==io.serverID)
            invalidate();
    }

    /**
     * The parent is cast to RelativeLayout, so the view must be attached to one when this runs.
     */
    @Override
    public void onDelete() {

        ClassDatabase db= new ClassDatabase(context_);
        db.deleteCalibration(io.ID);
        super.onDestroy();
        RelativeLayout vParent = (RelativeLayout) getParent();
        vParent.removeView(this);
    }

    /**
     * Builds a single read request for the input pin with value 1; for pin modes 1011 and 1010 the
     * list stays empty.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();
        // pin modes 1011 and 1010 are not requested from the server
        if ( io.input1PinMode!=1011 &&  io.input1PinMode!=1010)
            infoCommandList.add(new ClassCommandMini(io.input1ServerID, io.input1PinMode, io.input1Pin, 1, io.unitID_input, io.input1RegisterFormat,io.functionID_input));
    }

    /**
     * Example with refresh 1000: a call at 5000 returns the list and sets the next time to 6000, a
     * call at 5500 returns null. The list returned is this object's own field.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID_, int requestType, long currentTime) {
        if  (serverID_!=io.input1ServerID) return null;

        // -1000: never refresh, -2000: refresh once
        if  (widgetRefreshTime==-1000L) return null;
        if (currentTime>nextRefreshTime){
            nextRefreshTime=currentTime+widgetRefreshTime;
            if (widgetRefreshTime==-2000L)
                widgetRefreshTime=-1000L;
            return infoCommandList;
        }
        return null;
    }

    /**
     * Acts only for the output server: the link is removed with serverID -1, and action mode 0
     * keeps the widget and returns false, while any other mode deletes it from the database and
     * the panel and returns true.
     */
    @Override
    public boolean clearServer(int serverID_, int action_mode) {
        if  (serverID_!=io.serverID) return false;
        io.serverID=-1;
        ClassDatabase db= new ClassDatabase(context_);
        db.clearCalibrationServerID(io.ID);
        if(action_mode==0){
            db.clearCalibrationServerID(io.ID);
            return false;
        }else{
            db.deleteCalibration(io.ID);
            onDelete();
            return true;
        }

    }

    @Override
    public void saveToPanel(ClassDatabase database) {

        database.insertCalibration(io);
    }

    /**
     * Copies io onto the given panel and, when both server IDs are positive and differ, moves
     * links from the old server to the new one. A new view is returned only if the database insert
     * yields a positive ID; otherwise, or if cloning fails, the result is null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase database, int panelID, int newServerID, int oldServerID) {

        try {
            ClassComponentCalibration custom = (ClassComponentCalibration) io.clone();
            long newPin = -1;
            custom.panelID=panelID;
            boolean serverIDchanged=(newServerID == oldServerID)?  false:true;
            if ((newServerID>0) & (oldServerID>0) & serverIDchanged) {
                if (custom.serverID == oldServerID)  custom.serverID = newServerID;
                if (custom.input1ServerID == oldServerID)  custom.input1ServerID = newServerID;
            }

            //----------------------------------
            newPin = database.insertCalibration(custom);
            if (newPin > 0) {
                custom.ID = (int) newPin;
                CustomView_calibration customView = new CustomView_calibration(context_,  custom);
                return customView;
            }

        }
        catch (CloneNotSupportedException e) {
            // do nothing
        }
        return null;
    }

    /**
     * Keeps the in-memory order and the stored order in step.
     */
    @Override
    public void setViewOrder(int order, ClassDatabase db) {
        io.viewOrder=order;
        db.updateCalibration_viewOrder(io.ID,io.viewOrder) ;

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    /**
     * Runs pushButtonDown on the thread that created this view.
     */
    Handler longClickHandler=new Handler();

    /**
     * Opens the coefficient dialog once and clears clickDown so a late call does nothing more.
     */
    public Runnable pushButtonDown = new Runnable() {
        @Override
        public void run() {
            if (clickDown){
                showUserSettingsDialog();
                clickDown=false;
                longClickHandler.removeCallbacks(pushButtonDown);
            }
        }
    };

    /**
     * Nothing changes when the dialog closes with the old coefficient. On a change the value is
     * saved, the text is refreshed only for view type 0, and valueOld is overwritten so the next
     * lifePulse sees a change and sends the recalculated output unless the input equals that exact
     * value.
     */
    public void showUserSettingsDialog(){

        ClassSelectorEnterValue selector=new ClassSelectorEnterValue(context_, io.coefficient, res.getString(R.string.public_calibration), "", "", new ClassSelectorEnterValue.callbackInterface() {
            @Override
            public void onClose(double value) {
                if (value!= io.coefficient){
                    ClassDatabase db=new ClassDatabase(context_);
                    db.updateCalibrationValue( io.ID,value);
                    io.coefficient=value;
                    if(io.viewType==0)
                        displayText= ActivityMain.doubleToString( io.coefficient);
                    valueOld=4.56e-05;
                    lifePulse();
                    invalidate();
                }
            }
        });
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    /**
     * Opens the same full settings dialog as a short click in edit mode.
     */
    @Override
    public void showSettingsWindow() {

        Class_IO_settings ios = new Class_IO_settings(context_);
        ios.showDialogCalibrationSettings(this);
    }

    @Override
    public int getType() {
        return 40000;
    }
}
