/*
 * Gives the base fragment a loading dialog built on first use and a hook that runs once the view
 * exists. On destroy it closes the dialog and takes the fragment's class off RxBus.
 */
package com.calsalio.rainbow.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.RxBus;
import com.calsalio.ui.sdk.LoadingDialog;

/**
 * Base of the report and list fragments: a loading dialog for their requests (showLoading /
 * dismissLoadingDialog) and initViews once the view exists, for the bus events a fragment listens
 * to (removed with the fragment).
 */
public abstract class LoadingFragment<P extends BasePresenter, M extends BaseModel> extends BaseFragment<P, M> {
    private LoadingDialog loadingDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the base fragment's onViewCreated, so the views it looks up already
        // exist.
        initViews();
    }

    protected void initViews() {
    }

    public void showLoading() {
        // There is one dialog per fragment, created on first use with the fragment's context.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        // Repeated calls while the dialog is showing show it only once, and one dismiss closes it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps a showing dialog from outliving the fragment.
        dismissLoadingDialog();
        // Unregistering goes by the fragment's class, not by this instance.
        RxBus.getInstance().unregister(getClass());
        super.onDestroy();
    }
}
