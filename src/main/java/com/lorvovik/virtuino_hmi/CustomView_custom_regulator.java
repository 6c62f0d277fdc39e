/*
 * A rotary knob widget that shows a numeric pin value as a rotated button bitmap and lets the user
 * change that value by dragging around a pivot. setSettings turns the component record io into
 * scaled bitmaps, pivot coordinates and an angle range, and getbackground pre-renders the border
 * and creates the paints that onDraw reuses. In runtime mode, touches on the button turn
 * finger-angle changes into value changes, which are sent at most once per moveDelay to the server
 * or to memory. In edit mode, touches drag the view on a grid or open the settings dialog.
 * lifePulse polls the value and the disable pin unless a drag is active, and getInfoCommandList
 * hands out the read command according to the refresh setting.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_custom_regulator extends CustomView_base implements  View.OnClickListener {
    private Context context_;
    public ClassComponentCustomRegulator io;
    private Bitmap bmpBackground,bmpButton,bmpBorder;
    ClassDatabase controller;
    Canvas canvas;
    Paint paint,paintFrame,paintLaser,paintLaserDeactive;
    private double analogValue=0;
    private double analogValueOld=-1;
    boolean drawFrame=false;
    int servertype=0;
    int moveDelay=100; //minimum time in milliseconds between two value commands while rotating
    private boolean moveMaster=false;
    private int viewWidth,viewHeight;
    float centerX,centerY;
    /**
     * Recomputed in setSettings as io.endValue - io.startValue and divided by rotationAngle to get
     * value units per radian of finger movement.
     */
    private double valueRange=255; //end value - start value
    String symbolText="";
    boolean isDisabled=false;
    boolean drawLaser=true;
    float startAngle=0;
    float instumentAngle=(float)240.0;
    /**
     * The instrument sweep in radians; the default 4.186 is close to 240 degrees (240·π/180 ≈
     * 4.189), and setSettings replaces it from io.instumentAngle.
     */
    float rotationAngle=4.186f;
    /**
     * Starts at 0, so a disable pin that reads 0 on the first pulse counts as unchanged and does
     * not alter the disabled or hidden state.
     */
    double disabledValueOld=0;
    private Bitmap bitmap_no_server;
    ArrayList<ClassCommandMini> infoCommandList= new ArrayList<ClassCommandMini>();
    /**
     * Copied from io.refreshTime: -1000 means never poll, -2000 means poll once and then switch to
     * -1000, and other values are the polling period in milliseconds.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0; //used when widgetRefreshTime value is bigger than 0
    /**
     * Set to true only when io.continuousRotation is 1 and the instrument angle is exactly 360; in
     * that case the value wraps from end to start instead of stopping at the limits.
     */
    boolean continousRotation=false;


    private static final int MAX_CLICK_DURATION =300; //the max duration of a click. After that time greater than this duration is considered a move
    Rect valueArea,valueArea2;
    RectF laserRect;
    boolean clickDown=false; //used to detect if click has down and up event
    long startClickTime=0;
    /**
     * x0/y0 hold the touch-down point relative to the view, x_master/y_master the top-left corner
     * of the button rectangle, dx_master/dy_master its size in pixels, and dX/dY the snapped drag
     * position in edit mode.
     */
    private float x0,y0,x_master,y_master,dX,dY,dx_master,dy_master;

    /**
     * Stores the component and places the view at io.x/io.y; it creates no database access,
     * bitmaps or geometry.
     */
    public CustomView_custom_regulator(Context context, AttributeSet attrs, ClassComponentCustomRegulator component ) {
        super(context, attrs);
        super.setClickable(true);
        setOnClickListener(this);
        this.io=component;
        setX((float) io.x);
        setY((float) io.y);
    }

    public CustomView_custom_regulator(Context context, ClassComponentCustomRegulator io ) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.context_ = context;
        // controller must exist before setSettings runs, because setSettings queries the server
        // type and custom bitmaps through it.
        controller = new ClassDatabase(this.context_);
        this.io=io;
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = BitmapFactory.decodeResource( context_.getResources(),R.drawable.icon_server_error);
        valueArea=new Rect();
        valueArea2=new Rect();
        setSettings();
    }


    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        Resources res=getResources();
        servertype=controller.getServerType(io.serverID);
        valueRange=(io.endValue-io.startValue);


        Integer[] imagesNeedle, imagesBackground;
        if (io.basicMode == 1) {
            imagesNeedle = ClassImages.regulatorButtonBasic;
            imagesBackground=ClassImages.regulatorBackgroundBasic;
        } else {
            imagesNeedle = ClassImages.regulatorButton;
            imagesBackground=ClassImages.regulatorBackground;
        }


        //========= background
        io.backgroundBmp = null;
        int imgDefalultID = io.imagesDefaultID;
        // CUSTOM_IMAGE loads the bitmap from the database by io.imagesID. Any other value indexes
        // the built-in array, and an out-of-range index falls back to 0.
        if (imgDefalultID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {//default images
            if ((imgDefalultID < 0) || (imgDefalultID >= imagesBackground.length)) imgDefalultID = 0;
                try {
                // In non-basic mode, index 0 uses the volume_frame_clear drawable instead of the
                // first array entry.
                boolean basic_and_defaultImage=(imgDefalultID==0)&(io.basicMode==0);
                if (basic_and_defaultImage) {
                    io.backgroundBmp = BitmapFactory.decodeResource(res, R.drawable.volume_frame_clear);
                } else {
                    io.backgroundBmp = BitmapFactory.decodeResource(res, imagesBackground[imgDefalultID]);
                }
            }catch (OutOfMemoryError e) {
            }

        } else {//custom images
            io.backgroundBmp = controller.getBitmap(io.imagesID);

        }
        bmpBorder =io.backgroundBmp;

        //========= button
        io.buttonBmp = null;
        imgDefalultID = io.imagesDeedleDefaultID;
        if (imgDefalultID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {//default images
            if ((imgDefalultID < 0) || (imgDefalultID >= imagesNeedle.length)) imgDefalultID = 0;
            try {
                io.buttonBmp = BitmapFactory.decodeResource(res, imagesNeedle[imgDefalultID]);
            }catch (OutOfMemoryError e) {
            }

        } else {//custom images
            io.buttonBmp = controller.getBitmap(io.imagesNeedleID);

        }
        bmpButton =io.buttonBmp;

        viewWidth=io.sizeX;
        viewHeight=io.sizeY;

        // The view height follows the border's aspect ratio and ignores io.sizeY. For example, a
        // 300×200 border with sizeX 150 gives viewHeight = (int)(0.667·150) = 100.
        if (bmpBorder != null) {
            int width = bmpBorder.getWidth();
            int height = bmpBorder.getHeight();
            float aspRatio = (float)height / width;
            boolean dim_ok = (width>0) & (height>0);
            if (dim_ok) viewHeight = (int)(aspRatio*viewWidth);
        }
        // Keeps both sides at least 2 pixels, because Bitmap.createBitmap and createScaledBitmap
        // reject a zero size.
        if (viewWidth<2) viewWidth=2;
        if (viewHeight<2) viewHeight=2;

        if (bmpBorder != null)try{
            bmpBorder = Bitmap.createScaledBitmap(bmpBorder, viewWidth, viewHeight, false);
        }catch (OutOfMemoryError e){bmpBorder=null;}

        int newX=viewWidth;
        int newY=viewHeight;
        // Only the layout box is raised to the ActivityMain minimum; the bitmaps and touch
        // geometry keep using viewWidth × viewHeight.
        if(viewWidth<ActivityMain.minViewDX) newX= ActivityMain.minViewDX;
        if(viewHeight<ActivityMain.minViewDY) newY= ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(newX ,newY));
        // The button width is io.buttonDimension times the view width. For example, 0.5 × 200
        // gives 100 pixels, and a 80×120 button bitmap then makes the height (int)(1.5·100) = 150.
        dx_master=(float)(io.buttonDimension*viewWidth);
        dy_master=dx_master; //set the same size for x and y

        if (bmpButton != null){
            int width = bmpButton.getWidth();
            int height = bmpButton.getHeight();
            float aspRatio = (float)height / width;
            boolean dim_ok = (width>0) & (height>0);
            if (dim_ok)  dy_master =  (int)(aspRatio*dx_master);
        }
        // Places the button so its centre sits at the fractional pivot (io.centerX, io.centerY).
        // This uses the size before the clamp to 1 below.
        x_master=(float)(io.centerX*viewWidth)-(dx_master/2);
        y_master=(float)(io.centerY*viewHeight)-(dy_master/2);
        // After the int casts, the scaled button is at least 1×1 pixel.
        if(dx_master<1) dx_master=1;
        if(dy_master<1) dy_master=1;

        if (bmpButton != null)try{
            bmpButton = Bitmap.createScaledBitmap(bmpButton, (int)dx_master, (int)dy_master, false);
        }catch (OutOfMemoryError e){bmpButton=null;}

       // The rotation pivot in pixels. It is the same point the button is centred on, so rotating
       // about it spins the button in place.
       centerX=(float)(io.centerX*viewWidth); //the middle point of the view
        centerY=(float)(io.centerY*viewHeight);

        startAngle=(float)io.startAngle;
        instumentAngle=(float)io.instumentAngle;
        // Converts degrees to radians for the drag arithmetic; for example, 270 degrees becomes
        // about 4.712.
        rotationAngle=(float)((instumentAngle*3.141592653589793)/180);

        int icon_dx= PublicVoids.dpToPx(20);
        int icon_dy= PublicVoids.dpToPx(20);
        int iconDX=icon_dx; int iconDY=icon_dy; //the size of the "small" icon where you can see that the server ID is missing
        // The no-server icon is a square whose side is the smallest of 20 dp, the view width and
        // the view height.
        if(iconDX>viewWidth) iconDX=viewWidth;
        if(iconDY>viewHeight) iconDY=viewHeight;
        if(iconDX<iconDY) iconDY=iconDX;
        else  if(iconDX>iconDY) iconDX=iconDY;
        try {
            bitmap_no_server = BitmapFactory.decodeResource(getResources(), R.drawable.icon_server_error);
            bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, iconDX, iconDY, false); //create smaller bitmap if necessary
        }catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }



        try {
            // On out-of-memory, the shared ActivityMain.bitmapOutOfMemory is drawn in place of the
            // pre-rendered background.
            bmpBackground = getbackground();
        }catch (OutOfMemoryError e){
            bmpBackground = ActivityMain.bitmapOutOfMemory;
        }


        //Display symbol text
        if(io.symbol.length()>0) symbolText=io.symbol;
        else symbolText="";

        // Rebuilds the read command for the current pin and server, and copies the refresh setting
        // that getInfoCommandList works from.
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        // A hidden widget becomes INVISIBLE only in runtime mode; in edit mode it stays VISIBLE.
        boolean visible_and_run=isHidden&!ActivityMain.editMode;
        if(visible_and_run) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);

        //The view has continous rotation ?;
        if((io.continuousRotation==1)&(io.instumentAngle==360)) continousRotation=true;
        else continousRotation=false;

    }

    /**
     * Creates every paint and laserRect that onDraw uses, so setSettings must run before the first
     * draw. The returned bitmap holds only the scaled border.
     */
    public Bitmap getbackground() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        //------- Laser route ---------
        paintLaserDeactive= new Paint();
        paintLaserDeactive.setStyle(Paint.Style.STROKE);
        paintLaserDeactive.setAntiAlias(true);
        paintLaserDeactive.setColor(io.routeColorDeactive);

        paintLaser= new Paint();
        paintLaser.setStyle(Paint.Style.STROKE);
        paintLaser.setAntiAlias(true);
        paintLaser.setColor(io.routeColorActive);
        // The arc is drawn only when both io.lineRadius and io.lineWidth are positive. Both are
        // fractions of the button width: for example, 0.6 × 100 gives a radius of 60, so laserRect
        // spans -60..60 around the pivot.
        if((io.lineRadius>0)&(io.lineWidth>0)) {
            laserRect=new RectF();
            float laserRadius=(float)(io.lineRadius*dx_master);
            // The rectangle is centred on the origin because onDraw draws the arcs after
            // translating the canvas to the pivot.
            laserRect.set(-laserRadius,-laserRadius,laserRadius,laserRadius);
            float laserWidth=(float)(io.lineWidth*dx_master);
            paintLaser.setStrokeWidth(laserWidth);
            paintLaserDeactive.setStrokeWidth(laserWidth);
            drawLaser=true;
        }
        else drawLaser=false;


        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bitmap);
        if(bmpBorder!=null)canvas.drawBitmap(bmpBorder, 0, 0, paintFrame); //draw border

        canvas.translate((float)(io.centerX*viewWidth), (float)(io.centerY*viewHeight)); //the middle point of the view
        return bitmap;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bmpBackground, 0, 0, null);
        canvas.translate(0,0);
        //-----------------------------------------
        try {

            if(analogValue<io. startValue) analogValue=io. startValue;
            else if(analogValue>io. endValue) analogValue=io. endValue;

            canvas.translate(centerX, centerY);
            canvas.save();
            // The value fraction times the sweep gives the rotation. For example, with start 0,
            // end 255, value 127.5 and sweep 240, the button turns by 120 degrees clockwise from
            // startAngle.
            float angle=(float)(((analogValue-io. startValue)/(io. endValue-io. startValue))*instumentAngle);
            canvas.rotate(startAngle+angle);


            if(bmpButton!=null) canvas.drawBitmap(bmpButton, -bmpButton.getWidth()/2, -bmpButton.getHeight()/2, null); // draw button
            canvas.restore();
            // Canvas arcs measure 0 degrees at 3 o'clock and run clockwise, so startAngle+270
            // starts at 12 o'clock when startAngle is 0, matching the unrotated button. The full
            // sweep is drawn in the inactive colour and the covered part in the active colour.
            if(drawLaser) canvas.drawArc(laserRect,startAngle+270, instumentAngle,false,paintLaserDeactive);
            if(drawLaser) canvas.drawArc(laserRect,startAngle+270, (float) angle,false,paintLaser);

            //draw rotate no_server_icon
            if (io.serverID < 1) canvas.drawBitmap(bitmap_no_server, 0, 0, paint);


            // The frame is drawn in view coordinates, so the pivot translation is undone first.
            // The frame turns red when this view's index in the parent equals
            // ActivityMain.selectedView.
            if (ActivityMain.editMode){ //Draw frame round the view
                canvas.translate(-centerX,-centerY);
                RelativeLayout parentLayout = (RelativeLayout) getParent();
                int thisViewIndex = parentLayout.indexOfChild(this); //Find the index of this view to check if it is selected
                if(ActivityMain.selectedView == thisViewIndex) paintFrame.setColor(Color.parseColor("#FF0000")); //red color to indicate that this view is selected
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0,0,getWidth(),0,paintFrame);
                canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
                canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
                canvas.drawLine(0,0,0,getHeight(),paintFrame);
            }

        }catch (Exception e) {
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(ActivityMain.editMode) { //EDIT MODE ----------------------------------------------------------------------

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX(); //in relative to the view position. Top left of view has x=0
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // The view moves only after being held longer than startMoveDelay, so a short
                    // tap never shifts it.
                    if (clickDuration > startMoveDelay) { //if the human hold the view more than startMoveDelay time enable move mode
                        // The new position is the current position plus the finger offset, rounded
                        // down to the grid. For example, with gridSize 10, getX 100 and a 27-pixel
                        // offset, 127 becomes 120.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int)(dX / ActivityMain.gridSize) * ActivityMain.gridSize; //do magnetic grid
                        dY = (int)(dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right-edge clamp keeps the view inside the parent's width, snapped
                        // down to the grid.
                        if ((dX + getWidth()) > ((View) getParent()).getWidth()) {//view cannot be out of the parent view
                            dX = (((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;

                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // Every release stores the final position in the database. Only a press
                    // shorter than MAX_CLICK_DURATION opens the settings dialog.
                    controller.updateCustomRegulatorPosition(io.ID, getX(), getY());
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration2 < MAX_CLICK_DURATION) { //if the finger hold on the screen less that MAX_CLICK_DURATION time open the edit dialog
                        Class_IO_settings dialog = new Class_IO_settings(context_);
                        dialog.showDialogCustomRegulatorsSetting(this,io.basicMode);
                    }
                    break;
            }
            // Stops the enclosing scroll view from taking over the gesture while the view is
            // edited.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true); //disable scroll view scrolling

            return true;
        }
        else { //RUNTIME MODE ----------------------------------------------------------------------
            if(isDisabled==false) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x0 = event.getX();
                        y0 = event.getY();
                        if ((x0 >= x_master) & (x0 <= x_master + dx_master) &
                                (y0 >= y_master) & (y0 <= y_master + dy_master)) { //Press the button to move or rotate
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            float delta_dX_master = event.getX() - centerX;
                            float delta_dY_master = -1 * (event.getY() - centerY);
                            // atan2 with the y axis flipped gives the mathematical angle. Adding
                            // 1.57 or 7.85 maps it to roughly 0..6.28 counterclockwise from 6
                            // o'clock: right is 1.57, top 3.14 and left 4.71. The discontinuity
                            // lies at the straight-down direction.
                            startGonia = (float) Math.atan2(delta_dY_master, delta_dX_master);
                            if (startGonia > -1.57) startGonia += 1.57; //1.57rad=90degress
                            else startGonia += 7.85;//450 degrees
                            moveMaster = true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (moveMaster) {

                            float delta_dX_master = event.getX() - centerX;
                            float delta_dY_master = -1 * (event.getY() - centerY);
                            float delta_gonia = (float) Math.atan2(delta_dY_master, delta_dX_master);
                            if (delta_gonia > -1.57) delta_gonia += 1.57;
                            else delta_gonia += 7.85;//450 degrees

                            // Because the mapped angle grows counterclockwise, the previous angle
                            // minus the current one is positive for clockwise finger motion, which
                            // raises the value.
                            float deltaGonia = startGonia - delta_gonia;
                            startGonia = delta_gonia;

                            if (continousRotation==false) {
                                // The value changes only when this step has the same sign as the
                                // previous step. The first step in a new direction only records
                                // that direction in rotationDrection.
                                if (((deltaGonia < 0) & (rotationDrection < 0)) |
                                        ((deltaGonia > 0) & (rotationDrection > 0))) {
                                    // Value units per radian are valueRange / rotationAngle. For
                                    // example, a range of 255 over 240 degrees gives about 60.9,
                                    // so 0.1 radian clockwise adds about 6.1.
                                    analogValue = (float) (analogValue + (valueRange / rotationAngle) * deltaGonia);
                                }

                                if (analogValue < io.startValue) analogValue = io.startValue;
                                else if (analogValue > io.endValue) analogValue = io.endValue;
                            } else { //continous rotation mode
                                if (((deltaGonia < 0) & (rotationDrection < 0)) |
                                        ((deltaGonia > 0) & (rotationDrection > 0))) {
                                    analogValue = (float) (analogValue + (valueRange / rotationAngle) * deltaGonia);
                                    // Wraps past either limit. For example, with start 0 and end
                                    // 360, a value of 365 becomes 5, and -3 becomes 357.
                                    if (analogValue > io.endValue) {
                                        analogValue = io.startValue + (analogValue - io.endValue);
                                    } else if (analogValue < io.startValue) {
                                        analogValue = io.endValue - (io.startValue - analogValue);
                                    }
                                }
                            }
                            if (deltaGonia < 0) rotationDrection = -1;
                            else rotationDrection = 1;
                            invalidate();

                            // Sends at most once per moveDelay. Otherwise it schedules
                            // longClickRunnable in 200 ms so the last position still goes out when
                            // the finger stops. Each move first cancels the pending send. With
                            // moveMode 1 the value goes to the server; otherwise it goes only to
                            // memory.
                            longClickHandler.removeCallbacks(longClickRunnable);
                            if (System.currentTimeMillis() > startClickTime + moveDelay) {
                                if (io.moveMode == 1) sendCommand(analogValue);
                                else sendCommandToMemory(analogValue);
                                startClickTime = System.currentTimeMillis();
                            } else {
                                longClickHandler.postDelayed(longClickRunnable, 200);
                            }
                            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true); //disable scroll views scrolling
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (moveMaster) {
                            longClickHandler.removeCallbacks(longClickRunnable);
                            // A release always sends the final value to the server, whatever
                            // moveMode is. moveMaster stays true for 200 ms more, and lifePulse
                            // keeps skipping pin updates during that time.
                            sendCommand(analogValue);
                            waitToWriteValueToMemory();
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture ends the drag at once and sends nothing more.
                        if (moveMaster) {
                            longClickHandler.removeCallbacks(longClickRunnable);
                            moveMaster = false;
                        }
                        break;
                }
            }
        }
    return super.onTouchEvent(event);
    }

    //make a delay 200mseconds before reset the move state to allow all necessary calculation to finish first
    public void waitToWriteValueToMemory(){
        // The Handler is bound to the looper of the thread that calls this method, normally the UI
        // thread inside onTouchEvent.
        Runnable r = new Runnable(){
            public void run() {
                moveMaster=false;
            }
        };
        Handler h = new Handler();
        h.postDelayed(r,200);
    }


    private final Handler longClickHandler = new Handler();
    private float startGonia=0;
    /**
     * Sign of the last rotation step. It is never reset, so it carries over into the next gesture.
     */
    private float rotationDrection=0;

    /**
     * Sends analogValue as it is when the runnable runs, not as it was when it was posted.
     */
    public Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if( io.moveMode==1) sendCommand(analogValue);
            else sendCommandToMemory(analogValue);
        }
    };

    @Override
    public void lifePulse() {
        if(moveMaster) return;
        //Update the view value by checking the memory location information
        double newVal=ActivityMain.getPinValue(io.pinMode,io.pin, io.serverID,io.unitID,io.functionID);
        if(newVal!=analogValue) { //if the value changes
            if(newVal != ActivityMain.noNumerialValue) {
                analogValue = newVal;
                invalidate();
            }
            analogValueOld=analogValue;
        }

        //check if the view is disabled;
        double disable_value=ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin, io.disableServerID,-1,0);
        // Acts only when the disable pin changes. The pin value is compared against two configured
        // states: one disables touch, the other hides the view outside edit mode. If both states
        // are equal, both apply.
        if(disabledValueOld!=disable_value) { //if value changes
            if(disable_value != ActivityMain.noNumerialValue) {
                if(disable_value == io.disabledState_disabled) this.isDisabled=true;
                else this.isDisabled=false;
                if(disable_value == io.disabledState_hidden) this.isHidden=true;
                else this.isHidden=false;
                boolean visible_and_run=isHidden&!ActivityMain.editMode;
                if(visible_and_run) setVisibility(View.INVISIBLE);
                else setVisibility(View.VISIBLE);
                invalidate();
            }
            disabledValueOld=disable_value;
        }

    }

    @Override
    public void onDelete() {
        try {
            controller.deleteCustomRegulator(io.ID, io.imagesID, io.imagesNeedleID);
            ((RelativeLayout) getParent()).removeView(this); //Delete this view

        } catch (Exception e) {}
    }

    /**
     * Only the sent copy is rounded to io.decimal places; analogValue keeps its full precision.
     */
    private void sendCommand(double value) {//send a write command to virtuino server
        value=PublicVoids.round(value,io.decimal);
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,value,io.unitID,io.registerFormat,io.functionID));
        analogValueOld=analogValue;
    }
    private void sendCommandToMemory(double value) {//send a write command to virtuino memory to write the new value
        value=PublicVoids.round(value,io.decimal);
        ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID,io.pinMode,io.pin,value,io.unitID,io.registerFormat,io.functionID));
        analogValueOld=analogValue;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        analogValueOld=0;
        initInfoCommandList();
        // After a reconnect the next refresh time is cleared, so the next cycle polls right away,
        // and the configured io.refreshTime applies again.
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
    }

    //---------refresh value widget
    private  void initInfoCommandList(){
        infoCommandList.clear();
        if((io.pinMode!=1010) & (io.pinMode!=1011)) infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat,io.functionID)); //add info command
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int ServerID, int serverConnection, long timeMillis) {
        //Check if the server call can be made because probably the refresh time period has not completed yet
        if(ServerID!=io.serverID) return null; //if this view does not belongs to this server return
        if(widgetRefreshTime==-1000) return null; //dont refresh th information for this widget

        //check the refresh value ---------------
        if(timeMillis>nextRefreshTime){
            nextRefreshTime= timeMillis +widgetRefreshTime; //prepare the time for the next refresh
            if(widgetRefreshTime==-2000) widgetRefreshTime=-1000; //refresh only once, then switch off the refreshing
            return infoCommandList;
        }
        return null;
    }
    //---------- end refresh value widget
    @Override
    public boolean clearServer(int serverID, int deleteMode) {
        if(serverID==io.serverID){
            io.serverID =-1;
            controller.clearCustomRegulatorServerID(io.ID);
            if(deleteMode==0) {
                controller.clearCustomRegulatorServerID(io.ID);
                return false;
            }
            controller.deleteCustomRegulator(io.ID, io.imagesID,io.imagesNeedleID);
            this.onDelete();
            return true;
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertCustomRegulator(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int newPanel_ID, int newServerID, int oldServerID) {
        try {
            ClassComponentCustomRegulator newComp = (ClassComponentCustomRegulator) io.clone();
            newComp.panelID = newPanel_ID;
            boolean changeServerID = (newServerID != oldServerID)&(newServerID>0)&(oldServerID>0);
            if (changeServerID) {
                if(newComp.serverID ==oldServerID)  newComp.serverID =newServerID;
                if(newComp.disableServerID ==oldServerID)  newComp.disableServerID =newServerID;
            }
            long newComponentDatabaseID = controller.insertCustomRegulator(newComp);
            if(newComponentDatabaseID>0) {
                newComp.ID = (int) newComponentDatabaseID;
                return new CustomView_custom_regulator(context_, newComp);

            }
        } catch (CloneNotSupportedException e) {
        }

        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // Stores the order on the component and persists it at once.
        io.viewOrder=order;
        controller.updateCustomRegulator_viewOrder(io.ID,io.viewOrder);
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
        // Opens the same dialog as a short tap in edit mode, passing basicMode so the dialog
        // matches the image set in use.
        Class_IO_settings dialog=new Class_IO_settings(context_);
        dialog.showDialogCustomRegulatorsSetting(this,io.basicMode);
    }


    @Override
    public int getType() {
        return 21000;
    }

}
