/*
 * Which fields are set depends on the constructor; only the activity constructor fills path and
 * activity. RetrofitManager.getRetrofit(tag) passes a tag to the loading interceptor only when
 * canShowDialog is true.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

/**
 * Marks a request: the path it is for, and whether and over which activity a loading dialog
 * with showMsg is shown while it runs.
 */
public class OkHttpTag {
    private String tag;
    private String path;
    private Activity activity;
    private String showMsg;
    private boolean showDialog;

    /**
     * Leaves showDialog false, so this tag only names the caller.
     */
    public OkHttpTag(String tag) {
        this.tag = tag;
    }

    public OkHttpTag(boolean showDialog, String showMsg) {
        this.showDialog = showDialog;
        this.showMsg = showMsg;
    }

    public OkHttpTag(Activity activity, String showMsg, String path) {
        this.activity = activity;
        this.showMsg = showMsg;
        this.path = path;
        // A null activity turns the dialog off.
        this.showDialog = activity != null;
    }

    public String getPath() {
        return path;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public boolean canShowDialog() {
        return showDialog;
    }
}
