/*
 * Shows the basic-authorization fields only when selector index 1 is chosen and hides them for
 * every other index.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.RelativeLayout;

final class SelectorVisibilityListener implements OptionSelector.SelectionListener {
    private final RelativeLayout basicAuthorizationView;

    public SelectorVisibilityListener(RelativeLayout basicAuthorizationView) {
        this.basicAuthorizationView = basicAuthorizationView;
    }

    @Override
    public void onSelected(int selectedPosition) {
        basicAuthorizationView.setVisibility(selectedPosition == 1 ? View.VISIBLE : View.GONE);
    }
}
