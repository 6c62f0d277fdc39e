/*
 * Shows a digital output as a two-image button on a panel and sends on or off values to its server
 * when touched. The constructor copies the component's position and calls setSettings, which sizes
 * the view, picks the image set and builds the read-request list. setWidgetBackground swaps the
 * background only when the on/off image state changes. In edit mode, touches drag the view on a
 * grid and a short tap opens the settings dialog; otherwise presses change ON_OFF according to
 * io.type and call sendCommand, while lifePulse reads the pin value back and getInfoCommandList
 * throttles those reads by io.refreshTime.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_digital_output extends CustomView_base implements View.OnClickListener {
    private Paint  paint;
    private float dX, dY;
    ClassDatabase controller;
    Resources res;
    int DX=0, DY=0;


     public ClassComponentDigitalOutput io;
    /**
     * 1 means on and 0 means off; sendCommand maps this to io.valueON or io.valueOFF.
     */
    private int ON_OFF=0;
    private Context context_;
    /**
     * Last pin value handled by lifePulse; only a change from it updates the button.
     */
    private double digitalIO_state_old=0;

    public CustomView_digital_output(Context context, ClassComponentDigitalOutput ioo) {
        super(context);

        super.setClickable(true);
        setOnClickListener(this);

        io=ioo;
        this.context_=context;

        res = getResources();
        controller = ActivityMain.controller;
        setX((float) io.x);
        setY((float) io.y);
        setSettings();

    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        servertype=controller.getServerType(io.serverID);
        // Sizes below 10 px become 10, and the layout size is then raised to the ActivityMain
        // minimums. For example, io.sizeX 4 gives DX 10, and with minViewDX 40 the view is 40
        // wide.
        DX=io.sizeX;
        if (DX < 10) DX = 10;
        DY=io.sizeY;
        if (DY < 10) DY = 10;

        int viewDX =DX;
        int viewDY =DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(layoutParams);

        // The frame flag is set when either axis ended up at the minimum view size.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;
        initPaints();



        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        imgResourseID= ClassImages.getImageSetIndexFromID(io.colorSet,ClassImages.buttons);

        // Resetting to -1 makes the next setWidgetBackground call apply a background even when
        // imageState is unchanged, so a new image set shows at once.
        imageState_old = -1;
        setWidgetBackground();
    }
    public void initPaints(){
        paintFrame =new Paint();
        paintFrame .setColor(Color.parseColor("#FFFFFF"));
        paintFrame .setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth ));

        paint=new Paint();
        paint.setAntiAlias(true);

    }
    Paint paintFrame;

    @SuppressLint("ClickableViewAccessibility")
    private void setWidgetBackground()
    {

        // State 1 selects column 2 of the button image set and state 0 selects column 1. Only type
        // 0 keeps the pressed image after release, following ON_OFF; other types show it only
        // while held or while a timed push is running.
        imageState=0;

        if(isPushed||pushIsActive){
            imageState = 1;
        }else {
            if (io.type==0) {
                if (ON_OFF ==1)imageState = 1;
                else imageState = 0;
            }
        }
        // The drawable is reloaded only on a state change, because lifePulse calls this
        // repeatedly.
        if (imageState!=imageState_old){

            if (imageState==1){
                Drawable dr = getResources().getDrawable(ClassImages.buttons[imgResourseID][2].intValue());
                if (dr!=null)
                {
                    setBackground(dr);
                }
            }
            else
            {
                Drawable dr = getResources().getDrawable(ClassImages.buttons[imgResourseID][1].intValue());
                setBackground(dr);
            }

            imageState_old =imageState;
        }

    }
    boolean isPushed=false;
    long lastDownButtonTime=0;
    boolean pushIsActive=false;

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A serverID below 1, such as the -1 set by clearServer, means no server is assigned.
        if (io.serverID<1)  canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);
        if (ActivityMain.editMode) {
            // The view's index in its parent is compared with ActivityMain.selectedView to draw
            // the selected widget's frame in red.
            int viewID=((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView==viewID) paintFrame.setColor(Color.parseColor("#FF0000"));
            else  paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);

        }
    }
    boolean drawFrame=false;


    int servertype=0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time lets ACTION_MOVE and ACTION_UP tell a tap from a drag.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                         }
                        x0 = event.getX();
                        y0 = event.getY();
                        ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves within startMoveDelay are ignored, so a tap does not shift the widget.
                    if (clickDuration <=startMoveDelay) break;
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Positions snap down to the grid by truncation; with gridSize 10, 47.6
                        // becomes 40. The left and top edges clamp to 0, and the right edge clamps
                        // to the parent width minus the view width, rounded down to the grid.
                        dX=(int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dY=(int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if (dX<0)dX=0;
                        if ((dX+getWidth())>((View)getParent()).getWidth())
                            dX=(((View)getParent()).getWidth()-getWidth())/ActivityMain.gridSize*ActivityMain.gridSize;
                        if (dY<0)dY=0;

                        io.x=  dX;
                        io.y=  dY;

                        this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the position is saved, and a press shorter than 300 ms also opens
                    // the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateDigitalOutputPosition(io.ID,getX(),getY() );
                    clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                     isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogDigitalOutput_setting(this,io.type);
                    }
                    break;
                default:
                    break;
            }
            // Keeps the scrolling container from taking over the gesture.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }


        //-------------------not editable----------------------------------------------------------------
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Presses are ignored while a timed push is pending.
                if (!pushIsActive) {

                    isPushed = true;

                    // Type 0 toggles and clears isPushed at once, so the image follows ON_OFF.
                    // Type 1 turns on and, when pushDelay is above 0 seconds, schedules
                    // pushButtonUP after pushDelay*1000 ms (0.5 gives 500). Type 2 always sends on
                    // and type 3 always sends off.
                    switch (io.type){
                        case 0:
                            if (ON_OFF==0)ON_OFF=1;
                            else ON_OFF=0;
                            isPushed=false;
                            break;
                        case 1:ON_OFF=1;
                            if (io.pushDelay>0){
                                pushIsActive=true;
                                new Handler().postDelayed(pushButtonUP,(int)(io.pushDelay*1000));

                            }
                            break;
                        case 2:ON_OFF=1;break;
                        case 3:ON_OFF=0;break;

                        default:
                            }

                    setWidgetBackground();
                    sendCommand();
                    invalidate();

                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:

                isPushed=false;
                setWidgetBackground();
                // A type 1 button with no pending timed push sends off on release; when a delay is
                // running, pushButtonUP sends off instead.
                boolean pulseMode=(io.type==1)&!pushIsActive;
                if (pulseMode) {
                    ON_OFF = 0;
                    sendCommand();

                }
                invalidate();
                break;
        }
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }
    long startClickTime=0;
    private float x0,y0;
    /**
     * Runs when the push delay ends. If the finger is still down, ON_OFF stays on; the later
     * ACTION_UP then sees pushIsActive false and sends off as a pulse release.
     */
    public Runnable pushButtonUP = new Runnable() {
        @Override
        public void run() {
            pushIsActive=false;
            if (isPushed) return;
            ON_OFF=0;
            setWidgetBackground();
            sendCommand();
            invalidate();

        }
    };

    private void sendCommand(){
        // The value sent is valueOFF unless ON_OFF is 1, together with the component's server, pin
        // and register fields.
        double val=io.valueOFF;
        if (ON_OFF ==1)  val=io.valueON;
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,val,io.unitID,io.registerFormat,io.functionID));

    }
    private static final int MAX_CLICK_DURATION = 300;
    long widgetRefreshTime;
    long nextRefreshTime=0;
    int imageState=0,imageState_old=-1,imgResourseID=0;
    @Override
    public void lifePulse() {

        // Skipped while pressed, so a read-back value cannot override the pressed image.
        if (isPushed)return;

        double pinVal = ActivityMain.getPinValue(io.pinMode, io.pin,io.serverID,io.unitID,io.functionID);
        // Real values are truncated to int. The no-value marker is recorded but leaves ON_OFF as
        // it is. In switchMode 0, anything other than valueOFF counts as on; in switchMode 1, only
        // valueON counts as on. With valueOFF 0 and valueON 1, a read of 5 is on in mode 0 and off
        // in mode 1.
        if (pinVal != ActivityMain.noNumerialValue) pinVal = (int) pinVal;
        if (pinVal != digitalIO_state_old){
            if (pinVal==ActivityMain.noNumerialValue) {digitalIO_state_old=pinVal;return;}
            if (io.switchMode==0) {
                 if (pinVal!=io.valueOFF)ON_OFF =1;
                 else ON_OFF =0;
            }else if (io.switchMode==1) {
                 if (pinVal!=io.valueON )ON_OFF =0;
                 else ON_OFF =1;
            }

            setWidgetBackground();
            invalidate();


            digitalIO_state_old = pinVal;
        }

    }

    @Override
    public void onConnect() {
        // Stores a non-integer value that differs from any truncated pin value, so the next
        // lifePulse refreshes the button. Resetting nextRefreshTime makes the next read request go
        // out at once.
        digitalIO_state_old =3.4343e-06;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }

    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 applies the disconnect to every widget.
        if (serverID== 0 || serverID==io.serverID){
            ON_OFF =0;
            setWidgetBackground();
        }
    }

    @Override
    public void onDelete() {
        controller.deleteDigitalOutput(io.ID);
        ((RelativeLayout) getParent()).removeView(this);

    }
    ArrayList<ClassCommandMini>infoCommandList=new ArrayList<>();
    /**
     * Builds a single read request with value 1. Pin modes 1010 and 1011 get none, so
     * getInfoCommandList returns null for them.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();

        if (io.pinMode!=1010 &&
                io.pinMode!=1011)
            infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat,io.functionID));

    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverType, long widgetRefreshID) {
        // The list is returned once widgetRefreshID passes nextRefreshTime, and the next read is
        // scheduled refreshTime later; with refreshTime 500 and ID 1200, the list is returned and
        // the next is due after 1700. A time of -1000 stops requests, and -2000 sends once and
        // then becomes -1000.
        if (serverID ==io.serverID && infoCommandList.size()!=0) {
            if (widgetRefreshTime==-1000)return null;

            if (widgetRefreshID>nextRefreshTime){
                nextRefreshTime=widgetRefreshID+widgetRefreshTime;
                if (widgetRefreshTime==-2000)widgetRefreshTime=-1000L;
                return infoCommandList;
            }
        }
        return null;
    }

    @Override
    public boolean clearServer(int serverID, int deleteLevel) {
        // The server link is cleared in memory and in the controller. A nonzero deleteLevel also
        // removes the record and the view, and returns true.
        if (serverID==io.serverID){

            io.serverID=-1;
            controller.clearDigitalOutputServerID(io.ID);
            if (deleteLevel==0) {
                controller.clearDigitalOutputServerID(io.ID);
            }
            else {
                controller.deleteDigitalOutput(io.ID);
                onDelete();
                return true;

            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase panelDB) {
        ClassComponentDigitalOutput io_new=null;
        try {
            // A clone is inserted into panelDB; if cloning throws, nothing is inserted.
            io_new=(ClassComponentDigitalOutput)io.clone();
            panelDB.insertDigitalOutputComponent(io_new);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


    }

    @Override
    public View cloneOfWidget(ClassDatabase panelDB, int newPanelID,int currentServerID,int newServerID) {

        try {
            ClassComponentDigitalOutput io_new = (ClassComponentDigitalOutput) io.clone();
            io_new.panelID=newPanelID;
            // When both IDs are positive and differ, a clone whose serverID equals newServerID
            // gets currentServerID.
            boolean differentServer=(currentServerID!=newServerID);
            if (differentServer & currentServerID>0 & newServerID>0) {

                if (io_new.serverID == newServerID)
                    io_new.serverID = currentServerID;
            }
            long child_id = panelDB.insertDigitalOutputComponent(io_new);
            // A view is built only when the insert returns a positive row ID, which becomes the
            // clone's ID; otherwise the method returns null.
            if (child_id > 0) {
                io_new.ID = (int) child_id;
                CustomView_digital_output NEW_CV = new CustomView_digital_output(context_, io_new);
                return NEW_CV;

            }

        } catch (CloneNotSupportedException e) {
            return null;
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase panelDB) {
        // Updates the order both in memory and in panelDB.
        io.viewOrder=order;
        panelDB.updateDigitalOutputComponent_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {

        return io.serverID;
    }
    @Override
    public int getDatabaseID(){
        return io.ID;

    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogDigitalOutput_setting(this,io.type);
    }

    @Override
    public int getType() {
        return 2000;
    }
}
