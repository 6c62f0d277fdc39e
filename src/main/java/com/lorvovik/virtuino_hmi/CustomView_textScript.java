/*
 * Panel widget that fills a text template with live input values and sends the result to one
 * server pin. lifePulse first checks an optional disable pin, then replaces each #valueN
 * placeholder with the current value of input N. The finished text is sent only when it differs
 * from the last one sent. getInfoCommandList supplies a read command for each non-memory input,
 * throttled by the refresh time. In edit mode the box can be dragged on the grid or tapped to open
 * its settings, and outside edit mode it is hidden.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;

//get some text from a command
@SuppressLint("ClickableViewAccessibility")
public class CustomView_textScript extends CustomView_base implements View.OnClickListener {
    /**
     * A press shorter than this many milliseconds counts as a tap that opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime;
    boolean isPushed = false;
    boolean drawFrame = false;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    long widgetRefreshTime = 0;
    long nextRefreshTime=0;
    ClassDatabase controller=null;
    /**
     * Last text sent. Cleared by onConnect so the next pulse sends again even if nothing changed.
     */
    String lastScript="";
    boolean isDisabled=false;
    Resources res;

    public ClassComponentTextScript io;

    private Context context_;
    int DX,DY,viewDX,viewDY;
    private float x0, y0, dX, dY;
    int textY;
    Paint paintFrame;

    public CustomView_textScript(Context context, ClassComponentTextScript m) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        io = m;
        context_ = context;
        res = this.getResources();
        controller=ActivityMain.controller;
        setX((float) io.x);
        setY((float) io.y);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        // One paint serves both the centred label and the edit-mode border.
        paintFrame.setTextAlign(Paint.Align.CENTER);
        isHidden=true;
        setSettings();
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.sizeX;
        // Height is a third of the width, e.g. sizeX 240 gives DY 80 and text size 80/3 = 26.
        DY = DX / 3;

        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(params);

        // Set frame appearance
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) {
            drawFrame = true;
        } else drawFrame = false;

        textY = DY / 2;
        float yOffset = ((paintFrame.descent() + paintFrame.ascent()) / 2);
        textY -= (int) yOffset;

        // Set refresh time
        widgetRefreshTime = io.refreshTime;
        int textSize = DY / 3;
        paintFrame.setTextSize(textSize);

        // set Visibility
        if (ActivityMain.editMode == true) this.setVisibility(View.VISIBLE);
        else this.setVisibility(View.GONE);

        this.invalidate();
        initInfoCommandList();
    }

    /**
     * Builds a new paintFrame with white colour and the edit-frame stroke width only.
     */
    public void initPaints()
    {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw label
        canvas.drawText("TEXT SCRIPT",this.getWidth()/2,textY, paintFrame);

        // draw bitmap if no server
        if ( io.serverID<1){
            // The no-server bitmap is taken straight from ActivityMain at draw time.
            canvas.drawBitmap(ActivityMain.noServerBitmap,0,0,paintFrame);
        }
// drawFrame
        if (ActivityMain.editMode){
            RelativeLayout ll = (RelativeLayout) this.getParent();
            // Selection is stored as the child index in the parent layout.
            int panelIndex = ll.indexOfChild(this);
            if (ActivityMain.selectedView==panelIndex){
                paintFrame.setColor(Color.parseColor("#FF0000"));
            }else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0, 0,this.getWidth(), 0,paintFrame);
            canvas.drawLine(this.getWidth()-1, 0,this.getWidth()-1, this.getHeight()-1,paintFrame);
            canvas.drawLine(0, (this.getHeight()-1),this.getWidth()-1, (this.getHeight()-1),paintFrame);
            canvas.drawLine(0, 0,0, this.getHeight(),paintFrame);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // for edit mode
        if (ActivityMain.editMode) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The new position is written to the database only when the finger is lifted.
                    controller.updateTextScriptPosition(io.ID,this.getX(),this.getY());
                    long special = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // e.g. 200 ms between down and up opens the dialog, while 500 ms only ends a
                    // drag.
                    if (special<MAX_CLICK_DURATION){
                        Class_IO_settings wd =new Class_IO_settings(context_);
                        wd.showDialogTextScriptSettings(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    long special2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay, so a tap does not move the
                    // widget.
                    if (special2<=startMoveDelay) break;
                    dX = this.getX()+event.getX() - x0;
                    dY = this.getY()+event.getY() - y0;
                    // Rounds the new position down to the grid, e.g. gridSize 10 and 137.6 give
                    // 130.
                    dX = (int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                    dY = (int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                    if (dX<0) dX=0;
                    // A right edge past the parent is pulled back to the largest grid multiple
                    // that fits.
                    if (dX+this.getWidth()>((View)this.getParent()).getWidth())dX=((((View)this.getParent()).getWidth()-this.getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;
                    if (dY<0) dY=0;
                    io.x=dX;
                    io.y=dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
            }
            // Stops the panel scroll view from taking the gesture while editing.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }

    //---------------------------------------------------------------------------------------------------------
    // lifePulse
    //---------------------------------------------------------------------------------------------------------
    @Override
    public void lifePulse() {
        // When a disable pin is set and its value equals disabledPinValue exactly, the pulse
        // returns before any text is built or sent. e.g. disabledPinValue 1 and a pin reading 1
        // turns the widget off.
        if (io.disabledPinMode>0){
            double value = ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disabledServerID,-1,0);
            if (value==io.disabledPinValue) return;
        }
        ClassValueUnit valueUnit;
        String value;
        String script = io.script;
        // replace each #valueN placeholder, highest index first so #value1 does not match #value10
        for(int i = io.inputList.size()-1; i>=0 ; i--){
            ClassInputTextScriptVariables in = io.inputList.get(i);
            // Input N (1-based) supplies #valueN, so list order fixes which placeholder each input
            // fills.
            valueUnit=ActivityMain.getPinValueUnit(in.pinMode,in.pin,in.serverID,in.unitID,in.functionID);

            //here i must check decimals
            if (valueUnit.value==ActivityMain.noNumerialValue) value=valueUnit.text;
            else{
                // Below 20 decimals the number is formatted by getNumberFormat, and at 20 or more
                // it uses the full doubleToString form.
                if (in.decimals<20) value=PublicVoids.getNumberFormat(valueUnit.value, in.decimals);
                else  value = ActivityMain.doubleToString(valueUnit.value);
            }
            // The pattern "#valueN" has no regex metacharacters, and quoteReplacement makes $ or \
            // in the value literal, e.g. "$5" stays "$5".
            script = script.replaceAll("#value"+(i+1),Matcher.quoteReplacement(value));
        }

        // Sending only on change means steady inputs produce one command, not one per pulse.
        if (!script.equals(lastScript)){
            lastScript = script;
            // The command goes to the widget's own server and pin, not to an input's.
            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, script));
        }
    }


    @Override
    public void onConnect() {
        // Rebuilds the read list and clears lastScript, so the first pulse after connecting
        // resends the current text.
        initInfoCommandList();
        lastScript="";
    }

    @Override
    public void onDisconnect(int reconnectAttempts) {
    }

    @Override
    public void onDelete() {
        controller.deleteTextScript(io.ID);
        ((RelativeLayout)this.getParent()).removeView(this);
    }


    private void initInfoCommandList(){
        infoCommandList.clear();
        for (int i =0; i< io.inputList.size() ; i++){
            ClassInputTextScriptVariables in =  io.inputList.get(i);
            if (in.pinMode==1010 || in.pinMode==1011) continue; // memory
            // One read command for each remaining input, each with that input's own server, unit
            // and function.
            infoCommandList.add(new ClassCommandMini(in.serverID, in.pinMode, in.pin,1, in.unitID,in.registerFormat, in.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int pinMode, long currentTime) {
        // Only the widget's own server ID is matched here, though the list holds each input's
        // server ID.
        if (serverID !=  io.serverID) return null;
        // if value is set as {connected} then no send command
        if (widgetRefreshTime == -1000 ) return null;
        // Check if refresh time expired
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            //if value is set 1 frame only com disconnect
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        }else  return null;
    }



    @Override
    public boolean clearServer(int serverID, int databaseCategory) {
        // databaseCategory==0   remove serverID from widget
        // databaseCategory==1    delete widget
        if (serverID!= io.serverID) return false;
        // The server ID is cleared in memory and in the database before the branch.
        io.serverID=-1;
        controller.clearTextScriptServerID(io.ID);
        // Returns false when the widget stays without a server, and true after it is removed.
        if (databaseCategory==0) {
            controller.clearTextScriptServerID(io.ID);
            return false;
        }else{
            controller.deleteTextScript(io.ID);
            onDelete();
        }
        return true;

    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertTextScript(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller,int newPanelID,int newServerID,int selectedServerID) {
        ClassComponentTextScript ioClone = null;
        CustomView_textScript widgetClone=null;
        try {
            // The copy gets the new panel ID and keeps io's server ID.
            ioClone = (ClassComponentTextScript)  io.clone();
            ioClone.panelID=newPanelID;
            // A view is built only when the insert returns a positive row ID. Otherwise, or when
            // cloning fails, null is returned.
            long index=controller.insertTextScript(ioClone);
            if (index>0){
                ioClone.ID=(int)index;
                widgetClone = new CustomView_textScript(context_,ioClone);
            }
        } catch (CloneNotSupportedException e) {
        }
        return widgetClone ;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder =viewOrder;
        controller.updateTextScript_viewOrder(io.ID,io.viewOrder);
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
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings wd =new Class_IO_settings(context_);
        wd.showDialogTextScriptSettings(this);
    }


    @Override
    public int getType() {
        // Fixed type code returned to callers that tell widget kinds apart.
        return  45000;
    }
}
