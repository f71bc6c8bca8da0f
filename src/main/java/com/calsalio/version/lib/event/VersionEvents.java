/*
 * Holds the event key used to publish APK download progress.
 */
package com.calsalio.version.lib.event;

public class VersionEvents {
    public static final String UPDATE_DOWNLOAD_EVENT = "het_event_update_download";
}
