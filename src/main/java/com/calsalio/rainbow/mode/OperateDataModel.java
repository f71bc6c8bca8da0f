/*
 * Read-only run-list entry: four strings with getters and no setters or constructor, so each one
 * reads null until something outside this class fills it.
 */
package com.calsalio.rainbow.mode;

/**
 * One entry of the splash run list (/v1/app/cms/article/getRunList): its place (level1), title,
 * image and link.
 */
public class OperateDataModel {
    private String level1;
    private String title;
    private String iconUrl;
    private String sourceUrl;

    public String getLevel1() {
        return level1;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
