/*
 * Read-only holder of the title, the description, an image link and two target links for a share;
 * each field is a String and stays null when it is not filled.
 */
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

    public String getShareAppDescription() {
        return shareAppDescription;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    public String getShareWebpageUrl() {
        return shareWebpageUrl;
    }
}
