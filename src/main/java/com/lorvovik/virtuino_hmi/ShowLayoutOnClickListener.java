/*
 * Reveals a hidden layout when clicked and hides the plus label as INVISIBLE, which keeps its
 * space in the layout. It expands the second address row of the HTTP server settings.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ShowLayoutOnClickListener implements View.OnClickListener
{
   final RelativeLayout layout;
    final TextView plusview;
   public ShowLayoutOnClickListener(RelativeLayout layout,TextView plus){
       this.layout=layout;
       this.plusview=plus;
   }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.VISIBLE);
        plusview.setVisibility(View.INVISIBLE);
    }
}
