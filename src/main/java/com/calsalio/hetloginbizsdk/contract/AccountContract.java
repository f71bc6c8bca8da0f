/*
 * Groups the model, view and presenter types for the third-party binding flow. The presenter,
 * typed on AccountModel and AccountView through BasePresenter, exposes void operations for
 * listing, querying and removing bindings; the model returns Observables of string ApiResults for
 * the same three actions; the view is told about loading, success and errors.
 */
package com.calsalio.hetloginbizsdk.contract;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface AccountContract {
    /**
     * queryThirdAccount takes type before thirdId, the reverse of AccountRepository.queryThird, so
     * argument order must be checked when wiring them together.
     */
    interface AccountModel extends BaseModel {

        /**
         * 获取第三方登录的绑定关系
         */
        Observable<ApiResult<String>> fetchBindings(String message);

        /**
         * 查询第三方帐号对应的帐号
         */
        Observable<ApiResult<String>> queryThirdAccount(String type, String thirdId, String nickname);

        /**
         * 第三方帐号解绑
         */
        Observable<ApiResult<String>> removeBinding(String type);
    }

    /**
     * showError receives a numeric code along with the message, while onSuccess carries no data.
     */
    interface AccountView extends BaseView {

        /**
         * 准备请求
         */
        void showLoading();

        /**
         * 结束请求
         */
        void hideLoading();
        /**
         * 请求数据成功
         */
        void onSuccess();
        /**
         * 请求数据错误
         */
        void showError(int errorCode, String msg);
    }

    /**
     * @desc p层处理接口
     */
    abstract class AccountPresenter extends BasePresenter<AccountModel, AccountView> {

        /**
         * 获取第三方登录的绑定关系
         */
        public abstract void listBindings(String message);

        /**
         * 查询第三方帐号对应的帐号
         */
        public abstract void queryThird(String type, String thirdId, String nickname);

        /**
         * 第三方帐号解绑
         */
        public abstract void unbindThird(String type);
    }
}
