/*
 * Adds two music addresses to the base bean; ShareManager2.shareMusic puts only musicUrl into the
 * sent text, after the title and description.
 */
package com.calsalio.share.model;

/**
 * A share of a piece of music: its page and its stream address.
 */
public class CommonShareMusic extends CommonShareBaseBean {
    private String musicUrl;
    private String musicDataUrl;

    public String getMusicUrl() { return musicUrl; }
    public void setMusicUrl(String musicUrl) { this.musicUrl = musicUrl; }
    public void setMusicDataUrl(String musicDataUrl) { this.musicDataUrl = musicDataUrl; }
}
