/*
 * Describes the page to return to after payment as a host, platform and page. The no-argument
 * constructor targets "Main". The one-argument constructor uses an empty host and "Android". Both
 * chain to the three-argument constructor, and the setters allow changes before the builder
 * serializes the object.
 */
package com.calsalio.h5.sdk.ui.pay;

public class SceneInfo {

    private String host;    //域名前缀
    private String platform;    //平台信息，比如iOS 、Android
    private String page;    //跳转的页面名称

    public SceneInfo() {
        this("Main");
    }

    public SceneInfo(String page) {
        this("", "Android", page);
    }

    public SceneInfo(String host, String platform, String page) {
        this.host = host;
        this.platform = platform;
        this.page = page;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
