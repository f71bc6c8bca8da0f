/*
 * One object serves both as the HTTP side handed to modules and as the bind API. Each call comes
 * in two forms. The callback form returns at once and answers through RequestCallback. The Sync
 * form returns the body text or throws IOException.
 */
package com.calsalio.module.api.request;

import com.calsalio.module.api.params.ApiParams;

import java.io.IOException;
import java.util.Map;

/**
 * Raw HTTP calls a module makes through the app: form posts and gets, and the app's signed calls
 * described by ApiParams. Answers come as the body text.
 */
public interface ApiRequest extends ApiModuleCallback, IBindApi {

    void doPost(String url, String deedId, Map params, RequestCallback callback);

    String doPostSync(String url, String deedId, Map params) throws IOException;

    String doGetSync(String url, String deedId, Map params) throws IOException;

    void doGet(String url, String deedId, Map params, RequestCallback callback);

    /**
     * The only call that takes a whole URL with no deedId or parameter map.
     */
    void doGetUrl(String url, RequestCallback callback);

    void post(ApiParams params, RequestCallback callback);

    String postSync(ApiParams params) throws IOException;

    void get(ApiParams params, RequestCallback callback);

    String getSync(ApiParams params) throws IOException;
}
