/*
 * Runs a panel widget that, while the panel is live, reads a set of configured pins and sends
 * their rounded values as commands to one chosen server at a fixed interval. All settings live in
 * the io component; setSettings derives size, disabled state, per-field range filters and the
 * background image from it. Each lifePulse call re-reads the disable pin and, while enabled, calls
 * sendCommand once io.upoloadTime milliseconds have passed since lastSendTime. In edit mode,
 * touches drag the widget on a grid and a short tap opens its settings; in run mode, a tap lists
 * the active fields. saveToPanel and cloneOfWidget store records through ClassDatabase, loading
 * custom button bitmaps for the insert and recycling them afterwards.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Widget whose io component holds position, size, server IDs, the disable pin and the upload
 * fields; the pushed, disabled, hidden and image-state fields below are derived from it.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_thingspeakUploader extends CustomView_base implements View.OnClickListener {

    private Paint paint;
    private Context context_;

    ClassDatabase controller;
    Resources res;
    Paint paintFrame;

    /**
     * x0 and y0 keep the touch-down point inside the view, and dX and dY the new grid-snapped
     * top-left corner while dragging in edit mode.
     */
    private float dX,dY,x0,y0;
    /**
     * In edit mode, a down-up pair shorter than this many milliseconds counts as a tap and opens
     * the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    public ClassComponentThingspeakUploader io;


    boolean isPushed=false;
    long lastDownButtonTime=0;
    int servertype=0;

    int disableServerType=0;
    boolean isDisabled=false;
    boolean isHidden=false;

    /**
     * Starts at -1 so that the first pulse whose pin reading differs from it applies the
     * background alpha, for example a first reading of 0.
     */
    double disabledValueOld=-1;
    double disabledValue=0;

    int DX=0,DY=0;
    /**
     * 0 means released and 1 pushed; imageState_old starts at -1 so the first setWidgetBackground
     * call always loads a drawable.
     */
    int imageState=0;
    int imageState_old=-1;
    /**
     * Row in ClassImages.thingspeakUploaderButtons for built-in image sets; column 1 is used for
     * the released image and column 2 for the pushed one.
     */
    int imgResourseID=0;

    ArrayList<ClassCommandMini> infoCommandListDisable=new ArrayList<>();

    ClassServer currentServer = null;


    /**
     * At 0, the first pulse while enabled uploads at once, as long as io.upoloadTime is below the
     * current epoch millisecond count.
     */
    long lastSendTime=0;
    long startClickTime=0;

    public CustomView_thingspeakUploader(Context context,ClassComponentThingspeakUploader viewer) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = viewer;
        context_ = context;
        // The shared database controller must be set before setSettings, which queries it for
        // servers and images.
        controller = ActivityMain.controller;
        res = getResources();
        this.setX((float) io.x);
        this.setY((float) io.y);
        initPaints();
        setSettings();
    }


    @Override
    public void setSettings()
    {
        this.setX((float) io.x);
        this.setY((float) io.y);

        // Drawing size is clamped to at least 10 px, and the layout size may be raised further to
        // the activity minimum; for example sizeX 5 with minViewDX 40 gives DX 10 but a 40 px wide
        // layout.
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        int DX2 = DX,DY2=DY;
        if (DX2 < ActivityMain.minViewDX) DX2 = ActivityMain.minViewDX;
        if (DY2 < ActivityMain.minViewDY) DY2 = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DX2, DY2);
        this.setLayoutParams(lp);


        disableServerType = controller.getServerType(io.disabledServerID);

        currentServer = controller.getOneServer(io.serverID);

        initInfoCommandList();


        // Until lifePulse reads the pin, a configured disable pin is treated as reading 0, so the
        // widget starts disabled only when disabledPinValue is 0; onDisconnect applies the same
        // rule.
        if (io.disabledPinMode >= 0)
        {
            if (io.disabledPinValue == 0) isDisabled = true;
            else  isDisabled = false;
        }
        else  isDisabled = false;


        // The range filter is on only when min and max differ: min 0 and max 0 turn it off, min 10
        // and max 50 turn it on for sendCommand.
        for(int i=0;i<io.fieldsList.size();i++)
        {
            ClassComponentThingspeakUploaderItem item  = io.fieldsList.get(i);
            double diff = item.maxValue - item.minValue;
            if(diff==0)
            {
                item.rangeFilter = false;
            }
            else   item.rangeFilter = true;
        }

        // With alwaysHide set to 1, run mode skips onDraw's markers and frame, and touches are
        // consumed without any reaction.
        if (io.alwaysHide==1) isHidden=true;else isHidden=false;

        // For custom images imgResourseID is left as is, and drawables come from the controller
        // resized to DX by DY.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.thingspeakUploaderButtons);
        // Resetting the old state forces setWidgetBackground to reload the image, so changed image
        // settings take effect.
        imageState_old = -1;
        setWidgetBackground();
    }






    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Returns early when the pushed state has not changed, so alpha is only reapplied here after a
     * reload; setWidgetBackgroundAlpha covers disabled changes without reloading. Disabled widgets
     * get alpha 155, enabled ones 255.
     */
    private void setWidgetBackground() {
        Drawable img;
        imageState = 0;

        if (isPushed) imageState = 1;

        if (imageState == imageState_old) return;
        if (imageState == 1) {
            img = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) img =  getResources().getDrawable(ClassImages.thingspeakUploaderButtons[imgResourseID][2]);
            else img = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            // In the pushed state, a missing drawable leaves the current background in place.
            if (img != null) setBackground(img);
        } else {

            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) img  = getResources().getDrawable(ClassImages.thingspeakUploaderButtons[imgResourseID][1]);
            else img = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            setBackground(img);
        }

        if (this.getBackground() != null) {
            if (isDisabled) this.getBackground().setAlpha(155);
            else this.getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }
    /**
     * Used by lifePulse when the disable pin value changes, so that the image is not reloaded on
     * every pulse.
     */
    private void setWidgetBackgroundAlpha() {
        if (this.getBackground() != null) {
            if (isDisabled) this.getBackground().setAlpha(155);
            else this.getBackground().setAlpha(255);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (isHidden & !ActivityMain.editMode) return;
        super.onDraw(canvas);
        // A serverID below 1 means no server is chosen, and the no-server bitmap is drawn at the
        // top-left corner.
        if(io.serverID<1) {
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);
        }
        if (ActivityMain.editMode) {
            // Selection is matched by the view's index in its parent RelativeLayout: a selected
            // widget gets a red frame and any other a white one. The right and bottom lines use
            // width-1 and height-1 so that they fall inside the view.
            int selectedViewID = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == selectedViewID) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode)
        {
            boolean result = false;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // This start time serves both the tap test on release and the move delay
                    // below.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the panel height is recalculated and the dragged position is
                    // written to the database under io.ID.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateThingspeakUploaderViewerPosition(io.ID,getX(),getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // For example, a release 250 ms after the press opens the settings, while one
                    // after 400 ms only ends a drag.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
                        class_io_settings.showDialogThingspeakUploader(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored until startMoveDelay has passed since the press, so a
                    // quick tap does not shift the widget.
                    if( Calendar.getInstance().getTimeInMillis()-startClickTime> startMoveDelay){
                        // New corner is the current position plus the finger's offset from the
                        // press point, floored to the grid; with gridSize 20 a raw 47 becomes 40.
                        // Left and top are clamped to 0, and the right edge is kept inside the
                        // parent width rounded down to the grid.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dX = (int) (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;

                        io.x = (int) dX;
                        io.y = (int) dY;
                        // io.x and io.y are updated while dragging, so the release handler stores
                        // the final spot; duration 0 moves the view at once.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
            }


            // Stops the panel scroller from taking over this gesture; every touch is reported as
            // consumed.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            result = true;
            return result;
        }
        else
        {
            boolean result = false;
            // The pushed image shows on press; on release the dialog opens only if the point lies
            // strictly inside the bounds, so sliding off cancels it, but the pushed image is still
            // cleared.
            if (!isHidden) {
                boolean valid = false;
                double x, y;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        x = event.getX();
                        y = event.getY();
                        valid = x > 0 & x < getWidth() & y > 0 & y < getHeight();
                        if (valid) showInfoDialog();
                        isPushed=false;
                        setWidgetBackground();
                }
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            result = true;
            return result;
        }
    }


    /**
     * Builds a list dialog titled for the uploader, showing the server name, or an error text when
     * no server was found in setSettings.
     */
    private void showInfoDialog() {


        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_string_list_selector);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);
        TV_title.setText(res.getString(R.string.thingspeal_uploader));
        TV_info.setVisibility(View.VISIBLE);
        if (currentServer != null)
        {
            TV_info.setText(currentServer.name);
        }
        else
        {
            TV_info.setText(res.getString(R.string.public_server_error));
        }

        ImageView btn_back = (ImageView) dialog.findViewById(R.id.IV_back);
        btn_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });


        // Only fields with a pinMode of 0 or more are listed, the same test sendCommand applies;
        // item clicks do nothing.
        ArrayList<ClassComponentThingspeakUploaderItem> fields = new ArrayList<>();
        for(int i=0;i<io.fieldsList.size();i++)
        {
            ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
            if(item.pinMode >=0) fields.add(item);
        }
        ListAdapterThingspeakField adapter = new ListAdapterThingspeakField(context_, controller,fields);
        adapter.userMode = true;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        dialog.show();
    }


    /**
     * Called repeatedly while the panel runs; it keeps the disabled state and alpha current and
     * triggers uploads.
     */
    @Override
    public void lifePulse() {
        if (io.disabledPinMode >= 0)
        {
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin,io.disabledServerID,-1,0);
            // Disabled only when the pin reading equals disabledPinValue exactly, as a double
            // comparison.
            if (disabledValue == io.disabledPinValue) isDisabled = true;
            else isDisabled = false;
        }
        else isDisabled = false;

        if (disabledValueOld != disabledValue) {
            disabledValueOld = disabledValue;
            setWidgetBackgroundAlpha();
        }
        if (!isDisabled) {
            // For example, with upoloadTime 15000 and a last send at T, the next upload happens on
            // the first pulse after T+15000.
            if(System.currentTimeMillis()-lastSendTime>io.upoloadTime)
            {
                Log.e("error","=======================upload");
                sendCommand();
            }
        }
    }


    /**
     * Sends one command per active field that passes the filters, then restarts the interval.
     */
    private void sendCommand()
    {
        ClassServer myServer = ActivityMain.getServerByID(io.serverID);
        // With no server found, lastSendTime is not updated, so every later pulse tries again.
        if(myServer==null) return;
        // The server's wait flag is held true for the whole batch and then restored to its earlier
        // value.
        boolean waitState = myServer.wait;
        myServer.wait = true;
        for(int i=0;i<io.fieldsList.size();i++)
        {
            // The noNumerialValue sentinel marks a missing reading; such fields are skipped and
            // keep their lastValue.
            double pinValue =ActivityMain.noNumerialValue;
            ClassComponentThingspeakUploaderItem item = io.fieldsList.get(i);
            if(item.pinMode>=0)
            {
                Log.e("error","===================item"+item.description);
                pinValue = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, -1, 0);
                if(pinValue !=ActivityMain.noNumerialValue) {
                    // Rounding happens before the change test; with decimal 1, readings 21.34 and
                    // 21.31 both become 21.3, so the second is not sent when uploadIfChanged is 1.
                    pinValue = PublicVoids.round(pinValue, item.decimal);
                    Log.e("error","===================pinValue"+pinValue);

                    boolean valid = true;
                    // The range test runs only when the change test did not reject the value, and
                    // its bounds are inclusive: with min 10 and max 50, 50 is sent and 50.1
                    // dropped.
                    if(item.uploadIfChanged==1 & item.lastValue==pinValue) valid=false;
                    else if(item.rangeFilter & (item.maxValue!=0 || item.minValue!=0) )
                    {
                        if(pinValue>item.maxValue || pinValue<item.minValue) valid=false;
                    }
                    if(valid)
                    {
                        // pin mode that each server type expects for an uploaded value
                        int pinMode = -1;
                        switch (myServer.type) {
                            case 4:
                                pinMode = 100;
                                break;
                            case 0:
                                pinMode = 1001;
                                break;
                            case 9:
                                pinMode = 300;
                                break;
                            case 3:
                                pinMode = 1010;
                                break;
                        }
                        Log.e("error","===================io.serverID="+io.serverID);
                        Log.e("error","===================myServer.type="+myServer.type);
                        Log.e("error","===================serverPinMode="+pinMode);

                        Log.e("error","===================item.fieldID="+item.fieldID);
                        // Server types outside the switch leave -1, so nothing is sent, yet
                        // lastValue below is still updated.
                        if(pinMode != -1) {
                            // The field's fieldID travels in the pin slot of the command, together
                            // with the server ID, the server-specific mode and the value.
                            ClassCommandMini command = new ClassCommandMini(io.serverID,pinMode,item.fieldID,pinValue,0,0,0);
                            ActivityMain.sendCommandToServer(command);
                        }
                        item.lastValue = pinValue;
                    }
                }
            }
        }
        myServer.wait = waitState;
        // Set after the full pass, even if every field was filtered out.
        lastSendTime = System.currentTimeMillis();
    }




    /**
     * The widget supplies no info commands: this list is only cleared, and getInfoCommandList
     * returns null.
     */
    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    /**
     * Resets the disabled state by the same rule as setSettings and redraws.
     */
    @Override
    public void onDisconnect(int reason) {

        if (io.disabledPinMode >= 0)
        {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        }
        else isDisabled = false;
        invalidate();
    }

    /**
     * Removes the database record and detaches the view; the parent must be a RelativeLayout.
     */
    @Override
    public void onDelete() {
        controller.deleteThingspeakUploader(io.ID, io.imagesID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    private void initInfoCommandList() {
        infoCommandListDisable.clear();
    }

    @Override
    public int getType() {
        return 33000;
    }

    /**
     * Reacts only to the disable server. Behaviour 0 drops the reference and returns false; any
     * other behaviour deletes the widget and returns true.
     */
    @Override
    public boolean clearServer(int serverID,int deleteBehaviour)
    {
        if (serverID == io.disabledServerID)
        {
            io.disabledServerID=-1;
            controller.clearThingspeakUploaderServerID(io.ID);
            if(deleteBehaviour==0)
            {
                controller.clearThingspeakUploaderServerID(io.ID);
                return false;
            }
            else
            {
                controller.deleteThingspeakUploader(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        }
        else return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateThingspeakUploader_viewOrder(io.ID, io.viewOrder);
    }

    /**
     * Makes a database copy on another panel and returns its view, or null if cloning or the
     * insert fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newServerID,int oldServerID) {
        try {
            ClassComponentThingspeakUploader oter =(ClassComponentThingspeakUploader) io.clone();
            oter.panelID = newPanelID;
            oter.fieldsList = new ArrayList<>();
            // Servers are remapped only when both IDs are positive and differ: with old 3 and new
            // 5, the disable server and any field on server 3 move to 5.
            boolean changeServerID =((newServerID > 0 & oldServerID > 0) &newServerID!= oldServerID);

            for(int i=0;i<io.fieldsList.size();i++)
            {
                // The clone gets a fresh list of copied field items, one for each original field, so
                // it does not share items with the source widget.
                oter.fieldsList.add((ClassComponentThingspeakUploaderItem) io.fieldsList.get(i).clone());
            }

            if (changeServerID)
            {
                if(oter.disabledServerID==oldServerID) oter.disabledServerID=newServerID;
                if(oter.fieldsList!=null)
                {
                    for(int i=0;i<oter.fieldsList.size();i++)
                    {
                        ClassComponentThingspeakUploaderItem item = oter.fieldsList.get(i);
                        if(item.serverID==oldServerID) item.serverID=newServerID;
                    }
                }
            }


            // Custom button bitmaps are loaded so the insert can store them alongside the copy.
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
            {
                oter.bmpList = controller.getButtonImages(io.imagesID);
            }

            long viewID = db.insertThingspeakUploader(oter);

            if(oter.bmpList!=null)
            {
                for (int i=0;i<oter.bmpList.size();i++)
                {
                    Bitmap bmp = oter.bmpList.get(i);
                    if(bmp!=null)
                    {
                        // The loaded bitmaps are recycled once the copy is stored.
                        if(!bmp.isRecycled()) bmp.recycle();
                    }
                }
                oter.bmpList=null;
            }

            // A positive insert ID becomes the clone's ID, and the view is built from it.
            if (viewID > 0) {
                oter.ID = (int) viewID;
                return new CustomView_thingspeakUploader(context_, oter);
            } else return null;
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * Stores io itself as a new record, loading custom bitmaps for the insert and recycling them
     * afterwards, as cloneOfWidget does.
     */
    @Override
    public void saveToPanel(ClassDatabase db) {

        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList = controller.getButtonImages(io.imagesID);

        db.insertThingspeakUploader(io);

        if(io.bmpList!=null)
        {
            for (int i=0;i<io.bmpList.size();i++)
            {
                Bitmap bmp = io.bmpList.get(i);
                if(bmp!=null)
                {
                    if(!bmp.isRecycled()) bmp.recycle();
                }
            }

            io.bmpList=null;
        }
    }

    /**
     * Returns the disable pin's server, which is also the one clearServer matches.
     */
    @Override
    public int getServerID() {
        return io.disabledServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    /**
     * Left empty; touches are handled in onTouchEvent, which consumes every event.
     */
    @Override
    public void onClick(View view) {



    }

    /**
     * Opens the same settings dialog as a short edit-mode tap.
     */
    @Override
    public void showSettingsWindow() {
        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
        class_io_settings.showDialogThingspeakUploader(this);
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int pinMode, int pin,long ignoreCommandSpeedLimit) {
        return null;
    }

}
