/*
 * Turns a TextView into a colour swatch that opens a picker dialog when tapped. The constructor
 * parses the resource colour list once and paints the swatch. Each tap builds a new dialog and
 * stores its sample, integer and hex views in fields. A list pick sets color and repaints the
 * swatch at once. Typing in the hex field changes only typedColor until OK copies it into color,
 * and the clear button sets color to Color.TRANSPARENT. List picks also rewrite the hex text, so
 * the text watcher makes typedColor follow the last choice of either kind.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorColor {

    public boolean clearState=false;
    TextView TV_sample , TV_intColor;
    EditText ET_hex;
    int color = Color.parseColor("#000000");
    // the dialog's colour, kept in color only on OK
    int typedColor;
    public boolean showClearColor=false;
    /**
     * color is the starting colour, and Color.TRANSPARENT (0) means none, in which case the swatch
     * keeps its layout background. colorsList is built here once and shared by every dialog the
     * swatch opens.
     */
    public ClassSelectorColor(final Context context_, final TextView TV_color_, int color ) {
        String[] colorArray = context_.getResources().getStringArray(R.array.colors);
        final ArrayList<Integer> colorsList = new ArrayList<>();
        for (int i = 0; i < colorArray.length; i++) {
            colorsList.add(Color.parseColor(colorArray[i]));
        }
        this.color =color;
        Log.e("error","======================color="+this.color+"    Color.TRANSPARENT="+Color.TRANSPARENT);
        if (this.color!=Color.TRANSPARENT)TV_color_.setBackgroundColor(color);

        TV_color_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_color_selector);

                // These views are fields that are reassigned on every tap, so the listeners below
                // act on the views of the latest dialog.
                TV_sample=dialogSelect.findViewById(R.id.TV_sample);
                TV_intColor=dialogSelect.findViewById(R.id.TV_intColor);
                ET_hex=dialogSelect.findViewById(R.id.ET_hex);
                ListView LV_list = (ListView)dialogSelect.findViewById(R.id.LV_list);
                ImageView IV_OK = (ImageView)dialogSelect.findViewById(R.id.IV_OK);
                ImageView IV_clear = (ImageView)dialogSelect.findViewById(R.id.IV_clear);

                // The clear button is made visible only if showClearColor was set before the tap;
                // otherwise it keeps the layout's visibility.
                if (showClearColor)IV_clear.setVisibility(View.VISIBLE);

                TV_sample.setBackgroundColor(ClassSelectorColor.this.color);
                TV_intColor.setText(ClassSelectorColor.this.color+"");
                // typedColor starts at the current colour, so tapping OK with no edits keeps that
                // colour.
                typedColor=ClassSelectorColor.this.color;
                try{
                    // Opaque red 0xFFFF0000 gives "FFFF0000", which is shown as "FF0000". A colour
                    // with a lower alpha keeps its alpha digits, and Color.TRANSPARENT gives just
                    // "0".
                    String s =Integer.toHexString(ClassSelectorColor.this.color).toUpperCase();
                    // drop a fully opaque alpha prefix
                    if (s.startsWith("FF"))s=s.substring(2);

                    // This text is set before the watcher is attached further down, so it does not
                    // reach typedColor.
                    ET_hex.setText(s);
                }catch (Exception e){}

                ListAdapterColor listAdapter = new ListAdapterColor(context_, colorsList);
                LV_list.setAdapter(listAdapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long arg3) {
                    // A list pick takes effect at once: color and the swatch change whether the
                    // dialog then closes with OK or Back.
                    ClassSelectorColor.this.color=Color.parseColor(colorArray[position]);
                    TV_color_.setBackgroundColor(ClassSelectorColor.this.color);
                    TV_sample.setBackgroundColor(ClassSelectorColor.this.color);
                    TV_intColor.setText(ClassSelectorColor.this.color+"");
                    // substring(2) drops the alpha digits, so "FFFF0000" becomes "FF0000". The
                    // watcher then parses those six digits into typedColor (-65536), and OK keeps
                    // the same colour.
                    ET_hex.setText(Integer.toHexString(ClassSelectorColor.this.color).toUpperCase().substring(2));

                }
                });

                IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                        // Clear stores Color.TRANSPARENT and replaces the plain background with
                        // the border_background_clear drawable; invalidate requests a redraw.
                        ClassSelectorColor.this.color=Color.TRANSPARENT;
                        TV_color_.setBackground(context_.getResources().getDrawable(R.drawable.border_background_clear));
                        TV_color_.invalidate();
                    }
                });

                IV_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                        // A typed hex value is kept, and reaches the swatch, only here on OK.
                        ClassSelectorColor.this.color=typedColor;
                        // A transparent result leaves the swatch's background as it is, so a
                        // cleared swatch keeps its clear drawable after OK.
                        if (ClassSelectorColor.this.color!=Color.TRANSPARENT)TV_color_.setBackgroundColor(ClassSelectorColor.this.color);
                    }
                });
                IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {  }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                    try {
                        String s = ET_hex.getText().toString();
                        // Only complete six-digit RRGGBB or eight-digit AARRGGBB text is parsed,
                        // and partial input while typing is ignored. Text that Color.parseColor
                        // rejects throws and is swallowed, which leaves typedColor and the sample
                        // unchanged. For example, "80FF0000" gives half-transparent red,
                        // -2130771968.
                        if (s.length()!=6 && s.length()!=8 )return;
                        typedColor= Color.parseColor("#"+s);
                        TV_sample.setBackgroundColor(typedColor);
                        TV_intColor.setText(""+typedColor);
                    }catch (Exception e){}
                    }
                };
                ET_hex.addTextChangedListener(textWatcher);

                ImageView IV_back = (ImageView)dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelect.dismiss();
                    }
                });
                dialogSelect.show();
            }
        });
        TV_color_.setOnTouchListener(PublicVoids.textViewTouchListener);
     }

}
