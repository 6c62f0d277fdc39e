/*
 * Shows an editable widget that converts a polled input pin value into an output value through a
 * lookup table and sends the result to an output server. In edit mode it draws a fixed-size
 * placeholder bitmap and a selection frame, and can be dragged on a grid; its position is saved to
 * the database when the finger lifts. At run time the host polls getInfoCommandList for the single
 * read command built by initInfoCommandList, throttled by the refresh time. lifePulse then reads
 * the pin and calls sendCommand only when the value changed, and getTableValue interpolates
 * linearly between table rows. setSettings must run after initPaints, because it sizes the text
 * paint and renders the background bitmap with both paints.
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

@SuppressLint("ClickableViewAccessibility")
public class CustomView_valueTable extends CustomView_base implements View.OnClickListener {
    public ClassComponentValuesTable io;
    /**
     * isPushed is set on touch down and cleared on up; drawFrame records whether the layout was
     * clamped to the minimum view size.
     */
    boolean isPushed, drawFrame;
    /**
     * Vertical offset from the text bounds of "0". getTextBounds measures from the baseline, so
     * this is negative; subtracting it moves the baseline down and centres the glyph vertically.
     */
    int centerY_correction = 0;
    int DX, DY;
    Bitmap bitmapBackground;
    int linesCountMax = 10;
    int[] lineY = new int[linesCountMax];
    int linesCount = 1;
    private Context context_;
    /**
     * Last input seen by lifePulse; a command is sent only when a new reading differs from it.
     */
    double inputValueOld = 0;
    Resources res;
    Bitmap bitmap_no_server;
    Paint paintFrame, painttext;

    public CustomView_valueTable(Context context, ClassComponentValuesTable io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        isPushed = false;

        this.io = io;
        context_ = context;
        res = getResources();
        setX((float) this.io.x);
        setY((float) this.io.y);
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        initPaints();
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        this.DX = io.sizeX;
        // Height follows width at two thirds; for example sizeX 120 gives DY 79.
        this.DY = (int) (DX * 0.666);
        if (DX < 10) DX = 10;
        if (DY < 4) DY = 4;

        painttext.setTextSize(DY / 2);
        Rect bounds = new Rect();
        painttext.getTextBounds("0", 0, 1, bounds);
        centerY_correction = (int) bounds.exactCenterY();
        int dx = DX, dy = DY;
        // The layout size is raised to the minimum touch size, while DX and DY keep the drawn
        // content size, so the bitmaps may be smaller than the view.
        if (dx < ActivityMain.minViewDX) dx = ActivityMain.minViewDX;
        if (dy < ActivityMain.minViewDY) dy = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(dx, dy));

        drawFrame = (dx == ActivityMain.minViewDX || dy == ActivityMain.minViewDY);

        if (bitmap_no_server != null) try {
            // The icon is scaled from the original resource each time; DX is at least 10, so the
            // size is at least 2 pixels.
            bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error), DX / 4, DX / 4, false);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        // Allocation failure leaves the background null, and onDraw then skips it.
        try {
            bitmapBackground = getbackground();
        } catch (OutOfMemoryError e) {
            bitmapBackground = null;
        }


        // Resetting to 0 makes the next non-zero reading count as a change and send a command.
        inputValueOld = 0;
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paintFrame.setStyle(Paint.Style.STROKE);
        //-------
        painttext = new Paint();
        painttext.setColor(Color.parseColor("#FB0101"));
        painttext.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        painttext.setTextAlign(Paint.Align.CENTER);
        painttext.setStyle(Paint.Style.FILL);


    }


    /**
     * Renders the edit-mode placeholder: a rectangle inset 4 px with the label centred, at the
     * content size DX by DY.
     */
    public Bitmap getbackground() {
        Bitmap b = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawRect(new RectF(4, 4, DX - 4, DY - 4), paintFrame);
        c.drawText("VCT", DX / 2, DY / 2 - centerY_correction, painttext);
        return b;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn outside edit mode, so at run time the widget has no visible content.
        if (ActivityMain.editMode) {
            int h = 1;
            if (bitmapBackground != null)
                canvas.drawBitmap(bitmapBackground, 0, 0, null);
            if (io.inputServerID < 1) {
                if (bitmap_no_server != null)
                    canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }
            // The parent is cast to RelativeLayout; selection is matched by the child index, which
            // is what ActivityMain.selectedView holds.
            int rl_id = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == rl_id) paintFrame.setColor(Color.parseColor("#FF0000"));
            else
                paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - h, 0, getWidth() - h, getHeight() - h, paintFrame);
            canvas.drawLine(0, getHeight() - h, getWidth() - h, getHeight() - h, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }


    private float x0, y0, dX, dY;
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // Every finger lift saves the current position, even after a plain tap.
                    ActivityMain.reCalculatePanelHeight(-1);

                    isPushed = false;
                    new ClassDatabase(context_).updateValueTablePosition(io.ID, getX(), getY());
                    long elapsedClickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // A press shorter than 300 ms counts as a tap and opens the settings dialog.
                    if (elapsedClickTime < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogValueTableSettings(CustomView_valueTable.this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: //dragging
                    long elapsedMoveTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay, so a quick tap does not move the
                    // widget.
                    if (elapsedMoveTime > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // The position is truncated to the grid; for example gridSize 10, getX 40,
                        // event x 27, x0 5 gives 62, snapped to 60.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // When the right edge would pass the parent's width, x is pulled back to
                        // the last grid step that still fits.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // This stops the enclosing panel scroller from taking the gesture while the widget is
            // being edited.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }


    private void sendCommand(double inputValue) {
        double outValue = getTableValue(inputValue);
        // A NaN or infinite result, such as from two rows with equal value1, is dropped and
        // nothing is sent.
        if (Double.isNaN(outValue) || Double.isInfinite(outValue)) return;
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.outputServerID, io.outputPinMode, io.outputPin, outValue, io.unitID_output, io.outputRegisterFormat, io.functionID_output));

    }

    /**
     * The segment choice treats the rows as ordered by value1 ascending, and inputs outside the
     * table are extrapolated from the first or last segment. Example rows (0,0),(10,100),(20,50)
     * and input 15: 15 is above row s-2 (value1 10), so segment 1–2 gives 100 + 5*(50-100)/10 =
     * 75.
     */
    private double getTableValue(double inputValue) {
        double outValue = 0;

        int s = io.valuesList.size();
        // An empty table yields 0, and a single row yields its value2 for any input.
        if (s == 0) return 0;
        if (s == 1) return io.valuesList.get(0).value2;
        int i1 = 0,i2=1;
        if (inputValue < io.valuesList.get(1).value1) {
            i1 = 0;
            i2 = 1;
        } else if (inputValue > io.valuesList.get(s - 2).value1) {
            i1 = s - 2;
            i2 = s - 1;
        } else for (int x = 0; x < s; x++) {
            ClassValueTableItem p = io.valuesList.get(x);
            if (p.value1 == inputValue) return p.value2;

            if ((x >= 2) & (p.value1 > inputValue)) {
                    i1 = x - 1;
                    i2 = x;
                    break;
                }

        }
        ClassValueTableItem p1 = io.valuesList.get(i1);
        ClassValueTableItem p2 = io.valuesList.get(i2);
        // A non-finite result skips rounding and is returned as is.
        outValue = p1.value2 + (inputValue - p1.value1) * (p2.value2 - p1.value2) / (p2.value1 - p1.value1);//y=y0+ (x-x0)*(y1-y0)/(x1-x0)
        if (!Double.isNaN(outValue) && !Double.isInfinite(outValue)) outValue=PublicVoids.round(outValue,io.decimal);
        return outValue;
    }


    @Override
    public void lifePulse() {
        double inputValue = ActivityMain.getPinValue(io.inputPinMode, io.inputPin, io.inputServerID, io.unitID_input, io.functionID_input);
        // The old value is also updated on a no-value reading, so returning from it to a previous
        // value sends again.
        if (inputValue != inputValueOld) {
            // 1.65656e-10 stands for "no value"
            if (inputValue != ActivityMain.noNumerialValue) sendCommand(inputValue);
            inputValueOld = inputValue;
        }
    }


    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Zeroing nextRefreshTime makes the next poll return the command list at once.
        nextRefreshTime = 0;
    }

    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteValueTable(io.ID);
        ((RelativeLayout) (this.getParent())).removeView(this);
    }

    ArrayList<ClassInfoCommandListWithServerID> infoCommandListWithServerID = new ArrayList<ClassInfoCommandListWithServerID>();
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    private void initInfoCommandList() {
        infoCommandList.clear();
        // For these two pin modes the list stays empty, so polls return an empty list instead of a
        // read command.
        if ((io.inputPinMode == 1011) || (io.inputPinMode == 1010)) return;
        infoCommandList.add(new ClassCommandMini(io.inputServerID, io.inputPinMode, io.inputPin, 1, io.unitID_input, io.inputRegisterFormat, io.functionID_input));
    }


    /**
     * Refresh interval added to the server time; -1000 stops polling and -2000 allows exactly one
     * poll.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int panelID, long serverTime) {
        // Only the server that feeds the input is asked to read; other servers get null.
        if (serverID != io.inputServerID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (serverTime > nextRefreshTime) {
            // For example refreshTime 500 and serverTime 1000 set the next poll after 1500;
            // earlier calls return null.
            nextRefreshTime = serverTime + widgetRefreshTime;
            // After the single poll allowed by -2000 it switches to -1000, so later polls return
            // null until onConnect or setSettings reloads io.refreshTime.
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
        } else {
            return null;
        }
        return infoCommandList;
    }

    @Override
    public void onDisconnect(int serverID) {

    }

    @Override
    public boolean clearServer(int panelID, int mode) {
        // Only the input server is checked; the output server ID is left unchanged.
        if (panelID == io.inputServerID) {
            io.inputServerID = -1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearValueTableServerID(io.ID);
            // Mode 0 keeps the widget with no input server and returns false; any other mode
            // deletes it and removes the view, returning true.
            if (mode == 0) {
                db.clearValueTableServerID(io.ID);
                return false;
            } else {
                db.deleteValueTable(io.ID);
                onDelete();
                return true;
            }

        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertValueTable(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int panelID, int newServerID, int oldServerID) {
        try {
            ClassComponentValuesTable cc = (ClassComponentValuesTable) (io.clone());
            cc.panelID = panelID;
            // A new list of individually cloned rows is built, so the copy does not share the
            // original's list.
            cc.valuesList=new ArrayList<>();
            for (int i=0;i<io.valuesList.size();i++) {
                ClassValueTableItem m1=(ClassValueTableItem) io.valuesList.get(i).clone();
                cc.valuesList.add(m1);
            }

            // Server IDs are remapped only when both IDs are positive and differ.
            if (( newServerID!= oldServerID)&(newServerID>0)&(oldServerID>0)){ //remap the server IDs to the new server
                if (cc.inputServerID==oldServerID) cc.inputServerID=newServerID;
                if (cc.outputServerID==oldServerID) cc.outputServerID=newServerID;
            }
            long newId = database.insertValueTable(cc);
            // The view is built only when the database insert returned a row ID; otherwise, or if
            // cloning fails, null is returned.
            if (newId > 0) {
                cc.ID = (int) newId;
                return new CustomView_valueTable(context_, cc);
            }
        } catch (CloneNotSupportedException ex) {

        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateValueTable_viewOrder(io.ID, io.viewOrder);

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


    @Override
    public int getServerID() {
        return io.inputServerID;
    }


    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogValueTableSettings(this);
    }

    /**
     * Fixed type code identifying this widget kind to the host.
     */
    @Override
    public int getType() {
        return 29000;
    }

}
