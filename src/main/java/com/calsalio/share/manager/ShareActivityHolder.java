/*
 * Behaves exactly as ActivityHolder; the separate type is what ShareManager2.init's parameter
 * names.
 */
package com.calsalio.share.manager;

import android.app.Activity;

/**
 * The activity a share runs from, as ShareManager2.init takes it.
 */
public class ShareActivityHolder extends ActivityHolder {
    public ShareActivityHolder(Activity activity) {
        super(activity);
    }
}
