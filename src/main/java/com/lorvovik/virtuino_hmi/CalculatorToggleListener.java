/*
 * Shows calculatorLayout when the checkbox is checked and removes it from the layout otherwise;
 * the state is read at click time, after the CheckBox has already toggled itself, so it reflects
 * the new state.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class CalculatorToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final RelativeLayout calculatorLayout;

    public CalculatorToggleListener(CheckBox cb, RelativeLayout layout) {
        this.checkBox = cb;
        this.calculatorLayout = layout;
    }

    @Override
    public final void onClick(View v) {
        boolean checked = this.checkBox.isChecked();
        this.calculatorLayout.setVisibility( checked ? View.VISIBLE: View.GONE);
    }
}
