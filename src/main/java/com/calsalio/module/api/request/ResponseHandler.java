/*
 * Declares how a short command maps to an int, and a handler for received data.
 */
package com.calsalio.module.api.request;

public interface ResponseHandler {

    int resolve(short command);

    void onData(Object data);
}
