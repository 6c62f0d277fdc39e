/*
 * Switches between the input and output settings panels when a tab label is tapped. It walks the
 * tab line's children, giving the tapped one the active background and every other child the
 * inactive one, and shows only the panel whose tab id matches.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.virtuino.virtuino_viewer.R;

public final class TabClickListener implements View.OnClickListener {
    public final RelativeLayout tabLine;
    public final RelativeLayout inputSettings;
    public final RelativeLayout outputSettings;

    public TabClickListener(RelativeLayout tabLine,RelativeLayout inputSettings,RelativeLayout outputSettings) {
        this.tabLine=tabLine;
        this.inputSettings=inputSettings;
        this.outputSettings=outputSettings;
    }

    @Override
    public final void onClick(View view) {
        for (int i=0;i<tabLine.getChildCount();i++){
            View TV=tabLine.getChildAt(i);
            if (TV.getId()==view.getId()){
                TV.setBackgroundResource(R.drawable.border_background_tab_active);
               // Panels change only inside the matching branch, so a clicked view that is not a
               // child of the tab line leaves both panels as they were and marks every tab
               // inactive.
               if (TV.getId()==R.id.TV_tab0) inputSettings.setVisibility(View.VISIBLE);
               else inputSettings.setVisibility(View.GONE);
               if (TV.getId()==R.id.TV_tab1) outputSettings.setVisibility(View.VISIBLE);
               else outputSettings.setVisibility(View.GONE);
            }
            else TV.setBackgroundResource(R.drawable.border_background_tab_no_active);

        }

    }

}
