/*
 * Implements the single method taking a Uri and ignores the value it receives.
 */
package com.lorvovik.virtuino_hmi;

import android.net.Uri;

public final class EmptyUriCallback implements androidx.activity.result.b_2<Uri> {
    public EmptyUriCallback() {
    }

    @Override
    public final void a(Uri uri) {
    }
}
