/*
 * Keeps one server's runtime state: V, M and R memory held as value units, a queue of outgoing
 * commands, and a status icon. It also converts that memory to and from JSON. Commands reach
 * memory through writeValueToMemory or the buffer methods, whose setters update the units and feed
 * matching value recorders. The setters save retentive M units and R memory to the local database.
 * Commands for memory types other than M and R are also queued in commandsBufferList, and
 * serverTick calls send once the refresh interval has passed and something is queued. Icon changes
 * are posted to the UI thread through setStatusIcon, and helper methods build pin lists and pin
 * labels for each pin mode.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServer implements Cloneable {


    /**
     * Server identifier used for the database calls, the recorder lookup and every outgoing
     * command, so memory loaded and saved under one ID stays tied to this server.
     */
    int ID;
    /**
     * Fixed size of M memory; it bounds every M index check and sets the length of the arrays
     * built by jsonStringToMemoryValueUnitList and get_M_MemoryPinList.
     */
    public static final int internalMemorySize = 256;
    /**
     * Fixed size of R memory; it bounds R index checks and is the exact entry count written by
     * retentiveMemoryJsonString and read back by jsonStringToValueUnitList.
     */
    public static final int retentiveMemorySize = 256;
    public static final int internalMemorySizeStart = 16;
    /**
     * Unlike M and R, V memory has no fixed constant here: every V setter and writeValueToMemory
     * check indices against this array's length, so the array must be assigned before any V write.
     */
    public ClassValueUnit[] virtualMemory_stateUnit;  //unit for virtualPins state optimization
    public  ClassValueUnit[] internalMemoryUnit;            //  memory server for M pins  used for state optimization
    public  ClassValueUnit[] retentiveMemoryUnit;            //  memory server for R pins  used for state optimization
    int type = 0;// memoryType: 0=virtuino, 1=bluetooth, 2=web, 3=emulator
    String name = "";
    String ipAddress = "";
    int portNumber = 0;
    /**
     * isTimeToSend multiplies this by 1000, so it is treated as seconds between sends.
     */
    long refreshTime = 3000;


    int status = 0;
    long connectionTimeOut = 10000;
    int serverCheckDisconnectPin=-1;
    long serverCheckDisconnectCount=10;
    int serverConnectionPin = -1;
    double serverConnectionValueConnect = 1;
    double serverConnectionValueDisconnect = 2;
    int allowUserMakeChanges=1;
    /**
     * Commands waiting to be sent. Entries with commandType 0 are inserted at the front and
     * replace a queued entry for the same slot; other types are appended. disconnect empties the
     * list.
     */
    ArrayList<ClassCommandMini> commandsBufferList = new ArrayList<>();

    ClassMqttServerExtra mqttSettings = null;
    ClassThingspeakServerExtra thingSpeakSettings = null;
    ModbusClassServerExtra modbusSettings = null;
    ClassVirtuinoServerExtra virtuinoServerExtra = null;

    static int maxDigitalPins = 99;

    final int handlerState = 0;  //status showed on status icon
    String errorsBuffer = "";
    /**
     * Last base state (0-5) recorded by setStatusIconImage, reused when the error offset changes
     * so the icon can be redrawn without the caller repeating the state.
     */
    int statusIconState = 0;
    ImageView IV_statusIcon;
    /**
     * Row of statusServerImagesIds used for the icon; rows 0 to 3 exist.
     */
    int serverIconsSetID = 1;
    ClassDatabase controller=null;


    int errorResponses = 0;
    long lastConnectionTime = 0;
    String lastErrorMessage = "";
    ArrayList<ClassValueUnit> startMemoryList = null;
    public ArrayList<CustomView_valueRecorder> recorders = new ArrayList<>();
    ArrayList<ClassMqttTopic> mqttTopicsList = null;

    /**
     * Taken from the application-wide context when the object is created, so that context must be
     * an Activity or the cast throws; setStatusIcon needs it to reach the UI thread.
     */
    Activity activity = (Activity) ActivityMain.appContext;
    boolean responseInActive =false;

    /**
     * This allow objects derived from this class to communicate response back to the caller.
     */
    public interface CallbackInterface {
        void onFinishResponse(String webserviceAddress);
    }

    Resources res;

    /**
     * Leaves controller, res and the memory arrays unset, yet the memory, save and icon methods
     * use them, so objects built this way need those filled in before use.
     */
    public ClassServer() {
    }

    public ClassServer(int ID_)
    {
        ID = ID_;
        // controller must be set before initmemoryValues, which loads M and R memory through it.
        controller = ActivityMain.controller;
        initmemoryValues();
        recorders  = ActivityMain.getServerRecorders(ID);
        res =ActivityMain.appContext.getResources();
    }


    /**
     * Reports a value to the disconnect-check pin by sending an M-memory command (pin mode 1010)
     * through ActivityMain; a pin below 0, such as the default -1, turns reporting off.
     */
    public void informDisconnectPin(long value){
        if (serverCheckDisconnectPin >= 0) {
            ClassCommandMini commandMini = new ClassCommandMini(ID, 1010, serverCheckDisconnectPin, value,0,0,0);
            ActivityMain.sendCommandToServer(commandMini);
        }
    }


    /**
     * A handler of its own, so removeAutoDisconnect can drop everything posted to it with
     * removeCallbacksAndMessages(null) without touching other handlers, such as the one
     * storeRetentiveValues creates.
     */
    Handler autoDisconnectHandler = new Handler();
    public void removeAutoDisconnect() {
        autoDisconnectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * IV_statusIcon must be assigned first, otherwise this call throws a NullPointerException.
     */
    public void setOnClickEvent() {
         IV_statusIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showErrorsDialog();
             }
         });
    }

    /**
     * The arrays returned by the database become the live memory, so later setters write straight
     * into them.
     */
    public void initmemoryValues()  {
        internalMemoryUnit = controller.getServer_M_memoryStart(ID);
        retentiveMemoryUnit = controller.getServerRetentiveMemory(ID);

    }
    /**
     * Stores the number and its text form, stamps the time (a date of 0 means now), saves the unit
     * at once if it is flagged retentive, then feeds every recorder on pin mode 1010 at this
     * index. Indices outside 0-255 are ignored silently.
     */
    public void set_M_value(int index,double value,long date)  {
        if (index>=0& index< internalMemorySize){
            internalMemoryUnit[index].value=value;
            internalMemoryUnit[index].text=ActivityMain.doubleToString(value);
            if (date==0) internalMemoryUnit[index].date=System.currentTimeMillis();
            else   internalMemoryUnit[index].date=date;
            //update local database
            if (internalMemoryUnit[index].retentive==1) controller.updateServer_M_memory_part(internalMemoryUnit[index].ID_,internalMemoryUnit[index].value,internalMemoryUnit[index].text);

            // The loop does not stop at the first match, so several recorders on the same pin each
            // receive the value.
            for (int i=0;i<recorders.size();i++) {//find recorder for M pin
                CustomView_valueRecorder recorder=recorders.get(i);
                if (recorder==null) continue;
                if (recorder.io.pinMode == 1010 & recorder.io.pin==index){//check pin,pinMode
                    recorder.io.storeValue(ActivityMain.appContext,value, internalMemoryUnit[index].date);
                }
            }
        }
    }


    /**
     * The text is always kept. The numeric value starts as the marker 1.65656/1E10 and is replaced
     * only when the text parses and does not have a zero followed by another non-dot character.
     * Example: "0.5" gives 0.5 and "12" gives 12, while "007" keeps the marker even though it
     * parses to 7. "abc" also keeps the marker.
     */
    public void set_M_textValue(int index,String text,long date)  {
        if (index>=0& index< internalMemorySize){
            internalMemoryUnit[index].text=text;
            internalMemoryUnit[index].value=1.65656/1E10;

            try {
                double numericValue=Double.parseDouble(text);
                boolean addZeroBefore= text.startsWith("0")  && text.length()>1 && text.charAt( 1 )!='.';//check if text starts with 0 and has more chars and dont have dot after.
                if ( !addZeroBefore) internalMemoryUnit[index].value=numericValue;
            } catch(NumberFormatException e) {
            }
            if (date==0) internalMemoryUnit[index].date=System.currentTimeMillis();
            else   internalMemoryUnit[index].date=date;

            // Saving happens before the marker check, so a retentive unit holding only text is
            // still written to the database.
            if (internalMemoryUnit[index].retentive==1)    controller.updateServer_M_memory_part(internalMemoryUnit[index].ID_,internalMemoryUnit[index].value,internalMemoryUnit[index].text);
            // A value still equal to the marker means the text gave no usable number, so no
            // recorder is fed.
            if(  internalMemoryUnit[index].value==1.65656/1E10) return;
            for (int i=0;i<recorders.size();i++) {//find recorder for M pin
                CustomView_valueRecorder recorder=recorders.get(i);
                if (recorder==null) continue;
                if (recorder.io.pinMode == 1010 & recorder.io.pin==index){//check pin,pinMode
                    recorder.io.storeValue(ActivityMain.appContext,internalMemoryUnit[index].value, internalMemoryUnit[index].date);
                }
            }
        }
    }


    /**
     * Same flow as set_M_value for R memory, with two differences: saving is not per unit, since
     * storeRetentiveValues schedules one write of the whole R array, and recorders are matched on
     * pin mode 1011.
     */
    public void set_R_value(int index,double value,long date)  {
        if (index>=0& index< retentiveMemorySize){
            retentiveMemoryUnit[index].value=value;
            retentiveMemoryUnit[index].text=ActivityMain.doubleToString(value);
            if (date==0) retentiveMemoryUnit[index].date=System.currentTimeMillis();
            else   retentiveMemoryUnit[index].date=date;
            storeRetentiveValues();
            for (int i=0;i<recorders.size();i++) {//find recorder for R pin
                CustomView_valueRecorder recorder=recorders.get(i);
                if (recorder==null) continue;
                if (recorder.io.pinMode == 1011 & recorder.io.pin==index){//check pin,pinMode
                    recorder.io.storeValue(ActivityMain.appContext,value, retentiveMemoryUnit[index].date);
                }
            }
        }
    }
    /**
     * Text variant for R memory. Unlike set_M_textValue there is no leading-zero rule, so "007" is
     * stored as 7. Text that does not parse keeps the marker value, is still scheduled for saving
     * and skips the recorders.
     */
    public void set_R_textValue(int index,String text,long date)  {
        if (index>=0& index< retentiveMemorySize){
            retentiveMemoryUnit[index].text=text;
            retentiveMemoryUnit[index].value=1.65656/1E10;

            try {
                double numericValue=Double.parseDouble(text);
                retentiveMemoryUnit[index].value=numericValue;
            } catch(NumberFormatException e) {
            }
            if (date==0) retentiveMemoryUnit[index].date=System.currentTimeMillis();
            else   retentiveMemoryUnit[index].date=date;

            storeRetentiveValues();

            if(retentiveMemoryUnit[index].value==1.65656/1E10) return;
            for (int i=0;i<recorders.size();i++) {//find recorder for R pin
                CustomView_valueRecorder recorder=recorders.get(i);
                if (recorder==null) continue;
                if (recorder.io.pinMode == 1011 & recorder.io.pin==index){//check pin,pinMode
                    recorder.io.storeValue(ActivityMain.appContext,retentiveMemoryUnit[index].value, retentiveMemoryUnit[index].date);
                }
            }
        }
    }

    /**
     * True while a delayed R save is pending. It stops duplicate scheduling and tells the pending
     * task whether it still has to write.
     */
    boolean isRetentiveStoreActive=false;
    /**
     * Debounces R-memory database writes. The first call posts one task 3000 ms later that saves
     * the full array, and calls inside that window return at once. Example: ten set_R_value calls
     * within one second lead to a single save that holds all ten changes. new Handler() binds to
     * the calling thread's Looper, so this must run on a thread that has one.
     */
    private void storeRetentiveValues(){
        if (isRetentiveStoreActive) return;
        isRetentiveStoreActive =true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If disconnect has already saved and cleared the flag, this write is skipped.
                if (isRetentiveStoreActive)  controller.updateServerRetentiveMemory(ID,retentiveMemoryUnit);
                isRetentiveStoreActive =false;
            }
        }, 3000);
    }

    /**
     * Same timestamp rule as the M setter, but V memory is not saved to the database here.
     * Recorders match when their pin mode is one of those accepted by isPinModeVirtual.
     */
    public void set_V_value(int index,double value,long date)  {
        Log.d("error","========= set_V_value==="+" pin="+index+"   value="+value);
        if (index>=0& index< virtualMemory_stateUnit.length){
            virtualMemory_stateUnit[index].value=value;
            virtualMemory_stateUnit[index].text=ActivityMain.doubleToString(value);
            if (date==0) virtualMemory_stateUnit[index].date=System.currentTimeMillis();
            else   virtualMemory_stateUnit[index].date=date;
            // A caller that passes the marker value itself updates memory but feeds no recorder.
            if(virtualMemory_stateUnit[index].value==1.65656/1E10) return;
            for (int i=0;i<recorders.size();i++) {//find recorder for V pin
                CustomView_valueRecorder recorder=recorders.get(i);
                if (recorder==null) continue;
                if (isPinModeVirtual(recorder.io.pinMode) &recorder.io.pin==index){//check pin,pinMode
                    recorder.io.storeValue(ActivityMain.appContext,value, virtualMemory_stateUnit[index].date);
                }
            }
        }
    }

    /**
     * Text variant for V memory with the same leading-zero rule as set_M_textValue. Matching
     * recorders receive whatever numeric value the unit holds after parsing.
     */
    public void set_V_textValue(int index,String text,long date)  {
        if (index>=0& index< virtualMemory_stateUnit.length){
            virtualMemory_stateUnit[index].text=text;
            virtualMemory_stateUnit[index].value=1.65656/1E10;
            try {
                double numericValue=Double.parseDouble(text);
                boolean addZeroBefore= text.startsWith("0")  && text.length()>1 && text.charAt( 1 )!='.';//check if text starts with 0 and has more chars and dont have dot after.
                if ( !addZeroBefore) virtualMemory_stateUnit[index].value=numericValue;
            } catch(NumberFormatException e) {
            }

            if (date==0) virtualMemory_stateUnit[index].date=System.currentTimeMillis();
            else   virtualMemory_stateUnit[index].date=date;

            for (int i=0;i<recorders.size();i++) {//find recorder for V pin
                CustomView_valueRecorder recorder=recorders.get(i);
                if (recorder==null) continue;
                if (isPinModeVirtual(recorder.io.pinMode) & recorder.io.pin==index){//check pin,pinMode
                    recorder.io.storeValue(ActivityMain.appContext,virtualMemory_stateUnit[index].value, virtualMemory_stateUnit[index].date);
                }
            }
        }
    }



    /**
     * Pin modes treated as V memory when recorders are matched: 1001, 300, 400, 100 and 500.
     */
    private boolean isPinModeVirtual(int pinMode){
        if (pinMode == 1001||pinMode == 300||pinMode == 400||pinMode == 100||pinMode == 500)
            return true;else    return false;

    }


    /**
     * Any failure, such as an index out of range or an unassigned array, yields 0, so callers
     * cannot tell a missing slot from a stored zero.
     */
    public double get_V_value(int index)
    {
         try {
             return virtualMemory_stateUnit[index].value;

         } catch (Exception e) {

         }
        return 0;
    }
    /**
     * Same fallback as get_V_value, applied to M memory.
     */
    public double get_M_value(int index)
    {
        try {
            return internalMemoryUnit[index].value;

        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns the live unit, so changes made through it alter R memory directly. On any failure it
     * returns a new ClassValueUnit(0,0) instead, which is not stored, so changes to it go nowhere.
     */
    public ClassValueUnit get_R_valueUnit(int index)
    {
        try {
            return retentiveMemoryUnit[index];

        } catch (Exception e) {
            return new  ClassValueUnit(0,0);
        }
    }

    /**
     * Same fallback as get_V_value, applied to R memory.
     */
    public double get_R_value(int index)
    {
        try {
            return retentiveMemoryUnit[index].value;

        } catch (Exception e) {

        }
        return 0;
    }
    /**
     * Same live-unit and fallback behaviour as get_R_valueUnit, for M memory.
     */
    public ClassValueUnit get_M_valueUnit(int index)
    {
        try {
            return internalMemoryUnit[index];

        } catch (Exception e) {
            return new  ClassValueUnit(0,0);
        }
    }
    /**
     * Same live-unit and fallback behaviour as get_R_valueUnit, for V memory.
     */
    public ClassValueUnit get_V_valueUnit(int index)
    {
        try {
            return virtualMemory_stateUnit[index];

        } catch (Exception e) {
            return new  ClassValueUnit(0,0);
        }
    }
    /**
     * Offset added to the base state in setStatusIconImage; the clear button in showErrorsDialog
     * resets it to 0.
     */
    int errorStatus = 0;



    /**
     * Shows errorsBuffer in a dialog unless ActivityMain.lockOptions.disbleErrors is 1. It builds
     * and shows a Dialog, so it has to run on the UI thread.
     */
    public void showErrorsDialog() {
        if( ActivityMain.lockOptions.disbleErrors == 1) return;
        final Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_errors);

        final TextView TV_errors = (TextView) dialog.findViewById(R.id.TV_errors);
        final TextView TV_server_type = (TextView) dialog.findViewById(R.id.TV_server_type);

        final TextView TV_server_name = (TextView) dialog.findViewById(R.id.TV_server_name);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_clear = (ImageView) dialog.findViewById(R.id.IV_clear);


        TV_server_name.setText(name);
        // An empty buffer shows the no-errors text in green rather than a blank area.
        if (errorsBuffer.length() == 0) {
            TV_errors.setText(ActivityMain.appContext.getResources().getString(R.string.public_server_no_errors));
            TV_errors.setTextColor(Color.parseColor("#0B610B"));
        } else {
            TV_errors.setText(errorsBuffer);
        }
        // Only types 1 and 2 have their own label; every other type shows the unknown-server text.
        switch (type) {
            case 1://blutooth
                TV_server_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_bluetooth ));
                break;
            case 2://web
                TV_server_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_web_server));
                break;
            default:
                TV_server_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_unknown_server));
                break;
        }

        IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets errorStatus to 0 and redraws with the stored statusIconState,
                // which drops the error offset from the icon. For example, state 1 with offset 3
                // moves from column 4 back to column 1.
                errorsBuffer = "";
                errorStatus = 0;
                TV_errors.setText(errorsBuffer);
                setStatusIconImage(statusIconState);
                PublicVoids.showToast(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.dialog_error_buffer_cleared));
                dialog.dismiss();
            }
        });

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        dialog.show();

    }

    /**
     * When isTimeToSend allows, asks ActivityMain to add info commands to this server's buffer,
     * then calls send only if something is queued.
     */
    public void serverTick() {
        if (this.isTimeToSend()) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            if (commandsBufferList.size() > 0) {
                send();
            }
        }
    }

    public  void settingsChanged() {

    }
    /**
     * Has an empty body in this class, so serverTick's send step does nothing on a plain
     * ClassServer.
     */
    public void send() {
    }
    /**
     * While true, isTimeToSend always answers false, which pauses serverTick.
     */
    boolean wait = false;


    /**
     * Sending is due once the current time passes lastConnectionTime plus refreshTime seconds.
     * Example: lastConnectionTime 10,000 ms and refreshTime 5 give a threshold of 15,000 ms, so
     * the first due check is at 15,001 ms.
     */
    public boolean isTimeToSend() {
        if (wait) return false;
         return Calendar.getInstance().getTimeInMillis() > this.lastConnectionTime + this.refreshTime * 1000;
    }


    /**
     * Routes a command to V, M or R memory by memoryID, using the text setter when commandText is
     * non-null and the numeric setter otherwise. A date of 0 is replaced with the current time on
     * the command object itself, so a command that is queued afterwards carries that stamp. Any
     * memoryID not listed, 400 included, writes nothing.
     */
    public void writeValueToMemory(ClassCommandMini command) {
        switch (command.memoryID) {
            case 100:
            case 200:
            case 300:
            case 500:
            case 1001:
                // V indices are checked here; M and R rely on the range checks inside their
                // setters.
                if (command.memoryIndex < 0 | command.memoryIndex >= virtualMemory_stateUnit.length)
                    break;
                if (command.date==0)command.date=System.currentTimeMillis();
                if (command.commandText == null)
                    set_V_value(command.memoryIndex,command.commandValue,command.date);
                else
                    set_V_textValue(command.memoryIndex,command.commandText,command.date);
                break;
            case 1010:
                if (command.date==0)command.date=System.currentTimeMillis();
                if (command.commandText == null)
                    set_M_value(command.memoryIndex,command.commandValue,command.date);
                else
                    set_M_textValue(command.memoryIndex,command.commandText,command.date);
                break;
            case 1011:
                if (command.date==0)command.date=System.currentTimeMillis();
                if (command.commandText == null)
                    set_R_value(command.memoryIndex,command.commandValue,command.date);
                else
                    set_R_textValue(command.memoryIndex,command.commandText,command.date);
                break;
        }
    }

    public void writeNumericalValueToMemory(ClassCommandMini command) {
        // Writes only the number: no text parsing, no recorder feeding and no saving. It returns
        // early on the marker value. memoryID 1011 and 500 have no case, so those commands change
        // nothing.
        if (command.commandValue==1.65656/1E10) return;
        switch (command.memoryID) {
            case 100:
            case 200:
            case 300:
            case 1001:
                if (command.memoryIndex < 0 | command.memoryIndex >= virtualMemory_stateUnit.length)
                    break;
                if (command.date == 0) command.date = System.currentTimeMillis();
                virtualMemory_stateUnit[command.memoryIndex].value=command.commandValue;
                virtualMemory_stateUnit[command.memoryIndex].text=ActivityMain.doubleToString(command.commandValue);
                if (command.date==0) virtualMemory_stateUnit[command.memoryIndex].date=System.currentTimeMillis();
                else virtualMemory_stateUnit[command.memoryIndex].date=command.date;
                break;
            case 1010:
                // The M range is checked here because the array is written directly instead of
                // through set_M_value.
                if (command.memoryIndex < 0 | command.memoryIndex >= internalMemorySize)
                    break;
                if (command.date == 0) command.date = System.currentTimeMillis();
                internalMemoryUnit[command.memoryIndex].value=command.commandValue;
                internalMemoryUnit[command.memoryIndex].text=ActivityMain.doubleToString(command.commandValue);
                if (command.date==0)internalMemoryUnit[command.memoryIndex].date=System.currentTimeMillis();
                else internalMemoryUnit[command.memoryIndex].date=command.date;
                break;
            case 400:{
                // The cast throws ClassCastException when this object is not a ClassServerModbus,
                // so memoryID 400 may only reach this method on such a server.
                ClassServerModbus server=(ClassServerModbus) this;
                server.set_V_valueInListToMemoryOnly(command.memoryIndex,command.commandValue,command.date,command.unitIndex,command.functionID);
            }
                break;
        }
    }

    /**
     *  add servers commands to memory and to command buffer to be send to server later
     * @param command : command to add
     */
    public void addCommandToBuffer(ClassCommandMini command) {
        if (command == null) return;
        // For memoryID 400, a disabled unit drops the command. If the cast or the lookup throws,
        // the exception is swallowed and the command goes on as if the unit were enabled.
        if (command.memoryID == 400) {
            try {
                ClassServerModbus server=(ClassServerModbus) this;
                boolean  sensorEnabled=server.isUnitEnabled(command.unitIndex);
                if (!sensorEnabled) return;
            } catch (Exception e)
            {
            }
        }

        // Memory is updated first and for every command type, whether or not the command ends up
        // queued.
        writeValueToMemory(command);
        // M and R commands stay local and are never queued.
        if ((command.memoryID != 1010) & (command.memoryID != 1011)) {// add command list to send if  memory type different than M,R
            boolean added=false;
            // Duplicates are matched on memoryID and memoryIndex only. A match with commandType 0
            // replaces the queued entry, and a match of any other type counts as handled without
            // being queued. Example: a queued V 5 = 1 followed by a type-0 V 5 = 2 leaves the
            // single entry V 5 = 2.
            for (int i=0;i<commandsBufferList.size();i++){
                ClassCommandMini commandListITEM =commandsBufferList.get(i);
                boolean memoryIndexEqual=commandListITEM.memoryIndex == command.memoryIndex;
                boolean memoryIDEqual=commandListITEM.memoryID ==command.memoryID;
                if ((memoryIDEqual&memoryIndexEqual)) {//both list and command buffer have same values . update list value
                    if (command.commandType==0) commandsBufferList.set(i,command);
                    added=true;
                }
            }
            // New commandType 0 entries go to the front and other types to the back, so type-0
            // commands come first in the buffer.
            if ( !added) {
                if (command.commandType==0) commandsBufferList.add(0,command);
                else  commandsBufferList.add(command);
            }
        }
    }


    /**
     *  add servers commands to memory and to command buffer to be send to server later
     * @param list : command list to add
     */
    public void addCommandListToBuffer(ArrayList<ClassCommandMini> list) {
        if (list == null) return;

        // Items are matched on memoryID, memoryIndex, unitIndex, functionID and multipleRegisters,
        // so the same address with a different function code or register mode is queued
        // separately. Unlike addCommandToBuffer, memory is written only for commandType 0 items,
        // and M and R items are queued like any other.
        for (int h=0;h<list.size();h++) {
            ClassCommandMini listITEM = list.get(h);
            boolean sensorEnabled=true;
            if (listITEM.memoryID == 400) {
                try {
                    ClassServerModbus server=(ClassServerModbus) this;
                    sensorEnabled=server.isUnitEnabled(listITEM.unitIndex);
                } catch (Exception e)
                {
                }
            }
            if( !sensorEnabled) continue;

            boolean added=false;
            for (int i=0;i<commandsBufferList.size();i++){
                ClassCommandMini commandListITEM =commandsBufferList.get(i);
                boolean memoryIndexEqual=commandListITEM.memoryIndex ==listITEM.memoryIndex;
                boolean memoryIDEqual=commandListITEM.memoryID ==listITEM.memoryID;
                boolean unitIndexEqual=commandListITEM.unitIndex ==listITEM.unitIndex;
                boolean functionIDEqual=commandListITEM.functionID ==listITEM.functionID;
                boolean multipleRegisterEqual=commandListITEM.multipleRegisters ==listITEM.multipleRegisters;// single register or multiple
                if ((memoryIDEqual&memoryIndexEqual&unitIndexEqual&functionIDEqual&multipleRegisterEqual)) {//both list and command buffer have same values . update list value
                    if (listITEM.commandType==0) {
                        commandsBufferList.set(i,listITEM);
                        writeValueToMemory(listITEM);
                    }
                    added=true;
                }
            }
            if ( !added) {
                if (listITEM.commandType==0) {
                    commandsBufferList.add(0,listITEM);
                    writeValueToMemory(listITEM);
                }
                else  commandsBufferList.add(listITEM);
            }
        }
    }
    /**
     *  add servers commands to memory and to command buffer to be send to server later
     * @param list : command list to add
     */
    public void addModbusCommandListToBuffer(ArrayList<ClassCommandMini> list) {
        if (list == null) return;
        // Same merge as addCommandListToBuffer but without comparing multipleRegisters, so a
        // single-register command and a multi-register command for the same unit, address and
        // function code replace each other.
        for (int h=0;h<list.size();h++) {
            ClassCommandMini listITEM = list.get(h);
            boolean sensorEnabled=true;
            if (listITEM.memoryID == 400) {
                try {
                    ClassServerModbus server=(ClassServerModbus) this;
                    sensorEnabled=server.isUnitEnabled(listITEM.unitIndex);
                } catch (Exception e)
                {
                }
            }
            if( !sensorEnabled) continue;

            boolean added=false;
            for (int i=0;i<commandsBufferList.size();i++){
                ClassCommandMini commandListITEM =commandsBufferList.get(i);
                boolean memoryIndexEqual=commandListITEM.memoryIndex ==listITEM.memoryIndex;
                boolean memoryIDEqual=commandListITEM.memoryID ==listITEM.memoryID;
                boolean unitIndexEqual=commandListITEM.unitIndex ==listITEM.unitIndex;
                boolean functionIDEqual=commandListITEM.functionID ==listITEM.functionID;
                if ((memoryIDEqual&memoryIndexEqual&unitIndexEqual&functionIDEqual)) {//both list and command buffer have same values . update list value
                    if (listITEM.commandType==0) {
                        commandsBufferList.set(i,listITEM);
                        writeValueToMemory(listITEM);
                    }
                    added=true;
                }
            }
            if ( !added) {
                if (listITEM.commandType==0) {
                    commandsBufferList.add(0,listITEM);
                    writeValueToMemory(listITEM);
                }
                else  commandsBufferList.add(listITEM);
            }
        }
    }




    /**
     * Values 0-5 are base states: the state is recorded and errorStatus is added to pick the
     * column. Values 6 and above pick the column directly and leave the recorded state unchanged.
     * Example: with serverIconsSetID 1, state 2 and errorStatus 3 select
     * icon_server_web_wait_error. Each row has seven columns, 0-6. A null IV_statusIcon skips
     * drawing but still records the state.
     */
    public void setStatusIconImage(final int statusIcon) {
        if (statusIcon <  6) {//0-5
            statusIconState = statusIcon;
            if (IV_statusIcon != null) IV_statusIcon.setImageResource(statusServerImagesIds[serverIconsSetID][statusIconState + errorStatus]);
        } else {
            if (IV_statusIcon != null) IV_statusIcon.setImageResource(statusServerImagesIds[serverIconsSetID][statusIcon]);
        }
    }

    /**
     * Posts setStatusIconImage to the UI thread so worker threads can call it; the icon changes
     * later, not before this method returns.
     */
    public void setStatusIcon(final  int statusIcon) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusIconImage(statusIcon);
            }
        });
    }

    /**
     * Clears the queued commands and cancels callbacks on autoDisconnectHandler. If an R save is
     * pending, it writes R memory at once and clears the flag, so the delayed task skips its own
     * write.
     */
    public void disconnect(int delayDisconnection) {
        commandsBufferList.clear();
        removeAutoDisconnect();
        if (isRetentiveStoreActive) {
            controller.updateServerRetentiveMemory(ID,retentiveMemoryUnit);
            isRetentiveStoreActive =false;
        }
    }

    /*  STATUS ICON  */
    public static Integer[][] statusServerImagesIds = { //first create image id array for server serverStatusImagesIds
            {R.drawable.icon_server_emulator_normal, R.drawable.icon_server_emulator_fault, R.drawable.icon_server_wait, R.drawable.icon_server_emulator_normal_error,
                    R.drawable.icon_server_emulator_fault_error, R.drawable.icon_server_wait_error, R.drawable.icon_server_ok},
            {R.drawable.icon_server_web_normal, R.drawable.icon_server_web_fault, R.drawable.icon_server_web_wait, R.drawable.icon_server_web_normal_error,
                    R.drawable.icon_server_web_fault_error, R.drawable.icon_server_web_wait_error, R.drawable.icon_server_web_ok},
            {R.drawable.icon_server_iot_normal, R.drawable.icon_server_iot_fault, R.drawable.icon_server_iot_wait, R.drawable.icon_server_iot_normal_error,
                    R.drawable.icon_server_iot_fault_error, R.drawable.icon_server_iot_wait_error, R.drawable.icon_server_web_ok},
            {R.drawable.icon_server_mqtt_normal, R.drawable.icon_server_mqtt_fault, R.drawable.icon_server_mqtt_wait, R.drawable.icon_server_mqtt_normal_error,
                    R.drawable.icon_server_mqtt_fault_error, R.drawable.icon_server_mqtt_wait_error, R.drawable.icon_server_mqtt_ok}};

    /**
     * Returns the icon to base state 0 while keeping the current error offset. Held as a field,
     * the same Runnable can be posted to a Handler and later cancelled.
     */
    public Runnable clearServerOK = new Runnable() {
        @Override
        public void run() {
            setStatusIconImage(0);//clear green status icon to normal
        }
    };


    /**
     * Object.clone makes a shallow copy, so the memory arrays, command buffer, recorder list and
     * handlers are shared with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }



















    /*  GENERAL FUNCTIONS */


    public static String retentiveMemoryJsonString(   ClassValueUnit[] list) {
        // A null list is written as retentiveMemorySize zero units. A list passed in must hold at
        // least that many entries, because exactly that many are read and only JSONException is
        // caught.
        if (list == null) {
            list=new ClassValueUnit[retentiveMemorySize];
            for (int i=0;i< retentiveMemorySize;i++)  list[i]=new ClassValueUnit(0.0,0);
        }
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i< retentiveMemorySize;i++) {
            JSONObject jsonObject = new JSONObject();
            ClassValueUnit unit= list[i];
            try {
                jsonObject.put("ID", unit.ID_);
                jsonObject.put("value", unit.value);
                jsonObject.put("date", unit.date);
                jsonObject.put("text", unit.text);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        return jsonArray.toString();
    }




    public static String startMemoryJsonString(   ArrayList<ClassValueUnit> list) {
        if (list == null) return "";
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<list.size();i++) {
            JSONObject jsonObject = new JSONObject();
            ClassValueUnit unit= list.get(i);
            try {
                // ID is the list position rather than unit.ID_, and date is always 0.
                jsonObject.put("ID", i);
                jsonObject.put("value", unit.value);
                jsonObject.put("date",0);// we dont store date
                jsonObject.put("text", unit.text);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        return jsonArray.toString();
    }
    /**
     * Only "value" is read back, with date 0, so text does not survive a round trip through
     * startMemoryJsonString. Invalid JSON gives an empty list, and an error partway through keeps
     * the entries parsed before it.
     */
    public static ArrayList<ClassValueUnit>  startMemory_jsonStringToValueUnitList(String list) {
        ArrayList<ClassValueUnit> valueUnitsList   = new ArrayList<>();
       if (PublicVoids.isJSONValid(list)) {
           try {
               JSONArray jsonArray = new JSONArray(list);
               for (int i = 0; i < jsonArray.length(); i++) {
                   JSONObject jsonObject = jsonArray.getJSONObject(i);
                   valueUnitsList.add( new ClassValueUnit(jsonObject.getDouble("value"),0));
               }
           } catch (Exception e) {}
       }
        return valueUnitsList;
    }


    /**
     * Writes memoryIndex as ID and a fixed date of 0; a null list gives an empty string.
     */
    public static String startMemoryInfoJsonString(   ArrayList<Class_M_memory_info> list) {
        if (list == null) return "";
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<list.size();i++) {
            JSONObject jsonObject = new JSONObject();
            Class_M_memory_info info = list.get(i);
            try {
                jsonObject.put("ID", info.memoryIndex);
                jsonObject.put("name", info.nicName);
                jsonObject.put("type", info.type);
                jsonObject.put("date", 0);
                jsonObject.put("value", info.value);
                jsonObject.put("text", info.text);
                jsonObject.put("retentive", info.retentive);
                jsonObject.put("allowUser", info.allowUser);
                jsonObject.put("userIntro", info.userIntro);
                jsonObject.put("limitDown", info.limitDown);
                jsonObject.put("limitUP", info.limitUP);
                jsonObject.put("step", info.step);
                jsonObject.put("digits", info.digits);
                jsonObject.put("maxChars", info.maxChars);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        return jsonArray.toString();
    }

    /**
     * Each of the retentiveMemorySize units is rebuilt from value, date and text; array entries
     * beyond that count are ignored.
     */
    public static  ClassValueUnit[] jsonStringToValueUnitList(  String list) {
        ClassValueUnit[]   valueUnitsList = new ClassValueUnit[retentiveMemorySize];

        // Any parse failure, including an array shorter than retentiveMemorySize, resets every
        // unit to zero. Invalid JSON also resets every unit to zero.
        boolean errorParsing = true;// if we have an error here, we will use zero values for all units
        if (PublicVoids.isJSONValid(list)) {
            try {
                JSONArray jsonArray = new JSONArray(list);
                for (int i = 0; i<  retentiveMemorySize; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ClassValueUnit unit =  new ClassValueUnit(jsonObject.getDouble("value"),jsonObject.getLong("date"));
                    unit.text=jsonObject.getString("text");
                    valueUnitsList[i]  = unit;
                }
                errorParsing = false;
            } catch (Exception e) {             }// in case of error create zero values for every server
        } else errorParsing = true;
            if (errorParsing)
                for (int i=0;i< retentiveMemorySize;i++)
                    valueUnitsList[i] = new ClassValueUnit(0,0);


        return valueUnitsList;
    }

    public static  ClassValueUnit[] jsonStringToMemoryValueUnitList(  String list) {
        ClassValueUnit[]   valueUnitsList = new ClassValueUnit[internalMemorySize];

        // The same rules apply here: a parse failure or invalid JSON gives fresh units.
        boolean errorParsing = true;// if we have an error here, we will use zero values for all units
        if (PublicVoids.isJSONValid(list)) {
            try {
                JSONArray jsonArray = new JSONArray(list);
                // A missing type or retentive field defaults to 0 rather than failing the whole
                // parse. Type 0 reads value and sets text only when the value is non-zero. Any
                // other type reads text and sets value to the same marker the text setters use for
                // text that does not parse.
                for (int i = 0; i<  internalMemorySize; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ClassValueUnit unit =  new ClassValueUnit();
                    int type=0;
                    try { type=jsonObject.getInt("type"); } catch ( final JSONException e ) {e.printStackTrace( );} catch ( final Exception e ) {}
                    int retentive=0;
                    try { retentive=jsonObject.getInt("retentive"); } catch ( final Exception e ) {}
                    unit.retentive=retentive;
                    if (type==0) {
                        try { unit.value= jsonObject.getDouble("value"); } catch ( final JSONException e ) {e.printStackTrace( );} catch ( final Exception e ) {}
                        if (unit.value!=0) unit.text=ActivityMain.doubleToString(unit.value);

                    } else {
                        try { unit.text= jsonObject.getString("text"); } catch ( final JSONException e ) {e.printStackTrace( );} catch ( final Exception e ) {}
                        unit.value=1.65656/1E10;
                    }

                    valueUnitsList[i]  = unit;
                }
                errorParsing = false;
            } catch (Exception e) {             }// in case of error create zero values for every server
        } else errorParsing = true;
        if (errorParsing)
            for (int i=0;i< internalMemorySize;i++)
                valueUnitsList[i] = new ClassValueUnit();


        return valueUnitsList;
    }

    /**
     * Builds a display label for a pin. Modes 1001, 1010 and 1011 give "V n", "M n" or "R n" when
     * n is in range. Modes 500, 100 and 300 take the entry at index pin from the matching pin
     * list, and 400 builds a multi-line Modbus description. Out-of-range pins and unknown modes
     * give an empty string. Strings come from the res parameter, not the field of the same name.
     */
    public String getPinText(Resources res, int pin, int pinMode, int unitIndex, int modbusMemoryType, int modbusFunctionId)  {
        String pinText="";
        if (pinMode==1001) {
            if (pin>=0&pin< ClassServerVirtuino.virtualMemorySize)    pinText = "V " + pin;     else  pinText="" ;

        }   else  if (pinMode==1010) {
            if (pin>=0&pin< internalMemorySize)    pinText = "M " + pin;     else  pinText="" ;

        }   else  if (pinMode==1011) {
            if (pin>=0&pin< retentiveMemorySize)    pinText = "R " + pin;     else  pinText="" ;

        }  else if (pinMode==500){
            ArrayList<ClassPinInfo> emulator_V_memory_pinList=getEmulator_V_memory_pinList();
            if (pin>=0&pin<emulator_V_memory_pinList.size())    pinText = emulator_V_memory_pinList.get(pin).pinInfo;     else  pinText="" ;
        }   else  if (pinMode==100) {
            ArrayList<ClassPinInfo> thingspeak_V_memory_pinList=getThingspeak_V_memory_pinList();
            if (pin>=0&pin< thingspeak_V_memory_pinList.size())    pinText = thingspeak_V_memory_pinList.get(pin).pinInfo;     else  pinText="" ;
        }   else  if (pinMode==300) {
            ArrayList<ClassPinInfo> list=get_V_memory_pinList();
            if (pin>=0&pin< list.size())    pinText = list.get(pin).pinInfo ;     else  pinText="" ;
        } else  if (pinMode==400){
            // Example: a unitIndex matching a unit whose unitID is 7, address 40 and function code
            // 3 give the unit label with 7, the address label with 40, then "FC: 3", each on its
            // own line. The type label for modbusMemoryType 100-600 follows, and any other type
            // adds nothing. When no unit matches, the unit line ends after "= ".
            pinText=res.getString(R.string.modbus_unit)+ "= " ;
            if (modbusSettings !=null ) for (int i=0;i<modbusSettings.unitList.size();i++) {
                ModbusClassUnit unit=modbusSettings.unitList.get(i);
                if (unit==null) continue;
                if (unitIndex==unit.index) pinText+=unit.unitID;
            }
            pinText+="\n";
            pinText+=new StringBuilder(res.getString(R.string.modbus_address)+"= ");
            pinText+=pin+"\n";
            pinText+="FC: "+modbusFunctionId+"\n";
            switch (modbusMemoryType) {
                case 100:
                    pinText+=res.getString(R.string.modbus_variable_type0);
                    break;
                case 200:
                    pinText+=res.getString(R.string.modbus_variable_type1);
                    break;
                case 300:
                    pinText+=res.getString(R.string.modbus_variable_type2);
                    break;
                case 400:
                    pinText+=res.getString(R.string.modbus_variable_type3);
                    break;
                case 500:
                    pinText+=res.getString(R.string.modbus_variable_type4);
                    break;
                case 600:
                    pinText+=res.getString(R.string.modbus_variable_type5);
                    break;

            }
        }
        return pinText;
    }










    /**
     * Always returns internalMemorySize entries, "M0" to "M255". A non-empty nickname from the
     * info at the same index goes into pwm. A null, short or sparse info list leaves the default,
     * because the lookup failure is caught before the item is added.
     */
    public static ArrayList<ClassPinInfo> get_M_MemoryPinList(  ArrayList<Class_M_memory_info> m_memory_infoList) {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        for (int pin = 0; pin < internalMemorySize; pin++) {
            ClassPinInfo item = new ClassPinInfo(pin, "M" + pin,"");
            if (m_memory_infoList!=null) try {
                Class_M_memory_info info=m_memory_infoList.get(pin);
                if (info!=null) if (info.nicName!=null)if (info.nicName.length()>0) item.pwm= info.nicName;
            } catch (Exception e) {}        pinList.add(item);
        }
        return pinList;
    }


    /**
     * Plain entries "R0" to "R255" with no extra info.
     */
    public static ArrayList<ClassPinInfo> get_R_memoryPinList_() {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        for (int pin = 0; pin < retentiveMemorySize; pin++) {
            ClassPinInfo item = new ClassPinInfo(pin, "R" + pin,"");
            pinList.add(item);
        }
        return pinList;
    }
    public static ArrayList<ClassPinInfo> getVirtuino_V_memoryPinList() {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        for (int pin = 0; pin < ClassServerVirtuino.virtualMemorySize; pin++) {
            ClassPinInfo item = new ClassPinInfo(pin, "V" + pin,"");
            pinList.add(item);
        }
        return pinList;
    }

    /**
     * Maps a pin mode to its number of addressable slots; for example, 100 gives 8, matching the
     * eight Thingspeak field entries. Any other mode, 1010 and 1011 included, returns
     * internalMemorySize, which equals retentiveMemorySize.
     */
    public static int getMemorySizeByPinMode(int pinMode){
         switch (pinMode) {
             case(1001):
                 return ClassServerVirtuino.virtualMemorySize;
             case(500):
                 return ClassServerEmulator.emulatorVmemorySize;
             case(100):
                 return 8;
             case(300):
                 return ClassServerMqtt.mqttVariablesCount;
             case(400): //modbus-> registers
                 return ClassServerModbus.registersMemorySize;
              default: return internalMemorySize;
         }
    }

    /**
     * Chooses the V pin list by server type: 3 emulator, 4 Thingspeak, 9 MQTT, 0 plain V list. Any
     * other type gets plain "V n" entries, as many as ClassServerMqtt.mqttVariablesCount.
     */
    ArrayList<ClassPinInfo> get_V_memory_pinList() {
        if ( type==3){
            return   getEmulator_V_memory_pinList();
        }  else  if ( type==4){
            return   getThingspeak_V_memory_pinList();
        }  else  if ( type==9) {
            return getMqtt_V_memory_pinList();

        }  else  if ( type ==  0) {
            return   getVirtuino_V_memoryPinList();

        }  else {
            int registersSize=ClassServerMqtt.mqttVariablesCount;
            ArrayList<ClassPinInfo> list_=new ArrayList<>();
            for (int pin = 0; pin < registersSize; pin++) {
                ClassPinInfo item = new ClassPinInfo(pin, "V" + pin,"");
                list_.add(item);
            }
            return list_;
        }



    }





    /**
     * Fixed list of 53 emulator V pins, V0 to V52. vID rises by one per entry, so each entry's pin
     * number equals its list index, and getPinText relies on that when it looks up by pin.
     * Inserting or removing a line shifts every later pin.
     */
    ArrayList<ClassPinInfo> getEmulator_V_memory_pinList()  {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();

        int vID=0;
        pinList.add(new ClassPinInfo(vID++, "V" + 0 + " - Demo","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 1+ " - Random 0-100","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 2+ " - Loop time (ms) benchmark","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 3+ " - On the First Run is 1","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 4+" - System Battery","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 5+ " - Connection duration (ms)","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 6 + " - Time (ms)","read only"));

         pinList.add(new ClassPinInfo(vID++, "V" + 7 + " - Second","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 8   + " - Minute","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 9   + " - Hour","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 10  + " - Day of month","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 11   + " - Day of week","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" +  12  + " - Month","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 13  + " - Year","read only"));

        pinList.add(new ClassPinInfo(vID++, "V" + 14  + " - Seconds from last touch","read only"));
         // Entries without a description still take a slot, so the numbering stays continuous.
         pinList.add(new ClassPinInfo(vID++, "V" + 15  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 16  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 17  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 18  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 19  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 20  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 21  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 22  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 23  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 24  + " ", ""));
        pinList.add(new ClassPinInfo(vID++, "V" + 25  + " ", ""));


        pinList.add(new ClassPinInfo(vID++, "V" + 26  + " - Accelerometer X","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 27  + " - Accelerometer Y","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 28  + " - Accelerometer Z","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 29  + " ", "read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 30  + " - Proximity","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 31  + " - Light", ""));

        pinList.add(new ClassPinInfo(vID++, "V" + 32  + " - Magnetometer X","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 33  + " - Magnetometer Y","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 34  + " - Magnetometer Z","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 35  + " ", ""));

        pinList.add(new ClassPinInfo(vID++, "V" + 36  + " - Gyroscope X","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 37  + " - Gyroscope Y","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 38  + " - Gyroscope Z","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 39  + " ", ""));


        pinList.add(new ClassPinInfo(vID++, "V" + 40  + " - Orientation Azimuth","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 41  + " - Orientation Pitch","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 42  + " - Orientation Roll","read only"));

        pinList.add(new ClassPinInfo(vID++, "V" + 43  + " - Gravity X","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 44  + " - Gravity Y","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 45  + " - Gravity Z","read only"));

        pinList.add(new ClassPinInfo(vID++, "V" + 46   + " - Linear Acceleration X","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 47   + " - Linear Acceleration Y","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 48  + " - Linear Acceleration Z","read only"));

        pinList.add(new ClassPinInfo(vID++, "V" + 49   + " - Preassure","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 50   + " - Ambient Temperature","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 51   + " - Relative Humidity","read only"));
        pinList.add(new ClassPinInfo(vID++, "V" + 52   + " - Device Temperature","read only"));



        return pinList;

    }




    /**
     * Eight pins, 0-7, labelled one-based, so pin 0 shows as "Field ID 1".
     */
    ArrayList<ClassPinInfo> getThingspeak_V_memory_pinList() {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
         for (int pin = 0; pin < 8; pin++) {
            ClassPinInfo item = new ClassPinInfo (pin, "Field ID " + (pin + 1),"");
            pinList.add(item);
        }
        return pinList;
    }

    /**
     * Without a topic list the result is plain "V n" entries. With one, index i takes the topic's
     * name as pinInfo when it is non-empty and the topic itself in pwm. pwm falls back to topic2
     * when useDifferentTopic is 1 and topic is empty. Indices beyond the end of the topic list
     * keep the defaults.
     */
    ArrayList<ClassPinInfo> getMqtt_V_memory_pinList() {
        ArrayList<ClassPinInfo> pinList = new ArrayList<>();
        int  registersSize=ClassServerMqtt.mqttVariablesCount ;
        if (mqttTopicsList!=null) {
            for (int i = 0; i < registersSize; i++) {
                ClassPinInfo item = new ClassPinInfo(i, "V" + i,"");
                if (mqttTopicsList.size()>i) {
                    ClassMqttTopic topic= mqttTopicsList.get(i);
                    if (topic.name.length()>0) item.pinInfo=topic.name;
                    item.pwm=topic.topic;
                    if (topic.useDifferentTopic==1&item.pwm.length()==0) item.pwm=topic.topic2;
                }
                pinList.add(item);
            }
        } else  for (int pin = 0; pin < registersSize; pin++) {
            pinList.add(new ClassPinInfo(pin, "V" + pin,""));
        }


        return pinList;
    }





    /**
     * Returns null in this class, so callers must handle a missing value.
     */
    public  ClassStatUnit getLastValue(int pin) {
        return null;
    }

}
