/*
 * Holds three independent 500 ms throttles with one static timestamp each, so the general, home
 * and other checks never block one another. Each call records the current time even when it is
 * rejected, so steady fast tapping stays blocked.
 */
package com.calsalio.rainbow.utils;

import com.calsalio.log.Logc;

/**
 * 防快速点击：0.5秒防抖
 */
public class ClickThrottle {
    private static final int THROTTLE_MS = 500;
    private static long lastTapTime;
    private static long lastHomeClickTime;
    private static long lastOtherClickTime;

    /**
     * 通用判断：是否允许点击（0.5秒内仅首次执行）
     */
    public static boolean isTapAllowed() {
        long currentTime = System.currentTimeMillis();
        // Taps at 0, 400 and 900 ms: the first is allowed, the second is rejected, and the third
        // is allowed because 900 - 400 equals 500.
        boolean isAllowed = (currentTime - lastTapTime) >= THROTTLE_MS;
        lastTapTime = currentTime;
        return isAllowed;
    }

    public static boolean isHomeTapAllowed() {
        Logc.e("","主页获取睡眠数据数据的快速点击判断");
        long currentTime = System.currentTimeMillis();
        boolean isAllowed = (currentTime - lastHomeClickTime) >= THROTTLE_MS;
        lastHomeClickTime = currentTime;
        return isAllowed;
    }

    public static boolean isOtherTapAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowed = (currentTime - lastOtherClickTime) >= THROTTLE_MS;
        lastOtherClickTime = currentTime;
        return isAllowed;
    }
}
