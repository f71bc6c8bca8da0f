/*
 * Handles the third-party binding calls: listing bindings, removing one by openId, and querying a
 * third-party account, each registered with mRxManage and reporting to mView. Only the listing
 * passes results through checkResult, so a non-zero code there becomes a showError call and never
 * reaches onSuccess. The unbind and query results call onSuccess whatever their code.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.contract.AccountContract;

public class LoginPresenter extends AccountContract.AccountPresenter {


    @Override
    public void onStart() {

    }

    @Override
    public void listBindings(String sign) {
        mRxManage.add(mModel.fetchBindings(sign)
                .filter(this::checkResult)
                .subscribe(this::onBindingsSuccess, this::onBindingsError));
    }

    /**
     * Reports a non-zero result code to the view and drops that result.
     */
    final Boolean checkResult(ApiResult apiResult) {
        // Example: a result with code 5 and a message calls showError(5, message) and returns
        // false, so the filter drops it before onBindingsSuccess.
        if(apiResult.getCode() !=0){
            mView.showError(apiResult.getCode(),apiResult.getMsg());
            return false;
        }
        return true;
    }

    private void onBindingsSuccess(ApiResult apiResult) {
        mView.onSuccess();
    }

    void onBindingsError(Throwable throwable) {
        // Request failures use -1 as the code, kept apart from the server codes reported by
        // checkResult.
        mView.showError(-1,throwable.getMessage());
    }

    @Override
    public void unbindThird(String openId) {
        mRxManage.add(mModel.removeBinding(openId)
                .subscribe(this::onUnbindSuccess, this::onUnbindError));
    }

    private void onUnbindSuccess(ApiResult apiResult) {
        mView.onSuccess();
    }

    private void onUnbindError(Throwable throwable) {
        mView.showError(-1,throwable.getMessage());
    }

    @Override
    public void queryThird(String url, String openId, String code) {
        mRxManage.add(mModel.queryThirdAccount(url,openId,code)
                .subscribe(this::onQueryThirdSuccess, this::onQueryThirdError));
    }

    private void onQueryThirdSuccess(ApiResult result) {
        mView.onSuccess();
    }

    private void onQueryThirdError(Throwable throwable) {
        mView.showError(-1,throwable.getMessage());
    }
}
