/*
 * Shows an "IF THEN" box that is visible only in edit mode, and fires commands when a watched pin
 * value starts to meet a condition. In edit mode the box can be dragged on a grid, and a short tap
 * opens its settings; position, order and server changes are saved through the shared
 * ClassDatabase. At run time, getInfoCommandList hands out a polling request when one is due.
 * lifePulse reads the latest value, and when its date changes, checkIfThenCommands compares it
 * with the previous reading and calls sendCommand. onConnect resets the previous-reading state, so
 * the first reading after a connect counts as a change.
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

@SuppressLint("ClickableViewAccessibility")
public class CustomView_ifThen extends CustomView_base implements View.OnClickListener {
    /**
     * Marker kept in valueTextOld by onConnect to mean "no earlier text yet"; the text "!=" rule
     * treats it as a transition.
     */
    static String noTextValue = "....^&*";
    public ClassComponentIfThen io;
    private Context context_;
    private int DX, DY;//width, height
    private float dX, dY;//view position
    private float x0, y0;// touch  view first position
    /**
     * Latest reading taken in lifePulse; sendCommand with sendValueType 2 forwards its value or
     * text.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Date of the last reading that was processed; onConnect sets it to -1 so that any reading
     * counts as new.
     */
    private long valueDateOld = 0;
    /**
     * 0.0000001 serves as the "no previous value" marker; most numeric rules treat it as a
     * transition.
     */
    private double valueOld = 0.0000001;
    private String valueTextOld = "";
    ClassDatabase controller;
    Paint paintFrame;

    int viewDX, viewDY;
    int textY;
    Bitmap bitmap_no_server = null;


    /**
     * True when either view dimension was raised to the panel minimum in setSettings.
     */
    boolean drawFrame = false;

    /**
     * Polling interval. -1000 means never poll, and -2000 means poll once and then switch to
     * -1000.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Set for pin modes 1010 and 1011; these are not polled, and lifePulse processes their
     * readings even when the date is 0.
     */
    boolean isMemoryInput = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    /**
     * A touch that is released within MAX_CLICK_DURATION milliseconds of going down counts as a
     * tap and opens the settings dialog.
     */
    boolean clickDown = false;
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;

    /**
     * Hooks up the click listener, takes the shared database controller and no-server bitmap from
     * ActivityMain, builds the paint used for both text and frame, then applies the settings.
     */
    @SuppressLint("ClickableViewAccessibility")
    public CustomView_ifThen(Context context, ClassComponentIfThen io) {
        super(context);
        setClickable(true);
        this.setOnClickListener(this);
        this.io = io;

        context_ = context;

        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;

        paintFrame = new Paint();//Create the object for cadre drawing
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);


        paintFrame.setTextAlign(Paint.Align.CENTER);


        setSettings();

        isHidden =true;

    }


    /**
     * Each dimension is clamped to at least 8 px for drawing, and the view itself to the panel
     * minimum. For example, sizeX 5 gives DX 8, and with minViewDX 40 the view is 40 wide.
     */
    @SuppressLint("NewApi")
    public void setSettings() {// apply user settings
        setX((float) (io.x));//set view's x position on panel
        setY((float) (io.y));//set view's y position on panel

        DX = (int) io.sizeX;
        DY = (int) io.sizeY;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = (int) (DX);
        viewDY = (int) (DY);
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));

        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;


        widgetRefreshTime = io.refreshTime;
        // The text is a third of the drawn height; for example, DY 30 gives 10 px text, centred
        // around textY 15.
        int textSizePX = (int) (DY / 3);
        paintFrame.setTextSize(textSizePX);

        textY = DY / 2;
        float fontHeight2 = (paintFrame.descent() + paintFrame.ascent()) / 2;
        // Adding half of (descent+ascent), a negative number, centres the text vertically. This
        // uses the paint's text size set above, so a resize is centred with the current size.
        textY = textY - (int) (fontHeight2);

        // Outside edit mode the widget takes no space on the panel, since it only acts through
        // lifePulse.
        if (ActivityMain.editMode) setVisibility(VISIBLE);
        else setVisibility(GONE);

        invalidate();
        // Rebuilds the polling request, because the pin, server or unit may have changed.
        initInfoCommandList();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("IF THEN", getWidth()/2, textY, paintFrame);


        // Drawn whenever no server is assigned (serverID -1 or 0).
        if (io.serverID < 1) canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

        if (ActivityMain.editMode) {//draw  frame
            // Assumes the parent is a RelativeLayout; selection is matched by child index.
            RelativeLayout layout = (RelativeLayout) getParent();
            int index = layout.indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);//top
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);//right
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);//bottom
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);//left
        }


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This start time drives both the drag delay and the tap-duration check.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;

                    }
                    x0 = (event.getX());//touch position on the view
                    y0 = (event.getY());//touch position on the view
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE://make the view dragable
                    float x = getX();
                    float y = getY();
                    long moveTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay, so a quick tap does not nudge the
                    // view.
                    if (moveTime > startMoveDelay) {
                        dX = x + event.getX() - x0;
                        dY = y + event.getY() - y0;
                        // Snaps the position down to the grid; for example, with gridSize 10, a dX
                        // of 47 becomes 40.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right edge is clamped to the parent's width, snapped to the grid.
                        // There is no bottom clamp; the panel height is recalculated on release
                        // instead.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // Saves the final position so it survives a reload.
                    controller.updateIfThen_position(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        long dur = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (dur < MAX_CLICK_DURATION) {
                            Class_IO_settings dialog = new Class_IO_settings(context_);
                            dialog.showDialogIfThenSettings(this);
                        }
                    }
                    break;
            }
            // Stops the enclosing scroll container from taking over the drag gesture.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Type 0 sends the fixed numeric sendValue with its unit, register format and function. Type 1
     * sends the fixed text. Type 2 forwards the current reading, as a number or as text depending
     * on inputType. Any other type sends nothing.
     */
    private void sendCommand(ClassCommandIfThen commandIfThen) {
        if (commandIfThen.sendValueType == 0) {
            double value = commandIfThen.sendValue;
            ActivityMain.sendCommandToServer(new ClassCommandMini(commandIfThen.serverID, commandIfThen.pinMode, commandIfThen.pin, value, commandIfThen.unitID, commandIfThen.registerFormat, commandIfThen.functionID));
        } else if (commandIfThen.sendValueType == 1) {
            ActivityMain.sendCommandToServer(new ClassCommandMini(commandIfThen.serverID, commandIfThen.pinMode, commandIfThen.pin, commandIfThen.sendValueText));
        } else if (commandIfThen.sendValueType == 2) {
            if (commandIfThen.inputType == 0) {//numeric
                double value = displayedValueUnit.value;
                ActivityMain.sendCommandToServer(new ClassCommandMini(commandIfThen.serverID, commandIfThen.pinMode, commandIfThen.pin, value,commandIfThen.unitID, commandIfThen.registerFormat, commandIfThen.functionID));
            } else {//text
                ActivityMain.sendCommandToServer(new ClassCommandMini(commandIfThen.serverID, commandIfThen.pinMode, commandIfThen.pin, displayedValueUnit.text));
            }
        }
    }

    /**
     * Rules are edge-triggered: a command goes out only when its condition holds for the new value
     * but did not hold for valueOld, or when valueOld is still the marker. For example, with
     * "Greater" and compareValue1 50, going from 40 to 60 sends once, and then going from 60 to 70
     * does not.
     */
    private void checkIfThenCommands() {
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommandIfThen ifThen = io.commandsList.get(i);
                if (ifThen.inputType == 0) {//numeric input
                    boolean send = false;
                    switch (ifThen.compareState) {
                        case 0://  ==
                            // Unlike the other rules, this one has no marker check; it sends
                            // whenever the old value differs from compareValue1, which includes
                            // the marker.
                            if (displayedValueUnit.value == ifThen.compareValue1 & valueOld != ifThen.compareValue1) send = true;
                            break;
                        case 1://  ! =
                            if (displayedValueUnit.value != ifThen.compareValue1 & (valueOld == ifThen.compareValue1 || valueOld == 0.0000001)) send = true;
                            break;
                        case 2://  Greater
                            if (displayedValueUnit.value > ifThen.compareValue1 & (valueOld <= ifThen.compareValue1 || valueOld == 0.0000001)) send = true;
                            break;
                        case 3://  Less
                            if (displayedValueUnit.value < ifThen.compareValue1 & (valueOld >= ifThen.compareValue1 || valueOld == 0.0000001)) send = true;
                            break;
                        case 4://  Greater or equal
                            if (displayedValueUnit.value >= ifThen.compareValue1 & (valueOld < ifThen.compareValue1 || valueOld == 0.0000001)) send = true;
                            break;
                        case 5://  Less or Equal
                            if (displayedValueUnit.value <= ifThen.compareValue1 & (valueOld > ifThen.compareValue1 || valueOld == 0.0000001)) send = true;
                            break;
                        case 6://  In range
                            if (isInRange(displayedValueUnit.value, ifThen.compareValue1, ifThen.compareValue2) & (isInRange(valueOld, ifThen.compareValue1, ifThen.compareValue2)==false || valueOld == 0.0000001)) send = true;
                            break;
                        case 7://   Out of  range
                            if (isInRange(displayedValueUnit.value, ifThen.compareValue1, ifThen.compareValue2)==false & (isInRange(valueOld, ifThen.compareValue1, ifThen.compareValue2) || valueOld == 0.0000001)) send = true;
                            break;
                        case 8://   When value changed
                            // Fires on every change. After a connect, the first reading always
                            // differs from the marker unless it happens to equal it.
                            if (displayedValueUnit.value != valueOld) send = true;
                            break;


                    }
                    if (send) sendCommand(ifThen);
                } else {
                    // Text inputs only support states 0, 1 and 8; any other state never sends.
                    boolean send = false;
                    switch (ifThen.compareState) {
                        case 0://  ==
                            if (displayedValueUnit.text.equals(ifThen.compareText)) {
                                if (!valueTextOld.equals(ifThen.compareText)) send = true;
                            }
                            break;
                        case 1://  != (means the opossite of = )
                            if (!displayedValueUnit.text.equals(ifThen.compareText)) {
                                // Fires when the text moves away from compareText, or on the first
                                // reading after a connect.
                                if (valueTextOld.equals(ifThen.compareText) || valueTextOld.equals(noTextValue) )
                                    send = true;
                            }
                            break;
                        case 8://   When value changed
                            if (!displayedValueUnit.text.equals(valueTextOld)) send = true;
                            break;
                    }
                    if (send) sendCommand(ifThen);
                }
            }
        }
    }

    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);

        if (displayedValueUnit.date != 0 || isMemoryInput) {//has taken values
            if (displayedValueUnit.date != valueDateOld) {//has new value
                checkIfThenCommands();
                valueDateOld = displayedValueUnit.date;
                valueOld = displayedValueUnit.value;
                valueTextOld = displayedValueUnit.text;
            }
        }
    }


    @Override
    public void onDelete() {
        controller.deleteIfThen(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Memory pin modes need no polling request. Every other mode gets a single request for the
     * watched pin; the value 1 is part of that request.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        isMemoryInput = false;
        if (io.pinMode == 1010 || io.pinMode == 1011) isMemoryInput = true;//memory
        else infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin,1,io.unitID, io.registerFormat,io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int connectionStatus, long currentTime) {
        if (serverID != io.serverID)
            return null;
        if (widgetRefreshTime == -1000)
            return null;

        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }



    @Override
    public void onConnect() {
        super.onConnect();
        valueDateOld = -1;
        valueOld = 0.0000001;
        valueTextOld = noTextValue;

        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;  //get refresh time
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);

    }

    @Override
    public boolean clearServer(int serverID, int action) { //clear the server ID if exists
        if (serverID == io.serverID) {
            io.serverID = -1;

            if (action == 0) controller.clearIfThenServerID(io.ID);
            else {
                onDelete();
                return true;
            }
        }
        return false;
    }
    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        io.viewOrder = order;
        controller.updateIfThen_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertIfThen(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int serverID, int newServerID) {
        ClassComponentIfThen clone;
        try {
            clone = (ClassComponentIfThen) io.clone();
            clone.panelID = panelID;
            if (serverID != newServerID && serverID > 0 && newServerID > 0) {
                if (clone.serverID == newServerID) clone.serverID = serverID;
            }
            long insertedID = controller.insertIfThen(clone);
            if (insertedID > 0) {
                clone.ID = (int) insertedID;
                return new CustomView_ifThen(context_, clone);
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    @Override
    public int getServerID() {//return -1 if doesn't have
        return io.serverID;
    }
    @Override
    public int getDatabaseID() {//return -1 if doesn't have
        return io.ID;
    }
    @Override
    public void showSettingsWindow() {
        Class_IO_settings dialog = new Class_IO_settings(context_);
        dialog.showDialogIfThenSettings(this);
    }

    @Override
    public int getType() {
        return 44000;
    }

    /**
     * Inclusive at both ends and expects limit1 <= limit2; for example, limits 1 and 5 accept 5,
     * while reversed limits accept nothing.
     */
    boolean isInRange(double originalValue, double limit1, double limit2) {
        return originalValue <= limit2 & originalValue >= limit1;
    }


}
