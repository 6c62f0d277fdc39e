/*
 * Draws a frame widget on an HMI panel: a filled, optionally rounded rectangle with an optional
 * stroked border, rendered once into a bitmap that onDraw copies to the canvas. setSettings reads
 * position, size, colours and transparency from the component, resolves a zero width or height
 * against the display, and rebuilds the bitmap. lifePulse polls pin values and rebuilds the bitmap
 * only when a pin-driven colour changes. In edit mode touches select the widget, drag it on a
 * grid, save the position and open the settings dialog on a short tap; otherwise the default view
 * handling runs.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_frame extends CustomView_base implements View.OnClickListener {
    public ClassComponentFrame io;
    private Context context_;

    /**
     * Longest press, in milliseconds from ACTION_DOWN to ACTION_UP, that still counts as a tap and
     * opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION=300;


    Paint paintFrame;
    Paint paint;
    Paint borderPaint;
    RectF rectF ;
    RectF rectF_Border ;
    private Bitmap bmpBackground;
    float correctedRoundCorner;

    int servertypeBackground=0;
    /**
     * The Old values hold the last colour taken from a pin, so lifePulse can detect a change and
     * setSettings can restore it.
     */
    int   currentBackgroundColor,  currentBackgroundColorOld;
    int servertypeBorder=0;
    int   currentBorderColor,  currentBorderColorOld;

    /**
     * Set once a pin colour has been applied; cleared in setSettings when the matching pin mode is
     * negative.
     */
    boolean isBorderColorByPin=false, isBackgroundColorByPin=false;
    /**
     * Alpha in the range 0 to 255, derived from the io.transparency percentage.
     */
    float transparency=0   ;
    float borderDX=10,borderDX2=10;

    public CustomView_frame(Context context, ClassComponentFrame io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io=io;
        this.context_=context;

        setX((float) io.x);
        setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        borderPaint=new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        // Must run after the paints are created, because getbackground draws with them.
        setSettings();

    }




    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        ClassDatabase database=new ClassDatabase(context_);

        servertypeBorder=database.getServerType(io.borderColorServerID);
        servertypeBackground=database.getServerType(io.colorServerID);

        DX=io.width;
        DY=io.height;
        // A zero width or height stretches the frame to the display edge, e.g. display width 1080
        // and io.x 200 give DX 880. The cast requires the context to be an Activity.
        if (DX == 0 || DY == 0) {
            Point size = new Point();
            ((Activity) context_).getWindowManager().getDefaultDisplay().getSize(size);
            if (DX == 0) {
                DX = (int) ((double) size.x - io.x);
            }
            if (DY == 0) {
                DY = (int) ((double) size.y - io.y);
            }
        }
        // Keeps the bitmap at least 2 by 2 pixels so createBitmap gets a positive size.
        if(DX<=2) DX=2;
        if(DY<=2) DY=2;
        // The view may be enlarged to the minimum size while the bitmap stays DX by DY, e.g. DX 10
        // with minViewDX 40 gives a 40 pixel wide view showing a 10 pixel frame.
        int dx=DX,dy=DY;
        if(dx< ActivityMain.minViewDX) dx= ActivityMain.minViewDX;
        if(dy< ActivityMain.minViewDY) dy= ActivityMain.minViewDY;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dx, dy);
        this.setLayoutParams(layoutParams);


        // A colour already taken from a pin is kept, because lifePulse applies it again only when
        // the pin value changes. Until a pin colour arrives the static colour is shown.
        if(io.borderColorPinMode<0) isBorderColorByPin=false;
        if(io.colorPinMode<0) isBackgroundColorByPin=false;


        currentBorderColor=isBorderColorByPin ? currentBorderColorOld : io.borderColor;
        currentBackgroundColor=isBackgroundColorByPin ? currentBackgroundColorOld : io.color;
         // Percent transparency maps to alpha as (100-t)*2.55: 0 gives 255 (opaque), 40 gives 153,
         // 100 gives 0. A value outside 0 to 100 keeps the previous alpha.
         if(io.transparency>=0  & io.transparency <=100)transparency=(float) ( (100-io.transparency)*2.55);



        // Inset by half the stroke width because a stroke is centred on its path, so the border
        // stays inside the bitmap, e.g. frameWidth 4 and DX 100 give left 2 and right 98.
        rectF_Border = new RectF(io.frameWidth/2.0f, io.frameWidth/2.0f,DX-io.frameWidth/2.0f,DY-io.frameWidth/2.0f);



        borderPaint.setStrokeWidth(io.frameWidth );
        // A bitmap too large for memory leaves the background null, and onDraw then draws nothing
        // for it.
        try {
            bmpBackground = getbackground();
        }catch (OutOfMemoryError e){
            bmpBackground=null; }

        this.invalidate();



    }

    /**
     * Fills the inset rectangle with the background colour at the computed alpha, then strokes the
     * same rectangle with the border colour when frameWidth is positive. The border keeps the
     * alpha of its own colour.
     */
    public Bitmap getbackground( ){
        Bitmap bmp = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        Canvas c_ = new Canvas(bmp);
        paint.setColor(currentBackgroundColor);
        paint.setAlpha((int)transparency);
        borderPaint.setColor(currentBorderColor);
        c_.drawRoundRect(rectF_Border,io.corner, io.corner, paint);

        if(io.frameWidth>0)  {c_.drawRoundRect(rectF_Border,io.corner, io.corner, borderPaint);}//border draw

        return bmp;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(bmpBackground!=null)canvas.drawBitmap(bmpBackground, 0, 0, null);

        if(ActivityMain.editMode) {
            // Selection is matched by child index, so the parent must be a RelativeLayout and the
            // index must agree with ActivityMain.selectedView.
            int viewIndex=((RelativeLayout) getParent()).indexOfChild(this);

            if(ActivityMain.selectedView ==viewIndex)  paintFrame.setColor(Color.parseColor("#FF0000"));
            else  paintFrame.setColor(Color.parseColor("#FFFFFF"));

            // The outline is drawn on the view bounds, which can be larger than the frame bitmap;
            // the far edges use minus one to stay inside the view.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
            canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }


    }



    private int DX,DY; //WIDTH AND HEIGHT OF BACKGROUND BITMAP
    /**
     * Touch-down point in view coordinates, used as the drag anchor.
     */
    private float x0,y0;
    private float dX,dY;
    private int DXorg,DYorg;
    boolean clickDown=false;
    long startClickTime=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Start time used both for the move delay and for tap detection on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }

                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;


                case MotionEvent.ACTION_MOVE:
                    if (!ActivityMain.editMode) break;
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement is ignored until startMoveDelay has passed since the press, so a
                    // quick tap does not shift the widget.
                    if (clickDuration <= CustomView_base.startMoveDelay) break;

                    // New position is the current position plus the finger's offset from the
                    // anchor, truncated to the grid, e.g. gridSize 20 and 47 give 40.
                    dX = getX() + event.getX() - x0;
                    dY = getY() + event.getY() - y0;
                    dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                    dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                    if (dX < 0) dX = 0;
                    // The right edge may pass the parent's width by at most one grid step and is
                    // snapped back to a grid multiple.
                    if (dX + getWidth() > ((View) getParent()).getWidth() + ActivityMain.gridSize)
                        dX = (((View) getParent()).getWidth() + ActivityMain.gridSize - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                    if (dY < 0) dY = 0;

                    // Writing to io keeps the dragged position when setSettings runs again.
                    io.x = dX;
                    io.y = dY;
                    this.animate().x(dX).y(dY).setDuration(0).start();
                    this.invalidate();
                    break;


                case MotionEvent.ACTION_UP:

                    // Every release recomputes the panel height and stores the position, even when
                    // the widget was not moved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase database = new ClassDatabase(context_);
                    database.updateFramePosition(io.ID, getX(), getY());

                    if(ActivityMain.editMode) {
                        long duration =Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        if (duration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogFrameSetting(this);
                        }
                    }
                    break;
            }
            // Keeps the panel scroll view from taking over the gesture while editing.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }else{
            return super.onTouchEvent(event);
        }


    }



    /**
     * Pin values are cast to int and used directly as ARGB colours. noNumerialValue means no
     * reading, and the current colour is kept.
     */
    @Override
    public void lifePulse() {
        boolean refresh=false;


        if (io.borderColorPinMode >= 0) {
            double  value=ActivityMain.getPinValue( io.borderColorPinMode, io.borderColorPin, io.borderColorServerID, -1, 0);
            if(value!=ActivityMain.noNumerialValue) {
                // The comparison is against the last pin colour, whose initial value is 0, so a
                // first reading of 0 is not treated as a change.
                if (currentBorderColorOld != ((int) value)) {
                    currentBorderColor = (int) value;
                    currentBorderColorOld = currentBorderColor;
                    isBorderColorByPin = true;
                    refresh = true;
                }
            }
        }


        if (io.colorPinMode >= 0) {
            double value=ActivityMain.getPinValue( io.colorPinMode, io.colorPin, io.colorServerID, -1, 0);
            if(value!=ActivityMain.noNumerialValue) {
                if (currentBackgroundColorOld != ((int) value)) {
                    if(value!=ActivityMain.noNumerialValue) currentBackgroundColor = (int) value;
                    currentBackgroundColorOld = currentBackgroundColor;
                    isBackgroundColorByPin = true;
                    refresh = true;
                }
            }
        }

        // The bitmap is rebuilt at most once per pulse, even when both colours changed.
        if(refresh){
            try {
                bmpBackground = getbackground();
            }catch (OutOfMemoryError e){bmpBackground=null; }
            this.invalidate();
        }


    }

    @Override
    public void onDelete() {
        // The database row is removed before the view is detached from its RelativeLayout parent.
        ClassDatabase database = new ClassDatabase(context_);
        database.deleteFrame(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void saveToPanel(ClassDatabase database) {
        database.insertFrame(io);

    }

    /**
     * Copies the component to another panel and inserts it as a new row. Server IDs are remapped
     * only when both IDs are positive and differ, and only bindings equal to the current server
     * change, e.g. current 3 and new 5 turn colorServerID 3 into 5 and leave 7 as it is. Returns
     * null when cloning or insertion fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase database, int panelID, int newServeriD, int currentServerID) {
        try {
            ClassComponentFrame  io_clone= (ClassComponentFrame) io.clone();
            io_clone.panelID=panelID;

            // CHECK IF SERVER ID MUST CHANGE

            boolean changeServer=false;
            int newServerID=0,oldServerID=0;

            if(newServeriD!=currentServerID)  changeServer=true;
            if(newServeriD<=0)  changeServer=false;
            if(currentServerID<=0)  changeServer=false;

            newServerID=newServeriD;
            oldServerID=currentServerID;


            if (changeServer) {
                if (io_clone.borderColorServerID == oldServerID) io_clone.borderColorServerID = newServerID;
                if (io_clone.colorServerID == oldServerID) io_clone.colorServerID = newServerID;
            }


            // Only a positive row id is treated as a successful insert and becomes the clone's ID.
            long newId=database.insertFrame(io_clone);
            if(newId>0){
                io_clone.ID=(int) newId;


                return new CustomView_frame(context_,io_clone);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase database) {
        io.viewOrder=viewOrder;
        // The new order is saved at once under the widget's row ID.
        database.updateFrame_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }
    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a short tap in edit mode.
        new Class_IO_settings(context_).showDialogFrameSetting(this);
    }

    @Override
    public int getType() {
        return 11000;
    }

}
