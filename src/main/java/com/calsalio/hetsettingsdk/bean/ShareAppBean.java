package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * What "recommend to friends" on the settings screen shares.
 */
public class ShareAppBean implements Serializable {
    private String shareAppTitle;
    private String shareAppDescription;
    private String shareImgUrl;
    private String shareTargetUrl;
    private String shareWebpageUrl;

    public String getShareAppTitle() {
        return shareAppTitle;
    }

    public void setShareAppTitle(String shareAppTitle) {
        this.shareAppTitle = shareAppTitle;
    }

    public String getShareAppDescription() {
        return shareAppDescription;
    }

    public void setShareAppDescription(String shareAppDescription) {
        this.shareAppDescription = shareAppDescription;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    public void setShareTargetUrl(String shareTargetUrl) {
        this.shareTargetUrl = shareTargetUrl;
    }

    public String getShareWebpageUrl() {
        return shareWebpageUrl;
    }

    public void setShareWebpageUrl(String shareWebpageUrl) {
        this.shareWebpageUrl = shareWebpageUrl;
    }
}
