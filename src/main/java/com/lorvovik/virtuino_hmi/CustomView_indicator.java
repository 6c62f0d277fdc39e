/*
 * Draws a bar-graph indicator whose filled length follows a server pin value between a lower and
 * an upper limit, and lets the widget be dragged and configured in edit mode. setSettings runs
 * from the constructor and rebuilds everything from io. It sizes the view, creates the paints,
 * clamps the limits and prebuilds a stepped gradient bitmap through initBar,
 * getGradientBitmapWithStep and getGradientBitmap. onDraw then copies only the slice of that
 * bitmap that matches the current value, rotating it for horizontal orientations, and outlines it
 * in the shape chosen by io.type and io.orientation. lifePulse is polled from outside: it reads
 * the pin, requests redraws, fires configured commands and follows optional limit pins, while
 * getInfoCommandList throttles read requests by the refresh time.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_indicator extends CustomView_base implements View.OnClickListener {
    /**
     * A press in edit mode shorter than this, measured from ACTION_DOWN to ACTION_UP, opens the
     * settings dialog instead of counting only as a drag.
     */
    private static final int MAX_CLICK_DURATION = 300; //in mS
    /**
     * Starting value for displayedValueOld, so the first valid reading that differs from it counts
     * as a change in lifePulse.
     */
    private final double noValue = -0.0000001;
    /**
     * Settings model read by nearly every method; dragging writes its x and y, and the settings
     * dialog receives this view to edit it.
     */
    public ClassComponentIndicator io;
    ClassDatabase controller;
    Resources res;
    /**
     * Holds at most one read request for the displayed pin. initInfoCommandList rebuilds it and
     * getInfoCommandList hands it out.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    private Context context_;
    private Paint paintFrame, paintDisplay1, paintDisplay2, paintDisplay3, paintDisplayFrame, barPaint;
    /**
     * Target position during a drag, snapped to the grid and clamped before being written to io.
     */
    private float dX, dY;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted on each move so the widget keeps the
     * same offset under the finger.
     */
    private float x0, y0;
    private double displayedValueOld = noValue;
    /**
     * Latest reading taken in lifePulse; onDraw scales the bar from it and sendCommand case 3
     * sends it.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0.0,0);
    /**
     * Drawing size in pixels, at least 8 on each side; the layout size may be larger.
     */
    int DX, DY;
    /**
     * Current scale ends. setSettings loads them from io, and lifePulse can replace either one
     * from a limit pin.
     */
    private double limitDown, limitUp;
    /**
     * Every place that changes a limit recomputes this as limitUp - limitDown, and onDraw divides
     * by it.
     */
    private double valueRange;
    private float Y1, Y2;
    String contentDescription;
    /**
     * Full-length prebuilt bar, with the fill axis along its height. It is null when allocation
     * failed, and onDraw then draws only the frame and overlays.
     */
    private Bitmap bmpBar;
    private Bitmap bitmap_no_server;
    /**
     * Scratch rectangles shared by bitmap building and onDraw. Each method sets only some edges,
     * so the values left by earlier calls matter; for example, onDraw in orientation 0 takes
     * valueArea2's left and right from getGradientBitmap.
     */
    Rect valueArea, valueArea2;
    boolean isTalkActive = false;
    /**
     * True when any command has compareState 6 with a positive interval, which lets lifePulse run
     * checkCommandUpdate.
     */
    boolean sendCommandPerSeconds = false;
    /**
     * Milliseconds between read requests. A value of -2000 allows one request and then becomes
     * -1000, which blocks further requests.
     */
    long widgetRefreshTime = 0;
    /**
     * Earliest time the next read request may go out; 0 lets the next call through at once.
     */
    long nextRefreshTime = 0;
    boolean clickDown = false;
    long startClickTime = 0;
    /**
     * Clears isTalkActive when run, for example when posted with a delay.
     */
    public Runnable talkbackRunnable = new Runnable() {
        @Override
        public void run() {
            isTalkActive = false;
        }
    };

    /**
     * Builds the widget from a settings object and applies it at once through setSettings.
     */
    public CustomView_indicator(Context context, ClassComponentIndicator value_display_object) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = value_display_object;
        context_ = context;
        controller = new ClassDatabase(context_);
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = ActivityMain.noServerBitmap;
        // The rectangles must exist before setSettings, because building the bar bitmap writes
        // into them.
        valueArea = new Rect();
        valueArea2 = new Rect();
        setSettings();
    }

    /**
     * Creates fresh paints from io's colours on every setSettings call. This also drops any shader
     * that an earlier getGradientBitmap left attached to paintDisplay1 or paintDisplay3.
     */
    public void initPaint(int DX, int DY) {

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintDisplay1 = new Paint();
        paintDisplay1.setStyle(Paint.Style.FILL);
        paintDisplay1.setColor(io.startColor);
        paintDisplay1.setAntiAlias(true);
        paintDisplay2 = new Paint();
        paintDisplay2.setStyle(Paint.Style.FILL);
        paintDisplay2.setColor(io.startColor);
        paintDisplay2.setAntiAlias(true);
        paintDisplay3 = new Paint();
        paintDisplay3.setStyle(Paint.Style.FILL);
        paintDisplay3.setColor(io.startColor);
        paintDisplay3.setAntiAlias(true);

        paintDisplayFrame = new Paint();
        paintDisplayFrame.setStyle(Paint.Style.STROKE);
        paintDisplayFrame.setStrokeWidth(io.borderSize);
        paintDisplayFrame.setColor(io.borderColor);
        paintDisplayFrame.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setColor(io.borderColor);
        barPaint.setAntiAlias(true);
        barPaint.setColor(Color.WHITE);
        // Turns the transparency percentage into a 0 to 255 alpha; for example, 50 gives 127.5,
        // truncated to 127. Only this alpha matters when barPaint draws bitmaps.
        barPaint.setAlpha((int) (float) (io.transparency * 2.55));

    }

    /**
     * Reapplies every setting from io. The order matters: the paints must exist before initBar
     * draws with them.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        DX = io.sizeX;
        DY = io.sizeY;
        // Sizes below 8 px are raised so the gradient, the borders and the rounded corners have
        // room.
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        // The view can be laid out larger than its drawing; for example, with DX 20 and a minimum
        // of 40, the view is 40 wide and the bar fills the left 20.
        int layoutDX = DX < ActivityMain.minViewDX ? ActivityMain.minViewDX : DX;
        int layoutDY = DY < ActivityMain.minViewDY ? ActivityMain.minViewDY : DY;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutDX, layoutDY));
        initPaint(DX, DY);

        limitDown = io.startValue;
        limitUp = io.endValue;
        widgetRefreshTime = io.refreshTime;
        // An end value below the start collapses the scale to a single point, so valueRange
        // becomes 0.
        if (limitUp < limitDown) limitUp = limitDown;
        valueRange = limitUp - limitDown;

        initBar();

        // Looks for a timed command: compareState 6 with an interval, in seconds, greater than
        // zero. The scan stops at the first match.
        sendCommandPerSeconds = false;
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                if (command.compareState == 6) {
                    if (command.compareValue1 > 0) {
                        sendCommandPerSeconds = true;
                        break;
                    }
                }
            }
        }
        // The pin may have changed, so the read request is rebuilt.
        initInfoCommandList();
        invalidate();
    }

    private void initBar() {
        try {
            // The old bitmap is recycled before a new one replaces it.
            if (bmpBar != null) if (!bmpBar.isRecycled()) bmpBar.recycle();
            switch (io.orientation) {
                case 0: {
                    // A vertical bar is DX wide and the inner height tall, leaving room for the
                    // top and bottom border.
                    bmpBar = getGradientBitmapWithStep(DX, DY - io.borderSize * 2);
                }
                break;
                // Horizontal bars are also built upright, DY wide and the inner length tall, and
                // onDraw rotates them into place.
                case 1: {
                    bmpBar = getGradientBitmapWithStep(DY, DX - io.borderSize * 2);
                }
                break;
                case 2: {
                    bmpBar = getGradientBitmapWithStep(DY, DX - io.borderSize * 2);
                }
                break;
            }
        } catch (OutOfMemoryError e) {
            // If allocation fails, bmpBar becomes null and the bar is simply not drawn.
            bmpBar = null;
        }
    }

    /**
     * Paints the full colour map for the bar. From the bottom up it draws a startColor band up to
     * colorValue1 percent, then a blend into middleColor, then a middle band, then a blend into
     * endColor, with endColor at the top above colorValue2 percent. colorsMix sets the share of
     * each outer band that blends.
     */
    public Bitmap getGradientBitmap(int DX, int DY) {
        int borderSize = io.borderSize;
        valueArea.left = 0;
        valueArea.right = DX - io.borderSize - 1;
        valueArea.bottom = DY;
        valueArea.top = 0;
        valueArea2.left = borderSize;
        valueArea2.right = DX - io.borderSize - 1;

        Bitmap bmp;
        try {
            bmp = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bmp);
        float colorMixRatio = (float) io.colorsMix / 100;
        // Canvas y grows downward, so a percentage is measured from the bottom. For example, DY
        // 100 and colorValue1 30 give y1 = 70.
        float y1 = (float) (DY - (io.colorValue1 / 100.0) * DY);
        float y2 = (float) (DY - (io.colorValue2 / 100.0) * DY);
        // Moves the solid start band's top down by the mix share. For example, y1 70, DY 100 and
        // colorsMix 20 give 70 + 30 * 0.2 = 76, so the band runs from 75 to 100 and the blend
        // fills 69 to 75.
        float y1Mixed = y1 + (DY - y1) * colorMixRatio;
        valueArea.top = (int) (y1Mixed - 1);
        int y1MixedTop = valueArea.top;
        valueArea.bottom = DY;
        paintDisplay1.setColor(io.startColor);
        // Moves the blend start up by the same share. For example, colorValue2 70 gives y2 = 30,
        // and with colorsMix 20 y2Mixed = 30 - 6 = 24.
        float y2Mixed = y2 - colorMixRatio * y2;

        // The bottom band gets rounded bottom corners of 4 px, drawn through drawRoundRect's
        // second radius.
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 4, paintDisplay1, canvas);
        valueArea.top = (int) y1;
        int y1Top = valueArea.top;
        valueArea.bottom = y1MixedTop;
        // The gradient runs from middleColor at y1 - 1 to startColor at y1Mixed. CLAMP keeps the
        // end colours beyond that span.
        LinearGradient linGrad = new LinearGradient(DX / 2, y1 - 1, DX / 2, y1Mixed, io.middleColor, io.startColor, Shader.TileMode.CLAMP);
        paintDisplay1.setShader(linGrad);
        drawRoundRect((float) valueArea.left, (float) valueArea.top, (float) valueArea.right, (float) valueArea.bottom, 0, 0, paintDisplay1, canvas);

        paintDisplay2.setColor(io.middleColor);
        valueArea.top = (int) (Y2 - 1);
        valueArea.bottom = y1Top;
        // The middle band, in middleColor, ends at y1Top, where the lower blend begins.
        drawRoundRect((float) valueArea.left, (float) valueArea.top, (float) valueArea.right, (float) valueArea.bottom, 0, 0, paintDisplay2, canvas);

        valueArea.top = 0;
        valueArea.bottom = (int) y2;
        paintDisplay3.setColor(io.endColor);
        // The top band is drawn solid down to y2 with rounded top corners. The blend below is then
        // drawn over its lower part, from y2Mixed to y2.
        drawRoundRect((float) valueArea.left, (float) valueArea.top, (float) valueArea.right, (float) valueArea.bottom, 4, 0, paintDisplay3, canvas);
        linGrad = new LinearGradient(DX / 2, y2Mixed, DX / 2, y2, io.endColor, io.middleColor, Shader.TileMode.CLAMP);
        paintDisplay3.setShader(linGrad);
        valueArea.top = (int) y2Mixed;
        valueArea.bottom = (int) y2;
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 0, paintDisplay3, canvas);

        return bmp;
    }

    /**
     * Splits the gradient bar into io.steps segments separated by 1 dp gaps. Each segment is
     * copied from the same position in the gradient bitmap, so each keeps the colour of its
     * height. Shaped types then have corners cut away.
     */
    public Bitmap getGradientBitmapWithStep(int DX, int DY) {
        Bitmap bmp;
        try {
            bmp = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }

        // This call also resets valueArea2's left and right, which onDraw relies on for
        // orientation 0.
        Bitmap bmpLICA = getGradientBitmap(DX, DY);
        if (bmpLICA == null) return null;
        Canvas canvas = new Canvas(bmp);
        int borderSize = io.borderSize;
        valueArea.left = 0;
        valueArea.right = DX - borderSize * 2 - 1;
        valueArea.bottom = DY;
        valueArea.top = 0;

        int steps = io.steps;
        final int stepsDif = PublicVoids.dpToPx(1);
        // The height left for segments once the gaps between them are taken out.
        final float step = (float) DY - stepsDif * (steps - 1);
        // The distance from one segment's bottom to the next. For example, DY 100, 4 steps and a 2
        // px gap give step 94 and stepPx 25.5.
        float stepPx = (float) (step / steps) + stepsDif;

        // With the example above, the segments span 76 to 100, 51 to 74, 25 to 49 and 0 to 23; the
        // last top is (int)(100 - 102) + 2 = 0. With 0 steps the loop draws nothing, and the bar
        // stays transparent.
        for (int i = 0; i < steps; i++) {
            valueArea.bottom = (int) ((float) DY - (float) i * stepPx);
            valueArea.top = (int) ((float) DY - (float) (i + 1) * stepPx) + stepsDif;

            canvas.drawBitmap(bmpLICA, valueArea, valueArea, barPaint);
        }

        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR mode makes the covered pixels fully transparent instead of painting over them.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Types 1 to 3 remove triangles so the bar fits the sloped frame drawn in onDraw.
        if (io.type > 0) drawClearArea(0, 0, (float) DX - io.borderSize * 2, DY, clearPaint, canvas);
        return bmp;
    }

    /**
     * Despite the parameter names, round_left rounds the two top corners and round_right the two
     * bottom corners. Each corner is a quadratic curve that uses the sharp corner as its control
     * point.
     */
    private void drawRoundRect(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + arc_left);
        path.lineTo(x_right, y_Bottom - arc_right);
        path.quadTo(x_right, y_Bottom, x_right - arc_right, y_Bottom);
        path.lineTo(x_left + arc_right, y_Bottom);
        path.quadTo(x_left, y_Bottom, x_left, y_Bottom - arc_right);
        path.lineTo(x_left, y_top + arc_left);
        path.quadTo(x_left, y_top, x_left + arc_left, y_top);
        canvas.drawPath(path, paint);

    }

    /**
     * Outline for type 3 upright: the top edge is full width, and both sides slope inward to a
     * bottom edge between 34% and 66% of the width, matching the two triangles cleared by
     * drawClearArea case 3.
     */
    private void drawRoundRectBT3(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        final int dif1 = 1;

        double difL = (x_right - x_left);
        float M_left = (float) (x_left + 0.34 * difL);
        difL = (x_right - x_left);

        float M_right = (float) (x_left + 0.66 * difL);
        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + arc_right);
        path.lineTo(M_right + arc_right, y_Bottom - arc_right);
        path.quadTo(M_right, y_Bottom, M_right - arc_right, y_Bottom);
        path.lineTo(M_left + arc_right, y_Bottom);
        path.quadTo(M_left, y_Bottom, M_left - dif1, y_Bottom - arc_right);
        path.lineTo(x_left, y_top + arc_right);
        path.quadTo(x_left, y_top, x_left + arc_left, y_top);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 1 upright: the bottom edge runs from the right corner to 67% of the width,
     * and a diagonal then climbs to the top-left corner, matching the triangle cleared in case 1.
     */
    private void drawRoundRectBT1(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        final int dif1 = 1;

        double difL = (x_right - x_left);
        float M_right = (float) (x_right - 0.33 * difL);
        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + round_left);
        path.lineTo(x_right, y_Bottom - arc_right);
        path.quadTo(x_right, y_Bottom, x_right - arc_right, y_Bottom);
        path.lineTo(M_right + arc_right, y_Bottom);
        path.quadTo(M_right, y_Bottom, M_right - arc_right, y_Bottom - dif1);
        path.lineTo(x_left, y_top + dif1);
        path.quadTo(x_left, y_top, x_left + arc_left, y_top);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 2 upright: a diagonal runs from the top-right corner to one third of the
     * width, measured from 0, at the bottom, and the bottom edge then continues to the left
     * corner, matching case 2's cleared triangle.
     */
    private void drawRoundRectBT2(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        final int dif1 = 1;

        double difL = (x_right - x_left);
        float M_left = (float) (0.33 * difL);
        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + dif1);
        path.lineTo(M_left + dif1, y_Bottom - dif1);
        path.quadTo(M_left, y_Bottom, M_left - dif1, y_Bottom);
        path.lineTo(x_left + arc_right, y_Bottom);
        path.quadTo(x_left, y_Bottom, x_left, y_Bottom - arc_right);
        path.lineTo(x_left, y_top + arc_left);
        path.quadTo(x_left, y_top, x_left + arc_left, y_top);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 1 rotated left to right: the top edge slopes from two thirds of the height,
     * plus the border, at the left up to the top-right corner.
     */
    private void drawRoundRectOrizontalLR1(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;

        double difL = (y_Bottom - y_top);
        float M_right = (float) (0.66 * difL) + io.borderSize;

        Path path = new Path();
        path.moveTo(x_left + 1, M_right - 1);
        path.lineTo(x_right - arc_left, y_top + 1);
        path.quadTo(x_right, y_top, x_right, y_top + arc_left);
        path.lineTo(x_right, y_Bottom - arc_right);
        path.quadTo(x_right, y_Bottom, x_right - arc_right, y_Bottom);
        path.lineTo(x_left + arc_right, y_Bottom);
        path.quadTo(x_left, y_Bottom, x_left, y_Bottom - arc_right);
        path.lineTo(x_left, M_right + arc_left);
        path.quadTo(x_left, M_right + 1, x_left + arc_left, M_right - arc_left);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 2 rotated left to right: the bottom edge slopes from the bottom-right
     * corner up to one third of the height, plus the border, at the left side.
     */
    private void drawRoundRectOrizontalLR2(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;

        double difL = (y_Bottom - y_top);
        float M_right = (float) (0.33 * difL) + io.borderSize;

        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + arc_left);
        path.lineTo(x_right, y_Bottom - arc_right);
        path.quadTo(x_right, y_Bottom, x_right - arc_right, y_Bottom);
        path.lineTo(x_left + arc_right, M_right + 1);
        path.quadTo(x_left, M_right - 1, x_left, M_right - arc_right);
        path.lineTo(x_left, y_top + arc_left);
        path.quadTo(x_left, y_top, x_left + arc_left, y_top);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 3 rotated left to right: the top edge rises from one third of the height at
     * the left, and the bottom edge falls to two thirds at the left, so the shape narrows toward
     * the left.
     */
    private void drawRoundRectOrizontalLR3(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        final int dif1 = 1;

        double difL = (y_Bottom - y_top);
        float M_left = (float) (0.33 * difL) + io.borderSize;
        difL = (y_Bottom - y_top);

        float M_right = (float) (0.67 * difL);
        Path path = new Path();
        path.moveTo(x_left + arc_left, M_left - dif1);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + arc_left);
        path.lineTo(x_right, y_Bottom - arc_right);
        path.quadTo(x_right, y_Bottom, x_right - arc_right, y_Bottom);
        path.lineTo(x_left + arc_right, M_right);
        path.quadTo(x_left, M_right, x_left, M_right - arc_right);
        path.lineTo(x_left, M_left + arc_left);
        path.quadTo(x_left, M_left, x_left + arc_left, M_left - dif1);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 1 rotated right to left: the right side stops at 34% of the height plus the
     * border, and a diagonal then runs to the bottom-left corner.
     */
    private void drawRoundRectOrizontalRL1(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;

        double difL = (y_Bottom - y_top);
        float M_left = (float) (0.34 * difL) + io.borderSize;

        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - arc_left, y_top);
        path.quadTo(x_right, y_top, x_right, y_top + arc_left);
        path.lineTo(x_right, M_left - arc_right);
        path.quadTo(x_right, M_left, x_right - arc_right, M_left);
        path.lineTo(x_left + arc_right, y_Bottom);
        path.quadTo(x_left, y_Bottom, x_left, y_Bottom - arc_right);
        path.lineTo(x_left, y_top + arc_left);
        path.quadTo(x_left, y_top, x_left + arc_left, y_top);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 2 rotated right to left: the top edge slopes from the top-left corner down
     * to two thirds of the height, plus the border, on the right side.
     */
    private void drawRoundRectOrizontalRL2(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        final int dif1 = 1;

        double difL = (y_Bottom - y_top);
        float M_left = (float) (0.66 * difL) + io.borderSize;

        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top - dif1);
        path.lineTo(x_right - arc_left, M_left);
        path.quadTo(x_right, M_left, x_right, M_left + round_left);
        path.lineTo(x_right, y_Bottom - arc_right);
        path.quadTo(x_right, y_Bottom, x_right - arc_right, y_Bottom);
        path.lineTo(x_left + arc_right, y_Bottom);
        path.quadTo(x_left, y_Bottom, x_left, y_Bottom - arc_right);
        path.lineTo(x_left, y_top + arc_left);
        path.quadTo(x_left, y_top - 2, x_left + arc_left, y_top - dif1);
        canvas.drawPath(path, paint);
    }

    /**
     * Outline for type 3 rotated right to left: the right side spans from one third to two thirds
     * of y_top + y_Bottom, and both long edges slope toward it from the left corners.
     */
    private void drawRoundRectOrizontalRL3(float x_left, float y_top, float x_right, float y_Bottom, int round_left, int round_right, Paint paint, Canvas canvas) {
        final int arc_left = round_left;
        final int arc_right = round_right;
        final int dif1 = 1;

        double difL = (y_Bottom + y_top);
        float M_left = (float) (0.33 * difL);
        difL = (y_Bottom + y_top);

        float M_right = (float) (0.67 * difL);
        Path path = new Path();
        path.moveTo(x_left + arc_left, y_top);
        path.lineTo(x_right - round_left, M_left);
        path.quadTo(x_right, M_left, x_right, M_left + round_left);
        path.lineTo(x_right, M_right - 1);
        path.quadTo(x_right, M_right, x_right - arc_right, M_right + dif1);
        path.lineTo(x_left + arc_right, y_Bottom);
        path.quadTo(x_left, y_Bottom, x_left, y_Bottom - arc_right);
        path.lineTo(x_left, y_top + arc_left);
        path.quadTo(x_left, y_top - 2, x_left + arc_left, y_top - 1);
        canvas.drawPath(path, paint);
    }

    /**
     * Clears transparent triangles from the bar bitmap by io.type. It works in the unrotated
     * bitmap, so onDraw's rotation carries the cut to the matching side.
     */
    private void drawClearArea(float x_left, float y_top, float x_right, float y_Bottom, Paint paint, Canvas canvas) {
        Path path = new Path();
        switch (io.type) {
            // Clears the triangle formed by the top-left corner, the point at 66% of the width on
            // the bottom edge, and the bottom-left corner.
            case 1: {
                double difL = (x_right - x_left);
                float M_x = (float) (0.66 * difL);
                path.moveTo(x_left, y_top);
                path.lineTo(x_left, y_top);
                path.lineTo(M_x, y_Bottom);
                path.lineTo(x_left, y_Bottom);
                path.lineTo(x_left, y_top);
                canvas.drawPath(path, paint);
            }
            break;
            // Clears the triangle formed by the top-right corner, the bottom-right corner, and the
            // point at 33% of the width on the bottom edge.
            case 2: {
                double difL = (x_right - x_left);
                float M_left = (float) (0.33 * difL);
                path.moveTo(x_right, y_top);
                path.lineTo(x_right, y_top);
                path.lineTo(x_right, y_Bottom);
                path.lineTo(M_left, y_Bottom);
                path.lineTo(x_right, y_top);
                canvas.drawPath(path, paint);
            }
            break;
            // Clears both triangles, leaving the bar's bottom between one third and two thirds of
            // the width.
            case 3: {
                double difL = (x_right - x_left);
                float M_left = (float) (0.33 * difL);
                path.moveTo(x_left - 1, y_top);
                path.lineTo(x_left - 1, y_top);
                path.lineTo(M_left, y_Bottom);
                path.lineTo(x_left, y_Bottom);
                path.lineTo(x_left, y_top);
                canvas.drawPath(path, paint);

                difL = (x_right - x_left);
                float M_right = (float) (0.67 * difL);
                path.moveTo(x_right, y_top);
                path.lineTo(x_right, y_top);
                path.lineTo(x_right, y_Bottom);
                path.lineTo(M_right, y_Bottom);
                path.lineTo(x_right, y_top);
                canvas.drawPath(path, paint);
            }
            break;
        }

    }


    /**
     * Draws the filled part of the prebuilt bar, then the frame, the no-server overlay and the
     * edit-mode outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // borderSize / 2 is integer division before rounding, so 5 gives 2. The frame stroke
            // is then centred inside the view edge.
            int halfBorder = Math.round(io.borderSize / 2);

            if (bmpBar != null) {
                float barH = (float) bmpBar.getHeight();
                double displayedValue = displayedValueUnit.value;
                // Clamping keeps the fill between empty and full.
                if (displayedValue < limitDown) displayedValue = limitDown;
                else if (displayedValue > limitUp) displayedValue = limitUp;
                // Fill length is the value's share of the range times the bar length. For example,
                // limits 0 to 100, value 25 and barH 80 give 20 px, so only rows 60 to 80 of the
                // bitmap are copied.
                float dif = (float) ((displayedValue - limitDown) / valueRange * barH);
                valueArea.top = (int) (barH - dif);
                valueArea.bottom = (int) (barH);
                switch (io.orientation) {
                    case 0: {
                        // The slice is drawn in its own rows, shifted down past the top border.
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;
                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                    }
                    break;
                    case 1: {
                        canvas.save();
                        // After a 90° rotation, canvas y points left on screen, so the destination
                        // uses negative y. The bitmap's bottom row lands at screen x = borderSize,
                        // and the fill grows to the right.
                        canvas.rotate(90);
                        valueArea2.left = io.borderSize;
                        valueArea2.right = bmpBar.getWidth() - io.borderSize - 1;
                        valueArea2.top = valueArea.top - bmpBar.getHeight() - io.borderSize;
                        valueArea2.bottom = valueArea.bottom - io.borderSize - bmpBar.getHeight();
                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        // restore undoes the rotation so the frame and overlays draw unrotated.
                        canvas.restore();
                    }
                    break;
                    case 2: {
                        canvas.save();
                        // After a -90° rotation, canvas x points up on screen and y points right.
                        // The bitmap's bottom lands at the right edge, and the fill grows to the
                        // left.
                        canvas.rotate(-90);
                        valueArea2.left = -bmpBar.getWidth() + io.borderSize;
                        valueArea2.right = -io.borderSize;
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;
                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        canvas.restore();
                    }
                    break;
                }
            }
            // The outline is drawn only for a positive border, in the shape matching the cleared
            // bar areas for the type and orientation.
            if (io.borderSize > 0) {
                if (io.type == 0) {
                        drawRoundRect(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 6, 6, paintDisplayFrame, canvas);

                }
                else if (io.type == 1) {
                    if (io.orientation == 0) {
                            drawRoundRectBT1(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    }
                    else if (io.orientation == 1) {
                            drawRoundRectOrizontalLR1(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    } else
                    if (io.orientation == 2) {

                            drawRoundRectOrizontalRL1(halfBorder, halfBorder + io.borderSize, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    }
                }
                else if (io.type == 2) {
                    if (io.orientation == 0) {
                            drawRoundRectBT2(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 4, 4, paintDisplayFrame, canvas);

                    } else if (io.orientation == 1) {
                            drawRoundRectOrizontalLR2(halfBorder, halfBorder + io.borderSize, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    }
                    else if (io.orientation == 2) {
                            drawRoundRectOrizontalRL2(halfBorder, halfBorder + io.borderSize, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);

                    }
                }
                else if (io.type == 3) {
                    if (io.orientation == 0) {
                            drawRoundRectBT3(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    }
                    else if (io.orientation == 1) {
                            drawRoundRectOrizontalLR3(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    }
                    else if (io.orientation == 2) {
                            drawRoundRectOrizontalRL3(halfBorder, halfBorder, DX-1 - halfBorder, DY-1 - halfBorder, 2, 2, paintDisplayFrame, canvas);
                    }
                }
            }

            // A widget without a server, with an ID below 1, shows the shared overlay image.
            if (io.serverID < 1 && bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server, 0, 0, null);

            if (ActivityMain.editMode) {
                int i = ((RelativeLayout) getParent()).indexOfChild(this);
                // The selection is tracked by child index, so the selected widget gets a red
                // outline and the others a white one.
                if (ActivityMain.selectedView == i) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        } catch (Exception e) {
        }
    }

    /**
     * In edit mode, this handles every touch: a press selects the widget, a move drags it on the
     * grid, and a quick release opens its settings. Outside edit mode, normal click handling
     * applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (ActivityMain.editMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = motionEvent.getX();
                    y0 = motionEvent.getY();
                    ActivityMain.setSelectedView(this);
                }
                break;
                case (MotionEvent.ACTION_MOVE): {
                    long time = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves start only after startMoveDelay, so a short tap does not nudge the
                    // widget.
                    if (time > startMoveDelay) {
                        dX = getX() + motionEvent.getX() - x0;
                        dY = getY() + motionEvent.getY() - y0;
                        // Truncation snaps the position down to the grid; for example, with grid
                        // 10, 37 becomes 30.
                        dX = (int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                        dY = (int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The widget may not pass the parent's right edge, or go above or left of
                        // 0. There is no bottom limit.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;
                        if (dY < 0) dY = 0;


                        // Only the model changes while dragging; the database gets the final
                        // position on ACTION_UP.
                        io.x=dX;
                        io.y=dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                }
                break;
                case (MotionEvent.ACTION_UP): {
                    // On release, the panel height is recalculated, the position is saved, and the
                    // settings dialog opens if the press lasted under MAX_CLICK_DURATION.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateIndicatorPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
                        class_io_settings.showDialogIndicator(this);
                    }
                }
                break;
            }
            // Stops the container SV_panels from intercepting the rest of the gesture, so the drag
            // stays with this view.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onClick(View v) {
        if (ActivityMain.editMode) {

        } else {

        }
    }

    /**
     * Works out the value to send from valueSetState and passes it to the server. When a needed
     * pin value is missing, it sends nothing.
     */
    private void sendCommand(ClassCommand command) {
        double value = command.commandValue;
        boolean send = false;
        switch (command.valueSetState) {
            case 0:
                value = command.commandValue;
                send = true;
                break;
            case 1:
                // Adds commandValue to the pin's current value and caps the result at limitUp. For
                // example, pin 8, step 5 and limit 10 send 10.
                value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, io.functionID);
                if (value != ActivityMain.noNumerialValue) {
                    value += command.commandValue;
                    if (value > command.limitUp) value = command.limitUp;
                    send = true;
                }
                break;
            case 2:
                // Subtracts commandValue from the pin's current value and floors the result at
                // limitDown.
                value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, io.functionID);
                if (value != ActivityMain.noNumerialValue) {
                    value -= command.commandValue;
                    if (value < command.limitDown) value = command.limitDown;
                    send = true;
                }
                break;
            case 3:
                // Forwards the value this indicator currently shows.
                value = displayedValueUnit.value;
                if (value != ActivityMain.noNumerialValue) {
                    send = true;
                }
                break;
            default:
                send = false;
                break;
        }
        if (send) ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID, command.pinMode, command.pin, value, command.unitID, command.registerFormat, command.functionID));
    }

    /**
     * Fires each command whose condition matches the change from lastValue to value, in list
     * order. Case 6 is timed and runs in checkCommandUpdate.
     */
    private void checkCommand(double value, double lastValue) {
        boolean doIT;
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                switch (command.compareState) {
                    case 0:
                        doIT = value == command.compareValue1;
                        break;
                    case 1:
                        // Fires only when the value crosses upward. With threshold 50, a change
                        // from 48 to 52 fires, but a later change from 52 to 55 does not, because
                        // lastValue is already above 50.
                        doIT = (value > command.compareValue1) & (lastValue <= command.compareValue1);
                        break;
                    case 2:
                        doIT = (value < command.compareValue1) & (lastValue >= command.compareValue1);
                        break;
                    case 3:
                        // Fires when the value enters the inclusive range from compareValue1 to
                        // compareValue2; case 4 fires when it leaves.
                        doIT = isInRange(value, command.compareValue1, command.compareValue2) & !isInRange(lastValue, command.compareValue1, command.compareValue2);
                        break;
                    case 4:
                        doIT = !isInRange(value, command.compareValue1, command.compareValue2) & isInRange(lastValue, command.compareValue1, command.compareValue2);
                        break;
                    case 5:
                        // Fires on every valid change.
                        doIT = true;
                        break;
                    default:
                        doIT = false;
                        break;
                }
                if (doIT) {
                    sendCommand(command);

                }
            }
        }
    }

    /**
     * Resends each compareState 6 command once its interval has passed. compareValue1 is in
     * seconds, so 2.5 becomes 2500 ms, and the last send time is kept on the command itself.
     */
    private void checkCommandUpdate(double value) {
        long now=Calendar.getInstance().getTimeInMillis();
        boolean doIT;
        for (int i = 0; i < io.commandsList.size(); i++) {
            ClassCommand command = io.commandsList.get(i);
            long milliSecs =(long) (command.compareValue1*1000.);
            doIT= command.compareState == 6;
            doIT =doIT & ((now-command.lastSendTime)>milliSecs);
            if (doIT) {
                command.lastSendTime=now;
                sendCommand(command);
            }
        }

    }

    /**
     * Called repeatedly from outside. It takes the latest pin reading, redraws and fires commands
     * on a change, runs the timed commands, and follows the optional limit pins.
     */
    @Override
    public void lifePulse() {

        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // An unstamped reading also skips the timed commands and the limit pins for this pulse.
        if (displayedValueUnit.date == 0) return; // ignore not updated

        // Commands fire only when the value changes. The value 1.65656e-10 is treated as "no
        // value" here, as it is in sendCommand and in the limit pins: it causes no redraw,
        // triggers no command and does not replace the old value.
        if (displayedValueUnit.value != displayedValueOld) {
            if (displayedValueUnit.value != ActivityMain.noNumerialValue) {
               invalidate();
                checkCommand(displayedValueUnit.value, displayedValueOld);
                // The old value advances only on valid changes, so the crossing checks compare
                // real consecutive readings.
                displayedValueOld = displayedValueUnit.value;
            }

        }

        // Timed commands run on each pulse, whether or not the value changed.
        if(sendCommandPerSeconds){
            checkCommandUpdate(displayedValueUnit.value);
        }
        // A limit pin mode of -1 means the limit stays fixed; otherwise each new valid pin value
        // replaces the limit and the range is recomputed.
        if (io.limitDownPinMode != -1) {
            double value = ActivityMain.getPinValue(io.limitDownPinMode, io.limitDownPin, io.limitDownServerID, 0,0);
            if ((value != ActivityMain.noNumerialValue) && (value != limitDown)) {
                limitDown = value;
                valueRange = limitUp - limitDown;
                invalidate();
            }
        }

        if (io.limitUpPinMode != -1) {
            double value = ActivityMain.getPinValue(io.limitUpPinMode, io.limitUpPin, io.limitUpServerID,0,0);
            if ((value != ActivityMain.noNumerialValue) && (value != limitUp)) {
                limitUp = value;
                valueRange = limitUp - limitDown;
                invalidate();
            }
        }

    }

    @Override
    public void onDelete() {
        // getParent must be the RelativeLayout that holds the widget.
        controller.deleteIndicator(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Resets the remembered value to a fixed constant, so after connecting, the first reading
        // that differs from it counts as a change and runs checkCommand.
        displayedValueOld = 67.548e-4;
        initInfoCommandList();
        // Allows an immediate read request and restores the refresh time, which also lifts the
        // -1000 lock.
        nextRefreshTime = 0;
        widgetRefreshTime=io.refreshTime;

    }

    private void initInfoCommandList() {
        infoCommandList.clear();

        // Pin modes 1010 and 1011 get no read request, so the list stays empty.
        if (io.pinMode != 1010 && io.pinMode != 1011)
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID,io.registerFormat,io.functionID));
    }

    /**
     * Returns the read requests only for this widget's server and only when the refresh time has
     * passed. For example, with refresh 1000, a call at 5000 returns the list and sets the next
     * time to 6000, and a call at 5500 returns null.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int unitID, long dateNowMills) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime==-1000) return null;

        if(dateNowMills > nextRefreshTime) {
            nextRefreshTime = dateNowMills+widgetRefreshTime;
            // A refresh time of -2000 allows one request and then locks out further ones until
            // onConnect or setSettings restores it.
            if(widgetRefreshTime==-2000) widgetRefreshTime=-1000; // lock widget
        } else {
            return null;
        }

        return infoCommandList;
    }

    /**
     * Detaches the widget from a removed server. With deleteIt 0, only the stored server ID is
     * cleared and the widget stays; otherwise the widget is deleted and removed from its parent.
     * Returns true only when it was removed.
     */
    @Override
    public boolean clearServer(int serverID, int deleteIt) {
        boolean ret = false;
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (deleteIt == 0) controller.clearIndicatorServerID(io.ID);
            else {
                controller.deleteIndicator(io.ID);
                onDelete();
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insert_Indicator(io);
    }

    /**
     * Copies the settings into another panel, moving the widget and its commands from fromServerID
     * to toServerID when both IDs are positive and different. Returns a new view only if the
     * database insert yields a positive ID; otherwise it returns null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller, int toPanelID, int toServerID, int fromServerID) {
        View view = null;
        ClassComponentIndicator io2;
        try {
            io2 = (ClassComponentIndicator) io.clone();
            io2.panelID = toPanelID;

            if ((fromServerID > 0) & (toServerID > 0) & (toServerID != fromServerID)) {
                if (io2.serverID == fromServerID) io2.serverID = toServerID;

                if (io2.commandsList != null) {
                    for (int i = 0; i < io2.commandsList.size(); i++) {
                        ClassCommand command = io2.commandsList.get(i);
                        if (command.serverID == fromServerID) command.serverID = toServerID;
                    }
                }

            }

            long newID = controller.insert_Indicator(io2);
            if (newID > 0) {
                io2.ID = (int) newID;
                view = new CustomView_indicator(context_, io2);
            }
        } catch (CloneNotSupportedException e) {

        }
        return view;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        io.viewOrder = order;
        controller.updateIndicator_viewOrder(io.ID, io.viewOrder);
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
        class_io_settings.showDialogIndicator(this);
    }

    @Override
    public int getType() {
        return 16000;
    }

    /**
     * Inclusive at both ends; when d1 is greater than d2, no value is in range.
     */
    boolean isInRange(double value, double d1, double d2) {
        boolean ret = false;
        ret = (value <= d2) & (value >= d1);
        return ret;
    }


}
