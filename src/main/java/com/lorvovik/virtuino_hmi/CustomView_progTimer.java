/*
 * Runs a weekly on/off schedule for one server pin and shows the next scheduled time on a panel.
 * Each program item in io.programList holds a time of day, an event (0 or 1) and seven day flags.
 * The once-a-second timeSec loop compares the clock with nextTimeToCheckClassItem, the earliest
 * upcoming item found by getNextTimeToCheck. When that item falls due, sendCommand sends valueON
 * or valueOFF; onConnect replays the latest past item so the pin matches the schedule after a
 * connect. showProgramDialog and showDialogProgramItem edit the list, keep it sorted by time, save
 * it through ClassDatabase and recompute the next item after each change, while in editor mode
 * touches drag the view on the grid.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_progTimer extends CustomView_base implements View.OnClickListener {
    //##################################################################################################################
    // Class data
    public ClassComponentProgTimer io;
    private Context context_;
    Resources res;
    /**
     * Database helper created for this view; position, program list, cancel flag, view order and
     * server changes are written through it as soon as they happen, not batched.
     */
    ClassDatabase controller;
    /**
     * Drawn at the top-left corner by onDraw whenever io.serverID is below 1, which includes the
     * -1 that clearServer stores.
     */
    Bitmap bitmap_no_server;
    private Paint paintFrame;
    /**
     * Widget size straight from io.sizeX and io.sizeY, without the minimum-size clamp of
     * setSettings; initPaints scales every position and text size by these values, not by the
     * laid-out size.
     */
    int DX;
    int DY;
    int servertype = 0;
    /**
     * Event of the last item that fired or was restored on connect; sendCommand sends io.valueON
     * when it is 1 and io.valueOFF for any other value.
     */
    private double buttonValue = 0;
    private double buttonValueOld = -1;
    /**
     * lifePulse acts only when a reading of the disable pin differs from this value, so the first
     * reading is compared against this starting value and then replaces it.
     */
    double disableddValueOld = 0.3434645645;
    boolean isPushed = false;
    /**
     * Press time in ms that opens the program dialog in viewer mode; setSettings sets it to
     * io.programButtonTime times 1000, e.g. 3 gives 3000, and 0 makes a plain click open the
     * dialog instead.
     */
    private int longClickDuration = 3000;
    /**
     * Time of the last saved item, offered as the default for the next new item; hour -1 means
     * nothing saved yet, so showDialogProgramItem takes the current time instead.
     */
    int lastProgramHour = -1, lastProgramMinute = 0, lastProgramSecond = 0;
    long timeOld = 0;
    double pinValueOld = 0;
    /**
     * Holds the pending mLongPressed post; the same instance must be used to post and to cancel
     * it, or removeCallbacks would not find the pending press.
     */
    final Handler handler = new Handler();
    //###########################################################################################
    // draw pins definition
    boolean drawFrame = false;
    /**
     * True while the program dialog is locked: list clicks only show a hint until the unlock icon,
     * and a password when io.passwordLevel is above 0, clears it. showProgramDialog sets it back
     * to true on every opening.
     */
    boolean lockProgram = true;
    /**
     * Refresh request for the widget's own pin, handed to the communication layer by
     * getInfoCommandList; left empty for pin modes 1010 and 1011.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Besides a positive interval, -2000 asks for a single refresh and -1000 means no further
     * refreshes, as getInfoCommandList reads it.
     */
    long widgetRefreshTime = 0;                     // widget refresh time in milli seconds
    long nextRefreshTime = 0;                       // next time to send commands to server

    /**
     * Upcoming program item, whose time field holds its absolute due moment in ms; null when the
     * list is empty. It is a reference into io.programList, so getNextTimeToCheck writes the due
     * time into the list item itself.
     */
    ClassProgTimerProgramItem nextTimeToCheckClassItem = null;
    long lastCheckedTime = -1;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat TheDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    boolean activationOnStart = true;

    /**
     * Hours and minutes use the main paint while the seconds are drawn smaller right after them,
     * so the two parts are formatted separately.
     */
    SimpleDateFormat progTimeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat progTimeFormatSec = new SimpleDateFormat(":ss");


    //=============== definitions for the view editor to move the component ======
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Finger position inside the view at ACTION_DOWN; drag positions subtract it so the view keeps
     * its offset under the finger instead of jumping to it.
     */
    private float x0;
    private float y0;
    private float dX, dY;
    /**
     * Time of ACTION_DOWN in ms; used both to hold a drag back until startMoveDelay has passed and
     * to tell a tap shorter than MAX_CLICK_DURATION from a drag on release.
     */
    long startClickTime = 0;
    //##################################################################################################################
    // class constructor
    public CustomView_progTimer(Context context, ClassComponentProgTimer progTimer) {
        super(context);
        super.setClickable(true);
        // The view is its own click listener; onClick opens the program dialog only in viewer mode
        // and only when no long-press time is set.
        setOnClickListener(this);

        this.io=progTimer;
        this.context_=context;
        res = getResources();
        controller = new ClassDatabase(context_);
        setX((float) io.x);
        setY((float) io.y);

        // Loaded once and kept for every draw instead of decoding the resource on each frame.
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // Edit-frame stroke width comes from a dp value converted to pixels, so the frame keeps
        // its look across screen densities.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        // drawTime indexes this array by Calendar.DAY_OF_WEEK minus 1, so index 0 is paired with
        // Sunday and index 6 with Saturday.
        daysArray=getResources().getStringArray(R.array.days_mini);
        // Must run before the timer is posted: it sizes the view, builds the paints and computes
        // nextTimeToCheckClassItem, which timeSec and onDraw read.
        setSettings();
        timeOld = 0;
        // Starts the one-second schedule loop; timeSec reposts itself after each run until
        // onDestroy or onDelete sets the field to null.
        new Handler().postDelayed(timeSec, 1000);
        if(io.programList==null)new ArrayList<>();
    }

    //##################################################################################################################
    // update widget settings
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // Keeps the stored size for scaling even when the layout below is enlarged to the minimum.
        DX = io.sizeX;
        DY = io.sizeY;

        int dx = DX;
        int dy = DY;
        // The layout is never smaller than the minimum view size; if the minimum were 40 and sizeX
        // were 20, the view would be 40 wide while DX stays 20.
        if (dx < ActivityMain.minViewDX) dx = ActivityMain.minViewDX;
        if (dy < ActivityMain.minViewDY) dy = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dx, dy);
        setLayoutParams(layoutParams);

        // True whenever either side equals the minimum, both when it was raised to it and when the
        // stored size is exactly the minimum.
        if (dx == ActivityMain.minViewDX || dy == ActivityMain.minViewDY
        ) drawFrame = true;
        else drawFrame = false;
        initPaints();

        // Seconds from the settings become milliseconds for handler.postDelayed in onTouchEvent.
        longClickDuration = io.programButtonTime * 1000;

        // Rebuilt here so the refresh request follows any change of server, pin mode or pin.
        initInfoCommandList();

        widgetRefreshTime = io.refreshTime;

        // Recomputed so the displayed and checked item reflects the current list and clock after
        // settings change.
        nextTimeToCheckClassItem=getNextTimeToCheck();

        // A hidden widget stays visible in editor mode so it can still be selected and moved.
        if (isHidden & (!ActivityMain.editMode))
            setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
        invalidate();
    }

    //==================================================================================================================
    // init paints.
    float timeX, timeY, timeWidth, timeHeight;
    float dayX, dayY, dayWidth, dayHeight, daySpace;
    float secSpace;
    float indicatorX,indicatorY,indicatorDX,indicatorDY;
   String [] daysArray;
    private Paint paint, paintSec,indicatorPaint,daysPaint,daysPaintActive;
    /**
     * Converts the fractional layout values in io into pixels of DX and DY; e.g. DY 100 with
     * timeHeight 0.4 gives 40 px time text and 28 px seconds text (0.7 of it).
     */
    public void initPaints() {

        timeX = (float) (DX * io.timeX_position);
        timeY = (float) (DY * io.timeY_position);

        dayX = (float) (DX * io.dayX_position);
        dayY = (float) (DY * io.dayY_position);
        daySpace = (float) (DX * io.daySpace);

        indicatorX = (float) (DX * io.indicatorX_position);
        indicatorY = (float) (DY * io.indicatorY_position);
        indicatorDY =(float) (DY * io.indicatorSize);
        // The indicator is square: its width equals its height, which is a fraction of DY only.
        indicatorDX=indicatorDY;

        paint = new Paint();
        paint.setTextSize((float) (DY * io.timeHeight));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        Typeface font = ClassSelectorFont.getFontByID(context_, io.fontID, 0);
        paint.setTypeface(font);
        int color = io.timeColor;
        paint.setColor(color);

        Rect bounds = new Rect();
        // Measuring "00:00" once fixes where the seconds are drawn, so their position does not
        // depend on which digits are shown.
        paint.getTextBounds("00:00", 0, 5, bounds);
        timeHeight = bounds.height();
        timeWidth = bounds.width();

        // Copied from paint so it keeps the font, colour and anti-aliasing and only the size
        // changes.
        paintSec=new Paint(paint);
        paintSec.setTextSize((float) (DY * io.timeHeight*0.7));

        daysPaint=new Paint(paint);
        daysPaint.setTextSize((float) (DY * io.dayHeight));
        daysPaint.setColor(io.dayColor);
        bounds = new Rect();
        // Width of "MO" in the day font is the step used between day labels, together with
        // daySpace.
        daysPaint.getTextBounds("MO", 0, 2, bounds);
        dayHeight = bounds.height();
        dayWidth = bounds.width();

        // Same font and size as the normal day labels, only the colour differs, so the highlighted
        // day lines up with the others.
        daysPaintActive=new Paint(daysPaint);
        daysPaintActive.setColor(io.dayColorActive);

        // Only its colour is used, for filling the triangle path.
        indicatorPaint=new Paint(daysPaint);
        indicatorPaint.setColor(io.indicatorColor);

        bounds = new Rect();
        paintSec.getTextBounds("0", 0, 1, bounds);
        // Gap between minutes and seconds is half the width of one "0" in the seconds font.
        secSpace=bounds.width()/2;

    }

    // draws a triangle inside the box starting at xLeft; pointing up when isOn, else pointing down
    private void drawTriangle(int xLeft,int yLine,int width,int height,boolean isOn,Paint pIndicator,Canvas canvas)
    {
        // By default the apex sits on yLine and the base lies height pixels above it; e.g. xLeft
        // 10, yLine 50, width 20, height 10 gives apex (20,50) and base from (10,40) to (30,40).
        Point a = new Point(xLeft + width/2, yLine);
        Point b = new Point(xLeft, yLine - height);
        Point c = new Point(xLeft + width, yLine - height);
        // For isOn the shape is mirrored: with the same numbers the apex moves to (20,40) and the
        // base down to y 50.
        if(isOn){
            a = new Point(xLeft + width/2, yLine-height);
            b = new Point(xLeft, yLine);
            c = new Point(xLeft + width, yLine);
        }

        Path triangle = new Path();
        triangle.setFillType(Path.FillType.EVEN_ODD);
        triangle.moveTo(a.x, a.y);
        triangle.lineTo(b.x, b.y);
        triangle.lineTo(c.x, c.y);
        triangle.close();
        canvas.drawPath(triangle, pIndicator);
    }
    //==================================================================================================================
    // draw the next program time and the week days
    private void drawTime(Canvas canvas)
    {
        // Placeholder shown when the program is cancelled or the list has no item; the seconds
        // then stay empty.
        String hourStr="--:--";
        String secStr="";
        // Display depends only on the cancel flag and on whether an upcoming item exists.
        boolean isShow= io.isCancel==0 & nextTimeToCheckClassItem!=null;

        int dayIndex=-1;
        boolean isOn=false;
        if(isShow) {
            hourStr=progTimeFormat.format(nextTimeToCheckClassItem.time);
            secStr=progTimeFormatSec.format(nextTimeToCheckClassItem.time);
            // The weekday comes from the item's own due moment, not from today, so an item due
            // tomorrow highlights tomorrow's label.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nextTimeToCheckClassItem.time);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            dayIndex=dayOfWeek-1;

        }
        float x=dayX;
        // Seven labels laid out left to right from dayX, each advancing by dayWidth plus daySpace;
        // only the label matching the item's weekday uses the active colour.
        for(int i=0;i<7;i++) {
            if(i==dayIndex) canvas.drawText(daysArray[i], x, dayY, daysPaintActive);
            else canvas.drawText(daysArray[i], x, dayY, daysPaint);
            x += dayWidth + daySpace;
        }
        canvas.drawText(hourStr,timeX,timeY,paint);
        // dayIndex is only 0 or more when an item is shown, so the seconds and the triangle are
        // drawn only together with a real time.
        if(dayIndex>=0) {
            canvas.drawText(secStr, timeX + timeWidth+secSpace, timeY, paintSec);
            // Event 1 draws the triangle pointing up, event 0 pointing down.
            boolean isUp=nextTimeToCheckClassItem.event==1;
            Log.e("hmi_debug","=============event="+isOn);
            drawTriangle((int) indicatorX, (int) indicatorY, (int) indicatorDX, (int) indicatorDY, isUp, indicatorPaint, canvas);
        }
    }
    //==================================================================================================================
    // draw the widget
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawTime(canvas);
            // io.serverID below 1 means no server is attached, e.g. after clearServer set it to
            // -1.
            if (io.serverID < 1 && bitmap_no_server != null) {
                canvas.drawBitmap(bitmap_no_server, 0f, 0f, paint);
            }
            if (ActivityMain.editMode) {
                // Selection is tracked by child index in the parent RelativeLayout, so the frame
                // turns red when this view's index equals ActivityMain.selectedView.
                int viewIndex = ((RelativeLayout) getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == viewIndex) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                // Right and bottom edges use width-1 and height-1 so all four lines fall inside
                // the canvas.
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        }catch (Exception e){
        }
    }
    //##################################################################################################################
    // touch event . Used when the widget run in editor mode
    // widget move in editor mode

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Selecting on touch-down makes this the view that the editor acts on, even
                    // when the gesture turns out to be a tap.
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
                    // Movement before startMoveDelay is ignored, so a short tap does not shift the
                    // view.
                    if (clickDuration > startMoveDelay) {
                        // New top-left corner is the current position plus the finger movement
                        // since ACTION_DOWN.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        //=== Alignment to the grid
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent, snapped down to the grid; e.g.
                        // parent 500 wide and view 120 wide gives at most 380.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        // io.x and io.y follow the finger during the drag, but the database is
                        // written only on ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        // Zero duration moves the view at once, frame by frame with the finger.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // recalculate the panel height and store the new position
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateProgTimerPosition(io.ID, getX(), getY());
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // A release within MAX_CLICK_DURATION ms of the touch-down counts as a tap and
                    // opens the settings dialog; the position was already saved above either way.
                    if (clickDuration2 < MAX_CLICK_DURATION) {
                        Class_IO_settings settings=new Class_IO_settings(context_);
                        settings.showDialogProgTimer_setting(this);
                    }
                    break;
            }
            // Stops the scrolling panel from taking over the gesture while the view is being
            // dragged.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {    // widget in viewer mode
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPushed = true;
                    // A zero long-press time posts nothing; the dialog then opens through onClick
                    // instead.
                    if (longClickDuration > 0) handler.postDelayed(mLongPressed, longClickDuration);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Removing the pending runnable on release or cancel means a press shorter
                    // than longClickDuration never opens the dialog.
                    handler.removeCallbacks(mLongPressed);
                    isPushed = false;
                    break;

            }
            // Passing the event to the base class keeps normal click handling, which is how
            // onClick is reached.
            return super.onTouchEvent(event);
        }

    }

    /// Sent command to server to update the associated pin
    private void sendCommand() {
        // Any buttonValue other than 1 sends the OFF value, e.g. event 0 after a scheduled
        // switch-off.
        double value = io.valueOFF;
        if (buttonValue == 1) value = io.valueON;
        ClassCommandMini commandMini = new ClassCommandMini(io.serverID, io.pinMode, io.pin, value,io.unitID,io.registerFormat,io.functionID);
        ActivityMain.sendCommandToServer(commandMini);
        // Records the value just sent; onConnect and onDisconnect reset this record.
        buttonValueOld = buttonValue;
    }

    @Override
    public void onClick(View v) {
        if (ActivityMain.editMode) return;
        // Only without a long-press time does a plain click open the dialog; otherwise
        // mLongPressed does.
        if (longClickDuration == 0) showProgramDialog();
    }



    //=======================================================================================================
    // detect long click
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            showProgramDialog();
        }
    };

    //==============================================================================================================================================
    //
    //               Loopers
    //
    //==============================================================================================================================================


    // executed every seconds
    public Runnable timeSec = new Runnable() {
        @Override
        public void run
                () {
            // Nothing is checked while the server is not found, so an item whose time passed
            // meanwhile fires on the first pulse after the server is back, provided it is set for
            // the current weekday.
            if (ActivityMain.getServerByID(io.serverID) != null) {
                int event = getTimeEvent();
                if (event != -1) {
                    // The next item is recomputed at once; getNextTimeOfDay only accepts times
                    // strictly later than now, so the item that just fired is not picked again on
                    // the next pulse.
                    buttonValue = event;
                    nextTimeToCheckClassItem=getNextTimeToCheck();
                    // With a negative pin no command is sent and no redraw happens, although
                    // buttonValue and the next item still change.
                    if (io.pin >= 0) {
                        sendCommand();
                        invalidate();
                    }
                }
            }
            // Reposts itself each second; once onDestroy or onDelete sets timeSec to null, the run
            // already queued ends without posting another.
            if(timeSec!=null) new Handler().postDelayed(timeSec, 1000);
        }
    };

    //-----------------------------------------------------------------------------
    // get the event of the due program item, or -1 if none is due
    private int getTimeEvent(){
        // Returns the event of nextTimeToCheckClassItem once its due moment has passed and its
        // flag is set for today, otherwise -1; a due item not set for today is replaced by a fresh
        // getNextTimeToCheck result instead of firing. Example: Monday item at 08:00, clock reads
        // Monday 08:00:00.4, days[1] is 1, so its event is returned.
        int event=-1;
        if(io.programList.size()>0 && nextTimeToCheckClassItem!=null ) {
            long timeNowLong = System.currentTimeMillis();
            if (timeNowLong>=nextTimeToCheckClassItem.time ) {
                Calendar c = Calendar.getInstance();
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so minus 1 gives the day-flag
                // index 0 to 6.
                if (nextTimeToCheckClassItem.days[dayOfWeek-1] == 1)  event=nextTimeToCheckClassItem.event;
                else nextTimeToCheckClassItem=getNextTimeToCheck();
            }
            lastCheckedTime=timeNowLong;
        }

        return event;
    }

    //==============================================================================================================================================
    //
    //               get next time to use to check
    //
    //==============================================================================================================================================

    //----------------------------------------------------------------------------------------------
    // get the next item of a day. If no next then return null
    private ClassProgTimerProgramItem getNextTimeOfDay(int day,int hour,int minute,int seconds){
        // Compares times as seconds since midnight, e.g. 14:05:30 gives 50730; only items enabled
        // on the day and strictly later than that qualify, and the smallest wins. An item at
        // exactly the current second is skipped.
        long timeInseconds=hour*3600+minute*60+seconds;
        long nextTimeSeconds=24*3600;
        ClassProgTimerProgramItem nextProgItem=null;

        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem item=io.programList.get(i);
            if(item.days[day]==1){
                long timeInSeconds=item.hour*3600+item.minute*60+item.second;
                // Strict comparisons keep the first of several items with equal times in list
                // order.
                if(timeInSeconds>timeInseconds & timeInSeconds<nextTimeSeconds){
                    nextTimeSeconds=timeInSeconds;
                    nextProgItem=item;
                }
            }
        }
        // 24*3600 works as the not-found marker because a valid time of day stays below 86400
        // seconds.
        if(nextTimeSeconds<24*3600) {
            return nextProgItem;
        }
        return null;
    }

    /**
     * Earliest item enabled on the given day, ignoring the current time; -1 marks nothing found
     * yet, and the result is null when no item has that day set.
     */
    private ClassProgTimerProgramItem getFirstTimeOfDay(int day){
        long firstTimeSeconds=-1;
        ClassProgTimerProgramItem firstProgItem=null;
        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem item=io.programList.get(i);
            if(item.days[day]==1){
                long timeInSeconds=item.hour*3600+item.minute*60+item.second;
                if(firstTimeSeconds==-1||firstTimeSeconds>timeInSeconds){
                    firstTimeSeconds=timeInSeconds;
                    firstProgItem=item;
                }
            }
        }
        return firstProgItem;
    }

    /**
     * Looks at the rest of today first, then at up to seven following days; calendar and dayOfWeek
     * advance together so the stored due time is a real date across week and month ends. Example:
     * Friday 23:00 with one item on Monday 07:00 finds nothing on Saturday or Sunday and sets
     * Monday 07:00:00.000 on the third step.
     */
    private ClassProgTimerProgramItem getNextTimeToCheck() {
        // An empty list yields null, which drawTime shows as the placeholder and getTimeEvent
        // treats as nothing due.
        if(io.programList.size()==0) return null;
        //=== find time for the next event
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        ClassProgTimerProgramItem nextTimeClassItem=getNextTimeOfDay(calendar.get(Calendar.DAY_OF_WEEK)-1,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
        if(nextTimeClassItem!=null){
            // Moves the calendar to the item's time on today's date and stores that moment in the
            // shared list item.
            calendar.set(Calendar.HOUR_OF_DAY, nextTimeClassItem.hour);
            calendar.set(Calendar.MINUTE, nextTimeClassItem.minute);
            calendar.set(Calendar.SECOND, nextTimeClassItem.second);
            calendar.set(Calendar.MILLISECOND,0);
            nextTimeClassItem.time=calendar.getTimeInMillis();
        }else{  //=== if no times for this day, go to next day
            // The seventh step lands on the same weekday next week; e.g. on Wednesday 10:00 with
            // only a Wednesday 06:00 item, the result is next Wednesday 06:00.
            for (int i = 0; i < 7 & nextTimeClassItem == null; i++) {
                dayOfWeek ++;
                // Adding to DAY_OF_WEEK moves the date by one day, rolling the month or year when
                // needed.
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                // Wraps Saturday (7) back to Sunday (1) to stay in step with the calendar.
                if (dayOfWeek > 7) dayOfWeek = 1;
                nextTimeClassItem=getFirstTimeOfDay(dayOfWeek-1);
                if(nextTimeClassItem!=null){
                    calendar.set(Calendar.HOUR_OF_DAY, nextTimeClassItem.hour);
                    calendar.set(Calendar.MINUTE, nextTimeClassItem.minute);
                    calendar.set(Calendar.SECOND, nextTimeClassItem.second);
                    calendar.set(Calendar.MILLISECOND,0);
                    nextTimeClassItem.time=calendar.getTimeInMillis();
                }
            }
        }
        return nextTimeClassItem;
    }

    //==============================================================================================================================================
    //
    //               get previous time, used to restore the pin state on connect
    //
    //==============================================================================================================================================

    private ClassProgTimerProgramItem getPreviousTimeOfDay(int day,int hour,int minute,int seconds){
        // Mirror of getNextTimeOfDay: the latest item enabled on the day and strictly earlier than
        // the given time; -1 marks nothing found, and an item at exactly the current second is not
        // counted.
        long timeInseconds=hour*3600+minute*60+seconds;
        long nextTimeSeconds=-1;
        ClassProgTimerProgramItem nextProgItem=null;

        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem item=io.programList.get(i);
            if(item.days[day]==1){
                long timeInSeconds=item.hour*3600+item.minute*60+item.second;
                if(timeInSeconds<timeInseconds & timeInSeconds>nextTimeSeconds){
                    nextTimeSeconds=timeInSeconds;
                    nextProgItem=item;
                }
            }
        }
        if(nextTimeSeconds>=0) {
            return nextProgItem;
        }
        return null;
    }

    /**
     * Latest item enabled on the given day; 24*3600 marks nothing found yet, and the result is
     * null when no item has that day.
     */
    private ClassProgTimerProgramItem getLastTimeOfDay(int day){
        long firstTimeSeconds=24*3600;
        ClassProgTimerProgramItem firstProgItem=null;
        for(int i=0;i<io.programList.size();i++){
            ClassProgTimerProgramItem item=io.programList.get(i);
            if(item.days[day]==1){
                long timeInSeconds=item.hour*3600+item.minute*60+item.second;
                if(firstTimeSeconds==24*3600||firstTimeSeconds<timeInSeconds){
                    firstTimeSeconds=timeInSeconds;
                    firstProgItem=item;
                }
            }
        }
        return firstProgItem;
    }

    /**
     * Finds the most recent past item: earlier today first, then the last item of each earlier day
     * for up to seven days. Example: Monday 06:00 with a Sunday 22:00 item gives yesterday 22:00;
     * on the seventh step it reaches the same weekday last week.
     */
    private ClassProgTimerProgramItem getPreviousTimeToCheck() {
        if(io.programList.size()==0) return null;
        //=== find time for the previous event
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        ClassProgTimerProgramItem nextTimeClassItem=getPreviousTimeOfDay(calendar.get(Calendar.DAY_OF_WEEK)-1,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
        if(nextTimeClassItem!=null){
            calendar.set(Calendar.HOUR_OF_DAY, nextTimeClassItem.hour);
            calendar.set(Calendar.MINUTE, nextTimeClassItem.minute);
            calendar.set(Calendar.SECOND, nextTimeClassItem.second);
            calendar.set(Calendar.MILLISECOND,0);
            nextTimeClassItem.time=calendar.getTimeInMillis();
        }else{  //=== if no times for this day, go to previous day
            for (int i = 0; i < 7 & nextTimeClassItem == null; i++) {
                dayOfWeek --;
                // Steps the calendar one day back in step with dayOfWeek, which wraps from Sunday
                // (1) to Saturday (7).
                calendar.add(Calendar.DAY_OF_WEEK, -1);
                if (dayOfWeek < 1) dayOfWeek = 7;
                nextTimeClassItem=getLastTimeOfDay(dayOfWeek-1);
                if(nextTimeClassItem!=null){
                    calendar.set(Calendar.HOUR_OF_DAY, nextTimeClassItem.hour);
                    calendar.set(Calendar.MINUTE, nextTimeClassItem.minute);
                    calendar.set(Calendar.SECOND, nextTimeClassItem.second);
                    calendar.set(Calendar.MILLISECOND,0);
                    nextTimeClassItem.time=calendar.getTimeInMillis();
                }
            }
        }
        return nextTimeClassItem;
    }


    //==================================================================================================================
    // Called every time interval. Used to check for disabled or hide features
    @Override
    public void lifePulse() {
        // A negative disable pin mode means the widget has no disable pin and its visibility is
        // left alone.
        if (io.disabledPinMode >= 0) {
            double value =ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,io.unitID,io.functionID);
            if (value != disableddValueOld) {
                // Readings equal to noNumerialValue leave visibility unchanged but are still
                // stored below, so the next real value counts as a change.
                if (value != ActivityMain.noNumerialValue ) {    // pin has a value
                    // The widget is hidden only while the pin equals io.disabledState_hidden; any
                    // other value shows it again.
                    if (value == io.disabledState_hidden) isHidden = true;
                    else isHidden = false;
                    if(isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
                    else setVisibility(View.VISIBLE);
                    invalidate();
                }
                disableddValueOld = value;
            }
        }
    }

    //==================================================================================================================
    // Called when connected to a server
    @Override
    public void onConnect() {
        // Resets refresh state so the refresh request goes out on the first poll after connecting.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        timeOld = 0;
        buttonValueOld = -1;

        nextTimeToCheckClassItem=getNextTimeToCheck();
        // Restores the pin to the latest past item; e.g. items ON at 07:00 and OFF at 22:00 on
        // every day, connecting at 23:00 or at 06:00 sends OFF.
        ClassProgTimerProgramItem timerProgItem = getPreviousTimeToCheck();
        if(timerProgItem!=null){
            buttonValue=timerProgItem.event;
            // Without a valid pin, only buttonValue is restored.
            if (io.pin >= 0) {
                sendCommand();
                invalidate();
            }
        }

    }

    //==================================================================================================================
    // Called when disconnected from a server
    @Override
    public void onDisconnect(int serverID) {
        // A serverID of 0 matches as well as this widget's own server.
        if (serverID == 0 || serverID == io.serverID) {
            buttonValueOld = 0;
            invalidate();
            isHidden = false;
        }
    }

    //##################################################################################################################
    //called when deleted from the project
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null stops timeSec from reposting itself.
        timeSec=null;
    }

    @Override
    public void onDelete() {
        // Removes the stored component before detaching the view; the schedule loop is stopped as
        // in onDestroy.
        controller.deleteProgTimer(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
        timeSec=null;
    }

    //==================================================================================================================
    //Generate the command that the widget wants to sent to server
    private void initInfoCommandList() {
        // Cleared first so repeated calls from setSettings and onConnect do not pile up duplicate
        // requests.
        infoCommandList.clear();
        if (io.pinMode == 1010) return;         // memory pins are not requested
        else if (io.pinMode == 1011) return;
        // A refresh request for the widget's own pin, with the same server, unit, register format
        // and function as the commands it sends.
        ClassCommandMini commandMini = new ClassCommandMini(io.serverID, io.pinMode, io.pin, ClassCommandMini.COMMAND_REFRESH,io.unitID,io.registerFormat,io.functionID);
        infoCommandList.add(commandMini);
    }

    //==================================================================================================================
    // Used to return data information to communication class for data refresh
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int functionID,long currentTime) {
        // Returns the refresh list when currentTime has passed nextRefreshTime; e.g. interval 5000
        // and currentTime 10000 after a reset to 0 returns it and schedules the next at 15000.
        // With -2000 the list is returned once and the value turns into -1000, after which null is
        // always returned.
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000L) return null;            // the commands set to update once
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000L)
                widgetRefreshTime = -1000L;  // set the commands to update once. Not repeated from now on
            return infoCommandList;
        } else return null;
    }

    //##################################################################################################################
    // clear server from component or delete component
    @Override
    public boolean clearServer(int serverID,int progActivity) {
        // Only the server this widget uses is affected; the stored server ID is cleared in every
        // matching case.
        if (serverID == io.serverID) {      // then update the database to clear this servers
            io.serverID = -1;
            controller.clearProgTimerServerID(io.ID);
            // progActivity 0 keeps the widget without a server, so it shows the no-server icon;
            // any other value deletes it and removes it from the panel, and only then is true
            // returned.
            if (progActivity == 0) {
                controller.clearProgTimerServerID(io.ID);
                return false;
            } else {
                controller.deleteProgTimer(io.ID);
                onDelete(); // remove from panel
                return true;      // clear and delete from panel

            }
        }
        return false;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }
    //##################################################################################################################
    // clone widget used when a widget is dublicated
    @Override
    public View cloneOfWidget(ClassDatabase controller_new, int newPanelID, int newServerID, int oldServerID) {

            try {
                ClassComponentProgTimer clone_io=(ClassComponentProgTimer) io.clone();
                clone_io.panelID=newPanelID;
                // Server IDs are remapped only when both are positive and differ; the disable-pin
                // server is remapped the same way as the command server.
                if(newServerID!=oldServerID&newServerID>0&oldServerID>0){
                    if(clone_io.serverID==oldServerID) clone_io.serverID=newServerID;
                    if(clone_io.disableServerID==oldServerID) clone_io.disableServerID=newServerID;
                }
                // The clone gets its own database row; only a positive new ID produces a view,
                // otherwise, or when cloning fails, null is returned.
                long newID=controller_new.insertProgTimerComponent(clone_io);
                if(newID>0){
                   clone_io.ID=(int)newID;
                   return new CustomView_progTimer(context_,clone_io);
                }
            } catch (CloneNotSupportedException e) {}
        return null;
    }

    //##################################################################################################################
    // save to database
    @Override
    public void saveToPanel(ClassDatabase controller) {
        // Stores io as a new component row in the given database.
        controller.insertProgTimerComponent(io);
    }

    //##################################################################################################################
    // set view order
    @Override
    public void setViewOrder(int view_order_new,ClassDatabase controller) {
        // Kept in io and written to the database in the same step so the two stay equal.
        io.viewOrder=view_order_new;
        controller.updateProgTimerComponent_viewOrder(io.ID,io.viewOrder);
    }

    //##################################################################################################################
    // get view order
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    //##################################################################################################################
    // get the datavase ID
    @Override
    public int getDatabaseID() {
        return io.ID;
    }
    //##################################################################################################################
    // show settings window
    @Override
    public void showSettingsWindow() {
        Class_IO_settings settings=new Class_IO_settings(context_);
        settings.showDialogProgTimer_setting(this);
    }
    //##################################################################################################################
    // get the componentID
    @Override
    public int getType() {
        // Fixed type code that identifies this widget kind.
        return 10000;
    }

    //##################################################################################################################
    //
    //                                Dialogs
    //
    //##################################################################################################################

    //==================================================================================================================
    // show prog timer dialog
    public void showProgramDialog() {
        // Opens the program list locked; the add, delete-all and cancel controls are shown only
        // after unlocking.
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program);
        lockProgram=true;
        ImageView IV_add=(ImageView)dialog.findViewById(R.id.IV_add);
        ImageView IV_unlock=(ImageView)dialog.findViewById(R.id.IV_unlock);
        ImageView IV_delAll=(ImageView)dialog.findViewById(R.id.IV_delAll);


        ListView LV_list=(ListView)dialog.findViewById(R.id.LV_list);
        final CheckBox CB_cancelProgram=(CheckBox)dialog.findViewById(R.id.CB_cancelProgram);
        final Spinner SP_days=(Spinner)dialog.findViewById(R.id.SP_days);
        IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Type 0 hides the day filter; showDialogProgramItem also disables the day toggles for
        // this type.
        if(io.type==0) {
            SP_days.setVisibility(View.GONE);
        }

        // Spinner position 0 is all days, and positions 1 to 7 map to day-flag indexes 0 to 6.
        String [] daysString = res.getStringArray(R.array.days);
        ArrayList<String>daysList=new ArrayList<>();
        daysList.add(res.getString(R.string.prog_all_days));
        for(String day:daysString) daysList.add(day);
        ListAdapterText adapterText=new ListAdapterText(context_,daysList);
        SP_days.setAdapter(adapterText);

        SP_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection replaces the list adapter with the items of that day, or with the
                // full list for position 0.
                ListAdapterTimerprogram adapter=getProgramAdapter(i);
                LV_list.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (io.isCancel == 1) CB_cancelProgram.setChecked(true);
        else CB_cancelProgram.setChecked(false);
        CB_cancelProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved and the view redrawn at once, since drawTime shows the
                // placeholder while it is 1.
                if(CB_cancelProgram.isChecked())io.isCancel=1;
                else io.isCancel=0;
                controller.updateCancelStateProgTimer(io.ID,io.isCancel);
                invalidate();
            }
        });

        // Starts with the full list, matching spinner position 0.
        ListAdapterTimerprogram adapter=new ListAdapterTimerprogram(context_,io.programList);
        LV_list.setAdapter(adapter);

        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                // While locked, a click only shows a hint and no item dialog opens.
                if(lockProgram){
                    PublicVoids.showToast(context_,res.getString(R.string.prog_unlock_intro));
                }else {
                    int realIndex=itemIndex;
                    // With a day filter the list shows a subset, so the clicked position is mapped
                    // back to io.programList. Example: day position 2 (flag index 1), matching
                    // items at 0, 3 and 5, click on row 1 gives realIndex 3.
                    int dayPosition=SP_days.getSelectedItemPosition();
                    if(dayPosition>0){
                        int n=-1;
                        for(int i=0;i<io.programList.size();i++){
                            // Because of &&, n counts only items that match the day, so n equals
                            // the row number of the matching item.
                            if(io.programList.get(i).days[dayPosition-1]==1 && ++n==itemIndex){
                                realIndex=i;
                                break;
                            }
                        }
                    }
                    showDialogProgramItem(LV_list,realIndex,SP_days);
                }
            }
        });

        IV_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 asks for a new item instead of editing an existing one.
                showDialogProgramItem(LV_list,-1,SP_days);
            }});

        IV_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A positive password level asks for the code first; both branches then unlock the
                // same controls.
                if(io.passwordLevel>0){
                    ClassEnterPassword passwordDialog=new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                        @Override
                        public void onCorrectCode(String passwordLevel) {
                            IV_unlock.setVisibility(View.INVISIBLE);
                            IV_add.setVisibility(View.VISIBLE);
                            IV_delAll.setVisibility(View.VISIBLE);
                            lockProgram=false;
                            CB_cancelProgram.setVisibility(View.VISIBLE);
                        }
                    });
                    passwordDialog.show();
                }else{
                    IV_unlock.setVisibility(View.INVISIBLE);
                    IV_add.setVisibility(View.VISIBLE);
                    IV_delAll.setVisibility(View.VISIBLE);
                    lockProgram=false;
                    CB_cancelProgram.setVisibility(View.VISIBLE);
                }
            }});

        IV_delAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to delete, so no confirmation is shown.
                if(io.programList.size()==0)return;
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
                body.setText(res.getString(R.string.prog_time_delete_all_program));
                TextView TV_yes = (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_no = (TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                TV_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clearing the list, saving it and recomputing the next item leave the
                        // widget with no upcoming item.
                        io.programList.clear();
                        LV_list.setAdapter(getProgramAdapter(SP_days.getSelectedItemPosition()));
                        controller.updateProgTimerProgram(io.ID,io.programList);
                        nextTimeToCheckClassItem=getNextTimeToCheck();
                        dialog_yes_no.dismiss();
                    }
                });
                TV_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }});

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Redraws on close so changes made in the dialog show on the widget.
                invalidate(); dialog.dismiss();
            }
        });
        dialog.show();
    }

    //====================================================================================================================
    //
    //                                                   Program item dialog
    //
    //====================================================================================================================

    private void showDialogProgramItem(ListView itemsListView,int index,Spinner dSpinner) {
        // index -1 creates a new item; any other value is a position in io.programList, not in the
        // filtered list.
        ClassProgTimerProgramItem programItem=null;
        if(index==-1){
            // A new item defaults to the time of the last saved item, or to the current time when
            // none has been saved yet.
            if(lastProgramHour==-1){
                Calendar calendar=Calendar.getInstance();
                lastProgramHour = calendar.get(Calendar.HOUR_OF_DAY);
                lastProgramMinute = calendar.get(Calendar.MINUTE);
                lastProgramSecond = calendar.get(Calendar.SECOND);
            }
            int [] days={1,1,1,1,1,1,1};
            int daySelectedPosition=dSpinner.getSelectedItemPosition();
            // Position 1 to 7 limits the new item to that day; e.g. position 3 leaves only days[2]
            // set, while position 0 keeps all seven days.
            if(daySelectedPosition>0 & daySelectedPosition<8){
                daySelectedPosition=daySelectedPosition-1;
                for(int i=0;i<7;i++){
                    if(i==daySelectedPosition)days[i]=1;
                    else days[i]=0;
                }
            }
            programItem=new ClassProgTimerProgramItem(lastProgramHour,lastProgramMinute,lastProgramSecond,0,days);
        }else if(index<io.programList.size()){
            ClassProgTimerProgramItem programItemSelected=io.programList.get(index);
            // The copy gets its own days array, so edits touch only the copy until OK writes them
            // back; leaving with the back icon keeps the list unchanged.
            programItem=new ClassProgTimerProgramItem(programItemSelected.hour,programItemSelected.minute,programItemSelected.second,programItemSelected.event,programItemSelected.days.clone());
        }else{
            PublicVoids.showToast(context_,"Error");
        }
        // Final reference shared by all listeners below, which edit this one object.
        final ClassProgTimerProgramItem programItemHolder=programItem;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program_item);
        // Only the OK, delete and back controls close the dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);

        ImageView okButton=(ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView delButton=(ImageView)dialog.findViewById(R.id.IV_del);

        final TextView TV_time=(TextView)dialog.findViewById(R.id.TV_time);
        final TextView TV_off=(TextView)dialog.findViewById(R.id.TV_off);
        final TextView TV_on=(TextView)dialog.findViewById(R.id.TV_on);
        final TextView TV_week_day_1=(TextView)dialog.findViewById(R.id.TV_week_day_1);
        final TextView TV_week_day_2=(TextView)dialog.findViewById(R.id.TV_week_day_2);
        final TextView TV_week_day_3=(TextView)dialog.findViewById(R.id.TV_week_day_3);
        final TextView TV_week_day_4=(TextView)dialog.findViewById(R.id.TV_week_day_4);
        final TextView TV_week_day_5=(TextView)dialog.findViewById(R.id.TV_week_day_5);
        final TextView TV_week_day_6=(TextView)dialog.findViewById(R.id.TV_week_day_6);
        final TextView TV_week_day_7=(TextView)dialog.findViewById(R.id.TV_week_day_7);

        // With type 0 the days cannot be toggled, so new items keep all seven days set.
        if(io.type==0){
            TV_week_day_1.setEnabled(false);
            TV_week_day_2.setEnabled(false);
            TV_week_day_3.setEnabled(false);
            TV_week_day_4.setEnabled(false);
            TV_week_day_5.setEnabled(false);
            TV_week_day_6.setEnabled(false);
            TV_week_day_7.setEnabled(false);
        }

        // Delete is offered only when an existing item is edited.
        if(index!=-1)delButton.setVisibility(View.VISIBLE);

        // Two-digit fields, e.g. 7:05:03 shows as 07:05:03.
        TV_time.setText(String.format("%02d",programItemHolder.hour)+":"+String.format("%02d",programItemHolder.minute)+":"+String.format("%02d",programItemHolder.second));
        // Event 0 marks the OFF control as selected, any other event the ON control.
        if(programItemHolder.event==0){
            TV_on.setBackgroundResource(R.drawable.border_background_disable);
            TV_off.setBackgroundResource(R.drawable.border_background_enable);
        } else{
            TV_on.setBackgroundResource(R.drawable.border_background_enable);
            TV_off.setBackgroundResource(R.drawable.border_background_disable);
        }

        // Each day control's background shows its flag; index 0 is the first day control.
        if(programItemHolder.days[0]==0)TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
        if(programItemHolder.days[1]==0)TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[2]==0)TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[3]==0)TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[4]==0)TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[5]==0)TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);

        if(programItemHolder.days[6]==0)TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);


        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        delButton.setOnTouchListener(PublicVoids.imageViewTouchListener);

        TV_time.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_on.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_off.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_week_day_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_6.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_7.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The picked time goes only into the working copy and its label, not into the
                // list.
                MyTimePickerDialog dl = new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        programItemHolder.hour = hourOfDay;
                        programItemHolder.minute = minute;
                        programItemHolder.second=seconds;
                        TV_time.setText(String.format("%02d",programItemHolder.hour)+":"+String.format("%02d",programItemHolder.minute)+":"+String.format("%02d",programItemHolder.second));
                    }
                }
                        ,programItemHolder.hour,programItemHolder.minute,programItemHolder.second
                        ,true);
                dl.show();
            }});

        TV_off.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Sets the working copy's event to 0 and swaps the two backgrounds to show it.
                programItemHolder.event=0;
                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);
            }});

        TV_on.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                programItemHolder.event=1;
                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }});

        // One listener serves all seven day controls; the view ID selects which flag flips, and
        // its background is redrawn from the new flag.
        View.OnClickListener daysOnClickListener = new View.OnClickListener() {
            public void onClick(View arg0) {
            switch (arg0.getId()){
                case R.id.TV_week_day_1:
                    if(programItemHolder.days[0]==1)programItemHolder.days[0]=0;
                    else programItemHolder.days[0]=1;
                    if(programItemHolder.days[0]==0)TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
                    break;
                case R.id.TV_week_day_2:
                    if(programItemHolder.days[1]==1)programItemHolder.days[1]=0;
                    else programItemHolder.days[1]=1;
                    if(programItemHolder.days[1]==0)TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
                    break;
                case R.id.TV_week_day_3:
                    if(programItemHolder.days[2]==1)programItemHolder.days[2]=0;
                    else programItemHolder.days[2]=1;
                    if(programItemHolder.days[2]==0)TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
                    break;
                case R.id.TV_week_day_4:
                    if(programItemHolder.days[3]==1)programItemHolder.days[3]=0;
                    else programItemHolder.days[3]=1;
                    if(programItemHolder.days[3]==0)TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
                    break;
                case R.id.TV_week_day_5:
                    if(programItemHolder.days[4]==1)programItemHolder.days[4]=0;
                    else programItemHolder.days[4]=1;
                    if(programItemHolder.days[4]==0)TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
                    break;
                case R.id.TV_week_day_6:
                    if(programItemHolder.days[5]==1)programItemHolder.days[5]=0;
                    else programItemHolder.days[5]=1;
                    if(programItemHolder.days[5]==0)TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
                    break;
                case R.id.TV_week_day_7:
                    if(programItemHolder.days[6]==1)programItemHolder.days[6]=0;
                    else programItemHolder.days[6]=1;
                    if(programItemHolder.days[6]==0)TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
                    else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
                    break;
            }
    }};

        TV_week_day_1.setOnClickListener(daysOnClickListener);
        TV_week_day_2.setOnClickListener(daysOnClickListener);
        TV_week_day_3.setOnClickListener(daysOnClickListener);
        TV_week_day_4.setOnClickListener(daysOnClickListener);
        TV_week_day_5.setOnClickListener(daysOnClickListener);
        TV_week_day_6.setOnClickListener(daysOnClickListener);
        TV_week_day_7.setOnClickListener(daysOnClickListener);

        //=======================================
        //===  OK button
        final ClassProgTimerProgramItem programItemNEW=programItem;
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // At least one day must be set, otherwise the item could never be scheduled.
                boolean hasDay=false;
                for(int i=0;i<7;i++){
                    if(programItemNEW.days[i]==1) hasDay=true;
                }
               if(!hasDay){
                   PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_no_day));
               }else if(index==-1){        // its new program
                   // A new item is a duplicate when an existing one has the same hour, minute and
                   // second and shares at least one day; e.g. existing 08:00:00 on Mon and Tue
                   // blocks 08:00:00 on Tue and Wed but not 08:00:00 on Wed only.
                   boolean exists=false;
                   for(int i=0;i<io.programList.size();i++){
                       ClassProgTimerProgramItem alreadyExistedItem=io.programList.get(i);
                       if(programItemNEW.hour==alreadyExistedItem.hour & programItemNEW.minute==alreadyExistedItem.minute & programItemNEW.second==alreadyExistedItem.second){
                           for(int n=0;n<7;n++){
                               if( programItemNEW.days[n]==1 & alreadyExistedItem.days[n]==1)  {
                                   exists=true;
                               }
                           }
                       }
                   }
                   if(exists){
                       PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_time_exist));
                   }else{
                       // The new item is added, remembered as the default for the next one, sorted
                       // by time and saved as a whole list.
                       io.programList.add(programItemNEW);
                       lastProgramHour= programItemNEW.hour;
                       lastProgramMinute=programItemNEW.minute;
                       lastProgramSecond=programItemNEW.second;

                       Collections.sort(io.programList, programitemComparator);
                       controller.updateProgTimerProgram(io.ID,io.programList);

                       int daySelectedIndex=dSpinner.getSelectedItemPosition();
                       // show all days if the new program is not in the selected day
                       if(daySelectedIndex>0&&programItemNEW.days[daySelectedIndex-1]!=1) daySelectedIndex=0;
                       dSpinner.setSelection(daySelectedIndex);
                       ListAdapterTimerprogram adapter=getProgramAdapter(daySelectedIndex);
                       itemsListView.setAdapter(adapter);
                       ((BaseAdapter) itemsListView.getAdapter()).notifyDataSetChanged();
                       dialog.dismiss();

                       // Recomputed so the new item is scheduled at once if it comes first.
                       nextTimeToCheckClassItem=getNextTimeToCheck();

                   }
               }else {  //======== use replace
                   boolean exists=false;
                   for(int i=0;i<io.programList.size();i++){
                       // Skips the edited item itself so keeping its time unchanged is not seen as
                       // a duplicate.
                       if(i==index)continue;
                       ClassProgTimerProgramItem alreadyExistedItem=io.programList.get(i);
                       if(programItemNEW.hour==alreadyExistedItem.hour & programItemNEW.minute==alreadyExistedItem.minute & programItemNEW.second==alreadyExistedItem.second){
                           for(int n=0;n<7;n++){
                               if( programItemNEW.days[n]==1 & alreadyExistedItem.days[n]==1)  {
                                   exists=true;
                               }
                           }
                       }

                   }
                   if(exists){
                       PublicVoids.showInfoDialog(context_,res.getString(R.string.prog_time_exist));
                   }else {
                       // Values are copied into the existing object, so references to it,
                       // including nextTimeToCheckClassItem, see the new values.
                       ClassProgTimerProgramItem item1= io.programList.get(index);
                       item1.days=programItemNEW.days;
                       item1.hour=programItemNEW.hour;
                       item1.minute=programItemNEW.minute;
                       item1.second=programItemNEW.second;
                       item1.event=programItemNEW.event;
                       lastProgramHour= item1.hour;
                       lastProgramMinute=item1.minute;
                       lastProgramSecond=item1.second;
                       // Sorting may move the edited item, which is why the list is saved and the
                       // next item recomputed afterwards.
                       Collections.sort(io.programList, programitemComparator);

                       controller.updateProgTimerProgram(io.ID,io.programList);

                       ((BaseAdapter) itemsListView.getAdapter()).notifyDataSetChanged();
                       dialog.dismiss();

                       nextTimeToCheckClassItem=getNextTimeToCheck();
                       invalidate();
                   }
               }
            }});


            //=======================================
            //===  delete button
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final Dialog dialog_yes_no = new Dialog(context_);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    TextView body=(TextView)dialog_yes_no.findViewById(R.id.body);
                    body.setText(String.format("%02d",programItemNEW.hour)+":"+String.format("%02d",programItemNEW.minute)+":"+String.format("%02d",programItemNEW.second)+"\n"+res.getString(R.string.prog_time_delete));
                    TextView TV_yes = (TextView)dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_no = (TextView)dialog_yes_no.findViewById(R.id.TV_NO);
                    TV_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // index is checked against the current list size before removal.
                            if(index>=0 & index<io.programList.size()) {
                                io.programList.remove(index);
                                controller.updateProgTimerProgram(io.ID,io.programList);
                                int daySelectedIndex=dSpinner.getSelectedItemPosition();

                                // show all days if the deleted program was not in the selected day
                                if(daySelectedIndex>0&&programItemNEW.days[daySelectedIndex-1]!=1) daySelectedIndex=0;
                                // The filter set here may be position 0 when the removed item did
                                // not belong to the selected day.
                                dSpinner.setSelection(daySelectedIndex);

                                ListAdapterTimerprogram adapter=getProgramAdapter(daySelectedIndex);
                                itemsListView.setAdapter(adapter);

                                ((BaseAdapter) itemsListView.getAdapter()).notifyDataSetChanged();

                                // Recomputed so a removed item cannot still fire.
                                nextTimeToCheckClassItem=getNextTimeToCheck();
                                invalidate();
                            }
                            dialog_yes_no.dismiss();
                            dialog.dismiss();
                        }
                    });
                    TV_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog_yes_no.dismiss();
                        }
                    });
                    dialog_yes_no.show();
                }});

                ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
    }

    /**
     * Position 0 wraps io.programList itself, so notifyDataSetChanged shows later list changes;
     * positions 1 to 7 build a filtered copy of the items with that day flag.
     */
    private ListAdapterTimerprogram getProgramAdapter(int dayIndex){
        if(dayIndex==0) {
            ListAdapterTimerprogram adapter = new ListAdapterTimerprogram(context_, io.programList);
            return adapter;
        }else{// day spinner is changed. Get the programs of the day
            ArrayList<ClassProgTimerProgramItem> programDayList=new ArrayList<>();
            for(int i=0;i<io.programList.size();i++){
                ClassProgTimerProgramItem list1=io.programList.get(i);
                if(list1.days[dayIndex-1]==1)programDayList.add(list1);
            }
            ListAdapterTimerprogram adapter = new ListAdapterTimerprogram(context_, programDayList);
            return adapter;
        }
    }


    //####################################################################################################################################################
    //
    //                              Program item comparator
    //
    //###################################################################################################################################################

    public static Comparator<ClassProgTimerProgramItem> programitemComparator = new Comparator<ClassProgTimerProgramItem>() {
        @Override
        public int compare(ClassProgTimerProgramItem s1, ClassProgTimerProgramItem s2) {

            // Orders by hour, then minute, then second; days and event are ignored, so equal times
            // compare as 0. E.g. 08:30:00 against 08:15:59 returns 1 because 30 is more than 15.
            if(s1.hour>s2.hour)return 1;
            else if(s1.hour<s2.hour) return -1;
            else if(s1.minute>s2.minute)return 1;
            else if(s1.minute<s2.minute) return -1;
            else if(s1.second>s2.second)return 1;
            else if(s1.second<s2.second) return -1;
            else return 0;
        }};



}
