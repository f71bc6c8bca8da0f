/*
 * Contract for a share implementation: it receives the current activity, runs a share described by
 * ShareConfigBean, reports through a ShareCallback and gets activity results forwarded to it.
 */
package com.calsalio.library.share;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.library.share.callback.ShareCallback;
import com.calsalio.library.share.bean.ShareConfigBean;

/**
 * 分享代理接口
 *
 */

public interface ShareDelegate {

    void share(ShareConfigBean shareBean, ShareCallback shareAction);

    void setActivity(Activity activity);

    void release();

    Object getShareHandler();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setShareCallback(ShareCallback shareAction);

    void cancel();

}
