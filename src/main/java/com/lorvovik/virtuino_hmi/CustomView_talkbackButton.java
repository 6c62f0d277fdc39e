/*
 * A panel widget that acts as a push button which sends text to a server. In run mode each touch
 * swaps the background between the released and pushed images. On release it either sends the
 * stored default text or opens a dialog where the user enters text and a position. The text goes
 * out URL-encoded as a text command, followed by each of the widget's extra commands. In edit mode
 * the view is dragged on a grid and its position saved, and a short tap opens its settings. A
 * periodic lifePulse reads a configured pin to dim or hide the button, while saving, cloning and
 * server removal go through the database controller using io's ID.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_talkbackButton extends CustomView_base implements View.OnClickListener {

    /**
     * Milliseconds between ACTION_DOWN and ACTION_UP in edit mode below which the touch counts as
     * a tap and opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private Paint paint;
    Paint paintFrame;
    boolean isPushed = false;
    boolean drawFrame = false;
    /**
     * Compared exactly against the pin value in lifePulse; when the read returns this number the
     * pulse ends without touching the disabled or hidden state.
     */
    double disablePinValue = -0.686543;
    /**
     * Keeps showSetValueDialog to one open dialog; it is cleared only by the set button with
     * non-empty text or by cancelling.
     */
    boolean isDialogShown = false;
    int servertype = 0;
    boolean isDisabled = false;
    ArrayList<String> infoCommandList = new ArrayList<>();

    int DX = 0, DY = 0;
    /**
     * 0 means released and 1 means pushed; imageState_old caches the state last applied, and -1
     * forces the next setWidgetBackground to reload the drawable.
     */
    int imageState = 0;
    int imageState_old = -1;
    /**
     * Row index into ClassImages.buttons, where column 1 is the released image and column 2 the
     * pushed one; used only for built-in image sets.
     */
    int imgResourseID = 0;
    ArrayList<Bitmap> bmpList = null;
    private float dX, dY;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted while moving so the view keeps the
     * same offset under the finger.
     */
    private float x0, y0;
    long startClickTime = 0;
    public ClassComponentTalkbackButton io;
    private Context context_;
    ClassDatabase controller;
    Resources res;

    /**
     * The database controller must be set on ActivityMain before construction, since setSettings
     * queries it at once.
     */
    public CustomView_talkbackButton(Context context, ClassComponentTalkbackButton _io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = _io;
        context_ = context;
        controller = ActivityMain.controller;
        res = getResources();
        this.setX((float) _io.x);
        this.setY((float) _io.y);
        setSettings();
    }


    /**
     * Reapplies everything from io and may run again after settings change. Stored sizes below 10
     * are raised to 10, so sizeX 4 gives DX 10.
     */
    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        // The layout may be enlarged to the minimum view size while DX and DY keep the drawn size;
        // with sizeX 20 and minViewDX 40 the view is 40 wide but a custom image is resized to 20.
        int dx = DX;
        int dy = DY;
        if (dx < ActivityMain.minViewDX) dx = ActivityMain.minViewDX;
        if (dy < ActivityMain.minViewDY) dy = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams lps2 = new RelativeLayout.LayoutParams(dx, dy);
        this.setLayoutParams(lps2);

        // Set when either layout dimension ended up exactly at the minimum.
        if (dx == ActivityMain.minViewDX || dy == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;
        servertype = controller.getServerType(io.serverID);
        initPaints();
        initInfoCommandList();

        if (isHidden & (ActivityMain.editMode == false)) {
            this.setVisibility(View.INVISIBLE);     //hidden
        } else this.setVisibility(View.VISIBLE);//visible


        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        }
        // Forces setWidgetBackground to reload the image even if the pushed state is unchanged, so
        // new image settings take effect.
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


    private void setWidgetBackground() {

        imageState = 0;
        if (isPushed) imageState = 1;
        // Skips reloading the drawable when the state matches the last one applied, such as a
        // repeated ACTION_DOWN.
        if (imageState == imageState_old) return;   // no image change needed

        if (imageState == 1) {          // push button image
            Drawable myDrawable = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                myDrawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][2]);
            } else {
                myDrawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, imageState);
            }
            // A null pushed image leaves the current background, whereas the released branch below
            // sets the background even when it is null.
            if (myDrawable != null) this.setBackground(myDrawable);
        } else {        // non push button image
            Drawable myDrawable = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                myDrawable = getResources().getDrawable(ClassImages.buttons[imgResourseID][1]);
            } else {
                myDrawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, imageState);
            }
            this.setBackground(myDrawable);
        }
        // Alpha 155 of 255 dims the button while disabled; the check covers a background that was
        // set to null.
        if (this.getBackground() != null) {
            if (isDisabled) this.getBackground().setAlpha(155);
            else this.getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }

    /**
     * Updates only the dimming, with no image reload; lifePulse uses it on each pulse.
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
        super.onDraw(canvas);

        // A server id of 0 or less, such as -1 after clearServer, draws the no-server bitmap over
        // the button.
        if (io.serverID <= 0) canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);
        if (ActivityMain.editMode) {
            RelativeLayout layout = ((RelativeLayout) getParent());
            // Selection is matched by child index in the parent, so the red frame follows the
            // index, not the object.
            int index = layout.indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            // The right and bottom lines sit at width-1 and height-1 so they fall inside the view.
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (isPushed == false) {
                        isPushed = true;
                    }

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    long timeNow = Calendar.getInstance().getTimeInMillis();
                    // Movement is ignored until startMoveDelay ms after the press, so a quick tap
                    // does not nudge the widget.
                    if ((timeNow - startClickTime) > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // The int cast truncates to a grid multiple: with gridSize 10, 47.6
                        // becomes 40; negative values become 0 on the next lines.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;//snap to grid
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;//snap to grid
                        if (dX < 0) dX = 0;
                        // The right edge is clamped to the last grid step that fits: parent 500,
                        // width 120 and grid 10 give 380. The bottom is not clamped; the panel
                        // height is recalculated on ACTION_UP instead.
                        if (dX + getWidth() > ((View) this.getParent()).getWidth()) {
                            dX = (((View) this.getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;

                        // io follows the drag live, but the database is written only on ACTION_UP.
                        io.x = (int) dX;
                        io.y = (int) dY;
                        // Zero duration moves the view immediately on each move event.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTalkBackButtonPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // The settings dialog opens on a short tap; the position is saved either way.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogTalkbackButtonSetting(this);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // While disabled, run-mode touches change nothing, yet the event is still consumed
            // below.
            if (isDisabled == false) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        isPushed = false;
                        setWidgetBackground();
                        // Mode 1 asks the user for the text; otherwise the default text is sent
                        // with the stored position, and an empty default sends nothing.
                        if (io.mode == 1)
                            showSetValueDialog();
                        else if (io.defaultText.length() > 0) sendCommand(io.defaultText, io.position);


                        break;
                    default:
                        break;
                }
            }
        }
        // Runs for every touch in both modes, so dragging or pressing never scrolls the panel
        // container, and returning true keeps the gesture here.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);    //disable scroll view panels
        return true;

    }

    /**
     * Sends each configured command in list order after the text command; an empty list sends
     * nothing.
     */
    private void checkCommands() {
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand cmd = io.commandsList.get(i);
                ActivityMain.sendCommandToServer(new ClassCommandMini(cmd.serverID, cmd.pinMode, cmd.pin, cmd.commandValue, cmd.unitID, cmd.registerFormat, cmd.functionID));
            }
        }
    }

    private void sendCommand(String text, int position) {
        String command = null;
        try {
            // URL-encoding with UTF-8 turns "a b" into "a+b" before the text is queued.
            command = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding throws, command stays null and neither the text nor the extra commands are
        // sent.
        if (command == null) return;
        // The encoded text travels in commandText alongside the position; the extra commands
        // follow only after it is queued.
        ClassCommandMini c = new ClassCommandMini(io.serverID, 101, position);
        c.commandText = command;
        c.commandType = 3;
        ActivityMain.sendCommandToServer(c);
        checkCommands();
    }


    /**
     * Clicks are handled in onTouchEvent, which consumes every event.
     */
    @Override
    public void onClick(View v) {
    }     // do nothing


    /**
     * A negative disabledPinMode means no control pin, so the state never changes. Values are
     * compared with exact double equality; a value equal to disabledState_disabled dims the
     * button, and one equal to disabledState_hidden makes it invisible outside edit mode. If both
     * state values are equal, the button is both dimmed and hidden.
     */
    @Override
    public void lifePulse() {
        if (io.disabledPinMode < 0) return;
        double value = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
        if (value == disablePinValue) return;   //not valid value here
        if (value == ActivityMain.noNumerialValue) return;
        if (value == io.disabledState_disabled) {
            isDisabled = true;

        } else isDisabled = false;

        if (value == io.disabledState_hidden) {
            isHidden = true;
        } else isHidden = false;

        if (isHidden & (ActivityMain.editMode == false)) {
            this.setVisibility(View.INVISIBLE);     //hidden
        } else {
            this.setVisibility(View.VISIBLE);//visible
        }
        setWidgetBackgroundAlpha();
    }


    /**
     * Only clears the list; getInfoCommandList returns null regardless of its contents.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
    }


    @Override
    public void onConnect() {
        initInfoCommandList();
    }

    /**
     * A serverID of 0 redraws every widget; otherwise only widgets bound to that server are
     * redrawn.
     */
    @Override
    public void onDisconnect(int serverID) {
        if (serverID == 0 || serverID == io.serverID) {
            this.invalidate();
        }
    }

    /**
     * The database row, together with its image id, is removed before the view leaves its parent,
     * which must be a RelativeLayout.
     */
    @Override
    public void onDelete() {
        controller.deleteTalkBackButton(io.ID, io.imagesID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Type 0 keeps the widget with serverID -1 and returns false; any other type deletes it and
     * returns true, so true is returned only when the widget is gone. A different server leaves
     * everything as is.
     */
    @Override
    public boolean clearServer(int serverID, int type) {   // type 0 clearServer , 1 deleteServer
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (type == 0) {
                controller.clearTalkBackButtonServerID(io.ID);
                return false;
            } else {
                controller.deleteTalkBackButton(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        } else return false;
    }


    @Override
    public void saveToPanel(ClassDatabase controller_temp) {
        // Custom button images are loaded into io.bmpList so they are stored with the record in
        // the target database.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
            io.bmpList = controller.getButtonImages(io.imagesID);
        controller_temp.insertTalkBackButton(io, null);
    }

    /**
     * The cloned record gets the new panel id. Its disabling server is remapped only when both
     * server ids are positive and differ: panelServerID 3, path id 5 and disabledServerID 3 give
     * 5. The new view is built only if insertion returns an id above 0; otherwise, or if cloning
     * throws, null is returned.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller_tmp, int panelID, int path_panelDisabledServerID, int panelServerID) {
        //clone current widget    - return null if fails
        try {
            ClassComponentTalkbackButton ioClone = (ClassComponentTalkbackButton) io.clone();
            ioClone.panelID = panelID;
            if ((path_panelDisabledServerID != panelServerID) & (path_panelDisabledServerID > 0) & (panelServerID > 0)) {
                if (ioClone.disabledServerID == panelServerID) ioClone.disabledServerID = path_panelDisabledServerID;
            }
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON)
                ioClone.bmpList = controller.getButtonImages(io.imagesID);
            long IOid = controller_tmp.insertTalkBackButton(ioClone, null);
            if (IOid > 0) {
                ioClone.ID = (int) IOid;
                CustomView_talkbackButton V = new CustomView_talkbackButton(context_, ioClone);
                return V;
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    /**
     * The new order is written to the given database right away.
     */
    @Override
    public void setViewOrder(int order, ClassDatabase controller_tmp) {
        io.viewOrder = order;
        controller_tmp.updateTalkBackButton_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


    /**
     * Returns at once if a dialog is already open. The dialog cannot be dismissed by touching
     * outside it.
     */
    public void showSetValueDialog() {
        if (isDialogShown) return;
        isDialogShown = true;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_text_value);
        dialog.setCanceledOnTouchOutside(false);
        final EditText ET_text = (EditText) dialog.findViewById(R.id.ET_textValue);
        TextView TV_set = (TextView) dialog.findViewById(R.id.TV_set);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        RelativeLayout RL_position = (RelativeLayout) dialog.findViewById(R.id.RL_position);
        final EditText ET_position = (EditText) dialog.findViewById(R.id.ET_position);


        // valueType 1 to 4 choose the numeric keyboard flags; any other value keeps the layout's
        // input type.
        switch (io.valueType) {
            case 1:
                ET_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                ET_text.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                ET_text.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                ET_text.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
        }
        // An empty title hides the title row completely.
        if (io.dialogTitle.length() > 0) {
            TV_title.setText(io.dialogTitle);
            TV_title.setVisibility(VISIBLE);
        } else TV_title.setVisibility(View.GONE);

        // The position field appears only when selectPosition is 1, matching the read in the set
        // handler.
        if(io.selectPosition==1) RL_position.setVisibility(VISIBLE);
        else RL_position.setVisibility(View.GONE);

        ET_text.setText(io.defaultText);
        TV_set.setOnTouchListener(PublicVoids.textViewTouchListener); // change color of textview click behaviour
        ET_position.setText(io.position+"");
        TV_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text keeps the dialog open. Position is 0 unless selectPosition is 1, in
                // which case a non-number field gives 0. The prefix is added before encoding, so
                // prefix "T:" and "12" send "T%3A12".
                String command = ET_text.getText().toString();
                if (command.length() > 0) {
                    int position=0;
                    if(io.selectPosition==1)   position=(int)PublicVoids.getIntFromEditText(ET_position,0);
                    if(io.prefix.length()>0) command=io.prefix+command;
                    sendCommand(command,position);
                    invalidate();
                    isDialogShown = false;
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel, for example with the back key, releases the guard so the dialog can open
                // again.
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogTalkbackButtonSetting(this);
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList (int time, int panelID, long milliseconds) {
        return null;
    }

    @Override
    public int getType() {
        return 19000;
    }
}
