/*
 * Lets an activity share a picture, web page, music, video or text through the ShareManager2
 * singleton and a ShareDialog that offers platforms. The Share(int) and three-argument entry
 * points only record shareType, fill the cached content and show the dialog. When a platform is
 * picked, iCommonShareLinstener.onStartShare dismisses the dialog and dispatches on shareType to a
 * private builder. Overloads that take a CommonSharePlatform skip the dialog and share at once.
 * The View overloads prepare the image on a worker thread and hand it back to mShareHandler. The
 * owning activity must forward onResume, onActivityResult and onDestroy.
 */
package com.zalrivia.library.basecore.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.callback.ShareCallback;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;

public class ShareManager {

    /**
     * 图片
     */
    public static final int SHARE_PIC = 1;

    /**
     * 网页
     */
    public static final int SHARE_WEB = 2;

    /**
     * 音乐
     */
    public static final int SHARE_MUSIC = 3;

    /**
     * 视频
     */
    public static final int SHARE_VIDEO = 4;

    /**
     * 文本
     */
    public static final int SHARE_TEXT = 5;

    /**
     * 图片的view
     */
    public static final int SHARE_PIC_VIEW = 6;

    /**
     * Supplies resources for the app name and logo and the toast context, and is the holder
     * compared in onDestroy.
     */
    private Activity activity;
    private ShareManager2 commonShareManager;
    private ShareDialog mShareDialog;
    private com.calsalio.share.handler.ActivityResultHandler mShareProxy;
    private Bundle mSavedInstanceState;
    /**
     * Selects the builder that onStartShare runs when a platform is picked; it starts as SHARE_PIC
     * and keeps whatever value the last dialog entry point set.
     */
    private int shareType = SHARE_PIC;
    /**
     * Description for image and web shares and the fallback for text shares; the web overloads
     * replace it only when given a non-empty string, and the new value stays for later shares.
     */
    private String mWebPagerDescrip = "Dreamly睡眠";
    private String mTitle = "Dreamly睡眠";
    /**
     * Fixed default link, replaced by a non-empty URL from shareWebPager and kept for later web
     * shares.
     */
    private String mWebpageUrl = "http://www.dreamly.example/";
    /**
     * When still empty at share time, shareWebPage fills it with the path of a saved logo, and
     * later web shares reuse that path.
     */
    private String mWebpageImgUrl;

    /**
     * The platform for a pending Share2 image is kept here rather than in the message, so a second
     * Share2 before the first message is handled replaces the platform the handler uses.
     */
    private CommonSharePlatform mTempSharePlatform;


    /**
     * Created on first use and then reused; each private share method reads the object its public
     * overload filled, so that overload must run first.
     */
    private CommonShareMusic commonShareMusic;
    private CommonShareVideo commonShareVideo;
    private CommonShareTextOnly commonShareTextOnly;

    /**
     * Read from the app_name string resource in both constructors; setAppName overrides it for
     * later shares.
     */
    private String mAppName ;

    private ShareListener mShareListener;

    private ShareCallback mShareCallback;

    /**
     * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
     * that constructs this manager; worker threads post finished images here.
     */
    private Handler mShareHandler;


    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;
    }

    /**
     * Same setup as the single-argument constructor, except that the dialog also receives the
     * activity status callback. iCommonShareLinstener is already set here because field
     * initializers run before the constructor body.
     */
    public ShareManager(Activity activity,
                        com.calsalio.share.model.config.ActivityStatusCallback mActivityStatusCallback) {
        this.activity = activity;
        // Each instance points the singleton at its own activity; onResume repeats this, and
        // onDestroy clears it only if it still holds this activity.
        commonShareManager = ShareManager2.getInstance();
        commonShareManager.setActivityHolder(new com.calsalio.share.manager.ActivityHolder(activity));
        mShareDialog = new ShareDialog(activity, mActivityStatusCallback,
                iCommonShareLinstener);
        mShareDialog.setShareManager(commonShareManager);
        mShareProxy = new com.calsalio.share.handler.ActivityResultHandler(activity);
        mAppName = activity.getResources().getString(R.string.app_name);

        mShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 comes from the Share(View) overloads. With no platform in obj, the
                // saved image goes through the dialog via Share(SHARE_PIC); otherwise it is shared
                // straight to that platform. In the dialog case, afterShare fires once the dialog
                // is shown, before any platform is picked.
                if (msg.what == 1) {
                    if (msg.obj == null) {
                        Share(SHARE_PIC);
                    } else {
                        sharePicOnly((CommonSharePlatform) msg.obj);
                    }
                    if (mShareListener != null) {
                        mShareListener.afterShare();
                    }
                } else if (msg.what == SHARE_PIC_VIEW) {
                    // SHARE_PIC_VIEW messages come from Share2 and carry the compressed Bitmap in
                    // obj; the platform comes from mTempSharePlatform.
                    sharePicOnly(mTempSharePlatform, (Bitmap) msg.obj);
                    if (mShareListener != null) {
                        mShareListener.afterShare();
                    }
                }
            }
        };
    }

    /**
     * Builds the same state as the other constructor, with a ShareDialog that takes no status
     * callback.
     */
    public ShareManager(Activity activity) {
        this.activity = activity;
        commonShareManager = ShareManager2.getInstance();
        commonShareManager.setActivityHolder(new com.calsalio.share.manager.ActivityHolder(activity));
        mShareDialog = new ShareDialog(activity, iCommonShareLinstener);
        mShareDialog.setShareManager(commonShareManager);
        mShareProxy = new com.calsalio.share.handler.ActivityResultHandler(activity);
        mAppName = activity.getResources().getString(R.string.app_name);
        // Dispatches exactly like the handler in the other constructor.
        mShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (msg.obj == null) {
                        Share(SHARE_PIC);
                    } else {
                        sharePicOnly((CommonSharePlatform) msg.obj);
                    }
                    if (mShareListener != null) {
                        mShareListener.afterShare();
                    }
                } else if (msg.what == SHARE_PIC_VIEW) {
                    sharePicOnly(mTempSharePlatform, (Bitmap) msg.obj);
                    if (mShareListener != null) {
                        mShareListener.afterShare();
                    }
                }
            }
        };
    }

    public void onNewIntent(Intent intent) {
        if (mShareProxy != null) {
        }
    }

    public void onResume() {
        // Hands the listener to the dialog and this activity to the shared manager again on every resume.
        mShareDialog.setShareListener(iCommonShareLinstener);
        commonShareManager.setActivityHolder(new com.calsalio.share.manager.ActivityHolder(activity));

    }

    /**
     * 页面返回数据回来时的回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result handler was built for this activity in the constructor, and results reach it
        // only if the activity forwards them here.
        if (mShareProxy != null) {
            mShareProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * activity 销毁回调
     */
    public void onDestroy() {
        // Another screen may hold the shared manager by now (it resumes before this one is
        // destroyed), so only this activity's own holder is cleared.
        if (commonShareManager != null && commonShareManager.getActivityHolder() != null
                && commonShareManager.getActivityHolder().getActivity() == activity) {
            commonShareManager.setActivityHolder(null);
        }
        if (mShareDialog != null) {
            // From here on, showShareDialog and disShareDialog do nothing, since both check the
            // dialog for null.
            mShareDialog = null;
        }
    }

    /**
     * 分享图片(整个view)
     */
    public void Share(final View view) {
        // beforeShare runs on the calling thread at once; the matching afterShare comes later from
        // mShareHandler.
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        new Thread() {
            public void run() {
                // The view is saved to a file off the calling thread. The path is stored in
                // saveImageUrl before the message is sent, so sharePicOnly reads it when the
                // handler runs. obj stays null so that this image goes through the dialog.
                String tempPath = BitmapUtils.saveBitmap(view);
                saveImageUrl = tempPath;

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = null;
                mShareHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 分享图片(整个view)
     */
    public void Share(final View view, final CommonSharePlatform commonSharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        // The bitmap is taken from the view on the calling thread and only saving runs on the
        // worker. The message carries the platform, so the handler shares directly.
        final Bitmap bitmap = BitmapUtils.createViewBitmap(view);
        new Thread() {
            public void run() {
                String tempPath = BitmapUtils.saveBitmap(bitmap, 256);
                saveImageUrl = tempPath;

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = commonSharePlatform;
                mShareHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 分享图片(整个view)
     */
    public void Share2(final View view, CommonSharePlatform commonSharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        // Nothing is written to disk on this path: the compressed Bitmap itself travels in the
        // message and is shared through setBm with no image URL.
        final Bitmap bitmap = BitmapUtils.createViewBitmap(view);
        mTempSharePlatform = commonSharePlatform;
        new Thread() {
            public void run() {
                Bitmap tempPath = BitmapUtils.compressBitmap(bitmap, 256);

                Message msg = Message.obtain();
                msg.what = SHARE_PIC_VIEW;
                msg.obj = tempPath;
                mShareHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 分享
     *
     * @param type
     */
    public void Share(int type) {
        // Only records the type and shows the dialog; the content is built when onStartShare calls
        // the matching private method.
        shareType = type;
        showShareDialog();
    }


    /**
     * 分享网页
     *
     * @param string
     * @param string2
     */
    public void shareWebPager(String string, String string2) {
        // Empty arguments keep the previous value: shareWebPager("", url) keeps the last
        // description but switches the link.
        if (!TextUtils.isEmpty(string)) {
            mWebPagerDescrip = string;
        }
        if (!TextUtils.isEmpty(string2)) {
            mWebpageUrl = string2;
        }
        Share(SHARE_WEB);
    }


    private String saveImageUrl;

    /**
     * Shares to the given platform at once, without the dialog. An empty imgUrl keeps whatever
     * image URL an earlier web share left, or else the logo fallback in shareWebPage applies.
     */
    public void shareWebPager(String string, String string2, String imgUrl, CommonSharePlatform commonSharePlatform) {
        if (!TextUtils.isEmpty(string)) {
            mWebPagerDescrip = string;
        }
        if (!TextUtils.isEmpty(string2)) {
            mWebpageUrl = string2;
        }
        if(!TextUtils.isEmpty(imgUrl))
        {
            mWebpageImgUrl = imgUrl;
        }
        shareWebPage(commonSharePlatform);
    }

    /**
     * 分享网页
     *
     * @param string
     * @param string2
     */
    public void shareWebPager(String string, String string2, String string3) {
        if (!TextUtils.isEmpty(string)) {
            mWebPagerDescrip = string;
        }
        if (!TextUtils.isEmpty(string2)) {
            mWebpageUrl = string2;
        }
        if (!TextUtils.isEmpty(string3)) {
            mWebpageImgUrl = string3;
        }
        Share(SHARE_WEB);
    }

    public void shareMusic(String musicUrl, String musicDescription, String musicImgUrl) {
        // The dialog is shown before commonShareMusic is filled. The object is only read in
        // onStartShare after a platform is picked, and this method finishes before then.
        shareType = SHARE_MUSIC;
        showShareDialog();

        if (commonShareMusic == null) {
            commonShareMusic = new CommonShareMusic();
        }
        commonShareMusic.setTitle(mTitle);
        commonShareMusic.setAppName(mAppName);
        // Music shares use this fixed link, not mWebpageUrl.
        commonShareMusic.setTargetUrl("http://www.dreamly.example/");
        commonShareMusic.setMusicUrl(musicUrl);
        if (!TextUtils.isEmpty(musicImgUrl)) {
            commonShareMusic.setImgUrl(musicImgUrl);
        } else {
            // Without an image URL, the logo resource is decoded and saved and the returned path
            // is used. This repeats on each such call, unlike the text shares, which cache the
            // path in defalutUrl.
            commonShareMusic.setImgUrl(BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.logo)));
        }
        if (TextUtils.isEmpty(musicDescription)) {
            commonShareMusic.setDescription("音乐分享");
        } else {
            commonShareMusic.setDescription(musicDescription);
        }
        // The same URL is set as both the music URL and the data URL.
        commonShareMusic.setMusicDataUrl(musicUrl);
    }

    /**
     * Fills commonShareMusic the same way as the dialog overload, then shares to the given
     * platform without showing the dialog.
     */
    public void shareMusic(String musicUrl, String musicDescription, String musicImgUrl, CommonSharePlatform commonSharePlatform) {
        if (commonShareMusic == null) {
            commonShareMusic = new CommonShareMusic();
        }
        commonShareMusic.setTitle(mTitle);
        commonShareMusic.setAppName(mAppName);
        commonShareMusic.setTargetUrl("http://www.dreamly.example/");
        commonShareMusic.setMusicUrl(musicUrl);
        if (!TextUtils.isEmpty(musicImgUrl)) {
            commonShareMusic.setImgUrl(musicImgUrl);
        } else {
            commonShareMusic.setImgUrl(BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.logo)));
        }
        if (TextUtils.isEmpty(musicDescription)) {
            commonShareMusic.setDescription("音乐分享");
        } else {
            commonShareMusic.setDescription(musicDescription);
        }
        commonShareMusic.setMusicDataUrl(musicUrl);
        shareMusic(commonSharePlatform);
    }

    public void shareVideo(String videoUrl, String videoDescription, String videoImgUrl, CommonSharePlatform commonSharePlatform) {
        if (commonShareVideo == null) {
            commonShareVideo = new CommonShareVideo();
        }
        // videoImgUrl is passed as given, even when empty; unlike music and text, video has no
        // logo fallback.
        commonShareVideo.setUiListener(iCommonShareLinstener);
        commonShareVideo.setTitle(mTitle);
        if (TextUtils.isEmpty(videoDescription)) {
            commonShareVideo.setDescription("视频分享");
        } else {
            commonShareVideo.setDescription(videoDescription);
        }
        commonShareVideo.setAppName(mAppName);
        commonShareVideo.setTargetUrl("http://www.dreamly.example/");
        commonShareVideo.setVideoUrl(videoUrl);
        commonShareVideo.setImgUrl(videoImgUrl);
        shareVideo(commonSharePlatform);
    }

    /**
     * Dialog variant: it sets SHARE_VIDEO and shows the dialog, then fills commonShareVideo before
     * the user can pick a platform.
     */
    public void shareVideo(String videoUrl, String videoDescription, String videoImgUrl) {
        shareType = SHARE_VIDEO;
        showShareDialog();
        if (commonShareVideo == null) {
            commonShareVideo = new CommonShareVideo();
        }
        commonShareVideo.setUiListener(iCommonShareLinstener);
        commonShareVideo.setTitle(mTitle);
        if (TextUtils.isEmpty(videoDescription)) {
            commonShareVideo.setDescription("视频分享");
        } else {
            commonShareVideo.setDescription(videoDescription);
        }
        commonShareVideo.setAppName(mAppName);
        commonShareVideo.setTargetUrl("http://www.dreamly.example/");
        commonShareVideo.setVideoUrl(videoUrl);
        commonShareVideo.setImgUrl(videoImgUrl);
    }

    /**
     * An empty textDescription falls back to the current mWebPagerDescrip, so an earlier
     * shareWebPager call changes the text used here.
     */
    public void shareText(String textTitle, String textDescription, String textImgUrl) {
        shareType = SHARE_TEXT;
        showShareDialog();
        if (commonShareTextOnly == null) {
            commonShareTextOnly = new CommonShareTextOnly();
        }
        commonShareTextOnly.setUiListener(iCommonShareLinstener);
        commonShareTextOnly.setTitle(textTitle);
        if (TextUtils.isEmpty(textDescription)) {
            commonShareTextOnly.setDescription(mWebPagerDescrip);
        } else {
            commonShareTextOnly.setDescription(textDescription);
        }
        commonShareTextOnly.setAppName(mAppName);
        commonShareTextOnly.setTargetUrl("http://www.dreamly.example/");
        if (TextUtils.isEmpty(textImgUrl)) {
            // The logo is saved once per instance, and defalutUrl keeps its path for every later
            // text share without an image URL.
            if (TextUtils.isEmpty(defalutUrl)) {
                defalutUrl = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.logo));
            }
            commonShareTextOnly.setImgUrl(defalutUrl);
        } else {
            commonShareTextOnly.setImgUrl(textImgUrl);
        }
    }

    /**
     * Cached path of the saved logo, shared by both shareText overloads.
     */
    private String defalutUrl;

    /**
     * Direct variant: builds the same content as the dialog overload, then shareText sends it to
     * the platform without the dialog.
     */
    public void shareText(String textTitle, String textDescription, String textImgUrl, CommonSharePlatform commonSharePlatform) {
        if (commonShareTextOnly == null) {
            commonShareTextOnly = new CommonShareTextOnly();
        }
        commonShareTextOnly.setUiListener(iCommonShareLinstener);
        commonShareTextOnly.setTitle(textTitle);
        if (TextUtils.isEmpty(textDescription)) {
            commonShareTextOnly.setDescription(mWebPagerDescrip);
        } else {
            commonShareTextOnly.setDescription(textDescription);
        }
        commonShareTextOnly.setAppName(mAppName);
        commonShareTextOnly.setTargetUrl("http://www.dreamly.example/");
        if (TextUtils.isEmpty(textImgUrl)) {
            if (TextUtils.isEmpty(defalutUrl)) {
                defalutUrl = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.logo));
            }
            commonShareTextOnly.setImgUrl(defalutUrl);
        } else {
            commonShareTextOnly.setImgUrl(textImgUrl);
        }
        shareText(commonSharePlatform);
    }

    /**
     * 分享包含图片的分享
     */
    private void sharePicOnly(CommonSharePlatform commonSharePlatform) {
        // Builds a new image object on each call from the file path that the last Share(View)
        // overload left in saveImageUrl. The Bitmap is cleared so that the path is used. If no
        // path was ever saved, the image URL is null.
        CommonShareImage obj = new CommonShareImage();
        obj.setUiListener(iCommonShareLinstener);
        obj.setTitle(mTitle);
        obj.setDescription(mWebPagerDescrip);
        obj.setAppName(mAppName);
        obj.setTargetUrl("http://www.dreamly.example/");
        obj.setImgUrl(saveImageUrl);
        obj.setBm(null);
        obj.setSharePlatform(commonSharePlatform);

        commonShareManager.shareImage(obj);
    }

    /**
     * Counterpart for Share2: passes the Bitmap with a null image URL, so no saved file is
     * involved.
     */
    private void sharePicOnly(CommonSharePlatform commonSharePlatform, Bitmap bitmap) {
        CommonShareImage obj = new CommonShareImage();
        obj.setUiListener(iCommonShareLinstener);
        obj.setTitle(mTitle);
        obj.setDescription(mWebPagerDescrip);
        obj.setAppName(mAppName);
        obj.setTargetUrl("http://www.dreamly.example/");
        obj.setImgUrl(null);
        obj.setBm(bitmap);
        obj.setSharePlatform(commonSharePlatform);

        commonShareManager.shareImage(obj);
    }

    /**
     * 分享网页
     */
    private void shareWebPage(CommonSharePlatform commonSharePlatform) {
        // beforeShare and afterShare wrap the call to shareWebpage, so afterShare fires when that
        // call returns, not when onShareSuccess arrives.
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        if (TextUtil.isTextEmpty(mWebpageImgUrl)) {
            mWebpageImgUrl = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.logo));
        }
        CommonShareWebpage shareWebpage = new CommonShareWebpage();
        shareWebpage.setUiListener(iCommonShareLinstener);
        // Only WeixinFriendCircle gets the description as its title; every other platform gets
        // mTitle. The description is also used as the app name.
        if (commonSharePlatform == CommonSharePlatform.WeixinFriendCircle) {
            shareWebpage.setTitle(mWebPagerDescrip);
        } else {
            shareWebpage.setTitle(mTitle);
        }
        shareWebpage.setDescription(mWebPagerDescrip);
        shareWebpage.setAppName(mWebPagerDescrip);
        shareWebpage.setTargetUrl(mWebpageUrl);
        shareWebpage.setWebpageUrl(mWebpageUrl);
        shareWebpage.setImgUrl(mWebpageImgUrl);
        shareWebpage.setBm(null);
        shareWebpage.setSharePlatform(commonSharePlatform);

        commonShareManager.shareWebpage(shareWebpage);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }

    /**
     * Precondition: commonShareMusic must already be filled by a public shareMusic overload,
     * because it is read here without a null check.
     */
    private void shareMusic(CommonSharePlatform commonSharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        commonShareMusic.setUiListener(iCommonShareLinstener);
        commonShareMusic.setSharePlatform(commonSharePlatform);
        commonShareManager.shareMusic(commonShareMusic);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }

    /**
     * Reads the commonShareVideo that a public shareVideo overload created; only the platform is
     * set here.
     */
    private void shareVideo(CommonSharePlatform commonSharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        commonShareVideo.setSharePlatform(commonSharePlatform);
        commonShareManager.shareVideo(commonShareVideo);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }

    /**
     * Sets the platform on the commonShareTextOnly filled by a public shareText overload, then
     * shares it.
     */
    private void shareText(CommonSharePlatform commonSharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        commonShareTextOnly.setSharePlatform(commonSharePlatform);
        commonShareManager.shareText(commonShareTextOnly);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }

    /**
     * One listener serves the dialog and every content object. The dialog reports the picked
     * platform through onStartShare, and share results arrive through the other three methods.
     */
    private ShareStateListener iCommonShareLinstener = new ShareStateListener() {

        @Override
        public void onStartShare(CommonSharePlatform platform) {
            // The dialog is closed before dispatching, so it is gone even if the share call throws
            // or opens another screen.
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            // Dispatches on the last recorded shareType. Values outside 1 to 5, such as
            // SHARE_PIC_VIEW, match no branch, and nothing is shared.
            if (shareType == SHARE_PIC) {
                sharePicOnly(platform);
            } else if (shareType == SHARE_WEB) {
                shareWebPage(platform);
            } else if (shareType == SHARE_MUSIC) {
                shareMusic(platform);
            } else if (shareType == SHARE_VIDEO) {
                shareVideo(platform);
            } else if (shareType == SHARE_TEXT) {
                shareText(platform);
            }
        }

        @Override
        public void onShareSuccess(CommonSharePlatform platform, String obj) {
            // Shows a toast, closes any open dialog, then passes the result to the ShareCallback
            // if one is set.
            ToastUtil.showToast(activity, "分享成功");
            disShareDialog();
            if (mShareCallback != null) {
                mShareCallback.onShareSuccess(platform, obj);
            }
        }

        @Override
        public void onShareFialure(CommonSharePlatform platform, String obj) {
            ToastUtil.showToast(activity, "分享失败");
            disShareDialog();
            if (mShareCallback != null) {
                mShareCallback.onShareFialure(platform, obj);
            }
        }

        @Override
        public void onShareCancel(CommonSharePlatform platform, String obj) {
            // Cancel closes the dialog and forwards the result like the other two, but shows no
            // toast.
            disShareDialog();
            if (mShareCallback != null) {
                mShareCallback.onShareCancel(platform, obj);
            }
        }
    };

    /**
     * When the dialog is already open, a further entry point call only changes shareType and the
     * content without showing it again.
     */
    private void showShareDialog() {
        if (mShareDialog != null && !mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    private void disShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Receives the platform and string from each success, failure or cancel, after the toast.
     */
    public void setShareCallback(ShareCallback callback) {
        mShareCallback = callback;
    }

    public void setWebPagerDescrip(String webPagerDescrip) {
        mWebPagerDescrip = webPagerDescrip;
    }

    /**
     * Title for image, music and video shares, and for web shares to platforms other than
     * WeixinFriendCircle; text shares take their title from the argument instead.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * Optional; beforeShare and afterShare bracket each share this manager starts.
     */
    public void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to
     * setShareListener.
     */
    interface ShareListener {
        void beforeShare();

        void afterShare();
    }
}
