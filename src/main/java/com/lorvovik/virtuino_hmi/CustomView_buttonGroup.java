/*
 * Draws a row or column of image buttons on a panel, with at most one of them highlighted as
 * selected. In edit mode a touch drags the view along a grid and saves its position, and a short
 * tap opens the settings dialog. Otherwise a press picks the button under the finger and sends its
 * value through ActivityMain. setSettings loads the button items from ClassDatabase and builds
 * their images and the position lists that onDraw and the hit tests share; the constructor runs
 * it, so these exist before the first draw. lifePulse polls pin values to work out the selected
 * button and the disabled or hidden state, and getInfoCommandList hands out the read commands from
 * initInfoCommandList at the pace set by the refresh time.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_buttonGroup extends CustomView_base implements View.OnClickListener
{
    private Paint paint;


    int buttonWidth,buttonHeight;
    Paint paintFrame;
    /**
     * In edit mode, a release less than 300 ms after the press counts as a tap and opens the
     * settings dialog instead of only ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;

    /**
     * x0 and y0 hold the finger position inside the view at the press; dX and dY hold the
     * grid-snapped target position in the parent.
     */
    private float x0, y0, dX, dY;
    /**
     * Set from press to release; lifePulse returns early while it is set, so polled pin values
     * cannot override a selection the user is making.
     */
    boolean isPushed=false;
    boolean drawFrame=false;

    int servertype=0;

    boolean isDisabled=false;
    /**
     * disabledValueOld keeps the last disable-pin value seen, so that visibility and background
     * alpha are only reapplied when that value changes.
     */
    double disabledValueOld=0,disabledValue=0;

    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<>();

    /**
     * widgetRefreshTime comes from io.refreshTime; in getInfoCommandList, -1000 stops polling and
     * -2000 polls once and then turns into -1000.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;

    /**
     * Top-left offset of each button inside this view, in the same order as buttonsList;
     * setSettings rebuilds both lists together.
     */
    ArrayList<Float> buttonsPositionY =new ArrayList<>();
    ArrayList<Float> buttonsPositionX =new ArrayList<>();
    int buttonsCount=2;

    /**
     * -1 means no button is highlighted and no command is sent.
     */
    int selectedButton=0;
    ArrayList<ClassButtonGroupActionItem> buttonsList=new ArrayList<>();

    long startClickTime=0;

    public ClassComponentButtonGroup io;
    ClassDatabase controller;
    Resources res;
    Bitmap bitmap_no_server;

    private Context context_;

    public CustomView_buttonGroup(Context context,ClassComponentButtonGroup iO) {
        super(context);
        this.setClickable(true);
        this.setOnClickListener(this);

        this.io =iO;
        context_=context;
        controller =new ClassDatabase(context_);
        res = getResources();

        this.setX((float) io.x);
        this.setY((float) io.y);

        try {

            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        }
        catch (OutOfMemoryError e){ bitmap_no_server=null;}
        setSettings();

    }


    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);

        int minButtonDX=5;
        // The button width comes from io.sizeX but is never below 5 px.
        int buttonDX=io.sizeX;
        if (buttonDX<minButtonDX)buttonDX=minButtonDX;

        buttonsList=controller.getAllButtonGroupItems(io.buttonsIDList);
        // An empty group gets one default item, so firstItem below and buttonsList.get(0) in
        // initInfoCommandList always have an item to read.
        if (buttonsList.size()==0) buttonsList.add(new ClassButtonGroupActionItem());

        buttonsCount=buttonsList.size();
        buttonWidth=buttonDX;
        buttonHeight=buttonDX;
        ClassButtonGroupActionItem buttonItem;
        ClassButtonGroupActionItem firstItem=null;
        for (int i=0 ; i<buttonsList.size(); i++ ){
            buttonItem=buttonsList.get(i);

            if (i==0)firstItem=buttonItem;
            // Items with useDifferentImageSet 0 take the first item's bitmaps as they are, so only
            // items with their own image set are resized here.
            if (buttonItem.useDifferentImageSet==0){
                buttonItem.imageNormal = firstItem.imageNormal;
                buttonItem.imageNormalOn = firstItem.imageNormalOn;
            }else {
                // Custom images are resized from the item's stored bitmaps; built-in sets are
                // looked up by ID, with index 1 as the normal image and index 2 as the "on" image.
                if (buttonItem.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON ) {
                    buttonItem.imageNormal = ClassImages.getResizedBitmap(buttonItem.imageNormal, buttonDX, 0, true);
                    buttonItem.imageNormalOn = ClassImages.getResizedBitmap(buttonItem.imageNormalOn, buttonDX, 0, true);
                }else {
                    Integer[] imageSet = ClassImages.getImageSetFromID(buttonItem.imagesDefaultID, ClassImages.buttons);
                    buttonItem.imageNormal = ClassImages.getResizedBitmapFromResource(res, imageSet[1], buttonDX, 0);
                    buttonItem.imageNormalOn = ClassImages.getResizedBitmapFromResource(res, imageSet[2], buttonDX, 0);
                }
            }
        }
        // Every button uses the first item's image height for layout and hit tests; without that
        // image the height stays equal to the width.
        if (firstItem.imageNormal!=null)buttonHeight=firstItem.imageNormal.getHeight();

        int d=buttonDX;
        int d2=buttonHeight;
        // A selection left over from a larger group is dropped instead of indexing past the new
        // list.
        if (selectedButton>=buttonsCount)selectedButton=-1;
        // The gap is buttonSpace times the button width, e.g. width 100 and buttonSpace 0.2 give
        // 20 px.
        double spaceDX=((double)buttonDX )*((double)io.buttonSpace);

        // Type 0 stacks the buttons vertically; e.g. 3 buttons 100 px high with a 20 px gap give a
        // height of 300 + 2*20 = 340 and Y offsets 0, 120 and 240.
        if (io.type==0) {
            d2=(int) ((double)buttonHeight *(double)buttonsList.size() + spaceDX*(double)(buttonsCount-1));
            buttonsPositionY.clear();
            buttonsPositionX.clear();
            for (int i = 0; i < buttonsCount; i++){
                buttonsPositionY.add((float)(((double)i )*(buttonHeight+spaceDX)));
                buttonsPositionX.add(0f);
            }
        }else {
            // Any other type lays the buttons out left to right in the same way, using the width
            // instead of the height.
            d=(int) ((double)buttonDX *(double)buttonsList.size() + spaceDX*(double)(buttonsCount-1));
            buttonsPositionY.clear();
            buttonsPositionX.clear();

            for (int i = 0; i < buttonsCount; i++){
                buttonsPositionY.add(0f);
                buttonsPositionX.add((float)(((double)i )*(buttonDX+spaceDX)));
            }
        }

        // The view never gets smaller than the minimum size; drawFrame is set whenever either side
        // ends up equal to that minimum, whether clamped or not.
        if (d<ActivityMain.minViewDX)d=ActivityMain.minViewDX;
        if (d2<ActivityMain.minViewDY)d2=ActivityMain.minViewDY;

        setLayoutParams(new RelativeLayout.LayoutParams(d, d2));
        if (d==ActivityMain.minViewDX || d2==ActivityMain.minViewDY)drawFrame=true;
        else drawFrame=false;

        try {
            // The no-server icon is rescaled on every call, starting from the resource, to a
            // quarter of the button width plus 1.
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
            if (bitmap_no_server!=null)bitmap_no_server=Bitmap.createScaledBitmap(bitmap_no_server, buttonDX/4 +1,buttonDX/4 +1, false);
        }
        catch (OutOfMemoryError e){bitmap_no_server=null;}
        catch (Exception e){bitmap_no_server=null;}

        servertype = controller.getServerType(io.serverID);



        // Paints and info commands are rebuilt here, so the command list always matches the
        // freshly loaded buttonsList.
        initPaints();
        initInfoCommandList();
        widgetRefreshTime = io.refreshTime;

        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if (isHidden & (!ActivityMain.editMode))setVisibility(INVISIBLE);
        else setVisibility(View.VISIBLE);

        setWidgetBackgroundAlpha();
    }

    public void initPaints(){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint= new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * The background shows a disabled widget by lowering its alpha and shows an enabled one fully
     * opaque.
     */
    private void setWidgetBackgroundAlpha() {
        if (getBackground()!=null) {
            if (isDisabled) {
                getBackground().setAlpha(ActivityMain.disabledAlpha);
            } else {
                getBackground().setAlpha(255);
            }
        }


    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ClassButtonGroupActionItem buttonItem;
        // isDisabled is kept across draws, so the disabled state set by lifePulse or
        // onDisconnect lasts until lifePulse sets it again.
        boolean isValidselectedButton=(selectedButton>=0) & (selectedButton<buttonsCount);

        // The selected button is drawn with its "on" image and the others with their normal image;
        // a button without a bitmap is skipped.
        for (int i=0; i<buttonsCount; i++){
            buttonItem=buttonsList.get(i);

            if (i==selectedButton ){
                if (buttonItem.imageNormalOn!=null)canvas.drawBitmap(buttonItem.imageNormalOn,buttonsPositionX.get(i),buttonsPositionY.get(i),paint);

            }
            else {
                if (buttonItem.imageNormal!=null)canvas.drawBitmap(buttonItem.imageNormal,buttonsPositionX.get(i),buttonsPositionY.get(i),paint);
            }

        }
        // A server ID below 1 means no server is assigned, shown by the error icon in the top-left
        // corner.
        if (io.serverID<1){
            if (bitmap_no_server!=null)canvas.drawBitmap(bitmap_no_server,0,0,paint);
        }

        // In edit mode a frame is drawn around the view, red when its index in the parent equals
        // ActivityMain.selectedView and white otherwise.
        if (ActivityMain.editMode){
            int myID= ((RelativeLayout)this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView== myID){

                paintFrame.setColor(Color.parseColor("#FF0000"));
            }else {
                paintFrame.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0,0,this.getWidth(),0,paintFrame);
            canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,this.getHeight(),paintFrame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch is used in edit mode, and the panel scroll view is told not to steal it, so
        // dragging moves the widget instead of scrolling.
        if (ActivityMain.editMode ) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed = true;

                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_MOVE: {
                    long altTime = Calendar.getInstance().getTimeInMillis();
                    // Moves within startMoveDelay of the press are ignored, so a slight finger
                    // wobble during a tap does not move the widget.
                    if (altTime - startClickTime <= startMoveDelay) {


                    } else {

                        // The new position is the current one plus how far the finger moved,
                        // floored to the grid; e.g. getX 50, event x 37, x0 12 and grid 10 give
                        // 75, which becomes 70.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Only the left, top and right edges are clamped; the bottom can grow, and
                        // the panel height is recalculated on release.
                        if (dX + this.getWidth() > ((View) getParent()).getWidth()) {
                            dX = ((((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (dY < 0) dY = 0;
                        // io follows the drag, but the database is only written on release.
                        io.x = (int) dX;
                        io.y = (int) dY;
                        CustomView_buttonGroup.this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // On release the panel height is recalculated and the position stored; a short
                    // press then also opens the settings dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateButtonGroupPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    isPushed = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings io_settings = new Class_IO_settings(context_);
                        io_settings.showDialogButtonGroup(this);
                    }
                    break;
                }
                default:
                    break;
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Outside edit mode, touches only act while the widget is enabled; a press in a gap or
        // outside every button leaves the selection and sends nothing.
        if (!isDisabled) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    isPushed = true;
                    int selectedButtonTemp ;
                    if ( io.type==0) selectedButtonTemp=getSelectedButtonByClick(event.getY());
                        else selectedButtonTemp=getHorizontalSelectedButtonByClick(event.getX());
                    if (selectedButtonTemp!=-1) {
                        selectedButton = selectedButtonTemp;
                        invalidate();
                        sendCommand();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    isPushed = false;
                    invalidate();
                    break;

            }
        }
        // The superclass still gets the event, so normal click handling and the empty onClick run
        // as well.
        return super.onTouchEvent(event);
    }

    /**
     * The test uses strict inequalities, so a touch exactly on a button edge or in a gap returns
     * -1; all buttons share buttonHeight.
     */
    private int getSelectedButtonByClick(float y) {

        for (int i=0;i<buttonsCount; i++){
            if ( y>buttonsPositionY.get(i) & y<buttonsPositionY.get(i)+buttonHeight ){
                return i;
            }
        }
        return -1;
    }

    private int getHorizontalSelectedButtonByClick(float x) {
        for (int i=0;i<buttonsCount; i++){
            if ( x>buttonsPositionX.get(i) & x<buttonsPositionX.get(i)+buttonWidth ){
                return i;
            }
        }
        return -1;
    }

    /**
     * With serverType 0 one command writes the selected item's valueON to the group's pin;
     * otherwise every item writes to its own pin, valueON for the selected one and valueOFF for
     * the others.
     */
    private void sendCommand() {
        if (  (selectedButton>=0) & (selectedButton<buttonsCount)  ){
            ClassButtonGroupActionItem buttonItem;
            double pinValue= buttonsList.get(selectedButton).valueON;
            if (io.serverType==0) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,pinValue,io.unitID,io.registerFormat,io.functionID));
            }else {
                for (int i=0;i<buttonsCount; i++){
                    buttonItem = buttonsList.get(i);
                    if (i==selectedButton){
                        ActivityMain.sendCommandToServer(new ClassCommandMini(buttonItem.serverID,buttonItem.pinMode,buttonItem.pin,buttonItem.valueON,buttonItem.unitID,buttonItem.registerFormat,buttonItem.functionID));
                    }
                    else {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(buttonItem.serverID,buttonItem.pinMode,buttonItem.pin,buttonItem.valueOFF,buttonItem.unitID,buttonItem.registerFormat,buttonItem.functionID));
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void lifePulse() {
        if (isPushed) return;
        int oldChoice=selectedButton;
        selectedButton=-1;
        // If several items share the polled value the last one wins; if none match, selectedButton
        // stays -1 and no button is highlighted.
        if (io.serverType==0) {
            double pinValue = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);
            for (int i = 0; i < buttonsCount; i++) {
                if (pinValue==buttonsList.get(i).valueON) {
                    selectedButton = i;
                }
            }
        }
        else{
            for (int i = 0; i < buttonsCount; i++) {
                // This local io hides the field, so the read uses each item's own pin settings.
                ClassButtonGroupActionItem io=buttonsList.get(i);
                if (ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID)==io.valueON) {
                    selectedButton = i;
                }
            }
        }

        if (oldChoice!=selectedButton)invalidate();

        // A negative disabledPinMode means no disable pin; otherwise one polled value is compared
        // with both the disabled state and the hidden state.
        if (io.disabledPinMode>=0){
            disabledValue= ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,-1,0);
            if (disabledValue==io.disabledState_disabled) isDisabled=true;
            else  isDisabled=false;

            if (disabledValue==io.disabledState_hidden) isHidden=true;
            else  isHidden=false;

        }else {
             isDisabled=false;
            isHidden=false;
        }

        // Visibility and alpha are only reapplied when the polled disable value changes, not on
        // every pulse.
        if (disabledValueOld!=disabledValue) {
            disabledValueOld=disabledValue;
            if (isHidden & (!ActivityMain.editMode))setVisibility(INVISIBLE);
            else setVisibility(View.VISIBLE);
            setWidgetBackgroundAlpha();
            invalidate();
        }
    }

    @Override
    public void onConnect() {
        // Resetting nextRefreshTime to 0 makes the next getInfoCommandList call return the rebuilt
        // commands at once.
        initInfoCommandList();
        nextRefreshTime=0;
    }


    @Override
    public void onDisconnect(int serverID) {

        // Server ID 0 applies the disconnect to every widget; the widget is shown but disabled
        // until lifePulse changes isDisabled.
        if ( (serverID==0) | (serverID==io.serverID)){
            isHidden=false;
            isDisabled=true;
            invalidate();

        }

    }

    @Override
    public void onDelete() {
        // Removes the group and its items from the database, then takes the view off its parent
        // layout.
        controller.deleteButtonGroup(io.ID, buttonsList);
        ((RelativeLayout) getParent()).removeView(this);
    }


    // pin modes 1010 and 1011 get no info command
    private void initInfoCommandList(){
        infoCommandList.clear();
        // When each item has its own pin, read commands are only built while every item uses the
        // first item's server; if any uses another server the list is cleared and nothing is
        // polled.
        if (io.serverType!=0){
            ClassButtonGroupActionItem buttonItem;
            buttonItem=buttonsList.get(0);
            if (buttonItem.pinMode != 1011 & buttonItem.pinMode != 1010)
                infoCommandList.add(new ClassCommandMini(buttonItem.serverID,buttonItem.pinMode, buttonItem.pin,1,buttonItem.unitID,buttonItem.registerFormat,buttonItem.functionID));
            int serverID=buttonItem.serverID;
             for (int i=1;i<buttonsCount; i++){
                if (buttonsList.get(i).serverID==serverID){
                    buttonItem=buttonsList.get(i);
                    // The pin-mode check reads the button's own pinMode, as for the first button.
                    if (buttonItem.pinMode != 1011 & buttonItem.pinMode != 1010)
                        infoCommandList.add(new ClassCommandMini(buttonItem.serverID,buttonItem.pinMode, buttonItem.pin,1,buttonItem.unitID,buttonItem.registerFormat,buttonItem.functionID));
                }
                else {
                    infoCommandList.clear();
                    return;
                }
            }
        }else {
            // In single-pin mode one read command is built for the group's pin, unless that pin
            // mode gets none.
            if (io.pinMode == 1011 | io.pinMode == 1010) return;
            infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode, io.pin,1,io.unitID,io.registerFormat,io.functionID));
        }
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID ,int commandType, long refreshTime) {
        // Only the widget's own server is served, and the same list object is returned on every
        // poll.
        if (serverID!=io.serverID) return null;
        if (	widgetRefreshTime==-1000 )return null;
        // E.g. refresh time 1000 and a call at 5000 with nextRefreshTime 0 return the list and set
        // the next time to 6000; calls before that return null.
        if (refreshTime	> nextRefreshTime){
            nextRefreshTime=refreshTime+widgetRefreshTime;
            if (widgetRefreshTime==-2000)widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;
    }

    @Override
    public boolean clearServer(int serverID ,int mode){
        // Mode 0 keeps the widget with its server cleared; any other mode deletes it and returns
        // true so the caller can drop the view.
        if (serverID==io.serverID){
            io.serverID=-1;
            controller.clearButtonServerID(io.ID);
            if (mode==0) {
                controller.clearButtonGroupServerID(io.ID);
            }
            else {
                controller.deleteButtonGroup(io.ID, buttonsList);
                onDelete();
                return true;
            }
        }
        return false;
    }


    @Override
    public void setViewOrder (int order,ClassDatabase controller){
        io.viewOrder =order;
        controller.updateButtonGroup_viewOrder(io.ID, io.viewOrder);
    }

    /**
     * Copies the settings to a new panel, moves server IDs to the new start ID only when both
     * start IDs are positive and differ, and inserts fresh copies of the items; items whose insert
     * fails are left out. Returns the new view, or null if cloning or the group insert fails.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller,int newPanelID,int newStartServerID,int oldStartServerID){
        try {
            ClassComponentButtonGroup io = (ClassComponentButtonGroup) this.io.clone();
            io.panelID = newPanelID;
            if (newStartServerID!=oldStartServerID & newStartServerID>0 & oldStartServerID>0) {
                if (io.serverID==oldStartServerID)io.serverID = newStartServerID;
                if (io.disableServerID==oldStartServerID)io.disableServerID = newStartServerID;
            }
            long newio_ID;
            ArrayList<Integer> buttonIDList=new ArrayList<>();
            for (int i=0; i<buttonsList.size(); i++){
                newio_ID=controller.insertButtonGroupItem(buttonsList.get(i));
                if (newio_ID>0) buttonIDList.add((int) newio_ID);
            }
            io.buttonsIDList=buttonIDList;

            newio_ID=controller.insertButtonGroup(io);
            if (newio_ID>0) {
                io.ID = (int) newio_ID;
                View view = new CustomView_buttonGroup( context_,io);
                return view;
            }
        } catch (CloneNotSupportedException e) {

        }

        return null;
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        try {
            // Reads the items again from this widget's database and writes copies of them and of
            // the group into the given database, which can be a different one.
            ClassComponentButtonGroup io = (ClassComponentButtonGroup) this.io.clone();
            long newio_ID;
            ArrayList<Integer> buttonIDList=new ArrayList<>();
            ArrayList<ClassButtonGroupActionItem> tempList=this.controller.getAllButtonGroupItems(io.buttonsIDList);
            for (int i=0; i<tempList.size(); i++){
                newio_ID=controller.insertButtonGroupItem(tempList.get(i));
                if (newio_ID>0) buttonIDList.add((int) newio_ID);
            }
            io.buttonsIDList=buttonIDList;

            controller.insertButtonGroup(io);
        } catch (CloneNotSupportedException e) {
        }
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        return this.io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings io_settings=new Class_IO_settings(context_);
        io_settings.showDialogButtonGroup(this);
    }

    @Override
    public int getType() {
        return 38000;
    }

}
