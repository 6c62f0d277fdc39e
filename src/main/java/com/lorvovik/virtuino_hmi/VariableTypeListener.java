/*
 * Switches three layouts for the value mode picked in ActivityVariableM. Mode 0 shows only the
 * starting value. Mode 1 shows the last value and keeps the starting value's space as INVISIBLE.
 * Mode 2 shows only the number layout, and any other mode changes nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class VariableTypeListener implements OptionSelector.SelectionListener {
    public final RelativeLayout numberLayout;
    public final RelativeLayout startingLayout;
    public final RelativeLayout lastValueLayout;

    public VariableTypeListener(RelativeLayout numberLayout, RelativeLayout startingLayout, RelativeLayout lastValueLayout) {
        this.numberLayout = numberLayout;
        this.startingLayout = startingLayout;
        this.lastValueLayout = lastValueLayout;
    }

    @Override
    public final void applyMode(int mode) {
        RelativeLayout lastValueView = this.lastValueLayout;
        RelativeLayout startingView = this.startingLayout;
        RelativeLayout numberView = this.numberLayout;
        if (mode == 0) {
            numberView.setVisibility( View.GONE);
            startingView.setVisibility( View.VISIBLE);
        } else if (mode == 1) {
            numberView.setVisibility( View.GONE);
            startingView.setVisibility( View.INVISIBLE);
            lastValueView.setVisibility( View.VISIBLE);
			// Returns early because lastValueView was just made visible; falling through would
			// hide it again.
			return;
        } else if (mode != 2) {
			return;
		} else {
            numberView.setVisibility( View.VISIBLE);
            startingView.setVisibility( View.GONE);
        }
        lastValueView.setVisibility( View.GONE);
    }
}
