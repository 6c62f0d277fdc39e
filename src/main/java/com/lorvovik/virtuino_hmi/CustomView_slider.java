/*
 * Draws and drives one slider widget on a panel. For type 0 the track is vertical, for type 1 it
 * is horizontal, and each has an active fill and a draggable knob; a touch-down on any other type
 * records a start angle. setSettings works out all the geometry from the component's size and
 * bitmaps, then builds the background and active-bar bitmaps. onDraw maps analogValue to the knob
 * position and the filled part of the bar, and monitor-mode drags map the knob position back to a
 * value that is sent, throttled, to the server or to memory. lifePulse polls the pin and the
 * disabling pin, except while a drag holds moveMaster. Edit-mode touches move the widget on a
 * grid, save its position and open settings on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_slider extends CustomView_base implements  View.OnClickListener {
    Canvas drawCanvas;
    Paint paint;Paint paintFrame;
    /**
     * Corner radius for the track and the active bar: 10 dp, capped at half the track thickness so
     * the corners never overlap.
     */
    int defaultRadius;

    private Context context_;
    public ClassComponentSlider io;
    /**
     * analogValueOld is set after each send or poll and reset to 0 in onConnect.
     */
    private double analogValue = 0; private double analogValueOld = -1;

    private Bitmap bmpButton, bmpBackground,bmpActivebar;
    private Bitmap bmpBorder,bitmap_no_server;
    /**
     * Drawn widget size in pixels, at least 2 each; the layout size may be larger because of the
     * minimum view size.
     */
    private int DX, DY;
    boolean drawFrame = false;
    /**
     * dX, dY hold the snapped target position of an edit-mode drag; x0, y0 hold the touch-down
     * point inside the view.
     */
    private float dX, dY, x0, y0;
    float textYpos, textXpos;

    //sliderView components
    private float scaleHeight, scaleWidth;
    /**
     * Pixel extent of the value track; a value of startValue maps to one end and endValue to the
     * other.
     */
    private float y_scale_start,y_scale_end,x_scale_start,x_scale_end;
    private int xLaserLeft;
    private int xlaserRight;
    private int yLaserTop;
    private int yLaserBottom;
    /**
     * Top-left corner of the knob bitmap; onDraw recomputes it from analogValue on every frame.
     */
    private float x_master,y_master;
    /**
     * Knob size in pixels, matched to the button bitmap's aspect ratio when one exists.
     */
    private float dx_master,dy_master;
    /**
     * Knob position when the touch went down; a drag adds the finger offset to it.
     */
    private float x0_master,y0_master;
    Paint paintLaserActive;
    Paint paintLaserDeactive;
    float setValueArea_Y = 0;
    /**
     * valueArea is the source rectangle inside the active-bar bitmap and valueArea2 is where it
     * lands on the view; onDraw narrows both to show only the filled part.
     */
    Rect valueArea;Rect valueArea2;
    int servertype = 0;
    /**
     * Minimum milliseconds between two sends while dragging; a faster change is sent later through
     * longClickRunnable.
     */
    int moveDelay = 100;
    /**
     * True while a drag owns the value; lifePulse then ignores polled values so they cannot pull
     * the knob back under the finger.
     */
    private boolean moveMaster = false;
    /**
     * endValue minus startValue; used as the divisor when converting between values and pixels.
     */
    private double valueRange = 255;
    boolean readPWM = true;
    boolean isDisabled = false;
    double disabledValueOld = 0;

    /**
     * Holds at most one read command for the slider's own pin; getInfoCommandList hands it out on
     * the refresh schedule.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Copied from io.refreshTime; -1000 stops polling, and -2000 polls once and then becomes
     * -1000.
     */
    long widgetRefreshTime = 0;
    /**
     * Time after which getInfoCommandList next returns the read command; 0 makes the first call
     * succeed.
     */
    long nextRefreshTime = 0;


    /**
     * Creates a slider view for the given component.
     *
     * @param context The Context the view is running in, through which it can access the current
     *                theme, resources, etc.
     * @param io      ClassComponentSlider
     */
    public CustomView_slider(Context context, ClassComponentSlider io) {
        super(context);
        super.setClickable(true);
        // The view is its own click listener, so the class keeps clicks enabled for touch handling
        // to reach it.
        setOnClickListener(this);
        this.context_ = context;
        this.io = io;

        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(),
                R.drawable.icon_server_error);
        // The two rectangles must exist before setSettings, because getActiveBarBitmap writes into
        // them while the background is built.
        valueArea = new Rect();
        valueArea2 = new Rect();
        setSettings();
    }

    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        getResources();
        // For example, startValue 0 and endValue 100 give valueRange 100.
        valueRange = io.endValue - io.startValue;

        bmpButton = io.buttonBmp;
        DX = io.sizeX;
        DY = io.sizeY;
        // When a border bitmap is present, the height follows its aspect ratio: a 200x100 border
        // with DX 120 gives DY 60.
        if (bmpBorder != null) {

            int height11 = bmpBorder.getHeight();
            int width = bmpBorder.getWidth();
            float f = (float) height11 / (float) width;
            boolean be = (width > 0) & (height11 > 0);
            if (be) {
                DY = (int) ((f) * DX);
            }
        }
        // Small sizes are raised to 2 so the later bitmap allocations and scale arithmetic get
        // positive sizes.
        if (DX < 2) {
            DX = 2;
        }
        if (DY < 2) {
            DY = 2;
        }
        ClassDatabase db = new ClassDatabase(context_);
        // Looks up the connected server's type once per settings change rather than on every draw.
        servertype = db.getServerType( io.serverID);

        // Vertical slider: the knob is as wide as the widget (at least 10 px) and square unless a
        // button bitmap sets its aspect; for example, a 100x50 bitmap with dx_master 60 gives
        // dy_master 30.
        if (io.type == 0) {

            dx_master = DX; if(dx_master<10) {dx_master=10;}
            dy_master = dx_master;
            if (bmpButton != null) {
                int height11 = bmpButton.getHeight();
                int width = bmpButton.getWidth();
                float f = (float) height11 / (float) width;
                boolean be = (width > 0) & (height11 > 0);
                if (be) {
                    dy_master = (int) (f * dx_master);
                }
            }

            // The track is the height left after the knob, centred vertically: DX 60, DY 200 and a
            // 60 px square knob give scaleHeight 140, y_scale_start 30 and y_scale_end 170.
            scaleHeight = DY - dy_master;
            // A track at least 4 px tall keeps the value range from collapsing to a zero pixel
            // span.
            if(scaleHeight<4){scaleHeight = 4;}
            y_scale_start = (float)(DY*0.5)  - scaleHeight/2;
            y_scale_end = y_scale_start + scaleHeight;

            x_master =  DX/2 - dx_master/2f;
            // The track width is routeWidth times the knob width, centred; routeWidth 0.5 with a
            // 60 px knob gives xLaserLeft 15 and xlaserRight 45.
            float routeWidthF = (float) ((dx_master * (io.routeWidth)) / 2.0f);
            xLaserLeft = (int) (0.5*DX -  routeWidthF);
            xlaserRight = (int) (0.5 *DX + routeWidthF);

            // x_scale_start is reused by getActiveBarBitmap as the left edge of the bar's target
            // rectangle, so here it must match the track's left edge.
            x_scale_start = xLaserLeft;
            x_scale_end = xlaserRight;
            yLaserTop =  (int)y_scale_start;

            defaultRadius = PublicVoids.dpToPx(10);
            if(defaultRadius>(xlaserRight-xLaserLeft)/2){defaultRadius = (xlaserRight-xLaserLeft)/2;}
        } else if(io.type==1) {
            dy_master = DY; dx_master = dy_master;
            if (bmpButton != null) {
                int height11 = bmpButton.getHeight();
                int width = bmpButton.getWidth();
                float f = (float) height11 / (float) width;
                boolean be = (width > 0) & (height11 > 0);
                if (be) {
                    dx_master = (int) ( (1/f) * dy_master);
                }
            }


            y_master = DY/2 - dy_master/2f;

            // The track is the width left after the knob, centred: DX 200 with a 40 px knob gives
            // scaleWidth 160, x_scale_start 20 and x_scale_end 180.
            scaleWidth = DX - dx_master;
            x_scale_start = (float)(DX/2  - scaleWidth/2);
            x_scale_end = x_scale_start + scaleWidth;


            // The track thickness is routeWidth times the knob width, centred vertically around
            // DY/2.
            yLaserTop = (int) ((float) (DY / 2) - ((float) (dx_master * (io.routeWidth)) / 2.0f));
            yLaserBottom = (int) ((float) (DY / 2) + ((float) (dx_master * (io.routeWidth)) / 2.0f));

            defaultRadius = PublicVoids.dpToPx(10);
            if(defaultRadius>(yLaserBottom - yLaserTop )/2){defaultRadius = (yLaserBottom - yLaserTop )/2;}
        }
        // createScaledBitmap needs positive sizes, so the knob size is kept at 1 px or more.
        if(dx_master<1){dx_master = 1;} if(dy_master<1){dy_master = 1;}

        // Create a new scaled bitmap:
        if (bmpButton != null) {
            try {
                // The knob bitmap is scaled once here, and onDraw then blits it without scaling.
                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int) dx_master, (int) dy_master, false);
                // should be careful for outofmemory error
            } catch (OutOfMemoryError ex) {
                bmpButton = null;
            }
        }
        if (bmpBorder != null) {

            try {
                bmpBorder = Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);
                // should be careful for outofmemory error
            } catch (OutOfMemoryError ex) {
                bmpBorder = null;
            }
        }

        int w = DX;
        int h = DY;

        // Only the layout size is raised to the minimum view size; drawing still uses DX and DY.
        if (w < ActivityMain.minViewDX) {
            w = ActivityMain.minViewDX;
        }
        if (h < ActivityMain.minViewDY) {
            h = ActivityMain.minViewDY;
        }


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        this.setLayoutParams(lp);
        //---------------------server icon scale

        int icon_server_error_width = PublicVoids.dpToPx(20);
        int icon_server_error_height = PublicVoids.dpToPx(20);
        // The server-error icon is square, with its side the smallest of 20 dp, DX and DY.
        if (icon_server_error_width > DX) {
            icon_server_error_width = DX;
        }
        if (icon_server_error_height > DY) {
            icon_server_error_height = DY;
        }
        if (icon_server_error_width < icon_server_error_height) {
            icon_server_error_height = icon_server_error_width;
        } else if (icon_server_error_width > icon_server_error_height) {
            icon_server_error_width = icon_server_error_height;
        }
        // Create a new scaled bitmap:
        try {
            bitmap_no_server = BitmapFactory.decodeResource(getResources(), R.drawable.icon_server_error);
            bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, icon_server_error_width, icon_server_error_height, false);
            // should be careful for outofmemory error
        } catch (OutOfMemoryError ex) {
            bitmap_no_server = null;
        }

        try {
            // If the background cannot be allocated, a shared placeholder bitmap is drawn instead.
            bmpBackground = getbackground();
        } catch (OutOfMemoryError ex) {
            bmpBackground = ActivityMain.bitmapOutOfMemory;
        }
        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        boolean b = (isHidden & (!ActivityMain.editMode));
        if (b) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
        // refreshTime
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
    }

    /**
     * Also creates every Paint that onDraw and getActiveBarBitmap use, so it must run before
     * either one; it reads the track geometry that setSettings has just computed.
     */
    public Bitmap getbackground() {
        Bitmap bmpBG = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);

        paintFrame=new Paint();
        // Frame paint for the edit-mode outline; onDraw switches its colour between selected and
        // unselected.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintLaserActive = new Paint();
        paintLaserActive.setStyle(Paint.Style.FILL);
        paintLaserActive.setStrokeWidth(0);
        paintLaserActive.setAntiAlias(true);
        paintLaserActive.setColor(io.routeColorActive);

        paintLaserDeactive = new Paint();
        paintLaserDeactive.setStyle(Paint.Style.FILL);
        paintLaserDeactive.setStrokeWidth(0);
        paintLaserDeactive.setAntiAlias(true);
        paintLaserDeactive.setColor(io.routeColorDeactive);



        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Canvas canv = new Canvas(bmpBG);
        if (bmpBorder != null) {
            canv.drawBitmap(bmpBorder, 0, 0, paintFrame);
        }
        // Draws the whole track in the inactive colour into the background, and keeps a same-sized
        // active-colour bar that onDraw crops over it to show the value.
        if (io.type == 0) {


            drawRoundRect((float) xLaserLeft, (float) ((int) y_scale_start), (float) xlaserRight, (float) ((int) (y_scale_end)), defaultRadius,defaultRadius, paintLaserDeactive, canv);
                bmpActivebar = getActiveBarBitmap(xlaserRight - xLaserLeft, (int) (y_scale_end - y_scale_start),defaultRadius,defaultRadius);
        } else {
            drawRoundRect((float) x_scale_start, (float) yLaserTop, (float) x_scale_end, (float) ((int) (yLaserBottom)), defaultRadius,defaultRadius, paintLaserDeactive, canv);
            bmpActivebar = getActiveBarBitmap((int) (x_scale_end - x_scale_start), yLaserBottom - yLaserTop,defaultRadius,defaultRadius);
        }
        return bmpBG;
    }
    /**
     * Builds a rounded rectangle from straight edges and quadratic corners whose control point is
     * the sharp corner; rx shapes the top corners and ry the bottom ones, and the callers pass
     * equal values.
     */
    private void drawRoundRect(float left, float top,  float right,  float bottom , int rx, int ry,Paint paint, Canvas canvas)
    {
        Path apath = new Path();

        //top middle
        apath.moveTo(left + rx, top);
        apath.lineTo(right - rx, top);
        //top right corner
        apath.quadTo(right, top, right, top + rx);
        //middle right side
        apath.lineTo(right, bottom - ry);
        //lower right corner
        apath.quadTo(right, bottom, right - ry, bottom);
        //lower middle side
        apath.lineTo(left + ry, bottom);
        //lower left corner
        apath.quadTo(left, bottom, left, bottom - ry);
        //middle left side
        apath.lineTo(left, top + rx);
        //top left corner
        apath.quadTo(left, top, left + rx, top);

        canvas.drawPath(apath,  paint);
    }
    /**
     * Returns null when a side is zero or negative or the bitmap cannot be allocated; onDraw
     * checks for null before drawing the bar.
     */
    public Bitmap getActiveBarBitmap(int maxWidth,int maxHeight,int rx,int ry){
        int width11=maxWidth;
        int height11=maxHeight;
        Bitmap mybitmap=null;
        if((width11<=0)||(height11<=0))
            return mybitmap;
        // Starts with the full bitmap as source and the track position as destination; onDraw then
        // narrows the top (vertical) or right edge (horizontal) of both on each frame.
        valueArea.left = 0; valueArea.right = width11; valueArea.bottom = height11;  valueArea.top  = 0;

        valueArea2.left = (int)x_scale_start; valueArea2.right = (int)(x_scale_start+width11); valueArea2.bottom = yLaserTop + height11; valueArea2.top  = yLaserTop;
        try {
            mybitmap = Bitmap.createBitmap(width11, height11, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ex) {
            return mybitmap;
        }

        Canvas canv = new Canvas(mybitmap);

        Path apath = new Path();

        //top middle
        apath.moveTo(rx, 0);
        apath.lineTo(width11-rx, 0);
        //top right corner
        apath.quadTo(width11, 0, width11, rx);
        //middle right side
        apath.lineTo(width11, height11-ry);
        //lower right corner
        apath.quadTo(width11, height11, width11-ry, height11);
        //lower middle side
        apath.lineTo(ry, height11);
        //lower left corner
        apath.quadTo(0, height11, 0, height11-ry);
        //middle left side
        apath.lineTo(0, rx);
        //top left corner
        apath.quadTo(0, 0, rx, 0);

        canv.drawPath(apath, paintLaserActive);

        return mybitmap;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The static background holds the inactive track; everything after this depends on the
        // current value.
        canvas.drawBitmap(bmpBackground, 0, 0, null);

        canvas.translate(0, 0);
        int enko = 0;
        try {

            // Clamps the stored value itself, so an out-of-range polled value is kept at the
            // nearest end.
            if (analogValue < io.startValue) {
                analogValue = io.startValue;
            } else if (analogValue > io.endValue) {
                analogValue = io.endValue;
            }
            if (io.type == 0) {
                // The offset is measured down from the track top, so larger values sit higher:
                // range 0..100, value 25 and scaleHeight 140 give enko 105, knob top at 30+105-30
                // = 105, and bar rows 105..140 drawn at y 135..170.
                double DDD =  scaleHeight - (analogValue -  io.startValue)/valueRange * scaleHeight;
                enko = (int) DDD;

                y_master =  y_scale_start + enko - dy_master /2f;
                // Moving only the top edges crops the bar from above, so the fill grows upward
                // from the bottom of the track.
                valueArea2.top   = (int)(y_scale_start + enko);
                valueArea.top   =  enko;
                if (bmpActivebar!=null) {
                    canvas.drawBitmap(bmpActivebar, valueArea, valueArea2, null);
                }
                //---------

                if (bmpButton != null) {
                    canvas.drawBitmap(bmpButton, x_master, y_master, null);
                }

            } else if (io.type == 1) {
                // Offset from the left end: range 0..100, value 25 and scaleWidth 160 give enko 40
                // and knob left at 20+40-20 = 40, and the bar is cropped to its first 40 columns.
                double DDD =   (analogValue- io.startValue)/valueRange * scaleWidth;
                enko = (int) DDD;

                x_master =  x_scale_start + enko - dx_master /2f;
                valueArea2.right   = (int)(x_scale_start + enko);
                valueArea.right   =  enko;
                if (bmpActivebar!=null) {
                    canvas.drawBitmap(bmpActivebar, valueArea, valueArea2, null);
                }
                //---------

                if (bmpButton != null) {
                    canvas.drawBitmap(bmpButton, x_master, y_master, null);
                }

            }



            // A serverID below 1 means no server is assigned, for example after clearServer sets
            // it to -1, so the error icon is overlaid.
            if (io.serverID < 1) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }


            // In edit mode the outline is red when this view's index in the parent matches the
            // selected index, and white otherwise.
            if(ActivityMain.editMode) {
                RelativeLayout rl = ((RelativeLayout)getParent());
                int viewIndex = rl.indexOfChild(this);
                if (ActivityMain.selectedView == viewIndex) {
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                } else {
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0,0,getWidth(),0,paintFrame);
                canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
                canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
                canvas.drawLine(0,0,0,getHeight(),paintFrame);
            }
        } catch (Exception e) {
            return;
        }

    }


    /**
     * The last value acted on during a drag; a move that rounds to the same value triggers no
     * redraw and no send.
     */
    private double tempValue =0;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Edit mode: the widget itself is being dragged; its value is not changed.
        if (ActivityMain.editMode) {    //edit mode
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!clickDown)
                    { clickDown = true;}
                    x0 = motionEvent.getX();
                    y0 = motionEvent.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    long time = Calendar.getInstance().getTimeInMillis();
                    long timeFromStart = time - this.startClickTime;
                    // Moves start only after startMoveDelay, so a quick tap is not read as a move.
                    if (timeFromStart>startMoveDelay) {
                        dX = getX() + motionEvent.getX() - x0;
                        dY = getY() + motionEvent.getY() - y0;

                        // Snaps down to the grid: gridSize 10 turns 37 into 30.
                        dX = ((int)(dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int)(dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        //Check if is in panel borders:
                        if (dX < 0) {
                            dX = 0;
                        }
                        // Keeps the right edge inside the parent, snapped down to the grid.
                        if (dX + getWidth() > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - getWidth())/ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dY < 0) {
                            dY = 0;
                        }

                        io.x = dX;
                        io.y = dY;

                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break ;
                }
                case MotionEvent.ACTION_UP: {
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    // The final position is saved once on release rather than on every move.
                    db.updateSliderPosition(io.ID, getX(), getY());

                    long time = Calendar.getInstance().getTimeInMillis();
                    long timeFromStart = time - this.startClickTime;
                    clickDown = false;
                    // A release within 300 ms of touch-down counts as a click and opens the slider
                    // settings dialog.
                    if(timeFromStart<MAX_CLICK_DURATION)
                    {
                        Class_IO_settings iosettings = new Class_IO_settings(context_);
                        iosettings.showDialogSliderSetting(this);
                    }

                    break ;
                }
            }
            // Stops the panel's scroll container from taking over the gesture while the widget is
            // being handled.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {    //monitor mode

            // A disabled slider consumes touches without changing its value.
            if (!isDisabled) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x0 = motionEvent.getX();
                        y0 = motionEvent.getY();
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        if(io.type<2) {
                            this.y0_master = this.y_master;
                            this.x0_master = this.x_master;
                            // A drag is only armed when the touch lands inside the knob's bounding
                            // box.
                            if ((x0 >= x_master) & (x0 <= x_master + dx_master) & (y0 >= y_master) & (y0 <= y_master + dy_master)) {
                                moveMaster = true;
                            }
                        }else{
                            // Angle of the touch around the view centre, with the y axis flipped
                            // so that up is positive.
                            float du = (float) (motionEvent.getX() - (getWidth() / 2));
                            float dv = (float) ((motionEvent.getY() - (getHeight() / 2)) * -1f);
                            startGonia = (float) Math.atan2((double) (dv), (double) (du));
                            // Adding a quarter turn, or a quarter turn plus a full turn below
                            // about -π/2, moves atan2's (-π, π] result into about (0, 2π], so the
                            // wrap point sits near straight down.
                            if(startGonia>-1.57){ startGonia += 1.57;}else{startGonia += 7.85;}
                            moveMaster = true;
                        }


                        break;

                    }
                    case MotionEvent.ACTION_UP: {

                        // Cancels any pending delayed send, because the final value is sent
                        // directly below.
                        longClickHandler.removeCallbacks(longClickRunnable);
                        analogValue = PublicVoids.round(analogValue,io.decimal);
                        if (moveMaster ) {
                            sendCommand();
                            // moveMaster stays true for 200 ms more, so a poll arriving just after
                            // release cannot overwrite the value that was just sent.
                            waitToWriteValueToMemory();
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!moveMaster) {
                            break;
                        }
                        if(io.type<2) {
                            if (io.type ==0) {
                                // The knob follows the finger's vertical offset, and its centre is
                                // clamped to the track ends.
                                y_master =y0_master+ motionEvent.getY() - y0 ;
                                if (y_master + dy_master / 2f < y_scale_start) {
                                    y_master = y_scale_start - dy_master / 2f;
                                } else if(y_master + dy_master / 2f >y_scale_start+scaleHeight) {
                                    y_master = y_scale_start +scaleHeight - dy_master / 2f;
                                }
                                // Converts the knob centre back to a value: a centre at y 65 with
                                // track start 30 and scaleHeight 140 gives (140-35)/140 = 0.75 of
                                // the range.
                                analogValue = scaleHeight  -(y_master + dy_master/2f) + y_scale_start;
                                analogValue = analogValue / scaleHeight * valueRange;
                                analogValue+=io.startValue;

                                analogValue = PublicVoids.round(analogValue, io.decimal);

                                if (tempValue != analogValue) {
                                    this.invalidate();//redraw screen immediately
                                    longClickHandler.removeCallbacks(longClickRunnable);
                                    // Sends right away when more than moveDelay ms have passed
                                    // since the last send; otherwise it schedules a send in 200 ms
                                    // so the latest value still goes out if the finger stops.
                                    if (System.currentTimeMillis() > startClickTime+moveDelay) {
                                        // moveMode 1 sends every step to the server; other modes
                                        // only update memory during the drag, and the release
                                        // sends to the server.
                                        if (io.moveMode == 1) {
                                            sendCommand();
                                        } else {
                                            sendCommandToMemory();
                                        }
                                        startClickTime = System.currentTimeMillis();
                                    } else {
                                        longClickHandler.postDelayed(longClickRunnable, 200L);
                                    }
                                    tempValue = analogValue;
                                }

                            } else if (io.type ==1) {
                                // Same as the vertical case along x: a centre at 140 with track
                                // start 20 and scaleWidth 160 gives 0.75 of the range.
                                x_master =x0_master+ motionEvent.getX() - x0 ;
                                if (x_master + dx_master / 2f < x_scale_start) {
                                    x_master = x_scale_start - dx_master / 2f;
                                } else if(x_master + dx_master / 2f >x_scale_start+scaleWidth) {
                                    x_master = x_scale_start +scaleWidth - dx_master / 2f;
                                }
                                analogValue = x_master + dx_master / 2f -x_scale_start;
                                analogValue = analogValue / scaleWidth * valueRange;
                                analogValue+=io.startValue;

                                analogValue = PublicVoids.round(analogValue, io.decimal);

                                if (tempValue != analogValue) {
                                    this.invalidate();//redraw screen immediately
                                    longClickHandler.removeCallbacks(longClickRunnable);
                                    if (System.currentTimeMillis() > startClickTime+moveDelay) {
                                        if (io.moveMode == 1) {
                                            sendCommand();
                                        } else {
                                            sendCommandToMemory();
                                        }
                                        startClickTime = System.currentTimeMillis();
                                    } else {
                                        longClickHandler.postDelayed(longClickRunnable, 200L);
                                    }
                                    tempValue = analogValue;
                                }

                            }
                        }
                        break;
                    }
                }
            }
            // A hidden slider returns false so touches pass to views beneath it.
            if (isHidden) {
                return false;
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;

        }
    }

    private float startGonia = 0;

    // Constant value for MAX_CLICK_DURATION
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Touch-down time, reused during a drag as the time of the last send for throttling.
     */
    long startClickTime = 0;
    boolean clickDown = false;


    // Holds the Handler
    private final Handler longClickHandler = new Handler();

    // Runnable that sends the pending value after a short delay while dragging
    public Runnable longClickRunnable = new Runnable() {

        @Override
        public void run() {

            if (io.moveMode == 1) {
                sendCommand();
            } else {
                sendCommandToMemory();
            }
        }
    };
    /**
     * Builds the same command as sendCommand from the current value, but hands it to
     * ActivityMain's memory-only path.
     */
    private void sendCommandToMemory() {
        ClassCommandMini comm = new ClassCommandMini(io.serverID, io.pinMode, io.pin, analogValue, io.unitID, io.registerFormat, io.functionID);

        ActivityMain.sendCommandToMemoryOnly(comm);
        analogValueOld = analogValue;

    }
    /**
     * Clears moveMaster 200 ms after release, which lets lifePulse accept polled values again.
     */
    public void waitToWriteValueToMemory() {

        final Runnable delayedToWriteMemory = new Runnable() {
            public void run() {
                moveMaster = false;
            }
        };
        Handler delayedInputEnableHandler = new Handler();

        delayedInputEnableHandler.postDelayed(delayedToWriteMemory, 200);
    }
    /**
     * Called periodically; it copies the polled pin value into the slider unless a drag holds
     * moveMaster.
     */
    public void lifePulse() {

        if (moveMaster) {return;}
        double datain = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);

        if (datain != analogValue) {
            // The no-value sentinel is ignored, so the slider keeps its last value while no
            // reading is available.
            if (datain != ActivityMain.noNumerialValue) {
                analogValue = datain;
                this.invalidate();
            }
            this.analogValueOld = analogValue;

        }
        // enable/disable if Visibility pin

        datain = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, -1, 0);

        // Acts only when the disable reading changes, so visibility is not reset on every pulse.
        if (disabledValueOld !=  datain) {
            if (datain != ActivityMain.noNumerialValue) {
                this.isDisabled = datain == io.disabledState_disabled;
                this.isHidden = datain == io.disabledState_hidden;

                if ((isHidden) & (!ActivityMain.editMode)) {
                    this.setVisibility(View.INVISIBLE);
                } else {
                    this.setVisibility(View.VISIBLE);
                }
                this.invalidate();
            }
            this.disabledValueOld = datain;
        }
    }
    /**
     * Removes the database row first and then the view; any failure is swallowed.
     */
    public void onDelete() {

        try {
            ClassDatabase db = new ClassDatabase(context_);
            db.deleteSlider(io.ID);
            ((RelativeLayout) getParent()).removeView(this);
        } catch (Exception e) {

        }
    }
    /**
     * Sends the current value to the server and records it as the last sent value.
     */
    private void sendCommand() {
        ClassCommandMini comm = new ClassCommandMini(io.serverID, io.pinMode, io.pin, analogValue, io.unitID, io.registerFormat, io.functionID);

        ActivityMain.sendCommandToServer(comm);
        analogValueOld = analogValue;
    }
    /**
     * On reconnect the refresh schedule restarts, so a one-shot (-2000) read runs again and the
     * first poll is due at once.
     */
    @Override
    public void onConnect(){
        super.onConnect();
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        analogValueOld = 0;
        nextRefreshTime = 0;
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // Pin modes 1010 and 1011 get no read command, so getInfoCommandList then returns an empty
        // list.
        if ((io.pinMode != 1010) && (io.pinMode != 1011)) {
            ClassCommandMini cmc = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID);
            infoCommandList.add(cmc);
        }
    }

    //********************************************
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int filter, long currentTime) {
        // Only answers for this slider's own server; null means nothing to read now.
        if (serverID != io.serverID ) {
            return null;
        }
        if (widgetRefreshTime == -1000) {return null;}
        // Schedules the next read widgetRefreshTime ms later: with 500 ms and time 10000 the list
        // is returned and the next read is due after 10500.
        if (currentTime > nextRefreshTime) {
            nextRefreshTime = widgetRefreshTime + currentTime;
            // With -2000 the next time falls in the past, so the value is changed to -1000 to stop
            // further reads after this single one.
            if (widgetRefreshTime == -2000) {
                widgetRefreshTime = -1000;
            }
            return infoCommandList;
        }
        return null;
    }

    @Override
    public boolean clearServer(int serverIDtoCear,int mode){
        // Mode 0 keeps the slider with no server and returns false; any other mode deletes the
        // slider and its view and returns true.
        if(serverIDtoCear==io.serverID){
            io.serverID =-1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearSliderServerID(io.ID);
            if (mode == 0) {
               db.clearSliderServerID(io.ID);
               return false;
            } else {
                db.deleteSlider(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertSlider(this.io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID,int newServerIndex,int oldServerIndex) {
        try {
            ClassComponentSlider current_io = (ClassComponentSlider) io.clone();
            // Server ids are remapped only when both indices are positive and differ; each id that
            // matched the old server is moved to the new one.
            if(((newServerIndex!=oldServerIndex) &((newServerIndex>0) & (oldServerIndex>0))) )
            {
                if(current_io.serverID==oldServerIndex)current_io.serverID =  newServerIndex;
                if(current_io.disableServerID==oldServerIndex)current_io.disableServerID =  newServerIndex;
            }
            // A positive row id means the copy was stored; the new view is then built from the
            // clone, which carries that id.
            long id = db.insertSlider(current_io);
            if (id > 0) {
                current_io.ID = (int) id;
                View newview =  new CustomView_slider(context_, current_io);
                return newview;
            }
        } catch (CloneNotSupportedException ex) {

        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // Updates the order in memory and in the database together so the two stay in step.
        io.viewOrder = viewOrder;
        db.updateSlider_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    public int getServerID(){
        return io.serverID;
    }

    public int getDatabaseID(){
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings iosettings = new Class_IO_settings(context_);
        iosettings.showDialogSliderSetting(this);
    }

    @Override
    public int getType() {
        // A fixed kind code, the same for every slider instance.
        return 20000;
    }


}
