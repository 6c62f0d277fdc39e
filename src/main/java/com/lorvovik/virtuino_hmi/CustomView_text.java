/*
 * Shows one text component from a ClassComponentText on a panel, sized from the measured text, and
 * lets the user move it and change it. setSettings copies position and font values from io,
 * rebuilds the paints and sets the layout size; onDraw then draws io.textValue centred in that
 * box. In edit mode onTouchEvent drags the view on the grid, and in modified mode it slides it
 * sideways only. Both modes write io.x and io.y on every move, save the position to ClassDatabase
 * on release, and open a dialog on a short tap.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_text extends CustomView_base implements View.OnClickListener {

    /**
     * A press shorter than this many milliseconds, from ACTION_DOWN to ACTION_UP, counts as a tap
     * and opens a dialog after the position is saved.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Target position in parent coordinates, worked out on each ACTION_MOVE.
     */
    private float dX, dY;
    /**
     * Touch point at ACTION_DOWN in the view's own coordinates; later moves shift the view by how
     * far the finger has gone from it.
     */
    private float x0, y0;
    boolean clickDown = false;
    long startClickTime = 0;

    Paint paintText, paintFrame;
    /**
     * These defaults are replaced by setSettings, but the attrs constructor builds its paints from
     * them.
     */
    int sizeOfText = 35;
    int typeOfText = 0;
    int colorOfText = 0;
    String fontOfText = "0";

    /**
     * Measured text box in pixels; DX / 2 is the x where the centre-aligned text is drawn.
     */
    int DX = 30;
    int DY = 80;
    Bitmap transparentBitmap;

    /**
     * True only when io.changeTextUserAllow is 1; it turns on the modified-mode frame, sideways
     * dragging and the text dialog.
     */
    boolean hasModifySettings = false;
    private Bitmap modifyIcon;
    int modifyIconDX, modifyIconDY;
    public ClassComponentText io;
    private Context context;

    /**
     * Unlike the other constructor, this one registers no click listener, loads no icon and does
     * not call setSettings; io must already be set because initPaint reads it.
     */
    public CustomView_text(Context context, AttributeSet attrs, ClassComponentText ioin) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        io = ioin;
        initPaint();
    }

    public CustomView_text(Context context, ClassComponentText ioin) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.context = context;
        io = ioin;
        // Without this the view would skip onDraw.
        setWillNotDraw(false);

        // If decoding runs out of memory, modifyIcon stays null and the scaling step in
        // setSettings is skipped.
        try {
            modifyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.modify_icon);
        } catch (OutOfMemoryError e) {
            modifyIcon = null;
        }
        // Needs context and io assigned above, since setSettings and initPaint read both.
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        sizeOfText = io.fontSize;
        colorOfText = io.fontColor;
        typeOfText = io.fontType;


        // Must run after the font fields are copied, because initPaint reads sizeOfText and
        // typeOfText.
        initPaint();
        String fullText = io.textValue;
        Rect bounds = new Rect();
        paintText.getTextBounds(fullText, 0, fullText.length(), bounds);
        // Text width plus a 10% margin, e.g. text 200 px wide gives DX 220.
        DX = (int) (bounds.width() + 0.1 * bounds.width());
        paintText.getTextBounds("Qg", 0, 2, bounds);
        // Height follows the font size, while the paint uses 80% of it, which leaves room above
        // and below.
        DY = io.fontSize;

        if (DX < 10) DX = 10;
        if (DY < 10) DY = 10;

        // The baseline sits at 73% of the box height, e.g. DY 35 gives textY 25.55.
        textY = (float) (DY * 0.73);
        int ddx = DX, ddy = DY;
        // The layout box is at least minViewDX wide and half minViewDY tall so short texts stay
        // easy to touch, while DX and DY still set where the text is drawn.
        if (ddx < ActivityMain.minViewDX) ddx = ActivityMain.minViewDX;
        if (ddy < ActivityMain.minViewDY / 2) ddy = ActivityMain.minViewDY / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ddx, ddy);
        setLayoutParams(layoutParams);
        // Position is applied again after the new layout params are set.
        setX((float) io.x);
        setY((float) io.y);
        transparentBitmap = null;
        try {
            // Bitmap the size of the text box; it stays null if memory runs out.
            transparentBitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
        } catch (OutOfMemoryError e) {
            transparentBitmap = null;
        }


        if (io.changeTextUserAllow == 1) hasModifySettings = true;
        else hasModifySettings = false;

        modifyIconDX = PublicVoids.dpToPx(20);
        modifyIconDY = PublicVoids.dpToPx(20);
        // The icon is clamped to the text box and then squared to its smaller side, e.g. 60 px
        // icon with DX 220 and DY 35 becomes 35 by 35.
        if (modifyIconDX > DX) modifyIconDX = DX;
        if (modifyIconDY > DY) modifyIconDY = DY;
        if (modifyIconDX < modifyIconDY) modifyIconDY = modifyIconDX;
        else if (modifyIconDX > modifyIconDY) modifyIconDX = modifyIconDY;

        if (modifyIcon != null) {
            try {
                // Each call scales the bitmap already held, so later setSettings calls start from
                // the scaled copy.
                modifyIcon = Bitmap.createScaledBitmap(modifyIcon, modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError e) {
                modifyIcon = null;
            }
        }

        setContentDescription(io.textValue);
    }

    public void initPaint() {
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStyle(Paint.Style.FILL);
        // Text size is 80% of the font size, e.g. 35 gives 28.
        paintText.setTextSize((float) (sizeOfText * 0.8));
        paintText.setColor(io.fontColor);
        Typeface tf = ClassSelectorFont.getFontByID(context, io.fontID, typeOfText);
        paintText.setTypeface(tf);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // Frame width is given in dp and turned into pixels.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Frame shows in edit mode, or in modified mode for widgets the user may change; with
        // booleans, & gives the same result as &&.
        if (ActivityMain.editMode || (hasModifySettings & ActivityMain.modifiedMode)) {// draw frame on edit mode
            // The selection is matched by child index, so the parent must be a RelativeLayout.
            int currentVievPosition = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == currentVievPosition) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            } else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            // Right and bottom lines are drawn at width - 1 and height - 1 so they stay inside the
            // view.
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
        // Concatenating with "" turns a null text into the word null rather than failing.
        canvas.drawText("" + io.textValue, DX / 2, textY, paintText);
    }

    /**
     * Baseline set by setSettings; it stays 0 until then.
     */
    float textY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The same start time gates the move delay and measures the tap length on
                    // release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Moves are ignored until startMoveDelay ms after touch-down, so a tap does
                    // not nudge the widget.
                    if (currentTime - startClickTime > startMoveDelay) {
                        int moveMotion;
                        moveMotion = ActivityMain.gridSize;
                        if (moveMotion < 1) moveMotion = 1;
                        // New position is the current position plus the finger's offset from the
                        // grab point; with gridSize 10, 57.6 snaps to 50.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // snap the position to the grid
                        dX = (int) (dX / moveMotion) * moveMotion;
                        dY = (int) (dY / moveMotion) * moveMotion;
                        if (dX < 0) dX = 0;
                        // Only half the width must fit, so the view may hang past the right edge
                        // before being pulled back; e.g. parent 1000, width 200, grid 10: dX 910
                        // becomes 800.
                        if (dX + getWidth() / 2 > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / moveMotion * moveMotion;
                        // There is no bottom limit; panel height is recalculated on release.
                        if (dY < 0) dY = 0;
                        // The model is updated on every move, not only on release.
                        io.x = dX;
                        io.y = dY;
                        // A zero-length animation moves the view at once.
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // Position is saved on every release, taps included.
                    ClassDatabase db = new ClassDatabase(context);
                    db.updateTextPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context).showDialog_Text_setting(this);
                    }

                    break;
            }
            // Stops the SV_panels scroll container from taking the gesture as a scroll.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (hasModifySettings & ActivityMain.modifiedMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - startClickTime > startMoveDelay) {
                        int moveMotion;
                        // Step is a quarter of the grid, e.g. gridSize 10 gives 2; a gridSize
                        // below 4 gives 0, which is raised to 1.
                        moveMotion = ActivityMain.gridSize / 4;
                        if (moveMotion < 1) moveMotion = 1;
                        // only horizontal movement is allowed here
                        dX = getX() + event.getX() - x0;
                        dY = getY();
                        dX = (int) (dX / moveMotion) * moveMotion;
                        if (dX < 0) dX = 0;
                        // Here the whole width must fit, so the view never passes the parent's
                        // right edge.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / moveMotion * moveMotion;

                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    ClassDatabase db = new ClassDatabase(context);
                    // No panel height recalculation is needed because y does not change here.
                    db.updateTextPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        showUserSettingsDialog();
                    }

                    break;
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;

        }
        // Outside both modes, default handling runs, including the click listener.
        return super.onTouchEvent(event);
    }


    @Override
    public int getType() {
        // Fixed type code for text widgets.
        return 7000;
    }

    @Override
    public void onDelete() {
        ClassDatabase db = new ClassDatabase(context);

        // The database row is removed before the view leaves its parent.
        db.deleteText(io.ID);
        super.onDestroy();
        ((RelativeLayout) this.getParent()).removeView(this);
    }


    @Override
    public void saveToPanel(ClassDatabase db) {

        // Stores io as a new row; the returned id is not kept here.
        db.insertText(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int RegType, int RegID) {
        try {
            // The copy gets the new panel and its own database id; a widget is built only when the
            // insert returns a positive id, else null is returned.
            ClassComponentText ioOut = (ClassComponentText) io.clone();
            ioOut.panelID = panelID;
            long newID = db.insertText(ioOut);
            if (newID > 0) {
                ioOut.ID = (int) newID;
                CustomView_text widgetOut = new CustomView_text(context, ioOut);

                return widgetOut;
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void lifePulse() {

    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is kept in io and written to the database.
        io.viewOrder = viewOrder;
        db.updateText_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }

    public void showUserSettingsDialog() {
        if (!hasModifySettings) return;
        final Dialog userSettingsDialog = new Dialog(context);
        userSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userSettingsDialog.setContentView(R.layout.dialog_user_settings_text);
        // The keyboard stays hidden until the user taps the field.
        userSettingsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_userText = (EditText) userSettingsDialog.findViewById(R.id.ET_userText);
        ImageView IV_ok = (ImageView) userSettingsDialog.findViewById(R.id.IV_OK);
        ET_userText.setText(io.textValue);
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new text is saved to the database first, then copied into io and used to
                // resize the view.
                String newUserText = ET_userText.getText().toString();
                ClassDatabase db = new ClassDatabase(context);
                db.updateUserText(io.ID, newUserText);
                io.textValue = newUserText;
                Rect bounds = new Rect();
                paintText.getTextBounds(io.textValue, 0, io.textValue.length(), bounds);
                DX = (int) (bounds.width() + 0.1 * bounds.width());
                // Height here comes from the measured text plus 30%, and the layout gets 1.5 times
                // the clamped height, e.g. text 20 px high gives DY 26.
                DY = (int) (bounds.height() + 0.3 * bounds.height());


                if (DX < 10) DX = 10;
                if (DY < 10) DY = 10;
                int ddx = DX, ddy = DY;
                if (ddx < ActivityMain.minViewDX) ddx = ActivityMain.minViewDX;
                if (ddy < ActivityMain.minViewDY / 2) ddy = ActivityMain.minViewDY / 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ddx, (int) (ddy * 1.5));
                setLayoutParams(layoutParams);


                // Closing the dialog is the last step, after the text is saved and the view
                // resized.
                userSettingsDialog.dismiss();
            }
        });

        ImageView IV_back_Switch = (ImageView) userSettingsDialog.findViewById(R.id.IV_back);
        IV_back_Switch.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back closes the dialog without saving.
        IV_back_Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userSettingsDialog.dismiss();
            }
        });
        userSettingsDialog.show();

    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same dialog as a short tap in edit mode.
        new Class_IO_settings(context).showDialog_Text_setting(this);
    }

}
