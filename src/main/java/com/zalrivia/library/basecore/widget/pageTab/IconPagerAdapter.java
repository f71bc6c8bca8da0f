/*
 * Supplies a page count and an icon resource for each page index.
 */
package com.zalrivia.library.basecore.widget.pageTab;

public interface IconPagerAdapter {
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
