/*
 * Rx subscriber base that turns any error into an ApiException and passes it to onApiError.
 * onCompleted and onNext do nothing unless a subclass overrides them.
 */
package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.exception.ApiException;
import com.calsalio.thirdlogin.model.exception.ResultException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Walks the cause chain, keeping the last throwable that still has a cause
        Throwable throwable = e;
        while (e.getCause() != null) {
            throwable = e;
            e = e.getCause();
        }

        // For a chain where A is caused by B and B by C, the tests below see B; an error with no
        // cause is tested itself. An HTTP error keeps its status code as the ApiException code.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            ApiException apiException = new ApiException(throwable, httpException.code());
            switch (httpException.code()) {
                default:
                    break;
            }
            apiException.setDisplayMessage(httpException.getMessage());
            onApiError(apiException);
        } else if (throwable instanceof ResultException) {
            ResultException resultException = (ResultException) throwable;
            ApiException apiException = new ApiException(resultException, resultException.getErrorCode());
            apiException.setDisplayMessage(resultException.getMessage());
            onApiError(apiException);
        } else {
            // Anything else gets code -1 and its own message, which may be null.
            ApiException apiException = new ApiException(throwable, -1);
            apiException.setDisplayMessage(throwable.getMessage());
            onApiError(apiException);
        }

    }

    @Override
    public void onNext(T t) {

    }

    protected abstract void onApiError(ApiException apiException);
}
