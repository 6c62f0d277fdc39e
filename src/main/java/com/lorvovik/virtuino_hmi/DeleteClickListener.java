/*
 * Handles the delete button by asking for confirmation, keeping the activity and request id for
 * DeleteConfirmListener.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    /**
     * Read by DeleteConfirmListener to know which row to remove.
     */
    final int requestId;
    final ActivityRequest request;

    public DeleteClickListener(ActivityRequest request, int requestId) {
        this.request = request;
        this.requestId = requestId;
    }

    @Override
    public void onClick(View v) {
       new ConfirmDialog(request, "Delete request?",new DeleteConfirmListener(this));
    }
}
