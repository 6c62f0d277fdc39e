/*
 * Defines the base widget view that panel widgets extend: nearly every hook is an empty method or
 * returns a fixed default, to be overridden. The one shared behavior is onEditModeChanged, which
 * hides widgets flagged isHidden when edit mode is off.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;


public class CustomView_base extends View implements View.OnClickListener{

    private Context context_;
	static int startMoveDelay=300;
    /**
     * Widgets flagged hidden stay visible in edit mode and disappear at run time.
     */
    boolean isHidden=false;

    public CustomView_base(Context context) {
        super(context);
        this.context_ = context;
    }

    public CustomView_base(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context_ = context;
    }

    @Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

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
        // Non-short-circuit & evaluates both operands, so the widget is invisible only when
        // isHidden is true and ActivityMain.editMode is false. In edit mode it is visible even if
        // hidden.
        if(isHidden&!ActivityMain.editMode){
            this.setVisibility(View.INVISIBLE);
        }else{
            this.setVisibility(View.VISIBLE);
        }
        invalidate();
    }


    public void onConnect(){

    }
    public void onDisconnect(int server){

    }

    /**
     * Default copy returns null, so callers get no clone unless a subclass overrides this.
     */
    public View cloneOfWidget(ClassDatabase cd,int panelNumber,int viewID,int viewOrder){

        return null;
    }
    public void saveToPanel(ClassDatabase cd){

    }
    public void onDeleteExtra(){

    }
    /**
     * Defaults: order and database ID are 0, while pin, type and server ID return -1.
     */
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
    /**
     * Default returns null rather than an empty list.
     */
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverId,int pinType,long refreshTimeMillis){
        return null;
    }
    /**
     * Default reports that nothing was cleared.
     */
    public boolean clearServer(int serverId,int pinType){
        return false;
    }

    public boolean  hasModifiedParameters(){
        return false;
    }
}
