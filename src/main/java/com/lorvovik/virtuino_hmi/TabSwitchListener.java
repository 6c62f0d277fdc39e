/*
 * Switches between the four editor tabs. The clicked label gets the active background and every
 * other child of the tab line gets the inactive one.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.virtuino.virtuino_viewer.R;

final class TabSwitchListener implements View.OnClickListener {
    /**
     * tabLine holds the tab labels; the four areas are the panels those labels show.
     */
    private final RelativeLayout tabLine, paramsArea, authorizationArea, headerArea, bodyArea;

    public TabSwitchListener(RelativeLayout tabLine, RelativeLayout paramsArea, RelativeLayout authorizationArea, RelativeLayout headerArea, RelativeLayout bodyArea) {
        this.tabLine = tabLine;
        this.paramsArea = paramsArea;
        this.authorizationArea = authorizationArea;
        this.headerArea = headerArea;
        this.bodyArea = bodyArea;
    }

    @Override
    public void onClick(View v) {
        // Each child is matched against the clicked view's id. Visibility is set only when the
        // match is found, so a click from a view outside tabLine changes no panel but still resets
        // every label to inactive.
        for (int i = 0; i < tabLine.getChildCount(); i++) {
            View child = tabLine.getChildAt(i);
            if (child.getId() == v.getId()) {
                child.setBackgroundResource(R.drawable.border_background_tab_active);
                int id = child.getId();
                // Label ids map to panels: TV_tab0 to params, TV_tab1 to authorization, TV_tab2 to
                // headers and TV_tab3 to body. Exactly one panel is left visible.
                if (id == R.id.TV_tab0) paramsArea.setVisibility(View.VISIBLE);
                else paramsArea.setVisibility(View.GONE);
                if (id == R.id.TV_tab1) authorizationArea.setVisibility(View.VISIBLE);
                else authorizationArea.setVisibility(View.GONE);
                if (id == R.id.TV_tab2) headerArea.setVisibility(View.VISIBLE);
                else headerArea.setVisibility(View.GONE);
                if (id == R.id.TV_tab3) bodyArea.setVisibility(View.VISIBLE);
                else bodyArea.setVisibility(View.GONE);
            } else child.setBackgroundResource(R.drawable.border_background_tab_no_active);
        }
    }
}
