/*
 * An immutable event: DOWNLOADING carries the bytes done and the total, DOWNLOAD_SUCCESS carries
 * the final size twice, and DOWNLOAD_FAIL carries zeros.
 */
package com.calsalio.version.lib.event;

/**
 * Download state that HetUpdateService posts under VersionEvents.UPDATE_DOWNLOAD_EVENT.
 */
public class HetApkUpdateEvent {

    public enum ApkUpdateEventType {
        DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAIL
    }

    public final ApkUpdateEventType type;
    public final long currentSize;
    public final long totalSize;

    public HetApkUpdateEvent(ApkUpdateEventType type, long currentSize, long totalSize) {
        this.type = type;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
