/*
 * Forwards every error it receives to the handleCommonError method of the H5ComIntentService
 * passed to of, so that service can be given as an RxJava error callback.
 */
package com.calsalio.h5.sdk.service;

import rx.functions.Action1;

/**
 * Holds only the service; each call delegates straight to it.
 */
final class ComErrorHandler implements Action1<Throwable> {
    private final H5ComIntentService service;

    private ComErrorHandler(H5ComIntentService service) {
        this.service = service;
    }

    public static Action1<Throwable> of(H5ComIntentService service) {
        return new ComErrorHandler(service);
    }

    @Override
    public void call(Throwable throwable) {
        service.handleCommonError(throwable);
    }
}
