/*
 * A panel widget for a value recorder. It shows a button image chosen by io.recState and dimmed by
 * press or disabled state. In edit mode it can be dragged on a grid, and a short tap opens its
 * settings dialog; in run mode a tap opens a dialog to toggle recording and change the store
 * interval. lifePulse polls two pins to switch recording and the disabled state. Each change goes
 * to ClassDatabase through the controller field. buttonStateOld caches the last painted state, so
 * setSettings resets it to -2 to force setWidgetBackground to reload the image.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The lint suppression covers onTouchEvent, which consumes every touch itself and never calls
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_valueRecorder extends CustomView_base implements View.OnClickListener {
    public ClassComponentValueRecorder io;
    ClassDatabase controller;
    Resources res;
    private Context context_;
    /**
     * x0/y0 hold the touch-down point inside the view; dX/dY hold the grid-snapped position
     * computed while dragging.
     */
    private float x0, y0, dX, dY;
    /**
     * DX/DY are io.sizeX/sizeY raised to at least 10 and are the size passed when resizing custom
     * button images. The layout size may be larger.
     */
    private int DX, DY;
    private Paint paint;
    Paint paintFrame;
    /**
     * isPushed is true between finger down and up, and it selects the 180 alpha unless the button
     * is disabled.
     */
    boolean isPushed = false;
    /**
     * The last recState painted; -2 differs from the 0 and 1 that recState is set to, so the next
     * setWidgetBackground call always repaints.
     */
    int buttonStateOld=-2;
    boolean isButtonDisabled=false;
    /**
     * Initial "previous reading" values for lifePulse; the first pin reading that differs from
     * them is processed.
     */
    double disabledRecValueOld=-1.45634;
    double disabledButtonValueOld=-1.23435;
    int imgResourseID=0;
    long startClickTime = 0L;
    /**
     * Milliseconds; an edit-mode press shorter than this counts as a tap, not a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;

    public CustomView_valueRecorder(Context c, ClassComponentValueRecorder io) {
        super(c);
        this.setClickable(true);
        this.setOnClickListener(this);
        this.io = io;
        context_=c;
        // Each widget opens its own ClassDatabase, used for every persisted change below.
        controller=new ClassDatabase(context_);
        res = this.getResources();
        this.setX((float) this.io.x);
        this.setY((float) this.io.y);
        initPaints();
        // setSettings sizes the view, resolves the image set and paints the background, so io must
        // be fully loaded before construction.
        setSettings();


    }



    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        // Example: sizeX 5 gives DX 10, and the layout width is then raised again to
        // ActivityMain.minViewDX if that is larger.
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        int width = DX;
        int height = DY;
        if (width < ActivityMain.minViewDX) width = ActivityMain.minViewDX;
        if (height < ActivityMain.minViewDY) height = ActivityMain.minViewDY;

        this.setLayoutParams(new  RelativeLayout.LayoutParams(width, height));


        // With the disable pin off, the button is re-enabled and its last reading reset, so
        // turning the pin on later re-evaluates from scratch.
        if (io.buttonDisabledPinMode <=0) { isButtonDisabled=false; disabledButtonValueOld=-1.23435; }
        // Built-in image sets are looked up by index here; custom images are fetched from the
        // database in setWidgetBackground instead.
        if (io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON ) imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID,ClassImages.valueRecorderButtons);
        // Forces a repaint even when recState is unchanged, e.g. after the image set was edited.
        buttonStateOld=-2;
        setWidgetBackground();

    }

    private void setWidgetBackground() {
        // Skips reloading when the painted state already matches; the dialog and lifePulse call
        // this after changing recState.
        if (io.recState==buttonStateOld) return;
        Drawable drawable=null;
        if (io.recState == 1) {
            // Recording (state 1) uses column 2 of the image row, any other state column 1; custom
            // images pass the same 1/0 to the resize call.
            if (io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON ) drawable=getResources().getDrawable(ClassImages.valueRecorderButtons[imgResourseID][2]);
            else drawable=controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (drawable!=null) setBackground(drawable);

        } else {
            if (io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON ) drawable=getResources().getDrawable(ClassImages.valueRecorderButtons[imgResourseID][1]);
            else drawable=controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            // Unlike the recording branch, a null drawable is set here too, which clears the
            // background.
            setBackground(drawable);

        }
        // A newly set drawable needs its alpha reapplied; priority is disabled 155, then pushed
        // 180, else opaque 255.
        if (getBackground()!= null) {
            if (isButtonDisabled ) getBackground().setAlpha(155);
            else if (isPushed) getBackground().setAlpha(180);
            else getBackground().setAlpha(255);
        }
        buttonStateOld=io.recState;


    }

    /**
     * Changes only transparency without reloading the image, for press and disabled changes where
     * recState is unchanged.
     */
    private void setWidgetAlpha() {
        if (getBackground()== null) return;
        if (isButtonDisabled ) getBackground().setAlpha(155);
        else if (isPushed) getBackground().setAlpha(180);
        else getBackground().setAlpha(255);
    }


    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // The frame width is given in dp and converted to pixels for the stroke.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ActivityMain.editMode) {
            int lineLength;
            // The selection is compared by child index, which assumes the parent is a
            // RelativeLayout.
            int viewID = ((RelativeLayout)this.getParent()).indexOfChild(this);


            if (ActivityMain.selectedView == viewID) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            lineLength = this.getWidth();
            canvas.drawLine(0, 0, lineLength, 0, paintFrame);                                   // top
            // Right and bottom lines use width-1/height-1 so they fall inside the view's drawable
            // area.
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame); // right
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }


    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // One timestamp serves both the drag delay check and the tap-length check on
                    // release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed)
                        isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long delayTime = currentTime - startClickTime;
                    // Moving starts only after startMoveDelay ms, so a quick tap with slight
                    // jitter does not shift the widget.
                    if (delayTime > startMoveDelay) {
                        // The new left edge is the current x plus the finger's travel since
                        // touch-down.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        // Snaps down to the grid: with gridSize 20, a dX of 47 gives (int)2.35 =
                        // 2, so 40.
                        dX = ((int) (dX / ActivityMain.gridSize)) * (ActivityMain.gridSize);
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the view would pass the parent's right edge, it is placed at the
                        // parent width minus its own width, divided into grid steps.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) dX = (((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize)) * (ActivityMain.gridSize);
                        if (dY < 0) dY = 0;
                        // io.x/io.y are updated during the drag, but the database is written only
                        // on release.
                        io.x = (int) dX;
                        io.y = (int) dY;

                        // A zero duration moves the view immediately on each move event.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The panel height is recalculated because a drag may have moved the widget
                    // lower.
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is saved on every release, whether or not the view moved.
                    controller.updateValueRecorderPosition(io.ID, this.getX(), this.getY());

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;

                    // Example: a 200 ms press opens the settings dialog; a 300 ms or longer press
                    // does not.
                    if (clickDuration < MAX_CLICK_DURATION) {  // when a short press is done then open settings dialog
                        Class_IO_settings ioSettings = new Class_IO_settings(context_);
                        ioSettings.showDialogValueRecorder(this);
                    }
                    break;

            }
            // Keeps the scrolling panel container from taking over the gesture while this view
            // handles it.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // While disabled, touches are still consumed but change nothing.
            if (!isButtonDisabled) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed=true;
                        setWidgetAlpha();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The user dialog opens only if the finger is lifted strictly inside the
                        // view bounds; lifting outside cancels the tap.
                        double x = event.getX();
                        double y = event.getY();
                        boolean a, b, c, d;
                        a = (x > 0);
                        b = (x < this.getWidth());
                        c = (y > 0);
                        d = (y < this.getHeight());
                        if (a & b & c & d) { // the finger is on the view layout
                            showInfoDialog();
                        }
                        isPushed=false;
                        setWidgetAlpha();

                        break;
                }
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;

        }
    }

    @Override
    public void onClick(View view) {

    }


    private void showInfoDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_recorder_user);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_chartDescription = (TextView) dialog.findViewById(R.id.TV_chartDescription);
        final TextView TV_filename = (TextView) dialog.findViewById(R.id.TV_filename);
        final TextView TV_folder = (TextView) dialog.findViewById(R.id.TV_folder);
        final CheckBox CB_rec=(CheckBox) dialog.findViewById(R.id.CB_rec);
        final EditText ET_stored_time=(EditText)  dialog.findViewById(R.id.ET_stored_time1);
        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK) ;


        TV_chartDescription.setText(io.description);
        TV_filename.setText(io.filename);
        TV_folder.setText(ActivityMain.charts_folder);
        if (io.recState==1) CB_rec.setChecked(true); else CB_rec.setChecked(false);
        // storeInterval is kept in milliseconds and shown in seconds, e.g. 2500 becomes 2.5.
        ET_stored_time.setText(ActivityMain.doubleToString((double) io.storeInterval / (double) 1000));
        // Each field is locked unless its permission flag is set, and OK is hidden when neither
        // may be changed.
        if (io.allowUser==0) CB_rec.setEnabled(false);
        if (io.allowSettings==0) ET_stored_time.setEnabled(false);
        if (io.allowUser==0 & io.allowSettings==0) okButton.setVisibility(View.INVISIBLE);



        okButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (io.allowUser==1) {
                    int state;
                    if (CB_rec.isChecked()) state = 1; else state=0;
                    // The state is written and the image reloaded only when the checkbox differs
                    // from the current recState.
                    if (state!=io.recState) {
                        io.recState = state;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                        }
                }
                if (io.allowSettings==1) {
                    // Input that does not parse becomes 0; seconds convert to milliseconds with
                    // truncation, e.g. 1.5 becomes 1500.
                    double value = PublicVoids.getDoubleFromEditText(ET_stored_time, 0);
                    long interval = (long)(value * 1000);
                    io.storeInterval = interval;
                    controller.updateValueRecorderSettings(io.ID, io.storeInterval);
                    }

                dialog.dismiss();

            }
        });


        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }



    /**
     * The checks are edge-triggered against the last reading. With disabledValue 1, reading 0 then
     * 1 sets recState 1, reading 1 then 0 sets it back to 0, and 0 then 2 leaves the user's choice
     * alone.
     */
    @Override
    public void lifePulse() {
        double pinValue;
        if (io.disabledPinMode >= 0) {
            pinValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (pinValue != disabledRecValueOld) {
                // A noNumerialValue reading changes no state but is still stored as the last
                // reading.
                if (pinValue != ActivityMain.noNumerialValue) {   // value used for an unavailable pin
                    if (pinValue == io.disabledValue) {
                        io.recState = 1;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                    }
                    else if (disabledRecValueOld == io.disabledValue) {
                        io.recState = 0;
                        controller.updateValueRecorderRecState(io.ID, io.recState);
                        setWidgetBackground();
                    }
                }
                disabledRecValueOld = pinValue;
            }
        }
        // Same edge logic for the disabled state: it turns on when the pin equals
        // buttonDisabledValue and off only when the pin leaves that value.
        if (io.buttonDisabledPinMode >= 0) {
            pinValue = ActivityMain.getPinValue(io.buttonDisabledPinMode, io.buttonDisabledPin, io.buttonDisabledServerID, -1, 0);
            if (pinValue != disabledButtonValueOld) {
                if (pinValue != ActivityMain.noNumerialValue) {
                    if (pinValue == io.buttonDisabledValue ) {
                        isButtonDisabled=true;
                        setWidgetAlpha();
                    }
                    else if (disabledButtonValueOld == io.buttonDisabledValue ) {
                        isButtonDisabled=false;
                        setWidgetAlpha();
                    }
                }
                disabledButtonValueOld = pinValue;
            }
        }

    }

    @Override
    public void onDisconnect(int serverID) {
        // A disconnect only triggers a redraw; recording and disabled state are left as they were.
        invalidate();
    }

    @Override
    public void onDelete() {
        // Removes the database row and then detaches the view from its RelativeLayout parent.
        controller=new ClassDatabase(context_);
        controller.deleteValueRecorder(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public boolean clearServer(int serverID,int serverIDdelete) {
        // Acts only when the server being removed is the disable-pin server. A serverIDdelete of 0
        // keeps the widget; any other value deletes it and returns true.
        if (serverID==io.disabledServerID) {
            io.disabledServerID=-1;
            controller=new ClassDatabase(context_);
            controller.clearValueRecorderServerID(io.ID);
            if (serverIDdelete==0) {
                controller.clearValueRecorderServerID(io.ID);
            } else {
                controller.deleteValueRecorder(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        // The order is saved through the passed controller rather than this view's own.
        io.viewOrder=viewOrder;
        controller.updateValueRecorder_viewOrder(io.ID,io.viewOrder);

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int panelIDname,int newServerID,int oldServerID) {
        ClassComponentValueRecorder clonedIO=null;
        long insertedID=-1;

        try {
            // The copy is retargeted to panelIDname. Its three server IDs are remapped only when
            // both IDs are positive and differ.
            clonedIO = (ClassComponentValueRecorder) (io.clone());
            clonedIO.panelID = panelIDname;
            boolean shouldProcessServerID = (newServerID != oldServerID) & (newServerID > 0) & (oldServerID > 0);
            if (shouldProcessServerID) {
                if (clonedIO.serverID == oldServerID) clonedIO.serverID = newServerID;
                if (clonedIO.disabledServerID == oldServerID) clonedIO.disabledServerID = newServerID;
                if (clonedIO.buttonDisabledServerID == oldServerID) clonedIO.buttonDisabledServerID = newServerID;
            }
            // Custom button bitmaps are read from this widget's database so the inserted copy
            // carries its own images.
            if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON ) clonedIO.bmpList=controller.getButtonImages(io.imagesID);

            insertedID = database.insertValueRecorder(clonedIO);
            // A copy that fails to insert, or fails to clone, yields null instead of a view.
            if (insertedID > 0) {
                clonedIO.ID = (int) insertedID;
                return new CustomView_valueRecorder(context_, (ClassComponentValueRecorder) clonedIO);
            }
        } catch (CloneNotSupportedException e) {

        }
        return null;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        // Custom images are read through this view's controller and the record is written through
        // the one passed in.
        if (io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON) io.bmpList= this.controller.getButtonImages(io.imagesID);
        controller.insertValueRecorder(io);
    }

    @Override
    public int getType() {
        return 41000;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }


    public int getRecorderServerID() {
        return io.serverID;
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int remoteLoggerCurrentServerID, long remoteLoggerInitID) {
        return null;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings ioSettings = new Class_IO_settings(context_);
        ioSettings.showDialogValueRecorder(this);
    }
}
