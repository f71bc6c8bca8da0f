/*
 * Declares a single callback that receives the intercepted object.
 */
package com.calsalio.module.api.interceptor;

public interface InterceptorCallback {

    void onIntercept(Object object);

}
