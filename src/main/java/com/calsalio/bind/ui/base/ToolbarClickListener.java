package com.calsalio.bind.ui.base;

import android.view.View;

/**
 * Click listener for the top bar's left button. create builds it around a BaseBindActivity, and
 * each click is forwarded to the package-private onTopBarLeftClick, which closes that screen.
 */
final class ToolbarClickListener implements View.OnClickListener {

    private final BaseBindActivity activity;

    private ToolbarClickListener(BaseBindActivity activity) {
        this.activity = activity;
    }


    public static View.OnClickListener create(BaseBindActivity activity) {
        return createListener(activity);
    }

    private static View.OnClickListener createListener(BaseBindActivity activity) {
        return new ToolbarClickListener(activity);
    }


    @Override
    public void onClick(View view) {
        activity.onTopBarLeftClick(view);
    }

}
