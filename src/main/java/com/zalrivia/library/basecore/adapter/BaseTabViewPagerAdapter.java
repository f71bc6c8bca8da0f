/*
 * Describes a row of tabs without holding any views. Subclasses give the tab count and each tab's
 * name, and getTabView turns the name at a position into a title view.
 */
package com.zalrivia.library.basecore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.R;

public abstract class BaseTabViewPagerAdapter
{

	// 获取Tab的数量
	public abstract int getTabSize();

	// 获取Tab的名字
	protected abstract String getTabName(int position);

	public LinearLayout.LayoutParams getTabNameLayoutParams()
	{
		// Width 0 with weight 1 shares the row evenly, e.g. three tabs each take a third.
		return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	}

	public View getTabView(Context context, int position)
	{
		return createTabNameView(context, getTabName(position));
	}

	protected View createTabNameView(Context context, String tabName)
	{
		TextView tabName1 = null;
		if (context != null)
		{
			// Inflated with no parent, then given a text size of 19 (scaled pixels) and the tab
			// name.
			tabName1 = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tab_title_text, null);
			tabName1.setTextSize(19);
			tabName1.setText(tabName);
		}
		// Null when no context was given.
		return tabName1;
	}

	public boolean saveOffscreenPage()
	{
		return true;
	}
}
