/*
 * A singleton that starts activities by an implicit intent built from an action, a category and
 * extras, after first running a chain of interceptors. Callers configure it fluently with the
 * action, params, parsers, interceptors and callback, then call navigate. navigate builds
 * interceptors from the target activity's meta-data through ParseManager, appends them to any
 * added by hand, and stops at the first interceptor that claims the navigation. Each navigateNow
 * call ends in reset, so everything except the category and the Activity must be supplied again
 * for every navigation.
 */
package com.zalrivia.library.basecore.lib.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.InitInterceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.LoginInterceptor;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由管理主类
 */
public class Router {

    /**
     * The Activity from the latest getInstance call with a non-null context; navigations start from it.
     */
    private Activity mContext;
    private Bundle mParams;
    private String mAction;
    /**
     * Default category, added to both the resolving query and the outgoing intent when addCateGory
     * has not set one.
     */
    public static String SLEEP_CATEGORY = "com.calsalio.zalrivia.SleepCategory";

    private List<InterceptorParser> mParsers;
    private Interceptor mInterceptorChain;
    private ResultCallback mILoginCallback;
    private String mCateGory;
    private Object tag;
    private String TAG = Router.class.getName();
    private static Router mInstance;


    /**
     *  私有化构造函数以保证单例模式
     *
     * @param context
     */
    private Router(Activity context){
        this.mContext = context;
        mParsers = new ArrayList<InterceptorParser>();
    }

    /**
     * 重新初始化Router
     */
    public void reset(){
        // Clearing mParams empties the Bundle the caller passed to addParams, since only the
        // reference was stored. mCateGory and mContext survive a reset.
        if(mParsers != null){
            mParsers.clear();
        }
        if(mParams != null){
            mParams.clear();
        }
        mILoginCallback = null;
        mInterceptorChain = null;
        mAction = null;
        tag = null;
        mParams = null;
    }

    /**
     * 添加默认的初始化及登录拦截
     * @return
     */
    public Router setDefaultInterceptorParser(){
        addInterceptorParser(new InitInterceptor());
        addInterceptorParser(new LoginInterceptor());
        return this;
    }

    /**
     * action用于Handler处理跳转
     *
     * @param action
     * @return Router
     */
    public Router addAction(String action){
        this.mAction = action;
        return this;
    }

    /**
     * 依次执行拦截器，未被拦截时跳转.
     */
    public void navigate() {
        //判断是否设置过拦截器，没有设置默认加入
        if(mParsers == null || mParsers.size() <= 0){
            // When there are no parsers, as after any reset, the init and login interceptor
            // parsers are added before parsing.
            setDefaultInterceptorParser();
        }

        Interceptor parseChain = parseAllIntercepter(mAction);
        // Parsed interceptors go after any added with addInterceptor, so the hand-added ones run
        // first.
        addInterceptor(parseChain);

        if (mInterceptorChain != null) {
            boolean needReturn = false;
            do {
                // A true result means the interceptor took over, so navigation stops. The chain
                // field itself is advanced, which consumes the chain as it runs.
                if (mInterceptorChain.process(mContext)) {
                    needReturn = true;
                    break;
                }
                mInterceptorChain = mInterceptorChain.next();
            } while (mInterceptorChain != null);

            if (!needReturn) {
                navigateNow();
            }
        } else {
            navigateNow();
        }
    }

    /**
     * 传入携带参数
     *
     * @param params
     * @return
     */
    public Router addParams(Bundle params){
        this.mParams = params;
        return this;
    }

    public String getmAction() {
        return mAction;
    }

    public String getCateGory() {
        //未设置自定义category时使用默认的SLEEP_CATEGORY
        return mCateGory == null ? SLEEP_CATEGORY : mCateGory;
    }

    public Router addCateGory(String cateGory) {
        this.mCateGory = cateGory;
        return this;
    }

    public void navigateNow(String action){
        Log.d(TAG, "Router:  action = " + (action == null ? "null": action) + ", category = " + getCateGory());

        Intent intent = new Intent();
        // A null argument falls back to mAction. FLAG_ACTIVITY_CLEAR_TOP brings an existing target
        // instance forward by finishing the activities above it.
        intent.setAction(action == null ? mAction : action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(getCateGory());
        if(mParams != null){
            intent.putExtras(mParams);
        }
        try {
            mContext.startActivity(intent);
        }catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
            ToastUtil.showLongToast(mContext,"无法跳转至目标界面");
            reset();
        } catch (Exception e) {
            Log.e("router", e.getMessage());
            reset();
        } finally {
            // Runs after every attempt, whether it succeeded or not, so the Router starts empty
            // for the next configuration.
            reset();
        }
    }

    public void navigateNow(){
        navigateNow(mAction);
    }

    /**
     * Walks to the tail and links the new interceptor there; a null argument leaves the chain
     * unchanged.
     */
    public Router addInterceptor(Interceptor interceptorWraper) {
        if (interceptorWraper != null) {
            if (mInterceptorChain == null) {
                mInterceptorChain = interceptorWraper;
            } else {
                Interceptor temp = mInterceptorChain;
                while (temp.next() != null) {
                    temp = temp.next();
                }
                temp.setNext(interceptorWraper);
            }
        }
        return this;
    }

    public Interceptor parseAllIntercepter(String action){
        return ParseManager.parseAllInterceptor(mContext, action, mParsers);
    }

    /**
     * Matches by reference, not equals. Removing the head simply moves the chain start to its next
     * element.
     */
    public Router removeInterceptor(Interceptor interceptorWraper) {
        if (interceptorWraper != null) {
            Interceptor temp = mInterceptorChain;
            if (temp != null) {
                if (temp == interceptorWraper) {
                    mInterceptorChain = temp.next();
                } else {
                    while (temp != null) {
                        if (temp.next() == interceptorWraper) {
                            temp.setNext(temp.next().next());
                        }
                        temp = temp.next();
                    }
                }
            }
        }
        return this;
    }

    public Router addInterceptorParser(InterceptorParser interceptorParser){
        if(interceptorParser != null){
            if(mParsers == null){
                mParsers = new ArrayList<InterceptorParser>();
            }
            // Parsers are unique by class name, so a second instance of the same class is ignored.
            if (!isExist(interceptorParser)) {
                mParsers.add(interceptorParser);
            }
        }
        return this;
    }

    public Router removeInterceptorParser(InterceptorParser parser){
        if(parser != null && mParsers != null){
            mParsers.remove(parser);
        }
        return this;
    }

    /**
     * 清除当前拦截器
     * @return
     */
    public Router clearInterceptors(){
        mInterceptorChain = null;
        return this;
    }

    /**
     * Expects mParsers to be non-null; addInterceptorParser creates the list before calling this.
     */
    public boolean isExist(InterceptorParser parser) {
        for (InterceptorParser p : mParsers) {
            if (p.getClass().getName().equals(parser.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public Object getTag() {
        return tag;
    }

    public Router setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Returns null only when no instance exists and context is null. Once created, a non-null
     * context argument replaces the stored Activity.
     */
    public static Router getInstance(Activity context){
        if(context == null && mInstance == null){
            return null;
        }
        if (mInstance == null){
            // The second null check inside the lock keeps two threads from each creating an
            // instance.
            synchronized (Router.class){
                if(mInstance == null) {
                    mInstance = new Router(context);
                }
            }
        }
        if (context != null) {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    public Router setILoginCallback(ResultCallback mILoginCallback) {
        this.mILoginCallback = mILoginCallback;
        return this;
    }

    /**
     * Alias for setILoginCallback. Because reset clears the callback, it has to be set for each
     * navigation.
     */
    public Router addLoginCallback(ResultCallback callback){
        return  setILoginCallback(callback);
    }


    public ResultCallback getmILoginCallback() {
        return mILoginCallback;
    }
}
