/*
 * Opens a title-less dialog that shows a stored minimum and maximum, each with the date and time
 * it was recorded, plus a reset control that reports back through onReset. When passwordLevel is
 * above zero, the reset first goes through ClassEnterPassword and runs only after a correct code.
 * The static dialogIsShown flag stops a second dialog opening while one is up; reset, the back
 * icon and cancellation each clear it.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

// shows stored min/max values with an optional reset

	public class ClassSelectorMinMax{
   		public interface CallbackInterface{
			public void onReset();
			}

		CallbackInterface callBack;
        public static boolean dialogIsShown;
		public ClassSelectorMinMax(Context context, final ClassDatabase controller, double min, long minTime, double max, long maxTime, DecimalFormat df, String title, String unit, final int passwordLevel, CallbackInterface callBack){
			this.callBack=callBack;
			// Returns before building anything when a min/max dialog is already open, so a
			// repeated tap opens nothing, though callBack has already been replaced.
			if(dialogIsShown) return;
			dialogIsShown=true;
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_min_max);

            final TextView value_min= (TextView) dialog.findViewById(R.id.TV_min_value);
            final TextView time_min= (TextView) dialog.findViewById(R.id.TV_timeMin);
            final TextView value_max= (TextView) dialog.findViewById(R.id.TV_max_value);
            final TextView time_max= (TextView) dialog.findViewById(R.id.TV_timeMax);
            final TextView reset= (TextView) dialog.findViewById(R.id.TV_reset);
            TextView TV_title= (TextView) dialog.findViewById(R.id.TV_title);


			// An empty title hides the title view instead of leaving a blank row; title must not
			// be null, since length() is called on it.
			if(title.length()==0) TV_title.setVisibility(View.GONE);
			    else TV_title.setText(title);


			// 1e-07 marks an undefined value
			if(min!=1e-07) {
				// The unit is appended directly after the formatted number, so a value formatted
				// as 23.5 with unit °C shows 23.5°C.
				value_min.setText( df.format(min)+unit);
                // Date and time come from ActivityMain's shared formats, joined by one space.
                time_min.setText(ActivityMain.TheDateFormat.format(minTime) + " "+ ActivityMain.TheTimeFormat.format(minTime));
			}else{
                value_min.setText("");
                time_min.setText("");
            }
            if(max!=1e-07) {
                value_max.setText( df.format(max) +unit);
                time_max.setText(ActivityMain.TheDateFormat.format(maxTime) + " "+ ActivityMain.TheTimeFormat.format(maxTime));
            } else{
                value_max.setText("");
                time_max.setText("");
            }

            reset.setOnTouchListener(PublicVoids.textViewTouchListener);
            reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a password level, only onCorrectCode resets and closes, so without a
					// correct code no reset happens and this dialog stays open.
					if(passwordLevel>0){
						new ClassEnterPassword(context, controller, passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface() {
							@Override
							public void onCorrectCode(String code) {
								// The callback runs before dismissal, while dialogIsShown still
								// marks the dialog as open.
								if (ClassSelectorMinMax.this.callBack != null) ClassSelectorMinMax.this.callBack.onReset();
								dialog.dismiss();
								dialogIsShown=false;
							}
						}).show();
					}else {
						if (ClassSelectorMinMax.this.callBack != null) ClassSelectorMinMax.this.callBack.onReset();
						dialog.dismiss();
                        dialogIsShown=false;
					}

				}
			});
			ImageView IV_back =(ImageView) dialog.findViewById(R.id.IV_back);
			IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
			IV_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogIsShown=false;
					dialog.dismiss();
				}
			});
			dialog.show();
            // Attached after show(); cancelling, for example with the back key, clears the flag
            // without calling onReset.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogIsShown=false;
                }
            });

		}


	}
