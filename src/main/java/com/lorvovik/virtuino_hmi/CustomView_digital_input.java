/*
 * Shows one digital-input LED widget on a panel. Each lifePulse reads a numeric or text value for
 * the configured pin, maps it through the ON, OFF and hidden comparison rules to ledValue, and
 * redraws the background image, alpha and visibility from it. When the state changes, it can send
 * the configured commands and start a frame animation that reposts itself while the LED stays on.
 * In edit mode, touches drag the view on a grid and a short tap opens the settings dialog.
 * getInfoCommandList tells the poller which read command to issue and when, and the remaining
 * overrides store, clone, reorder or remove the widget through the database.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

/**
 * Digital input view
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_digital_input extends CustomView_base implements View.OnClickListener {


    String contentDescription;
    private float dX;
    private float dY;
    private float x0;
    private float y0;
    private Paint paint;
    Paint paintFrame;
    private Context context_;
    public ClassComponentDigitalInput io;
    ClassDatabase controller;
    Resources res;
    private int ledValue = -1;//0:off     1:on     -1:invalid   -2:hidden
    /**
     * ledValue as it was at the end of the previous lifePulse; a difference from ledValue marks a
     * state change that triggers a redraw and commands.
     */
    private int ledValueOld_old = -1;
    private double noValue = -0.0000001;
    /**
     * Last numeric reading; ledValue is recomputed only when a new reading differs from it.
     */
    private double pinValueOld = 0;
    /**
     * Last text reading; it starts as a filler string so that a first reading differing from it is
     * processed.
     */
    private String displayedTextValueOld = "..... ...  .. ";
    /**
     * Current animation frame index, wrapped to 0 at io.animationImagesCount; setWidgetBackground
     * turns it into image state position+3.
     */
    int animationPosition = 0;
    /**
     * Set by setSettings when either layout side ends up at the activity's minimum view size.
     */
    boolean drawFrame = false;
    @Override
    public void onClick(View view) {

    }
    long dateOfLastSendSMS_1 = 0;
    long dateOfLastSendSMS_2 = 0;
    long dateOfLastSendEmail_1 = 0;
    long dateOfLastSendEmail_2 = 0;


    /**
     * Steps the LED animation while the LED is on
     */
    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean ledON = false;
            if (ledValue == 1) ledON = true;
            if (io.animation == 1 & ledON) {

                // Advances one frame with wrap-around: with 4 images the positions run 0, 1, 2, 3,
                // 0.
                animationPosition++;
                if (animationPosition >= io.animationImagesCount) animationPosition = 0;

                setWidgetBackground();

                // Reposts itself after io.animationDelay ms, so the loop runs until ledValue
                // leaves 1 or animation is turned off; lifePulse posts the first run.
                new Handler().postDelayed(animationRunnable, io.animationDelay);

            }
        }
    };


    /**
     * The three comparison rules taken from io.ledStatesList in the order ON (index 0), OFF (1),
     * hidden (2); filled by setSettings.
     */
    ClassLedState stateON = null;
    ClassLedState stateOFF = null;
    ClassLedState stateHidden = null;
    int servertype = 0;

    /**
     * A touch-down to touch-up time below this many ms counts as a tap, which opens the settings
     * dialog in edit mode.
     */
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime = 0;
    int animationStatus = 0;

    /**
     * Holds at most one read command for this widget's pin and is empty for pin modes 1010 and
     * 1011.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * Polling interval in ms taken from io.refreshTime; -2000 means refresh once and then become
     * -1000, and -1000 means no polling.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;


    //----------------------------------------------------------------------------------------------------

    public CustomView_digital_input(Context context, ClassComponentDigitalInput io_) {
        // io, controller and context_ must be assigned before setSettings runs, because it and
        // setWidgetBackground read all three.
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        res = getResources();

        setX((float) io.x);
        setY((float) io.y);

        initPaints();
        setSettings();
    }

    //----------------------------------------------------------------------------------------------------

    ArrayList<Bitmap> bmpList = null;
    /**
     * Widget size in px from io.sizeX and io.sizeY, each clamped to at least 10; passed to the
     * controller when resizing custom LED images.
     */
    int DX = 0;
    int DY = 0;


    /**
     * Re-applies io to the view: position, size, state rules, server type, refresh time, layout,
     * read command and background. Expects io.ledStatesList to hold at least three entries.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;


        stateON = io.ledStatesList.get(0);
        stateOFF = io.ledStatesList.get(1);
        stateHidden = io.ledStatesList.get(2);
        servertype = controller.getServerType(io.serverID);

        widgetRefreshTime = io.refreshTime;
        // The layout is at least the activity's minimum view size; for example, DX 20 with
        // minViewDX 40 gives a 40 px wide layout while DX stays 20.
        int minDX = DX;
        int minDY = DY;
        if (DX < ActivityMain.minViewDX)
            minDX = ActivityMain.minViewDX;
        if (DY < ActivityMain.minViewDY)
            minDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(minDX, minDY));

        if (minDX == ActivityMain.minViewDX || minDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;

        initInfoCommandList();


        // Keeps the hidden flag in step with the current state after settings are re-applied.
        if (ledValue == -2) isHidden = true;
        else isHidden = false;

        // Built-in image sets are resolved to a row index into ClassImages.leds; for custom sets
        // imgResourseID is left as it was.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.leds);
        }


        // Setting imageState_old to -1 marks the background as stale before it is redrawn.
        imageState_old = -1;
        setWidgetBackground();


    }

    /**
     * paintFrame draws the edit-mode border, with its width converted from dp; paint is used for
     * the no-server bitmap.
     */
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Rebuilds the single read command with value 1 for this pin; pin modes 1010 and 1011 get
     * none, so getInfoCommandList returns null for them.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.pinMode != 1010 && io.pinMode != 1011)
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    /**
     * Returns the read list only for this widget's server, and only when the list is non-empty,
     * polling is not disabled and dateNow is past nextRefreshTime. It then schedules the next poll
     * widgetRefreshTime later. Example: with refreshTime 5000, a call at t=1000 returns the list
     * and sets the next time to 6000, so calls up to 6000 get null. With -2000, the first due call
     * returns the list and switches to -1000.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int sendInterval, long dateNow) {

        if (serverID == io.serverID) {
            if (infoCommandList.size() == 0) return null;

            if (widgetRefreshTime == -1000L) {
                return null;
            }
            if (dateNow > nextRefreshTime) {
                nextRefreshTime = dateNow + widgetRefreshTime;

                // a single refresh disables further refreshing
                if (widgetRefreshTime == -2000L) {
                    widgetRefreshTime = -1000L;

                }

                return infoCommandList;
            }

        }

        return null;
    }


    /**
     * 0 for off, invalid or hidden, 1 for on, and 3 or more for animation frames; built-in sets
     * are indexed at imageState+1.
     */
    int imageState = 0;
    int imageState_old = -1;
    int imgResourseID = 0;

    /**
     * Picks the image for ledValue: 1 when on, animationPosition+3 while animating, and 0
     * otherwise. Built-in sets read ClassImages.leds[imgResourseID][imageState+1], so frame 2
     * reads column 6; custom sets ask the controller for an image sized DX by DY. States other
     * than 0 and 1 get alpha 155, so invalid and hidden values look dimmed.
     */
    private void setWidgetBackground() {

        imageState = 0;

        if (ledValue == 1) {
            if (io.animation == 1 & animationPosition < io.animationImagesCount) imageState = (animationPosition+3);// for animation
            else imageState = 1;

        }

        Drawable dr;
        if (io.imagesDefaultID != ClassSelectorLed.CUSTOM_LED)
            dr = context_.getResources().getDrawable(ClassImages.leds[imgResourseID][imageState+1]);
        else dr = controller.getOneLedImageResized(io.imagesID, imageState, DX, DY);

        // A null drawable leaves the previous background in place.
        if (dr != null) setBackground(dr);


        boolean dim = true;
        if (ledValue == 1 || ledValue == 0) dim = false;
        if (getBackground() != null) {
            if (dim) {
                getBackground().setAlpha(155);
            } else getBackground().setAlpha(255);
        }

        imageState_old = imageState;


    }




    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Widgets whose server ID is below 1, such as -1 after clearServer, get a marker bitmap
        // drawn at the top-left.
        if (io.serverID < 1) {

            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);
        }


        // In edit mode, draws a border that is red when this view's index in its parent equals
        // ActivityMain.selectedView and white otherwise; the parent must be a RelativeLayout.
        if (ActivityMain.editMode) {

            RelativeLayout parentViewGroup = (RelativeLayout) getParent();
            int index = parentViewGroup.indexOfChild(this);

            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            // The -1 offsets keep the right and bottom lines inside the view bounds.
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }

    /**
     * In edit mode, consumes every event for dragging and tapping; otherwise falls back to normal
     * click handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE:

                    long time_now_Long = Calendar.getInstance().getTimeInMillis();
                    // Movement is ignored until startMoveDelay ms after touch-down, so a tap with
                    // some jitter does not move the widget.
                    if ((time_now_Long - startClickTime) > startMoveDelay) {
                        // New position is the current position plus the finger offset from the
                        // touch-down point, snapped down to the grid. Example: getX 100, event x
                        // 30, x0 10 and grid 25 give 120, which snaps to 100.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;

                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Left and top are clamped to 0, and the right edge is kept inside the
                        // parent width on a grid step.
                        if (dX + this.getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        // io holds the dragged position live, so a later setSettings keeps it.
                        io.x = dX;
                        io.y = dY;

                        // A zero-duration animation moves the view immediately.
                        animate().x(dX).y(dY).setDuration(0).start();

                        }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release, the panel height is recalculated and the final position is
                    // written to the database before the tap check.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateDigIOPosition(io.ID, getX(), getY());

                    long  clickDurationSW = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDurationSW < MAX_CLICK_DURATION) {
                        Class_IO_settings viewSetter = new Class_IO_settings(context_);
                        viewSetter.showDialogDigitalInput_setting(this);
                    }

                    break;
            }

            // Stops the panel scroll container from taking over the gesture while the widget is
            // being dragged.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Evaluates the ON rule. compareType 0 to 5 compare against compareValue1, 6 is the inclusive
     * range from compareValue1 to compareValue2, and 7 is outside it; any other type gives false.
     * Example: type 6 with 10 and 20 is on for 10, 15 and 20 but not for 21.
     */
    boolean isOn(double value) {

        switch (stateON.compareType) {
            case 0:// =
                if (value == stateON.compareValue1) {
                    return true;
                }
                break;
            case 1:// !=
                if (value != stateON.compareValue1) {
                    return true;
                }
                break;
            case 2:// >=
                if (value >= stateON.compareValue1) {
                    return true;
                }
                break;
            case 3:// >
                if (value > stateON.compareValue1) {
                    return true;
                }
                break;
            case 4:// <=
                if (value <= stateON.compareValue1) {
                    return true;
                }
                break;
            case 5:// <
                if (value < stateON.compareValue1) {
                    return true;
                }
                break;
            case 6:// inside range
                if (value >= stateON.compareValue1 & value <= stateON.compareValue2) {
                    return true;
                }
                break;
            case 7:// outside range
                if (value < stateON.compareValue1 ||   value > stateON.compareValue2 ) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Applies the same comparison table as isOn to the OFF rule.
     */
    boolean isOff(double value) {

        switch (stateOFF.compareType) {
            case 0:// =
                if (value == stateOFF.compareValue1) {
                    return true;
                }
                break;
            case 1:// !=
                if (value != stateOFF.compareValue1) {
                    return true;
                }
                break;
            case 2:// >=
                if (value >= stateOFF.compareValue1) {
                    return true;
                }
                break;
            case 3:// >
                if (value > stateOFF.compareValue1) {
                    return true;
                }
                break;
            case 4:// <=
                if (value <= stateOFF.compareValue1) {
                    return true;
                }
                break;
            case 5:// <
                if (value < stateOFF.compareValue1) {
                    return true;
                }
                break;
            case 6:// inside range
                if (value >= stateOFF.compareValue1 & value <= stateOFF.compareValue2) {
                    return true;
                }
                break;
            case 7:// outside range
                if (value <stateOFF.compareValue1 ||   value > stateOFF.compareValue2 ) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Applies the same comparison table as isOn to the hidden rule.
     */
    boolean isLedHidden(double value) {

        switch (stateHidden.compareType) {
            case 0:// =
                if (value == stateHidden.compareValue1) {
                    return true;
                }
                break;
            case 1:// !=
                if (value != stateHidden.compareValue1) {
                    return true;
                }
                break;
            case 2:// >=
                if (value >= stateHidden.compareValue1) {
                    return true;
                }
                break;
            case 3:// >
                if (value > stateHidden.compareValue1) {
                    return true;
                }
                break;
            case 4:// <=
                if (value <= stateHidden.compareValue1) {
                    return true;
                }
                break;
            case 5:// <
                if (value < stateHidden.compareValue1) {
                    return true;
                }
                break;
            case 6:// inside range
                if (value >= stateHidden.compareValue1 & value <= stateHidden.compareValue2) {
                    return true;
                }
                break;
            case 7:// outside range
                if (value <stateHidden.compareValue1 ||   value > stateHidden.compareValue2 ) {
                    return true;
                }
                break;
        }

        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the animation runnable reference when the view is destroyed.
        animationRunnable = null;
    }

    /**
     * Called periodically. Reads the current value, updates ledValue, and redraws only when the
     * state changed since the previous pulse. It then sends matching commands on a change, applies
     * the separate hide-pin rule, and starts the animation when the LED is on.
     */
    @Override
    public void lifePulse() {

        boolean readValueFinished = false;
        double value = 0;
        String textValue = "";

        if (io.valueType == 0) {// value
            ClassValueUnit vu = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);

            value = vu.value;
            // Only a changed reading is evaluated. Rules are checked in the order ON, OFF, hidden,
            // so a value that matches both ON and OFF lights the LED.
            if (value != pinValueOld) {
                pinValueOld = value;

                // The no-value marker leaves ledValue unchanged.
                if (value != ActivityMain.noNumerialValue) {
                    if (isOn(value) == true) {
                        ledValue = 1;
                    } else if (isOff(value) == true) {
                        ledValue = 0;
                    } else if (isLedHidden(value) == true) {
                        ledValue = -2;
                    } else {
                        ledValue = -1;
                    }

                }
            }
            int ledValueNew = ledValue;
            // Redraw and visibility follow changes of ledValue rather than of the raw value, so
            // readings 3 and then 4 that both count as on cause only one redraw.
            if (ledValueNew != ledValueOld_old) {
                if (ledValue == -2) {
                    isHidden = true;
                } else {
                    isHidden = false;
                }

                if (isHidden) setVisibility(this.INVISIBLE);
                else setVisibility(this.VISIBLE);
                setWidgetBackground();
                readValueFinished = true;

            }
        } else {// text command
            // Text mode uses exact equality with io.textON and io.textOFF; any other text is
            // invalid, and there is no hidden state here.
            ClassValueUnit vu = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            textValue = vu.text;
            if (!textValue.equals(displayedTextValueOld)) {
                if (textValue.equals(io.textON)) {
                    ledValue = 1;

                } else if (textValue.equals(io.textOFF)) {
                    ledValue = 0;

                } else ledValue = -1;
                displayedTextValueOld = textValue;
            }
            int ledValueNew = ledValue;
            if (ledValueNew != ledValueOld_old) {
                readValueFinished = true;
                setWidgetBackground();
            }


        }

        // Commands are sent once per state change: compareState 0 on entering on, 1 on entering
        // off; invalid and hidden states send nothing.
        if (readValueFinished && io.commandsList.size() > 0)
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                switch (command.compareState) {
                    case 0:
                        if (ledValue == 1) sendCommand(command);
                        break;
                    case 1:
                        if (ledValue == 0) sendCommand(command);
                        break;
                }
            }

        // A separate hide pin overrides visibility. When its value equals io.hideValue, the view
        // is hidden (except in edit mode) and the method returns before the animation start and
        // the ledValueOld_old update.
        if (io.hidePinMode >= 0)
        {
            double value1=ActivityMain.getPinValue(io.hidePinMode,io.hidePin,io.hideServerID,-1,0);
            if (value1 != ActivityMain.noNumerialValue) {
                if (value1==io.hideValue)
                {
                    if (!isHidden)
                    {
                        isHidden=true;
                        if (!ActivityMain.editMode) setVisibility(INVISIBLE);
                    }
                    return;
                } else {
                    if (isHidden)
                    {
                        isHidden=false;
                        // Leaving the hidden state reloads the background, because ledValue may
                        // have changed while the view was hidden.
                        setWidgetBackground();//read again background
                        setVisibility(VISIBLE);
                    }
                }
            }
        }

         if (readValueFinished) {
            if (ledValue == 1) {
                // The first animation frame comes after 100 ms; the runnable keeps itself going
                // from there.
                new Handler().postDelayed(animationRunnable, 100);
            }
        }


        // Records the state so the next pulse can detect a change.
        ledValueOld_old = ledValue;


    }




    /**
     * Sends command.commandValue unchanged when valueSetState is 0. With 1, it adds the value to
     * the target pin's current value, capped at limitUp; with 2, it subtracts it, floored at
     * limitDown. Example: current 8, step 3 and limitUp 10 give 11, capped to 10. If the current
     * value equals the no-value marker, that value is sent unchanged.
     */
    private void sendCommand(ClassCommand command) {


        double value = command.commandValue;
        if (command.valueSetState > 0) {

            value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID,command.unitID,command.functionID);
            if (value != ActivityMain.noNumerialValue) {
                value = value + (command.valueSetState == 2 ? command.commandValue * -1 : command.commandValue);
                if ((command.valueSetState == 1) & (value > command.limitUp)) value = command.limitUp;
                else if ((command.valueSetState == 2) & (value < command.limitDown))
                    value = command.limitDown;
            }
        }
        ClassCommandMini cm = new ClassCommandMini(command.serverID, command.pinMode, command.pin, value,command.unitID,command.registerFormat,command.functionID);
        ActivityMain.sendCommandToServer(cm);
    }




    /**
     * Resets cached readings and states so the first pulse after connecting re-evaluates and
     * redraws. Refresh timing restarts from io.refreshTime, which also re-enables polling after a
     * one-shot -2000 refresh.
     */
    @Override
    public void onConnect() {
        ledValue = -1;
        ledValueOld_old = -1;
        pinValueOld = 0.0005737232;
        displayedTextValueOld = "..... ...  .. ";
        dateOfLastSendSMS_1 = 0;
        dateOfLastSendSMS_2 = 0;

        nextRefreshTime = 0;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;


    }

    @Override
    public void onDisconnect(int viewServerID) {
        // viewServerID 0 applies to every server. invalidate only repaints the border and marker;
        // the background follows on the next lifePulse.
        if (viewServerID == 0 || viewServerID == io.serverID) {
            ledValue = -1;
            invalidate();
        }

    }

    @Override
    public void onDelete() {
        // Removes the database row and this view; any exception, such as a missing parent, is
        // swallowed.
        try {
            controller.deleteDigIo(io.ID, io.imagesID);
            RelativeLayout parentViewGroup = (RelativeLayout) getParent();
            parentViewGroup.removeView(this);
            animationRunnable = null;
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the widget from a removed server. panelID 0 keeps it with server ID -1 and returns
     * false; any other panel deletes it and returns true.
     */
    @Override
    public boolean clearServer(int serverID, int panelID) {
        if (serverID == io.serverID) {
            io.serverID = -1;


            if (panelID == 0) {
                controller.clearDigitalInputServerID(io.ID);
                return false;
            } else
            {
                controller.deleteDigIo(io.ID, io.imagesID);
                onDelete();
                return true;


            }
        } else return false;
    }

    @Override
    public int getType() {
        return 1000;
    }

    /**
     * Writes io into the given database. For custom image sets, the bitmaps are loaded into
     * io.bmpList before the insert and are recycled and cleared afterwards, so io does not keep
     * them.
     */
    @Override
    public void saveToPanel(ClassDatabase database) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
            io.bmpList = controller.getLedImages(io.imagesID);

        database.insertDigIO(io);

        if (io.bmpList != null) {
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bmp = io.bmpList.get(i);
                if (bmp != null)
                    if (!bmp.isRecycled()) bmp.recycle();
            }
            io.bmpList = null;
        }

    }

    /**
     * Copies io to targetPanelID. When source and target server IDs are both positive and differ,
     * the widget's and its commands' server IDs are moved from source to target. Inserts the copy
     * and returns a new view for it, or null if the insert yields no positive ID or cloning fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase database, int targetPanelID, int targetServerID, int sourceServerID) {
        try {
            ClassComponentDigitalInput clone = (ClassComponentDigitalInput) io.clone();
            clone.panelID = targetPanelID;


            if (sourceServerID != targetServerID & sourceServerID > 0 & targetServerID > 0) {
                if (clone.serverID == sourceServerID) clone.serverID = targetServerID;
                if (clone.commandsList != null) {
                    for (int i = 0; i < clone.commandsList.size(); i++) {
                        ClassCommand c = clone.commandsList.get(i);
                        if (c.serverID == sourceServerID) c.serverID = targetServerID;
                    }
                }
            }

            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                clone.bmpList = controller.getButtonImages(io.imagesID);


            long newDigIOid = database.insertDigIO(clone);

            if (clone.bmpList != null) {
                for (int i = 0; i < clone.bmpList.size(); i++) {
                    Bitmap bmp = clone.bmpList.get(i);
                    if (bmp != null)
                        if (!bmp.isRecycled()) bmp.recycle();
                }
                clone.bmpList = null;
            }


            if (newDigIOid > 0) {
                // The copy takes the row ID produced by the insert before its view is built.
                clone.ID = (int) newDigIOid;
                CustomView_digital_input clonedDigIO = new CustomView_digital_input(context_, clone);
                return clonedDigIO;
            } else return null;


        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Stores the new order both in io and in the given database.
     */
    @Override
    public void setViewOrder(int newViewOrder, ClassDatabase controller) {
        io.viewOrder = newViewOrder;
        controller.updateDigIO_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings viewSetter = new Class_IO_settings(context_);
        viewSetter.showDialogDigitalInput_setting(this);
    }


}
