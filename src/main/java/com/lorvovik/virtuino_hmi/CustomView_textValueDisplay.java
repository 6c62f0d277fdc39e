/*
 * Shows one text value on a panel, either the live text of a server pin or a fixed text, and lets
 * the user send a new text to that pin. setSettings turns the io record into position, size,
 * paints and a pre-rendered background, which onDraw then uses each time it paints. In edit mode
 * touches drag the view on a grid, save its position and open the settings dialog on a short tap.
 * In run mode a tap or a timed hold leads through clickEvent, an optional password and a text
 * editor to a server command. lifePulse pulls the latest value and hide state, getInfoCommandList
 * paces the read requests, and onConnect resets the cached state so the next pulse redraws.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_textValueDisplay extends CustomView_base implements View.OnClickListener{
//*********************************************
// Data
//*********************************************
    public ClassComponentTextValueDisplay io;
    /**
     * Grid-snapped target position computed while dragging in edit mode; it is also written back
     * into io.x and io.y.
     */
    private float dX, dY;

    /**
     * Touch point inside the view at ACTION_DOWN, subtracted during a move so the view keeps its
     * offset under the finger instead of jumping.
     */
    private float x0, y0;

    /**
     * The view can be larger than the widget (DX, DY) because it is raised to
     * ActivityMain.minViewDX/minViewDY, while text and border are laid out on DX, DY.
     */
    int viewDX, viewDY;  // the view size
    int textX, textY;         // text x y position
    private int DX,DY;  // the widget size
    /**
     * Replaced by a fresh object on every lifePulse; onDraw draws its text when io.type is 0.
     */
    private ClassValueUnit displayedValueUnit =new ClassValueUnit(0,0); //last value from virtuino server
    String symbolText="";        //the symbol text
    /**
     * Placeholder compared with each new text, so that the first value that differs triggers
     * invalidate().
     */
    private String displayedTextValueOld=".........";   //used to detect text changes

    int servertype=0;
    boolean drawFrame =false; //if frame is on


    //Life pulse
    boolean sendCommandPerSeconds= false;
    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<>();
    /**
     * Interval in ms between read requests; -1000 stops requests and -2000 sends one request and
     * then switches to -1000 (see getInfoCommandList).
     */
    long widgetRefreshTime =0;
    /**
     * Zero makes the next getInfoCommandList call send at once.
     */
    long nextRefreshTime =0;


    private SimpleDateFormat instrumentDateFormat;

//*******************************
// On click
//*******************************
    private int longClickDuration=3000; //long click duration in ms
    /**
     * lifePulse re-evaluates visibility only when the hide-pin value differs from this.
     */
    double hiddenValueOld=0.0000001;

    ClassDatabase controller;

    //**********************************************
    // Move and resize
    //**********************************************
    private static final int MAX_CLICK_DURATION = 300; //max click time
    boolean clickDown =false;
    long startClickTime =0;

//*************************************
// On click event
//*************************************
    final Handler handler = new Handler();  //useful for click and hold
    Runnable mLongPressed = new Runnable() {
        public void run() {
            clickEvent();
        }
    };
//*********************************************
// Painters etc
//*********************************************
    Paint paint;
    Paint paintBorder;
    Paint paintBackground;
    RectF rectF_Border;
    private Context context_;
    private Bitmap bitmap_no_server;
    Paint paintFrame;
    
    
    
//*********************************************
// Constructor
//*********************************************
public CustomView_textValueDisplay(Context c, ClassComponentTextValueDisplay io1){
    super(c);
    super.setClickable(true);

    setOnClickListener(this);

    // io must be assigned before setSettings, because every step there reads it.
    this.io=io1;
    context_=c;
    controller=new ClassDatabase(context_);
    bitmap_no_server= ActivityMain.noServerBitmap;
    paintFrame=new Paint();
    paintFrame.setColor(Color.parseColor("#FFFFFF"));
    paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

    setSettings();
}

/**
 * Can be called again after io changes to reapply position, size, paints and click timing.
 * Example: io.sizeX 5 gives DX 8, and viewDX may then grow further to minViewDX.
 */
public void setSettings() {
    setX((float) io.x);
    setY((float) io.y);
    widgetRefreshTime =io.refreshTime;

    DX =(int)(io.sizeX);
    DY =(int)(io.sizeY);
    if(DX<8) DX =8;
    if(DY<8) DY =8;


    viewDX=DX;
    viewDY=DY;
    if(viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
    if(viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
    setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));

   // The frame flag is set when either view dimension equals its minimum, meaning the widget was
   // too small and the view was padded.
   if(viewDX!=ActivityMain.minViewDX && viewDY!=ActivityMain.minViewDY) drawFrame =false;
   else drawFrame =true;

    intPaints();

    setVisibility(View.VISIBLE);
    invalidate();
    // clickType 0 gives 0, which leaves only the tap path through onClick.
    longClickDuration=io.clickType*1000;

    // Rebuilt here so that a changed pin, server or function is used by the next read request.
    initInfoCommandList();
}


    private void intPaints() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    // textHeight is a fraction of the widget height, e.g. 0.5 with DY 40 gives a 20 px text.
    paint.setTextSize((int) (io.textHeight * (double) DY));

    paint.setColor(io.textColor);
    int fontType=Typeface.NORMAL;
    if(io.textType==1) fontType= Typeface.BOLD;
    if(io.textType==2) fontType= Typeface.ITALIC;
    if(io.textType==3) fontType= Typeface.BOLD_ITALIC;

    Typeface font = ClassSelectorFont.getFontByID(context_,io.fontID,fontType);
    paint.setTypeface(font);

    // textX and textY are fractions of the widget size, e.g. 0.5 with DX 120 gives x 60.
    textX = (int) (io.textX * (double) DX);
    textY = (int) (io.textY * (double) DY);

    // ascent is negative and descent positive, so subtracting half their sum lowers the baseline
    // and centres the glyphs vertically on textY. Example: ascent -15, descent 5 gives offset -5,
    // so textY grows by 5.
    float centerOffset = (paint.descent() + paint.ascent()) / 2f;
    textY-=(int) centerOffset;

    if(io.align==1) {
        //   TEXT horizontal alignment
        paint.setTextAlign(Paint.Align.LEFT);
        // For widgetType 3000 left-aligned text is pinned to the left edge whatever io.textX says;
        // the RIGHT branch pins it to DX in the same way.
        if(io.widgetType== 3000) textX=0;

    }
    else if(io.align==2) {
        paint.setTextAlign(Paint.Align.RIGHT);
        if(io.widgetType== 3000) textX=DX;
    }
    else {
        paint.setTextAlign(Paint.Align.CENTER);
    }


    //INIT BACKGROUND
    paintBorder=null;
    // Insetting the rect by half the border width keeps the stroke, which is centred on the rect
    // edge, inside the widget; borderSize 4 gives an inset of 2.
    float tempsize=(float)((float)io.borderSize/2.0);
    rectF_Border=new RectF(tempsize,tempsize,(float) DX -tempsize,(float) DY -tempsize);
    if(io.borderSize>0)
    {
        paintBorder=new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth((int)Math.round(io.borderSize));
        paintBorder.setColor(io.borderColor);
    }
    paintBackground=null;
    if(io.backgroundColor!=0)
    {
        paintBackground=new Paint();
        paintBackground.setAntiAlias(true);
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
    }

    if(paintBorder==null && paintBackground==null)setBackground(null);
    else {
        // Background and border are drawn once into a bitmap of the full view size and set as the
        // view background, so onDraw does not repaint them.
        Bitmap bitmap = Bitmap.createBitmap(viewDX, viewDY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int borderValue = (int) Math.round(io.borderCorner);

        if (paintBackground != null) {
            canvas.drawRoundRect(rectF_Border, borderValue, borderValue, paintBackground);
        }

        if (io.borderSize > 0) {
            canvas.drawRoundRect(rectF_Border, borderValue, borderValue, paintBorder);
        }
        Drawable drawable = new BitmapDrawable(context_.getResources(), bitmap);
        setBackground(drawable);
    }
}

    /**
     * io.type 0 draws the live pin text and 1 draws io.defaultText; any other type draws no text.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    if(io.type==0) {
        canvas.drawText(displayedValueUnit.text, textX, textY, paint); //main text value
    }
    else if(io.type==1) {
        canvas.drawText(io.defaultText, textX, textY, paint); //main text value
    }
    // A serverID below 1 means no server is assigned, so the no-server bitmap is drawn over the
    // top-left corner.
    if(io.serverID<1) canvas.drawBitmap(bitmap_no_server,0,0,paint);

        if(ActivityMain.editMode ) {
            RelativeLayout viewParent = (RelativeLayout) this.getParent();
            // Selection is matched by child index in the parent, so reordering the parent's
            // children changes which view is highlighted.
            int index = viewParent.indexOfChild(this);
            if(ActivityMain.selectedView==index)
            {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
            }
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            // The right and bottom lines use width-1 and height-1 so they fall inside the view's
            // drawing area.
            canvas.drawLine(0,0,getWidth(),0,paintFrame); //uP
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame); //RIGHT
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame); //DOWN
            canvas.drawLine(0,0,0,getHeight(),paintFrame); //Left


        }
    }



//*****************************************************
// Mouse Input
//*****************************************************
@SuppressLint("ClickableViewAccessibility")
@Override
public boolean onTouchEvent(MotionEvent event) {
    // In edit mode every touch is consumed here and never reaches the normal click handling.
    if(ActivityMain.editMode){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime =Calendar.getInstance().getTimeInMillis();
                if(!clickDown){
                    clickDown=true;
                }
                x0 = event.getX();
                y0 = event.getY();

                ActivityMain.setSelectedView(CustomView_textValueDisplay.this);

                break;
            case MotionEvent.ACTION_UP:
                // Position is saved to the database on every release, including plain taps.
                ActivityMain.reCalculatePanelHeight(-1);
                controller.updateTextValueDisplay_position(io.ID,getX(),getY());

                if(ActivityMain.editMode){
                    long clickDuration = Calendar.getInstance().getTimeInMillis()- startClickTime;
                    clickDown =false;
                    if(clickDuration < MAX_CLICK_DURATION) {
                    // click event has occurred
                        Class_IO_settings instrument_settings=new Class_IO_settings(context_);
                        instrument_settings.showDialogTextValueDisplaySetting(CustomView_textValueDisplay.this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // startMoveDelay comes from the base class; moving starts only after the press has
                // lasted that long, so a quick tap does not shift the view.
                long Duration= Calendar.getInstance().getTimeInMillis()- startClickTime;

                if(Duration >startMoveDelay) {

                    // New position is current position plus finger travel since the down point,
                    // truncated to the grid; with gridSize 10, 47 becomes 40.
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;
                    dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                    dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                    if (dX < 0) dX = 0;
                    // Only the left, top and right edges are clamped to the parent; the bottom is
                    // left free, and reCalculatePanelHeight runs on release.
                    if (dX + getWidth() > ((View) this.getParent()).getWidth())
                        dX = (((View) this.getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;

                    if (dY < 0) dY = 0;
                    io.x = dX;
                    io.y = dY;
                    // Zero duration moves the view immediately.
                    animate().x(dX).y(dY).setDuration(0).start();
                }
                break;
            default:

                break;
        }
        //view widget on touch event to parent
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true; //end selected view
    }
    else {
//**************************************** LIFE MODE
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if(longClickDuration>0) {
                    // A hold timer is started only when an action is set and clickType is above 0;
                    // the single & evaluates both sides but gives the same result as &&.
                    if(io.action>0 & io.clickType>0)handler.postDelayed(mLongPressed, longClickDuration);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(mLongPressed);
                break;

            default:
                break;
        }


        // Passing the event on lets the clickable view report a tap to onClick.
        return super.onTouchEvent(event);
    }

}

//*****************************************************
// Click
//*****************************************************
    @Override
    public void onClick(View view) {
    // Taps act only when clickType is 0; with clickType above 0 only the hold timer leads to
    // clickEvent.
    if(io.action>0 & io.clickType==0)clickEvent();
}


    public void clickEvent() {
    // Ignored while editing and unless connectionState is 1.
    if(ActivityMain.editMode)return;
    if(ActivityMain.connectionState!=1) return;

    if(io.passwordLevel>0) showKeyboard();
    else showTextValueDialog();

}


    /**
     * The text editor opens only from the callback that runs after the correct password is
     * entered.
     */
    private void showKeyboard() {
        ClassEnterPassword kd;
        kd=new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
            public void onCorrectCode(String password) {
                // called after the correct password is entered
            showTextValueDialog();
            }});
        kd.show();
    }

    private void showTextValueDialog() {
        // The editor is prefilled with the currently shown text, and the chosen text is sent as a
        // command to this widget's server, pin mode and pin.
        new ClassSelectorTextEditor(context_, displayedValueUnit.text, io.userValueDialogIntro, -1, new ClassSelectorTextEditor.CallbackInterface() {
            @Override
            public void onSelect(String text) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, text));
            }
        });
    }

//*****************************************************
//*  Life Pulse
//****************************************************
public void lifePulse() {

    // The value is fetched on every pulse, but a redraw happens only when its text changes.
    displayedValueUnit=ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
    if(io.type==0) {
        if (!displayedValueUnit.text.equals(displayedTextValueOld)) {
            invalidate();
            displayedTextValueOld = displayedValueUnit.text;
        }
    }
    //Show or hide instrument?
    if(io.hidePinMode>=0)
    {
        double v=ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
        if(v!=hiddenValueOld) {
            // A missing reading (noNumerialValue) leaves visibility unchanged, although v is still
            // stored as the last value.
            if (v != ActivityMain.noNumerialValue) {
                if (v == io.hideValue) isHidden = true;
                else isHidden = false;

                // In edit mode the view stays visible even when the hide value matches, so hidden
                // widgets can still be selected.
                if (isHidden & (!ActivityMain.editMode))
                    setVisibility(View.INVISIBLE);
                else if (ActivityMain.editMode)
                    setVisibility(View.VISIBLE);
                else setVisibility(View.VISIBLE);
            }
            hiddenValueOld=v;
        }
    }
}

//***************************************
@Override
public void onDelete() {
    // Removes the database row and then detaches the view from its RelativeLayout parent.
    controller.deleteTextValueDisplay(io.ID);
    RelativeLayout viewParent = (RelativeLayout) this.getParent();
    viewParent.removeView(this);
}

private void initInfoCommandList() {
    infoCommandList.clear();
    // For pin modes 1010 and 1011 the list stays empty, so any due call of getInfoCommandList
    // returns an empty list.
    if(io.pinMode!= 1010 && io.pinMode!= 1011)
    infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat,io.functionID));
}

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int panelID, long currentTime) {
        // Returns null when the server differs, polling is stopped or the next refresh time has
        // not passed. Example: refreshTime 1000 and a call at 5000 return the list and set the
        // next time to 6000, while a call at 5500 returns null.
        if(serverID!=io.serverID) return null;
        if(widgetRefreshTime == -1000 ) return null;

        if(currentTime>nextRefreshTime) {
            nextRefreshTime =currentTime+widgetRefreshTime;
            if(widgetRefreshTime == -2000 ) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;
        }

    @Override
    public void onConnect() {
        super.onConnect();
        // Resetting the cached text and hide value makes the next lifePulse redraw and re-evaluate
        // visibility, and restoring refreshTime undoes a -2000 to -1000 switch.
        displayedValueUnit.date=0;
        displayedTextValueOld="......";
        hiddenValueOld=-19244;
        isHidden=false;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime =0;
    }

    @Override
    public void onDisconnect(int lastCommunicationError) {
        super.onDisconnect(lastCommunicationError);
    }



    @Override
    public boolean clearServer(int serverID, int clearMode) {
        // clearMode 0 detaches the widget from the server and keeps it, returning false; any other
        // mode deletes it and returns true.
        if(serverID==io.serverID) {
            io.serverID =-1;
            if(clearMode==0) {
                controller.clearTextValueDisplayServerID(io.ID);
                return false;
            }
            else {
                controller.deleteTextValueDisplay(io.ID);
                onDelete();
                return true;
            }
        }
        else return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder=viewOrder;
        // Stores the new order both in io and in the database row.
        controller.updateTextValueDiasplay_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertTextValueDisplay(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int widgetPanelID, int widgetNewServerID, int widgetOldServerID) {
        View newWidgetView=null;
        try {
            ClassComponentTextValueDisplay copy = (ClassComponentTextValueDisplay) io.clone();
            long widgetID = -1;
            copy.panelID = widgetPanelID;
            // Server IDs are remapped only when both IDs are positive and differ, for the widget
            // itself and for each entry of its commandsList.
            if (widgetOldServerID > 0 && widgetNewServerID > 0 && widgetOldServerID != widgetNewServerID) {
                if (copy.serverID == widgetOldServerID)
                    copy.serverID = widgetNewServerID;
                if (copy.commandsList != null) {
                    for (int i = 0; i < copy.commandsList.size(); i++) {
                        ClassCommand c = copy.commandsList.get(i);
                        if (c.serverID == widgetOldServerID)
                            c.serverID = widgetNewServerID;
                    }
                }
            }
            widgetID = controller.insertTextValueDisplay(copy);
            if (widgetID>0)  {
                copy.ID = (int) widgetID;
                newWidgetView = new CustomView_textValueDisplay(context_, copy);
            }
        } catch (CloneNotSupportedException e) {}
        return newWidgetView;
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
        Class_IO_settings instrument_settings=new Class_IO_settings(context_);
        instrument_settings.showDialogTextValueDisplaySetting(CustomView_textValueDisplay.this);
    }
    @Override
    public int getType() {
        return 42000;
    }


}
