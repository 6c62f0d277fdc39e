package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The ClassSelectorValueEditor is responsible for displaying the window for editing a value within optional limits.
 * The user can enter values from the keyboard and can add or subtract values based on the steps defined in the parameters.
 * After confirming the value a callback is called to perform additional tasks
 *
 * @param context         The current Activity Context.
 * @param currentValue    Initial value of variable
 * @param limitUp         High limit of the variable
 * @param limitDown       Low limit of the variable
 * @param step            Step to increase or decrease the input value
 * @param decimals        Numbers after the comma for display
 * @param title           Text to be displayed on the title of the selection window
 * @param callBack        Determines the callback when closing the window.
 */
public class ClassSelectorValueEditor  {

    /**
     * Holds the last value applied by the step buttons or by OK; the limit buttons step from it
     * rather than from the text field, so typed text is ignored there.
     */
    double tempValue=0;
    boolean useLimits=false;
    CallbackInterface callBack;
    /**
     * Static, so it blocks every instance; it is cleared only on OK, cancel or back, and any other
     * way of closing leaves later calls rejected.
     */
    public static boolean dialogIsShown;                  //if this dialog is shown  from another class then the new calling is rejected

    public ClassSelectorValueEditor(final Context context, double currentValue, final double limitUp, final double limitDown, final double step, final int decimals, final String title, CallbackInterface callBack){
        // A rejected call still returns a constructed object, but no dialog is shown and the
        // callback is never called.
        if(dialogIsShown)return;                                 //if this dialog is shown then the new calling is rejected
        dialogIsShown=true;
        this.callBack=callBack;
        final Dialog dialogChangeValue = new Dialog(context);
        dialogChangeValue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogChangeValue.setContentView(R.layout.dialog_set_value);
         tempValue=currentValue;
        final EditText ET_value = (EditText) dialogChangeValue.findViewById(R.id.ET_analogValue);
        if(decimals==0)  ET_value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
        else ET_value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final TextView TV_title = (TextView) dialogChangeValue.findViewById(R.id.TV_title);
        final ImageView IV_OK = (ImageView) dialogChangeValue.findViewById(R.id.IV_OK);
        TV_title.setText(title);
        ET_value.setText(PublicVoids.getNumberFormat(tempValue,decimals));
        final ImageView IV_increase = (ImageView) dialogChangeValue.findViewById(R.id.IV_increase);
        final ImageView IV_decrease = (ImageView) dialogChangeValue.findViewById(R.id.IV_decrease);
        final ImageView IV_limitUp = (ImageView) dialogChangeValue.findViewById(R.id.IV_limitUp);
        final ImageView IV_limitDown = (ImageView) dialogChangeValue.findViewById(R.id.IV_limitDown);
        IV_increase.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_decrease.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitUp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitDown.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Equal or reversed limits turn clamping off entirely, e.g. limitUp=0 and limitDown=0
        // means no limits at all.
        if(limitUp<=limitDown) useLimits=false;
        else useLimits=true;
        // With a zero step the plus, minus and limit buttons are hidden, so only typed input and
        // OK remain.
        if(step==0){
            IV_increase.setVisibility(View.GONE);
            IV_decrease.setVisibility(View.GONE);
            IV_limitUp.setVisibility(View.GONE);
            IV_limitDown.setVisibility(View.GONE);
        }
        IV_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike decrease, this reads the field through a helper with default 0.
                double newValue=PublicVoids.getDoubleFromEditText(ET_value,0);
                newValue+=step;
                // Only the upper limit is enforced here; a value typed below limitDown stays below
                // it until OK.
                if(useLimits)if(newValue>limitUp)newValue=limitUp;
                tempValue=newValue;
                ET_value.setText(PublicVoids.getNumberFormat(newValue,decimals));
            }
        });
        IV_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unparsable text falls back to the last tempValue instead of 0.
                double newValue=tempValue;
                try{
                    newValue=Double.parseDouble(ET_value.getText().toString());
                }catch(NumberFormatException e){}
                tempValue =newValue;
               tempValue-=step;
                // Only the lower limit is enforced on decrease.
                if(useLimits)if(tempValue<limitDown)tempValue=limitDown;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,decimals));
            }
        });
        IV_limitUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(useLimits) tempValue=limitUp;
                else  tempValue+=step*10.0;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,decimals));
            }
        });
        IV_limitDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(useLimits) tempValue=limitDown;
                else  tempValue-=step*10.0;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,decimals));
            }
        });
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to tempValue when the text does not parse, then clamps to both limits
                // when they are in use.
                double newValue=tempValue;
                try{newValue=Double.parseDouble(ET_value.getText().toString());}catch(NumberFormatException e){}
                tempValue =newValue;
                if(useLimits){
                    if(tempValue>limitUp) tempValue=limitUp;
                    else if(tempValue<limitDown)tempValue=limitDown;
                }
                dialogChangeValue.dismiss();
                // The flag is cleared after the callback, so a callback that opens this editor
                // again is rejected.
                if(callBack!=null)callBack.onSelect(tempValue);
                dialogIsShown=false;
            }
        });
        dialogChangeValue.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                dialogIsShown=false;
            }
        });
        dialogChangeValue.show();
        // Looked up after show(); the content view was set earlier, so the view already exists.
        final ImageView IV_back = (ImageView) dialogChangeValue.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogChangeValue.dismiss();
                dialogIsShown=false;
            }
        });
    }


    public interface CallbackInterface {
        void onSelect(double value);
    }

}
