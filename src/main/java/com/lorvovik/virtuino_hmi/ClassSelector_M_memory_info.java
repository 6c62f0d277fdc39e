/*
 * Edits the settings of one M memory entry in a dialog and reports an edited copy to a callback.
 * The constructor fills the fields from the given Class_M_memory_info. It then wires a type
 * selector (number or text) and an allow-user checkbox, which together decide which groups of
 * fields are visible, and shows the dialog. On OK, a new Class_M_memory_info is built from the
 * field contents, with ID and memoryIndex copied from the original, and passed to onChange. Back
 * closes the dialog without calling back.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelector_M_memory_info {


    double value;


    Context context;
    callbackInterface callBack;



    public ClassSelector_M_memory_info(Context context, Class_M_memory_info memory_info, callbackInterface cBack) {
        callBack = cBack;
        this.context = context;
        // With a null info the constructor returns before building a dialog, so nothing is shown
        // and the callback never fires.
        if(memory_info==null)return;
        final Class_M_memory_info memoryInfo=memory_info;

        int memoryIndex=memoryInfo.memoryIndex;
        Resources resources = context.getResources();

        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_m_memory_info);
        TextView TV_memory = (TextView) dialogSelect.findViewById(R.id.TV_memory);
        final EditText ET_name = (EditText) dialogSelect.findViewById(R.id.ET_name);
        final TextView TV_valueType = (TextView) dialogSelect.findViewById(R.id.TV_valueType);
        final EditText ET_startValue = (EditText) dialogSelect.findViewById(R.id.ET_startValue);
        final EditText ET_startTextValue = (EditText) dialogSelect.findViewById(R.id.ET_startTextValue);
        final RelativeLayout RL_number = (RelativeLayout) dialogSelect.findViewById(R.id.RL_number);
        final RelativeLayout RL_text = (RelativeLayout) dialogSelect.findViewById(R.id.RL_text);
        final CheckBox CB_retentive = (CheckBox) dialogSelect.findViewById(R.id.CB_retentive);

        final CheckBox CB_allowUser = (CheckBox) dialogSelect.findViewById(R.id.CB_allowUser);
        final RelativeLayout RL_user_intro = (RelativeLayout) dialogSelect.findViewById(R.id.RL_user_intro);
        final EditText ET_user_intro = (EditText) dialogSelect.findViewById(R.id.ET_user_intro);

        final RelativeLayout RL_user_settings_number = (RelativeLayout) dialogSelect.findViewById(R.id.RL_user_settings_number);
        final EditText ET_limitDown = (EditText) dialogSelect.findViewById(R.id.ET_limitDown);
        final EditText ET_limitUp = (EditText) dialogSelect.findViewById(R.id.ET_limitUp);
        final EditText ET_step = (EditText) dialogSelect.findViewById(R.id.ET_step);
        final EditText ET_decimal = (EditText) dialogSelect.findViewById(R.id.ET_decimal);

        final RelativeLayout RL_user_settings_text = (RelativeLayout) dialogSelect.findViewById(R.id.RL_user_settings_text);
        final EditText ET_max_chars = (EditText) dialogSelect.findViewById(R.id.ET_max_chars);

        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);




        // The header is "M" followed by the index, so memoryIndex 3 shows "M3".
        TV_memory.setText("M" + memoryIndex);

        // The order of this list defines the type codes: 0 is numerical and 1 is text. These match
        // memoryInfo.type and the typeSelector.index saved on OK.
        final ArrayList<String> modeList = new ArrayList<>();
        modeList.add(resources.getString(R.string.numerical_value));
        modeList.add(resources.getString(R.string.text_value));
        final ClassSelectorText typeSelector=new ClassSelectorText(context, memoryInfo.type, TV_valueType, modeList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int index) {
                // The number value row is hidden with INVISIBLE, so it keeps its space, while the
                // settings groups use GONE. A settings group for the chosen type appears only if
                // allow-user is checked, and the other type's group is always hidden.
                if(index==0)
                {
                    RL_number.setVisibility(View.VISIBLE);
                    RL_text.setVisibility(View.INVISIBLE);
                    if(CB_allowUser.isChecked())RL_user_settings_number.setVisibility(View.VISIBLE);
                    RL_user_settings_text.setVisibility(View.GONE);
                }
                else
                {RL_number.setVisibility(View.INVISIBLE);
                    RL_text.setVisibility(View.VISIBLE);
                    if(CB_allowUser.isChecked())RL_user_settings_text.setVisibility(View.VISIBLE);
                    RL_user_settings_number.setVisibility(View.GONE);
                }
            }
        });



        ET_name.setText(memoryInfo.nicName);
        ET_startValue.setText(ActivityMain.doubleToString(memoryInfo.value));
        ET_startTextValue.setText(memoryInfo.text);
        // Retentive is stored as an int. Any value other than 1 leaves the box unchecked.
        if(memoryInfo.retentive==1)CB_retentive.setChecked(true);
        else CB_retentive.setChecked(false);

        // Checking the box shows the intro row and only the settings group for the current
        // typeSelector.index. Unchecking hides all three user rows.
        CB_allowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CB_allowUser.isChecked()) {
                    RL_user_intro.setVisibility(View.VISIBLE);
                    if(typeSelector.index==0)RL_user_settings_number.setVisibility(View.VISIBLE);
                    else RL_user_settings_number.setVisibility(View.GONE);
                    if(typeSelector.index==1)RL_user_settings_text.setVisibility(View.VISIBLE);
                    else RL_user_settings_text.setVisibility(View.GONE);
                } else {
                    RL_user_intro.setVisibility(View.GONE);
                    RL_user_settings_text.setVisibility(View.GONE);
                    RL_user_settings_number.setVisibility(View.GONE);
                }
            }
        });
        // setChecked does not fire the click listener above, so the initial visibility is set here
        // by hand. A type other than 0 or 1 shows neither settings group.
        if(memoryInfo.allowUser==1){RL_user_intro.setVisibility(View.VISIBLE);
            CB_allowUser.setChecked(true);
            if(memoryInfo.type==0)RL_user_settings_number.setVisibility(View.VISIBLE);
            else if(memoryInfo.type==1)RL_user_settings_text.setVisibility(View.VISIBLE);
        }
        else CB_allowUser.setChecked(false);
        // Any type other than 0 is treated as text for the value rows.
        if(memoryInfo.type==0)RL_number.setVisibility(View.VISIBLE);
        else {
            RL_number.setVisibility(View.INVISIBLE);
            RL_text.setVisibility(View.VISIBLE);
        }

        ET_user_intro.setText(memoryInfo.userIntro);
        ET_limitDown.setText(ActivityMain.doubleToString(memoryInfo.limitDown));
        ET_limitUp.setText(ActivityMain.doubleToString(memoryInfo.limitUP));
        ET_step.setText(ActivityMain.doubleToString(memoryInfo.step));
        ET_decimal.setText(""+memoryInfo.digits);


         ET_max_chars.setText(""+memoryInfo.maxChars);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads every field, including those hidden for the other type or with allow-user
                // off, so all settings are saved whatever is visible.
                dialogSelect.dismiss();
                Class_M_memory_info m_memory_info = new Class_M_memory_info();
                m_memory_info.ID = memoryInfo.ID;
                m_memory_info.memoryIndex = memoryInfo.memoryIndex;
                // Taken from the selector rather than memoryInfo.type, so it reflects the user's
                // latest choice.
                m_memory_info.type = typeSelector.index;
                m_memory_info.nicName = ET_name.getText().toString();
                // Each numeric read passes its own second argument to PublicVoids: 0 here and for
                // the lower limit, 1000 for the upper limit, 1 for step, 0 for decimals, and 20
                // for max chars.
                m_memory_info.value = PublicVoids.getDoubleFromEditText(ET_startValue, 0);
                m_memory_info.text = ET_startTextValue.getText().toString();
                if (CB_retentive.isChecked()) m_memory_info.retentive = 1;
                else m_memory_info.retentive = 0;
                if (CB_allowUser.isChecked()) m_memory_info.allowUser = 1;
                else m_memory_info.allowUser = 0;
                m_memory_info.userIntro = ET_user_intro.getText().toString();
                m_memory_info.limitDown = PublicVoids.getDoubleFromEditText(ET_limitDown, 0);
                m_memory_info.limitUP = PublicVoids.getDoubleFromEditText(ET_limitUp, 1000);
                m_memory_info.step = PublicVoids.getDoubleFromEditText(ET_step, 1);

                m_memory_info.digits = PublicVoids.getIntFromEditText(ET_decimal,0);
                m_memory_info.maxChars = PublicVoids.getIntFromEditText(ET_max_chars,20);

                if (callBack != null) callBack.onChange(m_memory_info);

            }
        });
        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling onChange, so any edits are discarded.
                dialogSelect.dismiss();

            }
        });
        dialogSelect.show();

    }



    public interface callbackInterface
    {public void onChange(Class_M_memory_info Info);}

}
