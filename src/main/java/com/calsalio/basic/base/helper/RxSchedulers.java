/*
 * Supplies three compose transformers for request observables. io_main only moves subscription to
 * an io thread and delivery to the main thread. apply_io_main passes values through but fails on
 * an ApiResult with a nonzero code. _io_main also unwraps ApiResult to its data. The last two send
 * every error through HttpResponseFunc.
 */
package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Transformers for requests: work on an io thread, results on the main thread.
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * io_main, and any failure reaches the subscriber as an ApiException: a transport error, or an
     * envelope whose code is not 0 (as ApiException(code, msg), which the callers' error handlers
     * read).
     */
    public static <T> Observable.Transformer<T, T> apply_io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.map(new Func1<T, T>() {
                    @Override
                    public T call(T value) {
                        // Only ApiResult values are checked; any other type passes unchanged, so
                        // this suits responses that may or may not be wrapped.
                        if (value instanceof ApiResult && ((ApiResult) value).getCode() != 0) {
                            // An exception thrown inside map becomes onError on the stream and
                            // then reaches onErrorResumeNext below.
                            throw new ApiException(((ApiResult) value).getCode(), ((ApiResult) value).getMsg());
                        }
                        return value;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new HttpResponseFunc<T>());
            }
        };
    }

    /**
     * Unwraps the envelope: code 0 gives data, any other code fails with ApiException(code, msg);
     * failures reach the subscriber as ApiException.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> observable) {
                return observable.map(new Func1<ApiResult<T>, T>() {
                    @Override
                    public T call(ApiResult<T> result) {
                        // Example: code 0 with data D emits D; code 5 with message m fails as
                        // ApiException(5, m).
                        if (result.getCode() != 0) {
                            throw new ApiException(result.getCode(), result.getMsg());
                        }
                        // Null data is emitted as is when the envelope carries none.
                        return result.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new HttpResponseFunc<T>());
            }
        };
    }
}
