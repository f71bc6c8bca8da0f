/*
 * A serializable holder with getters only. HetUpdateService receives it as an Intent extra and
 * uses mainVersion for the file name and the stored version code, and url for the download.
 */
package com.calsalio.version.lib.bean;

import java.io.Serializable;

/**
 * The newest release as the upgrade check returns it. mainVersion is the version code as text,
 * compared with the installed app's; externalVersion is the name shown; url is where the package
 * downloads from; status "2" means the update is forced.
 */
public class AppVersionBean implements Serializable {
    private String appName;
    private String mainVersion;
    private String externalVersion;
    private String releaseNote;
    private String status;
    private String url;

    public String getAppName() {
        return appName;
    }

    /**
     * Must be a decimal integer for the stored version code; other text makes the download end as
     * failed.
     */
    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
