/*
 * Used as onErrorResumeNext(new HttpResponseFunc<T>()), it ends the stream with the mapped error
 * instead of resuming; T only has to match the upstream's type.
 */
package com.calsalio.basic.data.http.retrofit2.func;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

import rx.Observable;
import rx.functions.Func1;

/**
 * For onErrorResumeNext: turns any failure into the ApiException that
 * ApiException.handleException maps it to.
 */
public class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {
    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ApiException.handleException(throwable));
    }
}
