/*
 * Base fragment that resolves a presenter and a model for its two type parameters and ties the
 * presenter to the fragment lifecycle. onCreate stores the host activity, obtains presenter and
 * model through TUtil, gives a BaseRetrofit model the activity, then links the presenter to the
 * activity, this fragment and the model. onCreateView inflates the subclass layout and calls
 * initViews before initData, so data setup can use the views found there. The presenter is started
 * in onStart and destroyed in onDestroyView, so its lifetime follows the view rather than the
 * fragment.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.ui.sdk.ToastUtil2;

public abstract class BaseHetLoginFragment<T extends BasePresenter,E extends BaseModel> extends Fragment implements View.OnClickListener {

    public T presenter;
    public E model;
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because setContext below, showCodeSent and the toast helpers all read
        // this field.
        this.activity = getActivity();
        this.presenter = (T) TUtil.getT(this, 0);
        this.model = (E) TUtil.getTM(this, 1);
        if(model instanceof BaseRetrofit )
            ((BaseRetrofit)model).setContext(activity);
        showCodeSent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the framework
        // attaches the returned view itself.
        View rootView = getLayoutInflater(savedInstanceState).inflate(getLayoutId(), container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(presenter != null){
            presenter.onStart();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter != null){
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    public void showToastRes(@StringRes int resid) {
        showToast(activity.getResources().getString(resid));
    }
    public void showToast(String msg) {
        ToastUtil2.show(activity,msg);
    }

    /**初始化Fragment的试图，在这里使用findViewById()等初始化一系列视图**/
    protected abstract void initViews(View rootView);

    protected abstract int getLayoutId();

    protected abstract void initData();


    /**
     * setVM runs only when both presenter and model exist; a presenter without a model still
     * receives the activity.
     */
    private void showCodeSent() {
        if(presenter != null){
            presenter.setActivity(( FragmentActivity)activity);
            if(model != null){
                presenter.setVM(this, model);
            }
        }
    }
}
