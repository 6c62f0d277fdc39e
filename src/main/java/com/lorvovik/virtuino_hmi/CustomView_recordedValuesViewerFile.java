package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_recordedValuesViewerFile extends CustomView_base implements View.OnClickListener {

    public ClassComponentRecordedValuesViewerFile io;
    ClassDatabase controller;
    private Context context_;
    boolean isPushed = false;
    boolean isDialogShown=false;
    int servertype=0;
    int disableServerType = 0;
    boolean isDisabled = false;
    double disablePinValue=-1.8384389698E08;
    double pinValueOld=0;
    ArrayList<String> infoCommandListDisable = new ArrayList<>();
    int DX=0;
    int DY=0;
    int imageState = 0;
    int imageState_old = -1;
    int imgResourseID=0;
    Resources res;
    Paint paintFrame;
    private Paint paint;
    private float dX;
    private float dY;
    private float x0, y0;
    private static final int MAX_CLICK_DURATION = 300;
    long startClickTime=0;


    public CustomView_recordedValuesViewerFile(Context context, ClassComponentRecordedValuesViewerFile io) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);

        this.io = io;
        context_ = context;
        controller=ActivityMain.controller;
        res = this.getResources();
        this.setX((float) this.io.x);
        this.setY((float) this.io.y);
        initPaints();

        setSettings();

    }
    /**
     * Shows the view on screen with the new user preferences
     */
    @Override
    public void setSettings() {   // call it when need to redraw view on screen
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        // Widget size is clamped to at least 10 px in each direction, so a zero or negative stored
        // size still gives a drawable view.
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        // the layout size is at least the minimum view size, DX/DY keep the widget size
        int layoutDX = DX;
        int layoutDY = DY;
        // Only the layout is enlarged to the minimum view size; DX and DY keep the widget size
        // that is used to scale custom images.
        if (layoutDX < ActivityMain.minViewDX) {
            layoutDX = ActivityMain.minViewDX;
        }
        if (layoutDY < ActivityMain.minViewDY) {
            layoutDY = ActivityMain.minViewDY;
        }
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(layoutDX,layoutDY);
        this.setLayoutParams(params);

        disableServerType = controller.getServerType(io.disabledServerID);
        initInfoCommandList();


        // A negative disabledPinMode means no disable pin is set, so the view is never disabled or
        // hidden; otherwise the state starts as if the pin read 0.
        if(io.disabledPinMode>=0) {
            if (io.disabledState_disabled==0)
                isDisabled=true;
            else
                isDisabled=false;

            if (io.disabledState_hidden==0)
                isHidden=true;
            else
                isHidden=false;
        }else{
            isHidden=isDisabled=false;
        }

        // Non-short-circuit & is used, so both operands are always evaluated; the result is the
        // same as with &&.
        if (isHidden & !ActivityMain.editMode)
            this.setVisibility(View.INVISIBLE);
        else
            this.setVisibility(View.VISIBLE);

        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.fileViewerButtons);
        // Forcing the old state to -1 makes setWidgetBackground reload the image even when the
        // pushed state is unchanged, so new image settings take effect.
        imageState_old=-1;
        setWidgetBackground();
    }
    /** Prepares the Paint elements for drawing */
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    /**
     * Loads the appropriate image background to the view
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed)
            imageState = 1;
        // Images are reloaded only when the pushed state changes, which avoids decoding a drawable
        // on every touch event.
        if (imageState != imageState_old) {
            if (imageState == 1) {
                Drawable lastFrame=null;
                if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                    // Column 2 of the image set row holds the pushed image and column 1 the normal
                    // one; the custom images use index 1 and 0 for the same two states.
                    lastFrame= getResources().getDrawable(ClassImages.fileViewerButtons[imgResourseID][2]);
                }else
                    lastFrame= controller.getButtonDrawableResized(io.imagesID,DX,DY,1);
                if (lastFrame!=null) setBackground(lastFrame);
            }
            else
            {
                if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                    setBackground(getResources().getDrawable(ClassImages.fileViewerButtons[imgResourseID][1]));
                }else
                    setBackground( controller.getButtonDrawableResized(io.imagesID,DX,DY,0));
            }

            // The alpha is set after the background is replaced, because a new drawable starts
            // fully opaque.
            setWidgetBackgroundAlpha();

            imageState_old = imageState;
        }
    }
    /** Update Button Brightness ( if it is disabled) */
    private void setWidgetBackgroundAlpha() {
        if (getBackground()!=null) {
            // 155 of 255 leaves a disabled view at about 60% opacity.
            if (isDisabled)
                getBackground().setAlpha(155);
            else
                getBackground().setAlpha(255);
        }
    }
    /**---------------------------------------------------------------
     * Draw the view on screen. <br>
     * In edit mode draws a frame around the view, red if the view is selected
     * @param canvas (Canvas)
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);
        if (ActivityMain.editMode) {
            // The frame turns red when this view's child index in the parent equals the selected
            // view index.
            int nV=((RelativeLayout)this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == nV)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0,0,this.getWidth(),0,paintFrame);
            canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,this.getHeight(),paintFrame);
        }

    }
    /**---------------------------------------------------------------
     * In edit mode moves the view or opens its settings on a short click.
     * Otherwise a click on the view opens the file viewer.
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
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
                    ActivityMain.reCalculatePanelHeight(-1); //Update the height of ScrollView
                    controller.updateRecordedValuesFileViewerPosition(io.ID, this.getX(), this.getY());
                    // A press shorter than MAX_CLICK_DURATION (300 ms) counts as a click and opens
                    // the settings dialog; a longer press only ends a move. The position is saved
                    // either way.
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings tmp=new Class_IO_settings(context_);
                        tmp.showDialogRecordedValuesViewer(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving starts only after startMoveDelay, so a quick tap does not shift the
                    // view.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        // The position snaps down to the grid: with gridSize 10, a raw x of 57.8
                        // becomes 50.
                        dX = (int) (((float) dX) / (float) ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (((float) dY) / (float) ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right edge is clamped to the parent width and snapped down to the
                        // grid; the bottom has no clamp, so the panel height is recalculated on
                        // ACTION_UP.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) dX = (int) ((((View) this.getParent()).getWidth() - this.getWidth()) / (float) ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Stops the parent ScrollView from taking the gesture as a scroll while the view is
            // dragged in edit mode.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true); // to disable scroll
            return true;
        }
        else
        {   if(!isDisabled & !isHidden)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPushed=true;
                    setWidgetBackground();
                    break;
                case MotionEvent.ACTION_UP:
                    double x = event.getX();
                    double y = event.getY();
                    // The file viewer opens only if the finger is lifted inside the view bounds,
                    // so a press can be cancelled by sliding off the view.
                    boolean isInside = x > 0 & x < this.getWidth() & y > 0 & y < this.getHeight();
                    if (isInside)
                    {

                        showFileViewer();
                    }
                    isPushed=false;
                    setWidgetBackground();
                    break;
            }

        return super.onTouchEvent(event);
        }

    }

  private void showFileViewer()
  {
      Intent valueViewer=new Intent(context_,ActivityValueViewer.class); // start new activity to show Value Viewer
      // An empty filename is not passed, so the viewer opens without a preset file.
      if(io.filename.length()>0)
      valueViewer.putExtra("FILENAME",io.filename);
      if(io.enableLoadFile==1)
      valueViewer.putExtra("ENABLE_LOAD_FILE",1);
      context_.startActivity(valueViewer);
  }

    /**---------------------------------------------------------------
     * Called on every life pulse. Reads the disable pin value and
     * updates the disabled and hidden state of the view
     */
    @Override
    public void lifePulse() {

        int pinType= io.disabledPinMode;
        if(pinType>=0)
        {
            int pinID= io.disabledPin;
            int controllerID= io.disabledServerID;

            double pinValue= ActivityMain.getPinValue(pinType,pinID,controllerID,-1,0);

            // Only a reading that differs from both sentinel values changes the state; the first
            // is the field's initial value and is never reassigned here, the second is a fixed
            // value tested the same way.
            if (pinValue!=disablePinValue && pinValue!=ActivityMain.noNumerialValue)
            {
                // A single pin value drives both flags: it disables the view when it equals
                // disabledState_disabled and hides it when it equals disabledState_hidden, so one
                // value can do both.
                if (pinValue== io.disabledState_disabled)
                    isDisabled=true;
                else
                    isDisabled=false;

                if (pinValue== io.disabledState_hidden)
                    isHidden=true;
                else
                    isHidden=false;

                // A hidden view stays visible in edit mode so it can still be selected, moved and
                // configured.
                if (isHidden & !ActivityMain.editMode)
                    this.setVisibility(View.INVISIBLE);
                else
                    this.setVisibility(View.VISIBLE);

                setWidgetBackgroundAlpha();
                invalidate();
            }
        }
    }
    /**---------------------------------------------------------------
     * Here the HMI informs the subclass that Bluetooth or WiFi is ON and Server is connected.
     * The command list of this widget is initialized again
     */
    @Override
    public void onConnect() {
        initInfoCommandList();
    }
    /**---------------------------------------------------------------
     * Here the HMI informs the subclass that Bluetooth or WiFi or server is disconnected.
     * The disabled and hidden state is reset as for a pin value of 0
     */
    @Override
    public void onDisconnect(int serverID) {

        // Same rule as in setSettings: with a disable pin, the state falls back to what a pin
        // value of 0 would give.
        if(io.disabledPinMode>=0)
        {
            if (io.disabledState_disabled==0)
                isDisabled=true;
            else
                isDisabled=false;

            if (io.disabledState_hidden==0)
                isHidden=true;
            else
                isHidden=false;
        }else{
            isHidden=isDisabled=false;
        }
        invalidate();
    }

    @Override
    public void onClick(View view) {
        return;
    }

    /**---------------------------------------------------------------
     * Delete this view from Database and from Activity panel
     */
    @Override
    public void onDelete() {

        controller.deleteRecordedValuesFileViewer(io.ID, io.imagesID);//delete it from  database
        ((RelativeLayout) this.getParent()).removeView(this);// delete it from the Panel of activity_servers
    }
    /**---------------------------------------------------------------
     * Resets the onConnect command list of this widget
     */
    private void initInfoCommandList()
    {
        infoCommandListDisable.clear();
    }
    /**---------------------------------------------------------------
     * clear the server from this view If exist
     * @param deleteViewAndControllerID ( if yes delete the view from panel_settings and the components else no delete)
     * @return true if a view deleted , else false
     */
    @Override
    public boolean clearServer(int serverID,int deleteViewAndControllerID) {
        // Only a view bound to the cleared server is affected; its disabledServerID becomes -1
        // before it is either kept or deleted.
        if (serverID== io.disabledServerID) {
            io.disabledServerID=-1;
            controller.clearRecordedValuesFileViewerServerID(io.ID );
            if(deleteViewAndControllerID==0) {
                controller.clearRecordedValuesFileViewerServerID(io.ID );
                return false;
            }else
            {   controller.deleteRecordedValuesFileViewer(io.ID, io.imagesID);//delete it from  database
                onDelete();
               return true;
            }
        }
        else {
            return false;
        }
    }
    /**---------------------------------------------------------------
     * Sets the new order of view. The order that view will appear the user can select it with  'next' and 'previous' button after click the panel_settings
     * @param newValue
     */
    @Override
    public void setViewOrder(int newValue,ClassDatabase controller) {
        io.viewOrder =newValue;
        controller.updateRecordedValuesFileViewer_viewOrder( io.ID,io.viewOrder);
    }
    /**---------------------------------------------------------------
     * It Creates a New view (Object of this). Its properties are copied from current View
     * The View created and saved automatically to database
     * @param database (ClassDatabase)
     * @param newPanelID (int) Panel ID ( id of panel_settings)
     * @param newServerID_disabled (int) The serverID_disabled for new view. If the server_disabled are the same , then new view and this view will have the same server_disabled
     * @param oldServerID (int)
     * @return (View) This method returns the new view. Returns null , if the view not created
     */
    @Override
    public View cloneOfWidget(ClassDatabase database, int newPanelID, int newServerID_disabled, int oldServerID) {
        try {
            ClassComponentRecordedValuesViewerFile io2 = (ClassComponentRecordedValuesViewerFile) this.io.clone();
            io2.panelID =newPanelID;
            // The disable server is remapped only when both IDs are positive and differ, and only
            // when the clone used the old server.
            if (newServerID_disabled != oldServerID & newServerID_disabled>0  & oldServerID>0)
                if  (io2.disabledServerID ==oldServerID) io2.disabledServerID =newServerID_disabled;
            if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) {
                // Custom button images are loaded into bmpList so the database insert stores a
                // copy of them for the new record.
                io2.bmpList=controller.getButtonImages(io.imagesID);
            }
            long insertID=database.insertRecordedValuesFileViewer(io2);//save view to the database

            if (io2.bmpList !=null) {
                for (int i=0;i<io2.bmpList .size();i++) {
                    Bitmap bmp=io2.bmpList.get(i);
                    if (bmp!=null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                // bmpList is released after the insert so the bitmaps are not kept with the
                // component.
                io2.bmpList = null;
            }
            // A non-positive insert ID means the record was not saved, so no view is created and
            // null is returned.
            if(insertID>0) {
                io2.ID = (int) insertID;

                CustomView_recordedValuesViewerFile v2 = new CustomView_recordedValuesViewerFile(context_, io2); // create a new view

                return v2;
            }
            return null;

        } catch (CloneNotSupportedException exception) {
        }
        return null;
    }
    /**---------------------------------------------------------------
     * Returns the "viewOrder".The order that view will appear the user can select it with  'next' and 'previous' button after click the panel_settings
     */
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    /**---------------------------------------------------------------
     * This save the view and its properties on Panel (a new record on database). The view properties are these that sets the ClassComponentRecordedValuesViewerFile class
     * If the view uses the user's personal images, then the selected images saved too
     * @param database (ClassDatabase)
     */
    @Override
    public void saveToPanel(ClassDatabase database) {
        // As in cloneOfWidget, custom images are attached only for the insert and are released
        // afterwards.
        if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) {
            io.bmpList=controller.getButtonImages(io.imagesID);
        }
        database.insertRecordedValuesFileViewer(io);
        if (io.bmpList !=null) {
            for (int i=0;i<io.bmpList .size();i++) {
                Bitmap bmp=io.bmpList.get(i);
                if (bmp!=null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            io.bmpList = null;
        }
    }
    /**---------------------------------------------------------------
     * Returns the server ID that this view is needed for his communication
     * @return server (int)
     */
    @Override
    public int getServerID() {
        return io.disabledServerID;
    }
    /**---------------------------------------------------------------
     * Returns the database ID of this view. The view can be recreated later from database info using this ID
     * @return database ID (int)
     */
    @Override
    public int getDatabaseID() {
        return io.ID;
    }


    @Override
    public void showSettingsWindow() {
        Class_IO_settings tmp=new Class_IO_settings(context_);
        tmp.showDialogRecordedValuesViewer(this);
    }
    /**---------------------------------------------------------------
     * This returns an ArrayList<CommandMini> with the commands of this view.
     * This view does not send any command, so null is returned
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int whichCommand,int state,long outputValue) {
        return null;


    }
    @Override
        public int getType() {
        // Fixed type code that identifies this widget kind.
        return 31000;
    }

}
