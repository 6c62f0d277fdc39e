/*
 * Shows the activation state read from ActivationChecker and returns it to the caller. Status 1
 * shows the ver5_activation4 text in colour #12543B, and a click then sets result code 999666 with
 * ACTIVATION_VER5 set to 1. Any other status relabels the button OK, and the click just finishes.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.virtuino.virtuino_viewer.R;

import common.ActivationChecker;

public class ActivityVer5_activation extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver5_activation);

        final Button okBt = (Button)  findViewById(R.id.BT_activation);

        // Stays 0 if the checker throws, so a failed check is handled like not activated.
        int val = 0;
        try{
            ActivationChecker checker =new ActivationChecker(ActivityVer5_activation.this);
            val = checker.getStatus();
        }catch (Exception e) {
        }


        TextView info = (TextView) findViewById(R.id.TV_info);
        if (val==1){
            info.setText(ActivityVer5_activation.this.getResources().getString(R.string.ver5_activation4));
            info.setTextColor(Color.parseColor("#12543B"));
        }else{
            okBt.setText("OK");
        }
        // A final copy is needed so the click listener can read it.
        final int activationStatus = val;
        okBt.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
                Activity activity =ActivityVer5_activation.this;
                if (activationStatus == 1) {
					Intent returnIntent = new Intent();
                    returnIntent.putExtra("ACTIVATION_VER5",activationStatus);
                    setResult(999666,returnIntent);
				}
				activity.finish();
			}
		});
    }
}
