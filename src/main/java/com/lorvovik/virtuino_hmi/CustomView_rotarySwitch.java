/*
 * Shows a rotary selector widget: a needle bitmap is rotated around a pivot to one of the
 * positions loaded from the database, and a touch drag moves it between them. setSettings, which
 * the constructor calls, must run before drawing because it computes the sizes, pivot, angles and
 * position list that onDraw and onTouchEvent read. In edit mode a touch drags the widget on a grid
 * and a short tap opens its settings. Otherwise a drag changes analogValue, and on release the
 * value is rounded to a position and write commands are sent. lifePulse reads pin values to move
 * the needle to the matching position and to apply the disabled or hidden state, but skips this
 * while moveMaster is set by a drag.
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
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_rotarySwitch extends CustomView_base implements View.OnClickListener {
    private Context context_;
    /**
     * Needle position in position units, from 0 to positionsCount-1. It is fractional during a
     * drag, rounded on release, and set to a whole index by lifePulse.
     */
    private double analogValue = 0;

    boolean drawFrame=false;

    ClassDatabase controller;

    private Bitmap bitmap_no_server;
    Paint paintFrame;
    int servertype=0;

    private int DX,DY;
    Canvas c;
public  ClassComponentRotarySwitch io;

    boolean isDisabled=false;
    /**
     * startAngle is added in degrees to every needle rotation, and instumentAngle is the full arc
     * in degrees. rotationAngle is the same arc in radians, used by the drag math. setSettings
     * recomputes all three from io.
     */
    float startAngle=0; //in degrees
    float instumentAngle=240;   //angle of instrument needle range
    float rotationAngle=4.186f;   //angle of instrument needle range in radians
    /**
     * Last reading of the disable pin; the disabled and hidden flags are only re-evaluated when a
     * new reading differs from it.
     */
    double disabledValueOld=0;
    int selectedPosition=0;
    /**
     * Kept equal to positionsList.size(), which setSettings holds at one or more.
     */
    int positionsCount=2;
    ArrayList<ClassRotarySwitchItem> positionsList =new ArrayList<ClassRotarySwitchItem>();

    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();
    /**
     * widgetRefreshTime is the polling interval, with -2000 meaning one read and -1000 meaning no
     * more reads. nextRefreshTime is the earliest minDelay at which the info commands are handed
     * out again.
     */
    long widgetRefreshTime=0, nextRefreshTime=0;

    float centerX,centerY;          //center point of needle

    private Bitmap bmpButton;           //needle bitmap

     private float dX, dY,x0,y0;       //temp values when dragging

    /**
     * Rectangle of the scaled needle bitmap in view pixels; a drag only starts when ACTION_DOWN
     * lands inside it.
     */
    private float x_master, y_master, dx_master, dy_master;       //size of master button (needle)
    private boolean moveMaster=false;       //if moving the needle

boolean clickDown=false;
    long startClickTime=0;

    /**
     * Milliseconds; an edit-mode touch released sooner than this opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;


/**
 * Registers the view as its own click listener and places it at the stored coordinates. It then
 * builds the frame paint before setSettings, because onDraw uses that paint for both the needle
 * and the edit frame.
 */
public CustomView_rotarySwitch(Context context, final ClassComponentRotarySwitch io1) {
    super(context);
    super.setClickable(true);
    setOnClickListener(this);

    context_ = context;
    controller= new ClassDatabase(context_);

    io= io1;
    setX((float) io.x);
    setY((float) io.y);

    bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame=new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
    setSettings();
}

/**
 * Rebuilds all drawing geometry, the background, the needle bitmap and the position list from io,
 * so it must be called again after io changes.
 */
@Override
public  void setSettings() {

    setX((float) io.x);
    setY((float) io.y);

Resources r= getResources();
        servertype=controller.getServerType(io.serverID);

        // DX and DY keep the stored size for all geometry, while the layout uses a copy raised to
        // the minimum view size. A small widget therefore draws its needle relative to its stored
        // size.
        DX = io.sizeX;;
        DY = io.sizeY;;
        int dx=DX;  int dy=DY;
        if (dx < ActivityMain.minViewDX) { dx = ActivityMain.minViewDX;}
    if (dy < ActivityMain.minViewDY) { dy = ActivityMain.minViewDY;}

    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(dx, dy);
    setLayoutParams(layoutParam);

        setWidgetBackground();

        //load pointer bitmaps
        io.buttonBmp=null;
        // A built-in needle is picked by index, and an index out of range falls back to 0. If
        // decoding runs out of memory, buttonBmp stays null and no needle is drawn.
        if (io.imagesDeedleDefaultID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {
          int   defaultPos=io.imagesDeedleDefaultID;
              if ((defaultPos < 0) || (defaultPos >= ClassImages.rotaryButton.length)) defaultPos=0;
            try {
                io.buttonBmp = BitmapFactory.decodeResource(r, ClassImages.rotaryButton[defaultPos]);
            }catch (OutOfMemoryError e1) {//image is too large

            }
        } else {
            io.buttonBmp = controller.getBitmap(io.imagesNeedleID);

        }
        bmpButton=io.buttonBmp;

        //calculate needle size and position
        dx_master = (float) (io.buttonDimension * (double) DX);
        dy_master = dx_master;

        // The needle width is buttonDimension times DX, and its height follows the bitmap's aspect
        // ratio. For example, 0.5 with DX 200 gives 100 px, and a 50x100 bitmap (ratio 2) then
        // gives a height of 200 px.
        if (bmpButton!=null) {
            int w=bmpButton.getWidth();
            int h=bmpButton.getHeight();
            float imageRatio=(float) h / w;

            boolean b1 = w > 0;
            boolean b2 = h > 0;
            boolean valid = b1 & b2;
            if (valid) {
                dy_master = (int)(imageRatio*dx_master);  //set draw size according to bitmap ratio equal to original bitmap
            }
        }

        // The top-left corner places the needle's middle on the pivot; for example, centerX 0.5,
        // DX 200 and width 100 give x_master 50.
        x_master = (float) (io.centerX * (double) DX)  - dx_master / 2f;
        y_master = (float) (io.centerY * (double) DY) - dy_master / 2f;
        // Bitmap.createScaledBitmap rejects a zero width or height, so both sizes are held to at
        // least one pixel before scaling.
        if (dx_master<1) dx_master=1;
        if (dy_master<1) dy_master=1;



        //resize bitmap image to draw size
        if (bmpButton!=null) {
            try {

                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int) (dx_master), (int) (dy_master), false);  //set draw size according to bitmap ratio equal to original bitmap
            }catch (OutOfMemoryError e1) {//image is too large
                bmpButton=null;
            }
        }

        centerX = (float) (io.centerX * (double) DX) ;
        centerY = (float) (io.centerY * (double) DY) ;

        startAngle = (float) io.startAngle;
        instumentAngle = (float) io.instumentAngle;
        // Converts the arc to radians for the touch math; for example, 240 degrees gives about
        // 4.19.
        rotationAngle = (float) (instumentAngle * Math.PI / 180);        //in radians

//check needle dimensions to avoid errors----------------------------------------------------------------------
    int minXpx=PublicVoids.dpToPx(20);
        int minYpx=PublicVoids.dpToPx(20);

    if (minXpx > DX) {   }
        if (minYpx > DY) {   }


        //init InfoCommand
initInfoCommandList();

//init positions
        widgetRefreshTime=   io.refreshTime;
        // An empty result is replaced by one default item, so the clamp range 0..positionsCount-1
        // used while dragging never becomes negative.
        positionsList =   controller.getAllRoterySwitchItems(io.buttonsIDList);
    if (positionsList.size()==0)    positionsList.add(new ClassRotarySwitchItem()); //add item to show something
    positionsCount= positionsList.size();

        //------------------------------------------
    if ((isHidden) & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE); else setVisibility(View.VISIBLE);

    }



    /**
     * A built-in background is only set for an index above 0, so index 0 leaves the view with no
     * background. A custom image is loaded resized to DX by DY.
     */
    private void setWidgetBackground(){
        Resources r= getResources();
        Drawable bg=null;
        if (io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) {
            if (io.imagesDefaultID>0) {
                bg = r.getDrawable(ClassImages.regulatorBackground[io.imagesDefaultID]);
            }
        }

        else {
            bg=controller.getButtonDrawableResized(io.imagesID, DX, DY,1);
        }
        setBackground(bg);

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(0, 0);
        try {
            if (selectedPosition<0) selectedPosition=0;
            // The save comes after this translate, so restore undoes only the needle rotation.
            // Later drawing is still relative to the pivot, which is why it offsets by -centerX
            // and -centerY.
            canvas.translate(centerX,centerY);      //to draw bitmap at the center of target point
            canvas.save();

            if (bmpButton != null) {
                double value=analogValue;

                //convert value to middle position
                long rounded=Math.round(value);
                // Snaps a dragged value that is within 0.25 of a whole position, so 1.2 draws as 1
                // while 1.6 still draws between positions.
                if ( ((value-rounded) > 0) &  ((value-rounded) < 0.25)        ) value=Math.round(value);
                else if ( ((value-rounded) > -0.25) &  ((value-rounded) < 0)        ) value=Math.round(value);

                // Maps position 0..positionsCount-1 onto 0..1 of the instrument arc; e.g. 3
                // positions, value 1, start 0 and arc 240 give a rotation of 120 degrees. With one
                // position the needle stays at the start angle.
                double scale=(positionsCount>1) ? value/(positionsCount-1) : 0;
                canvas.rotate((float) (startAngle + instumentAngle*scale));//start from North
                canvas.drawBitmap(bmpButton, -bmpButton.getWidth() / 2, -bmpButton.getHeight() / 2, paintFrame);
             } else {
                canvas.rotate(0);
            }
            canvas.restore();

// Drawn at the view's top-left corner by undoing the pivot offset.
if (io.serverID<1) {
                canvas.drawBitmap(bitmap_no_server, -centerX, -centerY, null);

            }

if (ActivityMain.editMode) {
            // The frame is red when this view's index in its parent matches the selected view, and
            // white otherwise.
            canvas.translate(-centerX,-centerY);      //back to the top left corner

    int indexInPanel=((RelativeLayout)this.getParent()).indexOfChild(this);
    if (ActivityMain.selectedView== indexInPanel)  //draw red border
            paintFrame.setColor(Color.parseColor("#FF0000"));
    else paintFrame.setColor(Color.parseColor("#FFFFFF"));


    canvas.drawLine(0,0,getWidth(),0,paintFrame);
    canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
    canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
    canvas.drawLine(0,0,0,getHeight(),paintFrame);
}
        }catch ( Exception e){}

    }

//______________________________________________________________________________

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //edit mode is active
        if (ActivityMain.editMode) {
            // Edit mode: the view is dragged as a whole and the needle is not touched.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickDown==false) clickDown=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving starts only after startMoveDelay has passed since the press, so a
                    // quick tap does not shift the widget.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > CustomView_base.startMoveDelay) {
                        dX = getX() + event.getX() - (x0);
                        dY = getY() + event.getY() - (y0);
                        //snap to grid
                        dX=  (int)(dX/ActivityMain.gridSize)* ActivityMain.gridSize;
                        dY=  (int)(dY/ActivityMain.gridSize)* ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if ((dX + getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth())/ActivityMain.gridSize)* ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x=dX;io.y=dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();

                    }
                    break;
                // Recalculates the panel height and saves the new position on every release. A
                // press shorter than MAX_CLICK_DURATION also opens the settings dialog.
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateRotarySwitchPosition(io.ID,this.getX(),this.getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if(clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings myIoSettings1 = new Class_IO_settings(context_);
                        myIoSettings1.showDialogRotarySwitchSetting(this);
                    }
                    break;

            }
            // Every edit-mode event is consumed here and never reaches the run-mode code.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);  //prevent Scroll Panel to take the control
            return true;
        }


        //if meter is disabled, nothing happens
        if (!isDisabled) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x0 = event.getX();
                    y0 = event.getY();

                    // Only a press inside the needle rectangle starts a drag. storedStep is reset
                    // from the current value either way.
                    if ((x0 >= x_master) & (x0 <= (x_master + dx_master)) & (y0 >= y_master) & (y0 <= (y_master + dy_master))) {
                        //needle is under touch point
                        startClickTime = Calendar.getInstance().getTimeInMillis();

                        float deltaX = (event.getX() - centerX);
                        float deltaY = (event.getY() - centerY);
                        // atan2 with y flipped gives a counter-clockwise angle from east, which is
                        // then shifted into a range whose seam is straight below the pivot. East
                        // becomes 1.57, north 3.14, west 4.71 and south about 6.28.
                        startGonia = (float) Math.atan2(-deltaY, deltaX);
                        if (startGonia > -1.57) startGonia = (float) (startGonia + 1.57);//+90degrees to start from North. radians=1,57
                        else startGonia = (float) (startGonia + 7.85);//+90degrees to start from North. radians=(3,14+1,57)
                        moveMaster = true;
                    }
storedStep=   analogValue;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (moveMaster) {
                        float deltaX = (event.getX() - centerX);
                        float deltaY = (event.getY() - centerY);
                        float gonia = (float) Math.atan2(-deltaY, deltaX);
                        if (gonia > -1.57) gonia = (float) (gonia + 1.57);//+90degrees to start from North. radians=1,57
                        else gonia = (float) (gonia + 7.85);//+90degrees to start from North. radians=(3,14+1,57)
                        // A clockwise drag lowers the angle, so difAngle is positive and the value
                        // grows; for example, going from north 3.14 to east 1.57 gives +1.57.
                        float difAngle = startGonia - gonia;


                        // A step is applied only when its sign matches the previous step. The
                        // first step after a reversal, including the jump of about 6.28 when
                        // crossing the seam below the pivot, only records the new direction. For
                        // example, 3 positions, an arc of 4.19 rad and difAngle 0.1 add about
                        // 0.072.
                        if ((difAngle < 0) & (rotationDrection < 0)) {
                            analogValue = (float) (analogValue + positionsCount/rotationAngle * difAngle);  //rotationAngle is in Rad
                        }
                        else if ((difAngle > 0) & (rotationDrection > 0)) {
                            analogValue = (float) (analogValue + positionsCount/rotationAngle * difAngle);
                        }

                        // Keeps the needle on the arc between the first and last position.
                        if (analogValue < 0) analogValue = 0;
                        else if (analogValue >= positionsCount - 1) analogValue = positionsCount - 1;
                        startGonia = gonia;
                        if (difAngle < 0) rotationDrection = -1;
                        else  rotationDrection = 1;

                        //repaint View
                        invalidate();

                        //remember the current step
                        long currentStep=Math.round(analogValue);
                        if (currentStep!=storedStep) {
                            storedStep=currentStep;
                        }


                        // Consumes the move so the scrolling panel cannot take over the gesture
                        // while the needle is held.
                        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);  //prevent Scroll Panel to take the control
                        return true;
                    }
                    break;

                // On release the value is rounded to the nearest position, which is stored in
                // selectedPosition and sent before the needle is released.
                case MotionEvent.ACTION_UP:
                    //send command
                    if (moveMaster) {
                        analogValue=Math.round(analogValue);
                        invalidate();

                        selectedPosition= (int) analogValue;
                         sendCommand(selectedPosition);

                        //release the needle after a short delay
                        waitToWriteValueToMemory();
                    }
                    break;
            }


        }
        // Events the code above does not consume go to the base view, which performs its click
        // handling.
        return super.onTouchEvent(event);
    }//end on touch trigger


    //stop moving the needle after a short delay
    public void waitToWriteValueToMemory() {
        // moveMaster stays true for 200 ms after release, so lifePulse, which returns early while
        // it is set, does not read pins during that time. A Handler created without arguments
        // posts to the calling thread's looper.
        final Runnable r = new Runnable() {
            public void run() {
                moveMaster=false;
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(r, 200);

    }



    double storedStep=0;
    /**
     * rotationDrection starts at 0, so the first move of any drag only records a direction and
     * changes no value.
     */
    private float startGonia=0, rotationDrection;

    /**
     * Finds the position whose valueON exactly equals the current pin reading; with no match, the
     * needle stays where it is. For serverType 0, the widget's own pin is compared with each item.
     * Otherwise, each item's own pin is read and the first item that equals its valueON wins.
     */
    @Override
    public void lifePulse() {
    if (moveMaster) return;
    int newValueFound;

        newValueFound= selectedPosition;
        //from server
        if (io.serverType==0) {
            double pinValue= ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);   //pin value
            double value=0;

            //compare pin value with each button value to find where this value belongs
            newValueFound=-1;
            int itemCount = positionsList.size();
            for (int i = 0; i < itemCount; i++) {
                value= positionsList.get(i).valueON;
                if (pinValue == value) {
                    newValueFound = i;
                    break;
                }

            }
        } else {//check what is the value of all output pins

            int itemCount = positionsList.size();
            newValueFound=-1;      //compare pin value with each button value to find where this value belongs
            for (int i = 0; i < itemCount; i++) {
                ClassRotarySwitchItem item=  positionsList.get(i);
                double pinValue= ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, item.unitID,item.functionID);   //pin value
                if (pinValue==item.valueON) {
                    newValueFound=i;
                    break;
                }
            }
        }

    if (newValueFound!=-1)  if (selectedPosition!=newValueFound) {
selectedPosition=newValueFound;
        analogValue=newValueFound;
        invalidate();
    }

    //check if need to be disabled
    double currentValue = ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin, io.disableServerID, -1,0); ;    //pin value

    // A reading of noNumerialValue changes neither flag but is still stored, so the next valid
    // reading counts as a change and is applied.
    if (disabledValueOld != currentValue) {  //disabled pin has changed value
        if (currentValue != ActivityMain.noNumerialValue) {
            if (currentValue == io.disabledState_disabled) isDisabled = true;
            else isDisabled = false;

            if (currentValue ==  io.disabledState_hidden) isHidden = true;
            else isHidden = false;

            if ((isHidden) & (!ActivityMain.editMode)) setVisibility(View.INVISIBLE); else setVisibility(View.VISIBLE);

            invalidate();
        }
        disabledValueOld=currentValue;
    }
    }



    /**
     * Removes the database rows for this widget and then detaches the view from its parent panel.
     */
    @Override
    public  void onDelete() {
        try {

            controller.deleteRotarySwitch(io.ID, io.imagesID,io.imagesNeedleID); // delete also all rows for this meter

            //---remove the widget from the panel-----
            ((RelativeLayout)this.getParent()).removeView(this);
        } catch(Exception e) {

        }

    }
//----------------------------------------------------------------------------------

 //send command. In 'Item positionIndex' will be sent ON command, in all other OFF commands
    private void sendCommand(int positionIndex){
        // An index outside 0..positionsCount-1 sends nothing. In register mode, a single write
        // puts the chosen item's valueON on the widget's own pin. In output-pin mode, every item
        // is written in list order, so OFF and ON writes are mixed.
        if (positionIndex>=0 & positionIndex<positionsCount) {
            ClassRotarySwitchItem item = positionsList.get(positionIndex);

            if (io.serverType == 0) {   //register
                ClassCommandMini commandMini = new ClassCommandMini(io.serverID, io.pinMode, io.pin,    item.valueON, io.unitID, io.registerFormat, io.functionID);
                ActivityMain.sendCommandToServer(commandMini);

            }
            else {      //output pins
                for (int i = 0; i < positionsCount; i++) {
                    item = positionsList.get(i);
                    if (i == positionIndex) {
                        ClassCommandMini commandMini = new ClassCommandMini(item.serverID, item.pinMode, item.pin, item.valueON, item.unitID, item.registerFormat, item.functionID);
                        ActivityMain.sendCommandToServer(commandMini);

                    }
                    else {
                        ClassCommandMini commandMini = new ClassCommandMini(item.serverID, item.pinMode, item.pin, item.valueOFF, item.unitID, item.registerFormat, item.functionID);
                        ActivityMain.sendCommandToServer(commandMini);

                    }

                }

        }

        }
    }


    /**
     * Rebuilds the read command and restores the refresh interval from io, so a one-shot setting
     * of -2000 gives one more read after reconnecting.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        widgetRefreshTime=   io.refreshTime;
    }

    /**
     * Holds at most one read command, for the widget's own pin. It is left empty for pin modes
     * 1010 and 1011.
     */
    private void initInfoCommandList(){
        infoCommandList.clear();

        if ((io.pinMode != 1010) & (io.pinMode != 1011))
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));

    }

/**
 * Hands out the read list once minDelay passes nextRefreshTime. For example, interval 500,
 * minDelay 1000 and next 0 return the list and set next to 1500. A value of -2000 answers once and
 * then switches to -1000, which returns null until onConnect.
 */
@Override
public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int unitID, long minDelay) {
if (serverID == io.serverID) {
if (widgetRefreshTime == -1000) return null;
   if (minDelay > nextRefreshTime) {
  nextRefreshTime = minDelay + widgetRefreshTime;
  if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
  return infoCommandList;
} else return null;
} else return null;
}

    /**
     * Applies only when the server matches. doneAction 0 detaches the server, keeps the widget and
     * returns false; any other value deletes the widget and returns true.
     */
    @Override
    public boolean clearServer(int serverID, int doneAction) {
        if (serverID==io.serverID) {
            io.serverID = -1;
            controller.clearRotarySwitchServerID(io.ID);
            if (doneAction==0) {      //clear server Called, not delete whole widget
                controller.clearRotarySwitchServerID(io.ID);
                return false;
            }
            ///remove widget
            else {
                controller.deleteRotarySwitch(io.ID, io.imagesID, io.imagesNeedleID); // delete also all rows for this meter
                onDelete();
                return true;
            }
        }
        else return false;
    }

    /**
     * Writes io through the given database handle rather than this view's own controller.
     */
    @Override
    public void saveToPanel(ClassDatabase controller1){
        controller1.insertRotarySwitch(io);
    }

    /**
     * Server ids are remapped only when both ids are positive and different, and for the data and
     * disable servers separately. The copy gets a new row and a new view. Null is returned if the
     * insert gives no id or cloning fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int oldServerID) {
        try {
            ClassComponentRotarySwitch ioo = (ClassComponentRotarySwitch) io.clone();
            ioo.panelID=panelID;
            boolean valid1= newServerID != oldServerID;
            boolean valid2= (newServerID>0) & (oldServerID>0);
            if (valid1 & valid2) {
                if (ioo.serverID == oldServerID) ioo.serverID = newServerID;
                if (ioo.disableServerID == oldServerID) ioo.disableServerID = newServerID;
            }
            long newID=controller.insertRotarySwitch(ioo);
            if (newID>0) {
                ioo.ID = (int) newID;
                CustomView_rotarySwitch w = new CustomView_rotarySwitch(context_, ioo);      //  this class
                return w;
            } else  return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Stores the order both in io and in the database row.
     */
    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        io.viewOrder=order;

        controller.updateRotarySwitch_viewOrder(io.ID,io.viewOrder);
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
        Class_IO_settings myIoSettings = new Class_IO_settings(context_);
        myIoSettings.showDialogRotarySwitchSetting(this);
    }

    @Override
    public int getType() {
        return 9001;
    }
}
