/*
 * Shows a stored bitmap as the background of a widget on a panel, and hides or shows it according
 * to a pin value compared against one or two thresholds. setSettings sizes the view, loads the
 * user or default image and sets up polling. After that, getInfoCommandList hands the polling
 * command to the caller on schedule, and lifePulse reads the pin value back and switches
 * visibility. In edit mode, touches drag the widget on a grid and save its position, and a short
 * tap opens its settings. Outside edit mode, a tap lets the user replace the picture when that is
 * allowed.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_image extends CustomView_base implements View.OnClickListener {

    /**
     * Target position during a drag, already snapped to the grid; x0 and y0 hold the touch point
     * inside the view at ACTION_DOWN.
     */
    private float dX, dY;
    private int DX, DY;// width and height
    private float x0, y0;
    private Bitmap modifyIcon;
    int modifyIconDX, modifyIconDY;
    /**
     * lifePulse re-evaluates visibility only when a reading differs from the old value, and
     * onConnect resets the old value so the next reading is compared afresh.
     */
    double visibleMemoryValue = 0d, visibleMemoryValueOld = 0.0054454d;
    boolean visibleOld = false;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    private final static int MAX_CLICK_DURATION = 300;
    boolean hasModifySettings = false;
    Paint paint;

    /**
     * Polling interval taken from io.refreshTime, and the time after which the next poll is due.
     * The value -1000 disables polling.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;

    ArrayList<Bitmap> bmpList = null;

    boolean clickDown = false;
    long startClickTime = 0;

    public ClassComponentImage io;
    private Context context_;
    ClassDatabase controller;
    Paint paintFrame;

    public CustomView_image(Context context, ClassComponentImage io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = io;
        context_ = context;
        controller = new ClassDatabase(context_);
        setX((float) this.io.x);
        setY((float) this.io.y);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        setSettings();
    }

    /**
     * Can be called again after the settings change, so it rebuilds the layout, background, icon
     * size, visibility and command list from io each time.
     */
    @Override
    public void setSettings() {
        setX((float) this.io.x);
        setY((float) this.io.y);
        DX = this.io.width;
        DY = this.io.height;
///--------------- resize image  ------------------------------//
        if (DX < 5) DX = 5;
        if (DY < 1) DY = 2;
        if (DX < 2) DX = 2;
        // the layout is never smaller than the minimum view size, the image keeps DX/DY
        setLayoutParams(new RelativeLayout.LayoutParams(Math.max(DX, ActivityMain.minViewDX), Math.max(DY, ActivityMain.minViewDY)));
        // A userImageState of 1 means the user replaced the picture, so userImageID is shown
        // instead of defaultImageID. A null drawable leaves the previous background in place.
        if(io.userImageState==1) {
            Drawable imageDrawable = controller.getBitmapDrawableResized(this.io.userImageID,DX,DY);
            if(imageDrawable!=null) setBackground(imageDrawable);
        }
        else {
            Drawable imageDrawable = controller.getBitmapDrawableResized(this.io.defaultImageID,DX,DY);
            if(imageDrawable!=null) setBackground(imageDrawable);
        }
 //--------------------------------------------------------------------

        if(this.io.changeImageUserAllow==1) hasModifySettings=true;
        else hasModifySettings=false;

        // The modify icon starts at 20 dp per side and is limited by the widget size.
        modifyIconDX=PublicVoids.dpToPx(20);
        modifyIconDY=PublicVoids.dpToPx(20);
        if(modifyIconDX>DX) modifyIconDX=DX;
        if(modifyIconDY>DY) modifyIconDX=DY;
        // Both sides are set to the smaller one so the icon stays square.
        if(modifyIconDX<modifyIconDY) modifyIconDY=modifyIconDX;
        else if(modifyIconDX>modifyIconDY) modifyIconDX=modifyIconDY;
        if(this.modifyIcon!=null) {
            try {
                this.modifyIcon = Bitmap.createScaledBitmap(modifyIcon, modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError e) {
                this.modifyIcon = null;
            }
        }

        // A pin mode of -1 means no visibility pin, so the widget is always shown and never
        // polled.
        if(io.visiblePinMode==-1) {
            visibleMemoryValue=0d;
            isHidden=false;
        }
        if ( isHidden & !ActivityMain.editMode )
            setVisibility(View.INVISIBLE);
        else
            setVisibility(View.VISIBLE);
        paint = new Paint();
        paint.setAntiAlias(true);
        initInfoCommandList();
        if(io.visiblePinMode>=0) widgetRefreshTime = io.refreshTime;
        else widgetRefreshTime = -1000;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // & binds tighter than ||, so the frame is drawn in edit mode, or when the widget is
        // user-modifiable and modified mode is on.
        if (ActivityMain.editMode || this.hasModifySettings & ActivityMain.modifiedMode ) {
            int widgetIndex = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == widgetIndex) { //selected
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }

            // The right and bottom lines sit at width-1 and height-1 so they fall inside the
            // canvas.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);


        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            if (!clickDown) clickDown = true;
                            x0 = event.getX();
                            y0 = event.getY();
                            ActivityMain.setSelectedView(this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement counts as a drag only after startMoveDelay has passed since the
                        // press, so a quick tap does not shift the widget.
                        if( (Calendar.getInstance().getTimeInMillis()-this.startClickTime)> CustomView_base.startMoveDelay){
                            dX =  getX() + event.getX() - x0;
                            dY =  getY() + event.getY() - y0;
                            // Snaps to the grid by truncation, e.g. gridSize 10 with getX 100,
                            // event.getX 37 and x0 5 gives 132, then (int)13.2*10 = 130.
                            dX = (int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                            dY = (int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;
                            // At most half the widget may leave the left or top edge. Past the
                            // parent's right edge plus one grid step, the widget is pulled back so
                            // that its centre sits on that edge.
                            if(dX<(-getWidth()/2)) dX=-(getWidth()/2);
                            if(dX+getWidth()/2>(((View) getParent()).getWidth())+ActivityMain.gridSize) dX=((View) getParent()).getWidth()-getWidth()/2;
                            if(dY<(-getHeight()/2)) dY=-(getHeight()/2);
                            io.x=dX;
                           io.y=dY;

                            animate().x(dX).y(dY).setDuration(0).start();
                            invalidate();
                        }
                        break;
                    // Every release stores the final position and recalculates the panel height. A
                    // release within MAX_CLICK_DURATION (300 ms) of the press also opens the
                    // settings dialog.
                    case MotionEvent.ACTION_UP:
                        ActivityMain.reCalculatePanelHeight(-1);
                        controller.updateImagePosition(io.ID,getX(),getY());
                        if (ActivityMain.editMode) {
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - this.startClickTime;
                            clickDown = false;
                            if (clickDuration < MAX_CLICK_DURATION) {
                                (new Class_IO_settings(this.context_)).showDialogImageSetting(this);
                            }
                        }
                        break;
                }
                // Stops the scrolling panel container from taking over the gesture, so drags reach
                // this view.
                ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
                return true;
        }
        else {
            // && and & both apply here, so the picker opens on a press only when the widget is
            // modifiable and modified mode is on.
            if (event.getAction() == MotionEvent.ACTION_DOWN && hasModifySettings & ActivityMain.modifiedMode) {
                showDialogUserSelectImage();
            }

            return super.onTouchEvent(event);
        }
    }

    @Override
    public void lifePulse() {
        // Acts only on a changed reading. A reading equal to noNumerialValue leaves visibility as
        // it is but still becomes the old value. The view is invalidated only when the hidden
        // state actually flips.
        if (io.visiblePinMode>=0) {
            visibleMemoryValue = ActivityMain.getPinValue(io.visiblePinMode,io.visiblePin,io.visibleServerID,io.unitID,io.functionID);
            if (visibleMemoryValue != visibleMemoryValueOld ) {
                if(visibleMemoryValue!=ActivityMain.noNumerialValue) {
                    isHidden = !( isImageVisible(visibleMemoryValue,io.value1,io.value2,io.compareState) );
                    if (isHidden != visibleOld) {
                        visibleOld = isHidden;
                        if (isHidden & !(ActivityMain.editMode ))
                            setVisibility(View.INVISIBLE);
                        else
                            setVisibility(View.VISIBLE);
                        invalidate();
                    }
                }
                visibleMemoryValueOld = visibleMemoryValue;
            }
        }
    }


    /**
     * Holds at most one command, for the visibility pin. Pin modes 1010 and 1011 add no command.
     */
    private  void initInfoCommandList() {
        infoCommandList.clear();
        if (io.visiblePinMode >= 0 && io.visiblePinMode!=1010 && io.visiblePinMode!=1011 )
            infoCommandList.add(new ClassCommandMini(io.visibleServerID, io.visiblePinMode,io.visiblePin,1,io.unitID, io.visibleRegisterFormat,io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int plcID, int infoRefreshTime, long currentTime) {
        if(plcID!= io.visibleServerID  ) return null;
        if(widgetRefreshTime==-1000) return null;
        if(currentTime>nextRefreshTime){
            nextRefreshTime=currentTime+widgetRefreshTime;
            if(widgetRefreshTime==-2000) widgetRefreshTime = -1000;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public void onDelete() {
        // The database row and both stored images are deleted before the view leaves its parent.
        // An exception there skips the removal.
        try {
            controller.deleteImage(io.ID,io.defaultImageID,io.userImageID);
            ((RelativeLayout) this.getParent()).removeView(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertImage(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int newPanelID, int newPLC_ID, int prvPlc_ID) {
        // The clone gets its own copies of both bitmaps as new rows, so deleting one widget does
        // not remove the other's images. The server ID is remapped only when both IDs are positive
        // and differ, and only if it matched the old one. The method returns null if the clone or
        // the insert fails.
        try {
            ClassComponentImage item=(ClassComponentImage) io.clone();
            item.panelID=newPanelID;
          boolean modifyVisibleServerID= newPLC_ID!=prvPlc_ID & newPLC_ID>0 & prvPlc_ID>0;
            if(modifyVisibleServerID)if(item.visibleServerID==prvPlc_ID) item.visibleServerID=newPLC_ID;

            Bitmap bmp=controller.getBitmap(this.io.defaultImageID);
            Bitmap bmpUser=controller.getBitmap(this.io.userImageID);
            long res3=controller.insertBitmap(bmp);
            long res4=controller.insertBitmap(bmpUser);
            item.defaultImageID=(int) res3;
            item.userImageID=(int) res4;
            long dbResult=database.insertImage(item);
            if(dbResult>0) {
                item.ID=(int)dbResult;
                return new CustomView_image(this.context_,item);
            }
        } catch (CloneNotSupportedException e) { }
        return null;
    }

    @Override
    public void setViewOrder(int i, ClassDatabase controller) {
        io.viewOrder=i;
        controller.updateImage_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * Rebuilds the command list and resets the comparison and schedule, so that polling and the
     * visibility check start over on the next pulse.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        visibleMemoryValueOld=0.005454535d;
        nextRefreshTime=0;
    }

    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }



    //------------------------------   user select image or photo dialog ----------------------//
    private void showDialogUserSelectImage() {
       // Returns at once while a picker dialog is open, so repeated taps cannot open several.
       if(ClassSelectorLoadImageDialog.isShown) return;
        new ClassSelectorLoadImageDialog(context_, new ClassSelectorLoadImageDialog.LoadImageSelectorCallbackInterface() {
            @Override
            public void onSelect(Bitmap bitmap) {
                if(bitmap==null) return;
                // The chosen picture is scaled to the widget's DX by DY and written over the user
                // image row. The background and userImageState change only if that write succeeds.
                Bitmap imgResized=Bitmap.createScaledBitmap(bitmap,DX,DY,true);

                if(imgResized!=null){
                    long dbResultA=controller.updateBitmap(io.userImageID,imgResized);
                    if(dbResultA>0){
                        PublicVoids.showToast(context_,context_.getResources().getString(R.string.load_save_file_saved));

                        try {
                            Drawable bmpDrawable = new BitmapDrawable(context_.getResources(), imgResized);
                            setBackground(bmpDrawable);
                            controller.updateImageUserImageState(io.ID,1);
                            io.userImageState=1;
                        } catch (Exception e) {

                        }

                        invalidate();
                    }
                }



            }

        });
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        (new Class_IO_settings(context_)).showDialogImageSetting(this);
    }

        /**
         * Each compareState from 0 to 7 picks a test. BETWEEN includes both bounds and OUT_SIDE
         * excludes them. For example, state 6 with bounds 10 and 20 shows the widget for a value
         * of 15 and hides it for 25. Any other state returns false, which hides the widget.
         */
        private boolean isImageVisible(double value1, double comparatorValue1, double comparatorValue2, int compareState) {
            boolean compare;
            switch (compareState) {
                case 0:    compare= (value1 == comparatorValue1); break;// EQUAL
                case 1:    compare= (value1 != comparatorValue1); break;// NOT_EQUAL
                case 2:    compare= (value1 >= comparatorValue1); break;// GREATER_THAN_OR_EQUAL
                case 3:    compare= value1 <= (comparatorValue1); break;// LESS_THAN_OR_EQUAL
                case 4:    compare= value1 > comparatorValue1; break;// GREATER_THAN
                case 5:    compare= value1 < comparatorValue1; break;// LESS_THAN
                case 6:    compare= (value1 <= comparatorValue2 & value1>=comparatorValue1 ); break;//BETWEEN
                case 7:    compare= (value1 < comparatorValue1 || value1 > comparatorValue2 ); break;//OUT_SIDE
                default: compare=false;
            }
            return compare;
        }
    @Override
    public int getType() {
        return 12000;
    }
}
