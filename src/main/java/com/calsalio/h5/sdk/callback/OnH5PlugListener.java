/*
 * Adapter between the download layer and the library's PlugHandler. It receives a finished plug
 * download's outcome and turns it into a single handle(code, text) call, with both outcomes
 * sharing the same two-argument shape.
 */
package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.library.h5.base.PlugHandler;

/**
 * Hands a plug download's end to the library's PlugHandler: 0 and the page's URL when it is
 * ready, the error code and message when it failed.
 */
public class OnH5PlugListener extends OnPlugDownloadListener {
    private final PlugHandler handler;

    public OnH5PlugListener(PlugHandler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    protected void onSucess(H5DownBean obj) {
        handler.handle(0, obj.getUrl());
    }

    @Override
    protected void onFailed(int errorCode, String msg) {
        // The error code goes through unchanged, so the handler tells failures from success by
        // this code not being 0.
        handler.handle(errorCode, msg);
    }
}
