/*
 * Receives the choice from the request picker that RequestSelectorClickListener opens for the
 * first request slot. A non-null request goes straight into the activity's first-slot views and
 * variable.requestId; for example, name Pump with id 7 shows "Pump 7". A null choice instead
 * launches ActivityRequest as a selector with request code 778, whose result comes back through
 * onActivityResult.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Intent;
import android.view.View;

public final class RequestPickedCallback implements ActivityRequest.RequestPickListener {
    public final RequestSelectorClickListener owner;

    public RequestPickedCallback(RequestSelectorClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onRequestPicked(RequestData request) {
        RequestSelectorClickListener listener = this.owner;
        if (request != null) {
            listener.activity.requestInfoView.setText(request.name + " " + request.id);
            listener.activity.requestInfoDetailView.setText(request.url);
            listener.activity.variable.requestId = request.id;
            listener.activity.requestClearButton.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(listener.activity, ActivityRequest.class);
            intent.putExtra("REQUEST_SELECTOR", 1);
            intent.putExtra("SERVER_ID", listener.serverId);
            listener.activity.startActivityForResult(intent, 778);
        }
    }
}
