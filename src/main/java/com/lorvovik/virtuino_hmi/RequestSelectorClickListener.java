/*
 * Opens the request picker for the first request slot. It sets requestTarget to 1 first, so a
 * result that arrives later through onActivityResult also fills that slot.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class RequestSelectorClickListener implements View.OnClickListener {
    public final ActivityVariable activity;
    public final int serverId;

    public RequestSelectorClickListener(ActivityVariable activity, int serverId) {
        this.activity = activity;
        this.serverId = serverId;
    }
    @Override
    public final void onClick(View view) {
        ActivityVariable activity = this.activity;
        activity.requestTarget = 1;
        ActivityRequest.showRequestPicker(activity, ActivityMain.database, this.serverId, new RequestPickedCallback(this));
    }


}
