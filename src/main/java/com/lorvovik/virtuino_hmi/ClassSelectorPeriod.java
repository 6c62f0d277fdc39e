/*
 * Edits a time period in a dialog. The period has a start instant and an end instant, held as
 * epoch milliseconds in date1 and date2, and an optional "all values" checkbox. Each instant is
 * changed through its own date picker and time picker. The constructor copies the given period,
 * raises any year below MINIMUM_YEAR, fills the four text views and wires every control before
 * showing the dialog. Each picker starts from the current date1 or date2 and writes back only the
 * part it edits, so dates and times can be changed in any order. OK builds a new ClassPeriod for
 * the callback and leaves the given period untouched.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClassSelectorPeriod {
    PeriodSelectorCallbackInterface callBack;

    /**
     * Working copies of the two instants. The pickers update them, and OK reads them.
     */
    long    date1, date2;
    /**
     * Only used to set the checkbox's starting state; OK reads the checkbox itself.
     */
    boolean allValues=false;
    /**
     * Lowest year allowed for either date. An earlier year is replaced by this one with month, day
     * and time kept, so 5 March 1999 10:00 becomes 5 March 2000 10:00.
     */
    static  final int MINIMUM_YEAR=2000;

    public interface PeriodSelectorCallbackInterface {
        void onSelect(ClassPeriod period);
    }



    /**
     * Shows 24-hour hours and minutes, which fits the 24-hour time pickers below.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat			minutesFormat = new SimpleDateFormat(
            "HH:mm");

    public ClassSelectorPeriod(final Context context, ClassPeriod period,boolean useAllValues, PeriodSelectorCallbackInterface _callBack) {
        this.callBack=_callBack;
        date1=period.date1;
        date2=period.date2;
        // OK builds the new period from the two dates and hands back the checkbox state with it.
        allValues=period.allValues;
        // Calendar.getInstance() uses the default time zone, so the year test is made in local
        // time.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date1);
        if(c.get(Calendar.YEAR)<MINIMUM_YEAR) {
            c.set(Calendar.YEAR, MINIMUM_YEAR);
            date1=c.getTimeInMillis();
        }
        c.setTimeInMillis(date2);
        if(c.get(Calendar.YEAR)<MINIMUM_YEAR) {
            c.set(Calendar.YEAR, MINIMUM_YEAR);
            date2=c.getTimeInMillis();
        }

        // DIALOG INITIALIZATION------------------------------------------------------------------------------
        final int dialogLayout =R.layout.dialog_selector_period;
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);

    final    TextView TV_startDate, TV_startTime,TV_endDate, TV_endTime;
    final    CheckBox CB_sampling_saveAllValues;
        //----------------------------------------
        TV_startDate = (TextView) dialog.findViewById(R.id.TV_startDate);
        TV_startTime = (TextView) dialog.findViewById(R.id.TV_startTime);
        TV_endDate = (TextView) dialog.findViewById(R.id.TV_endDate);
        TV_endTime = (TextView) dialog.findViewById(R.id.TV_endTime);
        CB_sampling_saveAllValues=(CheckBox) dialog.findViewById(R.id.CB_saveAllValues);

        TV_startTime.setText(minutesFormat.format(date1));
        TV_endTime.setText(minutesFormat.format(date2));

        TV_startDate.setText(ActivityMain.TheDateFormat.format(date1));
        TV_endDate.setText(ActivityMain.TheDateFormat.format(date2));

        // When the caller does not use the option, GONE removes the checkbox from the layout
        // rather than leaving an empty gap.
        if (useAllValues) {
            CB_sampling_saveAllValues.setChecked(allValues);
        }
        else CB_sampling_saveAllValues.setVisibility(View.GONE);

        TV_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Start from the selected start date
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date1);

                // The picker opens on date1's current date, and its listener writes straight back
                // into date1 and the start date text.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(date1);
                                // Only year, month and day are set, so date1 keeps its time of
                                // day. DatePicker and Calendar both count months from 0.
                                cal.set(year, monthOfYear, dayOfMonth);
                                date1 = cal.getTimeInMillis();
                                TV_startDate.setText(ActivityMain.TheDateFormat.format(date1));

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });
        TV_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Start from the selected start time
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date1);

                TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hour,
                                                  int minuts) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(date1);
                                // Seconds and milliseconds are then zeroed so the start falls on
                                // the first instant of the chosen minute; 14:30 becomes
                                // 14:30:00.000.
                                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour, minuts);
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minuts);
                                cal.set(Calendar.SECOND,0);
                                cal.set(Calendar.MILLISECOND,0);
                                date1 =cal.getTimeInMillis();
                               TV_startTime.setText(minutesFormat.format(date1));
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        TV_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Start from the selected end date
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date2);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(date2);
                                // Keeps the time already held in date2, including any :59.999 set
                                // by the end time picker.
                                cal.set(year, monthOfYear, dayOfMonth );
                                date2 = cal.getTimeInMillis();

                                TV_endDate.setText(ActivityMain.TheDateFormat.format(date2));

                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });

        TV_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Start from the selected end time
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date2);

                TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {


                            @Override
                            public void onTimeSet(TimePicker view, int hour,
                                                  int minuts) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(date2);
                                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour, minuts);
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minuts);
                                // Pushes the end to the last millisecond of the chosen minute, so
                                // 14:30 becomes 14:30:59.999 and that whole minute falls inside
                                // the period.
                                cal.set(Calendar.SECOND,59);
                                cal.set(Calendar.MILLISECOND,999);

                                date2 =cal.getTimeInMillis();
                               TV_endTime.setText(minutesFormat.format(date2));
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });


    CB_sampling_saveAllValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // The CheckBox toggles before this handler runs, so isChecked() gives the new state. When
        // checked, all four date and time fields are greyed out and disabled; when unchecked, they
        // become editable again.
        if (!CB_sampling_saveAllValues.isChecked()){
            TV_startDate.setBackgroundResource(R.drawable.border_background_edit);
            TV_startDate.setEnabled(true);
            TV_endDate.setBackgroundResource(R.drawable.border_background_edit);
            TV_endDate.setEnabled(true);
            TV_startTime.setBackgroundResource(R.drawable.border_background_edit);
            TV_startTime.setEnabled(true);
            TV_endTime.setBackgroundResource(R.drawable.border_background_edit);
            TV_endTime.setEnabled(true);
        }
        else {
            TV_startDate.setBackgroundResource(R.drawable.border_background_view);
            TV_startDate.setEnabled(false);
            TV_endDate.setBackgroundResource(R.drawable.border_background_view);
            TV_endDate.setEnabled(false);
            TV_startTime.setBackgroundResource(R.drawable.border_background_view);
            TV_startTime.setEnabled(false);
            TV_endTime.setBackgroundResource(R.drawable.border_background_view);
            TV_endTime.setEnabled(false);
        }
            }
        });



        ImageView OK_image = (ImageView) dialog.findViewById(R.id.IV_OK);
        OK_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two dates are used as they stand, and the checkbox state is read from the
                // view at this moment.
                ClassPeriod newPeriod=new ClassPeriod(date1, date2);
                newPeriod.allValues=CB_sampling_saveAllValues.isChecked();
                // The callback runs before the dialog closes. A null callback means OK only closes
                // the dialog.
                if (callBack!=null)callBack.onSelect(newPeriod);

              dialog.dismiss();
            }
            });



        ImageView backImage = (ImageView) dialog.findViewById(R.id.IV_back);
        backImage.setOnTouchListener(PublicVoids.imageViewTouchListener);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without calling the callback, so the edited dates are
                // dropped.
                dialog.dismiss();
            }
        });

        dialog.show();
    }




}
