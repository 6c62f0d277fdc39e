/*
 * Opens the request picker for the upload slot. It sets requestTarget to 2 first, so a result that
 * arrives through onActivityResult fills the upload views rather than the first slot.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class SecondRequestSelectorClickListener implements View.OnClickListener {
    public final ActivityVariable activity;
    public final int serverId;

    public SecondRequestSelectorClickListener(ActivityVariable activity, int serverId) {
        this.activity = activity;
        this.serverId = serverId;
    }

    @Override
    public final void onClick(View view) {
        ActivityVariable activity = this.activity;
        activity.requestTarget = 2;
        ActivityRequest.showRequestPicker(activity, ActivityMain.database, this.serverId, new SecondRequestPickedCallback(this));
    }
}
