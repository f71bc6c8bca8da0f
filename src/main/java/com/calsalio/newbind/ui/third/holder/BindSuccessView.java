/*
 * Shows the bind-success screen. It only supplies its layout id, and initView does nothing because
 * it needs no view lookups or listeners.
 */
package com.calsalio.newbind.ui.third.holder;

import android.app.Activity;
import android.content.Context;

import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.view.base.BaseBindView;

public class BindSuccessView extends BaseBindView {

    public BindSuccessView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_sucess_view;
    }

    @Override
    public void initView(Context context) {

    }
}
