/*
 * A pair the host implements: showLoading returns the shown dialog, which the caller later passes
 * back to hideLoading.
 */
package com.calsalio.ui.sdk.callback;

import android.app.Activity;
import android.app.Dialog;

/** A host app's own loading dialog, used by the SDK screens instead of theirs once registered. */
public interface LoadingProvider {
    Dialog showLoading(Activity activity, String message);

    void hideLoading(Dialog dialog);
}
