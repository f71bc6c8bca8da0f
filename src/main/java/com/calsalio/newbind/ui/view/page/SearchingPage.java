/*
 * Searching page that loads an animation drawable into its image view and starts it inside
 * initViews, so the loading animation plays as soon as the page is constructed.
 */
package com.calsalio.newbind.ui.view.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.calsalio.newbind.ui.R;

public class SearchingPage extends BasePage
{
    private AnimationDrawable animation;
    private ImageView         loadingImage;

    public SearchingPage(Activity activity)
    {
        super(activity);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.ap_search;
    }

    @Override
    public void initViews(Context context)
    {
        loadingImage = ((ImageView)view.findViewById(R.id.ap_load));
        loadingImage.setImageResource(R.drawable.ap_anim);
        // The cast holds only if the ap_anim resource is an animation list.
        animation = ((AnimationDrawable)loadingImage.getDrawable());
        animation.start();
    }

}
