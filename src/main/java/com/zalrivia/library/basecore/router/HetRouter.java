/*
 * Routes to in-app activities by action. Callers get the shared instance for their Activity, chain
 * builder calls for the action, bundle, extras and interceptor, and then call navigationAty or
 * navigationDev. Navigation builds an implicit intent limited to this package and resolves
 * matching activities with their meta-data. It then runs them through a synchronous Rx chain that
 * reports found or lost pages, reads the needLogin, needInited and needResult flags and starts the
 * intent. Pages needing login open the login screen first and start only from a login-success bus
 * event.
 */
package com.zalrivia.library.basecore.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.listener.DeviceSdkMgtListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

@Deprecated
public class HetRouter {
    /**
     * Request code for result launches; 0x1000 is 4096, the same number HetComPages passes for a
     * login result.
     */
    private static final int REQUEST_CODE = 0x1000;
    /**
     * Added to every navigation intent, so only activities whose intent filters declare this
     * category resolve.
     */
    private static final String SLEEP_CATEGORY = "com.calsalio.zalrivia.SleepCategory";
    /**
     * Key for the device bean, used both as the intent extra name and as the storage key on older
     * API levels.
     */
    private static final String DEVICE_KEY = "devicebean";
    private static HetRouter mInstance;
    private static volatile Subscriber mSuccessAction;
    /**
     * Current target action, set by addAction, by navigationAty's argument or by navigationDev; it
     * is not cleared after a navigation, so it stays for the next one.
     */
    private String mAction;
    private DeviceBean mDeviceBean;
    private Bundle mBundle;
    /**
     * Custom interceptor; when null, mLoginInterceptor receives the callbacks and a missing action
     * throws instead of being reported.
     */
    private IRouterInterceptor mInterceptor;
    private Activity mContext;
    private HetComPages mComPages;//工程内部公用页面
    /**
     * Extras for the next navigation only; only String, Integer and Boolean values ever reach the
     * intent.
     */
    private Map<String, Object> mIntentExtras = new HashMap<>();
    /**
     * When true, navigationDev appends the product id to the generated action.
     */
    private boolean needPrdId;
    private ResultCallback mILoginCallback;
    /**
     * Default interceptor; only its onLost does anything, showing the lost-page dialog.
     */
    private AbsPagesInterceptor mLoginInterceptor;
    /**
     * One dialog shared by both default interceptors; its message and confirm text are set right
     * before each show.
     */
    private CommonDialog mDialog;
    private AbsInitedInterceptor mInitedInterceptor;
    private Observable mSuccessObserver;
    private Subscription mSuccessSub;

    /**
     * One instance holds the Activity it was last obtained with, its dialog and the two default
     * interceptors.
     */
    private HetRouter(Activity aty) {
        mContext = aty;
        mComPages = HetComPages.getInstance(aty);
        mDialog = new CommonDialog(mContext);
        mDialog.setTitle(mContext.getResources().getString(R.string.page_promp));
        mDialog.setCancelVisibility(View.GONE);
        mDialog.setConfirmVisibility(View.VISIBLE);
        // Both buttons only dismiss the dialog; the cancel button is hidden anyway.
        mDialog.setDialogClickListener(new DialogCallbacks.DialogClickListener() {
            @Override
            public void onCancelClick() {

                mDialog.dismiss();
            }

            @Override
            public void onConfirmClick(String... msgId) {

                mDialog.dismiss();
            }
        });
        mLoginInterceptor = new AbsPagesInterceptor() {
            @Override
            public void onLost(String path) {
                String newStr = mContext.getResources().getString(R.string.page_lost);
                // The page_lost text carries a *** placeholder that is replaced by the action that
                // failed to resolve.
                mDialog.setMessage(newStr.replace("***", path));
                mDialog.setConfirmText(mContext.getResources().getString(R.string.page_sure));
                mDialog.show();
            }
        };
        // Shows the page_error text in the shared dialog whenever its onError is called.
        mInitedInterceptor = new AbsInitedInterceptor() {

            @Override
            public void onError(String error) {
                mDialog.setMessage(mContext.getResources().getString(R.string.page_error));
                mDialog.setConfirmText(mContext.getResources().getString(R.string.page_sure));
                mDialog.show();
            }
        };

    }

    private void setInterceptor(IRouterInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns the shared instance, rebuilt when a different Activity asks for it. The "login_success " key keeps its
     * trailing space and must match the key doLogin registers; dropping a leftover listener here
     * keeps an earlier login from starting a stale target.
     */
    public static HetRouter getInstance(Activity aty) {
        // Double-checked under the class lock. A new instance, with a fresh dialog, fresh
        // interceptors and empty extras, is made only when none exists or the Activity differs, so
        // switching Activities drops all builder state.
        if (mInstance == null || mInstance.mContext != aty) {
            synchronized (HetRouter.class) {
                if (mInstance == null || mInstance.mContext != aty) {
                    mInstance = new HetRouter(aty);
                }
            }
        }
        RxManage.getInstance().unregister("login_success ");
        return mInstance;
    }

    /**
     * Builder calls set state on the shared instance. The action and interceptor carry over to
     * later navigations; the bundle, extras and device bean go with the next navigation only.
     */
    public HetRouter needPrdId(boolean isNeed) {
        needPrdId = isNeed;
        return mInstance;
    }
    /**
     * 添加自定义拦截器
     *
     * @param interceptor
     */
    public HetRouter addInterceptor(IRouterInterceptor interceptor) {
        if (mInstance != null) {
            mInstance.setInterceptor(interceptor);
        }
        return mInstance;
    }

    /**
     * 添加跳转activity路径
     * @param action 路径action
     */

    public HetRouter addAction(@NonNull String action) {
        if (mInstance != null) {
            mInstance.setAction(action);
        }
        return mInstance;
    }

    /**
     * 传递bundle类型参数
     *
     * @param bundle
     */
    public HetRouter addBundle(Bundle bundle) {
        if (mInstance != null) {
            mInstance.setBundle(bundle);
        }
        return mInstance;
    }

    public HetRouter addExtra(@NonNull String key, @NonNull Object value) {
        // A repeated key keeps only the latest value; the map is this instance's, which is the
        // shared one when reached through getInstance.
        if (mIntentExtras.containsKey(key)) {
            mIntentExtras.remove(key);
        }
        mIntentExtras.put(key, value);


        return mInstance;
    }

    public void setILoginCallback(ResultCallback callback) {
        mILoginCallback = callback;
    }

    /**
     * 添加登录回调
     *
     * @param callback
     */
    public HetRouter addLoginCallback(ResultCallback callback) {
        if (mInstance != null) {
            mInstance.setILoginCallback(callback);
        }
        return mInstance;

    }

    /**
     *
     * @param bean 跳转指定设备界面
     */
    public void navigationDev(@NonNull DeviceBean bean) {

        // Held for navigationAty, which attaches it to the intent and then clears it.
        mDeviceBean = bean;

        StringBuffer finalAction = new StringBuffer();
        int categoryId = bean.getDeviceTypeId();
        int deviceId = bean.getDeviceSubtypeId();
        int prdId = bean.getProductId();
        // Example: type 3, subtype 7 and product 120 give 3_7, or 3_7_120 with needPrdId; this
        // string becomes mAction and stays for later calls.
        finalAction.append(categoryId).append("_").append(deviceId);
        if (needPrdId) {
            finalAction.append("_").append(prdId);
        }
        navigationAty(finalAction.toString());

    }


    /**
     * 工程内部跳转方法
     */
    public void navigationAty() {
        navigationAty(null);

    }

    /**
     * Builds and resolves the intent, then hands each match to the chain; the argument, when
     * non-empty, replaces the stored action.
     */
    public void navigationAty(@Nullable String type) {
        // Must run before the intent is built, since it may swap mAction for type or throw when
        // neither is set.
        lostTips(type);
        final Intent targetIntent = new Intent(mAction);
        targetIntent.addCategory(SLEEP_CATEGORY);
        // With CLEAR_TOP, a target already in the task is brought forward and the activities above
        // it are closed, instead of stacking a second copy.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (mDeviceBean != null) {
            // Up to API 18 the bean goes to DeviceBeanSaveUtil rather than the intent, so the
            // receiving page must read the source that fits the running version.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                DeviceBeanSaveUtil.saveObject(mContext, DEVICE_KEY, mDeviceBean);
            } else {
                targetIntent.putExtra(DEVICE_KEY, mDeviceBean);
            }
        }

        if (mBundle != null) {
            // The bundle goes in first, so extras with the same key, put afterwards, override its
            // values.
            targetIntent.putExtras(mBundle);
        }
        if (mIntentExtras != null && mIntentExtras.size() > 0) {
            for (Map.Entry<String, Object> entry : mIntentExtras.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Values of any other type are skipped without notice.
                if (value instanceof String) {
                    targetIntent.putExtra(key, (String) value);
                }
                if (value instanceof Integer) {
                    targetIntent.putExtra(key, (Integer) value);
                }
                if (value instanceof Boolean) {
                    targetIntent.putExtra(key, (Boolean) value);
                }
            }

        }
        // One-shot state is cleared before resolution, so it never carries into the next
        // navigation even when this one fails; the intent already holds the values.
        mDeviceBean = null;
        mBundle = null;
        mIntentExtras.clear();

        try {
            PackageManager packageManager = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            // Limiting the package keeps both the lookup and the later start inside this app.
            targetIntent.setPackage(packageName);
            ApplicationInfo appinfo = packageManager.getApplicationInfo(packageName, 0);
            // GET_META_DATA fills activityInfo.metaData, which the three flags and initClass are
            // read from.
            List<ResolveInfo> infos = packageManager.queryIntentActivities(targetIntent, PackageManager.GET_META_DATA);
            // With no match, a custom interceptor gets onInterceptor with the action and null
            // meta-data; otherwise the lost-page dialog shows.
            if (infos == null || infos.size() <= 0) {
                if (mInterceptor != null) {
                    mInterceptor.onInterceptor(mAction, null);
                } else {
                    mLoginInterceptor.onLost(mAction);
                }
            }
            // Matches running in the app's own process are preferred; if none do, all matches are
            // kept.
            String currentProcessName = appinfo.processName;
            List<ResolveInfo> processesInfos = new ArrayList<>();
            for (ResolveInfo info : infos) {
                if (currentProcessName.equals(info.activityInfo.processName)) {
                    processesInfos.add(info);
                }
            }
            if (processesInfos == null || processesInfos.size() == 0) {
                processesInfos = infos;
            }

            // No schedulers are set, so the chain runs on the calling thread and any start happens
            // before navigationAty returns; each match that survives both filters starts the
            // intent once.
            Observable.from(processesInfos)

                    .map(new Func1<ResolveInfo, ActivityInfo>() {
                        @Override
                        public ActivityInfo call(ResolveInfo o) {
                            return o.activityInfo;
                        }
                    })
                    //先拦截,看类名
                    .filter(new Func1<ActivityInfo, Boolean>() {
                        @Override
                        public Boolean call(ActivityInfo activityInfo) {
                            boolean isClass = true;

                            // An entry with an empty class name is reported as lost and dropped;
                            // each other entry is reported through onFound with its meta-data.
                            if (TextUtils.isEmpty(activityInfo.name)) {
                                isClass = false;
                                if (mInterceptor != null) {
                                    mInterceptor.onInterceptor(mAction, activityInfo.metaData);
                                } else {
                                    mLoginInterceptor.onLost(mAction);
                                }
                            } else {
                                if (mInterceptor != null) {
                                    mInterceptor.onFound(mAction, activityInfo.metaData);
                                } else {
                                    mLoginInterceptor.onFound(mAction, activityInfo.metaData);
                                }
                            }
                            return isClass;
                        }
                    })
                    .flatMap(new Func1<ActivityInfo, Observable<RouterBean>>() {
                        @Override
                        public Observable<RouterBean> call(ActivityInfo activityInfo) {
                            RouterBean bean = new RouterBean();
                            Bundle mBundle = activityInfo.metaData;
                            int isNeedLogin = 0;
                            int isNeedInited = 0;
                            int isNeedResult = 0;
                            if (mBundle != null) {

                                // Flags are int meta-data: any non-zero value means true, and a
                                // missing key reads as 0 and so false.
                                isNeedLogin = mBundle.getInt("needLogin", 0);
                                isNeedInited = mBundle.getInt("needInited", 0);
                                isNeedResult = mBundle.getInt("needResult", 0);

                                bean.setNeedLogin(isNeedLogin == 0 ? false : true);
                                bean.setNeedInited(isNeedInited == 0 ? false : true);
                                bean.setNeedResult(isNeedResult == 0 ? false : true);

                            }
                            bean.setActivityInfo(activityInfo);
                            return Observable.just(bean);
                        }
                    })
                    //拦截登录
                    .filter(new Func1<RouterBean, Boolean>() {
                        @Override
                        public Boolean call(RouterBean bean) {
                            boolean isLogin = true;
                            /**
                             * 是否需要登录,是否需要初始化标志来处理不同情况.
                             */
                            if (!bean.isNeedLogin() && !bean.isNeedInited()) {
                                isLogin = true;
                            } else if (!bean.isNeedLogin() && bean.isNeedInited()) {
                                isLogin = doSomeInited(bean);
                            } else if (bean.isNeedLogin() && !bean.isNeedInited()) {
                                if (!LoginModelImpl.isLoggedIn()) {
                                    doLogin(targetIntent, bean);
                                    isLogin = false;
                                } else {
                                    isLogin = true;
                                }
                            } else if (bean.isNeedLogin() && bean.isNeedInited()) {
                                if (!LoginModelImpl.isLoggedIn()) {
                                    doLogin(targetIntent, bean);
                                    isLogin = false;
                                } else {
                                    isLogin = doSomeInited(bean);
                                }
                            }
                            return isLogin;
                        }
                    })
                    .subscribe(new Action1<RouterBean>() {
                        @Override
                        public void call(RouterBean routerBean) {
                            // The intent is still implicit (action, category and package, no
                            // component), so the system resolves it again when it starts.
                            startAty(routerBean.isNeedResult(), targetIntent);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An exception thrown in any step lands here; without a custom
                            // interceptor it goes to the default page interceptor, whose onError
                            // is empty.
                            if (mInterceptor != null) {
                                mInterceptor.onError(throwable.getMessage());
                            } else {
                                mLoginInterceptor.onError(throwable.getMessage());
                            }

                        }
                    });

        } catch (PackageManager.NameNotFoundException e) {
            // Thrown only by getApplicationInfo, which looks up this app's own package.
            e.printStackTrace();
        }
    }

    public void navigationService() {

    }

    /**
     *公用的一些界面
     * @param isNeedResult
     */
    public void naviComLogin(boolean isNeedResult) {
        // Common pages skip the action lookup and go through HetComPages bound to the same
        // Activity.
        mComPages.naviLogin(isNeedResult);
    }

    public void naviComSetting(ShareAppBean bean, boolean isTest) {
        mComPages.naviSetting(bean, isTest);
    }

    public void naviComMsgList() {
        mComPages.naviMsgList();
    }

    public void naviComDevBindNor(DeviceSdkMgtListener deviceSdkMgtListener, @Nullable DeviceProductBean bean) {
        mComPages.naviDevBindNor(deviceSdkMgtListener, bean);
    }

    public void naviComDevBindQrcode(DeviceSdkMgtListener deviceSdkMgtListener, @Nullable DeviceProductBean bean) {
        mComPages.naviDevBindQrcode(deviceSdkMgtListener, bean);
    }
    public void naviComDevBindQrcode(DeviceSdkMgtListener deviceSdkMgtListener, @Nullable ScanHeadIconConfigBean bean) {
    }

    /**
     * 需要登录界面
     *
     * @param targetIntent
     * @param routerBean
     */
    private void doLogin(final Intent targetIntent, final RouterBean routerBean) {
        // Login is launched from the router's Activity, and the target starts only from a
        // "login_success " bus event. All three listeners are tagged with HetRouter.class.
        HetLoginActivity.launchWithAccount(mContext, null);
        // The key keeps its trailing space to match getInstance and unRegister; the listener holds
        // the built intent and bean, so the later start carries the extras gathered before login.
        RxManage.getInstance().mRxBus.register("login_success ", new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logc.print(",,,,,msg:router登录成功");
                // Removes all three listeners by their shared tag, so one login starts the target
                // at most once.
                RxManage.getInstance().mRxBus.unregister(HetRouter.class);
                if (mILoginCallback != null) {
                    // The success code is fixed at -1, and the bus payload is passed on unchanged.
                    mILoginCallback.onSuccess(o, -1);
                }
                // Init runs after login here, matching the both-flags case in the chain.
                if (routerBean.isNeedInited()) {
                    if (doSomeInited(routerBean)) {
                        startAty(routerBean.isNeedResult(), targetIntent);
                    }
                } else {
                    startAty(routerBean.isNeedResult(), targetIntent);
                }
            }
        }, HetRouter.class);
        RxManage.getInstance().mRxBus.register("login_cancel", new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logc.print(",,,,,msg:router取消");
                // Cancel and fail remove the three listeners by key rather than by tag.
                RxManage.getInstance().mRxBus.unregister("login_success ");
                RxManage.getInstance().mRxBus.unregister("login_fail");
                RxManage.getInstance().mRxBus.unregister("login_cancel");
                if (mILoginCallback != null) {
                    mILoginCallback.onFailure(-1, "取消登录", -1);
                }
            }
        }, HetRouter.class);
        RxManage.getInstance().mRxBus.register("login_fail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                RxManage.getInstance().mRxBus.unregister("login_success ");
                RxManage.getInstance().mRxBus.unregister("login_cancel");
                RxManage.getInstance().mRxBus.unregister("login_fail");
                if (mILoginCallback != null) {
                    mILoginCallback.onFailure(-1, "登录失败", -1);
                }
            }
        }, HetRouter.class);


    }

    public void unRegister() {
        // Clears the success key both on the RxBus singleton and in RxManage.
        RxBus.getInstance().unregister("login_success ");
        RxManage.getInstance().unregister("login_success ");
    }

    /**
     * 跳转界面
     *
     * @param isResult
     * @param targetIntent
     */
    private void startAty(boolean isResult, Intent targetIntent) {
        // The result goes to the router's Activity with REQUEST_CODE.
        if (isResult) {
            mContext.startActivityForResult(targetIntent, REQUEST_CODE);
        } else {
            mContext.startActivity(targetIntent);
        }
    }


    /**
     *
     * @param routerBean 反射进入其他模块的其他固定方法
     *                   其他模块配置文件配置类名_方法_参数
     */
    private Boolean doSomeInited(RouterBean routerBean) {
        // initClass has the form class_method_params, with params a comma list of class names; for
        // example pkg.Init_setup_android.content.Context loads pkg.Init and calls setup(Context).
        Bundle mBundle = routerBean.getActivityInfo().metaData;
        if (mBundle != null) {
            String initStr = mBundle.getString("initClass");
            if (!TextUtils.isEmpty(initStr)) {
                try {
                    // Splitting on every underscore reads the class and method from the first two
                    // pieces; a value without an underscore makes methodStr[1] throw
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    String[] methodStr = initStr.split("_");
                    String className = methodStr[0].trim();
                    String mtdName = methodStr[1].trim();
                    Class[] paramsClass = null;

                    // Without a third piece paramsClass stays null, and getMethod then looks up a
                    // method with no parameters.
                    if (methodStr.length >= 3) {
                        String[] paramsStr = methodStr[2].split(",");
                        paramsClass = new Class[paramsStr.length];
                        for (int i = 0; i < paramsStr.length; i++) {
                            paramsClass[i] = Class.forName(paramsStr[i].trim());
                        }
                    }

                    Class c = Class.forName(className);
                    Constructor[] cons = c.getConstructors();
                    // setAccessible(true) on all public constructors makes each pass the
                    // isAccessible check, so for every one a no-argument instance is made and the
                    // method is invoked on it.
                    AccessibleObject.setAccessible(cons, true);
                    for (Constructor con : cons) {
                        if (con.isAccessible()) {
                            Object obj = con.newInstance();
                            Method method = c.getMethod(mtdName, paramsClass);
                            // When parameters are declared, the application context is passed as
                            // the only argument; otherwise null means no arguments.
                            method.invoke(obj, paramsClass != null && paramsClass.length > 0 ? new Object[]{mContext.getApplication().getApplicationContext()} : null);
                        }
                    }


                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * A non-empty tempAction becomes mAction, and an empty one keeps the current mAction. With
     * neither set, a custom interceptor gets onInterceptor with a null action and navigation
     * continues; without one, IllegalArgumentException is thrown.
     */
    private void lostTips(String tempAction) {
        if (!TextUtils.isEmpty(tempAction)) {
            mAction = tempAction;
        } else if (TextUtils.isEmpty(mAction)) {
            if (mInterceptor != null) {
                mInterceptor.onInterceptor(mAction, null);
            } else {
                throw new IllegalArgumentException("the action cannot be null!");
            }

        }
    }

}
