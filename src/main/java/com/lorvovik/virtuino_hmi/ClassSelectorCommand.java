/*
 * Opens a dialog at once to edit one command and passes a new ClassCommand to the callback on OK.
 * A null command is replaced by a default one. The command's fields seed the nested selectors: a
 * pin selector for the target in write mode, a three-state operation selector, a memory selector
 * for the value source, and a value-type selector. The value-type selector shows one of the number
 * field, the text field or the memory view. OK copies the selectors' current fields into a freshly
 * built command rather than editing the one passed in. Back closes the dialog without calling
 * back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorCommand {
    /**
     * Source of the initial values only; the dialog never writes changes back into it.
     */
    ClassCommand tempCommand=null;
    CallbackInterface callBack;
    public ClassSelectorCommand(final Context context_, final ClassDatabase db_, ClassCommand command, CallbackInterface callBack) {
        this.callBack=callBack;

        // Defaults used for a new command. The same argument list also builds the result on OK.
        if(command==null)tempCommand=new ClassCommand(1,-1,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"");
        else   tempCommand=command;
        final Resources res = context_.getResources();
        final Dialog dialogRef = new Dialog(context_);
        dialogRef.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRef.setContentView(R.layout.dialog_command_item);
        // Taps outside the dialog do not close it.
        dialogRef.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though it contains two edit
        // fields.
        dialogRef.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_actionState = (TextView)dialogRef.findViewById(R.id.TV_actionState);
        final TextView TV_pin = (TextView)dialogRef.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView)dialogRef.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView)dialogRef.findViewById(R.id.TV_server);
        final TextView TV_actionIntro = (TextView)dialogRef.findViewById(R.id.TV_actionIntro);
        final EditText ET_value = (EditText)dialogRef.findViewById(R.id.ET_value);
        final EditText ET_value_text = (EditText)dialogRef.findViewById(R.id.ET_value_text);
        final TextView TV_valueType =(TextView)dialogRef.findViewById(R.id.TV_valueType);
        final TextView TV_valueMemory =(TextView)dialogRef.findViewById(R.id.TV_valueMemory);
        ImageView IV_OK = (ImageView)dialogRef.findViewById(R.id.IV_OK);

        ArrayList<String> itemsText =new ArrayList<>();
        itemsText.add(res.getString(R.string.button_command_state0));
        itemsText.add(res.getString(R.string.button_command_state1));
        itemsText.add(res.getString(R.string.button_command_state2));

        // Starts visible; the value-type selection below decides which of the three value views
        // stay shown.
        TV_valueMemory.setVisibility(View.VISIBLE);

        // Seeded with the command's value-to-send server, pin mode and pin. OK reads its pin,
        // pinMode and serverID back.
        ClassSelectorSelectMemoryDialog selector4= new ClassSelectorSelectMemoryDialog(context_, db_, tempCommand.valueToSendServerID, tempCommand.valueToSendPinMode, tempCommand.valueToSendPin,  TV_valueMemory,  null);
        final ClassSelectorText selectorOperation = new ClassSelectorText(context_,tempCommand.compareState,  TV_actionState, itemsText,0,  null);
        final ClassSelectorPinCloud selectorModbusPin = new ClassSelectorPinCloud(context_, TV_server, TV_pin, db_, TV_pinIntro, null);

        // Loads the stored target server, pin, format, unit and function into the pin selector,
        // passing the write function mode.
        selectorModbusPin.setServerPin(tempCommand.serverID , 0,  tempCommand.pinMode, tempCommand.pin,   0, tempCommand.registerFormat, tempCommand.unitID, tempCommand.functionID, ModbusClassSelector_Function_Register.MODE_FUNCTION_WRITE);
        ET_value.setText(ActivityMain.doubleToString(tempCommand.commandValue));
        ET_value_text.setText(tempCommand.textValue);

        ArrayList<String> valueType = new ArrayList<>();
        valueType.add(res.getString(R.string.terminal_text_type_1));
        valueType.add(res.getString(R.string.terminal_text_type_0));
        valueType.add(res.getString(R.string.value_from_memory));

        // Index 0 shows the numeric field, 1 the text field and 2 the memory view. The other two
        // become INVISIBLE, which keeps their layout space, so the dialog does not resize when the
        // type changes.
        final ClassSelectorText selectorValueType= new ClassSelectorText(context_, tempCommand.valueType , TV_valueType, valueType, 0, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                if (id==0)ET_value.setVisibility(View.VISIBLE);
                else ET_value.setVisibility( View.INVISIBLE);
                if (id==1)ET_value_text.setVisibility(View.VISIBLE);
                else ET_value_text.setVisibility(View.INVISIBLE);
                if (id==2)TV_valueMemory.setVisibility(View.VISIBLE);
                else TV_valueMemory.setVisibility( View.INVISIBLE);
            }
        });
        // Selects the stored type only after the visibility callback is attached.
        selectorValueType.select(tempCommand.valueType);

        final ClassSelectorSelectMemoryDialog finalSelector4 = selector4;

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh command built from the same defaults, so fields this dialog does not
                // edit get default values instead of the input command's values.
                ClassCommand command = new ClassCommand(1,-1,0,0,0,0,0,3,0,0,0,0,0,100,0,0,0,"");
                command.commandValue=PublicVoids.getDoubleFromEditText(ET_value,0);
                // The compare values, valueSetState and limits are zeroed because this dialog has
                // no controls for them.
                command.compareValue1=0;
                command.compareValue2=0;
                // The target comes from the pin selector's current state, which may have changed
                // since setServerPin above.
                command.pin=selectorModbusPin.pin;
                command.pinMode=selectorModbusPin.pinMode;
                command.registerFormat=selectorModbusPin.registerFormat;
                command.unitID=selectorModbusPin.unitIndex;
                command.functionID=selectorModbusPin.functionID;
                command.serverID=selectorModbusPin.serverID;

                command.compareState=selectorOperation.index;
                command.valueSetState=0;
                command.limitUp=0;
                command.limitDown=0;

                if (finalSelector4!=null){
                    command.valueToSendPin=finalSelector4.pin;
                    command.valueToSendPinMode=finalSelector4.pinMode;
                    command.valueToSendServerID=finalSelector4.serverID;
                }
                // The number and the text are both stored whatever the type; valueType tells which
                // one applies.
                command.textValue=ET_value_text.getText().toString();
                command.valueType=selectorValueType.index;
                // The callback receives the new object; with no callback, OK only closes the
                // dialog.
                if (ClassSelectorCommand.this.callBack!=null)ClassSelectorCommand.this.callBack.onSelect(command);
                dialogRef.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);


        ImageView IV_back = (ImageView)dialogRef.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the shared ActivityMain.isDialogShown flag before closing, and no
                // command is reported.
                ActivityMain.isDialogShown=false;
                dialogRef.dismiss();
            }
        });
        dialogRef.show();
    }

    //#####################################  interface Listener ################################################
    public interface CallbackInterface {
        /**
         * Called with the edited command when OK is tapped; it is not called on Back.
         */
        void onSelect(ClassCommand command);
    }
}
