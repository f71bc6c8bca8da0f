/*
 * Adds a video address that ShareManager2.shareVideo appends as the last line of the sent text.
 */
package com.calsalio.share.model;

/**
 * A share of a video by its address.
 */
public class CommonShareVideo extends CommonShareBaseBean {
    private String videoUrl;

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
}
