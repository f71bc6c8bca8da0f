/*
 * Routes to a device page. The intent action is built from the three ids of the DeviceBean held as
 * the router tag, joined by underscores, and falls back to the first two ids when no activity
 * matches. Activities are found through the package manager with the router's category. Once an
 * action resolves, this interceptor removes itself from the router and runs the chain the router
 * parses for that action. Unless one of those halts, it hands the bean to the target and
 * navigates. It also serves as its own parser, chosen by a "device" metadata key.
 */
package com.zalrivia.library.basecore.lib.router.interceptor.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;

import java.util.List;

/**
 * Desc     <class4，class5，class6>交互
 * Router的tag须为DeviceBean,由以下3个参数组成action:
 * <p>deviceTypeId</p>
 * <p>deviceSubtypeId</p>
 * <p>productId</p>
 */

public class DeviceIntercepter extends Interceptor implements InterceptorParser {
    private static final String KEY_META_DEVICE = "device";
    private static final String DEVICE_KEY = "devicebean";
    @Override
    public boolean process(Context context) {
        Router router = Router.getInstance(null);
        if (router == null) {
            //异常
            Log.e("DeviceIntercepter","the Router is null");
            // Without a router there is nothing to read, so false lets any later interceptor in
            // the outer chain run.
            return false;
        }
        /**
         * 直接检测<class4，class5，class6>是否存在，存在就跳转，不存在就查找是否有<class4，class5>类型的
         * 还不存在，就提示指定的页面不存在
         */
        if (router.getTag() != null && router.getTag() instanceof DeviceBean) {
            DeviceBean deviceBean = (DeviceBean) router.getTag();
            int deviceType = deviceBean.getDeviceTypeId();
            int deviceSubType = deviceBean.getDeviceSubtypeId();
            int productId = deviceBean.getProductId();
            StringBuffer actionString = new StringBuffer();
            // For type 1, subtype 2 and product 3 the action is "1_2_3"; the fallback below cuts
            // at the last underscore to give "1_2".
            actionString.append(deviceType).append("_").append(deviceSubType).append("_").append(productId);
            String action = actionString.toString();
            ResolveInfo info = getActivityInfo(context,action);
            if (info == null) {
                int index = action.lastIndexOf("_");
                if (index != -1) {
                    //寻找<class4，class5>型
                    action = action.substring(0, index);
                    info = getActivityInfo(context,action);
                    if(info==null){
                        // Handled: the missing page is reported, and navigation stops here
                        // instead of going on without an action.
                        ToastUtil.showLongToast(context,"没有找到指定的aciton，请确定你的配置是否正确");
                        return true;
                    }
                }
            }


            // Taken out of the router before the target action's own chain is built and walked
            // below.
            Router.getInstance(null).removeInterceptor(this);
            Interceptor nextInterceptor = Router.getInstance(null).parseAllIntercepter(action);
            if (nextInterceptor != null) {
                // Walks the chain through next(); the first interceptor returning true stops both
                // the walk and navigation, and this method returns true too.
                do {
                    boolean isIntercept = nextInterceptor.process(context);
                    if (isIntercept) {
                        return true;
                    }

                    nextInterceptor = nextInterceptor.next();
                } while (nextInterceptor != null);
            }
            Log.e("deviceIntercepter","the action is "+(action==null?"null":action));
            //传递数据
            if (android.os.Build.VERSION.SDK_INT <= 18) {
                DeviceBeanSaveUtil.saveObject(context, DEVICE_KEY, deviceBean);
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(DEVICE_KEY, deviceBean);
                router.addParams(mBundle);
            }
            router.navigateNow(action);
        } else {
            ToastUtil.showLongToast(context, "请传入正确的参数及类型");
        }
        // Also returned after the bad-parameter toast, so the outer chain does not continue past
        // this interceptor on any path.
        return true;
    }

    /**
     * Queries with GET_META_DATA so the match carries its metadata bundle; returns the first
     * match, or null when nothing matches.
     */
    public ResolveInfo getActivityInfo(Context context,String action){
        Intent intent = new Intent(action);
        intent.addCategory(Router.getInstance(null).getCateGory());
        //通过Package查找
        PackageManager pm = context.getPackageManager();
        int flags = PackageManager.GET_META_DATA;
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, flags);
        //返回第一个匹配项
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return   resolveInfos.get(0);
        }
        return null;
    }

    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo info) {
        Bundle mBundle = info.activityInfo.metaData;
        // Only the key's presence matters, its value is never read, and the parser returns this
        // same instance.
        if(!mBundle.containsKey(KEY_META_DEVICE)){
            return null;
        }
        return this;
    }
}
