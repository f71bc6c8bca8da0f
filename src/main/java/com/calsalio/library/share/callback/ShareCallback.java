/*
 * An implementation receives the platform plus a ShareAction, plain text, an image string or a
 * URL, depending on which method the caller chooses.
 */
package com.calsalio.library.share.callback;

import com.calsalio.library.share.ShareAction;
import com.calsalio.library.share.util.SharePlatform;

/**
 * One method per content kind; each call names the target platform first.
 */
public interface ShareCallback {

    void share(SharePlatform platform, ShareAction action);

    void shareText(SharePlatform platform, String content);

    void shareImage(SharePlatform platform, String image);

    void shareUrl(SharePlatform platform, String url);
}
