/*
 * One shared ShareManager2 keeps one ActivityHolder and at most one pending share. Every share
 * method ends in send, which needs the holder's activity and the bean's platform and checks that
 * the platform's app is installed. It then builds one ACTION_SEND intent for that app and starts
 * it for REQUEST_SHARE. The bean stays pending until onShareResult or onWeiboResponse reads and
 * clears it, so a second share started before the first answer replaces it, and only the second
 * share's listener hears that answer.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends a share to the app of its platform. The platform SDKs are not linked in, so the content
 * goes to the platform app as a plain ACTION_SEND (a picture given as a bitmap goes with it as a
 * file the app may read); where that app is not installed the share fails at once. The app's
 * answer comes back through ActivityResultHandler (or, for Weibo, onWeiboResponse) and is
 * reported to the share's listener.
 */
public class ShareManager2 {
    /**
     * Request code of every share that send starts; the activity result for this code is the
     * answer that onShareResult takes.
     */
    public static final int REQUEST_SHARE = 0x5a2;
    private static ShareManager2 instance;

    /**
     * setActivityHolder, init and setActivityCallback all write this field, so the last call wins;
     * release sets it to null, after which send fails.
     */
    private ActivityHolder activityHolder;
    /**
     * The share whose answer is awaited. It is set only once send has started the platform app,
     * and cleared when an answer comes or release is called.
     */
    private CommonShareBaseBean pending;

    public static synchronized ShareManager2 getInstance() {
        if (instance == null) {
            instance = new ShareManager2();
        }
        return instance;
    }

    public void setActivityHolder(ActivityHolder holder) {
        this.activityHolder = holder;
    }

    public ActivityHolder getActivityHolder() {
        return activityHolder;
    }

    public void init(ShareActivityHolder holder) {
        setActivityHolder(holder);
    }

    public void setActivityCallback(ActivityStatusCallback callback) {
        setActivityHolder(callback);
    }

    /**
     * A share of the base type puts its picture address in the text as the link.
     */
    public void share(CommonShareBaseBean bean) {
        send(bean, bean.getImgUrl());
    }

    public void shareText(CommonShareTextOnly bean) {
        send(bean, null);
    }

    public void shareImage(CommonShareImage bean) {
        send(bean, bean.getImgUrl());
    }

    public void shareWebpage(CommonShareWebpage bean) {
        send(bean, bean.getWebpageUrl());
    }

    /**
     * The caller's bean is changed: its platform becomes QQ_Zone whatever it was before, and the
     * listener hears that platform.
     */
    public void shareWebpageToQzone(CommonShareWebpage bean) {
        bean.setSharePlatform(CommonSharePlatform.QQ_Zone);
        send(bean, bean.getWebpageUrl());
    }

    public void shareMusic(CommonShareMusic bean) {
        send(bean, bean.getMusicUrl());
    }

    public void shareVideo(CommonShareVideo bean) {
        send(bean, bean.getVideoUrl());
    }

    private void send(CommonShareBaseBean bean, String link) {
        CommonSharePlatform platform = bean.getSharePlatform();
        // A missing holder, a holder without an activity or a bean without a platform ends the
        // share at once through fail.
        Activity activity = activityHolder == null ? null : activityHolder.getActivity();
        if (activity == null || platform == null) {
            fail(bean, "No share target");
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException when no app with that package is
            // installed; the returned info itself is not used.
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            fail(bean, platform.name() + " is not installed");
            return;
        }
        // Title, description and link are joined by line breaks, skipping any that are null or
        // empty. Title T, no description and link L give T and L on two lines; if all are empty
        // the text is empty.
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{bean.getTitle(), bean.getDescription(), link}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        // setPackage limits the intent to the platform's own app.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.getAppPackage())
                .putExtra(Intent.EXTRA_SUBJECT, bean.getTitle()).putExtra(Intent.EXTRA_TEXT, text.toString());
        if (bean.getBm() != null) {
            // Every bitmap share writes this same cache file, so a new share overwrites the last
            // one's picture.
            File picture = new File(activity.getCacheDir(), "share/picture.jpg");
            picture.getParentFile().mkdirs();
            // The picture is written as JPEG at quality 100. If the file cannot be opened or
            // written, including when mkdirs could not make the folder, the exception's text goes
            // through fail and nothing is started.
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bean.getBm().compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                fail(bean, e.toString());
                return;
            }
            // The type becomes image/jpeg while the text stays in EXTRA_TEXT. The file goes as a
            // FileProvider content address under the app's package name plus .fileprovider, and
            // the read grant lets the platform app open it.
            intent.setType("image/jpeg").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", picture));
        }
        // This is set only after every check has passed, so a share that failed earlier leaves the
        // previous pending share in place.
        pending = bean;
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * A bean without a listener fails silently, and pending is not touched.
     */
    private static void fail(CommonShareBaseBean bean, String msg) {
        if (bean.getUiListener() != null) {
            bean.getUiListener().onShareFialure(bean.getSharePlatform(), msg);
        }
    }

    /**
     * The platform app's answer to the last share: RESULT_OK is a success, anything else a cancel.
     */
    public void onShareResult(int resultCode) {
        // The pending share is read and cleared first, so a second answer for the same share, or
        // an answer when nothing was started, reports nothing.
        CommonShareBaseBean bean = pending;
        pending = null;
        if (bean != null && bean.getUiListener() != null) {
            // Any result other than RESULT_OK, RESULT_CANCELED included, is reported as a cancel
            // and never as a failure.
            if (resultCode == Activity.RESULT_OK) {
                bean.getUiListener().onShareSuccess(bean.getSharePlatform(), "");
            } else {
                bean.getUiListener().onShareCancel(bean.getSharePlatform(), "");
            }
        }
    }

    /**
     * Weibo's answer to the last share: 0 success, 1 cancel, otherwise a failure with its message.
     */
    public void onWeiboResponse(int errCode, String errMsg) {
        CommonShareBaseBean bean = pending;
        pending = null;
        if (bean != null && bean.getUiListener() != null) {
            if (errCode == 0) {
                bean.getUiListener().onShareSuccess(bean.getSharePlatform(), errMsg);
            } else if (errCode == 1) {
                bean.getUiListener().onShareCancel(bean.getSharePlatform(), errMsg);
            } else {
                bean.getUiListener().onShareFialure(bean.getSharePlatform(), errMsg);
            }
        }
    }

    /** Lets go of the activity and of a share still waiting for its answer. */
    public void release() {
        activityHolder = null;
        pending = null;
    }

    public void destroy() {
        release();
    }

    /**
     * Sets the platform ids once at start; a platform given an id also offers its sign-in.
     */
    public static class ShareManagerBuilder {
        private final Application application;

        public ShareManagerBuilder(Application application) {
            this.application = application;
        }

        /**
         * A null or empty appId turns QQ login off, and any other value turns it on; the stored
         * model is read, changed and saved back on each call.
         */
        public ShareManagerBuilder setQq(String appId, String appSecret) {
            ShareConfig.getInstance().setQqAppId(appId);
            ShareConfig.getInstance().setQqAppSecret(appSecret);
            QQShareModel model = HetShareDBHelper.getShareModel(application, QQShareModel.class);
            model.setDoQQLogin(!TextUtils.isEmpty(appId));
            HetShareDBHelper.saveShareModel(application, model);
            return this;
        }

        public ShareManagerBuilder setWeixin(String appId, String appSecret) {
            ShareConfig.getInstance().setWxAppId(appId);
            ShareConfig.getInstance().setWxAppSecret(appSecret);
            WXShareModel model = HetShareDBHelper.getShareModel(application, WXShareModel.class);
            model.setDoLogin(!TextUtils.isEmpty(appId));
            HetShareDBHelper.saveShareModel(application, model);
            return this;
        }

        /**
         * The login switch follows the app key only; the secret and redirect address are stored
         * but do not affect it.
         */
        public ShareManagerBuilder setSina(String appKey, String appSecret, String redirectUrl) {
            ShareConfig.getInstance().setSinaAppKey(appKey);
            ShareConfig.getInstance().setSinaAppSecret(appSecret);
            ShareConfig.getInstance().setSinaRedirectUrl(redirectUrl);
            SinaShareModel model = HetShareDBHelper.getShareModel(application, SinaShareModel.class);
            model.setDoLogin(!TextUtils.isEmpty(appKey));
            HetShareDBHelper.saveShareModel(application, model);
            return this;
        }

        /**
         * The setters have already taken effect; build only returns the shared instance, creating
         * it if needed.
         */
        public ShareManager2 build() {
            return getInstance();
        }
    }
}
