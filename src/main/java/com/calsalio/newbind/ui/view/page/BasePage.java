/*
 * Base for a view page: the constructor inflates the subclass's layout without a parent, then
 * calls initViews, so subclass field initializers run only after initViews returns.
 */
package com.calsalio.newbind.ui.view.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePage
{

    protected View view;

    protected Activity activity;

    public abstract int getLayoutId();

    public BasePage(Activity activity)
    {
        this.activity = activity;

        this.view = LayoutInflater.from(activity).inflate(getLayoutId(), null);

        initViews(activity);
    }

    public View getView()
    {
        return view;
    }

    public abstract void initViews(Context context);
}
