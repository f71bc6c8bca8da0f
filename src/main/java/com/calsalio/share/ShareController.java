/*
 * Implements ShareDelegate by showing a platform-picker dialog and passing platform results back
 * to a caller's ShareCallback. setActivity must run first. It binds the Activity, installs an
 * ActivityHolder on the ShareManager2 singleton, and creates the result handler and
 * ShareDispatcher that the other methods read. share stores the callback and shows a ShareDialog
 * wired to platformCallback. Each of platformCallback's four methods maps the reported
 * CommonSharePlatform to a SharePlatform and forwards it, and onStartShare also hands over the
 * dispatcher so the callback can send content. release drops the dialog, while cancel destroys the
 * manager.
 */
package com.calsalio.share;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.library.share.ShareDelegate;
import com.calsalio.library.share.bean.ShareConfigBean;
import com.calsalio.library.share.callback.ShareCallback;
import com.calsalio.library.share.util.SharePlatform;
import com.calsalio.share.dialog.HetShareActivity;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.handler.ActivityResultHandler;
import com.calsalio.share.handler.ShareListenerManager;
import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.manager.ActivityHolder;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.config.SharePlatformConfig;

/**
 * 分享业务实现类
 */

public class ShareController implements ShareDelegate {
    private Activity activity;
    private ActivityResultHandler resultHandler;
    private ShareManager2 shareManager;
    private ShareDialog shareDialog;
    private ShareDispatcher shareDispatcher;

    /**
     * Only the latest callback is kept, because both setShareCallback and share overwrite it;
     * every platformCallback method checks it for null before forwarding.
     */
    private ShareCallback shareCallback;


    /**
     * Must be called before share, setShareCallback and onActivityResult, since those read the
     * fields set here; calling it again replaces the handler and dispatcher but leaves an existing
     * dialog built with the earlier Activity.
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        shareManager = ShareManager2.getInstance();
        shareManager.setActivityHolder(new ActivityHolder(activity));
        resultHandler = new ActivityResultHandler(activity);
        shareDispatcher = new ShareDispatcher();
    }

    /**
     * Returns the same listener object every time, the one also given to the dialog and to
     * ShareListenerManager.
     */
    @Override
    public Object getShareHandler() {
        return platformCallback;
    }

    /**
     * 自定义分享结果回调
     */
    @Override
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        // The listener is registered globally before HetShareActivity is started from the bound
        // activity, so activity must already be set.
        ShareListenerManager.getInstance().setListener(platformCallback);
        HetShareActivity.start(activity);
    }

    /**
     * 调用分享直接调用此方法
     */
    @Override
    public void share(ShareConfigBean bean, ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        SharePlatformConfig config = new SharePlatformConfig();
        // With a null bean the config keeps whatever visibility values SharePlatformConfig starts
        // with.
        if (bean != null) {
            config.setShowQQ(bean.isShowQQ());
            config.setShowQQZone(bean.isShowQQZone());
            config.setShowWeChat(bean.isShowWeChat());
            config.setShowWechatMoments(bean.isShowWechatMoments());
            config.setShowWeibo(bean.isShowWeibo());
        }
        // The dialog is built once and reused, so the platform visibility from bean takes effect
        // only on the first call after construction or release; later calls change just the
        // callback.
        if (shareDialog == null)
            shareDialog = new ShareDialog(activity, config, platformCallback);

        shareDialog.setShareManager(shareManager);
        // Showing is skipped while the dialog is already up, so repeated calls do not stack
        // dialogs.
        if (!shareDialog.isShowing())
            shareDialog.show();
    }


    @Override
    public void release() {
        // The dialog is dismissed if showing and always cleared, so the next share call builds a new one.
        if (shareDialog != null) {
            if (shareDialog.isShowing())
                shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before setActivity the result is dropped without effect.
        if (resultHandler != null)
            resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cancel() {
        // Destroys the ShareManager2 instance obtained in setActivity; the dialog is left alone,
        // which is release's job.
        if (shareManager != null)
            shareManager.destroy();
    }

    /**
     * Created during field initialization, so it exists before setActivity and stays the same
     * object for this controller's life. Each method translates the platform with an identical
     * switch: a null state throws NullPointerException at the switch, and a constant not listed
     * leaves platform null, which is still passed on.
     */
    private ShareStateListener platformCallback = new ShareStateListener() {


        @Override
        public void onStartShare(CommonSharePlatform state) {
            SharePlatform platform = null;

            switch (state) {
                case WeixinFriend:
                    platform = SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    platform = SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    platform = SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    platform = SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    platform = SharePlatform.SinaWeibo;
                    break;
            }
            if (shareCallback != null) {
                // For example, a WeixinFriend start reaches share(SharePlatform.WeixinFriend,
                // shareDispatcher), letting the callback choose what to send.
                shareCallback.share(platform, shareDispatcher);
            }
        }

        @Override
        public void onShareSuccess(CommonSharePlatform state, String msg) {
            SharePlatform platform = null;

            switch (state) {
                case WeixinFriend:
                    platform = SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    platform = SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    platform = SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    platform = SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    platform = SharePlatform.SinaWeibo;
                    break;
            }
            if (shareCallback != null) {
                // A success result is reported through shareText, carrying the message.
                shareCallback.shareText(platform, msg);
            }

        }

        @Override
        public void onShareFialure(CommonSharePlatform state, String msg) {
            SharePlatform platform = null;

            switch (state) {
                case WeixinFriend:
                    platform = SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    platform = SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    platform = SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    platform = SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    platform = SharePlatform.SinaWeibo;
                    break;
            }
            if (shareCallback != null) {
                // A failure result is reported through shareImage, carrying the message.
                shareCallback.shareImage(platform, msg);
            }
        }

        @Override
        public void onShareCancel(CommonSharePlatform state, String msg) {
            SharePlatform platform = null;

            switch (state) {
                case WeixinFriend:
                    platform = SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    platform = SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    platform = SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    platform = SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    platform = SharePlatform.SinaWeibo;
                    break;
            }
            if (shareCallback != null) {
                // A cancel result is reported through shareUrl, carrying the message.
                shareCallback.shareUrl(platform, msg);
            }
        }
    };


}
