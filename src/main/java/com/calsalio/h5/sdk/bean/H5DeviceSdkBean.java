/*
 * Getter-only holder that, unlike the plug bean, is not Serializable.
 */
package com.calsalio.h5.sdk.bean;

/**
 * The app's common H5 package as the cloud lists it: version (a number), zip URL and MD5.
 */
public class H5DeviceSdkBean {
    private String appSign;
    /**
     * A number held as text; comparing versions needs a parse, since string order puts "10" before
     * "9".
     */
    private String mainVersion;
    private String url;
    private String fileMd5;

    public String getAppSign() {
        return appSign;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
