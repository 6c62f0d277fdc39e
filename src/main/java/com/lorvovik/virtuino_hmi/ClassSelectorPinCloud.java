/*
 * Lets the user pick a server and then a pin on it through two clickable text views, and reports
 * each committed pick through a callback. setServerPin loads the server list and the current
 * selection, then hands off to setServer. setServer looks the server up, builds and trims the
 * pin-mode list for its type, refreshes the pin text and fires onSelect. Clicking the server view
 * opens a server list, and clicking the pin view opens showDialogSelectPin, where a spinner picks
 * the pin mode and either a pin list or a modbus register panel sets the rest. The fields
 * serverID, pinMode, pin, registerFormat, functionID and unitIndex are state shared by all these
 * handlers, and serversList is only filled by setServerPin, so that call comes before the dialogs
 * are used.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This class is used for visual selection of one Virtuino pin
 * The Virtuino pin can be modbus register locate on local IO server or remote IoT server.
 *
 */
public class ClassSelectorPinCloud {
    public static final int SHOW_ALL_SERVERS =0;
    public static final int SHOW_CLOUD_SERVERS =1;
    public static final int SHOW_ALL_EXCEPT_MODBUS =2;
    public static final int SHOW_MODBUS_ONLY =3;

    /**
     * Their values 1 and 2 match the pinModeType values that setServer checks when trimming the
     * pin-mode list.
     */
    public static final int PINMODE_ALL_TYPES =0;
    public static final int PINMODE_V =1;
    public static final int PINMODE_M_R =2;


    /**
     * When true, the pin dialog shows its clear icon.
     */
    public boolean clearState=false;
    /**
     * The OK button in the register panel sets this to -1 when the unit selector has no unit.
     */
    public int unitIndex=0;
    /**
     * Passed to the function selector, and used by setServerPin to pick a default functionID of 3
     * for read or 6 otherwise.
     */
    private int functionType= ModbusClassSelector_Function_Register.MODE_FUNCTION_READ;
    /**
     * setServer and the register clear handler set this to 100.
     */
    public int registerFormat=200;

    private Context context;
    private TextView TV_server;
    private TextView TV_pin;
    private TextView TV_pinIntro;
    private Resources res;
    public int serverID;
    private ArrayList<ClassServer> serversList;
    /**
     * Pin modes offered for the current server, rebuilt by setServer and shown in the dialog
     * spinner.
     */
    private ArrayList<ClassPinMode> pinMode_list=new ArrayList<>();
    private ClassDatabase controller;
    /**
     * -1 means no pin mode, and then setPinText shows empty text; 1010 and 1011 are module
     * variable modes that survive a server change.
     */
    public int pinMode;
    public int pinModeType;
    public int pin;
    public int functionID;
    /**
     * Null when the last serverID was not found, which makes setPinText show empty text.
     */
    ClassServer selectedServer=null;
    int widgetType=0;
    /**
     * Shared by both address watchers so that one writing into the other field does not start the
     * reverse conversion.
     */
    boolean disableTextWatcher=false;
    PinCallbackInterface callBack;

    /**
     * This is the constructor
     * @param context current user interface context
     * @param TV_server the textview object than is used to show the name of the selected server
     * @param TV_pin the textview object than is used to show the name of the selected pin
     * @param controller a reference of the database controller
     * @param TV_pinIntro the textview object than is used to show the pin intro text
     * @param onClickCallback a call back interface for the selection event
     */
    public ClassSelectorPinCloud(Context context, TextView TV_server, TextView TV_pin, ClassDatabase controller,TextView TV_pinIntro, PinCallbackInterface onClickCallback){
        callBack=onClickCallback;
        this.TV_server =TV_server;
        this.TV_pin=TV_pin;
        this.TV_pinIntro=TV_pinIntro;
        this.context=context;
        res=this.context.getResources();
        this.controller=controller;



        // Builds a dialog that lists serversList and lets the user pick a server.
        this.TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView TV_title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ImageView IV_progressbar = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_progressbar.setVisibility(View.GONE);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                TV_title.setText(res.getString(R.string.io_settings_server_intro));
                ListAdapterServers_mini listAdapter = new ListAdapterServers_mini(context, serversList);
                LV_list.setAdapter(listAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassServer serverSelected=serversList.get(position);

                        // Unset (-1) and module modes (1010, 1011) are kept; any other mode is
                        // replaced by the default for the new server's type, e.g. pinMode 300 and
                        // a type 10 server gives 400. Server types not in the switch keep the old
                        // pinMode.
                        boolean isChanging=(pinMode!=-1)&(pinMode!=1010)&(pinMode!=1011);
                        if (isChanging){
                            switch(serverSelected.type){
                            case 3: pinMode=500;break;//e,m
                            case 4: pinMode=100;break;
                            case 9: pinMode=300;   break;//Cloud Virtuino V
                            case 7: pinMode=300;   break;//Virtuino V
                            case 0: pinMode=1001;  break;//local virtuino M
                            case 10: pinMode=400;break;
                            }
                        }


                        // Runs after pinMode is updated so the list trimming and the callback see
                        // the new mode.
                        setServer(serverSelected.ID);


                    }
                });


                ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });

                dialogSelect.show();

            }
        });
        this.TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectPin();

            }
        });
        this.TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
   }

    /**
     * set the server and the pin to a specific value
     * @param serverID serverID selected
     * @param pinMode pin mode ( read, write memory lsit)
     * @param pin the pin
     * @param type selection view type
     * @param widgetType the widget type, also used as the allowed pin mode type
     * @param registerFormat modbus register format
     * @param functionID Modbus function code
     * @param functionType function type (Read/Write)
     */
    public void setServerPin(int serverID,int type, int pinMode, int pin, int widgetType, int registerFormat, int unitIndex,int functionID,int functionType){


        // The widget type also becomes pinModeType, which setServer uses to limit the allowed pin
        // modes.
        this.widgetType=widgetType;
        this.serverID=serverID;
        // Reloaded on every call, using the type argument to choose which servers are listed.
        serversList=controller.getAllServers(type);

        pinModeType=widgetType;
        this.pinMode=pinMode;
        this.registerFormat=registerFormat;
        this.functionID=functionID;
        this.unitIndex=unitIndex;
        this.functionType=functionType;
        this.pin=pin;
        // A functionID of 0 counts as unset, e.g. functionType MODE_FUNCTION_READ with functionID
        // 0 becomes 3, any other functionType becomes 6.
        if (this.functionID==0){
            if (this.functionType== ModbusClassSelector_Function_Register.MODE_FUNCTION_READ) this.functionID=3;
            else this.functionID=6;

        }

        // Mode 1011 gets a notice one second later, posted on a Handler bound to the calling
        // thread's looper.
        if (this.pinMode==1011){
            final Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PublicVoids.showInfoDialogHtml(context,res.getString(R.string.retentive_deprecated));
                }
            },1000);
        }





        // Finishes the setup and fires the callback with the loaded values.
        setServer(serverID);

    }
    /**
     * Looks up the server by ID, refreshes the views and pin-mode list, and always ends by
     * notifying the callback when one is set.
     */
    private void setServer(int serverID){
        selectedServer=controller.getOneServer(serverID);
        // An unknown ID resets to serverID 0, pinMode -1, pin 0, registerFormat 100, functionID 1
        // and unit 0, then notifies; pinMode_list is left as it was.
        if (selectedServer==null) {
            TV_server.setText("");
            TV_pin.setText("");
            this.serverID=0;
            this.pinMode=-1;
            this.pin=0;
            registerFormat=100;
            functionID=1;
            unitIndex=0;
            setPinText();
            if (callBack!=null) callBack.onSelect(this.serverID,pinMode,this.pin,this.registerFormat,unitIndex,this.functionID);

            return;
        }

        this.serverID=serverID;
        TV_server.setText(selectedServer.name);
        pinMode_list =getMemoryInfoList(selectedServer.type);
        // Keeps only the first entry; index 2 is removed before index 1 so the lower index is
        // still valid. A server of a type with no specific mode has only [1010] here, so nothing
        // is removed.
        if (pinModeType==1){//if is allow to select only V pin type
            if (pinMode_list.size()>2) pinMode_list.remove(2);
            if (pinMode_list.size()>1) pinMode_list.remove(1);

        }else if(pinModeType==2) {//  allow to select only M pin type
            pinMode_list.remove(0);
            if ((pinMode!=1010)&(pinMode!=1011)) pinMode=-1;//reset pin mode if not module variables
        }
        // Updates the pin text for the possibly reset pinMode before reporting it.
        setPinText();
        if (callBack!=null) callBack.onSelect(this.serverID,pinMode,this.pin,this.registerFormat,unitIndex,this.functionID);

    }


    /**
     * Show a dialog window to select one V or M pin related to the selected server
     */
    public void showDialogSelectPin(){
        final Dialog dialog  = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final Spinner SP_pinMode = (Spinner) dialog.findViewById(R.id.SP_pinMode);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final  EditText ET_modbusAddressDec = (EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
        final  EditText ET_modbusAddressHex = (EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
        final TextView TV_registerFormat = (TextView) dialog.findViewById(R.id.TV_registerFormat);
        final TextView TV_function = (TextView) dialog.findViewById(R.id.TV_function);
        final TextView TV_modbus_unitID = (TextView) dialog.findViewById(R.id.TV_modbus_unitID);
        final RelativeLayout RL_modbus_registers = (RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);

        ImageView IV_clear_sms = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        // The clear icon is shown only when clearState is set.
        if (clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        //set spinner  select pin
        ListAdapterPinMode adapterMemoryType = new ListAdapterPinMode(context,pinMode_list);
        SP_pinMode.setAdapter(adapterMemoryType);

        // Finds the spinner position of the current pinMode; when it is not in the list, e.g. -1,
        // the first entry is selected.
        int indexSelected=0;
        for (int i = 0; i < pinMode_list.size(); i++) {
            if (pinMode == pinMode_list.get(i).pinModeCode){//if found the current pin
                indexSelected=i;
                break;
            }
        }
        SP_pinMode.setSelection(indexSelected);//set the current selected memory
        SP_pinMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClassPinMode  item=(ClassPinMode)SP_pinMode.getItemAtPosition(position);
                // pinMode is updated here as soon as a mode is chosen, before any pin is picked.
                pinMode=item.pinModeCode;
                // Mode 400 is entered as a modbus register address, so the register panel and OK
                // button replace the pin list.
                if (pinMode==400){
                    RL_modbus_registers.setVisibility(View.VISIBLE);
                    LV_list.setVisibility(View.GONE);
                    IV_OK.setVisibility(View.VISIBLE);
                } else {
                    RL_modbus_registers.setVisibility(View.GONE);
                    IV_OK.setVisibility(View.GONE);
                    LV_list.setVisibility(View.VISIBLE);
                    ArrayList<ClassPinInfo> memoryItemList=new ArrayList<>();
                    // Module memory is only read for a positive serverID; otherwise null is passed
                    // on to get_M_MemoryPinList.
                    if(pinMode==1010){//local module M
                        ArrayList<Class_M_memory_info> module_memory=null;
                        if (serverID>0) module_memory=controller.getServer_M_memory(serverID);//get module memory
                        memoryItemList=ClassServer.get_M_MemoryPinList(module_memory);//get a pin list
                    }else{//Get public V variables
                        // All modes other than 1010 list the selected server's V memory.
                        memoryItemList=  selectedServer.get_V_memory_pinList();
                    }


                    ListAdapterPinInfo adapter= new ListAdapterPinInfo(context, memoryItemList);
                    // Only mode 300 lists show the index column.
                    if (pinMode==300) adapter.showIndex=true;
                    LV_list.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


//----------------------- V - M Pin list  -----------------------------------------------------------------
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mode is read from the spinner again so the pick uses the mode shown at click
                // time.
                ClassPinMode item=(ClassPinMode)SP_pinMode.getSelectedItem();
                pinMode = item.pinModeCode;
                ClassPinInfo item2 = (ClassPinInfo)LV_list.getItemAtPosition(position);
                pin =item2.pin;
                setPinText();
                if (callBack!=null) callBack.onSelect(serverID,pinMode,pin,registerFormat,unitIndex,functionID);
                dialog.dismiss();
            }
        });

        //------------------- Clear button --------
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinMode=-1;
                pin=0;
                serverID=1;
                unitIndex=0;
                functionID=0;
                TV_pin.setText("");
                if (callBack!=null) callBack.onSelect(serverID,pinMode,pin,registerFormat,unitIndex,functionID);
                dialog.dismiss();
            }
        });
    //---------------------- Back button--------------
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //  ---------------------------------------- M AND R PANEL -------------------------

        ArrayList<ModbusClassUnit> unitList= controller.getModbusServerUnitList(serverID);
        final  ModbusSelectorUnitID selectorUnitIndex=new ModbusSelectorUnitID(context,unitList,unitIndex,TV_modbus_unitID,null);
        final  ModbusClassSelector_Function_Register selectorRegisterFormat = new ModbusClassSelector_Function_Register(context,registerFormat, TV_registerFormat,ModbusClassSelector_Function_Register.MODE_REGISTER_FORMAT,null);
        final  ModbusClassSelector_Function_Register selectorFunction = new ModbusClassSelector_Function_Register(context,functionID, TV_function,functionType,null);

        // Cleared on each dialog open so both watchers start active.
        disableTextWatcher=false;
        ET_modbusAddressDec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Converts the decimal address to hex; empty or invalid text counts as 0, and
                // values above 65535 are capped for the hex field only, e.g. "70000" shows "FFFF"
                // while the decimal field keeps 70000.
                if (disableTextWatcher) return;
                disableTextWatcher=true;
                int adr=0;
                try{
                    adr=Integer.parseInt(ET_modbusAddressDec.getText().toString().trim());
                }catch(NumberFormatException e) {}
                if (adr>65535) adr=65535;
                String hex=Integer.toHexString(adr).toUpperCase();
                ET_modbusAddressHex.setText(hex);
                disableTextWatcher=false;
            }

        });

        ET_modbusAddressHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (disableTextWatcher) return;
                // Converts the hex address to decimal; text that fails to parse, such as "G1",
                // rewrites the decimal field to "0", and "1F" gives "31".
                disableTextWatcher=true;

                int adr=0;
                try {
                    adr=   Integer.parseInt(ET_modbusAddressHex.getText().toString().trim(),16);
                } catch(NumberFormatException e) {}
                ET_modbusAddressDec.setText(adr+"");
                disableTextWatcher=false;

            }

        });
        // Seeds the decimal field with the current pin, and through its watcher the hex field too,
        // e.g. pin 256 shows "100".
        ET_modbusAddressDec.setText(pin+"");

        if (clearState) {
            IV_clear_sms.setVisibility(View.VISIBLE);
            IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }
        IV_clear_sms.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Clears the selection to pinMode -1, pin 0, serverID 1, unit 0, functionID 0 and
        // registerFormat 100; setPinText then shows empty text because pinMode is not positive.
        IV_clear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinMode=-1;
                pin=0;
                serverID=1;
                unitIndex=0;
                functionID=0;
                registerFormat=100;
                setPinText();
                if (callBack!=null) callBack.onSelect(serverID,pinMode,pin,registerFormat,unitIndex,functionID);
                dialog.dismiss();
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or invalid address counts as 0; only addresses above 65535 are refused,
                // leaving the dialog open.
                int num=0;
                try{
                    num = Integer.parseInt(ET_modbusAddressDec.getText().toString());
                }catch(NumberFormatException e) {}
                if (num>65535) {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.command_error_value));
                    return;
                }

                pin=num;
                // Register format and function come from their selectors, not from the fields they
                // started with.
                registerFormat=selectorRegisterFormat.registerFormatID;
                functionID=selectorFunction.registerFormatID;
                if (selectorUnitIndex.unit!=null) unitIndex=selectorUnitIndex.unit.index;
                else unitIndex=-1;

                // Here the callback runs before setPinText, while the pin list path updates the
                // text first.
                if (callBack!=null) callBack.onSelect(serverID,pinMode,pin,registerFormat,unitIndex,functionID);
                setPinText();

                dialog.dismiss();
            }
        });

        //------------------------------------------------------------------------------------------
        dialog.show();
    }

    /**
     * get a list of available Pins for the selected server
     * @param serverType the server type
     * @return the list of memory items in this server
     */
    public ArrayList<ClassPinMode> getMemoryInfoList(int serverType){
        // Builds one mode specific to the server type for types 0, 3, 4, 7, 9 and 10, then always
        // appends module mode 1010 last, e.g. type 7 gives [300, 1010] and an unlisted type gives
        // only [1010].
        ArrayList<ClassPinMode> MemoryTypeList = new ArrayList<>();

        switch(serverType){
            case 0:  MemoryTypeList.add(new ClassPinMode(1001,res.getString(R.string.public_memory_type0)));break;//local virtuino M
            case 3: MemoryTypeList.add(new ClassPinMode(500,res.getString(R.string.memory_em)));   break;//e,m
            case 4: MemoryTypeList.add(new ClassPinMode(100,"Field ID"));   break;
            case 10 :MemoryTypeList.add(new ClassPinMode(400,res.getString(R.string.modbus_module_register)));break;
            case 9: MemoryTypeList.add(new ClassPinMode(300,res.getString(R.string.public_variable)));    break;//Virtuino V
            case 7: MemoryTypeList.add(new ClassPinMode(300,res.getString(R.string.public_variable)));    break;//Virtuino V
        }
        MemoryTypeList.add(new ClassPinMode(1010,res.getString(R.string.public_memory_type1)));

        return MemoryTypeList;
    }

    /**
     * get the intro text for a pin mode
     * @param type the pin mode
     * @return the intro text
     */
    public String getMemoryIntro(int type){

        // Modes 400, 500 and any unlisted mode, including 1001 and 1010, share the same intro
        // string.
        switch(type){

            case 100: return "FieldID";
            case 300: return res.getString(R.string.public_variable);
            case 400:
            case 500: return context.getResources().getString(R.string.public_memory_intro);
            default: return context.getResources().getString(R.string.public_memory_intro);
        }

    }

    /**
     * private voids. Set Pin text
     */
    private void setPinText(){
        String text="";
        String textIntro=res.getString(R.string.public_memory_intro);

        // Text is built only with a positive pinMode and a found server; otherwise the pin view is
        // emptied and the default intro is shown.
        boolean ok=pinMode>0;
        ok&=(selectedServer!=null);
        if (ok){
            text=selectedServer.getPinText(res,pin,pinMode,unitIndex,registerFormat,functionID);
            textIntro=getMemoryIntro(pinMode);
        }
        TV_pin.setText(text);
        TV_pinIntro.setText(textIntro);

    }

    /**
     * this interface is used to read the result when user select one Virtuino pin
     * This interface is necessary for get the result in caller.This interface is implemented in caller
     *
     */
    public interface PinCallbackInterface {
        /**
         * Receives the full selection after each commit; serverID 0 with pinMode -1 follows an
         * unknown server, and pinMode -1 with serverID 1 follows a clear.
         */
        void onSelect(int serverID, int pinMode, int pin, int registerFormat,int unitIndex,int functionID);
    }
}
