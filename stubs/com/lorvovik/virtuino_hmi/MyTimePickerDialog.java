/*
 * Stand-in for the time-picker-with-seconds dialog of an outside library that no registry serves.
 * An AlertDialog holding a TimePicker (hour, minute and second pickers); OK calls
 * OnTimeSetListener.onTimeSet with the chosen time, Cancel closes it.
 * Used by CustomView_progTimer and CustomView_progTimerButton.
 */
package com.lorvovik.virtuino_hmi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog {
    TimePicker timePicker;
    OnTimeSetListener callBack;

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, OnTimeSetListener _callBack, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        this.callBack = _callBack;
        timePicker = new TimePicker(context, hourOfDay, minute, seconds, is24HourView);
        setView(timePicker);

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A value typed into a picker is taken when the picker loses the focus
                timePicker.clearFocus();
                if (callBack != null) callBack.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
