/*
 * Draws one alarm widget on a panel and turns pin readings into alarm events. setSettings copies
 * position, size, colors and text from the ClassComponentAlarmView description io and builds the
 * paints and rectangles that onDraw uses, so it has to run before the first draw. On each
 * lifePulse the widget may take its limit from one pin and its disabled or hidden state from
 * another. It then compares the scaled reading with that limit, and on a switch to active it
 * queues an alarm, a message, an email and SMS or calls, and sends the configured server commands.
 * Touch handling drags the widget on a grid in edit mode and opens a user settings dialog on a
 * long press otherwise, and changes are saved through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_alarm extends CustomView_base implements View.OnClickListener {

    //variables
    private Context context;
    /**
     * Holds every setting of this widget. The view reads its settings from here, writes user and
     * pin changes back, and persists them through controller by io.ID.
     */
    public ClassComponentAlarmView io;

    /**
     * sizeOfText is recomputed in setSettings. typeOfText is rewritten by initPaint into a
     * Typeface style constant.
     */
    int sizeOfText = 35, typeOfText = 0, colorOfText = 0;
    String fontOfText = "0";
    /**
     * Drawn width and height in pixels, taken from io.sizeX and io.sizeY with a floor of 10 by 5.
     */
    int DX = 30, DY = 80;
    /**
     * Text anchor inside the view, derived in initPaint from the fractional io.textX and io.textY.
     */
    float textX = 0, textY = 0;
    String valueString = "";  //the value to display (text or float value)

    //paint
    Paint paintTextNormal, paintTextActive, paintTextDisabled, paintBorder, paintBackgroundNormal, paintBackgroundActive, paintBackgroundDisabled, paintFrame;
    RectF rectF_Border;
    Bitmap transparentBitmap;

    /**
     * Read requests handed to the polling code through getInfoCommandList; rebuilt by
     * initInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Poll interval added to the caller's time. The value -1000 stops polling, and -2000 polls
     * once and then becomes -1000.
     */
    long widgetRefreshTime = 0;
    /**
     * Caller time after which getInfoCommandList returns the request list again; reset to 0 on
     * connect so the first poll is immediate.
     */
    long nextRefreshTime = 0;
    /**
     * Last text reading in text mode, seeded with a placeholder so the first real text counts as a
     * change.
     */
    String textValueOld = ".....87..66";long widgetRefreshTime2 = 0;
    /**
     * Last scaled numeric reading, used both to skip unchanged values and to rebuild the previous
     * active state for edge detection.
     */
    double valueOld = -1.233E-7;
    /**
     * Last accepted disable-pin value. Resetting it makes the next lifePulse reapply the disable
     * and hide logic even if the pin has not changed.
     */
    double disabledValueOld = -1.233E-7;
    /**
     * isDisabled comes from the disable pin, and allStatesDisabled is true when all four output
     * switches are off. Either one greys the widget and stops alarm evaluation; isActive is the
     * latest compare result.
     */
    boolean isDisabled = false;
    boolean allStatesDisabled = false;
    boolean isActive = false;
    /**
     * Time stamps of the last send, in milliseconds, used as throttles; lastSmsDate is shared by
     * the Twitter, SMS and call paths.
     */
    long lastSmsDate = 0;
    long lastEmailDate = 0;
    ClassDatabase controller = null;


    /**
     * While true, lifePulse still tracks the limit and disable pins but skips evaluating readings.
     * It starts true and is cleared by setSettings when already connected, or 5 s after onConnect.
     */
    boolean delayOnConnect=true;

    //init


    @SuppressLint("ClickableViewAccessibility")
    public CustomView_alarm(Context context, ClassComponentAlarmView description) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.context = context;
        io = description;
        controller = new ClassDatabase(this.context);
        // io and context must be assigned before this call, because setSettings reads both to size
        // and paint the view.
        setSettings();
    }


    @Override
    public void setSettings() {

        //set the view position
        setX((float) io.x);
        setY((float) io.y);

        // Text height is a fraction of the widget height, e.g. textHeight 0.4 with sizeY 80 gives
        // 32 px.
        sizeOfText = (int) (io.textHeight * ((double) io.sizeY));
        DX = io.sizeX;
        DY = io.sizeY;
        if (DX < 10)
            DX = 10;
        if (DY < 5)
            DY = 5;

        initPaint();

        Rect bounds = new Rect();


        paintTextNormal.getTextBounds("12.5g", 0, 5, bounds);


        //set the frame position and size
        int frameDX = DX, frameDY = DY;
        // The layout box is at least minViewDX wide and half of minViewDY tall, while the
        // background and border are still drawn DX by DY, so a small widget sits inside a larger
        // view.
        if (frameDX < ActivityMain.minViewDX) frameDX = ActivityMain.minViewDX;
        if (frameDY < ActivityMain.minViewDY / 2) frameDY = ActivityMain.minViewDY / 2;
        setLayoutParams(new RelativeLayout.LayoutParams(frameDX, frameDY));
        //------------



        //get the value to display
        if (io.displayStatus == 0) {
            // With displayStatus 0 the widget shows its limit: the number formatted to io.decimal
            // places, or the alarm text in text mode. Otherwise it shows the fixed displayText.
            if(io.valueType==0){
                valueString = PublicVoids.getNumberFormat(io.value1, io.decimal);
            }else{
                valueString = io.textAlarmValue;
            }
        } else {
            valueString = io.displayText;
        }

        //create the background bitmap image
        try {
            // An OutOfMemoryError here leaves the bitmap null instead of ending setSettings early,
            // so the later steps still run.
            transparentBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
        } catch (OutOfMemoryError e) {
            transparentBitmap = null;
        }

        widgetRefreshTime = io.refreshTime;
        widgetRefreshTime2 = io.refreshTime2;
        // Forces the next lifePulse to treat the disable pin as changed, so it is applied again
        // after the settings change.
        disabledValueOld=-1.233E-7;
        setDisabledState();

        if (io.alwaysHide == 1) isHidden = true;
        else isHidden = false;
        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);

        initInfoCommandList();

        // If the link is already up, evaluation starts at once; otherwise delayOnConnect keeps its
        // current value until onConnect's delayed runnable clears it.
        if(ActivityMain.connectionState==1)delayOnConnect=false;

    }


    void setDisabledState() {
        // Once the alarm, SMS, email and SMS-send switches are all off, the widget has nothing to
        // report, so it is drawn disabled and lifePulse stops before reading the value pin.
        if (io.onOffStatus == 1 || io.smsOnOff == 1 || io.emailOnOff == 1 || io.smsSendState==1) allStatesDisabled = false;
        else allStatesDisabled = true;
    }


    public void initPaint() {

        //text normal
        paintTextNormal = new Paint();
        paintTextNormal.setAntiAlias(true);
        paintTextNormal.setStyle(Style.FILL);
        paintTextNormal.setTextSize(sizeOfText);
        paintTextNormal.setColor(io.colorTextNormal);
        // Maps 1, 2 and 3 to the bold, italic and bold-italic styles and any other value to
        // normal, writing the result back into typeOfText.
        switch (typeOfText) {
            case 1:
                typeOfText = Typeface.BOLD;
                break;
            case 2:
                typeOfText = Typeface.ITALIC;
                break;
            case 3:
                typeOfText = Typeface.BOLD_ITALIC;
                break;
            default:
                typeOfText = Typeface.NORMAL;
                break;
        }
        Typeface tf = ClassSelectorFont.getFontByID(context,io.fontID, typeOfText);
        paintTextNormal.setTypeface(tf);

        switch (io.align) {
            case 1:
                paintTextNormal.setTextAlign(Align.LEFT);
                break;
            case 2:
                paintTextNormal.setTextAlign(Align.RIGHT);
                break;
            default:
                paintTextNormal.setTextAlign(Align.CENTER);
                break;
        }

        // Fractions of the drawn size give the anchor, e.g. textX 0.5 with DX 120 gives x = 60.
        textX = (int) (io.textX * ((double) DX));
        textY = (int) (io.textY * ((double) DY));
        // center the text vertically around textY
        float adj = (paintTextNormal.descent() + paintTextNormal.ascent()) / 2;
        // ascent is negative, so adj is usually negative and the baseline moves down. For example,
        // ascent -28 and descent 7 give adj -10.5, cast to -10, so textY grows by 10 and the
        // glyphs center on the requested point.
        textY -= (int) adj;

        //text active
        paintTextActive = new Paint(paintTextNormal);
        paintTextActive.setColor(io.colorTextActive);

        //text disabled
        paintTextDisabled = new Paint(paintTextNormal);
        paintTextDisabled.setColor(io.colorTextDisabled);

        //backgtround color normal
        paintBackgroundNormal = new Paint();
        paintBackgroundNormal.setAntiAlias(true);
        paintBackgroundNormal.setStyle(Style.FILL);
        paintBackgroundNormal.setColor(io.colorBackgroundNormal);
        //border color
        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Style.STROKE);

        float adjBorder = io.border / 2f;
        // A stroke is drawn centered on its path, so insetting by half the border keeps it inside
        // the view. For example, border 4 gives the rectangle (2, 2, DX-2, DY-2).
        rectF_Border = new RectF(adjBorder, adjBorder, (DX - adjBorder), (DY - adjBorder));

        paintBorder.setStrokeWidth(io.border);
        paintBorder.setColor(io.colorBorder);

        //background color acive
        paintBackgroundActive = new Paint(paintBackgroundNormal);
        paintBackgroundActive.setColor(io.colorBackgroundActive);

        //background color disabled
        paintBackgroundDisabled = new Paint(paintBackgroundNormal);
        paintBackgroundDisabled.setColor(io.colorBackgroundDisabled);

        //frame paint
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Disabled wins over active, and active wins over normal; each state has its own
        // background and text paint, and the border is drawn only when io.border > 0.
        if (isDisabled || allStatesDisabled) {
            canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundDisabled);
            if(io.border>0)canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
            canvas.drawText(valueString, textX, textY, paintTextDisabled);
        } else {


            if (isActive) {
                canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundActive);
                if(io.border>0)canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
                canvas.drawText(valueString, textX, textY, paintTextActive);
            } else {
                canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundNormal);
                if(io.border>0)canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
                canvas.drawText(valueString, textX, textY, paintTextNormal);
            }
        }


        if (ActivityMain.editMode) {
            // The selection is stored as a child index, so the frame turns red when this view's
            // index in its parent equals ActivityMain.selectedView.
            int indexOfView = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == indexOfView) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }


    }




    /*    ----------------------------------------------------------------------------------
                 touch pulses  The following lines of code take care the view touch movement in Edit mode

           ---------------------------------------------------------------------------------- */
    private float dX, dY;
    /**
     * Touch-down point inside the view, kept so that dragging keeps the same grip offset.
     */
    private float x0;
    private float y0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {  //edit mode --------------------------------------------------------------------------------------------------------

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the press time; a move only starts after startMoveDelay, and a
                    // release within MAX_CLICK_DURATION counts as a tap.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickDown == false) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    // Pressing a widget in edit mode selects it at once, before any move.
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration > startMoveDelay) {

                        int gs = ActivityMain.gridSize;
                        if (gs < 1) gs = 1;

                        // The new position is the view position plus the finger's travel,
                        // truncated down to the grid. For example, gs 20, getX 100 and a travel of
                        // 37 give 137, which snaps to 120.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (((int) (dX / gs)) * gs);
                        dY = (((int) (dY / gs)) * gs);
                        if (dX < 0) dX = 0;
                        // If more than half the widget would pass the parent's right edge, it is
                        // pulled back to the last grid step that fits. For example, parent 500,
                        // width 100, gs 10 and dX 460 give 460 + 50 > 500, so dX becomes 400.
                        if ((dX + getWidth() / 2) > ((View) getParent()).getWidth())
                            dX = (((int) (((View) getParent()).getWidth() - getWidth()) / gs) * gs);
                        if (dY < 0) dY = 0;
                        // The position is written into io during the drag, but it is stored in the
                        // database only on release.
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release first refits the panel height and saves the position. A press
                    // shorter than 300 ms then opens the full settings dialog, even if a small
                    // move happened.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateAlarmViewPosition(io.ID, getX(), getY());
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration2 < MAX_CLICK_DURATION) {
                        Class_IO_settings dialog = new Class_IO_settings(context);
                        dialog.showDialogAlarm(this);
                    }

                    break;
            }
            // Stops the panel's scroll container from taking the gesture, so a drag moves the
            // widget instead of scrolling; returning true keeps all edit-mode events here.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } //end edit mode -------------------------------------------------------------------------------------------------------


        // user mode
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                x0 = event.getX();
                y0 = event.getY();
                clickDown = true;
                // A long press is armed only when users may change values. If the finger lifts or
                // the gesture is cancelled before io.longClickTime, the posted runnable is
                // removed.
                if (io.allowUserChangeValue == 1)
                    longClickHandler.postDelayed(pushButtonDown, io.longClickTime);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clickDown = false;
                longClickHandler.removeCallbacks(pushButtonDown);
                break;
        }
        // User-mode events still go to the base View, so normal click handling keeps working.
        return super.onTouchEvent(event);
    }


    /******************************************************************************************
     * Timers
     ******************************************************************************************/
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;
    boolean clickDown = false;
    /**
     * Created with the view, so its runnables run on the thread that built the view.
     */
    Handler longClickHandler = new Handler();
    public Runnable pushButtonDown = new Runnable() {
        @Override
        public void run() {
            // clickDown guards against a run that was already dequeued when the finger lifted.
            if (clickDown) {
                showUserSettingsDialog();
                clickDown = false;
                longClickHandler.removeCallbacks(pushButtonDown);
            }
        }
    };


    /**
     * Latest reading after io.multiplier, kept between the compare and the send calls.
     */
    private double alarmValue = 0;

    /// lifepulse -------------------------------------------------------------------------------------- ---------------------------------------
    long currentTime = 0;

    @Override
    public void lifePulse() {
        //update the alarm limit value from its pin -------------------------------------------------
        if (io.valuePinMode >= 0) {
            // The limit pin is read like a normal pin, with unit -1 and function 0.
            ClassValueUnit vu = ActivityMain.getPinValueUnit(io.valuePinMode, io.valuePin, io.valueServerID, -1, 0);
            if(io.valueType==0){
                // A numeric limit is taken only when the pin has a real value that differs from
                // the current one. The new limit is stored in the database and in io, and the
                // shown text is refreshed only when the widget displays its limit.
                if (vu.value != ActivityMain.noNumerialValue && vu.value!=io.value1) {
                    controller.updateAlarmValue(io.ID,vu.value);
                    io.value1=vu.value;
                    if(io.displayStatus==0)valueString = PublicVoids.getNumberFormat(io.value1, io.decimal);
                    invalidate();
                }
            }else{
                // In text mode the alarm text follows the pin's text on any difference, including
                // an empty string.
                if (!vu.text.equals(io.textAlarmValue)) {
                    controller.updateAlarmTextValue(io.ID,vu.text);
                    io.textAlarmValue=vu.text;
                    if(io.displayStatus==0)valueString=io.textAlarmValue;
                    invalidate();
                }
            }
        }
        //check disabling -------------------------------------------------
        if (io.disabledPinMode >= 0) {
            double value = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, -1, 0);
            // Acts only when the disable pin changes to a valid value, so commands are not
            // repeated each pulse.
            if (disabledValueOld != value && value != ActivityMain.noNumerialValue) {
                disabledValueOld = value;
                // Disabling sends the type 2 commands. Enabling again sends the commands for the
                // current state: type 0 when active, type 1 when not.
                if (value == io.disabledState_disabled) {
                    isDisabled = true;
                    checkCommand(2);
                } else {
                    isDisabled = false;
                    if(isActive)checkCommand(0);
                    else checkCommand(1);
                }
                // The disable pin decides visibility only when the widget is not set to always
                // hide.
                if (io.alwaysHide == 0) {
                    if (value == io.disabledState_hidden) isHidden = true;
                    else isHidden = false;
                    if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
                    else setVisibility(View.VISIBLE);
                }
                invalidate();
            }
        }

        //check for data -------------------------------------------
        if(delayOnConnect){Log.e("error","=========delayOnConnect");return;}
        if (isDisabled) return;
        if (allStatesDisabled) return;
        ClassValueUnit vi = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);

        if(io.valueType==0){
            alarmValue = vi.value;
            // The multiplier is not applied to the no-value marker, so it can still be recognized
            // after scaling.
            if (vi.value != ActivityMain.noNumerialValue) alarmValue = alarmValue * io.multiplier;
            // An unchanged reading ends the pulse, so each notification fires once per change and
            // not on every pulse.
            if (alarmValue == valueOld) return;
            if (alarmValue != ActivityMain.noNumerialValue) {
                isActive = ActivityMain.isAlertActive(alarmValue, io.value1, io.compareState);
                // The previous state is rebuilt from valueOld and the current limit. If
                // isAlertActive judges 48 inactive and 52 active, a move from 48 to 52 fires once,
                // while a later 55 fires nothing.
                boolean lastState = ActivityMain.isAlertActive(valueOld, io.value1, io.compareState);
                // Only a rise to active sends notifications. They share currentTime, so the email
                // and SMS throttles measure from the same moment.
                if (lastState == false & isActive) {
                    currentTime = System.currentTimeMillis();
                    checkAlarms(PublicVoids.getNumberFormat(alarmValue, io.decimal),vi.date,0);
                    checkTwitter(alarmValue);
                    checkEmail(alarmValue);
                    if (ActivityMain.SMS_VERSION)
                        checkSMS(alarmValue);
                    checkCommand(0);
                } else if (isActive == false && lastState == true) {
                    checkCommand(1);
                }
                invalidate();
            }
            // valueOld is updated even for a no-value reading, so the next valid reading is
            // compared with that marker.
            valueOld = alarmValue;
        }else {
            if (vi.text.equals(textValueOld))return;
            // With an empty alarm text nothing is evaluated and textValueOld is not updated, so
            // every later pulse reaches this check again.
            if(io.textAlarmValue.length()>0) {
                isActive = vi.text.equals(io.textAlarmValue);
                boolean lastState = textValueOld.equals(io.textAlarmValue);
                textValueOld=vi.text;
                if (lastState == false & isActive) {
                    currentTime = System.currentTimeMillis();
                    checkAlarms(vi.text,vi.date,1);
                    // Text alarms pass the pin's numeric value to the message senders, while the
                    // alarm list gets the text, with signType 1 and no unit symbol.
                    checkTwitter(vi.value);
                    checkEmail(vi.value);
                    if (ActivityMain.SMS_VERSION) checkSMS(vi.value);
                    checkCommand(0);
                } else if (isActive == false && lastState == true) {
                    checkCommand(1);
                }
                invalidate();
            }
        }

    }//end lifepulse




    private void checkAlarms(String value,long date,int signType) {
        // Nothing is queued when alarms are off globally or for this widget; the unit symbol is
        // attached only for numeric alarms.
        if (ActivityMain.alarmState() == 0 || io.onOffStatus==0) return;
        String controllerSymbol="";
        if(signType==0)controllerSymbol=io.symbol;

        ActivityMain.addAlarmNew(new ClassAlarmInfo(io.ID, io.name, date, io.serverID, io.pinMode, io.pin,
                io.soundDuration, io.soundID, io.priority, io.soundDurationState, io.message, value, controllerSymbol,signType));
    }





    private void checkEmail(double value) {
        if (ActivityMain.emailState() == false || io.emailOnOff==0) return;
        // Throttles emails per widget. For example, with emailDelay 60000 a second edge 30 s after
        // an email sends nothing; lastEmailDate starts at 0, so the first edge passes.
        if (currentTime - lastEmailDate > io.emailDelay) {
            lastEmailDate = currentTime;
            ActivityMain.sendWidgetEmail(io.name, io.message + ActivityMain.doubleToString(value) + io.symbol);
            // The toast repeats the email text without the unit symbol.
            PublicVoids.showToast(context, io.message + ActivityMain.doubleToString(value));
        }
    }

    private void checkTwitter(double value) {
        if (ActivityMain.twitterSendState == false || io.smsOnOff==0) return;
        // This shares lastSmsDate with checkSMS. A message sent here within io.smsDelay can hold
        // back the SMS for the same edge.
        if (currentTime - lastSmsDate > io.smsDelay) {
            lastSmsDate = currentTime;
            ActivityMain.sendTwitterMessage(io.name, io.message + ActivityMain.doubleToString(value) + io.symbol);
        }
    }


    /**
     * type 0 is a change to active, 1 a change to inactive and 2 disabling. Each configured
     * command whose compareState matches is sent to its own server, pin and unit.
     */
    private void checkCommand(int type) {

        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                if (command.compareState == type) {
                    ClassCommandMini cmm = new ClassCommandMini(command.serverID, command.pinMode, command.pin, command.commandValue, command.unitID, command.registerFormat,
                            command.functionID);
                    ActivityMain.sendCommandToServer(cmm);
                }
            }
        }

    }

    /******************************************************************************************
     * SMS and calls
     ******************************************************************************************/
    private void checkSMS(double value) {
        boolean sent = false;
        // The non-short-circuit & makes this true only when SMS sending is on globally and for
        // this widget and at least one number is listed.
        if ((ActivityMain.smsSendState_ & io.smsSendState != 0) & ActivityMain.numbersToSendList.size() > 0)
            if (currentTime - lastSmsDate > io.smsDelay) {
                sent = true;
                StringBuilder sb = new StringBuilder();
                sb.append(io.message);
                sb.append('\n');
                sb.append(context.getResources().getString(R.string.public_value)+"= " + PublicVoids.getNumberFormat(value, io.decimal) +io.symbol);

                boolean permition_sendSMS = PublicVoids.doesUserHaveSmsSendPermission(ActivityMain.appContext);
                if (!permition_sendSMS) PublicVoids.makePermitionRequest_sendSMS(ActivityMain.appContext);
                for (int i = 0; i < ActivityMain.numbersToSendList.size(); i++) {
                    String number = ActivityMain.numbersToSendList.get(i);
                    // Blank entries in the number list are skipped.
                    if (number.trim().length() > 0) sendSMS_multiple(number, sb.toString());
                }
            }

        // The call block checks the same old lastSmsDate as the SMS block, because the stamp is
        // written only after both blocks, so one edge can both text and call.
        if ((ActivityMain.callsSendState_ & io.smsSendState != 0) & ActivityMain.numbersToCallList.size() > 0)
            if (currentTime - lastSmsDate > io.smsDelay) {
                sent = true;

                StringBuilder sb = new StringBuilder();
                sb.append(io.message);
                sb.append('\n');
                sb.append(context.getResources().getString(R.string.public_value)+"= " + PublicVoids.getNumberFormat(value, io.decimal) + io.symbol);

                for (int i = 0; i < ActivityMain.numbersToCallList.size(); i++) {
                    String number = ActivityMain.numbersToCallList.get(i);
                    if (number.trim().length() > 0) {
                        ActivityMain.makeCall(number);
                        // Each call is logged in the SMS table with the composed text, since a
                        // call carries no message itself.
                        ClassSMS iom = new ClassSMS(1, number, sb.toString(),  Calendar.getInstance().getTimeInMillis(),2,1,-1,-1,"");
                        controller.insertSMS_item(iom);
                    }
                }
            }


        // The time stamp is set only when something was sent, so the throttle window starts at
        // the last send.
        if (sent) lastSmsDate = currentTime;
    }

    private void sendSMS_multiple(String phone, String message) {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        // One sent and one delivered intent are reused for every part; the lists given to
        // sendMultipartTextMessage must match the number of parts from divideMessage.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<PendingIntent> sentPendingItents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveredPendingItents = new ArrayList<PendingIntent>();
        ArrayList<String> messageParts = smsManager.divideMessage(message);
        for (int i = 0; i < messageParts.size(); i++) {
            sentPendingItents.add(sentPI);
            deliveredPendingItents.add(deliveredPI);
        }
        try {
            // A failure for one number is caught and logged with its error text, so the loop in
            // checkSMS goes on to the next number.
            smsManager.sendMultipartTextMessage(phone, null, messageParts,
                    sentPendingItents, deliveredPendingItents);
            PublicVoids.showToast(context, "SMS to " + phone + "\n" + message);
            ClassSMS iom = new ClassSMS(1, phone, message,  Calendar.getInstance().getTimeInMillis(),1,1,0,-1,"OK");
            controller.insertSMS_item(iom);
        } catch (Exception e) {
            PublicVoids.showToast(context, String.valueOf(e.getMessage()));
            e.printStackTrace();
            ClassSMS iom = new ClassSMS(1, phone, message,  Calendar.getInstance().getTimeInMillis(),1,1,-1,-1,String.valueOf(e.getMessage()));
            controller.insertSMS_item(iom);
        }

    }


    //refresh data pulses
    private void initInfoCommandList() {
        // Cleared first, so repeated calls from setSettings and onConnect leave a single request.
        infoCommandList.clear();
        // Pin modes 1010 and 1011 get no read request; every other mode gets one request with
        // value 1 for the widget's own pin.
        if(io.pinMode==1011 || io.pinMode==1010){
        }else infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat,
                io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int freeMemory, long userPassedSerialTime) {
        // Returns null while disabled, for other servers, or once polling is stopped with -1000.
        if(isDisabled)return null;
        if ((serverID == io.serverID) & (widgetRefreshTime != -1000)) {  // check if the  given serverID corresponds to this widget the refresh time is set
            if (userPassedSerialTime > nextRefreshTime) { // check if it is time activate this widget to get the info
                // For example, with refresh 1000 and a caller time of 5000, the list is returned
                // and nextRefreshTime becomes 6000, so a call at 5500 gets null and one at 6001
                // gets the list.
                nextRefreshTime = userPassedSerialTime + widgetRefreshTime; // set the time when should be active again
                if (widgetRefreshTime == -2000)
                    widgetRefreshTime = -1000; // the widget is set to get data only once
                return infoCommandList;
            }
        }
        return null;
    }



    @Override
    public void onConnect() {
        super.onConnect();
        // Rebuilds the poll list, makes the first poll immediate and resets both old readings, so
        // the first reading after connecting is judged fresh.
        initInfoCommandList();
        nextRefreshTime = 0;
        valueOld = -1.233E-7;
        textValueOld = ".... --4.47";
        delayOnConnect=true;
        Handler h = new Handler();
        // Evaluation resumes 5 s after connecting; the limit and disable pins are still tracked in
        // the meantime.
        h.postDelayed(onConnectDelay, 5000);
    }
    @Override
    public void onDisconnect(int disconnectType) {
        // A disconnect only pauses evaluation, and the next onConnect schedules its end.
        delayOnConnect=true;
    }

    public Runnable onConnectDelay = new Runnable() {
        @Override
        public void run() {
            delayOnConnect=false;
        }
    };


    @Override
    public void onDelete() {
        // The database row is removed first, and the view is detached from its parent last.
        controller.deleteAlarmView(io.ID);
        super.onDestroy();
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertAlarmView(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID,int selectedServerID,int selectedPage) {
        try {
            // The copy is moved to the target panel and inserted to obtain its own ID. A new view
            // is returned only when the insert gives an ID above 0, and null is returned otherwise
            // or when cloning fails.
            ClassComponentAlarmView item = (ClassComponentAlarmView) io.clone();
            item.panelID =panelID;
            long id = controller.insertAlarmView(item);
            if (id > 0) {
                item.ID = (int) id;
                CustomView_alarm clone = new CustomView_alarm(context, item);
                return clone;
            }
        } catch (CloneNotSupportedException e) {}
        return null;
    }

    @Override
    public void setViewOrder(int o, ClassDatabase controller) {
        // Keeps the in-memory order and the stored order in step.
        io.viewOrder =o;
        controller.updateAlarmView_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    public void showUserSettingsDialog() {
        int resetMode = -1;
        // Each switch is passed as -1 when its function is not enabled for this widget, otherwise
        // as its current value; mode3 is 1 only in the SMS build with SMS sending on.
        if(io.alarmFunction==1)resetMode=io.onOffStatus;
        int mode = -1;
        if(io.smsFunction==1)mode=io.smsOnOff;
        int mode2 = -1;
        if(io.emailFunction==1)mode2=io.emailOnOff;
        int mode3 = 0;
        if (ActivityMain.SMS_VERSION == true && io.smsSendState == 1) mode3 = 1;
        int inputType=io.isDigitalInput;
        // Text alarms always get input type 1.
        if(io.valueType==1)inputType=1;
        ClassSelectorAlarmUserItem dialog = new ClassSelectorAlarmUserItem(context, controller, io.name, io.value1,
                io.compareState,resetMode, mode, mode2, mode3,inputType, new ClassSelectorAlarmUserItem.CallbackInterface() {
            @Override
            public void onSelect(String name, double fixedValue,
                                 int userOnOffStatus,int userSmsOnOff,int userEmailOnOff, int smsSendState) {


                // The entered limit is rounded to io.decimal places before it is compared and
                // stored, so the change test and the sent value use the same number.
                double fv = PublicVoids.round(fixedValue, io.decimal);
                io.name = name;
                boolean changeValue=false;
                if(io.value1!=fv)changeValue=true;
                io.value1 = fv;
                // A switch is taken from the dialog only when its function is enabled, matching
                // the -1 values passed in; allStatesDisabled is then recomputed from the result.
                if(io.alarmFunction==1)io.onOffStatus = userOnOffStatus;
                if(io.smsFunction==1)io.smsOnOff = userSmsOnOff;
                if(io.emailFunction==1)io.emailOnOff = userEmailOnOff;
                if(io.allowUserToSendSMS==1)io.smsSendState = smsSendState;
                setDisabledState();
                controller.updateAlarmUserSettings(io.ID, io.name, io.value1, io.onOffStatus, io.smsOnOff,io.emailOnOff, io.smsSendState);
                if (io.displayStatus == 0) valueString = (io.valueType == 0) ? PublicVoids.getNumberFormat(io.value1, io.decimal) : io.textAlarmValue;
                else valueString = io.displayText;

                // A new limit is also written to the limit pin when one is set, using the widget's
                // unit, register format and function.
                if(changeValue&(io.valuePinMode>=0))ActivityMain.sendCommandToServer(new ClassCommandMini(io.valueServerID,io.valuePinMode,
                        io.valuePin,fv,io.unitID,io.registerFormat,io.functionID));
                // Makes the next lifePulse reapply the disable pin after the settings change.
                disabledValueOld = -1.233E-7;
                invalidate();
            }
        });
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings dialog = new Class_IO_settings(context);
        dialog.showDialogAlarm(this);
    }

    @Override
    public int getType() {
        return 39000;
    }

}
