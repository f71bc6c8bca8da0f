/*
 * A plain holder of one share's content. ShareManager2 reads its title, description, picture and
 * platform when sending, and reports the outcome to uiListener.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * What a share sends: title, text, links, picture (by address or as a bitmap), the target
 * platform and the listener that hears the result.
 */
public class CommonShareBaseBean {
    /**
     * May stay null, in which case the share's outcome is dropped.
     */
    private ShareStateListener uiListener;
    private String title;
    private String description;
    private String appName;
    private String targetUrl;
    private String imgUrl;
    /**
     * When this is set, ShareManager2 sends the picture as a JPEG file and the intent's type
     * becomes image/jpeg.
     */
    private Bitmap bm;
    /**
     * If this is left null, a share of this bean fails at once with no target.
     */
    private CommonSharePlatform sharePlatform;

    /**
     * The platform stays null until setSharePlatform is called.
     */
    public CommonShareBaseBean() {
    }

    public CommonShareBaseBean(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ShareStateListener getUiListener() { return uiListener; }
    public void setUiListener(ShareStateListener uiListener) { this.uiListener = uiListener; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public Bitmap getBm() { return bm; }
    public void setBm(Bitmap bm) { this.bm = bm; }
    public CommonSharePlatform getSharePlatform() { return sharePlatform; }
    public void setSharePlatform(CommonSharePlatform sharePlatform) { this.sharePlatform = sharePlatform; }
}
