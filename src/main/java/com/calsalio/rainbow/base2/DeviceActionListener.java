/*
 * A listener that pairs a primary and a secondary device action, neither taking arguments.
 */
package com.calsalio.rainbow.base2;

public interface DeviceActionListener {
    void onPrimary();  // 主要操作
    void onSecondary();  // 次要操作
}
