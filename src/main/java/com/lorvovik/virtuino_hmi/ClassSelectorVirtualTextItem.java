/*
 * Shows a settings dialog for one text item: its text, font size, font, style, colour, alignment,
 * and a comparison rule with one or two threshold values. Controls are filled from the passed
 * item. A shared holder tracks the chosen comparison so the selector callback and the OK handler
 * see the same index. OK builds a new item from the controls and hands it to the callback; back
 * only closes the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorVirtualTextItem {

    public ClassSelectorVirtualTextItem(final Context context, ClassComponentTextVirtualItem item, TextVirtualSelectorCallbackInterface callBack) {
        this.callBack = callBack;
        final Resources res=context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_multiple_form);
        // Touches outside the dialog do not close it, so it ends only through OK or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final EditText ET_text = (EditText) dialog.findViewById(R.id.ET_description);
        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_valueLimits_intro);
        final TextView TV_font= (TextView) dialog.findViewById(R.id.TV_font);
        final TextView TV_options= (TextView) dialog.findViewById(R.id.TV_options);
        final EditText ET_value1 = (EditText) dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialog.findViewById(R.id.ET_value2);
        final TextView TV_to= (TextView)dialog.findViewById(R.id.TV_to);
        // No callback is given; the OK handler later reads the selector's fontID field directly.
        final ClassSelectorFont fontSelector=new ClassSelectorFont(context, item.fontID,TV_font,null);
        // Anonymous listeners can only capture final locals, so the comparison index lives in a
        // mutable holder that the selector callback can update.
        final ClassIntegerHolder compareStateHolder=new ClassIntegerHolder(item.compareState);
        ET_value1.setText(ActivityMain.doubleToString(item.value1));
        ET_value2.setText(ActivityMain.doubleToString(item.value2));
        // Indices 0 to 5 compare against one value; 6 and 7 test a range and need the second
        // field. TV_to is made INVISIBLE, keeping its space, while ET_value2 is made GONE.
        if(compareStateHolder.value<6){
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        }
        else{
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
          }
        // List position is the stored compareState, so for example index 2 means ">=" and 6 means
        // "in range".
        final ArrayList<String> compareList= new ArrayList<String>();
        compareList.add("=");
        compareList.add("!=");
        compareList.add(">=");
        compareList.add("<=");
        compareList.add(">");
        compareList.add("<");
        compareList.add("in range");
        compareList.add("out of range");
        new ClassSelectorText(context, compareStateHolder.value,TV_options, compareList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int indexPosition) {
                // The same visibility switch as above runs again whenever a new comparison is
                // picked, so the second field appears only for the range options.
                compareStateHolder.value = indexPosition;
                if(compareStateHolder.value<6){
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_value2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                }
                else{
                    TV_to.setVisibility(View.VISIBLE);
                    ET_value2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final Spinner SP_fontType = (Spinner) dialog.findViewById(R.id.SP_fontType);
        // Spinner position is stored as fontType, so this order must match the meaning of that
        // value.
        final ArrayList<String> fonts= new ArrayList<String>();
        fonts.add("Normal");
        fonts.add("Bold");
        fonts.add("Italic");
        fonts.add("Bold Italic");
        final ListAdapterText listAdapterText = new ListAdapterText(context, fonts);
        SP_fontType.setAdapter(listAdapterText);
        SP_fontType.setSelection(item.fontType);
        final Spinner SP_colorSet = (Spinner) dialog.findViewById(R.id.SP_colorSet);
        final ArrayList<Integer> colors= new ArrayList<Integer>();
        final String[] mColors= context.getResources().getStringArray(R.array.colors);
        // Each colour string is parsed and compared with the item's colour. The loop does not
        // break, so the last match wins, and with no match the first colour is selected.
        int itemSelectedID=0;
        for(int i=0;i<mColors.length;i++){
            final int color= Color.parseColor(mColors[i]);
            colors.add(color);
            if(color==item.color) itemSelectedID=i;
        }
        ListAdapterColor listAdapterColor = new ListAdapterColor(context, colors);
        SP_colorSet.setAdapter(listAdapterColor);
        SP_colorSet.setSelection(itemSelectedID);
        final Spinner SP_align = (Spinner) dialog.findViewById(R.id.SP_align);
        final ArrayList<String> alignOptions= new ArrayList<String>();
        alignOptions.add(res.getString(R.string.io_align_center));
        alignOptions.add(res.getString(R.string.io_align_left));
        alignOptions.add(res.getString(R.string.io_align_right));
        ListAdapterText listAdapterTextAlign = new ListAdapterText(context, alignOptions);
        SP_align.setAdapter(listAdapterTextAlign);
        SP_align.setSelection(item.align);

        ET_text.setText(item.text.toString());
        ET_size.setText("" + item.fontSize);
        View.OnClickListener okListener;
        IV_OK.setOnClickListener(okListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new item is built rather than the passed one changed, so the caller's original
                // stays untouched until it uses the result.
                final ClassComponentTextVirtualItem item=new ClassComponentTextVirtualItem("",0,0,0,0,0,0,0.0,0.0);
                item.text = ET_text.getText().toString();
                item.compareState=compareStateHolder.value;
                item.value1=PublicVoids.getDoubleFromEditText(ET_value1,0);
                // The second value is read even when its field is hidden, so it keeps whatever
                // number it showed.
                item.value2=PublicVoids.getDoubleFromEditText(ET_value2,0);
                item.fontID=fontSelector.fontID;
                // 30 is passed as the default, and any size below 5 is raised to 5; for example,
                // entering 2 stores 5.
                int size=PublicVoids.getIntFromEditText(ET_size,30);
                if(size<5)size=5;
                item.fontSize =size;
                item.color=(Integer) SP_colorSet.getSelectedItem();
                item.fontType=SP_fontType.getSelectedItemPosition();
                item.align= SP_align.getSelectedItemPosition();
                // The keyboard is hidden while the text field still belongs to a showing dialog,
                // before dismissal.
                PublicVoids.hideKeyboard(context, ET_text);
                dialog.dismiss();
                if( ClassSelectorVirtualTextItem.this.callBack!=null) ClassSelectorVirtualTextItem.this.callBack.onSelect(item);
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling back, so all edits are discarded.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Set at the start of the constructor and read only by the OK handler.
     */
    TextVirtualSelectorCallbackInterface callBack;
    public interface TextVirtualSelectorCallbackInterface {
        void onSelect(ClassComponentTextVirtualItem item);
    }
}
