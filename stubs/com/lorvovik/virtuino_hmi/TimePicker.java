/*
 * Stand-in for the time picker view of the time-picker-with-seconds library (not on a registry).
 * A time of day with seconds: hour, minute and second pickers (three NumberPickers, built in code).
 * Used by MyTimePickerDialog, which hands it to OnTimeSetListener.onTimeSet.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class TimePicker extends LinearLayout {
    NumberPicker NP_hour;
    NumberPicker NP_minute;
    NumberPicker NP_second;

    public TimePicker(Context context, int hour, int minute, int second, boolean is24HourView) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        //--- hours 0-23, shown as 00-23 or as 12 AM - 11 PM
        String[] hourValues = new String[24];
        for (int i = 0; i < 24; i++) {
            if (is24HourView) hourValues[i] = String.format("%02d", i);
            else {
                int h = i % 12;
                if (h == 0) h = 12;
                if (i < 12) hourValues[i] = h + " AM";
                else hourValues[i] = h + " PM";
            }
        }
        String[] sixtyValues = new String[60];
        for (int i = 0; i < 60; i++) sixtyValues[i] = String.format("%02d", i);

        NP_hour = new NumberPicker(context);
        NP_hour.setMinValue(0);
        NP_hour.setMaxValue(23);
        NP_hour.setDisplayedValues(hourValues);
        NP_hour.setValue(hour);

        NP_minute = new NumberPicker(context);
        NP_minute.setMinValue(0);
        NP_minute.setMaxValue(59);
        NP_minute.setDisplayedValues(sixtyValues);
        NP_minute.setValue(minute);

        NP_second = new NumberPicker(context);
        NP_second.setMinValue(0);
        NP_second.setMaxValue(59);
        NP_second.setDisplayedValues(sixtyValues);
        NP_second.setValue(second);

        addView(NP_hour);
        addView(newSeparator(context));
        addView(NP_minute);
        addView(newSeparator(context));
        addView(NP_second);
    }

    private TextView newSeparator(Context context) {
        TextView TV_separator = new TextView(context);
        TV_separator.setText(":");
        TV_separator.setPadding(10, 0, 10, 0);
        return TV_separator;
    }

    public int getCurrentHour() {
        return NP_hour.getValue();
    }

    public int getCurrentMinute() {
        return NP_minute.getValue();
    }

    public int getCurrentSeconds() {
        return NP_second.getValue();
    }
}
