/*
 * Modal editor for a duration in hours, minutes and seconds. The constructor splits the starting
 * seconds into three fields and pads each with a leading zero. Each pair of arrow images steps one
 * field. OK recombines the fields into seconds, clamps the total to the limits when they form a
 * valid range, and passes it to the callback. The static dialogIsShown flag blocks a second editor
 * while one is open. It is set before the dialog is built and cleared by OK, back and cancel.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorTimeEditor {
    /**
     * Static, so it is shared by every instance; any editor that is open blocks new ones app-wide.
     */
    public static boolean dialogIsShown = false;
    long hours_, minutes_, seconds_, days_, tempTime = 0;
    TextView textView;
    ArrayList<String> textList = null;
    boolean useLimits = false;
    CallbackInterface callBack;

    public ClassSelectorTimeEditor(Context context_, long selectedTimeInSec, long limitUpSec, long limitDownSec, int titleID, String info, CallbackInterface callBack) {

        this.callBack = callBack;
        // When an editor is already open the constructor returns here: no dialog is built and this
        // instance's callback never fires.
        if (dialogIsShown) return;
        dialogIsShown = true;
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_time_editor);
        final TextView TV_hours = (TextView) dialogSelect.findViewById(R.id.TV_time1);
        final TextView TV_minutes = (TextView) dialogSelect.findViewById(R.id.TV_time2);
        final TextView TV_seconds = (TextView) dialogSelect.findViewById(R.id.TV_time3);
        TextView TV_info = (TextView) dialogSelect.findViewById(R.id.TV_info);
        ImageView IV_up1 = (ImageView) dialogSelect.findViewById(R.id.IV_arrow_up1);
        ImageView IV_up2 = (ImageView) dialogSelect.findViewById(R.id.IV_arrow_up2);
        ImageView IV_up3 = (ImageView) dialogSelect.findViewById(R.id.IV_arrow_up3);
        ImageView IV_down1 = (ImageView) dialogSelect.findViewById(R.id.IV_arrow_down1);
        ImageView IV_down2 = (ImageView) dialogSelect.findViewById(R.id.IV_arrow_down2);
        ImageView IV_down3 = (ImageView) dialogSelect.findViewById(R.id.IV_arrow_down3);
        ImageView IV_ok = (ImageView) dialogSelect.findViewById(R.id.IV_OK);

        TV_info.setText(info);

        // Clamping is on only when the upper limit is strictly greater than the lower one. For
        // example, limits 0 and 0 turn it off.
        if (limitUpSec <= limitDownSec) useLimits = false;
        else useLimits = true;

        tempTime = selectedTimeInSec;
        // For example, 3725 s gives 1 hour, 125 s left, 2 minutes, 5 s left, so the fields show
        // 01:02:05.
        TimeHoursMinutesSeconds time = new TimeHoursMinutesSeconds(tempTime);
        hours_ = time.hours;
        minutes_ = time.minutes;
        seconds_ = time.seconds;

        String txt= hours_ < 10 ? "0" + hours_ + "" : hours_ + "";
        TV_hours.setText(txt);
        txt= minutes_ < 10 ? "0" + minutes_ + "" : minutes_ + "";
        TV_minutes.setText(txt);
        txt= seconds_  < 10 ? "0" + seconds_ + "" : seconds_ + "";
        TV_seconds.setText(txt);



        IV_up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hours have no upper bound or wrap. After a step the value is shown without zero
                // padding, so 9 becomes "10" and 1 becomes "0" rather than "00".
                hours_ += 1;
                TV_hours.setText(hours_ + "");
            }
        });


        IV_down1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hours_ -= 1;
                // Hours stop at 0 instead of wrapping.
                if (hours_ < 0) hours_ = 0;
                TV_hours.setText(hours_ + "");

            }
        });


        IV_up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minutes_  += 1;
                // Minutes wrap from 59 to 0 without carrying into hours.
                if (minutes_ >= 60) minutes_ = 0;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText(minutes_ + "");
            }
        });


        IV_down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minutes_--;
                // Minutes wrap from 0 to 59 without borrowing from hours.
                if (minutes_ < 0) minutes_ = 59;
                if (minutes_ < 10) TV_minutes.setText("0" + minutes_);
                else TV_minutes.setText(minutes_ + "");
            }
        });


        IV_up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seconds_++;
                // Seconds wrap at each end the same way as minutes; equality tests are enough
                // because the value only moves by one within 0..59.
                if (seconds_ == 60) seconds_ = 0;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText(seconds_ + "");
            }
        });


        IV_down3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seconds_--;
                if (seconds_ == -1) seconds_ = 59;
                if (seconds_ < 10) TV_seconds.setText("0" + seconds_);
                else TV_seconds.setText(seconds_ + "");
            }
        });

        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725. With limits 60..3600
                // that becomes 3600, and 30 would become 60.
                tempTime = 3600 * hours_ + 60 * minutes_ + seconds_;
                if(useLimits){
                    if(tempTime < limitDownSec) tempTime = limitDownSec;
                    else if(tempTime > limitUpSec) tempTime = limitUpSec;
                }
                dialogSelect.dismiss();
                // The flag is cleared before the callback runs, so the callback may open a new
                // editor.
                dialogIsShown = false;
                if (callBack != null) callBack.onSelect(tempTime);
            }
        });

        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
                dialogIsShown = false;
            }
        });

        dialogSelect.show();
        // Cancelling by back key or outside touch skips the OK handler, so this listener must
        // reset the flag or no editor could open again.
        dialogSelect.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ClassSelectorTimeEditor.dialogIsShown = false;
            }
        });
    }

    public interface CallbackInterface {
        void onSelect(long time);
    }


    private class TimeHoursMinutesSeconds {//1 hour = 3600seconds
        int seconds = 0;
        int hours = 0;
        int minutes = 0;

        TimeHoursMinutesSeconds(long timeInSeconds) {
            // Integer division splits off whole hours, then whole minutes from the remainder; the
            // rest is seconds. Hours are unbounded, so 90000 s gives 25 hours.
            hours = (int) (timeInSeconds / 3600);
            timeInSeconds  -= hours * 3600;
            minutes = (int) (timeInSeconds / 60);
            timeInSeconds -= minutes * 60;
            seconds =(int) timeInSeconds;
        }
    }


}
