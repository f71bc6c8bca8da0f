/*
 * A base Fragment that inflates the layout from getLayoutId(), binds annotated views, then builds
 * the presenter and model before calling the subclass's initFragmentView and initFragmentParams
 * hooks. Overridable flags decide in onCreate whether an Api, a ShareManager and login event
 * listeners are created. The Api is unsubscribed and released in onDestroyView. Helpers give
 * subclasses a shared loading dialog, per-view click debouncing and RxManage event posting.
 */
package com.zalrivia.library.basecore.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrivia.library.basecore.annotation.AnnotationUtil;
import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.share.ShareManager;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.ui.sdk.CommonLoadingDialog;

import rx.functions.Action1;

public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment implements View.OnClickListener {

    /**
     * mContext为Activity（用于显示Dialog）
     */
    public Context mContext;
    /**
     * 定义Presenter
     */
    public P mPresenter;

    public Api api;
    /**
     * 定义Model
     */
    public M mModel;
    /**
     * 公共Dailog
     */
    public CommonLoadingDialog mCommonLoadingDialog;
    /**
     * 分享
     */
    public ShareManager shareManager;
    /**
     * 按钮点击时间
     */
    private SparseArray<Long> mClickTime;
    private final String TAG=BaseFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host Activity is stored because ShareManager and the presenter cast mContext to
        // Activity.
        this.mContext = getActivity();
        if (isNeedApi()) {
            api = new Api();
        }

        // The two handlers forward RxManage login events to loginSuccess and loginFailure, which
        // subclasses override.
        if (isNeedRegisterLogin()) {
            RxManage.getInstance().on("login_success ", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginSuccess(o);
                }
            });
            RxManage.getInstance().on("login_fail", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginFailure(o);
                }
            });
        }
        if (isNeedShare()) {
            shareManager = new ShareManager((Activity) mContext);
        }
        mClickTime = new SparseArray<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initializer runs, so annotated fields are already set when
        // initFragmentView is called.
        View view = getLayoutInflater(savedInstanceState).inflate(getLayoutId(), container, false);
        AnnotationUtil.bindView(this, view);
        initializer(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void loginSuccess(Object o) {
        Log.d(TAG,"loginsuccess");
    }

    protected void loginFailure(Object o) {
        Log.d(TAG,"loginfailure");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after release makes a second call here a no-op.
        if (api != null) {
            api.unsubscribeAll();
            api.release();
            api = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /**
     * The presenter is created and receives onCreate before the subclass sets up its views, so
     * initFragmentView can use mPresenter.
     */
    private void initializer(View view) {
        initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
        initFragmentView(view);
        initFragmentParams();
    }

    /**
     * 初始化Fragment的view
     *
     * @param view ContentView
     */
    protected abstract void initFragmentView(View view);

    /**
     * 初始化默认传入参数
     */
    protected abstract void initFragmentParams();

    private void initPresenter() {
        // Presenter and model come from TUtil with indices 0 and 1. The presenter gets the
        // Activity only if it is non-null, and is linked to this fragment and the model only when
        // both exist.
        this.mPresenter = TUtil.getT(this, 0);
        this.mModel = TUtil.getTM(this, 1);
        if (mPresenter != null) {
            mPresenter.setActivity((Activity) mContext);
            if (mModel != null) {
                mPresenter.setVM(this, mModel);
            }
        }
    }

    /**
     * 是否需要创建Api
     */
    protected boolean isNeedApi() {
        return true;
    }

    /**
     * 是否添加分享操作
     */
    protected boolean isNeedShare() {
        return false;
    }

    protected boolean isNeedRegisterLogin() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 是否可以点击
     */
    public boolean isCanClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (mClickTime.get(v.getId()) != null) {
            long oldTime = mClickTime.get(v.getId());
            if (nowTime - oldTime < 1000) {
                mClickTime.put(v.getId(), nowTime);
                return false;
            }
        }
        mClickTime.put(v.getId(), nowTime);
        return true;
    }


    public void registerEvent(String eventType, Action1 action) {
        RxManage.getInstance().register(eventType, action);
    }

    public void unRegisterEvent(String eventType) {
        RxManage.getInstance().unregister(eventType);
    }

    public void post(String eventType, Object o) {
        RxManage.getInstance().post(eventType, o);
    }

    /**
     * 显示公共Dailog
     */
    public void showDialog() {
        // The dialog is created lazily with mContext.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = new CommonLoadingDialog(mContext);
        }
        mCommonLoadingDialog.show();
    }

    /**
     * 隐藏公共Dailog
     */
    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.dismiss();
            // The reference is dropped after dismissing, so the next showDialog builds a new
            // dialog.
            mCommonLoadingDialog = null;
        }
    }
}
