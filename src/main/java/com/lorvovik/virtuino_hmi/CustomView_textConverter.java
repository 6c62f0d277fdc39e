/*
 * Panel widget that pulls substrings out of a text value and forwards each one as a command. In
 * edit mode it shows a labelled box that can be dragged on the grid or tapped to open its
 * settings, and outside edit mode it is hidden. On each lifePulse it reads the value unit of its
 * input pin, and when the unit's date changes it looks in the text for each configured prefix and
 * suffix pair. Each substring it finds is sent to that variable's own server and pin.
 * getInfoCommandList hands out the single read command for the input pin at the refresh interval,
 * unless the input is a memory pin. Position, view order, server ID and deletion are stored
 * through the shared ClassDatabase controller.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

//text Converter widget
@SuppressLint("ClickableViewAccessibility")
public class CustomView_textConverter extends CustomView_base implements View.OnClickListener {
    /**
     * A press shorter than this many milliseconds, from ACTION_DOWN to ACTION_UP, counts as a tap
     * and opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime;
    boolean clickDown=false;
    ArrayList<ClassCommandMini> infoCommandList;
    boolean isMemoryInput;
    long widgetRefreshTime = 0;
    long nextRefreshTime=0;
    Bitmap bitmap_no_server;
    public ClassComponentTextConverter io;
    private float x0, y0, dX, dY;
    private Context context_;
    ClassDatabase controller;

    int textY;
    /**
     * Value put into valueTextOld by onConnect.
     */
    static String  noTextValue="....^&*";

    Paint paintFrame,paint;
    boolean drawFrame = false;
    int viewDX,viewDY,DX,DY;

    /**
     * Latest unit read by lifePulse; its date is compared with valueDateOld to decide whether to
     * parse the text again.
     */
    private ClassValueUnit displayedValueUnit=new ClassValueUnit(0, 0);
    private long valueDateOld=0;
    private double  valueOld=0.0000001;
    private String valueTextOld="";


    public CustomView_textConverter(Context context,ClassComponentTextConverter m) {
        super(context);
        valueDateOld=0;
        valueOld=0.0000001;
        valueTextOld="";
        startClickTime=0;
        infoCommandList= new ArrayList<>();
        isMemoryInput=false;
        bitmap_no_server = null;
        super.setClickable(true);
        this.setOnClickListener(this);
        io=m;
        context_=context;
        controller=ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;
         paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
         // Copies paintFrame's colour, stroke width and anti-aliasing and adds centred alignment,
         // so the label is centred on the x passed to drawText.
         paint=new Paint(paintFrame);
        paint.setTextAlign(Paint.Align.CENTER);
        // setSettings sizes the view and works out textY, which onDraw needs.
        setSettings();
        isHidden=true;
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX=(int)io.sizeX;
        // The height is a sixth of the width, e.g. sizeX 300 gives 300 by 50, while sizeX 30 gives
        // DY 5, which is then raised to 8.
        DY=DX/6;

        if (DX<8) DX=8;
        if (DY<8) DY=8;
        // viewDX and viewDY are the real layout size, raised to the minimum view size, while DX
        // and DY still set the text size.
        viewDX=DX;viewDY=DY;
        if (viewDX< ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY< ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewDX,viewDY);
        this.setLayoutParams(params);

        // Set frame appearance
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) {
            drawFrame = true;
        }else drawFrame = false;

         // Text is half the height, e.g. DY 50 gives text size 25 and a first baseline of 25.
         int textSize = DY/2;
        paint.setTextSize(textSize);
        textY = DY/2;
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down until the text is centred on DY/2.
        float yOffset = ((paint.descent() + paint.ascent()) / 2);
        textY -= (int) yOffset;

       // Set refresh time
        widgetRefreshTime=io.refreshTime;
        // set Visibility
        if (ActivityMain.editMode==true) this.setVisibility(View.VISIBLE);
        else this.setVisibility(View.GONE);
        this.invalidate();
        // The command list is rebuilt because the pin settings may have changed.
        initInfoCommandList();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw label
        canvas.drawText("TEXT CONVERTER",this.getWidth()/2, textY, paint);

        // draw bitmap if no server
        if ( io.serverID<1){
            canvas.drawBitmap(bitmap_no_server,0,0,paintFrame);
        }

        // show borders in edit mode
        if (ActivityMain.editMode){
            RelativeLayout ll = (RelativeLayout) this.getParent();
            // Selection is stored as the child index within the parent layout, so it is compared
            // by index.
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
                    // This timestamp is used by ACTION_UP to detect a tap and by ACTION_MOVE to
                    // hold back dragging.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickDown==false){
                        clickDown=true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_UP:
                    // The position is written to the database only when the finger is lifted.
                    // During a drag only io changes.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTextConverter_position(io.ID,this.getX(),this.getY());
                    if (ActivityMain.editMode){
                        // e.g. a 200 ms press opens the dialog, while a 500 ms press only ends a
                        // drag.
                        long special = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown=false;
                        if (special<MAX_CLICK_DURATION){
                            // short click: show widget settings dialog
                            Class_IO_settings wd =new Class_IO_settings(context_);
                            wd.showDialogTextConverterSettings(this);
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    long special2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves are ignored until startMoveDelay has passed, so a small shake during a
                    // tap does not shift the widget.
                    if  (special2<=startMoveDelay) break;
                    // New left edge = current position + how far the finger has moved from its
                    // ACTION_DOWN point inside the view.
                    dX = this.getX()+event.getX() - x0;
                    dY = this.getY()+event.getY() - y0;
                    // Rounds down to the grid, e.g. gridSize 10 and dX 137.6 give 130.
                    dX = (int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                    dY = (int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                    if (dX<0) dX=0;
                    // If the right edge goes past the parent, dX becomes the largest grid multiple
                    // that still fits. Left and top are held at 0.
                    if (dX+this.getWidth()>((View)this.getParent()).getWidth())dX=((((View)this.getParent()).getWidth()-this.getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;
                    if (dY<0) dY=0;
                    io.x=dX;
                    io.y=dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
            }
            // Stops the panel scroll view from taking over the gesture while a widget is being
            // edited.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }

    //---------------------------------------------------------------------------------------------------------
    // Get the substring from text
    //---------------------------------------------------------------------------------------------------------
    private String getTextValue(String text, String startString,String endString){
        // Returns the text after the first occurrence of startString up to endString, or to the
        // end when endString is empty. It returns null when the prefix is absent. e.g. text
        // "T=21.5;H=40;", prefix "T=", suffix ";" gives startIndex 2, then indexOf(";",3)=6, so
        // "21.5". An empty prefix matches at index 0.
        String result="";
        //get the textData
        int prefixIndex=text.indexOf(startString);
        if (prefixIndex<0) return null;
        int startIndex=prefixIndex+startString.length();
        try {
            // The end search begins at startIndex+1, so a suffix right at startIndex is skipped. A
            // missing suffix gives -1 and throws, and any exception gives no result.
            if (endString.length()>0) result = text.substring(startIndex, (text.indexOf(endString, startIndex+1)));
            else result = text.substring(startIndex);
        }catch (Exception e){ return null; }
        return  result;
    }
    //---------------------------------------------------------------------------------------------------------
   //check text and get the substring
    //---------------------------------------------------------------------------------------------------------
    private void  checkText(String text){
        // Each variable is checked on its own, so one text can trigger several sends, and
        // variables whose prefix is absent are skipped.
        for (int i = 0; i< io.variables.size(); i++){
            ClassTextConverterItem io_variable = io.variables.get(i);
           String valueStr= getTextValue(text, io_variable.prefix, io_variable.suffix);
            if (valueStr==null) continue;
            //now send the value to its destination pin
            ActivityMain.sendCommandToServer(new ClassCommandMini(io_variable.serverID, io_variable.pinMode, io_variable.pin,valueStr));
        }
    }
    //---------------------------------------------------------------------------------------------------------
    // lifePulse
    //---------------------------------------------------------------------------------------------------------
    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin,io.serverID,io.unitID,io.functionID);
        // Only a new date triggers parsing. A repeated text with a new date is sent again, and an
        // unchanged date sends nothing.
        if (displayedValueUnit.date!=valueDateOld ){
            checkText( displayedValueUnit.text);
            valueDateOld=displayedValueUnit.date;
            valueOld=displayedValueUnit.value;
            valueTextOld= displayedValueUnit.text;
        }
    }


    @Override
    public void onDelete() {
        controller.deleteTextConverter(io.ID);
        ((RelativeLayout)this.getParent()).removeView(this);
    }

    //---------------------------------------------------------------------------------------------------------
    // First check if input is memory and store input address to a list
    // Then store to a list all input commands to send then to server
    //---------------------------------------------------------------------------------------------------------
    private void initInfoCommandList(){
        // Cleared first so repeated calls do not pile up commands.
        infoCommandList.clear();
        //if input is memory then return
        if (io.pinMode == 1010 || io.pinMode == 1011){
            isMemoryInput = true;
            return;
        }
        // One read command for the single input pin.
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID,io.registerFormat, io.functionID));
    }

    //---------------------------------------------------------------------------------------------------------
    // getInfoCommandList
    //---------------------------------------------------------------------------------------------------------
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int pinMode, long currentTime) {
        // Answers only for the server this widget reads from.
        if (serverID != io.serverID) return null;
        // if value is set as {connected} then no send command
        if (widgetRefreshTime == -1000) return null;

        // Check if refresh time expired
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            //if value is set 1 frame only com disconnect
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }


    @Override
    public void onConnect() {
        super.onConnect();
        // Resets the cached value, so any unit date other than -1 counts as new on the next pulse
        // and is parsed again.
        valueDateOld=-1;
        valueOld=0.0000001;
        valueTextOld=noTextValue;
        initInfoCommandList();
        // Restores the refresh time that the one-shot path may have turned into -1000. A next time
        // of 0 lets the next request be answered at once.
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int reconnectAttempts) {
        super.onDisconnect(reconnectAttempts);
    }

    @Override
    public boolean clearServer(int serverID, int databaseCategory) {
        // databaseCategory==0   remove server ID from widget
        // databaseCategory==1    delete widget

        if (serverID!= io.serverID) return false;
        
        // The server ID is cleared in memory before either branch.
        io.serverID=-1;

        if (databaseCategory==0) {
            controller.clearTextConverterServerID(io.ID);
            // false means the widget stays on the panel without a server, and true means it was
            // removed.
            return false;
        }else{
            onDelete();
        }

        return true;

    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder =viewOrder;
        controller.updateTextConverter_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertTextConverter(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller,int newPanelID,int newServerID,int selectedServerID) {
        ClassComponentTextConverter ioClone = null;
        CustomView_textConverter widgetClone = null;
        try {
            ioClone = (ClassComponentTextConverter) io.clone();
            ioClone.panelID=newPanelID;
            // The clone moves to newServerID only when both IDs are positive and different and the
            // clone pointed at selectedServerID.
            if (newServerID>0 && selectedServerID>0 && newServerID != selectedServerID){
                if (ioClone.serverID == selectedServerID) ioClone.serverID=newServerID;
            }
            // A view is built only for a positive row ID. Otherwise, or when cloning fails, null
            // is returned.
            long index=controller.insertTextConverter(ioClone);
            if (index>0){
                ioClone.ID=(int)index;
                widgetClone = new CustomView_textConverter(context_,ioClone);
            }
        } catch (CloneNotSupportedException e) {
        }
        return widgetClone ;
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
        wd.showDialogTextConverterSettings(this);
    }


    @Override
    public int getType() {
        // Fixed type code returned to callers that tell widget kinds apart.
        return 48000;
    }
}
