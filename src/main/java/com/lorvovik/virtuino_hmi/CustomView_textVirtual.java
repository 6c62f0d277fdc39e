/*
 * Shows a panel widget whose visible text depends on a numeric value read from a server pin. Each
 * configured text item is drawn only while its comparison against the latest value holds.
 * setSettings applies the stored size and position and prepares a Paint and coordinates for each
 * item. lifePulse polls the value and requests a redraw when it changes, while getInfoCommandList
 * gives the read command to the polling loop at the configured interval. In edit mode, touches
 * drag the widget on a snapping grid and save its position, and a short tap opens the settings
 * dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_textVirtual extends CustomView_base implements View.OnClickListener{
    /**
     * dX/dY hold the drag target computed in ACTION_MOVE, and x0/y0 hold the touch-down point
     * inside the view.
     */
    private float dX;
    private float dY;
    private float x0,y0;
    private Context context;
    public ClassComponentTextVirtual io;
    int sizeOfText=35;
    int	typeOfText=0;
    int colorOfText=0;
    String fontOfText="0";
    String colorOfBackground="#000000";
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * widgetRefreshTime is the read interval in milliseconds; -1000 means no reads, and -2000
     * means read once, after which it becomes -1000. nextRefreshTime is the earliest timestamp at
     * which commands are handed out again.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;
    private String value="Alex Sample";
    Paint paintText;
    Paint paintFrame;

    int DX=30,DY=80;
    String contentDescription;

    /**
     * virtualMemoryValueOld lets lifePulse detect a change in the value.
     */
    double virtualMemoryValue=0,virtualMemoryValueOld=0;
    int servertype=0;
    Bitmap bitmap_no_server;
    private Bitmap bitmap_no_server_original;
    /**
     * A failed icon decode leaves the bitmap null, so drawing skips it; setSettings at the end
     * applies everything else from io.
     */
    public CustomView_textVirtual(Context c,    ClassComponentTextVirtual io_ ) {
        super(c);
        super.setClickable(true);
        this.setOnClickListener(this);
        context=c;
        io= io_;
        this.setWillNotDraw(false);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        try { bitmap_no_server = BitmapFactory.decodeResource(c.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {  bitmap_no_server=null;}
        // The full-size decode is kept so each rescale in setSettings starts from it and not from
        // an earlier shrunk copy.
        bitmap_no_server_original = bitmap_no_server;
        setSettings();
    }
    @Override
    public void setSettings() {
        this.setX((float)io.x);
        this.setY((float)io.y);
        ClassDatabase u=new ClassDatabase(context);
        servertype= u.getServerType(io.serverID);
        // With no items, value becomes the empty string.
        if (io.textListItems.size()> 0) value=io.textListItems.get(0).text;
        else value ="";
        this.setX((float)io.x);
        this.setY((float)io.y);

        // width/height are clamped to at least 10 and 4 only for placing item text, while w/h are
        // clamped to the ActivityMain minimums for the layout size; for example, io.width 5 places
        // centred text at x 5.
        int width=io.width, height=io.height;
        if(width<10) width=10;
        if(height<4) height=4;
        if(width<4) width=4;
        int w=io.width, h=io.height;
        if(w <ActivityMain.minViewDX) w=ActivityMain.minViewDX;
        if(h <ActivityMain.minViewDY) h=ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(w,h));

        // The icon is rescaled to a square a third of the view height. It is rescaled from the
        // original decoded bitmap each time settings are applied, and a failed allocation drops it
        // so onDraw skips it.
        try { if (bitmap_no_server_original!=null)   bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server_original, h/3, h/3, false);
        } catch (OutOfMemoryError e) {  bitmap_no_server=null;}

        // The command list is rebuilt so edited pin, mode or server settings take effect.
        initInfoCommandList();

        // Each item's Paint is built here once so that onDraw allocates nothing; align 2 anchors
        // at the right edge, 0 at the centre and 1 at the left, and any other value keeps the
        // earlier xpos with the default left alignment.
        for (int i=0;i<io.textListItems.size() ;i++){
            ClassComponentTextVirtualItem item=io.textListItems.get(i);
            Paint p=new Paint();
            p.setTextSize(item.fontSize);
            p.setColor(item.color);
            p.setTypeface(ClassSelectorFont.getFontByID(context,item.fontID,item.fontType));

            Rect result = new Rect();
            p.getTextBounds(item.text, 0, item.text.length(), result);
            switch (item.align){
                case 2:
                    p.setTextAlign(Paint.Align.RIGHT);
                    item.xpos=width;
                    break;
                case 0:
                    item.xpos=width/2;
                    p.setTextAlign(Paint.Align.CENTER);
                    break;
                case 1:
                    p.setTextAlign(Paint.Align.LEFT);
                    item.xpos=0;
                    break;
            }
            // Baseline is half the height plus a quarter of the text bounds height, so height 80
            // with bounds height 20 gives yPos 45.
            item.yPos=(int) (height/2+ result.height()*0.25);

            item.paint=p;

        }
    }



    @Override
    public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
    }




    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The frame is drawn both before and after the items; the second pass uses the colour
            // chosen for the selection state.
            if (ActivityMain.editMode) {
                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
            }

            for (int i=0;i<io.textListItems.size() ;i++){
                ClassComponentTextVirtualItem item=io.textListItems.get(i);

                // Items are checked independently, so several matching items are drawn over each
                // other.
                if (isTextVisible(virtualMemoryValue,item.value1,item.value2,item.compareState)) {
                    canvas.drawText(item.text, item.xpos, item.yPos, item.paint);
                }



            }


            // Selection is found by this view's index in its parent RelativeLayout, giving a red
            // frame when selected and white otherwise.
            if (ActivityMain.editMode) {
                RelativeLayout rL = (RelativeLayout) this.getParent();
                int id=rL.indexOfChild(this);
                if (ActivityMain.selectedView== id) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
            }

            // The icon marks a widget with no server, such as after clearServer sets serverID to
            // -1.
            if ((io.serverID < 1) && (bitmap_no_server != null))   canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);

        }//try
        catch (Exception ignored) { }
    }//ondraw
    /**
     * States 0–5 compare value1 with value2, 6 is true inside the inclusive range value2..value3,
     * and 7 is true outside it. With value2 10 and value3 20, a value of 15 shows under state 6
     * and 25 shows under state 7. Unknown states hide the item.
     */
    private boolean isTextVisible(double value1, double value2,double value3, int compareState) {
        switch (compareState){
            case 0: return value1 == value2;
            case 1: return value1 != value2;
            case 2: return value1 >=  value2;
            case 3: return value1 <=  value2;
            case 4: return value1 >  value2;
            case 5: return value1 <  value2;
            case 6: return value1 <=  value3 &value1>=value2;
            case 7: return (value1 <  value2 || value1 > value3);
        }
        return  false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Outside edit mode the event is not consumed and passes on.
        if (!ActivityMain.editMode)  return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if(!clickDown)  clickDown= !clickDown;
                x0 = event.getX();
                y0 = event.getY();
                ActivityMain.setSelectedView(this);
                break;
            case MotionEvent.ACTION_UP:
                // Every release saves the position and recalculates the panel height, even after a
                // drag; only a press shorter than MAX_CLICK_DURATION opens the dialog.
                ActivityMain.reCalculatePanelHeight(-1);
                ClassDatabase u=new ClassDatabase(context);
                u.updateTextVirtualPosition(io.ID,this.getX(),this.getY());
                long endClickTime = Calendar.getInstance().getTimeInMillis();
                long clickDuration = endClickTime - startClickTime;
                clickDown= false;

                if (clickDuration < MAX_CLICK_DURATION) {
                    Class_IO_settings t=new Class_IO_settings(context);
                    t.showDialog_TextVirtual_setting(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ActivityMain.editMode) {
                    long t = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moving starts only after startMoveDelay, so quick taps do not nudge the
                    // widget.
                    if (t > CustomView_base.startMoveDelay) {
                        // Positions snap to a quarter of the grid size, at least 1 px; with
                        // gridSize 20, px is 5 and a raw x of 123 becomes 120.
                        int px=ActivityMain.gridSize/4;
                        if (px<1) px=1;

                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        dX=(int) (dX/px)*px;
                        dY=(int) (dY/px)*px;

                        // Left, top and right edges are clamped to the parent, but the bottom is
                        // not.
                        if (dX < 0) dX=0;
                        if ((dX + this.getWidth()) > ((View) this.getParent()).getWidth())  dX = ((((View) this.getParent()).getWidth() - this.getWidth())/px)*px;
                        if (dY < 0) dY=0;


                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                }//if editmode
                break;
        } // endif action
        // This stops the scroll view from taking over the drag as a scroll.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);  //  disable the scroll view
        return true;
    }//onTouchEvent

    @Override
    public void lifePulse() {
        // The old value is updated even for the offline marker, so a later return to a real value
        // still triggers a redraw.
        virtualMemoryValue=ActivityMain.getPinValue(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        if (virtualMemoryValue != virtualMemoryValueOld) {
            if (virtualMemoryValue!=ActivityMain.noNumerialValue) invalidate(); // skip redraw for the offline marker value
            virtualMemoryValueOld = virtualMemoryValue;
        }
    }
    //************** implementation of the interface
    private static final int MAX_CLICK_DURATION = 300;   //milliseconds
    long startClickTime=0;
    boolean clickDown=false;
    /**
     * The read command uses count 1 for the configured pin, unit, register format and function.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        // pin modes 1010 and 1011 need no read command
        if (io.pinMode!=1010 && io.pinMode!=1011) infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID,io.registerFormat,io.functionID));
    }


    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int doNotReadWriteCommands, long timeMillis) {
        // Only the matching server receives commands. With refreshTime 1000, a call at 5000
        // returns the list and sets next to 6000, and a call at 5500 returns null. The same list
        // instance is returned each time.
        if (serverID!=io.serverID)  return null;
        if (widgetRefreshTime == -1000) return null; // no need to read/write register
        if (timeMillis>nextRefreshTime){
            nextRefreshTime=timeMillis+widgetRefreshTime;
            if (widgetRefreshTime== -2000) widgetRefreshTime= -1000; // read only 1 time
            return infoCommandList;
        }
        else return null;
    }

    @Override
    public boolean clearServer(int serverHashID,int removeWidgets) {
        if (serverHashID== io.serverID){
            io.serverID= -1;
            ClassDatabase u=new ClassDatabase(context);
            u.clearTextVirtualServerID(io.ID);
            if (removeWidgets==0) { u.clearTextVirtualServerID(io.ID); return false; } // put textVirtuals server ID to -1 : 'not connected'
            else{
                u.deleteTextVirtual(io.ID);
                onDelete();
                return true; // delete the textVirtual widget
            }
        }
        return false;
    }

    @Override
    public void onDelete() {
        ClassDatabase u=new ClassDatabase(context);
        u.deleteTextVirtual(io.ID);
        super.onDestroy();
        RelativeLayout rL = (RelativeLayout) this.getParent();
        rL.removeView(this);
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertTextVirtual(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int serverIDToClone, int serverIDExisted) {
        try {
            ClassComponentTextVirtual clonedIO = (ClassComponentTextVirtual) io.clone();
            clonedIO.panelID = newPanelID;
            boolean clearServerID=  (serverIDToClone!=serverIDExisted) &(serverIDToClone>0 & serverIDExisted>0);
            if (clearServerID)  {  if (clonedIO.serverID== serverIDExisted) clonedIO.serverID= serverIDToClone; }

            long insertedID =   db.insertTextVirtual(clonedIO);
            if (insertedID > 0) {
                clonedIO.ID = (int) insertedID;
                return new CustomView_textVirtual(this.context, clonedIO);
            } else {
                return null;
            }
        }
        catch (CloneNotSupportedException ignored){ }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateTextVirtual_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings t=new Class_IO_settings(context);
        t.showDialog_TextVirtual_setting(this);
    }

    @Override
    public int getType() {
        return 14000;
    }
}//class customView_textVirtual
