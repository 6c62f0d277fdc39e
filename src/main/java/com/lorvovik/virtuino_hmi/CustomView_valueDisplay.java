/*
 * Shows one value read from a server pin as a formatted number, a duration or date, fixed text, or
 * the time of the value's last update, and in edit mode lets the user drag it on a grid. lifePulse
 * pulls the latest value unit from ActivityMain, scales and rounds it, tracks min/max, fires
 * configured commands on value transitions or on a timer, toggles visibility from a second pin,
 * and invalidates so onDraw repaints. setSettings must run before drawing because it builds the
 * paints, number and date formatters, background bitmap and read-request list from io. Taps or
 * long presses open min/max, value or time editors whose results go back through
 * ActivityMain.sendCommandToServer, and getInfoCommandList paces read requests by
 * widgetRefreshTime.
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
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * io is the configuration source; the cached paints, formatter, date format and flags below are
 * re-derived from it only when setSettings runs.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_valueDisplay extends CustomView_base implements View.OnClickListener {

    /**
     * paintBorder and paintBackground stay null when no border or background is configured;
     * paintFrame draws the edit-mode outline.
     */
    Paint paint,paintBackground,paintBorder,paintFrame;
    RectF rectF_Border;
    /**
     * DX and DY are the configured size, at least 8 px; viewDX and viewDY are the layout size,
     * raised to the ActivityMain minimums; textX and textY are the text anchor and baseline.
     */
    private int DX,DY;
    int textX,textY,viewDX,viewDY;

    /**
     * Grid-snapped target position computed while dragging.
     */
    private float dX;
    private float dY;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat instrumentDateFormat;
    private Bitmap widgetBmp,bmpBackground;

    /**
     * Touch-down point inside the view, used as the drag offset.
     */
    private float x0, y0;
    /**
     * In edit mode, an ACTION_UP within this many milliseconds of ACTION_DOWN opens the settings
     * dialog instead of counting as a drag.
     */
    private static final int MAX_CLICK_DURATION =300;
    public ClassComponentValueDisplay io;
    private Context context_;
    /**
     * Latest value and timestamp from ActivityMain; a date of 0 means no value has arrived, unless
     * pinMode is 1010.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0,0);
    private double displayedValue=0;
    /**
     * Starts at 0.0000001 so the first real value counts as a change and runs min/max tracking and
     * checkCommand; onConnect restores this start value.
     */
    private double displayedValueOld=0.0000001;

    /**
     * getMinMaxValue treats a min still at 0.0000001 as having no extremes yet and seeds both from
     * the next value.
     */
    double minDisplayedValue=0.0000001;
    double maxDisplayedValue=0.0000001;
    private long maxValueTime=0;
    private long minValueTime=0;
    int servertype=0;
    boolean drawFrame=false;
    private long timeToReadValue=0;
    /**
     * True when any command has compareState 6 with a positive compareValue1; only then does
     * lifePulse call checkCommandUpdate.
     */
    boolean sendCommandPerSeconds=false;
    String symbolText="";
    String contentDescription;
    ArrayList<ClassCommandMini> infoCommandList= new ArrayList<>();
    /**
     * True when startValue equals endValue, which turns off the range filter used for type 0
     * drawing.
     */
    boolean showAllValues=true;
    /**
     * Interval added to the caller's currentTime in getInfoCommandList; -1000 stops requests, and
     * -2000 allows one request and then becomes -1000.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    /**
     * Milliseconds a finger must stay down before mLongPressed runs; 0 disables long presses.
     */
    private int longClickDuration=3000;
    /**
     * Last value seen on the hide pin; visibility is only recomputed when this changes.
     */
    double hiddenValueOld=0.0000001;
    private Bitmap bitmap_no_server;
    ClassDatabase controller;
    /**
     * Starts at -1 so the first lifePulse always invalidates.
     */
    long oldDate=-1;
    DecimalFormat formater =null;
    boolean clickDown = false;
    long startClickTime=0;
    long lastMinuteCheck=0;
    final Handler handler = new Handler();

    /**
     * Posted on ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL, so clickEvent runs only if
     * the press lasts longDuration.
     */
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            clickEvent();
        }
    };
    /**
     * context_ is assigned before setSettings, because intPaints needs it for fonts and resources;
     * the min and max times start at construction time.
     */
    public CustomView_valueDisplay(Context context, ClassComponentValueDisplay _io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io=_io;
        context_ = context;
        controller = new ClassDatabase(context_);
        timeToReadValue=Calendar.getInstance().getTimeInMillis();
        maxValueTime=minValueTime=timeToReadValue;
        bitmap_no_server=ActivityMain.noServerBitmap;
        paintFrame= new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        setSettings();
    }

    @Override
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        // For example, startValue 0 and endValue 0 show every value, while 0 and 100 hide a value
        // of 120.
        if(io.startValue==io.endValue) showAllValues=true;
        else showAllValues=false;

        widgetRefreshTime= (long) (io.refreshTime);

        DX= (int) (io.sizeX);
        DY= (int) (io.sizeY);

        // For example, a sizeX of 5 becomes DX 8; if viewDX is later raised to the minimum,
        // content is still drawn within DX and DY from the top-left.
        if (DX<8) DX=8;
        if (DY<8) DY=8;
        viewDX=DX;viewDY=DY;
        if (viewDX< ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY< ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewDX, viewDY);
        setLayoutParams(layoutParams);
        if (viewDX== ActivityMain.minViewDX || viewDY== ActivityMain.minViewDY) drawFrame=true;
        else drawFrame=false;

        // Must follow the size computation, since intPaints uses DX, DY, viewDX and viewDY.
        intPaints();
        if (io.symbol.length()>0) symbolText =io.symbol; else symbolText ="";
        // Type 3 indexes the shared format array by valueDateFormat, falling back to index 0 when
        // out of range. Type 1 uses dateFormat below 7 as an index, and 10 builds a custom
        // pattern; an invalid pattern leaves null so getTimeString returns "ERROR".
        if (io.type==3){
            int index=io.valueDateFormat;
            if (index >= ActivityMain.instrumentDateFormat.length) index=0;
            instrumentDateFormat=ActivityMain.instrumentDateFormat[index];
        }else if (io.type==1){
            if (io.dateFormat<7){
                instrumentDateFormat=ActivityMain.instrumentDateFormat[io.dateFormat];
            }else{
                try{
                    if (io.dateFormat==10){
                        instrumentDateFormat = new SimpleDateFormat(io.dateCustomFormat);
                    }
                } catch (Exception e) {instrumentDateFormat=null;e.printStackTrace();}
            }

        }


        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale.
        formater = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        if (io.useValueCustomFormat==1) {
            try {
                // An invalid custom pattern is ignored and the formatter keeps its default number
                // pattern.
                formater.applyPattern(io.valueCustomFormat);
            } catch (IllegalArgumentException iae) { }
        }else {
            // Builds a fixed-decimals pattern: decimal 2 gives "0.00", so 3.14159 prints as
            // "3.14"; decimal 0 gives "0".
            String frm="0";
            if (io.decimal>0) {
                frm = frm+".";
                for (int k = 0; k < io.decimal; k++) frm=frm+"0";
            }
            formater.applyPattern(frm);
        }

        setVisibility(View.VISIBLE);
        invalidate();

        sendCommandPerSeconds=false;
        if (io.commandsList.size()>0){
            for (int j = 0; j < io.commandsList.size(); j++) {
                ClassCommand cs =io.commandsList.get(j);
                if (cs.compareState==6) {
                    if (cs.compareValue1>0) {
                        sendCommandPerSeconds = true;
                        break;
                    }
                }
            }
        }
        // A clickType of 0 means plain taps through onClick; any other value is the long-press
        // time in seconds, e.g. 2 gives 2000 ms.
        longClickDuration=io.clickType*1000;
        // Rebuilt here because the pin, server or register may have changed in the settings.
        initInfoCommandList();

    }

    /**
     * Create paints
     */
    private void intPaints(){
        paint= new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Text size is a fraction of the height: DY 40 and textHeight 0.5 give 20 px.
        paint.setTextSize((int) (DY*io.textHeight));
        paint.setColor(io.textColor);

        int type = Typeface.NORMAL;
        if (io.textType==1) {
            type = Typeface.BOLD;
        } else if (io.textType==2) {
            type = Typeface.ITALIC;
        } else if (io.textType==3) {
            type = Typeface.BOLD_ITALIC;
        }

        Typeface typeface = ClassSelectorFont.getFontByID(context_, io.fontID, type);
        paint.setTypeface(typeface);
        textX= (int) (DX*io.textX);
        textY= (int) (DY*io.textY);
        // ascent is negative, so d is about minus half the glyph height; subtracting it moves the
        // baseline down so the text is vertically centred on textY. Example: ascent -15 and
        // descent 5 give d -5, so textY grows by 5.
        float d= (paint.descent() + paint.ascent()) / 2;
        textY-=(int)d;


        if (io.align==1) {
            paint.setTextAlign(Paint.Align.LEFT);
            // For widgetType 3000, aligned text is pinned to the view edge instead of the textX
            // fraction.
            if (io.widgetType==3000)  textX=0;
        }else  if (io.align==2) {
            paint.setTextAlign(Paint.Align.RIGHT);
            if (io.widgetType==3000) textX=DX;
        } else paint.setTextAlign(Paint.Align.CENTER);

        paintBorder=null;
        // A stroke is centred on its path, so the rect is inset by half the border width to keep
        // the stroke inside the view; borderSize 4 insets by 2.
        float border= (float) ((float)io.borderSize/2);
        rectF_Border= new RectF(border, border, DX-border, DY-border);

        if (io.borderSize>0){
            paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth( Math.round(io.borderSize));
            paintBorder.setColor(io.borderColor);
        }

        paintBackground =null;
        if (io.backgroundColor !=0){
            paintBackground = new Paint();
            paintBackground.setAntiAlias(true);
            paintBackground.setStyle(Paint.Style.FILL);
            paintBackground.setColor(io.backgroundColor);
        }


        // Border and background are rendered once into a bitmap of viewDX by viewDY and used as
        // the view background, so onDraw only draws text and overlays.
        if (paintBorder==null && paintBackground==null) setBackground(null);
        else{
            Bitmap mutableBitmap = Bitmap.createBitmap(viewDX, viewDY, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(mutableBitmap);
            int cornerInt = (int) Math.round(io.borderCorner);
            if (paintBackground!=null)  tempCanvas.drawRoundRect(rectF_Border, cornerInt, cornerInt, paintBackground);
            if (io.borderSize>0)  tempCanvas.drawRoundRect(rectF_Border, cornerInt, cornerInt, paintBorder);
            BitmapDrawable bDrawable = new BitmapDrawable(context_.getResources(), mutableBitmap);
            setBackground(bDrawable);
        }
    }

    /**
     * With dateSecMillis 1 the input is seconds and is converted to ms. Formats below 7 and format
     * 10 go through the SimpleDateFormat; 7 to 9 format a duration. Example: 3725000 ms gives t
     * 3725, hours 1, remainder 125, seconds 5 and minutes 2, so format 7 yields "1:02:05" and
     * format 8 yields "1:02".
     */
    private String getTimeString(double valueToDisplay){
        if (io.dateSecMillis==1) valueToDisplay=valueToDisplay*1000; //seconds to milis
        String dateStr="";
        if (io.dateFormat<7 || io.dateFormat==10){
            if (instrumentDateFormat==null) return "ERROR";
            else dateStr=instrumentDateFormat.format(valueToDisplay);
        }else{
            if (io.dateFormat<10) {
                long t=(long)valueToDisplay/1000;
                int hours = (int) (t / 3600);
                int minutes = (int) (t-hours*3600);
                int seconds = minutes%60;
                minutes = minutes/60;
                String strMinutes = "" + minutes;
                if (minutes < 10) strMinutes ="0" + strMinutes;
                if (io.dateFormat==7) {
                    String strSecond=""+seconds;
                    if (seconds<10) strSecond="0"+strSecond;
                    dateStr = hours + ":" + strMinutes + ":" + strSecond;
                }else if (io.dateFormat==8) { //hh:mm
                    dateStr = hours + ":" + strMinutes;
                }else if (io.dateFormat==9) { //mm:ss
                    String strSecond=""+seconds;
                    if (seconds<10) strSecond="0"+strSecond;
                    dateStr = strMinutes+":"+strSecond;
                }else dateStr="ERROR";
            }else dateStr="ERROR";

        }
        return dateStr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmpBackground!=null) canvas.drawBitmap(bmpBackground,0,0,null);
        double valueToDisplay = displayedValue;

        switch (io.type){
            case 0:
                // The noNumerialValue marker means no value; nothing is drawn.
                if (valueToDisplay!=ActivityMain.noNumerialValue) {
                    if (showAllValues || ((valueToDisplay>=io.startValue) & (valueToDisplay<=io.endValue))) {
                        // A custom pattern omits the symbol, which the pattern itself may contain.
                        if (io.useValueCustomFormat==1) {
                            canvas.drawText(formater.format(valueToDisplay), textX, textY, paint);
                        }else {
                            canvas.drawText(formater.format(valueToDisplay) + io.symbol, textX, textY, paint);
                        }
                    }
                }
                break;
            case 1:
                if (valueToDisplay!=ActivityMain.noNumerialValue) {
                    String dateStr=getTimeString(valueToDisplay);
                    canvas.drawText(dateStr, textX, textY, paint);
                }
                break;
            case 2:
                canvas.drawText(io.defaultText, textX, textY, paint);
                break;
            case 3:
                // Type 3 shows when the value was last updated, not the value itself, and only
                // once a date has been received.
                if (displayedValueUnit.date>0) {
                    String dateStr;
                    if (io.valueDateFormat==7){
                        // Relative text such as minutes ago, with minute resolution; lifePulse
                        // invalidates once per minute to keep it current.
                        dateStr = DateUtils.getRelativeTimeSpanString(displayedValueUnit.date, Calendar.getInstance().getTimeInMillis(), 60000).toString();
                    }else dateStr = instrumentDateFormat.format(displayedValueUnit.date);
                    canvas.drawText(dateStr, textX, textY, paint);
                }
                break;
        }

        // clearServer sets serverID to -1, which makes this overlay appear.
        if (io.serverID < 1) {
            canvas.drawBitmap(bitmap_no_server, 0,0, paint);
        }

        if (ActivityMain.editMode) {
            // The selection is matched by this view's index among its parent's children; the
            // selected view gets a red frame and all others a white one.
            int parentId=((RelativeLayout)getParent()).indexOfChild(this);

            if (ActivityMain.selectedView == parentId) paintFrame.setColor(Color.parseColor("#FF0000")); //red frame
            else  paintFrame.setColor(Color.parseColor("#FFFFFF")); //white frame
            canvas.drawLine(0,0, getWidth(),0, paintFrame);
            canvas.drawLine(getWidth()-1,0, getWidth()-1,getHeight()-1, paintFrame);
            canvas.drawLine(0,getHeight()-1, getWidth()-1,getHeight()-1, paintFrame);
            canvas.drawLine(0,0, 0,getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Edit mode consumes every event for selection and dragging; otherwise only the long-press
        // timer is managed and the event goes on to super for onClick.
        if (ActivityMain.editMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime=Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown=true;
                    x0 = motionEvent.getX();
                    y0 = motionEvent.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // The position is written to the database only on release; ACTION_MOVE changes
                    // io.x and io.y in memory only.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateValueDisplay_position(io.ID,getX(), getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown=false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogValueDisplaySetting(this, io.widgetType);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay from the press, so a quick tap
                    // never moves the view.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        // New top-left = current position + finger movement since the press,
                        // truncated to a grid multiple. For example, grid 10, getX 47 and a move
                        // of 8 give 55, which snaps to 50.
                        dX = getX() + motionEvent.getX() - x0; dY = getY() + motionEvent.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX<0) dX=0;
                        // The right edge is clamped to the parent's width on the grid, and left
                        // and top are clamped to 0.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth()-getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY<0) dY=0;
                        io.x=dX;io.y=dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Stops the scrolling panel container from taking the drag gesture.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }else{
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A long press is scheduled only when a duration is set and an action is
                    // configured.
                    if (longClickDuration>0){
                        if (io.action>0) handler.postDelayed(mLongPressed, longClickDuration);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(mLongPressed);
                    break;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Starts new extremes from the current value and its timestamp.
     */
    private void resetMinMaxValue(){
        maxValueTime=displayedValueUnit.date;
        minValueTime=maxValueTime;
        minDisplayedValue=displayedValue;
        maxDisplayedValue=displayedValue;
    }

    /**
     * Seeds both extremes on the first real value; afterwards, a value below min updates min,
     * otherwise a value above max updates max.
     */
    private void getMinMaxValue(){
        if (minDisplayedValue==0.0000001){
            minDisplayedValue=displayedValue;
            minValueTime=displayedValueUnit.date;
            maxDisplayedValue=displayedValue;
            maxValueTime=displayedValueUnit.date;
        }else{
            if (displayedValue<minDisplayedValue){
                minDisplayedValue=displayedValue;
                minValueTime=displayedValueUnit.date;
            }else if (displayedValue>maxDisplayedValue){
                maxDisplayedValue=displayedValue;
                maxValueTime=displayedValueUnit.date;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With a non-zero clickType, taps do nothing here and only the long-press runnable reaches
        // clickEvent.
        if (io.clickType==0) clickEvent();
    }
    /**
     * Actions run only outside edit mode, while connectionState is 1, and for the numeric and time
     * display types (0 and 1). Action 1 shows min/max, 2 edits a value and 3 edits a time, each
     * behind a password when passwordLevel is above 0.
     */
    public void clickEvent(){
        if (ActivityMain.editMode) return;
        if (ActivityMain.connectionState!=1) return;
        if (io.type>1) return;
        if (io.action==0) return;
        else  if (io.action==1) {
            showMinMaxDialog2();
        }else if (io.action==2) {
            if (io.passwordLevel>0) showKeyboard(1);
            else showEditValueDialog();
        }else if (io.action==3) {
            if (io.passwordLevel>0) showKeyboard(2);
            else showEditTimeDialog();
        }
    }
    /**
     * state picks what happens after a correct code: 1 opens the value editor, 2 the time editor,
     * and 3 resets min/max.
     */
    private void showKeyboard(int state) {
        new ClassEnterPassword(context_, controller, io.passwordLevel,true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String code) {
                if (state==1) showEditValueDialog();
                else if (state==2) showEditTimeDialog();
                else if (state==3){
                    resetMinMaxValue();
                }
            }
        }).show();
    }

    /**
     * The edited value is divided by the multiplier, undoing the scaling applied in lifePulse:
     * with multiplier 0.1, entering 25 sends 250. A functionID of 1 sends command type 5, and
     * anything else sends 6.
     */
    private void showEditValueDialog() {
        new ClassSelectorValueEditor(context_, displayedValue,io.userValueLimitUp,io.userValueLimitDown,io.userValueStep,io.userValueDecimals,io.userValueDialogIntro, new ClassSelectorValueEditor.CallbackInterface() {
            @Override
            public void onSelect(double value) {
                int commandType=6;
                if (io.functionID==1) commandType=5;
                double commandValue;
                if (io.multiplier!=0) commandValue=value/ io.multiplier;
                else  commandValue=value;

                ClassCommandMini cm=new ClassCommandMini(io.serverID, io.pinMode, io.pin, commandValue, io.unitID,io.registerFormat,commandType);
                ActivityMain.sendCommandToServer(cm);
            }
        });
    }
    /**
     * The editor works in seconds; with dateSecMillis 0 the stored milliseconds are divided by
     * 1000 going in, e.g. 90000 becomes 90, and multiplied by 1000 coming back.
     */
    private void showEditTimeDialog(){
        long time=(long) displayedValue;
        if (io.dateSecMillis==0) time=time/1000;
        new ClassSelectorTimeEditor(context_, time,io.userTimeLimitUp,io.userTimeLimitDown, 1,io.userTimeDialogIntro, new ClassSelectorTimeEditor.CallbackInterface() {
            @Override
            public void onSelect(long t) {
                if (io.dateSecMillis==0) t=t*1000;
                ClassCommandMini cm=new ClassCommandMini(io.serverID, io.pinMode, io.pin, t, io.unitID,io.registerFormat,(io.functionID==1) ? 5 : 6);
                ActivityMain.sendCommandToServer(cm);
            }
        });
    }
    /**
     * The dialog gets the same formatter and, unless a custom pattern is used, the same symbol, so
     * the extremes look like the main display; its reset calls resetMinMaxValue.
     */
    private void showMinMaxDialog2() {
        String symbol="";
        if (io.useValueCustomFormat!=1) symbol=io.symbol;
            new ClassSelectorMinMax(context_,controller, minDisplayedValue, minValueTime, maxDisplayedValue,maxValueTime,formater,"",symbol,io.passwordLevel, new ClassSelectorMinMax.CallbackInterface() {
            @Override
            public void onReset() {
                resetMinMaxValue();
            }
        });
    }
    /**
     * valueSetState 0 sends commandValue; 1 adds it to the target pin's current value, capped at
     * limitUp; 2 subtracts it, floored at limitDown; 3 forwards displayedValue; negative states
     * send nothing. Example: pin value 9, commandValue 2 and limitUp 10 give 11, which is capped
     * to 10. Nothing is sent when the source has no value.
     */
    private void sendCommand( ClassCommand cs) {
        double newValue = cs.commandValue;
        boolean ok=false;
        if (cs.valueSetState>=0) {

            if (cs.valueSetState==0) {
                newValue = cs.commandValue;
                ok=true;
            }else if (cs.valueSetState==1) {
                newValue = ActivityMain.getPinValue(cs.pinMode,cs.pin,cs.serverID,cs.unitID,cs.functionID);
                if (newValue!=ActivityMain.noNumerialValue) {
                    newValue += cs.commandValue;
                    ok=true;
                    if (newValue>cs.limitUp) newValue=cs.limitUp;
                }
            }else if (cs.valueSetState==2) {
                newValue = ActivityMain.getPinValue(cs.pinMode,cs.pin,cs.serverID,cs.unitID,cs.functionID);
                if (newValue!=ActivityMain.noNumerialValue) {
                    newValue -= cs.commandValue;
                    ok=true;
                    if (newValue<cs.limitDown) newValue=cs.limitDown;
                }
            }else if (cs.valueSetState==3) {
                newValue = displayedValue;
                if (newValue!=ActivityMain.noNumerialValue) ok=true;
            }
            if (ok){
                ClassCommandMini cm=new ClassCommandMini(cs.serverID, cs.pinMode, cs.pin, newValue, cs.unitID,cs.registerFormat,cs.functionID);
                ActivityMain.sendCommandToServer(cm);
            }
            Log.e("hmi_debug", "=======================value display send   value="+newValue);

        }
    }
    /**
     * Both bounds are inclusive.
     */
    boolean isInRange(double value,double limitDown, double limitUp){
        if ((value<=limitUp & value>=limitDown)) return true;
        else return false;
    }

    /**
     * Runs only when the value has changed. Every command is tested separately and several may
     * fire: 0 when the new value equals compareValue1, 1 on rising above it, 2 on falling below
     * it, 3 on entering the range [compareValue1, compareValue2], and 4 on leaving it. Example:
     * compareValue1 50, old 48 and new 52 fire state 1, but old 52 and new 55 do not.
     */
    private void checkCommand(double newValue,double oldValue) {
        if (io.commandsList.size() > 0) {
            boolean send=false;
            for (int j = 0; j < io.commandsList.size(); j++) {
                send=false;
                ClassCommand commandList = io.commandsList.get(j);

                if (commandList.compareState==0){
                    if (newValue==commandList.compareValue1) send=true;
                }else if (commandList.compareState==1){
                    if (newValue>commandList.compareValue1 & oldValue<=commandList.compareValue1) send=true;
                }else if (commandList.compareState==2){
                    if (newValue<commandList.compareValue1 & oldValue>=commandList.compareValue1) send=true;
                }else if (commandList.compareState==3){
                    if (isInRange(newValue,commandList.compareValue1, commandList.compareValue2)){
                        if (!isInRange(oldValue,commandList.compareValue1, commandList.compareValue2)) send=true;
                    }
                }else if (commandList.compareState==4){
                    if (!isInRange(newValue,commandList.compareValue1, commandList.compareValue2)){
                        if (isInRange(oldValue,commandList.compareValue1, commandList.compareValue2)) send=true;
                    }
                }
                if (send) sendCommand(commandList);

            }
        }
    }

    /**
     * Sends each compareState 6 command every compareValue1 seconds, e.g. 2.5 gives 2500 ms. The
     * send time is stored on the command object itself, so the timing lasts as long as the io
     * command list.
     */
    private void checkCommandUpdate(double newValue){
        long currentTime= Calendar.getInstance().getTimeInMillis();

        for (int j = 0; j < io.commandsList.size(); j++) {
            ClassCommand commandList = io.commandsList.get(j);
            long refreshRate= (long) (commandList.compareValue1*1000);
            boolean send=false;
            if (commandList.compareState==6){
                if (currentTime-commandList.lastSendTime>refreshRate) send=true;
            }
            if (send){
                commandList.lastSendTime=currentTime;
                sendCommand(commandList);
            }
        }
    }

    @Override
    public void lifePulse()
    {
        displayedValueUnit=ActivityMain.getPinValueUnit(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        boolean invalidate=false;
        // A new timestamp triggers a redraw even when the value itself is unchanged.
        if (oldDate!=displayedValueUnit.date) {
            oldDate=displayedValueUnit.date; invalidate=true;
        }
        displayedValue=displayedValueUnit.value;

        if (displayedValue!=ActivityMain.noNumerialValue) {
            // The multiplier applies only to type 0, but rounding to io.decimal applies to every
            // type.
            if (io.type==0) displayedValue=displayedValue* io.multiplier;
            displayedValue = PublicVoids.round(displayedValue, io.decimal);
        }

        // relative time text has to be redrawn once per minute
        boolean updateLocalTime=(io.type==3 & io.valueDateFormat==7);
        if (updateLocalTime){
            long min = (long) (System.currentTimeMillis()/60000);
            if (min!=lastMinuteCheck){
                lastMinuteCheck=min;
                invalidate=true;
            }
        }

        // Change detection and commands run only once a value with a date exists, or for pinMode
        // 1010.
        if (io.pinMode==1010 || displayedValueUnit.date!=0){

            if (displayedValue!=displayedValueOld) {
                if (displayedValue!= ActivityMain.noNumerialValue) {

                    getMinMaxValue();
                    checkCommand(displayedValue,displayedValueOld);
                    // Not updated for the marker, so the next real value after a gap is compared
                    // with the last real value.
                    displayedValueOld = displayedValue;
                }
                invalidate=true;

            }
            // Timed commands are checked on every pulse, whether or not the value changed.
            if (sendCommandPerSeconds) checkCommandUpdate(displayedValue);
        }
        boolean ok=true;
        // A negative hidePinMode turns hiding off. The widget hides when the hide pin equals
        // hideValue, but stays visible in edit mode so it can still be edited. A marker value is
        // recorded without changing visibility.
        if (io.hidePinMode>=0){
            double hiddenValue=ActivityMain.getPinValue(io.hidePinMode,io.hidePin,io.hideServerID,-1,0);
            if (hiddenValue!=hiddenValueOld){
                if (hiddenValue!=ActivityMain.noNumerialValue){
                    isHidden=hiddenValue==io.hideValue;
                    ok=true;
                    if (isHidden) if (!ActivityMain.editMode) ok=false;
                    if (ok) setVisibility(View.VISIBLE);
                    else setVisibility(View.INVISIBLE);
                }
                hiddenValueOld=hiddenValue;
            }
        }

        if (invalidate) invalidate();
    }
    @Override
    public void onDelete() {
        controller.deleteValueDisplay(io.ID);
        ((RelativeLayout)getParent()).removeView(this);
    }

    /**
     * pinModes 1010 and 1011 get no read request; every other mode gets one request for the
     * configured pin.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();
        if (io.pinMode!=1010 && io.pinMode!=1011) {
            Log.e("hmi_debug", "=========value display= initInfoCommandList");
            ClassCommandMini cm = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat,io.functionID);
            infoCommandList.add(cm);
        }
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverType,int repetitionCounter,long currentTime) {
        ArrayList<ClassCommandMini> newList=null;
        if (serverType!=io.serverID) return newList;
        if (widgetRefreshTime==-1000) return newList;

        if (currentTime>nextRefreshTime) {
            nextRefreshTime=currentTime+widgetRefreshTime;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return newList;
    }

    @Override
    public int getType() { return io.widgetType; }

    @Override
    public void onConnect() {
        // Resets change tracking so the first values after a connection are handled as new: the
        // old-value start marker, a hide value that forces a visibility check, the refresh
        // interval from io (undoing the -1000 stop), an immediate first poll and a forced redraw.
        super.onConnect();
        displayedValueOld=0.0000001;
        hiddenValueOld=-19244;
        isHidden=false;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
        oldDate=-1;

    }

    @Override
    public void onDisconnect(int disconnectType) {
        super.onDisconnect(disconnectType);
    }

    @Override
    public boolean clearServer(int serverID,int delete) {
        if (serverID==io.serverID) {
            io.serverID=-1;
            if (delete==0) {
                controller.clearValueDisplayServerID(io.ID);
                return false;
            }
            else   {
                controller.deleteValueDisplay(io.ID);
                onDelete();
                return true;
            }
        }else return false;

    }

    @Override
    public void setViewOrder(int order,ClassDatabase con) {
        io.viewOrder=order;
        con.updateValueDiasplay_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder() {return io.viewOrder;}

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertValueDisplay(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase con, int panelID,int targetServerID,int oldServerID) {
        try {
            ClassComponentValueDisplay newIO= (ClassComponentValueDisplay) io.clone();
            newIO.panelID=panelID;
            boolean sameServerType=true;
            if (targetServerID!=oldServerID && targetServerID>0 && oldServerID>0) sameServerType=false;
            if (!sameServerType) {
                if (newIO.serverID==oldServerID) newIO.serverID=targetServerID;
                if (newIO.commandsList != null) {
                    for (int k = 0; k < newIO.commandsList.size(); k++) {
                        ClassCommand cm = newIO.commandsList.get(k);
                        if (cm.serverID == oldServerID) cm.serverID = targetServerID;
                    }
                }

            }
            long newID=con.insertValueDisplay(newIO);
            if (newID>0){
                newIO.ID=(int)newID;
                return new CustomView_valueDisplay(context_, newIO);
            }
        } catch (CloneNotSupportedException e) { }
        return  null;
    }

    @Override
    public int getServerID() { return io.serverID; }

    @Override
    public int getDatabaseID() { return io.ID; }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogValueDisplaySetting(this, io.widgetType);
    }


}
