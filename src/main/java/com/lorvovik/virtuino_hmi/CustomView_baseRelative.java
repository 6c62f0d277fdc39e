/*
 * Defines the RelativeLayout counterpart of the base widget, with the same no-op hooks and
 * hide-outside-edit-mode rule. It adds a full-size TouchView whose onDraw draws a frame around the
 * widget in edit mode. The frame is red when the parent reports itself selected and white
 * otherwise. Redraws must reach both the layout and the overlay, which invalidateAll and
 * onEditModeChanged do.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CustomView_baseRelative extends RelativeLayout implements View.OnClickListener{
    TouchView touchView;

    private Context context_;
	static int startMoveDelay=300;
    boolean isHidden=false;

    public CustomView_baseRelative(Context context) {
        super(context);
        this.context_ = context;
        // The overlay is built with the context saved on the line above and given match-parent
        // size to cover the whole widget.
        touchView = new TouchView(context_);
        touchView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }



    @Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

    }

    /**
     * Invalidates the overlay too, so the edit frame is redrawn along with the layout.
     */
    public void invalidateAll(){
        invalidate();
        touchView.invalidate();
    }

	public void onDestroy() {
	}

    public void reloadPinSettings(){

    }

    public void  lifePulse(){

    }

    public void setSettings(){}
    public void showSettingsWindow(){
    }

    @Override
    public void onClick(View v) {

    }


    public void onEditModeChanged(){
        // Same rule as the plain base view: invisible only when isHidden is true and edit mode is
        // off.
        if(isHidden&!ActivityMain.editMode){
            this.setVisibility(View.INVISIBLE);
        }else{
            this.setVisibility(View.VISIBLE);
        }
        invalidate();
        // Redraws the overlay so its frame appears or disappears with the edit-mode switch.
        touchView.invalidate();
    }


    public void onConnect(){

    }
    public void onDisconnect(int server){

    }

    public View cloneOfWidget(ClassDatabase cd,int panelNumber,int viewID,int viewOrder){

        return null;
    }
    public void saveToPanel(ClassDatabase cd){

    }
    public void onDeleteExtra(){

    }
    public int getViewOrder(){
        return 0;
    }
    public int getPin(){
        return -1;
    }
    public int getType(){
        return -1;
    }
    public int getDatabaseID(){
        return 0;
    }

    public int getServerID(){
        return -1;
    }
    public void setViewOrder(int order,ClassDatabase cd){
    }
    public void reloadData(){

    }
    public void onDelete(){

    }
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverId,int pinType,long refreshTimeMillis){
        return null;
    }
    public boolean clearServer(int serverId,int pinType){
        return false;
    }
    public boolean  hasModifiedParameters(){
        return false;
    }


    /**
     * Transparent overlay that draws the edit-mode border and lets touches pass through.
     */
    private class TouchView extends View {

        Paint myFrame;
        public int value=0;


        public TouchView(Context context){
            super(context);
            super.setClickable(true);
            setWillNotDraw(true);

            myFrame = new Paint();
            myFrame.setColor(Color.parseColor("#FFFFFF"));
            // Stroke width is ActivityMain.widgetEditFrameWidth in dp, converted to pixels.
            myFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if(ActivityMain.editMode) {
                // getParent() is cast to CustomView_webView, so the overlay must sit inside one
                // when edit mode is on.
                if (((CustomView_webView) getParent()).isViewSelected()) {
                    myFrame.setColor(Color.parseColor("#FF0000"));
                } else {
                    myFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0, 0, getWidth(), 0, myFrame);
                // Right and bottom edges use width-1 and height-1 to stay inside the view; for a
                // 400x60 view the right line runs from (399,0) to (399,59).
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, myFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, myFrame);
                canvas.drawLine(0, 0, 0, getHeight(), myFrame);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Super runs the default click handling. Returning false means the view does not
            // consume the gesture, so later events of a touch go elsewhere.
            super.onTouchEvent(event);
            return false;
        }

    }
}
