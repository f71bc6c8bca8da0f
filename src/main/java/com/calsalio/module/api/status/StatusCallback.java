/*
 * Declares a status outcome: a success message or a thrown error.
 */
package com.calsalio.module.api.status;

public interface StatusCallback {

    void onSuccess(String msg);

    void onError(Throwable e);

}
