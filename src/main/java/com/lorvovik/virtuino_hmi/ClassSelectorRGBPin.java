/*
 * Drives an Android settings form that picks a server, a pin mode and three pin addresses for the
 * red, green and blue channels, plus a Modbus unit, register format and function when the mode
 * code is 400. The caller loads saved values through setServerPin, which hands over to setServer,
 * then setPinMode, then setPin, and each step refreshes the labels the previous step affects.
 * Clicks on the bound TextViews open dialogs that write back into shared public fields (serverID,
 * pinMode, pinR, pinG, pinB, unitIndex, registerFormat, functionID). Within this class the
 * callback fires only when a server lookup fails, so most choices end up only in those fields.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorRGBPin {

    /**
     * When true, the pin dialog shows a clear button that resets mode, pins, server and Modbus
     * fields without firing the callback.
     */
    public boolean clearState=false;

    /**
     * rgbIndex is 0, 1 or 2 for the red, green or blue pin. Within this class it is invoked from
     * setServer after a failed lookup, once per channel.
     */
    public interface PinCallbackInterface{
        void onSelect(int serverID, int pinMode, int pin, int rgbIndex, int registerFormat, int unitIndex, int functionID);
    }



    /**
     * pinModeType keeps the PINMODE_* filter that setPinMode applies to the mode list; pinMode -1
     * marks that no mode is chosen.
     */
    public int pinMode, pinR,pinG,pinB,serverID,pinModeType,unitIndex=0, functionID;
    private int functionType = ModbusClassSelector_Function_Register.MODE_FUNCTION_READ;
    public static final int PINMODE_ALL_TYPES=0,PINMODE_V=1,PINMODE_M_R=2;
    /**
     * Starts at 200; setServer resets it to 100 when the server is not found.
     */
    public int registerFormat=200;
    /**
     * Unit list of the selected Modbus server, reloaded on each setPinMode pass with mode 400.
     */
    ArrayList<ModbusClassUnit> unitList = new ArrayList<  ModbusClassUnit>();


    /**
     * Passed through as showServerType to controller.getAllServers to filter the server list.
     */
    public static final int SHOW_ALL_SERVERS=0, SHOW_CLOUD_SERVERS=1,SHOW_ALL_EXCEPT_MODBUS=2;

    private RelativeLayout RL_modbus;
    private TextView TV_server,TV_pinMode,TV_modbus_unitID,TV_registerFormat,TV_function,TV_pinR,TV_pinG,TV_pinB;
    private Context context;
    private Resources res;

    private ClassDatabase controller;
    /**
     * Filled only by setServerPin; the server dialog wired in the constructor reads it, so
     * setServerPin must run before that dialog can be opened.
     */
    private ArrayList<ClassServer> serversList;
    private ArrayList<ClassPinMode> pinMode_list = new ArrayList<>();
    /**
     * Null until setServer finds the ID, and null again after a failed lookup; setPinText checks
     * it before building any label.
     */
    ClassServer selectedServer=null;

    int widgetType=0;
    /**
     * Guard shared by the two address watchers, so that writing one field from the other's watcher
     * does not bounce back into an endless update loop.
     */
    boolean disableTextWatcher=false;

    PinCallbackInterface callBack;

    /**
     * @param TV_server the button which will set the server
     * @param TV_pinMode the button which will set the pin mode
     * @param TV_modbus_unitID the button which will set the unitID
     * @param TV_registerFormat the button which will set the register format(1 byte,2 byte,float....)
     * @param TV_function the button which will set the function of selected pin mode
     * @param RL_modbus the mode modbus layout
     */
    public ClassSelectorRGBPin(Context context, TextView TV_server, TextView TV_pinMode, TextView TV_pinR, TextView TV_pinG, TextView TV_pinB, TextView TV_modbus_unitID, TextView TV_registerFormat, TextView TV_function, RelativeLayout RL_modbus, ClassDatabase controller, PinCallbackInterface callback) {

        this.callBack=callback;
        this.TV_server = TV_server;
        this.TV_pinMode = TV_pinMode;
        this.TV_pinR = TV_pinR;
        this.TV_pinG = TV_pinG;
        this.TV_pinB = TV_pinB;
        this.TV_modbus_unitID = TV_modbus_unitID;
        this.TV_registerFormat = TV_registerFormat;
        this.TV_function = TV_function;
        this.RL_modbus = RL_modbus;

        this.context = context;
        res = this.context.getResources();

        this.controller = controller;


        // Picking a row reruns setServer with that server's ID, which rebuilds the modes and
        // redraws the pins for it.
        this.TV_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(ClassSelectorRGBPin.this.context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);
                ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);

                title.setText(res.getString(R.string.io_settings_server_intro));

                listView.setAdapter(new ListAdapterServers_mini(ClassSelectorRGBPin.this.context, serversList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassServer server = serversList.get(position);
                        setServer(server.ID);
                    }
                });

                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });


        // Picking a mode stores its code and rebuilds the mode views, which also re-clamps and
        // redraws all three pin labels for the new mode.
        this.TV_pinMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pinMode_list==null)return;
                final Dialog dialogSelect = new Dialog(ClassSelectorRGBPin.this.context);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);

                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ImageView IV_load = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.GONE);
                ListView listView = (ListView) dialogSelect.findViewById(R.id.LV_list);

                title.setText(res.getString(R.string.io_settings_select_pin));
                listView.setAdapter(new ListAdapterPinMode(ClassSelectorRGBPin.this.context, pinMode_list));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        dialogSelect.dismiss();
                        ClassPinMode pinMode = pinMode_list.get(position);
                        ClassSelectorRGBPin.this.pinMode=pinMode.pinModeCode;
                        setPinMode();
                        setPin();
                    }
                });

                ImageView backButton = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });


                dialogSelect.show();
            }
        });

    // All three pin labels open the same dialog; rgbIndex 0, 1 or 2 tells it which of pinR, pinG
    // or pinB to change.
    this.TV_pinR.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDialogSelectPin(0);
        }
    });

        this.TV_pinG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSelectPin(1);
            }
        });

        this.TV_pinB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSelectPin(2);
            }
        });


        this.TV_pinR.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.TV_pinG.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.TV_pinB.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.TV_server.setOnTouchListener(PublicVoids.textViewTouchListener);
        this.TV_pinMode.setOnTouchListener(PublicVoids.textViewTouchListener);
        // The unit, function and format views may be null, so they are only wired when present.
        if(this.TV_modbus_unitID!=null)this.TV_modbus_unitID.setOnTouchListener(PublicVoids.textViewTouchListener);
        if(this.TV_function!=null)this.TV_function.setOnTouchListener(PublicVoids.textViewTouchListener);
        if(this.TV_registerFormat!=null)this.TV_registerFormat.setOnTouchListener(PublicVoids.textViewTouchListener);

    }

    /** Set current saved values
     * @param showServerType {@link #SHOW_ALL_SERVERS} {@link #SHOW_CLOUD_SERVERS}
     * @param pinType  {@link #PINMODE_ALL_TYPES} {@link #PINMODE_V} {@link #PINMODE_M_R}
     * @param _registerFormat {@link ClassSelectorRGBPin#registerFormat}
     * @param _functionID {@link ClassSelectorRGBPin#functionID }
     * @param _functionType {@link ModbusClassSelector_Function_Register#MODE_FUNCTION_READ} {@link ModbusClassSelector_Function_Register#MODE_FUNCTION_WRITE}
     */
    public void setServerPin(int serverID,int showServerType, int PinMode, int pinR,int pinG,int pinB,int pinType,int _registerFormat, int unitIndex, int _functionID, int _functionType) {
        // Every saved value is stored before setServer runs, because setServer and the steps after
        // it read these fields while rebuilding labels.
        widgetType=pinType;

        this.serverID=serverID;
        // The server list is reloaded on each call, filtered by showServerType.
        serversList = controller.getAllServers(showServerType); //Get all the servers list
        pinModeType=pinType;
        pinMode=PinMode;
        registerFormat=_registerFormat;
        functionID=_functionID;
        this.unitIndex=unitIndex;
        functionType=_functionType;


        this.pinR = pinR;
        this.pinG = pinG;
        this.pinB = pinB;

            // A saved function ID of 0 means none was chosen, so it defaults to 3 for a read
            // selector and to 6 for any other function type.
            if(functionID==0) {
                if(functionType==ModbusClassSelector_Function_Register.MODE_FUNCTION_READ) functionID=3;
                else functionID=6;
            }
        // Runs last so the lookup, mode list and pin labels all see the values stored above.
        setServer(serverID);
    }







    /**
     * On success stores the ID, shows the server name and continues into setPinMode. On a failed
     * lookup it clears every label and field, hides the Modbus layout and reports the reset
     * through the callback.
     */
    private void setServer(int ID){

        selectedServer=controller.getOneServer(ID);
        if(selectedServer==null){ //if server is null reset all values and pins
            TV_server.setText("");
            TV_pinR.setText("");
            TV_pinG.setText("");
            TV_pinB.setText("");
            TV_pinMode.setText("");
            serverID = 0;
            pinMode = -1;
            pinR = 0;
            pinG = 0;
            pinB = 0;
            registerFormat = 100;
            functionID = 1;
            unitIndex = 0;

            if (RL_modbus != null) RL_modbus.setVisibility(View.GONE);
            // With pinMode -1 these calls leave each label empty, since setPinText only builds
            // text for a positive mode.
            setPinText(0);
            setPinText(1);
            setPinText(2);
            if(callBack!=null){
                // One call per channel, each carrying pin 0 after the reset, pinMode -1, register
                // format 100, unit 0 and function 1.
                callBack.onSelect(serverID, pinMode, pinR,0, registerFormat, unitIndex, functionID);
                callBack.onSelect(serverID, pinMode, pinG,1, registerFormat, unitIndex, functionID);
                callBack.onSelect(serverID, pinMode, pinB,2, registerFormat, unitIndex, functionID);
            }
            return;}

        serverID=ID;
        TV_server.setText(selectedServer.name);
        setPinMode();
    }

    /**
     * Rebuilds the mode list for the selected server's type, keeps the current pinMode only if
     * that list still offers it, and shows or hides the Modbus controls. It reads
     * selectedServer.type, so a server must have been found first.
     */
    private void setPinMode(){

        pinMode_list = getMemoryInfoList(selectedServer.type);

        // The list always holds the type-specific mode at index 0 (when the type has one) followed
        // by the M memory mode at index 1. Removing by index relies on that order; for a server
        // type without a specific mode, the list has one entry, so the M mode is removed as the last one.
        if(pinModeType==1){ //only V pins
            pinMode_list.remove(pinMode_list.size()-1);
        }else if(pinModeType==2){//only M,R pins
            // For a type with no specific mode the list holds only the M entry, so this removal
            // leaves it empty and the search below resets pinMode to -1.
            pinMode_list.remove(0);
        }
        boolean pinModeFound=false;
        for(int i=0;i<pinMode_list.size();i++){ //search the text description of pinMode
            ClassPinMode pinmode=pinMode_list.get(i);
            if(pinmode.pinModeCode==pinMode){
                TV_pinMode.setText(pinmode.pinModeInfo);
                pinModeFound=true;
                break;
            }
        }
        // A saved mode that the server type does not offer, or that the filter removed, drops to
        // -1, so the pin labels built later stay empty.
        if(!pinModeFound){
            pinMode=-1;
            TV_pinMode.setText("");
        }

        //set modbus register views
        if(pinMode==400){
            if(RL_modbus!=null)RL_modbus.setVisibility(View.VISIBLE);
        }else{
            if(RL_modbus!=null)RL_modbus.setVisibility(View.GONE);
        }

        // The three Modbus selectors are created anew on every pass, and each callback writes the
        // user's choice straight into unitIndex, registerFormat or functionID.
        if(pinMode==400){
            unitList = controller.getModbusServerUnitList(serverID);
            new ModbusSelectorUnitID(context,unitList,unitIndex,TV_modbus_unitID, new ModbusSelectorUnitID.CallbackInterface() {
                @Override
                public void onSelect(ModbusClassUnit unit) {
                    unitIndex=unit.index;
                }
            });

            new ModbusClassSelector_Function_Register(context,registerFormat,TV_registerFormat,ModbusClassSelector_Function_Register.MODE_REGISTER_FORMAT, new ModbusClassSelector_Function_Register.CallbackInterface() {
                @Override
                public void onSelect(int ID) {
                    registerFormat=ID;
                }
            });

            // functionType goes in the slot where the format selector above passes
            // MODE_REGISTER_FORMAT, so the same class serves both the format list and the function
            // list.
            new ModbusClassSelector_Function_Register(context,functionID,TV_function,functionType, new ModbusClassSelector_Function_Register.CallbackInterface() {
                @Override
                public void onSelect(int ID) {
                    functionID=ID;
                }
            });

        }
        // Redraws the three pin labels, clamping each pin to the memory size of the mode just
        // settled.
        setPin();
    }

    private void setPin(){
        setPinText(0);
        setPinText(1);
        setPinText(2);
    }


    /**
     * With mode 400 the dialog is an address editor with decimal and hex fields and an OK button;
     * any other mode shows a list of pins. Choosing a pin changes only the field picked by
     * rgbIndex.
     */
    public void showDialogSelectPin(final int rgbIndex){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_selector_rgb);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final ImageView IV_OK=(ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText ET_modbusAddressDec=(EditText) dialog.findViewById(R.id.ET_modbusAddressDec);
        final EditText ET_modbusAddressHex=(EditText) dialog.findViewById(R.id.ET_modbusAddressHex);
        final RelativeLayout RL_modbus_registers=(RelativeLayout) dialog.findViewById(R.id.RL_modbus_registers);
        ImageView IV_clear=(ImageView) dialog.findViewById(R.id.IV_clear_sms);
        // The clear button is only made visible here; its click handler below is attached either
        // way.
        if(clearState){
            IV_clear.setVisibility(View.VISIBLE);
            IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        }

        if(pinMode==400){
            RL_modbus_registers.setVisibility(View.VISIBLE);
            LV_list.setVisibility(View.GONE);
            IV_OK.setVisibility(View.VISIBLE);
        }else{
            RL_modbus_registers.setVisibility(View.GONE);
            IV_OK.setVisibility(View.GONE);
            LV_list.setVisibility(View.VISIBLE);

           ArrayList<ClassPinInfo> pinInfo_list=new ArrayList<>();
            // M memory comes from the database for a positive server ID, otherwise null is passed
            // on; other modes take the selected server's V memory list, and with no server the
            // list stays empty.
            if(pinMode==1010){ //M memory pins
                ArrayList<Class_M_memory_info> m_memory=(serverID>0)?controller.getServer_M_memory(serverID):null;
                pinInfo_list = ClassServer.get_M_MemoryPinList(m_memory);
            }else if(selectedServer!=null) pinInfo_list = selectedServer.get_V_memory_pinList();



            ListAdapterPinInfo adapter=new ListAdapterPinInfo(context,pinInfo_list);
            if(pinMode==300) adapter.showIndex=true;
            LV_list.setAdapter(adapter);
        }

        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Each row is a ClassPinInfo; its pin goes into the channel picked by rgbIndex,
                // and only that label is redrawn, which also re-clamps the value.
                ClassPinInfo pinIndex= (ClassPinInfo) LV_list.getItemAtPosition(position);

                if(rgbIndex==0){ pinR=pinIndex.pin; setPinText(0); }
                if(rgbIndex==1){ pinG=pinIndex.pin; setPinText(1); }
                if(rgbIndex==2){ pinB=pinIndex.pin; setPinText(2);  }


                dialog.dismiss();
            }
        });

        IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the mode to -1, all three pins to 0, serverID to 1 and unit and function to
                // 0, then blanks the pin labels; the server and mode labels are left as they are.
                pinMode=-1;
                pinR=0;
                pinB=0;
                pinG=0;
                serverID=1;
                unitIndex=0;
                functionID=0;

                TV_pinR.setText("");
                TV_pinG.setText("");
                TV_pinB.setText("");
                dialog.dismiss();
            }
        });

        ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
        backButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Reset on each dialog open so both watchers start enabled.
        disableTextWatcher=false;
        ET_modbusAddressDec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Setting the flag before writing the hex field stops the hex watcher from writing
                // back into this field.
                if (disableTextWatcher) return;
                disableTextWatcher=true;

                // Empty or non-numeric text reads as 0 and values above 65535 are capped, so 300
                // shows as 12C and 70000 as FFFF, while the decimal field keeps what was typed.
                int address = 0;
                try {
                    address = Integer.parseInt(ET_modbusAddressDec.getText().toString().trim());
                } catch (NumberFormatException ex) {
                }
                if(address > 65535)address = 65535;


                String hex = Integer.toHexString(address).toUpperCase();
                ET_modbusAddressHex.setText("" + hex);
                disableTextWatcher=false;
            }
        });

        ET_modbusAddressHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (disableTextWatcher) return;
                disableTextWatcher=true;
                // Parses base 16 with no cap, e.g. FF gives 255 and 1F4 gives 500; unparsable text
                // gives 0. A value above FFFF passes into the decimal field and OK then rejects
                // it.
                int address = 0;
                try {
                    address = Integer.parseInt(ET_modbusAddressHex.getText().toString().trim(), 16);
                } catch (NumberFormatException ex) {
                }


                ET_modbusAddressDec.setText("" + address);
                disableTextWatcher=false;
            }
        });
        // Set after both watchers are attached, so the hex field is filled from this channel's
        // current pin as well.
        if(rgbIndex==0) ET_modbusAddressDec.setText("" + pinR);
        else if(rgbIndex==1) ET_modbusAddressDec.setText("" + pinG);
        if(rgbIndex==2) ET_modbusAddressDec.setText("" + pinB);


        if(clearState){
            IV_clear.setVisibility(View.VISIBLE);
            IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);

        }

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads only the decimal field, untrimmed, and treats unparsable text as 0. Values
                // above 65535 keep the dialog open with an error. A negative entry is accepted
                // here, then setPinText resets it to 0 because it falls below the range.
                int address = 0;
                try {
                    address = Integer.parseInt(ET_modbusAddressDec.getText().toString());
                } catch (NumberFormatException ex) {
                }
                if (address > 65535) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.command_error_value));
                } else {


                    if(rgbIndex==0) pinR=address;
                    else if(rgbIndex==1) pinG=address;
                    else if(rgbIndex==2) pinB=address;



                    setPinText(0);
                    setPinText(1);
                    setPinText(2);

                    dialog.dismiss();

                }
            }
        });

        dialog.show();
    }


    /**
     * Create the pin_modes list for the given server type
     */
    public ArrayList<ClassPinMode> getMemoryInfoList(int serverType){

        ArrayList<ClassPinMode> pin_modeList=new ArrayList<ClassPinMode>();
        switch (serverType) {
            case 0:
                pin_modeList.add(new ClassPinMode(1001, res.getString(R.string.public_memory_type0)));
                break;
            case 7:
            case 9:
                pin_modeList.add(new ClassPinMode(300, res.getString(R.string.public_variable)));
                break;
            case 3:
                pin_modeList.add(new ClassPinMode(500, res.getString(R.string.memory_em)));
                break;
            case 4:
                pin_modeList.add(new ClassPinMode(100, "Field ID"));
                break;
            case 10:
                pin_modeList.add(new ClassPinMode(400, res.getString(R.string.modbus_module_register)));
                break;
        }
        //every server type also gets the M memory
        pin_modeList.add(new ClassPinMode(1010, res.getString(R.string.public_memory_type1)));

        return pin_modeList;
    }

    /**
     * Keeps the channel's pin between 0 and max - 1, where max is the memory size ClassServer
     * reports for the current mode; with max 32, a pin of 40 or -3 becomes 0. Mode 400 then shows
     * the raw address and other modes use the server's own pin text.
     */
    private void setPinText(int rgbIndex){
        if(rgbIndex==0){
            int max=ClassServer.getMemorySizeByPinMode(pinMode);  //get the max value for this pin mode
            if(pinR<0 || pinR>=max)pinR=0;
        }else if(rgbIndex==1){
            int max=ClassServer.getMemorySizeByPinMode(pinMode);  //get the max value for this pin mode
            if(pinG<0 || pinG>=max)pinG=0;
        }else if(rgbIndex==2){
            int max=ClassServer.getMemorySizeByPinMode(pinMode);  //get the max value for this pin mode
            if(pinB<0 || pinB>=max)pinB=0;
        }

        boolean en=true;
        en=en & (pinMode>0);
        // The != binds tighter than &, so this reads as en & (selectedServer != null), and the
        // label is built only when the mode is positive and a server is selected.
        en=en & selectedServer!=null;
        String text="";
        if(en){
            if(pinMode!=400){
                if(rgbIndex==0)text=selectedServer.getPinText(res,pinR,pinMode, unitIndex,  registerFormat,functionID);
                else if(rgbIndex==1)text=selectedServer.getPinText(res,pinG,pinMode, unitIndex,  registerFormat,functionID);
                else if(rgbIndex==2)text=selectedServer.getPinText(res,pinB,pinMode, unitIndex,  registerFormat,functionID);
            }else{
                if(rgbIndex==0)text=res.getString(R.string.modbus_address)+"= "+pinR;
                else if(rgbIndex==1)text=res.getString(R.string.modbus_address)+"= "+pinG;
                else if(rgbIndex==2)text=res.getString(R.string.modbus_address)+"= "+pinB;
            }
        }
        if(rgbIndex==0)TV_pinR.setText(text);
       else if(rgbIndex==1)TV_pinG.setText(text);
        else if(rgbIndex==2)TV_pinB.setText(text);
    }


}
