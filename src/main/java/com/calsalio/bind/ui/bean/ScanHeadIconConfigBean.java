/*
 * Both entries are shown, because the flags start true and have no setters here. The title is null
 * until setTitle runs.
 */
package com.calsalio.bind.ui.bean;

import java.io.Serializable;

/** How the device type screen's head shows its scan entries: which are shown, and their title. */
public class ScanHeadIconConfigBean implements Serializable {
    private boolean showQrScan = true;
    private boolean showBleScan = true;
    private String title;

    public boolean isShowQrScan() { return showQrScan; }
    public boolean isShowBleScan() { return showBleScan; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
