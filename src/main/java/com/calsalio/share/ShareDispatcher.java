/*
 * Adapts the generic ShareAction calls onto the ShareManager2 singleton. Each method casts its
 * content to the model type its manager call takes and forwards it, so a caller must pass the
 * matching type or get a ClassCastException.
 */
package com.calsalio.share;

import com.calsalio.library.share.ShareAction;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * 分享dispatcher类
 */

public class ShareDispatcher implements ShareAction {

    private ShareManager2 shareManager;

    public ShareDispatcher() {
        shareManager = ShareManager2.getInstance();
    }

    @Override
    public <T> void shareToQq(T content) {
        // QQ content must be a CommonShareTextOnly; Weibo and Qzone both need a
        // CommonShareWebpage.
        shareManager.shareText((CommonShareTextOnly) content);
    }

    @Override
    public <T> void shareToWeixin(T content) {
        shareManager.share((CommonShareBaseBean) content);
    }

    @Override
    public <T> void shareToWeibo(T content) {
        shareManager.shareWebpage((CommonShareWebpage) content);
    }

    @Override
    public <T> void shareToQzone(T content) {
        shareManager.shareWebpageToQzone((CommonShareWebpage) content);
    }

    @Override
    public <T> void shareToWeixinCircle(T content) {
        // Moments content must be a CommonShareMusic, and shareToSystem needs a CommonShareVideo.
        shareManager.shareMusic((CommonShareMusic) content);
    }

    @Override
    public <T> void shareToSystem(T content) {
        shareManager.shareVideo((CommonShareVideo) content);
    }

}
