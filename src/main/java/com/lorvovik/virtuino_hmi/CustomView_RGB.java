/*
 * Provides an RGB colour-wheel widget for a panel. In run mode, a touch on the inner disc sets hue
 * and saturation, and a drag along the lower ring sets brightness. The resulting colour is sent as
 * three channel values, scaled by io.multiplier, to io.pin_R, io.pin_G and io.pin_B, and can also
 * go as one packed colour to a separate colour pin. In edit mode the view is dragged on a grid,
 * and a short tap opens its settings dialog. lifePulse polls the three pins and redraws the wheel,
 * but it pauses while a drag is active or a send is recent. colorHSV is the one colour state that
 * drawing, touch, polling and saved instance state all read and write.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_RGB extends CustomView_base  implements View.OnClickListener {

    /**
     * Longest press, in milliseconds, that edit mode still treats as a tap that opens the settings
     * dialog rather than a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;

    private int widgetWidth, widgetHeight;

    /**
     * Size actually given to the layout: the widget size raised to ActivityMain's minimum view
     * size when smaller.
     */
    int viewDX, viewDY;

    /**
     * Percentages of the widget width, turned into pixels by initDimmentions; for a 200 px widget
     * they give 0, 4 and 8 px.
     */
    private final int paramOuterPadding = 0;
    private final int paramInnerPadding = 2;
    private final int paramArrowPointerSize = 4;

    private RectF outerWheelRect;
    private RectF innerWheelRect;

    private RectF outerWheelRectValue;
    private RectF innerWheelRectValue;

    private RectF colorPointerCoords;

    private Paint colorPointerPaint;
    private Paint valuePointerPaint;
    private Paint valueSliderPaint;
    private Paint colorViewPaint;
    Paint paint;
    Paint paintFrame;

    private Path colorViewPath;
    private Path valueSliderPath;


    private int widgetCenterX;
    private int widgetCenterY;

    private float touchDownX;
    private float touchDownY;
    private float dragX;
    private float dragY;

    private int colorWheelRadius;
    private int pointerWheelRadius;

    private int outerWheelRadius;
    private int innerWheelRadius;
    private int outerWheelRadiusValue;
    private int innerWheelRadiusValue;

    private int outerPadding;
    private int innerPadding;
    private int arrowPointerSize;

    private int valueSliderWidth;
    private int valueSliderWidthValue;


    /**
     * Minimum gap in milliseconds between RGB sends while a finger moves on the wheel or slider
     * with send-immediately on.
     */
    int moveDelay = 100;

    int textY;

    private Matrix gradientRotationMatrix;
    /**
     * Current colour as hue in degrees, saturation 0..1 and value 0..1; starts as white
     * (saturation 0, value 1).
     */
    private float[] colorHSV = new float[]{0, 0, 1f};


    public ClassComponentRGB io;

    ClassDatabase controller;

    Bitmap bitmap_no_server = null;
    /**
     * Set when either side of the view had to be raised to the minimum view size.
     */
    boolean drawFrame = false;
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;

    boolean isDisabled = false;
    double disabledValueOld = 0;

    /**
     * Last raw pin values seen by lifePulse; the odd starting value makes the first poll count as
     * a change, and onConnect restores it.
     */
    double valueR_old = -0.0000045, valueG_old = -0.0000045, valueB_old = -0.0000045;
    /**
     * Packed ARGB colour that sendRgbCommand splits into channels; touch, dialog and polling
     * refresh it from colorHSV before sending.
     */
    int colorValue = 0xffffffff;
    /**
     * True from a press on the wheel or slider until release; while set, ACTION_MOVE updates the
     * colour and lifePulse leaves colorHSV alone.
     */
    private boolean moveMaster = false;

    private Bitmap brightnessMax = null;
    private Bitmap brightnessMin = null;
    private int brightnessWidth = 10;
    /**
     * Raised by sendRgbCommand and cleared 500 ms later, so lifePulse skips reading pins just
     * after a send.
     */
    boolean waitAfterSend = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();

    boolean clickDown = false;
    private Context context_;
    long startClickTime = 0;
    /**
     * Which part the current press hit: 0 none, -1 outside any active zone, 1 colour disc, 2
     * brightness ring.
     */
    int clickedView = 0;

    /**
     * Builds the paints and rectangles before setSettings, because setSettings calls
     * initDimmentions, which writes into those rectangles and the pointer paint.
     */
    public CustomView_RGB(Context context_, ClassComponentRGB io) {
        super(context_);
        super.setClickable(true);
        this.setOnClickListener(this);

        this.io = io;


        this.context_ = context_;

        controller = ActivityMain.controller;

        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);

        // Copies the frame paint's colour, stroke width, anti-alias and centred text alignment.
        paint = new Paint(paintFrame);

        colorPointerPaint = new Paint();
        colorPointerPaint.setStyle(Paint.Style.STROKE);
        colorPointerPaint.setARGB(128, 0, 0, 0);
        valuePointerPaint = new Paint();
        valuePointerPaint.setStrokeWidth(4);
        valuePointerPaint.setStyle(Paint.Style.STROKE);

        valueSliderPaint = new Paint();
        valueSliderPaint.setAntiAlias(true);
        valueSliderPaint.setDither(true);

        colorViewPaint = new Paint();
        colorViewPaint.setAntiAlias(true);

        outerWheelRect = new RectF();
        innerWheelRect = new RectF();

        outerWheelRectValue = new RectF();
        innerWheelRectValue = new RectF();

        colorPointerCoords = new RectF();

        setSettings();
    }


    @Override
    public void setSettings() {

        // Places the view, then derives a square size from io.sizeX only; io.sizeX 5 becomes an 8
        // x 8 widget.
        setX((float) io.x);
        setY((float) io.y);

        widgetWidth = (int) (io.sizeX);
        widgetHeight = widgetWidth;
        if (widgetWidth < 8) {
            widgetWidth = 8;
        }
        if (widgetHeight < 8) {
            widgetHeight = 8;
        }

        widgetCenterX = widgetWidth / 2;
        widgetCenterY = widgetHeight / 2;

        viewDX = widgetWidth;
        viewDY = widgetHeight;

        // Layout size never goes below ActivityMain's minimum, although the wheel geometry keeps
        // using widgetWidth.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;

        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));

        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;


        widgetRefreshTime = io.refreshTime;
        // With no disabled pin configured, the view is forced enabled and visible; otherwise
        // lifePulse sets these flags from the pin value.
        if (io.disabledPinMode <= 0) {
            isDisabled = false;
            isHidden = false;
        }

        // Fresh paths are created here because initDimmentions only appends arcs; reusing the old
        // paths on a repeat call would draw the arcs twice.
        colorViewPath = new Path();
        valueSliderPath = new Path();

        // Type 1 draws only a filled circle, so it needs none of the wheel geometry, bitmaps or
        // paths.
        if (io.type != 1)
            initDimmentions(widgetWidth, widgetHeight);

        if (ActivityMain.editMode) {
            setVisibility(VISIBLE);
        }
        this.invalidate();

        // Rebuilt here so the polled pins follow any new pin settings.
        initInfoCommandList();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always reports a square, using the smaller of the two offered sizes, so the circular
        // geometry fits.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size = Math.min(widthSize, heightSize);

        setMeasuredDimension(size, size);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The preview arc, or the whole circle for type 1, is filled with the current colour.
        colorViewPaint.setColor(Color.HSVToColor(colorHSV));


        if (io.type != 1) {
            //coordinates of pointer of circle in the colorwheel
            float colorPointerX, colorPointerY;
            // Inverts the touch mapping: hue was stored as touch angle plus 180 degrees, so
            // negating cos and sin puts the pointer back where the finger was, at distance
            // saturation times radius.
            float currentHue = (float) Math.toRadians(colorHSV[0]);
            colorPointerX = (int) (-Math.cos(currentHue) * colorHSV[1] * colorWheelRadius) + widgetCenterX;
            colorPointerY = (int) (-Math.sin(currentHue) * colorHSV[1] * colorWheelRadius) + widgetCenterY;

            //coordinates of pointer of circle in the value slider
            float valuePointerX, valuePointerY;


            // Pointer marker is an oval box whose side is 12 percent of the disc radius.
            float pointerRadius = colorWheelRadius * 0.06f;
            float pointerOffset = pointerRadius / 2;
            int pointerLeft = (int) (colorPointerX - pointerOffset);
            int pointerTop = (int) (colorPointerY - pointerOffset);
            int pointerSize = (int) (pointerRadius * 2);

            colorPointerCoords.set(pointerLeft, pointerTop, pointerLeft + pointerSize, pointerTop + pointerSize);
            canvas.drawOval(colorPointerCoords, colorPointerPaint);


            if (valueSliderWidth > 0) {
                canvas.drawPath(colorViewPath, colorViewPaint);

                // Copy of the current hue and saturation at full value, used as the middle stop of
                // the brightness gradient.
                float hsvColor[] = new float[3];
                hsvColor[0] = colorHSV[0];
                hsvColor[1] = colorHSV[1];
                hsvColor[2] = 1f;

                // Three evenly spaced stops starting at 3 o'clock going clockwise: black at the
                // right end of the lower ring, the full hue at its left end, white over the hidden
                // upper half.
                SweepGradient sweepGradient = new SweepGradient(widgetCenterX, widgetCenterY, new int[]{Color.BLACK, Color.HSVToColor(hsvColor), Color.WHITE}, null);
                valueSliderPaint.setShader(sweepGradient);

                canvas.drawPath(valueSliderPath, valueSliderPaint);

                // Maps value 0..1 onto angle 0..pi, so the knob runs along the lower half: value 0
                // at the right, 0.5 at the bottom, 1 at the left.
                double currentValue = colorHSV[2] * Math.PI;
                valuePointerX = (float) Math.cos(currentValue);
                valuePointerY = (float) Math.sin(currentValue);

                valuePointerPaint.setColor(Color.BLACK);
                // Draws two rings, black and then light grey 4 px smaller, so the knob shows on
                // both dark and light parts of the gradient.
                canvas.drawCircle(pointerWheelRadius * valuePointerX + widgetCenterX, pointerWheelRadius * valuePointerY + widgetCenterY, valueSliderWidth / 2, valuePointerPaint);
                valuePointerPaint.setColor(Color.LTGRAY);
                canvas.drawCircle(pointerWheelRadius * valuePointerX + widgetCenterX, pointerWheelRadius * valuePointerY + widgetCenterY, valueSliderWidth / 2 - 4, valuePointerPaint);
            }

        } else {
            canvas.drawCircle(widgetCenterX, widgetCenterY, widgetCenterX, colorViewPaint);
        }


        // A widget without a server gets the shared no-server bitmap drawn at its top-left corner.
        if (io.serverID < 1) {
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        }

        // In edit mode a frame is drawn, red when this view's index in the parent equals the
        // selected index, white otherwise.
        if (ActivityMain.editMode) {
            RelativeLayout p;
            p = (RelativeLayout) this.getParent();
            int index_of_this = p.indexOfChild(this);
            if (ActivityMain.selectedView == index_of_this)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }


    //initially creates the dimmensions of the wheel, value slider and pointers
    void initDimmentions(int width, int height) {


        // Worked example, width 200 and io.sliderWidth 0.15: inner padding 4, arrow size 8, slider
        // 30, outer radius 92, inner radius 62, disc radius 58, knob track radius 77.
        int centerX = width / 2;
        int centerY = height / 2;

        innerPadding = paramInnerPadding * width / 100;
        outerPadding = paramOuterPadding * width / 100;
        arrowPointerSize = paramArrowPointerSize * width / 100;


        // Both slider widths use the same fraction of the width, so the preview arc and the
        // brightness ring have equal thickness.
        valueSliderWidth = (int) (io.sliderWidth * width);
        valueSliderWidthValue = (int) (io.sliderWidth * width);

        outerWheelRadius = centerX - outerPadding - arrowPointerSize;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;
        // Knob track runs along the middle of the ring, half a slider width inside the outer edge.
        pointerWheelRadius = outerWheelRadius - valueSliderWidth / 2;

        outerWheelRadiusValue = centerX - outerPadding - arrowPointerSize;
        innerWheelRadiusValue = outerWheelRadiusValue - valueSliderWidthValue;


        outerWheelRect.set(centerX - outerWheelRadius, centerY - outerWheelRadius, centerX + outerWheelRadius, centerY + outerWheelRadius);
        innerWheelRect.set(centerX - innerWheelRadius, centerY - innerWheelRadius, centerX + innerWheelRadius, centerY + innerWheelRadius);

        outerWheelRectValue.set(centerX - outerWheelRadiusValue, centerY - outerWheelRadiusValue, centerX + outerWheelRadiusValue, centerY + outerWheelRadiusValue);
        innerWheelRectValue.set(centerX - innerWheelRadiusValue, centerY - innerWheelRadiusValue, centerX + innerWheelRadiusValue, centerY + innerWheelRadiusValue);


        // Icons are scaled to a square one slider width wide; with a zero width no icons are
        // loaded, and createColorWheelBitmap skips drawing them.
        brightnessWidth = (int) (io.sliderWidth * width);
        if (brightnessWidth > 0) {
            brightnessMax = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_max);
            brightnessMax = Bitmap.createScaledBitmap(brightnessMax, brightnessWidth, brightnessWidth, true);
            brightnessMin = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_min);
            brightnessMin = Bitmap.createScaledBitmap(brightnessMin, brightnessWidth, brightnessWidth, true);
        }

        // Must run after pointerWheelRadius and the icon bitmaps are set, because the background
        // draws the icons on the knob track.
        createColorWheelBitmap(widgetWidth, widgetHeight, colorWheelRadius);

        gradientRotationMatrix = new Matrix();
        gradientRotationMatrix.preRotate(90, centerX, centerY);


        if (valueSliderWidth > 0) {
            // Preview arc over the top, from 230 to 310 degrees clockwise, closed back along the
            // inner edge; a touch between -135 and -50 degrees hits it.
            colorViewPath.arcTo(outerWheelRectValue, 230, 80);//center arc
            colorViewPath.arcTo(innerWheelRectValue, -50, -80);
        }
        if (valueSliderWidthValue > 0) {
            //value slider: we will draw a 180 degrees sweep gradient
            valueSliderPath.moveTo(outerWheelRect.left, centerY);
            valueSliderPath.arcTo(outerWheelRect, 180, -180);
            valueSliderPath.lineTo(innerWheelRect.right, centerY);
            valueSliderPath.arcTo(innerWheelRect, 0, 180);
            valueSliderPath.lineTo(outerWheelRect.left, centerY);
        }

        //pointer in color wheel
        colorPointerPaint.setStrokeWidth((int) (1 + colorWheelRadius * 0.01));


    }


    //creates the background of the wheel
    private void createColorWheelBitmap(int width, int height, float colorWheelRadius) {
        // Renders the static part once as the view background, so onDraw only paints the pointers,
        // preview arc and gradient ring.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        int[] colors = new int[13];
        float[] hsv = new float[]{0f, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            // Hue at sweep angle theta is theta + 180, the same offset the touch handler adds, so
            // the colour under the finger matches the stored hue; i = 0 gives hue 180 at 3
            // o'clock.
            hsv[0] = (i * 30 + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        // Repeats the first stop so the sweep wraps without a seam at 3 o'clock.
        colors[colors.length - 1] = colors[0];
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // White at the centre fading to transparent at the rim lies over the hues, so the distance
        // from the centre reads as saturation.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, colorWheelRadius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        colorWheelPaint.setShader(composeShader);

        canvas.drawCircle(width / 2, height / 2, colorWheelRadius, colorWheelPaint);


        if (brightnessWidth > 0) {
            // Minimum-brightness icon sits on the knob track at -0.15 pi (about -27 degrees, upper
            // right), inside the black tap zone; the maximum icon at -0.85 pi sits in the white
            // zone.
            float xx = (float) Math.cos(-0.15 * Math.PI);
            float yy = (float) Math.sin(-0.15 * Math.PI);
            canvas.drawBitmap(brightnessMin, xx * pointerWheelRadius + width / 2 - brightnessWidth / 2, yy * pointerWheelRadius + height / 2 - brightnessWidth / 2, null);

            xx = (float) Math.cos(-0.85 * Math.PI);
            yy = (float) Math.sin(-0.85 * Math.PI);
            canvas.drawBitmap(brightnessMax, xx * pointerWheelRadius + width / 2 - brightnessWidth / 2, yy * pointerWheelRadius + height / 2 - brightnessWidth / 2, null);

        }
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }


    /**
     * Only colorHSV changes; colorValue and the drawing update on the next send or invalidate.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, colorHSV);
    }

    public int getColor() {
        return Color.HSVToColor(colorHSV);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // HSV array goes under "color" and the parent state under "super"; restore reads the same
        // keys.
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {///edit mode start

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Press time feeds both the drag delay in ACTION_MOVE and the tap test in
                    // ACTION_UP.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag starts only after startMoveDelay, so a quick tap does not move the
                    // widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        // New position keeps the finger at the same offset from the view's corner
                        // where it first touched.
                        dragX = this.getX() + event.getX() - touchDownX;
                        dragY = this.getY() + event.getY() - touchDownY;

                        // Snaps down to the grid: gridSize 10 and dragX 57 give 50.
                        dragX = ((int) (dragX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dragY = ((int) (dragY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        // X is kept within the parent's width and re-snapped after the right-edge
                        // clamp; Y is only kept non-negative.
                        if (dragX < 0) dragX = 0;
                        if (dragX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dragX = ((View) this.getParent()).getWidth() - this.getWidth();
                        dragX = (int) (dragX / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (dragY < 0) dragY = 0;
                        io.x = dragX;
                        io.y = dragY;
                        this.animate().x(dragX).y(dragY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release stores the final position in the database before deciding whether
                    // the press was a tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateRgb_position(io.ID, this.getX(), this.getY());
                    if ( ActivityMain.editMode) {
                    long clickDuration = (Calendar.getInstance().getTimeInMillis() - startClickTime);
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        //was clicked
                        Class_IO_settings io_settings = new Class_IO_settings(context_);
                        io_settings.showDialogRgbSettings(this);
                    }
                    }
                    clickedView = 0;
                    break;
            }
            // Stops the scrolling panel container from taking over the gesture while this view
            // handles it.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;


            ///edit mode end
        } else {//////run mode start

            if (!isDisabled) {
                // Type 1 has no wheel: a press opens the colour picker only when pop-ups are
                // enabled.
                if (io.type == 1) {
                    if (io.showPopUp == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
                        showRGBSettingsDialog();
                    }
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Touch is turned into offsets from the view centre; atan2 then gives
                            // angles where negative means above the centre.
                            int touchX = (int) event.getX();
                            int touchY = (int) event.getY();
                            touchX -= this.getWidth() / 2;
                            touchY -= this.getHeight() / 2;
                            double touchDistance = Math.sqrt(touchX * touchX + touchY * touchY);

                            clickedView = -1;

                            if (touchDistance <= colorWheelRadius) {
                                clickedView = 1;
                            } else {
                                float angle = (float) Math.toDegrees(Math.atan2(touchY, touchX));
                                // In the top zone with pop-ups disabled, no branch below matches,
                                // clickedView stays -1 and the press does nothing.
                                boolean show_rgb_palette = angle > -135 & angle < -50;
                                if (show_rgb_palette) {
                                    if (io.showPopUp == 1) {
                                        showRGBSettingsDialog();
                                        return super.onTouchEvent(event);
                                    }
                                }
                                // Upper-right zone sets brightness to 0 in one tap; the RGB pins
                                // and colour pin are sent only when send-immediately is on.
                                boolean black = angle > -45 & angle < -15;
                                if (black) {
                                    colorHSV[2] = 0;
                                    if (io.sendImmediatelly == 1) {
                                        colorValue = Color.HSVToColor(colorHSV);
                                        sendRgbCommand();
                                        if (io.colorPinMode >= 0) {
                                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                        }
                                    }
                                    invalidate();
                                    return true;
                                }
                                // Upper-left zone sets brightness to 1 the same way.
                                boolean white = angle < -135 & angle > -165;
                                if (white) {
                                    colorHSV[2] = 1;
                                    if (io.sendImmediatelly == 1) {
                                        colorValue = Color.HSVToColor(colorHSV);
                                        sendRgbCommand();
                                        if (io.colorPinMode >= 0) {
                                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                        }
                                    }
                                    invalidate();
                                    return super.onTouchEvent(event);
                                }


                                // Covers the whole lower half plus 10 degrees above horizontal on
                                // each side; those upper points are clamped to touchY 0 below, so
                                // they give value 0 on the right and 1 on the left.
                                boolean edge_left = angle < -170 || angle > -10;
                                if (edge_left)
                                    clickedView = 2;
                            }

                            if (clickedView == 1) {
                                if (touchDistance > colorWheelRadius)
                                    touchDistance = colorWheelRadius;
                                // Example: a touch straight to the right has atan2 0 and gives hue
                                // 180; halfway out it gives saturation 0.5. Distances past the rim
                                // clamp to saturation 1.
                                colorHSV[0] = (float) (Math.toDegrees(Math.atan2(touchY, touchX)) + 180f);
                                colorHSV[1] = (float) Math.max(0f, Math.min(1f, touchDistance / colorWheelRadius));
                                // Resets the throttle base so the first move within moveDelay
                                // waits instead of sending again at once.
                                this.startClickTime = System.currentTimeMillis();
                                colorValue = Color.HSVToColor(colorHSV);
                                if (io.sendImmediatelly == 1) {
                                    sendRgbCommand();
                                }
                                // Colour pin gets the packed colour on every press, move and
                                // release, whatever the send-immediately setting.
                                if (io.colorPinMode >= 0) {
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                }
                                invalidate();
                                moveMaster = true;
                            } else if (clickedView == 2) {
                                if (touchY < 0)
                                    touchY = 0;
                                // With touchY at least 0, atan2 lies in 0..pi and the ratio is the
                                // value: straight down gives 0.5.
                                colorHSV[2] = (float) Math.max(0f, Math.min(1f, Math.atan2(touchY, touchX) / Math.PI));
                                this.startClickTime = System.currentTimeMillis();
                                colorValue = Color.HSVToColor(colorHSV);
                                if (io.sendImmediatelly == 1) {
                                    sendRgbCommand();
                                }
                                if (io.colorPinMode >= 0) {
                                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                }
                                invalidate();
                                moveMaster = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                            if (moveMaster) {
                                int touchX = (int) event.getX();
                                int touchY = (int) event.getY();
                                touchX -= this.getWidth() / 2;
                                touchY -= this.getHeight() / 2;
                                double touchDistance = Math.sqrt(touchX * touchX + touchY * touchY);

                                if (clickedView == 1) {
                                    if (touchDistance > colorWheelRadius)
                                        touchDistance = colorWheelRadius;
                                    colorHSV[0] = (float) (Math.toDegrees(Math.atan2(touchY, touchX)) + 180f);
                                    colorHSV[1] = (float) Math.max(0f, Math.min(1f, touchDistance / colorWheelRadius));
                                    colorValue = Color.HSVToColor(colorHSV);
                                    if (io.colorPinMode >= 0) {
                                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                    }
                                    if (io.sendImmediatelly == 1) {
                                        // Throttle for RGB sends: a pending trailing send is
                                        // cancelled first, then the send goes now if moveDelay has
                                        // passed, otherwise 200 ms later. Events at 0, 50 and 120
                                        // ms give no send at 50 (one is scheduled), then a send at
                                        // 120 that replaces it.
                                        lastMovementHandler.removeCallbacks(this.lastMovementRunnable);
                                        if (System.currentTimeMillis() > this.startClickTime + moveDelay) {
                                            sendRgbCommand();
                                            startClickTime = System.currentTimeMillis();
                                        } else {
                                            lastMovementHandler.postDelayed(this.lastMovementRunnable, 200);
                                        }
                                    }
                                    invalidate();
                                } else if (clickedView == 2) {
                                    if (touchY < 0)
                                        touchY = 0;
                                    colorHSV[2] = (float) Math.max(0f, Math.min(1f, Math.atan2(touchY, touchX) / Math.PI));
                                    colorValue = Color.HSVToColor(colorHSV);
                                    if (io.colorPinMode >= 0) {
                                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                                    }
                                    if (io.sendImmediatelly == 1) {
                                        lastMovementHandler.removeCallbacks(this.lastMovementRunnable);
                                        if (System.currentTimeMillis() > this.startClickTime + moveDelay) {
                                            sendRgbCommand();
                                            startClickTime = System.currentTimeMillis();
                                        } else {
                                            lastMovementHandler.postDelayed(this.lastMovementRunnable, 200);
                                        }
                                    }
                                    invalidate();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Cancels the trailing send, because release sends the final colour
                            // directly.
                            lastMovementHandler.removeCallbacks(this.lastMovementRunnable);
                            clickedView = 0;

                            colorValue = Color.HSVToColor(colorHSV);
                            // Any press that hit the disc or ring sends RGB on release, so with
                            // send-immediately off this is the only RGB send of a drag.
                            if (moveMaster)
                                sendRgbCommand();
                            if (io.colorPinMode >= 0) {
                                ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                            }
                            invalidate();
                            moveMaster = false;
                            break;
                    }
                }
            }

            // Hidden widgets return false, so the touch falls through to whatever lies beneath.
            if (isHidden) {
                return false;
            }

            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true); //disable scrolling while touching widget
            return true;

        }


    }
    /////on touch end

    private final Handler lastMovementHandler = new Handler();
    /**
     * Trailing send used by the throttles in ACTION_MOVE and the dialog callback; it always sends
     * the current colorValue.
     */
    public Runnable lastMovementRunnable = new Runnable() {
        @Override
        public void run() {
            sendRgbCommand();
            invalidate();
        }
    };

    /**
     * Clears moveMaster 200 ms after the call, so lifePulse resumes polling after that delay.
     */
    public void waitToWriteValueToMemory() {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                moveMaster = false;
            }
        };
        new Handler().postDelayed(myRunnable, 200);
    }

    public Runnable waitAfterSendRunnable  = new Runnable() {
        @Override
        public void run() {
            waitAfterSend = false;
        }
    };
    long lastSendTime = 0;
    /**
     * Sends red, green and blue separately, each divided by io.multiplier: with multiplier 2.55,
     * red 255 goes out as 100.
     */
    private void sendRgbCommand() {
        Log.e("devlog", "==================sendRgbCommand io.pinMode=" + io.pinMode);
        // Polling pauses for 500 ms so reads taken before the server applies the new values do not
        // move the wheel back.
        waitAfterSend = true;

        new Handler().postDelayed(waitAfterSendRunnable, 500);

        Log.e("devlog", "==================Color.red(colorValue)=" + Color.red(colorValue));
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, (double) (Color.red(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));
        Log.e("devlog", "==================Color.green(colorValue)=" + Color.green(colorValue));
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, (double) (Color.green(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));
        Log.e("devlog", "==================Color.blue(colorValue)=" + Color.blue(colorValue));
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, (double) (Color.blue(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));
    }

    /**
     * Same three scaled channel values as sendRgbCommand, handed to
     * ActivityMain.sendCommandToMemoryOnly instead, without setting waitAfterSend.
     */
    private void sendRgbCommandToMemoryOnly() {
        double value;
        value = Color.red(colorValue) / io.multiplier;
        Log.e("devlog", "==================Color.red(colorValue)=" + Color.red(colorValue));
        Log.e("devlog", "==================Color/multiplier=" + value);
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, value, io.unitID, io.registerFormat, io.functionID));

        value = Color.green(colorValue) / io.multiplier;
        Log.e("devlog", "==================Color.green(colorValue)=" + Color.green(colorValue));
        Log.e("devlog", "==================Color/multiplier=" + value);
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, value, io.unitID, io.registerFormat, io.functionID));

        value = Color.blue(colorValue) / io.multiplier;
        Log.e("devlog", "==================Color.blue(colorValue)=" + Color.blue(colorValue));
        Log.e("devlog", "==================Color/multiplier=" + value);
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, value, io.unitID, io.registerFormat, io.functionID));
    }

    private void showRGBSettingsDialog() {
        // Dialog opens on the last sent or polled colour, not on colorHSV.
        new ColorPickerDialogWidget(context_, colorValue, io.popUpTitle, (io.sendImmediatelly == 1), new ColorPickerDialogWidget.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int wasOK, int color) {
                // Send-immediately mode: sends are rate-limited to one per 200 ms by lastSendTime,
                // so a fast stream of dialog callbacks can drop intermediate colors; a trailing
                // send is scheduled so the last color still goes out.
                if ((wasOK == 1) & (io.sendImmediatelly == 1)) {
                    colorValue = color;
                    Color.colorToHSV(colorValue, colorHSV);
                    invalidate();

                    lastMovementHandler.removeCallbacks(CustomView_RGB.this.lastMovementRunnable);
                    if (System.currentTimeMillis() > lastSendTime + 200) {
                        sendRgbCommand();
                        lastSendTime = System.currentTimeMillis();
                    } else {
                        lastMovementHandler.postDelayed(CustomView_RGB.this.lastMovementRunnable, 200);
                    }

                } else if ((io.sendImmediatelly == 0) & (wasOK == 0)) {
                    // With send-immediately off, a callback whose wasOK is 0 applies the colour
                    // and sends it once; every other combination leaves the widget unchanged.
                    colorValue = color;
                    Color.colorToHSV(colorValue, colorHSV);
                    sendRgbCommand();
                    invalidate();

                }
            }
        });
    }


    /////life pulse start
    @Override
    public void lifePulse() {

        boolean changed;
        // Skipped while the user drags or just after a send, so polled values cannot override the
        // colour being set.
        if (moveMaster) return;
        if (waitAfterSend) return;

        changed = false;
        double value;
        // Change detection compares raw pin values; the no-value marker is replaced by 0 only
        // afterwards, so a move from no value to 0 still counts as a change.
        value = ActivityMain.getPinValue(io.pinMode, io.pin_R, io.serverID, io.unitID,io.functionID);
        if (value != valueR_old) {
            valueR_old = value;
            changed = true;
        }
        if (value == ActivityMain.noNumerialValue) value = 0;
        Log.e("devlog", "=============lifepulse  valueR=" + value);
        // Inverse of the send scaling, rounded and clamped to 0..255: a pin value of 100 with
        // multiplier 2.55 gives 255.
        value = Math.round(value * io.multiplier);
        if (value < 0) value = 0;
        else if (value > 255) value = 255;
        // Every channel is scaled, changed or not. A color is built only when at least one
        // channel changed.
        double valueR = value;

        value = ActivityMain.getPinValue(io.pinMode, io.pin_G, io.serverID, io.unitID,io.functionID);
        if (value != valueG_old) {
            valueG_old = value;
            changed = true;
        }
        if (value == ActivityMain.noNumerialValue) value = 0;
        Log.e("devlog", "=============lifepulse  valueG=" + value);
        value = Math.round(value * io.multiplier);
        if (value < 0) value = 0;
        else if (value > 255) value = 255;
        double valueG = value;

        value = ActivityMain.getPinValue(io.pinMode, io.pin_B, io.serverID, io.unitID,io.functionID);
        if (value != valueB_old) {
            valueB_old = value;
            changed = true;
        }
        if (value == ActivityMain.noNumerialValue) value = 0;
        Log.e("devlog", "=============lifepulse  valueB=" + value);
        value = Math.round(value * io.multiplier);
        if (value < 0) value = 0;
        else if (value > 255) value = 255;
        double valueB = value;

        if (changed) {
            // The polled channels replace both colorValue and colorHSV, so the pointers move to
            // the server's colour.
            int color = Color.rgb((int) valueR, (int) valueG, (int) valueB);
            colorValue = color;
            Log.e("devlog", "=============%%1======color=" + color);
            Color.colorToHSV(color, colorHSV);
            Log.e("devlog", "=============%%2======color=" + color);
            // Here the colour pin is forwarded only when its mode is above 0; the touch paths send
            // it for mode 0 too.
            if (io.colorPinMode > 0) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, color));
            }
            invalidate();
        }

        if (io.disabledPinMode > 0) {//gets the disabledPin value from server
            // Disabled pin is handled only when its value changes and is a real number; a value
            // equal to the disabled state blocks touch, and one equal to the hidden state hides
            // the view outside edit mode.
            value = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, 0,0);
            if (value == disabledValueOld) return;
            disabledValueOld = value;
            if (value == ActivityMain.noNumerialValue) return;

            if (value == io.disabledState_disabled) isDisabled = true;
            else isDisabled = false;

            if (value == io.disabledState_hidden) isHidden = true;
            else isHidden = false;

            if (isHidden & !ActivityMain.editMode) setVisibility(INVISIBLE);
            else setVisibility(VISIBLE);
            invalidate();
        }

    }
    /////life pulse end


    @Override
    public void onDelete() {  //when user is in edit mode and presses delete widget
        // Removes the database row first, then detaches the view from its parent layout.
        controller.deleteRgb(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);

    }

    private void initInfoCommandList() {
        // Cleared first so repeated calls from setSettings and onConnect do not pile up duplicate
        // requests.
        infoCommandList.clear();
        // pin mode 1010 needs no info requests
        if (io.pinMode != 1010) {
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, 1, io.unitID, io.registerFormat, io.functionID));
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, 1, io.unitID, io.registerFormat, io.functionID));
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, 1, io.unitID, io.registerFormat, io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int currentMasterIndex, int currentSlaveIndex, long currentTime) {
        // Answers only for this widget's server. Example with refreshTime 1000: a poll at 5000
        // returns the list and sets the next time to 6000, and a poll at 5500 returns null.
        if (currentMasterIndex != io.serverID) return null;
        // -1000: refresh disabled, -2000: refresh once
        if (widgetRefreshTime == -1000) return null;
        if (currentTime <= nextRefreshTime) return null;

        nextRefreshTime = currentTime + widgetRefreshTime;
        // Refresh-once mode returns the list a single time, then switches to refresh disabled.
        if (widgetRefreshTime == -2000)
            widgetRefreshTime = -1000;
        return infoCommandList;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // On connect, polling restarts at once with the configured interval, and the old-value
        // markers reset so the first poll redraws the wheel.
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;

        valueR_old = -0.0000045;
        valueG_old = -0.0000045;
        valueB_old = -0.0000045;
    }

    @Override
    public void onDisconnect(int panelID) {
        super.onDisconnect(panelID);
    }

    @Override
    public boolean clearServer(int serverID, int panelID) {
        // Only the widget on the cleared server reacts. With panelID 0 the widget stays and its
        // stored server is cleared; with any other panel it deletes itself and returns true.
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (panelID == 0) {
                controller.clearRgbServerID(io.ID);
                return false;
            } else {
                onDelete();
                return true;
            }
        }
        return false;
    }


    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        this.io.viewOrder = order;
        controller.updateRgb_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


//copy&paste
    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertRgb(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int clonnedMasterID, int clonnedMaster_sourceID) {
        try {
            // Copy goes to the target panel; its server moves to the new master only when pasting
            // across different masters and it pointed at the source master.
            ClassComponentRGB clonnedRGB = (ClassComponentRGB) this.io.clone();
            clonnedRGB.panelID =panelID;
            if (clonnedMasterID != clonnedMaster_sourceID && clonnedMasterID > 0 && clonnedMaster_sourceID > 0) {//pasted on another panel
                if (clonnedRGB.serverID == clonnedMaster_sourceID)
                    clonnedRGB.serverID = clonnedMasterID;
            }
            // A new view is built only when the database insert returns a positive ID; a failed
            // insert or a clone exception returns null.
            long newID = controller.insertRgb(clonnedRGB);
            if (newID > 0) {
                clonnedRGB.ID =(int)newID;
                return new CustomView_RGB(context_, clonnedRGB);
            }
        } catch (CloneNotSupportedException e) {

        }
        return null;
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
        Class_IO_settings io_settings = new Class_IO_settings(context_);
        io_settings.showDialogRgbSettings(this);

    }

    @Override
    public int getType() {
        // Type code this widget reports to callers.
        return 49000;
    }
}
