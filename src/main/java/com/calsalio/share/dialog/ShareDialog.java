/*
 * Builds the share sheet from a layout, shows or hides each platform button per
 * SharePlatformConfig and routes every click to onClick. A platform click only names the platform
 * to the listener; nothing is sent here, and the sheet stays open. The cancel button, or any view
 * that maps to no platform, dismisses it. handleWeiboResponse is a static bridge from the Weibo
 * SDK's response to ShareManager2.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.calsalio.rainbow.R;
import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.config.SharePlatformConfig;
import com.sina.weibo.sdk.api.share.BaseResponse;

/**
 * The share sheet: one button per offered platform and a cancel button. Picking a platform tells
 * the listener onStartShare(platform); the listener then builds the content and sends it through
 * the share manager.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Fixed at construction; the shorter constructor uses a fresh config, which offers every
     * platform.
     */
    private final SharePlatformConfig config;
    private ShareStateListener listener;
    private ShareManager2 shareManager;

    public ShareDialog(Activity activity, ShareStateListener listener) {
        this(activity, new SharePlatformConfig(), listener);
    }

    public ShareDialog(Activity activity, SharePlatformConfig config, ShareStateListener listener) {
        super(activity);
        this.config = config;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.het_dialog_share);
        bind(R.id.share_wechat, config.isShowWeChat());
        bind(R.id.share_wechat_moments, config.isShowWechatMoments());
        bind(R.id.share_qq, config.isShowQQ());
        bind(R.id.share_qzone, config.isShowQQZone());
        bind(R.id.share_weibo, config.isShowWeibo());
        bind(R.id.share_cancel, true);
    }

    /**
     * Every button, hidden or not, gets the click listener; a GONE view can't be clicked, so a
     * hidden platform never reaches onClick.
     */
    private void bind(int id, boolean shown) {
        View view = findViewById(id);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
    }

    public void setShareManager(ShareManager2 shareManager) {
        this.shareManager = shareManager;
    }

    public void setShareListener(ShareStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CommonSharePlatform platform = null;
        if (id == R.id.share_wechat) {
            platform = CommonSharePlatform.WeixinFriend;
        } else if (id == R.id.share_wechat_moments) {
            platform = CommonSharePlatform.WeixinFriendCircle;
        } else if (id == R.id.share_qq) {
            platform = CommonSharePlatform.QQ_Friend;
        } else if (id == R.id.share_qzone) {
            platform = CommonSharePlatform.QQ_Zone;
        } else if (id == R.id.share_weibo) {
            platform = CommonSharePlatform.SinaWeibo;
        }
        // A null platform means the cancel button, which closes the sheet; with no listener, a
        // platform click does nothing.
        if (platform == null) {
            dismiss();
        } else if (listener != null) {
            listener.onStartShare(platform);
        }
    }

    /**
     * The Weibo app's answer to a share, handed on by the activity that receives it.
     */
    public static void handleWeiboResponse(BaseResponse response) {
        // Only the code and message are passed on; ShareManager2 matches them to its pending
        // share.
        ShareManager2.getInstance().onWeiboResponse(response.errCode, response.errMsg);
    }
}
