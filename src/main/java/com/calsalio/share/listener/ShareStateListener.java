/*
 * Callbacks for one share: onStartShare comes from the dialog's click, and the three results come
 * from ShareManager2 through the sent bean's listener.
 */
package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Events of one share: the platform picked in the dialog, then its success, failure or cancel.
 */
public interface ShareStateListener {
    void onStartShare(CommonSharePlatform platform);

    void onShareSuccess(CommonSharePlatform platform, String msg);

    void onShareFialure(CommonSharePlatform platform, String msg);

    void onShareCancel(CommonSharePlatform platform, String msg);
}
