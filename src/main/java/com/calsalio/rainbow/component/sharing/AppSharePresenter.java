/*
 * Requests the app's share information as soon as the presenter is created and passes the result
 * to the view. loadShareInfo subscribes to the model's getAppShare call with the current login
 * state from TokenManager and hands the subscription to addSubscription. A failure is ignored, so
 * the view is never told about it.
 */
package com.calsalio.rainbow.component.sharing;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.rainbow.api.ArticleShareModel;
import com.calsalio.rainbow.mode.AppShareModel;

/**
 * app分享
 */
public class AppSharePresenter extends BasePresenter<ArticleShareModel, AppSharePresenter.ShareView> {

    @Override
    public void onCreate() {
        loadShareInfo();
    }

    public void loadShareInfo() {
        addSubscription(mModel.getAppShare("111", TokenManager.getInstance().isLogin()).subscribe(new BaseSubscriber(activity) {
            @Override
            public void success(Object o) {
                // The cast expects the request to emit an AppShareModel; any other type throws
                // here.
                dispatchShareInfo((AppShareModel) o);
            }

            @Override
            public void failure(Throwable e) {
            }

            public void dispatchShareInfo(AppShareModel o) {
                mView.showShareInfo(o);
            }
        }));

    }

    public interface ShareView extends BaseView {
        void showShareInfo(AppShareModel model);

    }
}
