/*
 * Turns JSON text received on one Virtuino pin into values on other pins. The widget is shown only
 * in edit mode. lifePulse reads the source pin, and each time the value's date changes, checkJson
 * walks every configured variable. It pulls a string out at that variable's slash-separated path
 * through getJsonValue and sends it to the variable's own server and pin. getInfoCommandList sets
 * how often the source pin is polled, and onConnect resets the change tracking and the polling
 * state. In edit mode, touch events drag the widget on a grid, save the position on release and
 * open the settings dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This widget is used to convert a json message to Virtuino variables.
 * It will check for k-v pairs in specified paths and assign values to a virtuino pin
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_jsonConverter extends CustomView_base implements View.OnClickListener {
    /**
     * Longest press, in milliseconds from ACTION_DOWN to ACTION_UP, that still counts as a tap and
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Marker text put into valueTextOld by onConnect.
     */
    static String noTextValue = "....^&*";
    public ClassComponentJsonConverter io;

    int viewDX, viewDY;


    /**
     * Touch position inside the view at ACTION_DOWN, subtracted during moves so the widget keeps
     * the same offset under the finger.
     */
    private float x0, y0;


    /**
     * Target position during a drag, snapped to the grid before it is written to io.x and io.y.
     */
    private float dX, dY;
    private int DX, DY;

    private Context context_;
    ClassDatabase controller;

    int textY;
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Date of the last processed value; lifePulse runs checkJson only when the pin's date differs
     * from this.
     */
    private long valueDateOld = 0;
    private double valueOld = 0.0000001;
    private String valueTextOld = "";

    Bitmap bitmap_no_server = null;
    Paint paint,paintFrame;
    boolean drawFrame = false;
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    boolean isMemoryInput = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean clickDown = false;
    long startClickTime = 0;

    /**
     * The constructor builds paint as a copy of paintFrame, so the text shares its white color,
     * anti-aliasing and centered alignment. It then applies the stored settings and marks the
     * widget hidden.
     */
    public CustomView_jsonConverter(Context context, ClassComponentJsonConverter io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(paintFrame);

        setSettings();
        isHidden = true;
    }

    /**
     * The height is one sixth of the width, and each side is at least 8 px. For example, a sizeX
     * of 120 gives 120x20, and a sizeX of 30 gives 30x8. The layout size is then raised to the app
     * minimums.
     */
    @Override
    public void setSettings() {

        setX((float) io.x);
        setY((float) io.y);
        DX = (int) io.sizeX;
        DY = DX / 6;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) {
            viewDX = ActivityMain.minViewDX;
        }
        if (viewDY < ActivityMain.minViewDY) {
            viewDY = ActivityMain.minViewDY;
        }

        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // Set when either layout side ends at exactly the minimum size, which includes sizes that
        // were raised to it.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) {
            drawFrame = true;
        } else {
            drawFrame = false;
        }
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down by half the glyph height. The text then sits centered on DY/2.
        paint.setTextSize(DY / 2);
        textY = DY / 2;
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        textY -= (int) textHeight;

        widgetRefreshTime = io.refreshTime;
        // At run time the view is GONE, so it takes no space and is not drawn. It only processes
        // data.
        if (ActivityMain.editMode) setVisibility(VISIBLE);
        else setVisibility(GONE);


        invalidate();
        // Rebuilt here because serverID, pin and pinMode may have changed in the settings.
        initInfoCommandList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = this.getWidth() / 2;
        String txt = "JSON CONVERTER";
        canvas.drawText(txt, centerX, textY, paint);
        // serverID is -1 after clearServer and below 1 when no server is assigned, so the
        // no-server image marks an unlinked widget.
        if (io.serverID < 1)
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

        if (ActivityMain.editMode) {

            // Selection is tracked by child index in the parent layout, so the frame turns red
            // only for the view at ActivityMain.selectedView.
            int selectedViewIn = ((RelativeLayout) getParent()).indexOfChild(this);

            if (ActivityMain.selectedView == selectedViewIn) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            // Touches are consumed here only in edit mode. Otherwise they go to the default
            // handler, which calls onClick.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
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
                    long t = Calendar.getInstance().getTimeInMillis();
                    // Movement is ignored until startMoveDelay has passed since the press, so a
                    // quick tap does not shift the widget.
                    if (t - startClickTime > startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;

                        // Snaps down to the grid. For example, with a grid of 10, a target x of
                        // 37.6 becomes 30.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The left and top edges are held at 0, and the right edge is kept inside
                        // the parent's width.
                        if (dX + this.getWidth() > ((View) getParent()).getWidth()) {
                            dX = (((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;

                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is saved on release only, not on every move.
                    controller.updateJsonConverter_position(io.ID, this.getX(), this.getY());

                    if (ActivityMain.editMode) {
                        long t2 = Calendar.getInstance().getTimeInMillis();

                        clickDown = false;
                        if (t2 - startClickTime < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogJsonConverterSettings(this);
                        }
                    }
                    break;
            }
            // Stops the enclosing scroll container from taking over the gesture while the widget
            // is edited.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Builds a command for the variable's own server, mode and pin, so each variable can target a
     * different server than the source pin.
     */
    private void sendCommand(ClassMqttTopic_extraJsonVariables jsonVariable, String value) {
        ClassCommandMini ci = new ClassCommandMini(jsonVariable.serverID, jsonVariable.pinMode, jsonVariable.pin, value);
        ActivityMain.sendCommandToServer(ci);
    }


    /**
     * Splits the path on '/' and skips empty segments, so "/a//b" gives [a, b]. Every label but
     * the last selects a nested object, and the last one is read as a string. For "a/b/c" the read
     * is getJSONObject("a").getJSONObject("b").getString("c"). The result is "" for an empty path,
     * invalid JSON or any missing key, because value is assigned only at the final step.
     */
    private String getJsonValue(String jsonS, String path) {
        String value = "";
        if (path.length() == 0) return "";
        String temp = "";
        ArrayList<String> labels = new ArrayList<>();
        if (!path.endsWith("/")) path = path + '/';
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '/') {
                if (temp.length() > 0) {
                    labels.add(temp);
                    temp = "";
                }
            } else {
                temp = temp + c;
            }

        }
        for (int i = 0; i < labels.size(); i++) {
            Log.e("error", "================labels " + i + " =" + labels.get(i));
        }

        if (PublicVoids.isJSONValid(jsonS)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonS);
                for (int i = 0; i < labels.size(); i++) {
                    if (i == labels.size() - 1) {
                        value = jsonObject.getString(labels.get(i));
                    } else {
                        jsonObject = jsonObject.getJSONObject(labels.get(i));
                    }
                }

            } catch (JSONException e) {
            }
        }
        return value;
    }


    /**
     * Each variable is handled on its own. An empty path skips that step, and an empty extracted
     * value is never sent.
     */
    private void checkJson(String text) {
        for (int i = 0; i < io.jsonVariables.size(); i++) {
            ClassMqttTopic_extraJsonVariables extraJsonVariables = io.jsonVariables.get(i);
            if (extraJsonVariables.jsonValuePath.length() > 0) {
                String valueS = getJsonValue(text, extraJsonVariables.jsonValuePath);
                if (valueS.length() > 0) {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(extraJsonVariables.serverID, extraJsonVariables.pinMode, extraJsonVariables.pin, valueS));
                }
            }
            if (extraJsonVariables.jsonDatePath.length() > 0) {
                String timeUTC = getJsonValue(text, extraJsonVariables.jsonDatePath);
                ClassServerMqtt.getUTCtoLocalDate(timeUTC);
            }

            if (extraJsonVariables.jsonDatePath.length() > 0) {
                String valueS = getJsonValue(text, extraJsonVariables.jsonValuePath);
                if (valueS.length() > 0) {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(extraJsonVariables.serverID, extraJsonVariables.pinMode, extraJsonVariables.pin, valueS));
                }
            }

        }
    }

    @Override
    public void lifePulse() {
        // A date of 0 means no value has arrived yet, so nothing is parsed.
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (displayedValueUnit.date != 0 && displayedValueUnit.date != valueDateOld) {
            checkJson(displayedValueUnit.text);
            valueDateOld = displayedValueUnit.date;
            valueOld = displayedValueUnit.value;
            valueTextOld = displayedValueUnit.text;
        }
    }


    @Override
    public void onDelete() {

        controller.deleteJsonConverter(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * Refills the single polling command for the source pin. clear() first keeps repeated calls
     * from adding duplicates.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();

        // pin modes 1010 and 1011 are memory inputs and need no info command
        if (io.pinMode == 1010 || io.pinMode == 1011) {
            isMemoryInput = true;
        } else {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int demoModeDelayAdd, long absoluteTime) {
        ArrayList<ClassCommandMini> list = null;
        if (serverID != io.serverID) return null;
        // -1000: no more refreshing, -2000: refresh once
        if (widgetRefreshTime == -1000) {
            return null;
        }

        // nextRefreshTime is 0 after onConnect, so the first call with a positive time polls at
        // once. With a refresh time of 1000 and a poll at 5000, the next poll comes after 6000.
        if (absoluteTime > nextRefreshTime) {
            nextRefreshTime = absoluteTime + widgetRefreshTime;
            list = infoCommandList;
            // In refresh-once mode, the time is switched to the no-refresh value after this poll.
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
        }

        return list;
    }

    @Override
    public void onConnect() {
        super.onConnect();

        // -1 differs from any positive date, so the first value after a reconnect is processed
        // even if it was seen before.
        valueDateOld = -1;
        valueOld = 0.0000001;
        valueTextOld = noTextValue;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;

    }

    @Override
    public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);
    }

    @Override
    public boolean clearServer(int serverID, int deleteWidget) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (deleteWidget == 0) {
                controller.clearJsonConverterServerID(io.ID);
            } else {

                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateJsonConverter_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertJsonConverter(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int oldServerID, int newServerID) {

        try {
            // The clone gets the new panel and its own database row. When both server IDs are
            // positive and differ, a clone bound to newServerID is moved to oldServerID.
            ClassComponentJsonConverter io_ = (ClassComponentJsonConverter) io.clone();
            io_.panelID = panelID;
            if ((oldServerID > 0 & newServerID > 0) & (oldServerID != newServerID)) {
                if (io_.serverID == newServerID) io_.serverID = oldServerID;
            }
            long newDatabaseID = controller.insertJsonConverter(io_);
            // If the insert gives no positive ID, no view is created and null is returned.
            if (newDatabaseID > 0) {
                io_.ID = (int) newDatabaseID;
                return new CustomView_jsonConverter(context_, io_);
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }

        return null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        // Row ID of this widget's record; the controller's update and delete calls are keyed by
        // it.
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogJsonConverterSettings(this);
    }

    @Override
    public int getType() {
        return 47000;
    }


}
