/*
 * Shows the interval area when the auto-send checkbox is ticked and hides it when the box is
 * cleared.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

final class AutoSendToggleListener implements View.OnClickListener {
    private final CheckBox box;
    private final RelativeLayout layout;

    public AutoSendToggleListener(CheckBox box, RelativeLayout intervalRelativeLayout) {
        this.box = box;
        this.layout = intervalRelativeLayout;
    }

    @Override
    public void onClick(View v) {
        final boolean checked = box.isChecked();
        // Reads the box's state after the click has already toggled it, so the layout follows the
        // new value.
        layout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
