/*
 * A plain mutable bean that carries three route flags for needing a result, login or
 * initialization, plus an ActivityInfo. Each field is read and written only through its paired
 * getter and setter, with no checks.
 */
package com.zalrivia.library.basecore.router;

import android.content.pm.ActivityInfo;

@Deprecated
public class RouterBean {
    /**
     * Left at the Java default of false, like the two flags below that set it explicitly.
     */
    private boolean needResult;
    private boolean needLogin = false;      //需要登录
    private boolean needInited= false;        //需要初始化
    private ActivityInfo mActivityInfo;

    public boolean isNeedResult() {
        return needResult;
    }

    public void setNeedResult(boolean needResult) {
        this.needResult = needResult;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedInited() {
        return needInited;
    }

    public void setNeedInited(boolean needInited) {
        this.needInited = needInited;
    }

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        mActivityInfo = activityInfo;
    }
}
