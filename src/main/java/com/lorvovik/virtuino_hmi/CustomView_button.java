/*
 * Draws a configurable panel button and turns touches into commands sent through
 * ActivityMain.sendCommandToServer, while lifePulse polls pin values so the button can show its on
 * or off state. In edit mode a touch drags the view on a grid and a short tap opens its settings
 * dialog. Otherwise onTouchEvent dispatches on io.buttonType to doClickDown, the delayed
 * long-click runnable and the release handling, optionally behind a password prompt whose callback
 * re-enters those same methods. getButtonClickValue runs the matching entries of io.commandsList
 * and its return value tells the caller whether sendCommand should also fire. setSettings must run
 * before drawing, since it builds the paints, the ON/OFF values and the image indexes that
 * setWidgetBackground reads.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The flags isPushed, pushIsActive, buttonViewState and isDisabled together decide which
 * background image is shown and at what opacity.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_button extends CustomView_base implements View.OnClickListener {
    /**
     * The persistent configuration record. setSettings reads size, values and images from it, and
     * dragging writes io.x and io.y straight into it.
     */
    public ClassComponentButton io;
    /**
     * True while a finger holds a push or system button, and during edit-mode presses. lifePulse
     * skips its updates while this is set, so the pressed image is not replaced.
     */
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    /**
     * Set when either layout side ended at the minimum view size.
     */
    boolean drawFrame = false;
    /**
     * Prevents a second auto-off dialog from opening. Each dialog button clears it, and so does
     * cancelling the dialog.
     */
    boolean isDialogShown = false;
    Resources res;
    int servertype = 0;
    boolean isDisabled = false;
    /**
     * Starts at 0.0, so a first disable-pin reading of exactly 0 counts as unchanged and leaves
     * isDisabled and isHidden as they are.
     */
    double disabledValueOld = 0.0;
    double disabledValue = 0;
    /**
     * Holds the last text sent. The text dialog opens pre-filled with it.
     */
    private String buttonTextValueOld = "";
    /**
     * True for the pushDelay period after a press on type 101. While set, it blocks new presses,
     * release handling and the long click until pushButtonUP clears it.
     */
    boolean pushIsActive = false;
    /**
     * Holds at most one polling command, built by initInfoCommandList and handed out by
     * getInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Poll interval added to the date passed to getInfoCommandList. The special values -2000 (poll
     * once) and -1000 (no polling) are handled there.
     */
    long widgetRefreshTime = 0;
    /**
     * Date after which the next poll is due. onConnect sets it to 0, so the first request after
     * connecting polls immediately.
     */
    long nextRefreshTime = 0;
    ClassDatabase controller;
    Paint paintFrame;
    private Paint paint;

    private Context context_;
    private float dX;
    private float dY;
    int DX = 0;
    int DY = 0;
    /**
     * Besides 0 and 1, setWidgetBackground also uses -1 for an unknown switch state. It draws the
     * normal image semi-transparent for that case.
     */
    int imageState = 0; // 0 medium, 1 active
    /**
     * -100 never matches a real state, so the next setWidgetBackground call always loads an image.
     */
    int imageState_old = -100; // 0 medium, 1 active
    /**
     * Row index into ClassImages.buttons. Column 1 of that row is the normal image and column 2 is
     * the active image.
     */
    int imgResourseID = 0;

    /**
     * controller is assigned before setSettings because setSettings calls
     * controller.getServerType. setSettings sets the position again as well.
     */
    public CustomView_button(Context context, ClassComponentButton io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        res = getResources();
        setX((float) io.x);
        setY((float) io.y);
        controller = ActivityMain.controller;
        setSettings();
    }

    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        // Configured sizes are clamped before use. For example, sizeX 4 becomes DX 10 and sizeY 2
        // becomes DY 5.
        DX = io.sizeX;
        if (DX < 10) DX = 10;
        DY = io.sizeY;
        if (DY < 5) DY = 5;
        int DX_ = DX;
        int DY_ = DY;
        // The layout can be larger than DX/DY, because it is raised to the app-wide minimum.
        // Custom images are still scaled to DX by DY.
        if (DX_ < ActivityMain.minViewDX) DX_ = ActivityMain.minViewDX;
        if (DY_ < ActivityMain.minViewDY) DY_ = ActivityMain.minViewDY;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DX_, DY_);
        setLayoutParams(lp);
        // Holds true whenever a layout side ends exactly at the minimum, including when the
        // configured size already equalled it.
        if (DX_ == ActivityMain.minViewDX || DY_ == ActivityMain.minViewDY) drawFrame = true;
        else drawFrame = false;
        servertype = controller.getServerType(io.serverID);
        initPaints();
        // Hidden widgets stay visible in edit mode so they can still be selected and edited.
        if (isHidden & (!ActivityMain.editMode)) setVisibility(INVISIBLE);
        else setVisibility(VISIBLE);

        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;

        // For custom buttons imgResourseID is left unchanged, because their images come from the
        // controller instead.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) imgResourseID = ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.buttons);
        // Forces setWidgetBackground to reload the image even if the state is the same, so a
        // changed image set or size takes effect.
        imageState_old = -100;

        // Value type 0 is a fixed number, and type 1 is text, marked with noNumerialValue as its
        // number. Type 2 takes its value from another pin; it holds the placeholder 1e-07 until
        // lifePulse reads that pin.
        if (io.valueOffType == 0) {
            buttonValueOFF.numberValue = io.valueOFF;
            buttonValueOFF.textValue = "";
            buttonValueOFF.isTextValue = false;
        } else if (io.valueOffType == 1) {
            buttonValueOFF.numberValue = ActivityMain.noNumerialValue;
            buttonValueOFF.textValue = io.valueOffText;
            buttonValueOFF.isTextValue = true;
        } else if (io.valueOffType == 2) {
            buttonValueOFF.numberValue = 1e-07;
            buttonValueOFF.textValue = "";
            buttonValueOFF.isTextValue = false;
        }
        if (io.valueOnType == 0) {
            buttonValueON.numberValue = io.valueON;
            buttonValueON.textValue = "";
            buttonValueON.isTextValue = false;
        } else if (io.valueOnType == 1) {
            buttonValueON.numberValue = ActivityMain.noNumerialValue;
            buttonValueON.textValue = io.valueOnText;
            buttonValueON.isTextValue = true;
        } else if (io.valueOnType == 2) {
            buttonValueON.numberValue = 1e-07;
            buttonValueON.textValue = "";
            buttonValueON.isTextValue = false;
        }
        // With no disable pin configured, both flags are cleared so that a state applied earlier
        // does not linger.
        if (io.disabledPinMode <= 0) {
            isDisabled = false;
            isHidden = false;
        }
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
     * Chooses imageState and swaps the background only when imageState changes. For types 100 and
     * 103, buttonViewState overrides the push flags. For example, type 100 with state -1 shows the
     * normal image at alpha 155.
     */
    private void setWidgetBackground() {
        imageState = 0;
        if ((isPushed || pushIsActive) ) {// if up button backgrounds
            imageState = 1;
        }else if (io.buttonType == 101) {
            imageState = 0;
        }
        if (io.buttonType == 100 | io.buttonType == 103) {

            if (buttonViewState == 0) {
                imageState = 0;
            } else if (buttonViewState == 1) {
                imageState = 1;
            }
            else if (buttonViewState == -1) {
                imageState = -1;
            }
            this.invalidate();
        }
        Log.e("buttonlog", "========== imageState="+imageState+"     imageState_old="+imageState_old);
        // The early return also skips the alpha update. For that reason lifePulse calls
        // setWidgetBackgroundAlpha separately when isDisabled changes.
        if (imageState == imageState_old) return;
        Drawable d = null;
        if (imageState == 1) {
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON) d = res.getDrawable(ClassImages.buttons[imgResourseID][2]);
            else {
                d = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            }
            // The active image is applied only when it is non-null. The normal branch below
            // applies whatever it gets.
            if (d != null) setBackground(d);

        } else {
            if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON)
                d = res.getDrawable(ClassImages.buttons[imgResourseID][1]);
            else d = controller.getButtonDrawableResized(io.imagesID, DX,  DY, 0);
            setBackground(d);
        }
        if (getBackground() != null) {
            // Alpha 155 out of 255 gives about 61% opacity. It marks both the unknown state and
            // the disabled state.
            if ((imageState == -1) || isDisabled) getBackground().setAlpha(155);//semi transmit
            else getBackground().setAlpha(255);
        }
        imageState_old = imageState;
    }
    /**
     * Updates only the opacity, for when the disabled flag changes but the image state does not.
     */
    private void setWidgetBackgroundAlpha() {
        if (getBackground() != null) {
            if ( isDisabled) {
                getBackground().setAlpha(155);//semi transmit
            } else {
                getBackground().setAlpha(255);
            }
        }
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A serverID below 1 means the button is bound to no server, as after clearServer sets it
        // to -1. The no-server bitmap is drawn over it.
        if(io.serverID<1)
        canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, paint);
        if (ActivityMain.editMode) {//draw a frame only when on edit mode
            // This cast expects the parent to be a RelativeLayout, as the layout params set in
            // setSettings do.
            RelativeLayout RLpanel = (RelativeLayout) getParent();
            int viewID = RLpanel.indexOfChild(this);
            if (ActivityMain.selectedView == viewID) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }

    /**
     * Runs longClickRunnable after longClickButtonMillis. Every release, cancel and extra-finger
     * event removes it, so the long click fires only while the press continues.
     */
    private final Handler longClickHandler = new Handler();
    /**
     * In edit mode, a press released within this many milliseconds counts as a tap and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private float x0, y0;
    // 0: Down,1:up,2:long
    final static int BUTTON_DOWN = 0, BUTTON_UP = 1, BUTTON_LONG = 2;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed here and no command is ever sent.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    long clickDelayTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay, so a quick tap does not shift the
                    // widget.
                    if (clickDelayTime > CustomView_base.startMoveDelay) {//move after some time on touch the view
                        // New position is the current position plus the finger's offset from the
                        // touch-down point, rounded down to the grid. For example, with x 40,
                        // offset 27 and grid 10, 67 becomes 60.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        // Left, right and top edges are clamped to the parent. The bottom is left
                        // free, and the panel height is recalculated on release.
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // The configuration follows the drag live, and the position is written to
                        // the database only on ACTION_UP.
                        io.x = (int) dX;
                        io.y = (int) dY;
                        // Zero duration makes the view jump to the snapped position instead of
                        // animating.
                        animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0);

                        animate().start();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateButtonPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings class_io_settings = new Class_IO_settings(context_);
                        class_io_settings.showDialogButtonSetting(this);
                    }
                    break;
                }
            }
            // Keeps the enclosing scroll view from taking over the gesture while the widget is
            // touched.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);// disable scrollView dragging
            return true;
        }

        // A disabled button still consumes touches but reacts to none of them.
        if (!isDisabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // During a pushDelay, presses are ignored until pushButtonUP clears
                    // pushIsActive.
                    if (!pushIsActive) {
                        enableUpClick = false;
                        Log.e("error","===========######=========ACTION_DOWN=" + io.buttonType);
                        if (io.buttonType == 100) {
                            // A password is asked for the transition about to happen: passwordON
                            // when the switch is off (0), passwordOFF when it is on (1). With
                            // state -1, neither condition holds and doClickDown runs directly.
                            if (((io.passwordLevel > 0) & (io.passwordON == 1) & (buttonViewState == 0)) | ((io.passwordLevel > 0) & (io.passwordOFF == 1) & (buttonViewState == 1))) {
                                showKeyboard(1);
                            } else {
                                doClickDown();
                            }
                            break;
                        }
                      else   if (io.buttonType == 101) {
                            // isPushed is set before the password check, so the release handling
                            // below still runs for this press.
                            isPushed = true;
                          // With the ON password, no pressed image is shown and no long click is
                          // scheduled. After a correct code, doClickDown runs from the keyboard
                          // callback.
                          if(io.passwordLevel>0&(io.passwordON == 1)) {
                              showKeyboard(1);
                          }else {

                              setWidgetBackground();
                              enableUpClick = true;
                              // The long click is scheduled before the down action runs, so a slow
                              // down action cannot delay its timer.
                              longClickHandler.postDelayed(longClickRunnable, ActivityMain.longClickButtonMillis);
                              doClickDown();
                          }
                            }

                       else if (io.buttonType == 102) {
                            // For system buttons, systemClickType 0 acts on press and 1 acts on
                            // release.
                            isPushed = true;
                            // After a correct code, showKeyboard(4) calls doSystemButtonUp. That
                            // resets the pressed state and sends the system action.
                            if (((io.passwordLevel > 0) & (io.passwordON == 1))  ) showKeyboard(4);
                            else {
                                setWidgetBackground();
                                enableUpClick = true;
                                if (io.systemClickType == 0) sendCommand();
                            }
                         }
                        else if (io.buttonType == 103) {
                            // The auto-off switch has no direct press action. doClickDown reaches
                            // getButtonClickValue, which opens the auto-off dialog.
                            if (((io.passwordLevel > 0) & (io.passwordON == 1))  ) showKeyboard(1);
                            else doClickDown();
                          }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Any release cancels a long click that has not fired yet.
                    longClickHandler.removeCallbacks(longClickRunnable);
                    if (isPushed) {
                        isPushed = false;
                        if (io.buttonType == 101) {

                            isPushed = false;
                            setWidgetBackground();
                            // A release-side password defers the up action to doClickUp, which
                            // runs after the correct code. The return skips the common release
                            // handling.
                            if ((io.passwordLevel > 0) & (io.passwordOFF == 1)) {
                                showKeyboard(3);
                                return true;
                            }
                        }
                        else if (io.buttonType == 102) {
                            isPushed = false;
                            if ((io.passwordLevel > 0) & (io.passwordOFF == 1)) {
                                // With the OFF password, the keyboard opens and execution
                                // continues into the common release handling below.
                                showKeyboard(4);
                            } else {
                                enableUpClick = false;
                                // The system action fires on release only for systemClickType 1.
                                // The early return skips the common up handling.
                                if (io.systemClickType == 1) sendCommand();
                                return true;
                            }
                        }
                        else if (io.buttonType == 103) {
                            setWidgetBackground();
                            enableUpClick = false;
                            return true;

                        }
                        // Skipped while pushDelay keeps the button active. In that case
                        // pushButtonUP performs the up action when the delay ends.
                        if (!pushIsActive) {
                        // Runs the up commands and, for type 101, the actionUpParams action. The
                        // boolean result is not used here.
                        if (enableUpClick)  getButtonClickValue(io.actionUpParams, BUTTON_UP);
                        setWidgetBackground();
                        enableUpClick = false;
                    }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;


                // A cancelled gesture or a second finger cancels the pending long click.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                    longClickHandler.removeCallbacks(longClickRunnable);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    longClickHandler.removeCallbacks(longClickRunnable);


                    break;
            }
        }
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }
    /**
     * Runs the down commands. If getButtonClickValue returns true, it sends either the down text
     * (action type 5) or the value chosen by sendCommand. Type 100 returns true after flipping its
     * state, so the new ON or OFF value is sent.
     */
    private void doClickDown() {
        lastDownButtonTime = Calendar.getInstance().getTimeInMillis();
        if (getButtonClickValue(io.actionDownParams, BUTTON_DOWN)) {
            if (io.actionDownParams.actionType == 5) {
                sendTextCommand(io.actionDownParams.textValue);
            } else sendCommand();
        }
        // pushDelay is in seconds and is converted to milliseconds. For example, 1.5 becomes 1500
        // ms, after which pushButtonUP ends the active period.
        if (io.pushDelay > 0 & (io.buttonType == 101)) {
            pushIsActive = true;
            new Handler().postDelayed(pushButtonUP, (int) (io.pushDelay * 1000));
        }
    }
    /**
     * Runs the commands with compareState 2. For type 101 it also runs the long-click action
     * inside getButtonClickValue.
     */
    private void doLongClick(){

        if (getButtonClickValue(io.actionLongClickParams, BUTTON_LONG)) {
            if (io.actionLongClickParams.actionType == 5) {
                sendTextCommand(io.actionLongClickParams.textValue);
            } else sendCommand();
        }
        invalidate();
    }
    /**
     * Reached only through the release-side password prompt. It runs the up action once and then
     * disarms it.
     */
    private void doClickUp(){
        if (enableUpClick) {
            getButtonClickValue(io.actionUpParams, BUTTON_UP);
        }
        enableUpClick = false;
    }
    /**
     * Resets the pressed look and sends the system action regardless of systemClickType. It is
     * used after a correct code on a system button.
     */
    private void doSystemButtonUp(){
        enableUpClick = false;
        isPushed = false;
        setWidgetBackground();
        sendCommand();
    }

    /**
     * Sends every configured command whose compareState equals state. Value type 0 sends a fixed
     * number, 1 sends text, and 2 copies the current value of another pin.
     */
    private void checkCommands(int state) {
        if(io.commandsList.size()>0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand cmd = io.commandsList.get(i);
                if (state == cmd.compareState) {
                    if (cmd.valueType == 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(cmd.serverID, cmd.pinMode, cmd.pin, cmd.commandValue, cmd.unitID, cmd.registerFormat, cmd.functionID));
                    } else if (cmd.valueType == 1) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(cmd.serverID, cmd.pinMode, cmd.pin, cmd.textValue));
                    } else if (cmd.valueType == 2) {//other pin value
                        // Copying is skipped when the source pin mode is 0 or its server is not
                        // found.
                        if (cmd.valueToSendPinMode > 0 && ActivityMain.getWebServerByID(cmd.valueToSendServerID) != null) {
                            ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(cmd.valueToSendPinMode, cmd.valueToSendPin, cmd.valueToSendServerID, 0, 0);
                            // A source reading equal to noNumerialValue holds text, so the text
                            // overload is sent instead of the number.
                            if (valueUnit.value != ActivityMain.noNumerialValue)
                                ActivityMain.sendCommandToServer(new ClassCommandMini(cmd.serverID, cmd.pinMode, cmd.pin, valueUnit.value, cmd.unitID, cmd.registerFormat, cmd.functionID));
                            else
                                ActivityMain.sendCommandToServer(new ClassCommandMini(cmd.serverID, cmd.pinMode, cmd.pin, valueUnit.text));
                        }
                    }
                }
            }
        }
    }

    /**
     * Works in two stages. First it sends the matching commandsList entries, then it applies the
     * type-specific behaviour. A true result asks the caller to send via sendCommand as well.
     */
    private boolean getButtonClickValue(ClassButtonActionParams actionParams, int state) {



         if (state == BUTTON_DOWN) { //0 down
           if (io.buttonType == 100) {
                // Type 100 picks commands by its state before flipping. Off runs compareState 0
                // commands, and on or unknown runs compareState 1. For example, state -1 runs the
                // compareState 1 commands and then flips to 1.
                if (buttonViewState==0) {
                    checkCommands(0);

                } else {
                    checkCommands(1);
                }
              }else {
                checkCommands(0);
            }
        } else if (state == BUTTON_UP) { //1 up
            // Type 100 has no release commands, because its whole action happens on press.
            if (io.buttonType != 100) {
                checkCommands(1);
            }
        } else if (state == BUTTON_LONG) {
            checkCommands(2);
         }

        // Returning false means the dialog's own buttons send the values.
        if ((io.buttonType == 103) & (state == BUTTON_DOWN)) {//down
            showAutoOffDialog();
            return false;
        } else if ((io.buttonType == 100) & (state == BUTTON_DOWN)) {//down
            // Flips the state, and any state other than 1 becomes 1. sendCommand then sends the
            // value for the new state.
            if (buttonViewState == 1) buttonViewState = 0;
            else buttonViewState = 1;
            return true;
        } else if (io.buttonType == 102) {//on button press selection
         if (state == BUTTON_DOWN & (io.systemClickType==0)){return true;}
         else if (state == BUTTON_UP & (io.systemClickType==1)){return true;}
         return false;
        }

        else if (io.buttonType == 101) {

            // Action types: 1 sends a fixed value, 2 and 3 step the current pin value up or down
            // within limits, 4 opens a numeric dialog and 5 sends text. 6 opens a text dialog and
            // 7 copies another pin.
            double newValue = 0.0;

            switch (actionParams.actionType) {
                case 1:
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, actionParams.value, io.unitID, io.registerFormat, io.functionID));
                    break;
                case 2:
                    newValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
                    // The no-value marker and the placeholder 1e-07 both count as 0, so stepping
                    // starts from zero.
                    if (newValue== ActivityMain.noNumerialValue|newValue== 1e-07) newValue=0.0;
                    newValue = newValue + actionParams.step;
                    // Example: current 9, step 2 and limitUp 10 give 11, which is clamped to 10
                    // before sending.
                    if (newValue > actionParams.limitUp) {
                        newValue = actionParams.limitUp;
                    }
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newValue, io.unitID, io.registerFormat, io.functionID));

                    break;
                case 3:
                    newValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
                    if (newValue== ActivityMain.noNumerialValue|newValue== 1e-07) newValue=0.0;
                    newValue = newValue - actionParams.step;
                    if (newValue < actionParams.limitDown) {
                        newValue = actionParams.limitDown;
                    }
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newValue, io.unitID, io.registerFormat, io.functionID));

                    break;
                case 4:
                    // Disarms the release action so that lifting the finger after the dialog opens
                    // sends nothing extra.
                    enableUpClick = false;
                    showSetValueDialog(actionParams.step, actionParams.limitUp, actionParams.limitDown, actionParams.decimal, actionParams.title);
                    break;
                case 5:
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, actionParams.textValue));
                    break;
                case 6:
                    enableUpClick = false;
                    showTextValueDialog(buttonTextValueOld, actionParams.title, actionParams.textValueLength);
                    break;
                case 7:
                    if (actionParams.pinMode > 0) {
                        ClassValueUnit valu = ActivityMain.getPinValueUnit(actionParams.pinMode, actionParams.pin, actionParams.serverID, 0, 0);
                        if (valu != null) {
                            if (valu.value == ActivityMain.noNumerialValue) {
                                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valu.text));
                            } else
                                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, valu.value, io.unitID, io.registerFormat, io.functionID));

                        }
                    }
            }
            // Type 101 has already sent its action here, so the caller must not call sendCommand
            // again.
            return false;
        } else return true;

    }

    /**
     * For system buttons this performs an app-level action chosen by systemButtonType. For switch
     * types it sends the ON or OFF value matching buttonViewState, and sends nothing while the
     * state is -1.
     */
    private void sendCommand() {
        if (io.buttonType == 102) {
                 switch (io.systemButtonType) {
                case 100:
                    ActivityMain.selectNextPanel();
                    break;
                case 101:
                    ActivityMain.selectPreviousPanel();
                    break;
                case 102:
                    ActivityMain.selectLastPanel();
                    break;
                case 103:
                    ActivityMain.selectFirstPanel();
                    break;
                case 105:
                    ActivityMain.exitApp();
                    break;
                case 106:
                    ActivityMain.disconnect();
                    break;
                case 107:
                    ActivityServers.autoConnect(context_);
                    break;
                case 108:
                    // An empty link does nothing.
                    if(io.webLink.length()>0) openWebLink(io.webLink);
                    break;
                case 109:
                    runApp();
                    break;
                     case 104:
                    // panelValue is truncated to an int panel ID.
                    ActivityMain.selectPanelByID((int)io.panelValue);
                    break;
            }

        } else if (io.buttonType == 100 || io.buttonType == 103) {
            if (buttonViewState == 1 ) {
                if (buttonValueON.isTextValue) {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueON.textValue));
                } else {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueON.numberValue, io.unitID, io.registerFormat, io.functionID));
                }
            } else if (buttonViewState == 0) {
                if (buttonValueOFF.isTextValue) {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueOFF.textValue));
                } else {
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, buttonValueOFF.numberValue, io.unitID, io.registerFormat, io.functionID));
                }
            }
        }
    }

    /**
     * Starts another installed app by io.packageRun and shows a toast if no launch intent exists.
     * Any exception while launching is caught and ignored.
     */
    void runApp() {
        try {
            Intent launchIntent = context_.getPackageManager().getLaunchIntentForPackage(io.packageRun);
            if (launchIntent != null) {
                // The flag lets the launch start from a plain Context rather than only from an
                // Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context_.startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                PublicVoids.showToast(context_,res.getString(R.string.not_found_app) );
            }
        } catch (Exception e) {
        }
    }

    private void openWebLink(String weblink) {
        String url = weblink;
        if(!(url.startsWith("http://")|url.startsWith("https://"))){//if the link doesn't start with http or https we add http:// automatically
            url = "http://"+url;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            context_.startActivity(browserIntent);
        }catch (Exception e){}
    }

    /**
     * Records the text so the text dialog later opens pre-filled with the last value sent.
     */
    private void sendTextCommand(String textValue) {
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, textValue));
        buttonTextValueOld = textValue;
    }

   /**
    * -1 means unknown, 0 off and 1 on. The old value starts at -2, so the first computed state
    * always counts as a change.
    */
   int buttonViewState = -1;//-1 for unknown
    int buttonViewStateOld = -2;

    /**
     * Holds one value that is either numeric or text, with isTextValue choosing which one. A date
     * of 0 means no reading.
     */
    class ClassButtonValue {
        public double numberValue = 0.0;
        public String textValue = "";
        public long date = 0;
        public boolean isTextValue = false;

    }

    ClassButtonValue buttonValueOFF = new ClassButtonValue();
    ClassButtonValue buttonValueON = new ClassButtonValue();

    /**
     * Dates of the last readings processed. -1 forces the next reading to be processed, and
     * onConnect resets them.
     */
    long valueDateOld = -1;
    long valueOnDateOld = -1;
    long valueOffDateOld = -1;

    /**
     * Maps a reading to buttonViewState by switchMode, using text or exact numeric comparison as
     * buttonValueOFF.isTextValue selects. Mode 0 is off only on the OFF value, mode 1 is on only
     * on the ON value, and mode 2 is unknown unless one matches. For example, in mode 2 with ON 1,
     * OFF 0 and reading 0.5, the state is -1. Returns true only when the state changed.
     */
    boolean setButtonViewState(ClassButtonValue valu) {

        if (valu.date == 0) buttonViewState = -1;
        if (buttonValueOFF.isTextValue) {
            if (io.switchMode==0) {
                if (buttonValueOFF.textValue.equals(valu.textValue)) {
                    buttonViewState = 0;
                } else {
                    buttonViewState = 1;
                }
            }else if (io.switchMode==1) {
                if (buttonValueON.textValue.equals(valu.textValue)) {
                    buttonViewState = 1;
                } else {
                    buttonViewState = 0;
                }
            }
            else if (io.switchMode==2) {
                if (buttonValueON.textValue.equals(valu.textValue)) {
                    buttonViewState = 1;
                } else if(buttonValueOFF.textValue.equals(valu.textValue)){
                    buttonViewState = 0;
                }else {
                    buttonViewState = -1;
                }
            }
        } else {
            if (io.switchMode==0) {
                if (buttonValueOFF.numberValue == valu.numberValue) {
                    buttonViewState = 0;
                } else {
                    buttonViewState = 1;
                }
            }else if (io.switchMode==1) {
                if (buttonValueON.numberValue == valu.numberValue) {
                    buttonViewState = 1;
                } else {
                    buttonViewState = 0;
                }
            }
            else if (io.switchMode==2) {
                if (buttonValueON.numberValue == valu.numberValue) {
                    buttonViewState = 1;
                } else if( buttonValueOFF.numberValue == valu.numberValue) {
                    buttonViewState = 0;
                }else {
                    buttonViewState = -1;
                }
            }
        }
        if(buttonViewState!=buttonViewStateOld){
            buttonViewStateOld=buttonViewState;
            return true;
        }
        return false;
    }

    /**
     * Only switch types 100 and 103 follow their pin. Every type still reacts to its disable pin.
     */
    @Override
    public void lifePulse() {
        if (isPushed) return;
        if (io.buttonType == 100 | io.buttonType == 103) {
            ClassValueUnit valu = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            // ON and OFF values of type 2 are refreshed from their source pins only when those
            // readings carry a new date.
            if ((io.valueOnType == 2) & (io.valueOnPinMode > 0)) {
                ClassValueUnit valuOn = ActivityMain.getPinValueUnit(io.valueOnPinMode, io.valueOnPin, io.valueOnServerID, 0, 0);
                if (valuOn.date != valueOnDateOld) {
                    buttonValueON.numberValue = valuOn.value;
                    buttonValueON.numberValue = valuOn.value;
                    buttonValueON.textValue = valuOn.text;

                    // A reading equal to noNumerialValue holds text, so later comparisons use the
                    // text.
                    if (valuOn.value == ActivityMain.noNumerialValue) buttonValueON.isTextValue = true;
                    valueOnDateOld = valuOn.date;
                }
            }
            if ((io.valueOffType == 2) & (io.valueOffPinMode > 0)) {
                ClassValueUnit valuOff = ActivityMain.getPinValueUnit(io.valueOffPinMode, io.valueOffPin, io.valueOffServerID, 0, 0);
                if (valuOff.date != valueOffDateOld) {
                    buttonValueOFF.numberValue = valuOff.value;
                    buttonValueOFF.numberValue = valuOff.value;
                    buttonValueOFF.textValue = valuOff.text;
                    if (valuOff.value == ActivityMain.noNumerialValue) buttonValueOFF.isTextValue = true;
                    valueOffDateOld = valuOff.date;
                }
            }

            ClassButtonValue newValue = new ClassButtonValue();
            // A reading is processed once per new date, and the background is redrawn only when
            // the mapped state changes.
            if (valu.date != valueDateOld) {

                newValue.numberValue = valu.value;
                newValue.textValue = valu.text;
                newValue.date = valu.date;
                if (valu.value == ActivityMain.noNumerialValue) newValue.isTextValue = true;
                valueDateOld = valu.date;
                if (setButtonViewState(newValue)) setWidgetBackground();
            }
        }
        if (io.disabledPinMode > 0) {
            disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disableServerID, 0, 0);
            // Example with disabledState_disabled 1 and disabledState_hidden 2: a reading of 2
            // clears isDisabled and sets isHidden, which hides the widget outside edit mode.
            if (disabledValue != disabledValueOld) {
                // No-value readings leave the flags unchanged but are still stored as old below,
                // so they are not processed again.
                if (disabledValue != ActivityMain.noNumerialValue) {
                    if (disabledValue ==io.disabledState_disabled)//isDisabled State
                        isDisabled = true;
                    else isDisabled = false;
                    if (disabledValue ==io.disabledState_hidden)//isHidden
                        isHidden = true;
                    else isHidden = false;

                    if (isHidden & (!ActivityMain.editMode))  setVisibility(INVISIBLE);
                    else setVisibility(VISIBLE);
                }
                disabledValueOld = disabledValue;
                 setWidgetBackgroundAlpha();
            }
        }
     }


    /**
     * Rebuilds the polling command and resets the schedule and date caches, so the first readings
     * after connecting are polled and applied at once.
     */
    @Override
    public void onConnect() {
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        valueDateOld = -1;
        valueOnDateOld = -1;
        valueOffDateOld = -1;
    }

    @Override
    public void onDisconnect(int seviceID) {
        // Server ID 0 means every server disconnected, so this redraws in that case as well as for
        // its own server.
        if (seviceID == 0 | (seviceID == io.serverID)) invalidate();
    }

    @Override
    public void onDelete() {
        controller.deleteButton(io.ID, io.imagesID);
        RelativeLayout RLpanel = (RelativeLayout) getParent();
        RLpanel.removeView(this);
    }

    private void initInfoCommandList() {
        infoCommandList.clear();
        // Pin modes 1010 and 1011 get no polling command, so the list stays empty for them.
        if (io.pinMode != 1010 && io.pinMode != 1011) infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));

    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int panelID, long date) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (date > nextRefreshTime) {
            nextRefreshTime = date + widgetRefreshTime;
            // refresh only once after connecting
            if (widgetRefreshTime == -2000)
                widgetRefreshTime = -1000;
            return infoCommandList;
        } else return null;
    }

    @Override
    public boolean clearServer(int serverID, int panelID) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            controller.clearButtonServerID(io.ID);
            if (panelID == 0) { //clear only server id for all panels
                controller.clearButtonServerID(io.ID);
            } else {//delete from this panel
                controller.deleteButton(io.ID, io.imagesID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase controller) {
        io.viewOrder = viewOrder;
        controller.updateButton_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int newPanelID, int newServerID, int oldServerID) {
        try {
            ClassComponentButton file_io = (ClassComponentButton) io.clone();
            file_io.panelID = newPanelID;
            if ((newServerID!=oldServerID)&(newServerID>0&oldServerID>0)){
                if(file_io.serverID==oldServerID)file_io.serverID = newServerID;
                if (file_io.disableServerID==oldServerID) file_io.disableServerID = newServerID;
            }
            //copy custom images
            if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) file_io.bmpList = controller.getButtonImages(io.imagesID);
            long newID = database.insertButton(file_io, null);
            if (newID > 0) {
                file_io.ID = (int) newID;
                CustomView_button customFile = new CustomView_button(context_, file_io);
                return customFile;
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
    public void saveToPanel(ClassDatabase database) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
            io.bmpList = controller.getButtonImages(io.imagesID);
        }
        database.insertButton(io, null);
        if (io.bmpList != null) {
            for (int i = 0; i < io.bmpList.size(); i++) {
                Bitmap bm = io.bmpList.get(i);
                if (bm != null) if (!bm.isRecycled()) bm.recycle();
            }
            io.bmpList = null;
        }
        io.bmpList = null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }


    /**
     * Opens a numeric editor starting at the current pin value, showing the placeholder 1e-07 as
     * 0. The chosen value is sent to the button's pin.
     */
    public void showSetValueDialog(double step, double limitUp, double limitDown, int decimal, String title) {
        double value = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        if (value == 1e-07) value = 0.0;

        ClassSelectorValueEditor selectValue = new ClassSelectorValueEditor(context_, value, limitUp, limitDown, step, decimal, title, new ClassSelectorValueEditor.CallbackInterface() {
            @Override
            public void onSelect(double newValue) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newValue, io.unitID, io.registerFormat, io.functionID));
            }
        });
    }

    /**
     * Opens a text editor pre-filled with the last text sent. The new text is remembered and then
     * sent.
     */
    private void showTextValueDialog(String oldValue, String title, int textLength) {

        ClassSelectorTextEditor editor = new ClassSelectorTextEditor(context_, oldValue, title, textLength, new ClassSelectorTextEditor.CallbackInterface() {
            @Override
            public void onSelect(String newText) {
                buttonTextValueOld = newText;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, newText));
                invalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Offers three choices. On and Off set buttonViewState and send the matching value, while
     * auto-off saves the seek-bar value, persists it and sends it to the button's pin.
     * isDialogShown keeps only one dialog open.
     */
    public void showAutoOffDialog() {
        if (isDialogShown) return;
        isDialogShown = true;

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_button_auto_off);

        ImageView IV_button_On = dialog.findViewById(R.id.IV_button_on);
        ImageView IV_button_Off = dialog.findViewById(R.id.IV_button_off);
        ImageView IV_button_auto_off = dialog.findViewById(R.id.IV_button_auto_off);
        final TextView TV_seekBarText = dialog.findViewById(R.id.TV_seekBarText);
        SeekBar SB_seekBar = dialog.findViewById(R.id.SB_seekBar);

        // The seek bar ranges from 0 to switchTimeCount and starts at the stored switchUserTime.
        userValue = (int) io.switchUserTime;
        SB_seekBar.setMax((int) io.switchTimeCount);
        TV_seekBarText.setText(getTimeText(userValue));
        // Either fixed button can be hidden by configuration, leaving only the other choices.
        if (io.switchUserDisableOnButton == 1) IV_button_On.setVisibility(View.INVISIBLE);
        if (io.switchUserDisableOffButton == 1) IV_button_Off.setVisibility(View.INVISIBLE);

        SB_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress_ = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress_ = progress;
                userValue = progress_;
                String text = "" + userValue;
                // switchUserType 0 shows the value as hh:mm:ss. Any other type shows the raw
                // number.
                if (io.switchUserType == 0) text = getTimeText(userValue);
                TV_seekBarText.setText(text);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // setProgress fires onProgressChanged when the value differs from the current progress, so
        // the label is then rewritten by switchUserType.
        SB_seekBar.setProgress(userValue);

        IV_button_On.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isDialogShown = false;
                buttonViewState = 1;
                sendCommand();
                invalidate();
            }
        });
        IV_button_Off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isDialogShown = false;
                buttonViewState = 0;
                sendCommand();
                invalidate();
            }
        });

        IV_button_auto_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                io.switchUserTime = userValue;
                controller.updateSwitchUserTime(io.ID, io.switchUserTime);
                dialog.dismiss();
                isDialogShown = false;
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, io.switchUserTime));
                invalidate();
            }
        });


        IV_button_On.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_button_Off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_button_auto_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back or outside-touch cancellation must clear isDialogShown, or the dialog could never
        // open again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDialogShown = false;
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 01:02:05. Hours are
     * not wrapped, so 90000 gives 25:00:00.
     */
    String getTimeText(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int minutes = (timeInSeconds % 3600) / 60;
        int seconds = timeInSeconds % 60;
        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return timeString;
    }

    /**
     * Shared between the seek-bar listener and the auto-off button, which saves it.
     */
    private int userValue = 0;


    /**
     * Runs when pushDelay ends. It clears the active flag and redraws. If the finger is still
     * down, the normal ACTION_UP path handles the release later because pushIsActive is now false;
     * otherwise it performs the up action here.
     */
    public Runnable pushButtonUP = new Runnable() {
        @Override
        public void run() {
            pushIsActive = false;
            setWidgetBackground();
            if (isPushed) return;
            if (getButtonClickValue(io.actionUpParams, BUTTON_UP)) {
                if (io.actionUpParams.actionType == 5) {
                    sendTextCommand(io.actionUpParams.textValue);
                } else sendCommand();
            }

        }
    };
    /**
     * Clears the push-active flag and redraws the normal image.
     */
    public Runnable showUpEffe = new Runnable() {
        @Override
        public void run() {
            pushIsActive = false;
            setWidgetBackground();
        }
    };

    // callbackType: 1 click down, 2 long click, 3 click up, 4 system button up
    private void showKeyboard(int callbackType){
        // Cleared so that a press confirmed through the keyboard is not blocked by a leftover push
        // delay.
        pushIsActive = false;
        ClassEnterPassword keyboard = new ClassEnterPassword(context_, controller, io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
            @Override
            public void onCorrectCode(String pass) {
             // callbackType picks the action to resume after a correct code: 1 click down, 2 long
             // click, 3 click up and 4 system button up.
             if (callbackType==1) {
                        doClickDown();
             } else if (callbackType==2) {
                 doLongClick();
                } else if (callbackType==3) {
                    doClickUp();
                }
                else if (callbackType==4) {
                    doSystemButtonUp();
                }
            }
        });
        keyboard.show();
    }

    /**
     * Fires after the long-click delay. It does nothing during a push delay and asks for the
     * password first when passwordLong is set.
     */
    public Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            if(pushIsActive)return;
            if ((io.passwordLevel > 0) & (io.passwordLong == 1)) showKeyboard(2);
            else doLongClick();
        }
    };
    /**
     * Arms the release action for the current press. Opening a dialog or finishing the release
     * disarms it.
     */
    boolean enableUpClick=false;
    /**
     * Time of the edit-mode touch-down. It drives the drag start delay and the tap-versus-drag
     * decision.
     */
    long startClickTime=0;

    @Override
    public int getDatabaseID() {
        return  io.ID;
    }

    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog that an edit-mode tap opens.
        Class_IO_settings io_settings = new Class_IO_settings(context_);
        io_settings.showDialogButtonSetting(this);
    }

    @Override
    public int getType() {
        return 15000;
    }
}
