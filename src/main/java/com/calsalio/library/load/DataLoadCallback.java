/*
 * Reports, with the Activity and the request T, whether loading succeeded and the list of Q items.
 */
package com.calsalio.library.load;

import android.app.Activity;

import java.util.List;

/**
 * 数据加载完毕回调
 */
public interface DataLoadCallback<T, Q> {
    void onLoad(Activity activity, T req, boolean success, List<Q> data);
}
