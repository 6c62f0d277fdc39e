/*
 * Implements a panel widget that evaluates a user-entered exp4j expression in x, y and z, using up
 * to three input pin values, and sends the result to an output pin on a server. setSettings must
 * run after initPaints: it reads the configuration in io, builds the expression, sizes the view
 * and redraws the cached bitmaps. On each lifePulse the widget reads the enabled inputs, stores
 * any changed value in the shared Expression, and evaluates and sends once per pulse.
 * getInfoCommandList produces the read requests that keep those input values current, and in edit
 * mode the view is dragged on a grid and opens its settings dialog on a short tap.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_function extends CustomView_base implements View.OnClickListener {
    /**
     * Snapped top-left target while dragging; x0 and y0 hold the touch-down point inside the view.
     */
    private float dX;
    private float dY;
    private float y0;
    private float x0;
    /**
     * A release within this many milliseconds of touch-down counts as a tap and opens the settings
     * dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;

    public ClassComponentFunction io;
    boolean isPushed=false;
    /**
     * centerY_correction is the vertical centre of the "0" glyph bounds relative to the baseline,
     * so it is negative; DX and DY are the drawing size, which can be smaller than the layout
     * size.
     */
    int centerY_correction=0,DX,DY;
    boolean drawFrame=false;
    Resources res;
    Bitmap bitmap_no_server,bitmapBackground;
    Paint painttext, paintFrame;


    /**
     * Last evaluated result; sendCommand sends this value.
     */
    double outputValue=0;


    int linesCountMax=3;
    int[] lineY=new int[linesCountMax];
    int outY=0,linesCount=1;
    /**
     * Starts as the constant "0" so evaluation works before setSettings builds the user's
     * expression; variable values set on it persist between pulses.
     */
    Expression function;
    ArrayList<ClassInfoCommandListWithServerID> infoCommandListWithServerID ;
    /**
     * An input is active only when the expression text contains its letter as a substring (any
     * occurrence counts) and its pin mode is nonzero.
     */
    boolean xOK=false,yOK=false,zOK=false;
    /**
     * Last values read; a new reading triggers calculation only when it differs from these.
     */
    double x,y,z,xOld=0,yOld=0,zOld=0;
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();


    /**
     * Per-input polling interval in ms; -1000 stops polling and -2000 polls once and then becomes
     * -1000.
     */
    long widgetRefreshTime_x=0,widgetRefreshTime_y=0,widgetRefreshTime_z=0;
    /**
     * Earliest time each input may be polled again; 0 makes the first poll immediate.
     */
    long nextRefreshTime_x =0,nextRefreshTime_y =0,nextRefreshTime_z =0;

    long startClickTime=0;
    private Context context_;

    public CustomView_function(Context context,ClassComponentFunction io) {
        super(context);
        this.function=new ExpressionBuilder("0").variables("x", "y","z").build();
        this.infoCommandListWithServerID= new ArrayList<ClassInfoCommandListWithServerID>();
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io=io;
        context_=context;
        res=getResources();
        bitmap_no_server=null;
        try {bitmap_no_server= BitmapFactory.decodeResource(res,R.drawable.icon_server_error);}
        catch (OutOfMemoryError e) {bitmap_no_server=null;}
        // Paints must exist before setSettings, which sets the text size and draws the background
        // with them.
        initPaints();
        setSettings();
    }


    @Override
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        linesCount = 0;
        // The non-short-circuit & still evaluates both tests; the result is the same as with &&.
        if(io.functionText.contains("x") & io.input1PinMode != 0){xOK=true;}else {xOK=false;}
        if(io.functionText.contains("y")&io.input2PinMode != 0){yOK=true;}else {yOK=false;}
        if(io.functionText.contains("z")&io.input3PinMode != 0){zOK=true;}else {zOK=false;}
        if(xOK){linesCount++;}
        if(yOK){linesCount++;}
        if(zOK){linesCount++;}
        // linesCount is kept at least 1 even with no active input.
        if(linesCount==0) linesCount=1;

        DX = io.sizeX;
        // Height is two thirds of width, truncated: sizeX 90 gives 59.94, so DY is 59. The
        // minimums apply afterwards, so sizeX 6 gives DX 10 and DY 4.
        DY = (int)(DX*0.666);
        if(DX<10)DX=10; if(DY<4)DY=4;
        painttext.setTextSize(DY/2);
        Rect rect = new Rect();
        painttext.getTextBounds("0",0,1,rect);
        // Subtracting this negative centre from DY/2 moves the baseline down so the text sits
        // vertically centred.
        centerY_correction= (int) rect.exactCenterY();;

        // The layout is never smaller than the app minimums, while the bitmaps keep DX by DY.
        int layoutDX=DX,layoutDY=DY;
        if(layoutDX<ActivityMain.minViewDX) layoutDX=ActivityMain.minViewDX;
        if(layoutDY<ActivityMain.minViewDY) layoutDY=ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(layoutDX,layoutDY));
        // The flag is set when either dimension was raised to, or exactly equals, its minimum.
        if(layoutDX==ActivityMain.minViewDX || layoutDY==ActivityMain.minViewDY)drawFrame=true;else drawFrame=false;


        // The icon is decoded again from the resource, so each call to setSettings scales
        // the original image.
        try {bitmap_no_server= BitmapFactory.decodeResource(res,R.drawable.icon_server_error);} catch (OutOfMemoryError e) {bitmap_no_server=null;}
        // The icon is scaled to a square of a quarter of the width: DX 90 gives 22 by 22 px.
        if(bitmap_no_server !=null){ try{bitmap_no_server= Bitmap.createScaledBitmap(bitmap_no_server,DX/4,DX/4,false);}catch (OutOfMemoryError e){bitmap_no_server=null;}}
        try {bitmapBackground=getbackground();} catch (OutOfMemoryError e) {bitmapBackground=null;}

        initInfoCommandList();
        try {
            // If building fails, the previous expression stays in use. If only the test evaluation
            // throws, the new expression is kept. Either exception is ignored.
            function = new ExpressionBuilder(io.functionText).variables("x", "y","z").build().setVariable("x", 0).setVariable("y", 0).setVariable("z", 0);
            double result = function.evaluate();
        } catch (Exception e) {
        }
        // Reset so the next pulse recalculates for any nonzero input.
        xOld=0;yOld=0;zOld=0;
    }

    public void initPaints(){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paintFrame.setStyle(Paint.Style.STROKE);

        painttext = new Paint();
        painttext.setColor(Color.parseColor("#FB0101"));
        painttext.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        painttext.setTextAlign(Paint.Align.CENTER);
        painttext.setStyle(Paint.Style.FILL);
    }



    public Bitmap getbackground(){
        Bitmap bitmap=null;
        // A null result just means onDraw draws no background.
        try {bitmap=Bitmap.createBitmap(DX,DY, Bitmap.Config.ARGB_8888);} catch (OutOfMemoryError e) { return null;}
        if(bitmap==null) return null;
        Canvas canvas=new Canvas(bitmap);
        // Frame inset 4 px from each edge, with the "F(x)" label centred.
        canvas.drawRect(new RectF(4,4,DX-4,DY-4), paintFrame);
        canvas.drawText("F(x)",DX/2,DY/2-centerY_correction,painttext);
        return bitmap;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside edit mode nothing is drawn beyond the base class.
        if(ActivityMain.editMode){
            if(bitmapBackground !=null) canvas.drawBitmap(bitmapBackground,0,0,null);
            // A server ID below 1 means no server is assigned, so the error icon is overlaid.
            if(io.serverID<1) if(bitmap_no_server!=null) canvas.drawBitmap(bitmap_no_server,0,0,null);
            int selectedViewID=ActivityMain.selectedView;
            // Selection is matched by child index, so the parent must be the RelativeLayout that
            // holds the widgets.
            int thisViewID = ((RelativeLayout)this.getParent()).indexOfChild(this);
            if(selectedViewID==thisViewID){paintFrame.setColor(Color.parseColor("#FF0000"));}else { paintFrame.setColor(Color.parseColor("#FFFFFF")); }
            // The border is red when this view is selected and white otherwise.
            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The touch-down time separates taps from drags and delays the start of
                    // movement.
                    startClickTime=Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0= event.getX();
                    y0= event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long startMoveTimeDelay= Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves are ignored until startMoveDelay has passed, so a quick tap does not
                    // shift the widget.
                    if (startMoveTimeDelay <= startMoveDelay) break;
                    // New top-left is the current position plus the finger's offset from the
                    // touch-down point.
                    dX= getX() + event.getX() - x0;
                    dY= getY() + event.getY() - y0;
                    // The int cast truncates to the grid: with gridSize 10, 47.6 becomes 40.
                    // Negative values truncate toward 0 and are then clamped.
                    dX= ((int)(dX/ ActivityMain.gridSize))* ActivityMain.gridSize;
                    dY= ((int)(dY/ ActivityMain.gridSize))* ActivityMain.gridSize;
                    if (dX < 0) dX = 0;
                    // The left, right and top edges are clamped. The panel height is recalculated
                    // on release.
                    if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) { dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize; }
                    if (dY < 0) dY = 0;
                    // io is updated during the drag so the saved position matches what is shown.
                    io.x= dX;
                    io.y= dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    // Every release, including after a drag, writes the current position to the
                    // database.
                    db.updateFunctionPosition(io.ID,this.getX(),getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    if(clickDuration<MAX_CLICK_DURATION){
                        new Class_IO_settings(context_).showDialogFunctionSettings(this);
                    }
                    break;
            }
            // Stops the enclosing scroll view from taking over the gesture while editing.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Outside edit mode, default handling delivers the click.
        return super.onTouchEvent(event);
    }


    private void sendCommand() {
        // Carries outputValue to the output pin of the widget's own server.
        ClassCommandMini functionCommand = new ClassCommandMini(io.serverID,io.pinMode,io.pin,outputValue,io.unitID_out,io.registerFormatOutput,io.functionID_out);
        ActivityMain.sendCommandToServer(functionCommand);
    }

    private double getResult() {
        try {
            double result = function.evaluate();
            return result;
        } catch (Exception E) {
            // Any evaluation exception yields 0, and that 0 is still sent.
            return 0;
        }
    }


    @Override
    public void lifePulse() {
        boolean calculate=false;
        if(xOK){
            x=ActivityMain.getPinValue(io.input1PinMode,io.input1Pin,io.input1ServerID,io.unitID_1,io.functionID_1);
            // The old value is updated even when the reading is the no-value marker, so a later
            // real value counts as a change. A repeated equal value causes no send.
            if(x!=xOld){if(x!=ActivityMain.noNumerialValue) {function.setVariable("x", x);calculate=true;}xOld=x;}
        }
        if(yOK){
            y=ActivityMain.getPinValue(io.input2PinMode,io.input2Pin,io.input2ServerID,io.unitID_2,io.functionID_2);
            if(y!=yOld){if(y!=ActivityMain.noNumerialValue) {function.setVariable("y", y);calculate=true;}yOld=y;}
        }
        if(zOK){
            z=ActivityMain.getPinValue(io.input3PinMode,io.input3Pin,io.input3ServerID,io.unitID_3,io.functionID_3);
            if(z!=zOld){if(z!=ActivityMain.noNumerialValue) {function.setVariable("z", z);calculate=true;}zOld=z;}
        }

        // Whatever the number of changed inputs, a pulse evaluates and sends at most once.
        if(calculate){
            outputValue = getResult();
            sendCommand();
        }
    }

    @Override
    public void onConnect() {
        // Resetting the schedule makes every active input poll on the next request.
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // serverID 0 stands for all servers.
        if(serverID==0 || serverID==io.serverID) {
            this.invalidate();
        }
    }

    @Override
    public void onDelete() {
        // Removes the database row and then detaches the view from its parent.
        ClassDatabase db=new ClassDatabase(context_);
        db.deleteFunction(io.ID);
        ((RelativeLayout)this.getParent()).removeView(this);
    }



    private void initInfoCommandList() {
        infoCommandList.clear();
        widgetRefreshTime_x = io.refreshTime1;
        widgetRefreshTime_y = io.refreshTime2;
        widgetRefreshTime_z = io.refreshTime3;
        nextRefreshTime_x = 0;
        nextRefreshTime_y = 0;
        nextRefreshTime_z = 0;
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int connectionType, long timeNow) {
        // The returned list is this shared field, so it is cleared and refilled on the next call.
        infoCommandList.clear();
        // A read is queued when the input is active, belongs to the requested server, has neither
        // pin mode 1010 nor 1011, is not stopped, and its time has passed. With interval 500 at
        // timeNow 10000, the next read comes after 10500.
        if (xOK && serverID == io.input1ServerID & io.input1PinMode != 1010 & io.input1PinMode != 1011 & widgetRefreshTime_x != -1000 && timeNow > nextRefreshTime_x) {
            nextRefreshTime_x =timeNow+widgetRefreshTime_x;
            if(widgetRefreshTime_x ==-2000) widgetRefreshTime_x =-1000;
            infoCommandList.add(new ClassCommandMini(io.input1ServerID,io.input1PinMode,io.input1Pin,1,io.unitID_1,io.input1RegisterFormat,io.functionID_1));
        }

        if (yOK && serverID == io.input2ServerID& io.input2PinMode != 1011 & io.input2PinMode != 1010 & widgetRefreshTime_y != -1000 && timeNow>nextRefreshTime_y) {
            nextRefreshTime_y =timeNow+widgetRefreshTime_y;
            if(widgetRefreshTime_y ==-2000) widgetRefreshTime_y =-1000;
            infoCommandList.add(new ClassCommandMini(io.input2ServerID,io.input2PinMode,io.input2Pin,1,io.unitID_2,io.input2RegisterFormat,io.functionID_2));
        }
        if (zOK && serverID == io.input3ServerID& io.input3PinMode != 1011 & io.input3PinMode != 1010 & widgetRefreshTime_z != -1000 && timeNow>nextRefreshTime_z) {
            nextRefreshTime_z =timeNow+widgetRefreshTime_z;
            if(widgetRefreshTime_z ==-2000) widgetRefreshTime_z =-1000;
            infoCommandList.add(new ClassCommandMini(io.input3ServerID,io.input3PinMode,io.input3Pin,1,io.unitID_3,io.input3RegisterFormat,io.functionID_3));
        }
        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID, int mode) {  //mode 0: clear, otherwise delete
        if(serverID==io.serverID){
            io.serverID =-1;
            ClassDatabase db=new ClassDatabase(context_);
            db.clearFunctionServerID(io.ID);
            if(mode==0) {db.clearFunctionServerID(io.ID);return false;}
            db.deleteFunction(io.ID);
            onDelete();
            return true;
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertFunction(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newServerID, int oldServerID) {
        try {
            // The server IDs are remapped only when both IDs are positive and differ. The output
            // server and each input server that matches the old ID are remapped.
            ClassComponentFunction ioClone = (ClassComponentFunction) io.clone();
            ioClone.panelID=newPanelID;
            if(newServerID!=oldServerID & newServerID>0 & oldServerID>0) {
                if(ioClone.serverID ==oldServerID) ioClone.serverID =newServerID;
                if(ioClone.input1ServerID ==oldServerID) ioClone.input1ServerID =newServerID;
                if(ioClone.input2ServerID ==oldServerID) ioClone.input2ServerID =newServerID;
                if(ioClone.input3ServerID ==oldServerID) ioClone.input3ServerID =newServerID;
            }

            // A new view is returned only when the insert gives a positive ID; otherwise, or if
            // cloning fails, the result is null.
            long newComponentID = db.insertFunction(ioClone);
            if (newComponentID > 0) {
                ioClone.ID = (int) newComponentID;
                return new CustomView_function(context_, ioClone);
            }
        } catch (CloneNotSupportedException e) {}
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder=viewOrder;
        // The new order is written to the database straight away.
        db.updateFunction_viewOrder(io.ID,io.viewOrder);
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
        // Opens the same dialog as a short tap in edit mode.
        new Class_IO_settings(context_).showDialogFunctionSettings(this);
    }


    @Override
    public int getType() {
        return 28000;
    }
}
