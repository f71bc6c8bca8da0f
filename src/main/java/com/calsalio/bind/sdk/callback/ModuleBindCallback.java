/*
 * Contract for one bind step: onBind starts binding a module bean and returns an int, and onFinish
 * signals that binding has ended.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.listener.ModuleBindListener;

public interface ModuleBindCallback {

    /**
     * 开始绑定接口
     *
     * @param bean
     * @param listener
     */
    int onBind(ModuleBean bean, ModuleBindListener listener);

    /**
     * 绑定结束时调用
     */
    public void onFinish();


}
