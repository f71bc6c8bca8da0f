/*
 * A single instance is created at class load; every call builds a new header or footer, so no two
 * lists share one view, and returns it as View, so callers must cast to reach its state methods.
 */
package com.calsalio.recyclerview.config;

import android.content.Context;
import android.view.View;

import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.RefreshHeader;

/** Makes the app-wide refresh header and load-more footer that the lists put on. */
public class RecyclerViewConfigManager {
    private static final RecyclerViewConfigManager INSTANCE = new RecyclerViewConfigManager();

    public static RecyclerViewConfigManager getInstance() {
        return INSTANCE;
    }

    public View getRefreshHeader(Context context) {
        return new RefreshHeader(context);
    }

    public View getLoadingMoreFooter(Context context) {
        return new LoadingMoreFooter(context);
    }
}
