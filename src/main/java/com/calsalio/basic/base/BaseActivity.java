/*
 * Makes the presenter and model by reflection from the subclass's type arguments, wires them
 * together, and tears the presenter down in onDestroy. The layout is set before initView so views
 * can be found. The presenter gets its view and model before initView runs, since setVM also
 * triggers onStart.
 */
package com.calsalio.basic.base;

import android.os.Bundle;

import com.calsalio.basic.base.util.TUtil;

/**
 * MVP screen: sets its layout, makes the presenter (type argument T) and model (E), hands the
 * presenter this screen and the model, then calls initView.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends HetBaseActivity {
    public T mPresenter;
    public E mModel;
    public RxManage mRxManage = new RxManage();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Either may be null when its type argument cannot be instantiated; the null check below
        // then skips all presenter wiring.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        // A server-calling model gets the screen as its activity and context before the
        // presenter's onStart can use the model.
        if (mModel instanceof BaseRetrofit) {
            ((BaseRetrofit) mModel).setActivity(this);
        }
        if (mPresenter != null) {
            mPresenter.setActivity(this);
            mPresenter.setVM(this, mModel);
        }
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mRxManage.clear();
    }
}
