/*
 * Receives the choice from the picker that SecondRequestSelectorClickListener opens for the upload
 * request slot. A non-null request fills the upload views and variable.uploadRequestId, showing
 * name then id. A null choice launches ActivityRequest with request code 778, and onActivityResult
 * routes its result here through requestTarget 2.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Intent;
import android.view.View;

public final class SecondRequestPickedCallback implements ActivityRequest.RequestPickListener {
    public final SecondRequestSelectorClickListener owner;

    public SecondRequestPickedCallback(SecondRequestSelectorClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onRequestPicked(RequestData request) {
        SecondRequestSelectorClickListener listener = this.owner;
        if (request != null) {
            listener.activity.requestInfo2View.setText(request.name + " " + request.id);
            listener.activity.requestInfoUrl2View.setText(request.url);
            listener.activity.variable.uploadRequestId = request.id;
            listener.activity.requestClearButton2.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(listener.activity, ActivityRequest.class);
            intent.putExtra("REQUEST_SELECTOR", 1);
            intent.putExtra("SERVER_ID", listener.serverId);
            listener.activity.startActivityForResult(intent, 778);
        }
    }
}
