package com.calsalio.bind.ui.filter;

/**
 * 设备过滤器
 *
 * @param <T> 参数类型
 */
public interface ItemPredicate<T> {
    /**
     * Decides for one item whether it passes the device filter.
     */
    boolean test(T productBean);
}
