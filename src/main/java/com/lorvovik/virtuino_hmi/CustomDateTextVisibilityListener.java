/*
 * Shows the custom date-format layout of the text converter only when the selected date type is
 * 100, and hides it otherwise.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

public final class CustomDateTextVisibilityListener implements DateTypeSelector.TypeListener {

    public final RelativeLayout layout;
    public CustomDateTextVisibilityListener(RelativeLayout layout) {
        this.layout=layout;
    }

    @Override
    public final void onTypeSelected(int param2Int) {
        layout.setVisibility(param2Int == 100 ? View.VISIBLE : View.GONE);
    }

}
