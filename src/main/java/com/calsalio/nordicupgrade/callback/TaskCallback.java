/*
 * Lifecycle notifications for a BleTask: start, failure, retry and success, each carrying a
 * TaskMessage.
 */
package com.calsalio.nordicupgrade.callback;

import com.calsalio.nordicupgrade.model.TaskMessage;

public interface TaskCallback {

    void onStart(TaskMessage message);

    void onFailure(TaskMessage message);

    void onRetry(TaskMessage message);

    void onSuccess(TaskMessage message);

}
