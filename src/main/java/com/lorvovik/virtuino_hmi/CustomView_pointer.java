/*
 * Shows one pin value as a pointer that slides along a straight route, either as a scaled bitmap
 * or as a formatted text label. setSettings derives the route geometry, paints and limits from the
 * io settings and must run before drawing, which the constructor ensures. lifePulse polls the
 * scaled value and the optional limit pins, then triggers a redraw and the value-based command
 * rules. onDraw maps the clamped value onto the route. In edit mode, touches drag the widget on a
 * grid and save its position, and getInfoCommandList supplies the read request on the widget's
 * refresh schedule.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_pointer extends CustomView_base implements View.OnClickListener {
    /**
     * Longest press, in milliseconds, between ACTION_DOWN and ACTION_UP that still counts as a tap
     * and opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Full drawing area: the pointer size plus the route length along the moving axis, set in
     * setSettings.
     */
    int DX, DY;
    /**
     * Pointer size: io.sizeX wide and the resolved sizeY high; the bitmap is scaled to exactly
     * this.
     */
    int pointerDX, pointerDY;
    int pointerDistance = 0;
    private float dX, dY;
    private float x0, y0;
    private double limitUp, limitDown;
    private Bitmap pointerImage;
    private Paint paint, paintFrame;
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Starts different from the initial displayedValue of 0.0, so even a first reading of 0 counts
     * as a change in lifePulse.
     */
    private double displayedValueOld = 0.00098756;
    private double displayedValue = 0.0;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    double valueRange;
    int sizeY = 20;
    String contentDescription;
    /**
     * Text anchor offsets computed in initPaint from the alignment; textDYPos vertically centres
     * the glyphs in a band sizeY high.
     */
    int textDXPos = 0;
    float textDYPos = 0;
    /**
     * Fixed x offsets for text types 4 and 5, added to or reduced by the route position in onDraw.
     */
    float xCorrection1 = 0;
    float xCorrection2 = 0;
    /**
     * A single space between number and unit, used only when a unit symbol is set, so "12.5" stays
     * without a trailing space.
     */
    String symbolKeno = "";
    boolean isTalkActive = false;
    /**
     * True when any command has compareState 6 with a positive interval, letting lifePulse skip
     * the timed check otherwise.
     */
    boolean sendCommandPerSeconds = false;
    /**
     * Poll period handed to getInfoCommandList; nextRefreshTime is the earliest processTime at
     * which the next request goes out.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    boolean clickDown = false;
    long startClickTime = 0;


    public ClassComponentPointer io;
    private Context context_;
    ClassDatabase controller;
    Resources res;
    private Bitmap bitmap_no_server;
    /**
     * Endpoints of the guide line drawn in edit mode, from the pointer centre at rest to the same
     * point at the end of the route.
     */
    int pointerDistanceX1, pointerDistanceX2, pointerDistanceY1, pointerDistanceY2;


    public CustomView_pointer(Context context, ClassComponentPointer io) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);

        this.io = io;
        this.context_ = context;
        // Each widget keeps its own database helper for persisting position, order and deletion.
        controller = new ClassDatabase(context_);
        res = getResources();
        this.setX((float) io.x);
        this.setY((float) io.y);

        bitmap_no_server = ActivityMain.noServerBitmap;
        // Builds geometry, paints and command state; onDraw depends on the fields it fills.
        setSettings();
    }

    public void initPaint(int DX, int DY) {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sizeY);
        paint.setColor(io.fontColor);

        int fontType;
        switch (io.fontType) {
            case 1:
                fontType = Typeface.BOLD;
                break;
            case 2:
                fontType = Typeface.ITALIC;
                break;
            case 3:
                fontType = Typeface.BOLD_ITALIC;
                break;
            default:
                fontType = Typeface.NORMAL;
                break;
        }

        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, fontType));
        Rect bounds = new Rect();
        // Measured bounds are not read later; the alignment below relies on paint.ascent() and
        // descent() instead.
        paint.getTextBounds("1Vg", 0, 3, bounds);

        // Alignment 1 is left, 2 is right, anything else centre; type 5 text moves leftward, so
        // its left or right anchor sits at mid-width instead of an edge.
        switch (io.fontAlign) {
            case 1:
                paint.setTextAlign(Paint.Align.LEFT);
                if (io.type == 5) textDXPos = io.sizeX / 2;
                else textDXPos = 0;
                // ascent() is negative, so subtracting (descent+ascent)/2 moves the baseline down
                // by half the glyph height, centring text on the band's middle; sizeY / 2 is
                // integer division.
                textDYPos = -1 - sizeY / 2 - (paint.descent() + paint.ascent()) / 2;
                break;
            case 2:
                paint.setTextAlign(Paint.Align.RIGHT);
                textDYPos = -(sizeY / 2) - (paint.descent() + paint.ascent()) / 2;
                if (io.type == 5) textDXPos = io.sizeX / 2;
                else textDXPos = io.sizeX;
                break;
            default:
                paint.setTextAlign(Paint.Align.CENTER);
                textDYPos = -(sizeY / 2) - (paint.descent() + paint.ascent()) / 2;
                textDXPos = io.sizeX / 2;
                break;
        }

    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);

        // A height of 0 means keep the image's aspect ratio: with sizeX 60 and a 100x50 image the
        // ratio is 0.5, giving sizeY 30; with no image it falls back to 2.
        this.sizeY = io.sizeY;
        if (sizeY == 0) {
            if (io.pointerImage != null) {
                float sizeRatio = (float) io.pointerImage.getHeight() / (float) io.pointerImage.getWidth();
                sizeY = (int) (io.sizeX * sizeRatio);
            } else sizeY = 2;
        }
        pointerDX = io.sizeX;
        pointerDY = sizeY;
        pointerDistance = io.pointerRoute;

        // Types 0 and 3 move vertically, 1 and 4 move right, 2 and 5 move left; types 0 to 2 draw
        // the bitmap and 3 to 5 draw text.
        int pointerMode = 0;
        if (io.type == 0 || io.type == 3) pointerMode = 0;
        else if (io.type == 1 || io.type == 4) pointerMode = 1;
        else if (io.type == 2 || io.type == 5) pointerMode = 2;
        // Horizontal modes stretch the width by the route and keep height sizeY; the vertical
        // default stretches the height instead.
        switch (pointerMode) {
            case 1:
                pointerDistanceX1 = pointerDX / 2;
                pointerDistanceX2 = pointerDistanceX1 + io.pointerRoute;
                pointerDistanceY1 = sizeY / 2;
                pointerDistanceY2 = pointerDistanceY1;
                DX = io.sizeX + io.pointerRoute;
                DY = sizeY;
                break;
            case 2:
                pointerDistanceX1 = pointerDX / 2;
                pointerDistanceX2 = pointerDistanceX1 + io.pointerRoute;
                pointerDistanceY1 = sizeY / 2;
                pointerDistanceY2 = pointerDistanceY1;
                DX = io.sizeX + io.pointerRoute;
                DY = sizeY;
                break;
            default:
                pointerDistanceX1 = pointerDX / 2;
                pointerDistanceX2 = pointerDistanceX1;
                pointerDistanceY1 = sizeY / 2;
                pointerDistanceY2 = pointerDistanceY1 + io.pointerRoute;
                DX = io.sizeX;
                DY = sizeY + io.pointerRoute;
                break;
        }

        // The layout size is padded up to the panel minimum so small widgets stay touchable, while
        // drawing still uses DX and DY.
        int paDX = DX;
        int paDY = DY;
        if (paDX < ActivityMain.minViewDX) paDX = ActivityMain.minViewDX;
        if (paDY < ActivityMain.minViewDY) paDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(paDX, paDY);
        this.setLayoutParams(pa);

        initPaint(DX, DY);
        if (io.pointerImage != null) {
            // If scaling runs out of memory the bitmap becomes null, and the image types then draw
            // nothing instead of crashing.
            try {
                pointerImage = Bitmap.createScaledBitmap(io.pointerImage, pointerDX, pointerDY, false);
            } catch (OutOfMemoryError e) {
                pointerImage = null;
            }
        }

        this.widgetRefreshTime = io.refreshTime;

        this.limitDown = io.startValue;
        this.limitUp = io.endValue;
        // Span used to map a value onto the route; lifePulse recomputes it whenever a limit pin
        // changes one end.
        valueRange = limitUp - limitDown;
        xCorrection1 = io.sizeX / 2;
        // For type 5 the text starts at the far end of the route and onDraw subtracts the position
        // from this.
        xCorrection2 = DX - pointerDX + textDXPos;

        symbolKeno = io.symbol.length() > 0 ? " " : "";

        sendCommandPerSeconds = false;

        // Stops at the first timed command, since one is enough to enable the periodic check.
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                if (command.compareState == 6 && command.compareValue1 > 0) {
                    sendCommandPerSeconds = true;
                    break;
                }
            }
        }

        // The read request is rebuilt here so pin changes in the settings take effect on the next
        // poll.
        initInfoCommandList();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pos = 0.0f;
        try {
            // hideState 1 hides the pointer while the value is out of limits
            if (io.hideState != 1 | (!(this.displayedValue < limitDown) && !(this.displayedValue > limitUp))) {
                double displValue = displayedValue;
                if (displayedValue < limitDown) displValue = limitDown;
                else if (displayedValue > limitUp) displValue = limitUp;
                // Position along the route in pixels: with limits 0 to 100, route 200 and value
                // 25, pos is 25 / 100 * 200 = 50; a value of 150 clamps to 100 and gives 200.
                float temp = (float) ((displValue - limitDown) / valueRange * io.pointerRoute);
                pos = temp;
                switch (io.type) {
                    case 3: {
                        String valueText = PublicVoids.getNumberFormat(displayedValue, io.decimal) + (symbolKeno + io.symbol);
                        // Vertical text rises as the value grows, since pos is subtracted from the
                        // bottom edge DY; the text itself shows the unclamped value.
                        canvas.drawText(valueText, textDXPos, DY - pos + textDYPos - 1, paint);

                        break;
                    }
                    case 4: {
                        String valueText = PublicVoids.getNumberFormat(displayedValue, io.decimal) + (symbolKeno + io.symbol);
                        canvas.drawText(valueText, pos + xCorrection1, sizeY - paint.descent(), paint);

                        break;
                    }
                    case 5: {

                        String valueText = PublicVoids.getNumberFormat(displayedValue, io.decimal) + (symbolKeno + io.symbol);
                        // Moves left from the far end: at pos 0 the text sits at xCorrection2, at
                        // full route it sits route pixels further left.
                        canvas.drawText(valueText, xCorrection2 - pos, sizeY - paint.descent(), paint);

                        break;
                    }
                    default: {
                        switch (io.type) {
                            case 1:
                                if (pointerImage != null)
                                    canvas.drawBitmap(pointerImage, pos, 0, null);
                                break;
                            case 2:
                                if (pointerImage != null)
                                    canvas.drawBitmap(pointerImage, DX - pointerDX - pos, 0, null);
                                break;
                            case 0:
                                if (pointerImage != null)
                                    canvas.drawBitmap(pointerImage, 0, DY - pointerDY - pos, null);
                                break;
                        }
                        break;
                    }
                }

            }

            // A widget with no assigned server gets the no-server bitmap drawn over its top-left
            // corner.
            if (io.serverID < 1 && bitmap_no_server != null) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }

            if (ActivityMain.editMode) {
                RelativeLayout panelRelativePosition = (RelativeLayout) this.getParent();
                // The selected view is compared by its child index in the parent, so the frame is
                // red only for the widget at that index.
                int indexP = panelRelativePosition.indexOfChild(this);
                if (ActivityMain.selectedView == indexP)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);

                // Route guide line, showing the designer how far the pointer travels.
                canvas.drawLine(pointerDistanceX1, pointerDistanceY1, pointerDistanceX2, pointerDistanceY2, paintFrame);
            }

        } catch (Exception ignored) {

        }


    }

    /**
     * Outside edit mode touches go to the normal view handling; in edit mode every event is
     * consumed for selecting and dragging.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (ActivityMain.editMode) {
            switch (evt.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long mm = Calendar.getInstance().getTimeInMillis();
                    startClickTime = mm;
                    if (!clickDown) clickDown = true;
                    x0 = evt.getX();
                    y0 = evt.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentClickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Short presses do not move the widget, which keeps a tap from nudging it
                    // before the settings dialog opens.
                    if (currentClickDuration > startMoveDelay) {
                        dX = getX() + evt.getX() - x0;
                        dY = getY() + evt.getY() - y0;
                        // Snaps down to the grid: with gridSize 10, a raw x of 47.3 becomes 40.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Keeps the widget inside the parent's width on the right and inside the
                        // left and top edges; the bottom is not clamped, and the panel height is
                        // recalculated on release.
                        if (dX + this.getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        // Zero-duration animation moves the view at once to the snapped position.
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // Position is written to the database only on release, not on every move.
                    controller.updatePointerPosition(io.ID, this.getX(), this.getY());

                    long currentClickDurationUp = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    clickDown = false;
                    // A release within MAX_CLICK_DURATION of the press opens the settings dialog
                    // even if the widget moved.
                    if (currentClickDurationUp < MAX_CLICK_DURATION) {
                        Class_IO_settings sett = new Class_IO_settings(context_);
                        sett.showDialogPointer(this);
                    }
                    break;
            }
            // Stops the scrolling panel container from taking over the gesture while dragging.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else return super.onTouchEvent(evt);
    }

    // 1.65656e-10 marks an unavailable pin value
    private void sendCommand(ClassCommand c) {
        // valueSetState chooses the sent value: 0 the fixed value, 1 current pin plus step capped
        // at limitUp, 2 current pin minus step floored at limitDown, 3 the displayed value; other
        // or negative states send nothing.
        double cValue = c.commandValue;
        if (c.valueSetState >= 0) {
            boolean allOK = true;
            switch (c.valueSetState) {
                case 0:
                    cValue = c.commandValue;
                    break;
                case 1:
                    double v = ActivityMain.getPinValue(c.pinMode, c.pin, c.serverID, c.unitID, c.functionID);
                    if (v != ActivityMain.noNumerialValue) {
                        // Example: a pin reading 95 with step 10 and limitUp 100 sends 100 rather
                        // than 105.
                        cValue = v + c.commandValue;
                        if (cValue > c.limitUp) cValue = c.limitUp;
                    } else allOK = false;
                    break;
                case 2:
                    v = ActivityMain.getPinValue(c.pinMode, c.pin, c.serverID, c.unitID, c.functionID);
                    if (v != ActivityMain.noNumerialValue) {
                        cValue = v - c.commandValue;
                        if (cValue < c.limitDown) cValue = c.limitDown;
                    } else allOK = false;
                    break;
                case 3:
                    cValue = displayedValue;
                    if (cValue == ActivityMain.noNumerialValue) allOK = false;
                    break;
                default:
                    allOK = false;
                    break;
            }

            if (allOK) {
                // Only a successfully derived value is queued for the command's own server and
                // pin.
                ActivityMain.sendCommandToServer(new ClassCommandMini(c.serverID, c.pinMode, c.pin, cValue, c.unitID, c.registerFormat, c.functionID));
            }
        }
    }

    /**
     * Edge-triggered rules compare the new value with the previous one, so a threshold crossing
     * fires once and not on every poll.
     */
    private void checkCommand(double displayedValue, double displayedValueOld) {
        boolean startCommand;
        if (io.commandsList.size() > 0) {

            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand c = io.commandsList.get(i);
                switch (c.compareState) {
                    case 0:
                        startCommand = displayedValue == c.compareValue1;
                        break;
                    case 1:
                        // With threshold 50, going from 48 to 52 fires; the next change from 52 to
                        // 55 does not, because the old value already exceeds 50.
                        startCommand = displayedValue > c.compareValue1 & displayedValueOld <= c.compareValue1;
                        break;
                    case 2:
                        startCommand = displayedValue < c.compareValue1 & displayedValueOld >= c.compareValue1;
                        break;
                    case 3:
                        // States 3 and 4 fire on entering or leaving the inclusive range
                        // compareValue1 to compareValue2.
                        startCommand = isInRange(displayedValue, c.compareValue1, c.compareValue2) & !isInRange(displayedValueOld, c.compareValue1, c.compareValue2);
                        break;
                    case 4:
                        startCommand = !isInRange(displayedValue, c.compareValue1, c.compareValue2) & isInRange(displayedValueOld, c.compareValue1, c.compareValue2);
                        break;
                    case 5:
                        // State 5 fires on any change; state 6 is handled by the timer in
                        // checkCommandUpdate, so it falls to the default here.
                        startCommand = displayedValue != displayedValueOld;
                        break;

                    default:
                        startCommand = false;
                        break;
                }

                if (startCommand) {
                    sendCommand(c);
                }
            }
        }
    }

    private void checkCommandUpdate(double currentValue) {
        long mm = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < io.commandsList.size(); i++) {
            ClassCommand c = io.commandsList.get(i);
            // compareValue1 is read as seconds: 2.5 gives 2500 ms between sends.
            long n = (long) (c.compareValue1 * 1000);
            // Sends once more than the interval has passed since this command's lastSendTime, then
            // restamps it, so each timed command keeps its own schedule.
            boolean sendCommand = (c.compareState == 6) & (mm - c.lastSendTime > n);
            if (sendCommand) {
                c.lastSendTime = mm;
                sendCommand(c);
            }

        }
    }

    boolean isInRange(double value, double start, double end) {
        // Both ends are inclusive; if start is greater than end, no value is in range.
        return (value <= end & value >= start);
    }

    @Override
    public void lifePulse() {
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        this.displayedValue = displayedValueUnit.value;
        // The unavailable marker is left unscaled so the comparisons against it still match.
        if (displayedValue != ActivityMain.noNumerialValue) displayedValue = displayedValue * io.multiplier;

        if (displayedValue != displayedValueOld) {
            // The unavailable marker does not become displayedValueOld, so the next real value
            // is compared against the last valid one.
            if (displayedValue != ActivityMain.noNumerialValue) {
                invalidate();
                // checkCommand must run before displayedValueOld is overwritten, since the edge
                // rules need the previous value.
                checkCommand(displayedValue, displayedValueOld);
                displayedValueOld = displayedValue;
            }
        }

        if (sendCommandPerSeconds) {
            checkCommandUpdate(displayedValue);
        }

        // A limit pin mode of -1 means the fixed limit from the settings is kept; otherwise each
        // readable, changed value replaces that limit.
        if (io.limitDownPinMode != -1) {
            double v = ActivityMain.getPinValue(io.limitDownPinMode, io.limitDownPin, io.limitDownServerID, 0, 0);
            if (v != ActivityMain.noNumerialValue) {
                if (v != limitDown) {
                    limitDown = v;
                    valueRange = limitUp - limitDown;
                    invalidate();
                }
            }
        }
        if (io.limitUpPinMode != -1) {
            double v = ActivityMain.getPinValue(io.limitUpPinMode, io.limitUpPin, io.limitUpServerID, 0, 0);
            if (v != ActivityMain.noNumerialValue) {
                if (v != limitUp) {
                    limitUp = v;
                    valueRange = limitUp - limitDown;
                    invalidate();
                }
            }
        }
    }

    @Override
    public void onDelete() {
        // Removes the stored row first, then detaches the view from its panel.
        controller.deletePointer(this.io.ID);
        RelativeLayout panelRelativePosition = (RelativeLayout) this.getParent();
        panelRelativePosition.removeView(this);
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Resetting the previous value makes the first reading after reconnecting count as a
        // change.
        displayedValueOld = 0.00998383;
        nextRefreshTime = 0;
        // Restores the configured period, since a refresh-once setting turns itself into
        // no-refresh after its first poll.
        this.widgetRefreshTime = io.refreshTime;
    }

    private void initInfoCommandList() {
        this.infoCommandList.clear();

        if (io.pinMode != 1010 && io.pinMode != 1011) {
            // A single read request for the widget's pin; pin modes 1010 and 1011 get no request.
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    // refresh time -1000 means no refresh, -2000 means refresh once
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverConnectionMode, long processTime) {
        // Requests go only to the widget's own server; null means nothing to send this cycle.
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000L) return null;

        if (processTime > nextRefreshTime) {
            // With period 500 and processTime 10000 the next request waits until processTime
            // passes 10500.
            nextRefreshTime = processTime + widgetRefreshTime;
            if (widgetRefreshTime == -2000L)
                widgetRefreshTime = -1000L;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int deletePolicy) {
        // deletePolicy 0 only unlinks the server and keeps the widget; any other policy deletes
        // it, and the return value tells whether the widget was removed.
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (deletePolicy == 0) {
                controller.clearPointerServerID(io.ID);
                return false;
            } else {
                controller.deletePointer(io.ID);
                onDelete();
                return true;
            }
        } else return false;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertPointer(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int oldServerID) {
        try {
            // Works on a copy of the settings so the original widget is left unchanged.
            ClassComponentPointer io_ = (ClassComponentPointer) this.io.clone();
            io_.panelID = panelID;
            // Server IDs are remapped only when both IDs are positive and differ, for the widget
            // and each of its commands.
            if ((newServerID != oldServerID) & (newServerID > 0 & oldServerID > 0)) {
                if (io_.serverID == oldServerID) io_.serverID = newServerID;
                if (io_.commandsList != null)
                    for (int c = 0; c < io_.commandsList.size(); c++) {
                        ClassCommand cmd = io_.commandsList.get(c);
                        if (cmd.serverID == oldServerID) cmd.serverID = newServerID;
                    }
            }


            // The copy needs its own database ID before the new view is built; a failed insert
            // returns no view.
            long newPointerID = controller.insertPointer(io_);
            if (newPointerID > 0) {
                io_.ID = (int) newPointerID;
                CustomView_pointer customG = new CustomView_pointer(context_, io_);
                return customG;
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        // Updates the in-memory order and the stored row together.
        io.viewOrder = viewOrder;
        controller.updatePointer_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings settingsWin = new Class_IO_settings(context_);
        settingsWin.showDialogPointer(CustomView_pointer.this);
    }

    @Override
    public int getType() {
        return 17000;
    }
}
