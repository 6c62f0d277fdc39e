/*
 * Edits one variable taken from ActivityMain.controller, using the SERVER_ID and VARIABLE_ID
 * extras (0 when absent). Two OptionSelectors drive the form: one picks the type and toggles the
 * number layout, and the other picks the value mode and leaves layout switching to
 * VariableTypeListener. A TextWatcher checks the calculator script on every edit by rewriting its
 * ${V…} and ${M…} references into plain names and showing the number the a5 classes return for it.
 * Saving builds a fresh ResultCallback from the form, stores it through the controller, optionally
 * stores a new last value, and finishes with RESULT_OK.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.virtuino.virtuino_viewer.R;

import java.util.ArrayList;
import java.util.Collections;

import common.AppUtils;
import com.lorvovik.virtuino_hmi.TextHelper;

public class ActivityVariableM extends Activity {
    /**
     * Order matters: the index chosen in the type selector is saved directly as entry.type, so
     * index 0 shows the type_1 label and index 1 the type_0 label.
     */
    public static final int[] typeLabelIds = {R.string.terminal_text_type_1, R.string.terminal_text_type_0};
    /**
     * Kept as a field because the save listener reads its selectedIndex.
     */
    public OptionSelector valueModeSelector = null;
    public ResultCallback variableOriginal = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variable_public);
        Intent intent = getIntent();
        int variableID = intent.getIntExtra("VARIABLE_ID", 0);
        int serverID = intent.getIntExtra("SERVER_ID", 0);
        // The same 1010 argument is passed again when a new value is saved below.
        variableOriginal = ActivityMain.controller.getVariable(serverID, variableID, 1010);
        Log.e("hmi_debug","===variableID="+variableID);
        int type = variableOriginal.type;
        TextView idText = (TextView) findViewById(R.id.TV_variableID);
        ImageView saveBt = (ImageView) findViewById(R.id.IV_save);
        TextView kindText = (TextView) findViewById(R.id.TV_variableType);
        EditText nickNameET = (EditText) findViewById(R.id.ET_nickName);
        EditText startingValueET = (EditText) findViewById(R.id.ET_startingValue);
        EditText lastValueET = (EditText) findViewById(R.id.ET_lastValue);
        TextView textView = (TextView) findViewById(R.id.TV_variableIN);

        final Resources resources = getResources();
        idText.setText(variableOriginal.toString());
        nickNameET.setText(variableOriginal.nickname);
        Log.e("hmi_debug","=============== variableOriginal.lastValue.value="+variableOriginal.lastValue.value);
        Log.e("hmi_debug","=============== variableOriginal.starting.value="+variableOriginal.startingValue);
        startingValueET.setText(variableOriginal.startingValue);
        lastValueET.setText(variableOriginal.lastValue.value);
        RelativeLayout numberLayout = (RelativeLayout) findViewById(R.id.RL_number);
        RelativeLayout startingValueLayout = (RelativeLayout) findViewById(R.id.RL_startingValue);
        RelativeLayout lastValueLayout = (RelativeLayout) findViewById(R.id.RL_lastValue);
        ArrayList arrayList = new ArrayList();
        for (int from : typeLabelIds) {
            arrayList.add(resources.getString(from));
        }
        // This listener and VariableTypeListener both set numberLayout's visibility, so whichever
        // selector reported last decides whether it shows.
        final OptionSelector optionSelector = new OptionSelector(this, type, kindText, arrayList, 0, new OptionSelector.SelectionListener() {

            @Override
            public void applyMode(int mode) {

                numberLayout.setVisibility(mode == 0 ? View.VISIBLE: View.GONE);
                if (mode==0){
                    String newString = ""+mode;
                    AppUtils.showMessage(ActivityVariableM.this, newString);
                }


            }
        });

        ArrayList valueModes = new ArrayList();
        valueModes.add(resources.getString(R.string.default_value));
        valueModes.add(resources.getString(R.string.user_value));
        valueModes.add(resources.getString(R.string.calculating_value));
        // List positions are the mode numbers: 0 default, 1 user, 2 calculating, matching the
        // branches in VariableTypeListener and the valueMode == 1 check on save.
        valueModeSelector = new OptionSelector(this, variableOriginal.valueMode, textView, valueModes, 0, new VariableTypeListener(numberLayout, startingValueLayout, lastValueLayout));
        valueModeSelector.setSelection(variableOriginal.valueMode);
        final RelativeLayout calculatorLayout = (RelativeLayout) findViewById(R.id.RL_calculator);
        final CheckBox addCalculatorCB = (CheckBox) findViewById(R.id.CB_addCalculator);
        TextView scriptVariableText = (TextView) findViewById(R.id.TV_scriptVariable);
        final EditText script = (EditText) findViewById(R.id.ET_script);
        final TextView  scriptTest = (TextView) findViewById(R.id.TV_scriptTest);
        addCalculatorCB.setOnClickListener(new CalculatorToggleListener(addCalculatorCB, calculatorLayout));
        // Only an enabled calculator changes the initial state; otherwise the checkbox and layout
        // keep their layout-file defaults.
        if (variableOriginal.calculator.enabled == 1) {
            addCalculatorCB.setChecked(true);
            calculatorLayout.setVisibility( View.VISIBLE);
        }
        script.setText(variableOriginal.calculator.script);
        scriptVariableText.setText(variableOriginal.toString());
        script.setText(variableOriginal.calculator.script);

        // Registered after the stored script is placed in the field, so the test line stays empty
        // until the user first edits the script.
        script.addTextChangedListener(new TextWatcher() {

            // Each "${" must be followed by V or M, then an integer, then "}"; every match is
            // replaced in newText by a name from TextHelper.join. Example: "${V3}+${M12}*2" finds
            // "${" at 0 and 6, extracts "3" and "12", and ends with count 2. A different letter, a
            // missing brace, a non-integer or a "${" at the very end sets error. A reference
            // written twice is replaced on its first match but found again, so it still counts
            // twice.
            public void afterTextChanged(Editable s) {
                String text = TextHelper.getText(script);
                String newText = text;
                boolean error = false;
                String var = "x";
                int index = -1;
                int count =0;
                while (true) {
                    byte newIndex;
                    // positions are searched in the original text, replacements go to newText
                    index = text.indexOf("${", index+1);
                    String xVar ;
                    if (index >=0) {

                            try {
                                if (text.charAt(index+2)=='V'){
                                    newIndex = 2;
                                    var = "${V";
                                }else
                                if (text.charAt(index+2)=='M'){
                                    newIndex =2;
                                    var = "${M";
                                }
                                else {
                                    error = true;
                                    break;
                                }

                                int last = text.indexOf("}",index);
                                if (last == -1) {
                                    error = true;
                                    break;
                                }

                                // Skips the "${" and the letter: for "${V3}" at index 0 this is
                                // substring(3, 4), that is "3".
                                String indexString = text.substring(index + newIndex + 1, last);

                                // Parsed only as a check; a NumberFormatException is caught below
                                // and marks the script wrong.
                                Integer.parseInt(indexString);
                                count++;
                                xVar = TextHelper.join("x", count);
                                Log.e("hmi_debug","=== xVar="+xVar);
                                newText = newText.replace(var + indexString + "}", xVar);

                            } catch (Exception e) {
                                error = true;
                                break;
                            }


                    } else{
                        break;
                    }


                }
                Log.e("hmi_debug","====== newText="+newText);
                if (error){
                    Log.e("hmi_debug","====== Error");
                    newText = "Error";
                }else if (count >=7){
                    newText = "Error";
                }

                if (newText.startsWith("Error")){
                    scriptTest.setText(ActivityVariableM.this.getResources().getString(R.string.function_not_corect) );
                    return;
                }else {
                    try {
                        // The rewritten text goes to a5.b_2, the names x0 to x7 are added to its d
                        // collection, and b is then called with each name and i + 1 (x0 gets 1, x7
                        // gets 8) before the double from a() is shown as a sample result.
                        a5.b_2 builder = new a5.b_2(newText);
                        String[] variables = {"x0", "x1", "x2", "x3", "x4", "x5", "x6", "x7"};
                        Collections.addAll(builder.d, variables);
                        a5.a_2 expression = builder.a();
                        for (int i = 0; i < 8; i++) {
                            expression.b("x" + i, i+1);
                        }
                        double result = expression.a();
                        scriptTest.setText(ActivityVariableM.this.getResources().getString(R.string.function_corect) + "  result=" + result );
                    } catch (NumberFormatException e) {
                        scriptTest.setText(e.getMessage());
                    } catch (IllegalArgumentException e) {
                        scriptTest.setText(e.getMessage());
                    } catch (RuntimeException e) {
                        scriptTest.setText(e.getMessage());
                    } catch (Exception e) {
                        scriptTest.setText(e.getMessage());
                    }
                }

                return;

            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        final EditText roundEditText = (EditText) findViewById(R.id.ET_round);
        roundEditText.setText(variableOriginal.decimals + "");
        saveBt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Built fresh from the form; id and category are copied unchanged from the loaded
                // variable.
                ResultCallback entry = new ResultCallback();
                entry.id = variableOriginal.id;
                entry.category = variableOriginal.category;
                entry.type = variableOriginal.type;
                entry.valueMode = valueModeSelector.selectedIndex;
                entry.nickname = nickNameET.getText().toString();
                entry.startingValue = startingValueET.getText().toString();
                ResultCallback.Value newValue = null;
                // A new last value is made only in user-value mode and only when the text differs
                // from the stored one; it gets the current time as its timestamp.
                if (entry.valueMode == 1) {
                    String newVal = TextHelper.getText(lastValueET);
                    if (!newVal.equals(variableOriginal.lastValue.value)){
                        newValue = new ResultCallback.Value();
                        newValue.value = newVal;
                        newValue.timestamp = System.currentTimeMillis();
				    }

                }

                // Overrides the type copied above with the type selector's index.
                entry.type = optionSelector.selectedIndex;

                // The calculator flag follows the checkbox and the script is stored as typed.
                entry.calculator.enabled = addCalculatorCB.isChecked() ? 1 : 0;
                entry.calculator.script = TextHelper.getText(script);

                entry.decimals = AppUtils.getIntValue(roundEditText, 2);
                ActivityMain.controller.saveVariable(serverID, entry);
                if (newValue!=null){
                    // Saved after saveVariable, and only when a changed user value was typed.
                    ActivityMain.controller.saveVariableValue(serverID,entry.id,1010,newValue);
                }
                Intent intent = new Intent();
                // RESULT_OK tells the caller something was saved; the back button below finishes
                // without setResult, so the caller gets RESULT_CANCELED.
                ActivityVariableM.this.setResult( Activity.RESULT_OK, intent);
                ActivityVariableM.this.finish();
            }
        });
        ImageView backBt = (ImageView) findViewById(R.id.IV_back);
        backBt.setOnTouchListener(AppUtils.buttonTouchListener);
        backBt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ActivityVariableM.this.finish();
            }
        });
    }
}
