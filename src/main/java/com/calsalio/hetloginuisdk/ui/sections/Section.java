/*
 * Plain holder of one sidebar label; title is public and mutable, and the sidebar reads it
 * directly each time it draws.
 */
package com.calsalio.hetloginuisdk.ui.sections;

/**
 * A letter section of an indexed list, shown in the sidebar by its title.
 */
public class Section {
    public String title;

    public Section(String title) {
        this.title = title;
    }
}
