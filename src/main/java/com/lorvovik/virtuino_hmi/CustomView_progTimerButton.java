/*
 * Runs a panel widget for editing a weekly timer schedule that lives on a server pin and sending
 * it back. In edit mode, touches drag the view on a grid, and a short tap opens its settings.
 * Otherwise, a tap inside the view opens a dialog that lists the schedule entries for all days or
 * for one day, with add, edit, delete and send actions behind an unlock step. lifePulse polls the
 * pin's text, and any valid JSON reply that differs from the last one replaces the working list
 * programTemp, which every dialog shares. sendSchedule turns that list back into JSON for the same
 * pin, and an optional second pin can disable or hide the widget.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The widget handles every touch in onTouchEvent and always returns true there, so the
 * accessibility click lint check is switched off for the whole class.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_progTimerButton extends CustomView_base implements View.OnClickListener  {
    /**
     * Touch-down position inside the view, kept so a drag moves the view by the finger's offset
     * and not by its raw coordinates.
     */
    private float x0, y0;
    /**
     * A press released before this many milliseconds in edit mode counts as a tap and opens the
     * settings dialog instead of ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private Context context_;
    Paint paintFrame;
    Resources res;
    public ClassComponentProgTimerButton io;
    private Paint paint;
    ClassDatabase controller;
    /**
     * True between a finger going down and coming up; setWidgetBackground turns it into image
     * state 1, the pressed image.
     */
    boolean isPushed = false;
    Bitmap bitmap_no_server = null;
    boolean isDialogShown = false;
    /**
     * Server type read in onConnect; only types 0 and 4 turn on the periodic info command.
     */
    int servertype = 0;
    int disabledServerType = 0;
    boolean isDisabled = false;
    /**
     * Polling interval for getInfoCommandList. At 0, every call with a later time returns the
     * command list. -2000 lets one more request through and then becomes -1000, which stops
     * requests altogether.
     */
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * lifePulse ignores a disable-pin reading equal to this value, just as it ignores
     * ActivityMain.noNumerialValue. Nothing in this class assigns it.
     */
    double disablePinValue = -1.8384389698E08;
    /**
     * Holds at most one read command for the schedule pin. initInfoCommandList rebuilds it and
     * getInfoCommandList returns it to the polling loop.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<ClassCommandMini>();

    /**
     * Builds the view from its stored component: it places it at the saved coordinates, prepares
     * paints and then applies every setting through setSettings. setSettings needs controller and
     * res, so both must be assigned before it runs.
     */
    public CustomView_progTimerButton(Context context, ClassComponentProgTimerButton io) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.io = io;
        context_ = context;
        res = getResources();
        controller = ActivityMain.controller;
        res=getResources();
        setX((float) io.x);
        setY((float) io.y);
        bitmap_no_server = ActivityMain.noServerBitmap;
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        initPaints();
        setSettings();
        if (io.program==null) new ArrayList<>();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        // The drawn size is never under 10 px in either direction. The layout size may be larger
        // still, because the panel imposes its own minimum view size.
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 10) DY = 10;
        int layoutDX = DX;
        if (layoutDX < ActivityMain.minViewDX) layoutDX = ActivityMain.minViewDX;
        int layoutDY = DY;
        if (layoutDY < ActivityMain.minViewDY) layoutDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutDX, layoutDY));
        disabledServerType = controller.getServerType(io.disabledServerID);
        initInfoCommandList();
        // When a disable/hide pin is set up, the starting state acts as if that pin read 0. A
        // configured disable value of 0 starts the widget disabled, and a hide value of 0 starts
        // it hidden. lifePulse replaces this once a real reading arrives.
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue==0) isDisabled = true;
            else isDisabled = false;
            if (io.hiddenPinValue==0) isHidden = true;
            else isHidden= false;
        }else {
            isHidden=false;
            isDisabled=false;
        }

        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if (isHidden & (!ActivityMain.editMode)) setVisibility(INVISIBLE);
        else setVisibility(VISIBLE);
        // Built-in image sets are looked up once here. Custom images are fetched on each state
        // change in setWidgetBackground.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
            imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.timerButtons);
        }
        // Resetting the old state to -1 makes setWidgetBackground redraw even when the pushed
        // state has not changed, so new image settings take effect.
        imageState_old = -1;
        setWidgetBackground();
    }



    /**
     * Called from the constructor after paintFrame has already been set up there. Both places give
     * it the same white color and edit-frame stroke width.
     */
    public void initPaints() {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    /**
     * Picks the normal (state 0) or pressed (state 1) background and returns early when the state
     * matches the last one drawn. Built-in sets use column 1 of the timerButtons row for normal
     * and column 2 for pressed. Custom images are scaled to DX by DY with the state number passed
     * through. A disabled widget gets alpha 155 instead of 255, so it looks faded but stays
     * visible.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if (isPushed) imageState = 1;
        if (imageState == imageState_old) return;
        if (imageState == 1) {
            Drawable d = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                d = getResources().getDrawable(ClassImages.timerButtons[imgResourseID][2]);
            } else d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            if (d != null) setBackground(d);
        } else {
            Drawable d = null;
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) {
                d = getResources().getDrawable(ClassImages.timerButtons[imgResourseID][1]);
            } else d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 0);
            setBackground(d);
        }
        if (getBackground()!=null) {
            if (isDisabled) getBackground().setAlpha(155);
            else    getBackground().setAlpha(255);
        }

        // The state is recorded only after a background has been applied, so the next call with
        // the same pushed state skips the work.
        imageState_old = imageState;
    }

    /**
     * Clamped drawn size from io.sizeX and io.sizeY, at least 10 each. The custom image drawables
     * are scaled to this size.
     */
    int DX = 0, DY = 0;
    int imageState = 0, imageState_old = -1;
    int imgResourseID = 0;
    /**
     * Nothing in this class reads or writes this flag.
     */
    boolean isCancel = false;

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (io.serverID < 1) {
                if (bitmap_no_server != null) canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }
        if (ActivityMain.editMode) {

                int des = ((RelativeLayout) this.getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == des) paintFrame.setColor(Color.parseColor("#FF0000"));
                else  paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
        }catch (Exception e){}

    }

    /**
     * Stays true until the unlock button succeeds. While it is set, list taps and the add button
     * only show a hint toast.
     */
    boolean lockProgram=true;
    /**
     * The time of the last entry saved, used as the default for a new entry. An hour of -1 means
     * no entry has been saved yet, so the current clock time is used.
     */
    int lastProgramHour = -1, lastProgramMinute = 0, lastProgramSecond = 0;
    private float dX, dY;
    /**
     * Time of the last ACTION_DOWN in edit mode, used both to delay dragging and to tell a tap
     * from a drag.
     */
    long startClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration > CustomView_base.startMoveDelay ) {
                        // New top-left equals the current position plus the finger's movement
                        // since touch-down, snapped down to the grid. With a grid of 10, getX 35,
                        // event x 12 and x0 5, the raw value is 42 and snaps to 40.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent's width, x is set to the last
                        // grid position that still fits. Y is only kept non-negative; the panel
                        // height is recalculated on release.
                        if (dX + getWidth() > ((View) this.getParent()).getWidth())
                            dX = (((View) this.getParent()).getWidth() - getWidth() ) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        // A zero-length animation moves the view at once through its translation.
                        // The new coordinates are already in io, so a later setSettings keeps
                        // them.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The panel height is recalculated with the new position, and the database
                    // then receives the view's current coordinates.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateProgTimerButtonPosition(io.ID, getX(), getY());
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    // A release within 300 ms of the press counts as a tap and opens the settings
                    // dialog, even when a short move happened.
                    if (clickDuration2 < MAX_CLICK_DURATION) {
                        Class_IO_settings cs = new Class_IO_settings(context_);
                        cs.showDialogProgTimerButtonSettings(this);
                    }
                    break;
            }

        } else if (!(isDisabled |isHidden)){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                        isPushed = true;
                        setWidgetBackground();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    double xx = event.getX();
                    double yy = event.getY();
                    // The dialog opens only when the finger is lifted strictly inside the view's
                    // bounds. Sliding off the widget before release cancels the tap, but the
                    // pressed image is still cleared.
                    boolean isClick = (xx > 0) & (xx < this.getWidth()) & (yy > 0) & (yy < this.getHeight());
                    if (isClick) {
                        showProgramDialog();
                    }
                    isPushed = false;
                    setWidgetBackground();
                    break;
                }
            }
        }
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }


    /**
     * Shared by all instances. It formats the send time as an abbreviated day name followed by
     * date and 24-hour time, in the device's default locale.
     */
    static SimpleDateFormat dFormat = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss");
    /**
     * Turns io.program into a JSON object with ID "schedule", the phone's current date and time,
     * and an items array. Each item holds D (the seven day flags joined as digits), H, M, S and ST
     * (the event). Days {1,0,1,0,0,0,0} become "1010000". The text goes to the widget's own pin as
     * one command.
     */
    private void sendSchedule() {
        JsonObject jo = new JsonObject();
        jo.addProperty("ID", "schedule");
        Calendar c =Calendar.getInstance();
        jo.addProperty("date", dFormat.format(c.getTimeInMillis()));
        JsonArray array = new JsonArray();
        for (int day = 0; day < io.program.size(); day++) {
            ClassProgTimerProgramItem t = io.program.get(day);
            JsonObject item = new JsonObject();
            String da = "";
            for (int i = 0; i < t.days.length; i++)  da += t.days[i];
            item.addProperty("D", da);
            item.addProperty("H", t.hour);
            item.addProperty("M", t.minute);
            item.addProperty("S", t.second);
            item.addProperty("ST", t.event);
            array.add(item);
        }
        jo.add("items", array);
        // The whole JSON string is the command value, sent through ActivityMain to the widget's
        // server, pin mode and pin.
        ClassCommandMini c1=new ClassCommandMini(io.serverID,io.pinMode,io.pin, jo.toString());
        ActivityMain.sendCommandToServer(c1);
    }

    @Override
    public void onClick(View view) {
        if (ActivityMain.editMode) {
        }
    }
    /**
     * Orders entries by hour, then minute, then second. Days and event play no part. Two entries
     * at the same time on different days compare equal, and Collections.sort keeps them in their
     * current relative order because it is stable.
     */
    public static Comparator<ClassProgTimerProgramItem> programitemComparator = new Comparator<ClassProgTimerProgramItem>() {
        @Override
        public int compare(ClassProgTimerProgramItem o1, ClassProgTimerProgramItem o2) {
            int h1=o1.hour;
            int h2=o2.hour;
            if (h1>h2) return 1; else if (h1<h2) return -1;
            h1=o1.minute;
            h2=o2.minute;
            if (h1>h2) return 1; else if (h1<h2) return -1;
            h1=o1.second;
            h2=o2.second;
            // Seconds are compared with Integer.compare, which gives the same -1, 0 or 1 results
            // as the hour and minute branches above.
            return Integer.compare(h1, h2);
        }
    };


    /**
     * The working copy that the schedule dialog shows and edits. It is replaced by each new server
     * reply and handed to io.program on send.
     */
    ArrayList<ClassProgTimerProgramItem> programTemp = new ArrayList<>();
    /**
     * Set by add, edit, delete and delete-all. The back button then asks before closing; a new
     * open of the dialog clears it.
     */
    boolean programHasChanged = false;
    /**
     * Parses a schedule reply in the same layout sendSchedule writes. A D string of exactly seven
     * characters sets a day for every character other than '0'. Any other length leaves all seven
     * days off. A reply whose ID is not "schedule" yields an empty list. Any missing key or wrong
     * type throws JSONException, which leaves programTemp as it was.
     */
    private void convertJsonProgramToProgram(String json) {
        ArrayList<ClassProgTimerProgramItem> list = new ArrayList<>();
        boolean error = false;
        try {
            JSONObject jo = new JSONObject(json);
            String id = jo.getString("ID");
            if (id.equalsIgnoreCase("schedule")) {
                JSONArray items = jo.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject reception = items.getJSONObject(i);
                    int hour = reception.getInt("H");
                    int minute = reception.getInt("M");
                    int second = reception.getInt("S");
                    int event = reception.getInt("ST");
                    String days = reception.getString("D");
                    int[] day = new int[]{0, 0, 0, 0, 0, 0, 0};
                    if (days.length() == 7) {
                        for (int dd = 0; dd < days.length(); dd++) {
                            char a = days.charAt(dd);
                            if (a!='0') {
                                day[dd]=1;
                            }
                        }
                    }
                    ClassProgTimerProgramItem t = new ClassProgTimerProgramItem(hour, minute, second, event, day);
                    list.add(t);
                }
            }
        } catch (JSONException e) {
            error = true;
        }
        if (error) return;
        // A new list is assigned, not filled in place. Lists already handed out, such as
        // io.program after a send or an adapter built for all days, keep their old contents.
        programTemp=new ArrayList<>(list);
    }

    /**
     * Last JSON text taken from the pin. showProgramDialog clears it, so the next reply is parsed
     * again even when it repeats the previous one.
     */
    String programAsJson="";
    /**
     * Gates getInfoCommandList. onConnect turns it on for server types 0 and 4, and it is turned
     * off again as soon as a new schedule reply has been parsed.
     */
    boolean enableInfoCommand= false;
    @Override
    public void lifePulse() {
        ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, 0, 0);
        if (valueUnit.text.startsWith("{")) {
            if (PublicVoids.isJSONValid(valueUnit.text)) {
                if (!programAsJson.equals(valueUnit.text)) {
                    programAsJson=valueUnit.text;
                    convertJsonProgramToProgram(programAsJson);
                    enableInfoCommand=false;
                    // If the schedule dialog is open when a reply arrives, the day selector goes
                    // back to all days and programHasUpdated is set. Item, delete and delete-all
                    // confirmations then only show an updated message and close, so an edit is
                    // never applied to a list that has been replaced.
                    if (programDialog != null && programDialog.isShowing()) {
                        if (selectorDays != null)   selectorDays.select(0);
                        programHasUpdated=true;
                    }
                }
            }
        }
        if (io.disabledPinMode >= 0) {
            double value = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, -1, 0);
            // A reading equal to the configured disable value disables the widget, and one equal
            // to the hide value hides it. Both can be true at once. Readings equal to
            // disablePinValue or to ActivityMain.noNumerialValue change nothing.
            if ((value != disablePinValue) & (value != ActivityMain.noNumerialValue)) {
                if (value == io.disabledPinValue) isDisabled = true;
                else isDisabled = false;
                if (value == io.hiddenPinValue) isHidden = true;
                else isHidden = false;
                if (isHidden & (!ActivityMain.editMode)) setVisibility(INVISIBLE);
                else setVisibility(VISIBLE);
                if (getBackground()!=null) {
                    if (isDisabled) getBackground().setAlpha(155);
                    else    getBackground().setAlpha(255);
                }
                invalidate();
            }
        }
    }

    @Override
    public void onConnect() {
        initInfoCommandList();
        servertype = controller.getServerType(io.serverID);
        if ((servertype == 0) | (servertype == 4)) enableInfoCommand=true;
        else {
            enableInfoCommand=false;
        }
    }

    @Override
    public void onDisconnect(int event) {
        if (io.disabledPinMode >= 0) {
            if (io.disabledPinValue == 0) isDisabled = true;
            else isDisabled = false;
            if (io.hiddenPinValue==0) isHidden = true;
            else isHidden= false;
        } else {
            isDisabled = false;
            isHidden = false;
        }
        invalidate();
    }

    @Override
    public void onDelete() {
        controller.deleteProgTimerButton(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    /**
     * Pin modes 1010 and 1011 get no read command, so getInfoCommandList returns an empty list for
     * them.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if ((io.pinMode != 1010) & (io.pinMode != 1011))
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    /**
     * Asks ActivityMain for the read command for this pin and queues it on the server's buffer.
     * Nothing is sent when either the command or the server is missing.
     */
    void sendInfoCommand() {
        ClassCommandMini command = ActivityMain.getInfoCommand(io.serverID, io.pinMode, io.pin);
        if (command != null) {
            ClassServer server = ActivityMain.getServerByID(io.serverID);
            if (server != null)
                server.addCommandToBuffer(command);
        }

    }

    @SuppressWarnings("MagicConstant")
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int serverType, long timeInMillis) {
        if (!enableInfoCommand) return null;
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (timeInMillis > nextRefreshTime) {
            nextRefreshTime = timeInMillis + widgetRefreshTime;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int mode) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearProgTimerButtonServerID(io.ID);
            if (mode == 0) {
                controller.clearProgTimerButtonServerID(io.ID);
                return false;
            } else {
                controller.deleteProgTimerButton(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    /**
     * The schedule dialog is kept while it exists, so a tap while it is still open does not build
     * a second copy. Its dismiss listener nulls it and selectorDays, so the next open builds
     * everything again.
     */
    Dialog programDialog=null;
    ClassSelectorText selectorDays = null;
    /**
     * Reset whenever an item, delete or delete-all confirmation opens. lifePulse sets it when a
     * fresh reply arrives while the dialog is showing.
     */
    boolean programHasUpdated = false;

    /**
     * Opens the schedule editor. If a server exists, it empties programTemp and programAsJson and,
     * unless the server type is 9, asks the server for the current schedule. lifePulse fills the
     * list when the reply arrives. The dialog starts locked and filtered to all days.
     */
    public void showProgramDialog()  {
        programHasUpdated=false;
        programHasChanged=false;
        ClassServer server = ActivityMain.getServerByID(io.serverID);
        int error=0;
        int type=-1;
        if (server==null)error=1;
        else type=server.type;
        if (error==0) {
            programTemp=new ArrayList<>();
            programAsJson="";
            // Clearing programAsJson first makes lifePulse accept the reply even if its text
            // equals the schedule seen before.
            if (type!=9) sendInfoCommand();
        }
        else programTemp=new ArrayList<>();

        if (programDialog == null) {//create the dialog
            programDialog = new Dialog(context_);
            programDialog.setCancelable(false);
            programDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            programDialog.setContentView(R.layout.dialog_timer_program_button);

            ImageView IV_add = (ImageView) programDialog.findViewById(R.id.IV_add);
            ImageView IV_unlock = (ImageView) programDialog.findViewById(R.id.IV_unlock);
            ImageView IV_delAll = (ImageView) programDialog.findViewById(R.id.IV_delAll);
            RelativeLayout RL_scheduleBar = (RelativeLayout) programDialog.findViewById(R.id.RL_scheduleBar);

            ListView LV_programList = (ListView) programDialog.findViewById(R.id.LV_list);
            TextView TV_days = (TextView) programDialog.findViewById(R.id.TV_days);
            TextView TV_send = (TextView) programDialog.findViewById(R.id.TV_send);
            TextView TV_noEntries = (TextView) programDialog.findViewById(R.id.TV_noEntries);

            //intro
            if (io.intro.length() > 0) {
                RelativeLayout RL_intro = (RelativeLayout) programDialog.findViewById(R.id.RL_intro);
                TextView TV_intro = (TextView) programDialog.findViewById(R.id.TV_intro);
                RL_intro.setVisibility(View.VISIBLE);
                TV_intro.setText(io.intro);
            }
            IV_add.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_unlock.setOnTouchListener(PublicVoids.imageViewTouchListener);
            // Selector index 0 means all days, and indices 1 to 7 follow the resource's day names
            // in order. The same numbering drives getProgramAdapter, getProgramIndex and the day
            // index passed to showDialogProgramItem.
            String days[]=res.getStringArray(R.array.days);
            ArrayList<String> list =new ArrayList<>();
            list.add(res.getString(R.string.prog_all_days));
            for (int i=0; i< days.length;i++) list.add(days[i]);
            selectorDays = new ClassSelectorText(context_, 0, TV_days, list, 0, dayPos -> {
                LV_programList.setAdapter(getProgramAdapter(dayPos));
                // The empty hint depends on the whole working list, not on the filtered one, so a
                // day with no entries shows an empty list without the hint.
                if (programTemp.size() == 0) TV_noEntries.setVisibility(View.VISIBLE);
                else TV_noEntries.setVisibility(View.INVISIBLE);
            });
            if (error==1) {
                TV_noEntries.setVisibility(View.VISIBLE);
                TV_noEntries.setText(res.getString(R.string.prog_no_server_connected));
            } else if (programTemp.size() == 0) {
                TV_noEntries.setVisibility(View.VISIBLE);
                TV_noEntries.setText(res.getString(R.string.prog_add_entries));
            }
            lockProgram = true;
            LV_programList.setAdapter(getProgramAdapter(0));
            LV_programList.setOnItemClickListener((adapterView, view, i, l) -> {
                if (lockProgram) PublicVoids.showToast(context_, res.getString(R.string.prog_unlock_intro));
                else showDialogProgramItem(LV_programList, getProgramIndex(selectorDays.index, i), selectorDays.index, select -> selectorDays.select(select));

            });
            IV_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lockProgram) PublicVoids.showToast(context_, res.getString(R.string.prog_unlock_intro));
                    else showDialogProgramItem(LV_programList, -1, selectorDays.index, day -> {
                        selectorDays.select(day);
                        TV_noEntries.setVisibility(View.INVISIBLE);
                        programHasChanged=true;

                    });
                }
            });
            IV_unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassServer server = ActivityMain.getServerByID(io.serverID);
                    if (server == null) {
                        PublicVoids.showToast(context_, res.getString(R.string.prog_no_server_connected));
                        return;
                    }
                    // A password level above 0 requires ClassEnterPassword before editing. Either
                    // way, unlocking shows the schedule bar, hides the unlock icon and the hint,
                    // and clears lockProgram.
                    if (io.passwordLevel>0){
                        ClassEnterPassword  enterPassword = new ClassEnterPassword(context_,controller,io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
                            @Override
                            public void onCorrectCode(String nextProgPass) {
                                RL_scheduleBar.setVisibility(View.VISIBLE);
                                IV_unlock.setVisibility(View.INVISIBLE);
                                TV_noEntries.setVisibility(View.GONE);
                                lockProgram = false;
                            }
                        });
                        enterPassword.show();
                    }else{
                        IV_unlock.setVisibility(View.INVISIBLE);
                        RL_scheduleBar.setVisibility(View.VISIBLE);
                        TV_noEntries.setVisibility(View.GONE);
                        lockProgram = false;
                    }
                }
            });
            IV_delAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing on an empty list. Otherwise a confirmation dialog opens, and
                    // clearing is refused if a server reply arrived while it was open.
                    if (programTemp.size() == 0) return;
                    programHasUpdated=false;
                    //delete all entries dialog
                    final Dialog dialog_yes_no = new Dialog(context_);
                    dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                    TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                    TV_body.setText(res.getString(R.string.prog_time_delete_all_program));
                    TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                    TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                    TV_YES.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (programHasUpdated) {
                                PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                                dialog_yes_no.dismiss();
                                return;
                            }
                            // The list is cleared in place, so io.program also ends up empty if it
                            // is this same list from an earlier send in this dialog.
                            programTemp.clear();
                            TV_noEntries.setVisibility(View.VISIBLE);
                            programHasChanged=true;
                            LV_programList.setAdapter(getProgramAdapter(selectorDays.index));
                            dialog_yes_no.dismiss();
                        }
                    });
                    TV_NO.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_yes_no.dismiss();
                        }
                    });
                    dialog_yes_no.show();



                }
            });
            TV_send.setOnTouchListener(PublicVoids.textViewTouchListener);
            TV_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassServer server = ActivityMain.getServerByID(io.serverID);
                    if (server == null)
                        PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_no_server_connected));
                    // io.program now refers to the same list object as programTemp. sendSchedule
                    // reads it and the dialog closes. A later open or reply assigns programTemp a
                    // new list, so the sent list stays intact.
                    io.program = programTemp;
                    sendSchedule();
                    programDialog.dismiss();
                }
            });
            ImageView IV_back = (ImageView) programDialog.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With unsent changes, a yes/no prompt appears, and the dialog closes only on
                    // the NO answer. Without changes it closes at once.
                    if (programHasChanged) {
                        new ClassSelectorYesNo(context_, res.getString(R.string.prog_no_save_question), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                            @Override
                            public void onSelect(int id2) {
                                if (id2 == ClassSelectorYesNo.ID_NO) programDialog.dismiss();
                            }
                        });
                    } else {
                        programDialog.dismiss();
                    }
                }
            });
            programDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    programDialog = null;
                    selectorDays = null;

                }
            });
            programDialog.show();
        } else if (!programDialog.isShowing()) {
            programDialog.show();
        }
    }

    /**
     * Gives the day selector index that the schedule dialog should show after an item dialog saves
     * or deletes.
     */
    interface CallbackInterface {
        void onSelect(int select);
    }

    /**
     * Opens the entry editor. Position -1 adds a new entry; any other position edits programTemp
     * at that index. A new entry takes the last saved time, or the current clock time if none has
     * been saved. Its days are all on when the filter is all days (0) and only the filtered day
     * otherwise. Day 3, for example, turns on only days[2]. An edited entry is a copy with its own
     * day array, so closing the dialog leaves the list untouched.
     */
    private void showDialogProgramItem(ListView listView, int position, int day, CallbackInterface callback) {
        programHasUpdated=false;
        ClassProgTimerProgramItem programItem = null;
        if (position == -1) { //new entry
            if (lastProgramHour==-1){
                Calendar calendar = Calendar.getInstance();
                lastProgramHour=calendar.get(Calendar.HOUR_OF_DAY);
                lastProgramMinute=calendar.get(Calendar.MINUTE);
                lastProgramSecond=calendar.get(Calendar.SECOND);
            }
            int[] dayIndex = new int[]{1, 1, 1, 1, 1, 1, 1};
            if ((day > 0) & (day < 8)) {
                int select = day - 1;
                for (int i = 0; i < 7; i++) {
                    if (i == select) dayIndex[i] = 1;
                    else dayIndex[i] = 0;
                }
            }
            programItem = new ClassProgTimerProgramItem(lastProgramHour, lastProgramMinute, lastProgramSecond, 0, dayIndex);
        } else {
            if (position < programTemp.size()) {//edit entry
                ClassProgTimerProgramItem p = programTemp.get(position);
                programItem = new ClassProgTimerProgramItem(p.hour, p.minute,p.second, p.event, p.days.clone());
            }else PublicVoids.showToast(context_, "Error");
        }

        // show dialog
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_program_item);
        dialog.setCanceledOnTouchOutside(false);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        TextView TV_time = (TextView) dialog.findViewById(R.id.TV_time);
        TextView TV_off = (TextView) dialog.findViewById(R.id.TV_off);
        TextView TV_on = (TextView) dialog.findViewById(R.id.TV_on);

        TextView TV_week_day_1 = (TextView) dialog.findViewById(R.id.TV_week_day_1);
        TextView TV_week_day_2 = (TextView) dialog.findViewById(R.id.TV_week_day_2);
        TextView TV_week_day_3 = (TextView) dialog.findViewById(R.id.TV_week_day_3);
        TextView TV_week_day_4 = (TextView) dialog.findViewById(R.id.TV_week_day_4);
        TextView TV_week_day_5 = (TextView) dialog.findViewById(R.id.TV_week_day_5);
        TextView TV_week_day_6 = (TextView) dialog.findViewById(R.id.TV_week_day_6);
        TextView TV_week_day_7 = (TextView) dialog.findViewById(R.id.TV_week_day_7);
        final Dialog dialogItem = dialog;
        if (position!=-1) IV_del.setVisibility(View.VISIBLE);
        // The time shows as zero-padded HH:MM:SS, for example 07:05:00 for hour 7, minute 5 and
        // second 0.
        TV_time.setText(String.format("%02d", programItem.hour) + ":" + String.format("%02d", programItem.minute) +":" + String.format("%02d", programItem.second));

            // Event 0 highlights the off button and any other value highlights on. The seven day
            // buttons are then shaded from the day flags.
            if (programItem.event == 0) {
                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);
            } else {
                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }
            if (programItem.days[0] == 0) TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
            if (programItem.days[1] == 0) TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
            if (programItem.days[2] == 0) TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
            if (programItem.days[3] == 0) TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
            if (programItem.days[4] == 0) TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
            if (programItem.days[5] == 0) TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
            if (programItem.days[6] == 0) TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
            else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_time.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_on.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_off.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_2.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_3.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_4.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_5.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_6.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_week_day_7.setOnTouchListener(PublicVoids.textViewTouchListener);
        // Every listener below changes this working copy, not the stored entry. Changes reach
        // programTemp only through the OK handler.
        final ClassProgTimerProgramItem programItemHolder = programItem;

        TV_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at the item's current time in 24-hour mode. Its result goes
                // into the working copy and the time label.
                MyTimePickerDialog timePickerDialog= new MyTimePickerDialog(context_, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute, int selectedSeconds) {
                        programItemHolder.hour = selectedHour;
                        programItemHolder.minute = selectedMinute;
                        programItemHolder.second = selectedSeconds;
                        TV_time.setText(String.format("%02d", programItemHolder.hour) + ":" + String.format("%02d", programItemHolder.minute) +":" + String.format("%02d", programItemHolder.second));
                    }
                }, programItemHolder.hour, programItemHolder.minute,  programItemHolder.second, true);
                timePickerDialog.show();
            }
        });
        TV_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                programItemHolder.event = 0;
                TV_on.setBackgroundResource(R.drawable.border_background_disable);
                TV_off.setBackgroundResource(R.drawable.border_background_enable);
            }
        });
        TV_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                programItemHolder.event = 1;
                TV_on.setBackgroundResource(R.drawable.border_background_enable);
                TV_off.setBackgroundResource(R.drawable.border_background_disable);
            }
        });

        View.OnClickListener dayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each day button flips its own flag between 1 and 0 and shades the button to
                // match. The same listener serves all seven buttons, told apart by view ID.
                switch (view.getId()) {
                    case R.id.TV_week_day_1: {
                        if (programItemHolder.days[0] == 1) programItemHolder.days[0] = 0;
                        else programItemHolder.days[0] = 1;
                        if (programItemHolder.days[0] == 0) TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                    case R.id.TV_week_day_2: {
                        if (programItemHolder.days[1] == 1) programItemHolder.days[1] = 0;
                        else programItemHolder.days[1] = 1;
                        if (programItemHolder.days[1] == 0) TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                    case R.id.TV_week_day_3: {
                        if (programItemHolder.days[2] == 1) programItemHolder.days[2] = 0;
                        else programItemHolder.days[2] = 1;
                        if (programItemHolder.days[2] == 0) TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                    case R.id.TV_week_day_4: {
                        if (programItemHolder.days[3] == 1) programItemHolder.days[3] = 0;
                        else programItemHolder.days[3] = 1;
                        if (programItemHolder.days[3] == 0) TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                    case R.id.TV_week_day_5: {
                        if (programItemHolder.days[4] == 1) programItemHolder.days[4] = 0;
                        else programItemHolder.days[4] = 1;
                        if (programItemHolder.days[4] == 0) TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                    case R.id.TV_week_day_6: {
                        if (programItemHolder.days[5] == 1) programItemHolder.days[5] = 0;
                        else programItemHolder.days[5] = 1;
                        if (programItemHolder.days[5] == 0) TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                    case R.id.TV_week_day_7: {
                        if (programItemHolder.days[6] == 1) programItemHolder.days[6] = 0;
                        else programItemHolder.days[6] = 1;
                        if (programItemHolder.days[6] == 0) TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
                        else TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
                    }
                    break;
                }
            }
        };

        TV_week_day_1.setOnClickListener(dayClickListener);
        TV_week_day_2.setOnClickListener(dayClickListener);
        TV_week_day_3.setOnClickListener(dayClickListener);
        TV_week_day_4.setOnClickListener(dayClickListener);
        TV_week_day_5.setOnClickListener(dayClickListener);
        TV_week_day_6.setOnClickListener(dayClickListener);
        TV_week_day_7.setOnClickListener(dayClickListener);

        ClassProgTimerProgramItem finalProgramItem = programItem;
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A server reply that arrived while this dialog was open wins. The edit is dropped
                // with a message, since the position may no longer point at the same entry.
                if (programHasUpdated) {
                    PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                    dialogItem.dismiss();
                    return;
                }
                boolean noDays=true;
                // An entry must run on at least one day; if it has none, an info dialog appears
                // and the item dialog stays open.
                for (int i = 0; i < 7; i++) if (finalProgramItem.days[i] == 1) noDays = false;
                if (noDays)
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_no_day));
                else {
                    if (position == -1) {
                        boolean exist =false;
                        for (int i=0; i< programTemp.size();i++){
                            ClassProgTimerProgramItem prog = programTemp.get(i);
                            // A new entry is rejected when an existing one has the same hour,
                            // minute and second and shares at least one day. For example, 07:30:00
                            // on days[0] and days[2] clashes with 07:30:00 on days[0] but not with
                            // 07:30:00 on days[1] only.
                            if ((finalProgramItem.hour == prog.hour) & (finalProgramItem.minute == prog.minute) & (finalProgramItem.second == prog.second )){
                                for (int d = 0; d < 7; d++) if ((finalProgramItem.days[d] == 1) & (prog.days[d] == 1)) exist = true;
                            }
                        }
                        if (exist) {
                            PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                        } else {
                            programTemp.add(finalProgramItem);
                            int selected = day;
                            // If the new entry does not run on the day currently filtered, the
                            // selector falls back to all days so the entry is visible. For
                            // example, filter 3 with days[2] off gives 0.
                            if (selected > 0) if (finalProgramItem.days[selected - 1] != 1) selected = 0;
                            lastProgramHour=finalProgramItem.hour ;
                            lastProgramMinute=finalProgramItem.minute ;
                            lastProgramSecond=finalProgramItem.second ;

                            // Keeps the working list in time order after each add, so positions
                            // from the all-days view match indices in programTemp.
                            Collections.sort(programTemp, programitemComparator);

                            dialogItem.dismiss();
                            programHasChanged=true;
                            callback.onSelect(selected);
                        }


                    } else {
                        boolean exist =false;
                        for (int i=0; i< programTemp.size();i++){
                            // Editing skips the entry's own position, so saving an unchanged time
                            // on the same days is not a clash.
                            if (i!=position) {
                                ClassProgTimerProgramItem prog = programTemp.get(i);
                                if ((finalProgramItem.hour == prog.hour) & (finalProgramItem.minute == prog.minute) & (finalProgramItem.second == prog.second  )) {
                                    for (int d = 0; d < 7; d++) if ((finalProgramItem.days[d] == 1) & (prog.days[d] == 1)) exist = true;
                                }
                            }
                        }
                        if (exist) {
                            PublicVoids.showInfoDialog(context_, res.getString(R.string.prog_time_exist));
                        } else {
                            ClassProgTimerProgramItem prog = programTemp.get(position);
                            // The stored entry takes over the edited day array, and the list is
                            // then re-sorted. The edit callback always shows all days, since the
                            // entry may have moved or left the filtered day.
                            prog.days = finalProgramItem.days;
                            prog.hour = finalProgramItem.hour;
                            prog.minute = finalProgramItem.minute;
                            prog.second = finalProgramItem.second;
                            prog.event = finalProgramItem.event;
                            lastProgramHour=prog.hour ;
                            lastProgramMinute=prog.minute;
                            lastProgramSecond=prog.second ;

                            Collections.sort(programTemp, programitemComparator);

                            dialogItem.dismiss();
                            programHasChanged=true;
                            callback.onSelect(0);
                        }
                    }
                }
            }
        });
        IV_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView TV_body = (TextView) dialog_yes_no.findViewById(R.id.body);
                TV_body.setText(String.format("%02d", finalProgramItem.hour) + ":" + String.format("%02d", finalProgramItem.minute) + ":" + String.format("%02d", finalProgramItem.second) + "\n" + res.getString(R.string.prog_time_delete));
                TextView TV_YES = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView TV_NO = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                TV_YES.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (programHasUpdated) {
                            PublicVoids.showToast(context_, res.getString(R.string.prog_updated));
                            dialog_yes_no.dismiss();
                            dialogItem.dismiss();
                            return;
                        }
                        // Removes the entry only when the position is in range. The list then
                        // shows the entry's day filter, or all days when the entry did not run on
                        // the filtered day.
                        if ((position >= 0) & (position < programTemp.size())) {
                            programTemp.remove(position);

                            programHasChanged=true;
                            int select = day;
                            if (select > 0) if (finalProgramItem.days[select - 1] != 1) select = 0;
                            listView.setAdapter(getProgramAdapter(select));
                            callback.onSelect(select);
                        }
                        dialog_yes_no.dismiss();
                        dialogItem.dismiss();

                    }
                });
                TV_NO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });
        ImageView IV_back = (ImageView) dialogItem.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogItem.dismiss();
            }
        });
       dialogItem.show();
    }

    /**
     * Day 0 gives an adapter over programTemp itself. Days 1 to 7 give a new list of the entries
     * whose flag days[day-1] is 1, so the adapter positions there differ from programTemp indices.
     */
    private ListAdapterTimerprogram getProgramAdapter(int day) {
        if (day == 0) return new ListAdapterTimerprogram(context_, programTemp);
        ArrayList<ClassProgTimerProgramItem> programSelected = new ArrayList<>();
        for (int i = 0; i < programTemp.size(); i++) {
            ClassProgTimerProgramItem p = programTemp.get(i);
            if (p.days[day - 1] == 1) programSelected.add(p);
        }
        return new ListAdapterTimerprogram(context_, programSelected);
    }

    /**
     * Turns a position in the filtered list back into a programTemp index by counting matching
     * entries. With day 2 and position 1, where only entries 0 and 2 have days[1] set, the count
     * reaches 1 at index 2, so 2 is returned. When no match is found the result is
     * programTemp.size(), which the edit dialog reports as an error.
     */
    private int getProgramIndex(int day, int position) {
        if (day == 0) return position;
        int count = -1;
        for (int i = 0; i < programTemp.size(); i++) {
            if ((programTemp.get(i).days[day - 1] == 1) && (++count == position)) return i;
        }
        return programTemp.size();
    }


    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int serverID,int serverID2) {
        try {
            ClassComponentProgTimerButton cloneIO = (ClassComponentProgTimerButton) io.clone();
            cloneIO.panelID = panelID;
            boolean different = serverID != serverID2;
            boolean connected = (serverID >0) & (serverID2 >0);
            if (different&connected) {
                if (cloneIO.serverID==serverID2) cloneIO.serverID=serverID;
                if (cloneIO.disabledServerID==serverID2) cloneIO.disabledServerID=serverID;
            }
            long catID = controller.insertProgTimerButtonComponent(cloneIO);
            if (catID>0) {
                cloneIO.ID = (int) catID;
                return new CustomView_progTimerButton(context_, cloneIO);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
    @Override
    public void saveToPanel(ClassDatabase controller) {
        // Writes the current component as a row through the same insert used by cloneOfWidget.
        controller.insertProgTimerButtonComponent(io);
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        // The new order is kept in the component and written to its database row in the same call.
        io.viewOrder=viewOrder;
        controller.updateProgTimerButtonComponent_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog as a short tap in edit mode.
        Class_IO_settings cs = new Class_IO_settings(context_);
        cs.showDialogProgTimerButtonSettings(this);
    }

    @Override
    public int getType() {
        return 50000;
    }

}
