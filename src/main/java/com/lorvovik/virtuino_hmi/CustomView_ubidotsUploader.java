/*
 * Shows an uploader widget on a panel that, while the panel runs, periodically reads configured
 * pin values and sends each one as a command to the server with io.serverID. The backing
 * ClassComponentMqttUploader io holds position, size, images, the disable pin and the variable
 * list. setSettings derives the view state from it, and lifePulse, called from outside, checks the
 * disable pin and calls sendCommand once io.upoloadTime ms have passed since the last pass. In
 * edit mode touches select, drag and grid-snap the view and store its position through the
 * ClassDatabase controller; otherwise a press shows the pushed image and a release inside the view
 * opens a dialog naming the server.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_ubidotsUploader extends CustomView_base implements View.OnClickListener {

    /**
     * Backing configuration: setSettings, sendCommand and cloneOfWidget read it, and edit-mode
     * drags write x and y into it directly.
     */
    public ClassComponentMqttUploader io;
    private Paint paint;
    private float dX, dY;
    private Context context_;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted on each move so the view keeps the
     * same offset under the finger.
     */
    private float x0, y0;
    ClassDatabase controller;
    Resources res;
    private float buttonValue = 0;
    private float buttonValueOld = (float) -1;
    Paint paintFrame;
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    int downButtonDelay = 500;

    boolean isDialogShown = false;
    boolean longClickEventExecuted = false;
    private static final int MAX_CLICK_DURATION = 300;
    int servertype = 0, disableServerType = 0;
    boolean isDisabled = false, isHidden = false;
    /**
     * disabledValueOld starts at -1, so the first lifePulse normally sees a change and applies the
     * background alpha once.
     */
    double disabledValueOld = (double) -1, disabledValue = 0;
    double pinValueOld = 0;
    /**
     * Configured size clamped to at least 10 pixels in setSettings; also the target size for
     * resized custom button images.
     */
    int DX = 0, DY = 0;
    /**
     * imageState 0 means released and 1 pushed; imageState_old caches the last applied state so
     * drawables reload only on a change, and -1 forces a reload.
     */
    int imageState = 0;
    int imageState_old = -1;
    /**
     * Row in ClassImages.buttons for the built-in image set; column 1 is used for the released
     * state and column 2 for the pushed state.
     */
    int imgResourseID = 0;
    ArrayList<String> infoCommandListDisable = new ArrayList<>();
    ClassServer currentServer = null;
    /**
     * Starting at 0 makes the first enabled lifePulse upload immediately unless io.upoloadTime
     * exceeds the current epoch time.
     */
    long lastSendTime = 0;
    long startClickTime = 0;

    /**
     * initPaints must run before setSettings, because setSettings calls invalidate and onDraw uses
     * paintFrame in edit mode.
     */
    public CustomView_ubidotsUploader(Context context, final ClassComponentMqttUploader io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        context_ = context;
        controller = ActivityMain.controller;
        res = getResources();
        setX((float) this.io.x);
        setY((float) this.io.y);
        initPaints();
        setSettings();
    }


    @Override
    public int getType() {
        return 34000;
    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        // The view is at least minViewDX by minViewDY, while DX and DY keep the clamped configured
        // size used for images; e.g. sizeX 5 and minViewDX 40 give DX 10 but a view 40 pixels
        // wide.
        int viewDX = DX;
        int viewDY = DY;
        if (DX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (DY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(textViewParams);
        disableServerType = controller.getServerType(io.disabledServerID);

        currentServer = controller.getOneServer(io.serverID);

        initInfoCommandList();
        // Before any pin is read, the widget starts disabled only when disabling is configured and
        // the disable value is 0; lifePulse later compares the real pin value.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;

        // the range filter is active only when a non-empty range is set
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            // For example min 0 and max 0 turn filtering off, while min 10 and max 50 make
            // sendCommand skip values above 50 or below 10.
            if (item.maxValue - item.minValue == 0) item.rangeFilter = false;
            else item.rangeFilter = true;
        }

        if (io.alwaysHide == 1) isHidden = true;
        else isHidden = false;
        invalidate();
        // Built-in image sets are looked up once here; custom images are fetched from the database
        // each time the background state changes.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        // Forces setWidgetBackground to reapply a drawable even when the pushed state is
        // unchanged, since size or images may have changed.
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
     * Maps isPushed to imageState and returns early when it equals the last applied state. For
     * custom images the database returns a drawable sized DX by DY; the code passes 1 for the
     * pushed state and 0 for the released one.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed) imageState = 1;
        if (imageState == imageState_old) return;
        if (imageState == 1) {
            Drawable img = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
                img = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]);
            else img = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (img != null) this.setBackground(img);
        } else {

            Drawable img = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
                img = getResources().getDrawable(ClassImages.buttons[imgResourseID][1]);
            else img = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            this.setBackground(img);
        }
        // Disabled widgets use alpha 155 of 255; lifePulse applies the same pair of values when
        // the read disable value changes.
        if (this.getBackground() != null) {
            if (isDisabled) {
                this.getBackground().setAlpha(155);
            } else {
                this.getBackground().setAlpha(255);
            }
        }
        imageState_old = imageState;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Hidden widgets draw nothing at runtime but still draw in edit mode, where they can be
        // selected and moved.
        if (isHidden & !ActivityMain.editMode) {
            return;
        }
        super.onDraw(canvas);
        if (ActivityMain.editMode) {
            // Selection is compared by child index within the parent, so the parent must be a
            // RelativeLayout and the index follows sibling order.
            int currentViewID = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == currentViewID)
                paintFrame.setColor(Color.parseColor("#FF0000")); //selected view
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            //draw border
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);                                   //top
            // Right and bottom edges use width-1 and height-1 so the lines fall on the view's last
            // pixel column and row.
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame); //right
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame); //bottom
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);                                  //left
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (ActivityMain.editMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time decides both whether the release counts as a click (under
                    // MAX_CLICK_DURATION) and when a drag may start (after startMoveDelay).
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed)
                        isPushed = true;
                    x0 = motionEvent.getX();
                    y0 = motionEvent.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    // Panel height and the stored position are updated on every release, including
                    // a plain click with no movement.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateMqttUploaderViewerPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        //open settings dialog
                        Class_IO_settings setting = new Class_IO_settings(context_);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        // New position is the current one plus the finger's displacement since the
                        // press, then snapped to the grid; e.g. x 103, touch moved from 10 to 35,
                        // gridSize 20: 103+35-10=128, snapped to 120.
                        dX = this.getX() + motionEvent.getX() - x0;
                        dY = this.getY() + motionEvent.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Left and top are clamped to 0 and the right edge is pulled back onto a
                        // grid position inside the parent's width; the bottom is not clamped here.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dX = ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // io changes live during the drag, while the database copy is written only
                        // on ACTION_UP.
                        io.x = (int) dX;
                        io.y = (int) dY;
                        // A zero-duration animation moves the view at once through its x and y
                        // properties.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Stops the scroll container from taking the gesture so drags move the widget instead
            // of scrolling; every edit-mode event is consumed here.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            if (!isHidden) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        buttonValue = 1;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        double x = motionEvent.getX();
                        double y = motionEvent.getY();
                        // The release counts only strictly inside the view bounds, so sliding off
                        // before lifting opens no dialog.
                        if (x > 0 & x < this.getWidth() & y > 0 & y < this.getHeight()) {
                            showInfoDialog();
                        }
                        isPushed = false;
                        buttonValue = 0;
                        setWidgetBackground();
                        break;
                }
            }
        }
        // In run mode the event also reaches the base handler, which for this clickable view can
        // fire the empty onClick.
        return super.onTouchEvent(motionEvent);
    }


    @Override
    public void onClick(View view) {
    }


    /**
     * Opens a dialog whose info line shows the upload server's name, or an error string when
     * setSettings found no server for io.serverID. Outside touches do not cancel it; tapping the
     * back image dismisses it.
     */
    private void showInfoDialog() {
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_string_list_selector);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);
        TV_title.setText(res.getString(R.string.thingspeal_uploader));
        TV_info.setVisibility(View.VISIBLE);
        if (currentServer != null)
            TV_info.setText(currentServer.name);
        else
            TV_info.setText(res.getString(R.string.public_server_error));
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ArrayList<ClassComponentMqttUploaderItem> tempList = new ArrayList<>();
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if (item.pinMode >= 0) tempList.add(item);
        }
        dialog.show();
    }

    /**
     * Each call re-reads the disable pin and uploads when enabled and more than io.upoloadTime ms
     * have passed; e.g. upoloadTime 15000 and a last pass at t=100000 mean the next upload happens
     * on the first pulse after t=115000.
     */
    @Override
    public void lifePulse() {
        if (io.disabledPinMode >= 0) {
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            if (disabledValue == io.disabledPinValue) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;
        // Alpha and redraw follow a change of the read value, not a change of isDisabled itself.
        if (disabledValueOld != disabledValue) {
            disabledValueOld = disabledValue;
            if (this.getBackground() != null) this.getBackground().setAlpha(isDisabled ? 155 : 255);
            invalidate();
        }
        if (!isDisabled) {
            // In this class only lifePulse triggers uploads, so real spacing also depends on how
            // often it is called.
            if (System.currentTimeMillis() - lastSendTime >  io.upoloadTime)
                sendCommand();
        }

    }

    /**
     * Sends one command per item with a readable pin whose value passes the change and range
     * filters, then records the pass time.
     */
    private void sendCommand() {
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        // With no matching server the early return leaves lastSendTime unchanged, so every later
        // pulse tries again.
        if (server == null) return;
        // server.wait is held true while the batch is queued and then restored to whatever it was
        // before.
        boolean serverEnabled = server.wait;
        server.wait = true;
        for (int i = 0; i < io.variableList.size(); i++) {
            ClassComponentMqttUploaderItem item = io.variableList.get(i);
            if (item.pinMode >= 0) {
                // Each item may read from its own serverID, while all uploads go to io.serverID.
                double value = ActivityMain.getPinValue(item.pinMode, item.pin, item.serverID, -1, 0);
                // 1.65656e-10 marks a pin without a valid value
                if (value == ActivityMain.noNumerialValue) continue;
                // The change test below compares the value after rounding with item.decimal.
                value = PublicVoids.round(value, item.decimal);
                boolean sendCommand = true;
                // With uploadIfChanged 1 an unchanged value is skipped; lastValue updates only on
                // a send, so a range-filtered value is compared against the last one sent.
                if (item.uploadIfChanged == 1 & item.lastValue == value) sendCommand = false;
                if (item.rangeFilter && (value > item.maxValue || value < item.minValue))
                    sendCommand = false;
                if (sendCommand) {
                    // Command code 200 carries item.variablePin and the value, with the remaining
                    // numeric fields passed as 0.
                    ClassCommandMini command = new ClassCommandMini(io.serverID, 200, item.variablePin, value, 0, 0, 0);
                    ActivityMain.sendCommandToServer(command);
                    item.lastValue = value;
                }
            }
        }
        server.wait = serverEnabled;
        // Set even when every item was skipped, so the next pass waits a full interval.
        lastSendTime = System.currentTimeMillis();
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
        return;
    }

    @Override
    public void onDisconnect(int errorType) {
        // Resets to the same disabled state setSettings assumes before any pin is read, and clears
        // the pressed value.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
        } else isDisabled = false;
        buttonValue = 0;
        invalidate();
    }


    @Override
    public void onDelete() {
        // Removes the database record, passing the image ID along, then detaches from the parent,
        // which must still be a RelativeLayout.
        controller.deleteMqttUploader(io.ID, io.imagesID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }


    private void initInfoCommandList() {
        infoCommandListDisable.clear();
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int listType, int deleteFrequency, long minimumLifePulse) {
        // Returns null, so this widget supplies no info commands for any list type.
        return null;
    }

    @Override
    public boolean clearServer(int serverID, int command) {
        // Acts only when the removed server is the disable-pin server: the link is cleared, then
        // command 0 keeps the widget and returns false, while any other command deletes it and
        // returns true.
        if (serverID == io.disabledServerID) {
            io.disabledServerID = -1;
            controller.clearMqttUploaderServerID(io.ID);
            if (command == 0) {
                controller.clearMqttUploaderServerID(io.ID);
                return false;
            } else {
                controller.deleteMqttUploader(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        } else return false;
    }

    @Override
    public void setViewOrder(int orderId, ClassDatabase controller) {
        io.viewOrder = orderId;
        // Keeps the in-memory order and the stored order in step.
        controller.updateMqttUploader_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int destinationPanelID, int destinationServerID, int sourceServerID) {
        try {
            ClassComponentMqttUploader newItem = (ClassComponentMqttUploader) io.clone();
            newItem.panelID = destinationPanelID;
            boolean changeServerID = false;
            // Remapping happens only when both IDs are positive and differ; e.g. copying from
            // server 2 to 5 moves the disable link and items on 2 to 5 and leaves items on server
            // 3 unchanged.
            if (destinationServerID != sourceServerID && destinationServerID > 0 && sourceServerID > 0) {
                changeServerID = true;
            }
            if (changeServerID) {
                if (newItem.disabledServerID == sourceServerID) newItem.disabledServerID = destinationServerID;
                if (newItem.variableList != null) {
                    for (int i = 0; i < newItem.variableList.size(); i++) {
                        ClassComponentMqttUploaderItem item = newItem.variableList.get(i);
                        if (item.serverID == sourceServerID) item.serverID = destinationServerID;
                    }
                }
            }
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                // Custom images are loaded into bmpList so the insert can store them with the new
                // record.
                newItem.bmpList = this.controller.getButtonImages(io.imagesID);
            }
            long newWidgetID = controller.insertMqttUploader(newItem, null);
            // The bitmaps are recycled and dropped right after the insert, so they must not be
            // used past this point.
            if (newItem.bmpList != null) {
                for (int j = 0; j < newItem.bmpList.size(); j++) {
                    Bitmap bmp = newItem.bmpList.get(j);
                    if (bmp != null && !bmp.isRecycled()) bmp.recycle();
                }
                newItem.bmpList = null;
            }
            // A non-positive ID from the insert yields no view.
            if (newWidgetID > 0) {
                newItem.ID = (int) newWidgetID;
                return new CustomView_ubidotsUploader(context_, newItem);
            } else return null;
        } catch (CloneNotSupportedException e) {
            return null;
        }

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        // Same load-insert-recycle sequence as cloneOfWidget, applied to io itself; io.bmpList is
        // null again afterward.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            io.bmpList = this.controller.getButtonImages(io.imagesID);
        }
        controller.insertMqttUploader(io, null);
        if (io.bmpList != null) {
            for (int j = 0; j < io.bmpList.size(); j++) {
                Bitmap bmp = io.bmpList.get(j);
                if (bmp != null && !bmp.isRecycled()) bmp.recycle();
            }
            io.bmpList = null;
        }
    }

    @Override
    public int getServerID() {
        return io.disabledServerID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings setting = new Class_IO_settings(context_);
    }

}
