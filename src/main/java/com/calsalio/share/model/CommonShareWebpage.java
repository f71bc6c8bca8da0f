/*
 * Adds the page address that shareWebpage and shareWebpageToQzone append to the text; the platform
 * constructor only forwards to the base bean.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * A share of a web page by its address.
 */
public class CommonShareWebpage extends CommonShareBaseBean {
    private String webpageUrl;

    public CommonShareWebpage() {
    }

    public CommonShareWebpage(CommonSharePlatform platform) {
        super(platform);
    }

    public String getWebpageUrl() { return webpageUrl; }
    public void setWebpageUrl(String webpageUrl) { this.webpageUrl = webpageUrl; }
}
