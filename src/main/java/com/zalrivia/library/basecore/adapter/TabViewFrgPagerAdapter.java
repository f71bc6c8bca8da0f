/*
 * Adds to the tab description a Fragment supplied for each tab position as that tab's page.
 */
package com.zalrivia.library.basecore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class TabViewFrgPagerAdapter extends BaseTabViewPagerAdapter
{
    // 获取ViewPager每个标签页内的内容
    public abstract Fragment getTabViewPagerContent(Context context, int position);
}
