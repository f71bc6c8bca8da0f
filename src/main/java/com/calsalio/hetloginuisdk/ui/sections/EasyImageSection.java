/*
 * Marks a sidebar section that the sidebar draws as a bullet rather than as text; its title is
 * always the empty string, so only the three int fields carry meaning.
 */
package com.calsalio.hetloginuisdk.ui.sections;

/**
 * A section shown in the sidebar as a picture (for items pinned to the top) instead of a letter.
 */
public class EasyImageSection extends Section {
    public final int imageResId;
    public final int type;
    public final int position;

    public EasyImageSection(int imageResId, int type, int position) {
        super("");
        this.imageResId = imageResId;
        this.type = type;
        this.position = position;
    }
}
