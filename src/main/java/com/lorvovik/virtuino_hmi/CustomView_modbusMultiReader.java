/*
 * A panel widget for a Modbus multi-register read: in edit mode it draws a framed two-line label
 * showing its address, register count and function code, can be dragged on a grid, and opens its
 * settings dialog on a tap. The settings object io holds position, size, server and register data.
 * setSettings derives the view size and text positions from io and rebuilds a single read command.
 * The polling side calls getInfoCommandList with a timestamp and gets that command back only for
 * the widget's own server, once its refresh interval has passed. Changes to position, order,
 * server and deletion are written through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_modbusMultiReader extends CustomView_base implements View.OnClickListener {
    private Context context_;
    Resources res;
    public ClassComponentIModbusMultiReader io;
    Paint paintFrame, paintBorder,paint;
    boolean isPushed = false;
    int DX, DY;
    int textY, textY2;
    boolean drawFrame = false;
    ClassDatabase controller = null;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * widgetRefreshTime is copied from io.refreshTime, nextRefreshTime is the absolute millisecond
     * time of the next allowed read, and startClickTime records the last ACTION_DOWN.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0, startClickTime = 0;
    /**
     * Milliseconds; a press released sooner than this counts as a tap and opens the settings
     * dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private float dX, dY, x0, y0;

    public CustomView_modbusMultiReader(Context context, ClassComponentIModbusMultiReader io1) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io1;
        context_ = context;
        controller = ActivityMain.controller;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(Color.LTGRAY);
        paintBorder.setStrokeWidth(-1);
        paintBorder.setStyle(Paint.Style.STROKE);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(tf);

        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // Height is derived from width, so sizeX 200 gives DX 200 and DY 50; both are floored at
        // 10.
        DX = io.sizeX;if(DX<10) DX=10;
        DY = io.sizeX/4;if(DY<10) DY=10;
        // Only the layout size is raised to the minimum view size, while DX and DY keep the
        // drawing size; drawFrame is set when either layout side ends up at the minimum.
        int DX_ = DX, DY_ = DY;
        if (DX_ < ActivityMain.minViewDX) DX_ = ActivityMain.minViewDX;
        if (DY_ < ActivityMain.minViewDY) DY_ = ActivityMain.minViewDY;
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(DX_, DY_);
        setLayoutParams(params);
        if (DX_ == ActivityMain.minViewDX || DY_ == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;
        // initPaints reads DY, so it must run after DY is computed.
        initPaints();
        widgetRefreshTime = io.refreshTime;
        // Rebuilt here because the server or register fields may have changed in the settings.
        initInfoCommandList();

    }

    public void initPaints() {
        // With DY 50 the text size is about 14.3 px.
        paint.setTextSize((float)(DY/3.5));
        textY = (DY/3) ;
        float descent = paint.descent();
        float ascent = paint.ascent();
        // Subtracting the mean of descent and ascent (ascent is negative) puts the text's visual
        // centre at DY/3 rather than its baseline.
        textY = textY - (int) ((descent + ascent) / 2.0f);
        // The second line is centred at three quarters of the height; DY 50 gives 37 before the
        // same adjustment.
        textY2 = (DY*3/4) ;
        textY2 = textY2 - (int) ((descent + ascent) / 2.0f);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ActivityMain.editMode) {
            // The parent must be a RelativeLayout, and the widget's child index is compared with
            // the selected index to draw a red frame.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) { paintFrame.setColor(Color.parseColor("#FF0000"));
            } else { paintFrame.setColor(Color.parseColor("#FFFFFF")); }
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            canvas.drawText("Multiple Reader",getWidth() / 2, textY, paint);
            canvas.drawText("adr:"+io.pin+" c:"+io.registersCount+" FC:"+io.functionID,getWidth() / 2, textY2, paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            int eid = event.getAction();
            switch (eid) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    long delta = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement starts only after startMoveDelay, so a quick tap does not shift the
                    // widget.
                    if (delta > CustomView_base.startMoveDelay) {
                        // The new top-left corner is the current position plus the finger's offset
                        // from where it went down.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        // Integer truncation snaps to the grid: with gridSize 20, 57 becomes 40
                        // and -15 becomes 0.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Left, right and top are clamped, but the bottom is not; the panel height
                        // is recalculated on release instead.
                        if ((dX + this.getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                    // On release, the panel height is recalculated and the position saved before
                    // the tap-duration check.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateModdbusMultiReaderPosition(io.ID, getX(), getY());
                    long tmpTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (tmpTime < MAX_CLICK_DURATION) { new Class_IO_settings(context_).showDialogModbusMultiReaderSettings(this); }
                    break;
            }
            // Stops the panel scroll view from taking over the gesture while editing.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else return super.onTouchEvent(event);
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }

    @Override
    public void onDisconnect(int serverID) {
        // serverID 0 means any server has disconnected.
        if (serverID == 0 || serverID == io.serverID) invalidate();
    }

    @Override
    public void onDelete() {
        controller.deleteModdbusMultiReader(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // With pinMode 1010 the list stays empty, so due polls return an empty list.
        if (io.pinMode == 1010) return;
        // The command is built with a count of 1, and multipleRegisters then carries the real
        // register count.
        ClassCommandMini com = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID);
        com.multipleRegisters = io.registersCount;
        infoCommandList.add(com);
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int _serverID, int objectID, long currentTime) {
        // Example with a refresh of 1000: a call at 5000 returns the list and sets the next time
        // to 6000, so a call at 5500 gets null.
        if (_serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = currentTime + widgetRefreshTime;
            // -2000 reads once, then switches to -1000 which stops further reads
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int action) {
        // Detaches the widget from the server; action 0 keeps the widget, and any other value
        // deletes it and removes it from its parent, returning true.
        if (serverID != io.serverID) return false;
        io.serverID = -1;
        controller.clearModdbusMultiReaderServerID(io.ID);
        if (action == 0) {
            controller.clearModdbusMultiReaderServerID(io.ID);
            return false;
        } else {
            controller.deleteModdbusMultiReader(io.ID);
            onDelete();
            return true;
        }
    }

    @Override
    public void saveToPanel(ClassDatabase sqLite) {
        sqLite.insertModdbusMultiReader(io);
    }

    @Override
    public void lifePulse() {
    }

    @Override
    public int getType() {
        // Fixed type code identifying this widget kind.
        return 60000;
    }

    @Override
    public View cloneOfWidget(ClassDatabase sqLite, int panelID, int serverID, int newServerID) {
        try {
            // The copy gets the target panel; when both IDs are positive and differ, a copy bound
            // to newServerID is bound to serverID instead.
            ClassComponentIModbusMultiReader newClass = (ClassComponentIModbusMultiReader) io.clone();
            newClass.panelID = panelID;
            if (serverID > 0 && newServerID > 0 && serverID != newServerID) {
                if (newClass.serverID == newServerID) newClass.serverID = serverID;
            }
            long id = sqLite.insertModdbusMultiReader(newClass);
            // A view is returned only when the database insert yields a positive ID; otherwise, or
            // if cloning fails, the result is null.
            if (id > 0) {
                newClass.ID = (int) id;
                return new CustomView_modbusMultiReader(context_, newClass);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase sqLite) {
        io.viewOrder = order;
        // The order is stored both in io and in the database.
        sqLite.updateModdbusMultiReader_viewOrder(io.ID,io.viewOrder);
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
        new Class_IO_settings(context_).showDialogModbusMultiReaderSettings(this);
    }
}
