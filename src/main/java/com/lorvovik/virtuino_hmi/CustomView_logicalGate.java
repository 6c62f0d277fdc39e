/*
 * Draws a logic-gate widget on a panel and evaluates it: each input pin's polled value is tested
 * against that input's own condition, the true/false inputs are combined by the gate type, and
 * each change of the output sends the configured true or false value to a server. setSettings
 * sizes the view and prerenders the static body, input lines, labels and LED outlines through
 * initPaints and getbackground. onDraw then only overlays filled LEDs for true inputs and the
 * output. lifePulse refreshes inputs, output and hidden state and redraws only on change. In edit
 * mode touches drag the widget on a grid, store its position and open settings on a short tap.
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
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_logicalGate extends CustomView_base implements View.OnClickListener {
    private Context context_;
    /**
     * Component model with geometry, colors, gate type, input conditions and output target; this
     * view writes x, y, serverID and viewOrder back into it.
     */
    public ClassComponentLogicalGate io;
    /**
     * Time of the last edit-mode ACTION_DOWN; it separates a tap (under MAX_CLICK_DURATION ms)
     * from a drag and delays dragging by startMoveDelay.
     */
    long startClickTime;
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Touch point at ACTION_DOWN in view coordinates, subtracted while moving so the widget keeps
     * its offset under the finger.
     */
    private float x0, y0;
    /**
     * Drawn size in pixels; the layout may be larger when clamped to the panel minimum.
     */
    int DX, DY;
    private float dX, dY;
    Paint paintFrame, paintBorder, paintTextLeft, paintTextRight, paintGreen;
    /**
     * logicalValueOld is the output last sent, so a command goes out only when the result differs
     * from it.
     */
    private boolean logicalValue = false, logicalValueOld = false;
    boolean isPushed = false;
    /**
     * bitmapBackground holds the prerendered static parts; it is null when allocation fails.
     */
    Bitmap bitmapBackground, bitmap_no_server;
    boolean drawFrame = false;
    Resources res;
    String[] logicalGatesNamesArray;

    /**
     * LED geometry set by getbackground; ledDY_correction is negative, so lineY plus it is the
     * fill top and lineY minus it the fill bottom.
     */
    float ledX, ledW, ledDY_correction;
    int ledRound = 4, outY = 0;

    int linesCountMax = 10;
    /**
     * lineY and inputTrueFalseState are sized to linesCountMax, and setSettings caps linesCount at
     * that size so every index stays in range.
     */
    int lineY[] = new int[linesCountMax];
    boolean inputTrueFalseState[] = new boolean[linesCountMax];
    /**
     * getbackground leaves inRect at the inner fill width and outRect at the inner output fill;
     * onDraw only moves inRect vertically per line.
     */
    RectF inRect, outRect;
    /**
     * Number of inputs drawn and combined: 1 to 10, forced to 1 for gate types above 5.
     */
    int linesCount = 1;
    /**
     * Last truncated disable-pin value seen; it starts at 0, so a first available value of 0
     * changes no visibility.
     */
    double disabledValueOld = 0;

    /**
     * Reused result of getInfoCommandList; it is cleared on each call, so its contents last only
     * until the next call.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    public CustomView_logicalGate(Context context, ClassComponentLogicalGate io
    ) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        res = getResources();
        logicalGatesNamesArray = res.getStringArray(R.array.logical_gates_names_array);
        this.setX((float) this.io.x);
        this.setY((float) this.io.y);
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        // setSettings builds paints, background and LED geometry, which onDraw needs before the
        // first frame.
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // With an empty input list one line is still drawn; more than 10 inputs draw only the
        // first 10.
        linesCount = io.inputStatesList.size();
        if (linesCount < 1) linesCount = 1;
        else if (linesCount > linesCountMax) linesCount = linesCountMax;
        if (io.type > 5) linesCount = 1;
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        if (linesCount < 3) DY = (int) (io.sizeX / 1.5);
        else DY = (int) (io.sizeX / 1.5 + ((io.sizeX / 2) * 0.25) * (linesCount - 2));
        if (DY < 4) DY = 4;

        // The layout is at least the panel minimum, so the view can be larger than the DX by DY
        // bitmap drawn at its top left.
        int newDX = DX, newDY = DY;
        if (newDX < ActivityMain.minViewDX) newDX = ActivityMain.minViewDX;
        if (newDY < ActivityMain.minViewDY) newDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newDX, newDY);
        this.setLayoutParams(params);
        if (newDX == ActivityMain.minViewDX || newDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;
        // Decoding again each time is needed because the field holds the previously scaled copy.
        try {bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);} catch (OutOfMemoryError e) {bitmap_no_server = null;}
        if (bitmap_no_server != null) {
            try {
                // The icon is scaled from the resource on each settings change. If
                // memory runs out the icon is dropped and onDraw skips it.
                bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, DX / 4, DX / 4, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }

        // Paints must exist before getbackground, which draws with them and changes
        // paintTextRight's color.
        initPaints();
        try {
            // Besides the bitmap, getbackground sets lineY, ledW, inRect and outRect used by
            // onDraw.
            bitmapBackground = getbackground();

        } catch (OutOfMemoryError e) {
            bitmapBackground = null;

        }
        // Resets poll timers so every input is requested on the next getInfoCommandList call.
        initInfoCommandList();
        // alwaysHide only ever sets isHidden; edit mode keeps the widget visible so it can still
        // be selected.
        if (io.alwaysHide == 1) isHidden = true;
        if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);
    }

    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(io.borderColor);
        paintBorder.setStrokeWidth(io.borderSize);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintTextLeft = new Paint();
        paintTextLeft.setAntiAlias(true);
        // Integer division: DX 120 gives text size 10.
        paintTextLeft.setTextSize(DX / 12);
        paintTextLeft.setColor(io.textColor);
        paintTextLeft.setStyle(Paint.Style.FILL);
        paintTextLeft.setTypeface(Typeface.create(Typeface.DEFAULT, android.graphics.Typeface.BOLD));
        paintTextRight = new Paint();
        paintTextRight.setAntiAlias(true);
        paintTextRight.setTextSize(DX / 12);
        paintTextRight.setColor(io.borderColor);
        paintTextRight.setStyle(Paint.Style.FILL);
        paintTextRight.setTextAlign(Paint.Align.RIGHT);
        paintTextRight.setTypeface(Typeface.create(Typeface.DEFAULT, android.graphics.Typeface.BOLD));
        paintGreen = new Paint();
        paintGreen.setAntiAlias(true);
        paintGreen.setColor(io.trueColor);
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setStrokeWidth(0);


    }

    /**
     * Body spans 20% to 80% of the width; for DX 120 that is 24 to 96, with ledW 8.4 and ledRound
     * 1.
     */
    public Bitmap getbackground() {
        Bitmap bitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float left = (float) (DX * 0.2), right = (float) (DX * 0.8), top = io.borderSize, bottom = DY - io.borderSize;
        ledW = (float) (DX * 0.07);
        ledX = io.borderSize;
        // Example: ledW 8.4 and border 2 give -3.2, so a fill spans lineY - 3.2 to lineY + 3.2
        // inside an outline of half height 4.2.
        ledDY_correction = -ledW / 2 + io.borderSize / 2;
        ledRound = (int) (DX * 0.01);
        canvas.drawRect(new RectF(left, top, right, bottom), paintBorder);
        Rect inTextBounds = new Rect();
        // The bounds of "0" serve as the reference glyph; subtracting the negative exactCenterY
        // moves the baseline down so labels center on their line.
        paintTextLeft.getTextBounds("0", 0, 1, inTextBounds);

        // Examples: DY 80 with one line gives 40; two lines give 20 and 60; DY 110 with four lines
        // steps 27 from 13, giving 13, 40, 67, 94.
        if (linesCount < 2) lineY[0] = (int) DY / 2;
        else if (linesCount == 2) {
            lineY[0] = (int) (DY * 0.25);
            lineY[1] = (int) (DY * 0.75);
        } else {
            int linesDYdiaf = DY / linesCount;
            lineY[0] = linesDYdiaf / 2;
            // All 10 slots are filled whatever the count, which stays within the array.
            for (int i = 1; i < 10; i++) lineY[i] = lineY[i - 1] + linesDYdiaf;
        }
        int j0 = 0;
        int offsetDX = (int) (DX * 0.005);
        // linesCount is at least 1 after setSettings, so j0 equals linesCount here.
        if (linesCount != 0) j0 = linesCount;
        else j0 = 1;
        String names[] = new String[linesCount];
        for (int j = 0; j < linesCount; j++) {
            // An input without a friendly name is labelled IN1, IN2 and so on; "?" appears only
            // when the list is shorter than linesCount, as with an empty list.
            if (j < io.inputStatesList.size()) {
                ClassInputPinState state = io.inputStatesList.get(j);
                if (state.friendlyName.length() == 0) names[j] = "IN" + (j + 1);
                else names[j] = state.friendlyName;
            } else names[j] = "?";

        }
        for (int j = 0; j < j0; j++) {
            canvas.drawLine(ledW + io.borderSize / 2, lineY[j], left, lineY[j], paintBorder);
            canvas.drawText(names[j], left + io.borderSize + offsetDX, lineY[j] - inTextBounds.exactCenterY(), paintTextLeft);
            // inRect is replaced each pass, so after the loop it holds the last input's outline.
            inRect = new RectF(io.borderSize / 2, (int) lineY[j] - ledW / 2, io.borderSize / 2 + ledW, (int) lineY[j] + ledW / 2);
            canvas.drawRoundRect(inRect, ledRound, ledRound, paintBorder);
        }
        // Narrowing to the inside of the outline gives the fill rectangle onDraw reuses for every
        // input.
        inRect.left = io.borderSize;
        inRect.right = ledW;
        // Types 2, 3, 5 and 6 (NAND, NOR, XNOR, NOT in getLogicalResult) get an inversion bubble
        // of radius 3% of DX.
        if (io.type == 2 ||
                io.type == 3 ||
                io.type == 5 ||
                io.type == 6) {
            int cicleR = (int) (DX * 0.03);
            canvas.drawCircle(right + cicleR + io.borderSize / 2, (int) (DY / 2), (int) (cicleR), paintBorder);
            canvas.drawLine(right + 2 * cicleR, (int) (DY / 2), (float) (DX - inTextBounds.width() * 1.5), (int) (DY / 2), paintBorder);
        } else canvas.drawLine(right, (int) (DY / 2), DX - io.borderSize / 2 - ledW, (int) (DY / 2), paintBorder);

        canvas.drawText(logicalGatesNamesArray[io.type], right - io.borderSize - offsetDX, io.borderSize * 2 + inTextBounds.height() + offsetDX, paintTextRight);
        paintTextRight.setColor(io.textColor);
        // The first outRect is the outline; it is then replaced by the inner fill used by onDraw.
        outRect = new RectF(DX - io.borderSize / 2 - ledW, (int) DY / 2 - ledW / 2, DX - io.borderSize / 2, (int) DY / 2 + ledW / 2);
        canvas.drawRoundRect(outRect, ledRound, ledRound, paintBorder);
        outRect = new RectF(DX - ledW, (int) DY / 2 - ledW / 2 + io.borderSize / 2, DX - io.borderSize, (int) DY / 2 + ledW / 2 - io.borderSize / 2);
        String outText = "OUT";
        if (io.outfriendlyName.length() > 0) outText = io.outfriendlyName;
        canvas.drawText(outText, right - io.borderSize - offsetDX, (int) DY / 2 - inTextBounds.exactCenterY(), paintTextRight);
        // The output label sits on the middle line like the output LED.
        outY = (int) (DY / 2 - inTextBounds.exactCenterY());
        return bitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order: background, no-server icon when serverID is below 1, true inputs, output,
        // then the edit frame.
        if (bitmapBackground != null) canvas.drawBitmap(bitmapBackground, 0, 0, null);
        if (io.serverID < 1) {
            if (bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server, 0, 0, null);
        }
        for(int j=0;j<linesCount;j++)
        {
            if(inputTrueFalseState[j])  {
                // The fill moves to each true input's line; its width is fixed.
                inRect.top = lineY[j] + ledDY_correction;
                inRect.bottom = lineY[j] - ledDY_correction;
                canvas.drawRoundRect(inRect, ledRound, ledRound, paintGreen);
            }
        }
        if(logicalValue) canvas.drawRoundRect(outRect, ledRound, ledRound, paintGreen);

        if (ActivityMain.editMode) {
            // Selection is identified by this view's child index in the parent layout.
            int index = ((RelativeLayout) getParent()).indexOfChild(CustomView_logicalGate.this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed; otherwise the default handling gives normal click
        // behavior.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(CustomView_logicalGate.this);

                    break;
                case MotionEvent.ACTION_UP:
                    // Each release stores the position, even after a short tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase database = new ClassDatabase(context_);
                    database.updateLogicalGatePosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
                        class_io_settings.showDialogLogicalGateSettings(CustomView_logicalGate.this);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving starts only once startMoveDelay ms have passed since the touch went
                    // down.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        // New position is current position plus finger movement, truncated to the
                        // grid: gridSize 10, getX 50, event x 37, x0 20 gives 67, then 60.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // A widget past the right edge goes to the farthest grid step that fits:
                        // parent 500, width 120 gives 38 steps, 380.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            int count = (int) ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize);
                            dX = count * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        // The model follows the drag live; the database is written on release.
                        io.x = dX;
                        io.y = dY;
                        // A zero-duration animation moves the view immediately.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Keeps the scroll container from taking over the drag.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else return super.onTouchEvent(event);

    }

    private void sendCommand() {
        // The output target and value come from io; logicalValue picks trueValue or falseValue.
        if (logicalValue)
            ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.trueValue, io.unitID, io.registerFormatOutput, io.functionID));
        else ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.falseValue, io.unitID, io.registerFormatOutput, io.functionID));
    }

    /**
     * Compares one input value with its condition; unknown compareType values give false. With
     * bounds 10 and 20, 20 is between (inclusive) and not "not between".
     */
    private boolean getStateValue(ClassInputPinState states, double value) {
        switch (states.compareType) {
            case 0: //equal
                return value == states.compareValue1;
            case 1: //not equal
                return value != states.compareValue1;
            case 2: //equal or greater
                if (value >= states.compareValue1) return true;
                else return false;
            case 3: //equal or less
                if (value <= states.compareValue1) return true;
                else return false;
            case 4: //greater
                if (value > states.compareValue1) return true;
                else return false;
            case 5: //less
                if (value < states.compareValue1) return true;
                else return false;
            case 6:  //between
                if (value >= states.compareValue1 & value <= states.compareValue2) return true;
                else return false;
            case 7: // not between
                if (value < states.compareValue1 | value > states.compareValue2) return true;
                else return false;
        }

        return false;
    }

    private boolean getLogicalResult() {
        // No inputs give false, and a single input gives false for types below 6, so two-input
        // gates need at least two inputs; NOT and pass-through read only input 0.
        switch (io.inputStatesList.size()) {
            case 0:
                return false;
            case 1:
                if (io.type < 6) return false;
                break;
            default:

        }
        switch (io.type) {
            case 0:     //AND
            {
                boolean valueTemp = true;
                // Loops run over linesCount taken at the last setSettings, not over the current
                // list size.
                for (int i = 0; i < linesCount; i++) {
                    if (inputTrueFalseState[i] & valueTemp) valueTemp = true;
                    else valueTemp = false;
                }
                return valueTemp;
            }
            case 1:  //OR
            {
                boolean valueTemp = false;
                for (int i = 0; i < linesCount; i++) {
                    if (inputTrueFalseState[i] | valueTemp) valueTemp = true;
                    else valueTemp = false;
                }
                return valueTemp;
            }
            case 2:     //NAND
            {
                boolean valueTemp = true;
                for (int i = 0; i < linesCount; i++) {
                    if (inputTrueFalseState[i] & valueTemp) valueTemp = true;
                    else valueTemp = false;
                }
                return !valueTemp;
            }
            case 3:   //NOR
            {
                boolean valueTemp = false;
                for (int i = 0; i < linesCount; i++) {
                    if (inputTrueFalseState[i] | valueTemp) valueTemp = true;
                    else valueTemp = false;
                }
                return !valueTemp;
            }
            case 4: //XOR
            {
                // XOR is true only for exactly one true input: with three inputs and two true it
                // gives false. XNOR below is its inverse.
                int trueCount = 0;
                for (int i = 0; i < linesCount; i++) if (inputTrueFalseState[i]) trueCount++;
                if (trueCount == 1) return true;
                else return false;
            }
            case 5: //XNOR
            {
                int trueCount = 0;
                for (int i = 0; i < linesCount; i++) if (inputTrueFalseState[i]) trueCount++;
                if (trueCount == 1) return false;
                else return true;
            }
            case 6: //NOT
                return !inputTrueFalseState[0];

            case 7: //Pass through
                return inputTrueFalseState[0];

        }
        return false;
    }

    @Override
    public void lifePulse() {
        boolean refreshFlag = false;
        boolean stateTemp;
        // Inputs whose value is unavailable keep their previous state.
        for (int i = 0; i < io.inputStatesList.size(); i++) {

            ClassInputPinState state = io.inputStatesList.get(i);
            double value = ActivityMain.getPinValue(state.pinMode, state.pin, state.serverID, state.unitID, state.functionID);
            // 1.65656e-10 marks a value that is not available yet
            if (value != ActivityMain.noNumerialValue) {
                stateTemp = getStateValue(state, value);
                if (stateTemp != inputTrueFalseState[i]) {
                    inputTrueFalseState[i] = stateTemp;
                    refreshFlag = true;
                }
            }
        }
        // The output is recomputed each pulse, but a command is sent only on change, so an initial
        // false result sends nothing.
        logicalValue = getLogicalResult();
        if (logicalValue != logicalValueOld) {
            logicalValueOld = logicalValue;
            sendCommand();
            refreshFlag = true;
        }
        // An available disable pin value is truncated to an integer before it is compared with
        // hiddenStateValue.
        double disabledValue = ActivityMain.getPinValue(io.disablePinMode, io.disablePin, io.disableServerID, -1, 0);
        // Example: 1.7 becomes 1 before comparing.
        if (disabledValue != ActivityMain.noNumerialValue) disabledValue = (int) disabledValue;
        // An unavailable value is still stored as old, so a later available value is evaluated
        // again.
        if (disabledValue != disabledValueOld) {
            if (disabledValue != ActivityMain.noNumerialValue) {
                if (disabledValue == io.hiddenStateValue) isHidden = true;
                else isHidden = false;
                if (isHidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
                else setVisibility(View.VISIBLE);
                refreshFlag = true;
            }
            disabledValueOld = disabledValue;
        }

        if (refreshFlag) invalidate();
    }


    /**
     * Resetting to false means the first true result after connecting is sent; input timers are
     * also reset.
     */
    @Override
    public void onConnect() {
        logicalValue = false;
        logicalValueOld = false;
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // Redraws when the argument is 0 or matches the output server.
        if (serverID == 0 || serverID == io.serverID) invalidate();
    }

    @Override
    public void onDelete() {
        // Removes the database row, then detaches from the parent layout, which must exist.
        new ClassDatabase(context_).deleteLogicalGate(io.ID);
        ((RelativeLayout) getParent()).removeView(CustomView_logicalGate.this);
    }

    /**
     * For pin modes 1010 and 1011 infoCommand is cleared; every input becomes due at once with its
     * refresh period restored.
     */
    private void initInfoCommandList() {
        for (int i = 0; i < io.inputStatesList.size(); i++) {
            ClassInputPinState state = io.inputStatesList.get(i);
            if (state.pinMode == 1010 || state.pinMode == 1011)
                state.infoCommand = "";
            state.nextRefreshTime = 0;
            state.tempRefreshTime = state.refreshTime;
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int refreshNumber, int viewNumber, long currentTime) {
        infoCommandList.clear();
        for (int i = 0; i < io.inputStatesList.size(); i++) {
            ClassInputPinState state = io.inputStatesList.get(i);
            if (refreshNumber == io.serverID) if (state.tempRefreshTime != -1000 & currentTime > state.nextRefreshTime) {
                state.nextRefreshTime = state.tempRefreshTime + currentTime;
                if (state.tempRefreshTime == -2000) state.tempRefreshTime = -1000;
                infoCommandList.add(new ClassCommandMini(state.serverID, state.pinMode, state.pin, 1, state.unitID, state.registerFormat, state.functionID));
            }
        }
        return infoCommandList;
    }

    @Override
    public boolean clearServer(int serverID, int type) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            ClassDatabase database = new ClassDatabase(context_);
            database.clearLogicalgateServerID(io.ID);
            if (type == 0) {
                database.clearLogicalgateServerID(io.ID);
                return false;
            } else {
                database.deleteLogicalGate(io.ID);
                onDelete();
                return true;
            }
        }

        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase database) {
        // Inserts the current model as a new database row.
        database.insertLogicalGate(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int newPanelID, int newServerID, int oldServerID) {
        try {
            ClassComponentLogicalGate io_new = (ClassComponentLogicalGate) io.clone();
            io_new.panelID = newPanelID;
            if (newServerID != oldServerID & newServerID > 0 & oldServerID > 0) {
                if (io_new.serverID == oldServerID) io_new.serverID = newServerID;
                if (io_new.disableServerID == oldServerID)
                    io_new.disableServerID = newServerID;
                if (io_new.inputStatesList != null) {
                    for (int i = 0; i < io_new.inputStatesList.size(); i++) {
                        ClassInputPinState state = io_new.inputStatesList.get(i);
                        if (state.serverID == oldServerID) state.serverID = newServerID;
                    }
                }
            }
            long id = database.insertLogicalGate(io_new);
            if (id > 0) {
                io_new.ID = (int) id;
                return new CustomView_logicalGate(context_, io_new);

            }
        } catch (CloneNotSupportedException e) {
        }


        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase database) {
        io.viewOrder = viewOrder;
        database.updateLogicalGate_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
        class_io_settings.showDialogLogicalGateSettings(CustomView_logicalGate.this);

    }

    @Override
    public int getType() {
        // Fixed type code for this widget kind.
        return 27000;
    }


}
