/*
 * Base activity that wraps every screen in a vertical root: a CustomTitle bar on top, then a
 * FrameLayout into which the subclass layout is inflated and annotation-bound. onCreate sets up
 * the window, optional Api, title, layout, permissions, optional login listeners and optional
 * ShareManager in that order. Only then does it build the presenter and model from the P and M
 * type arguments and call attachWidget and initParams. Lifecycle callbacks are forwarded to
 * ShareManager, and onDestroy releases the Api, share and presenter resources and every RxBus
 * registration made under this class. Helpers cover click throttling, navigation, toasts, a
 * loading dialog and swapping the title view.
 */
package com.zalrivia.library.basecore.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.annotation.AnnotationUtil;
import com.zalrivia.library.basecore.callback.ShareCallback;
import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.permsssion.IPermission;
import com.zalrivia.library.basecore.permsssion.PermissionManager;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.model.config.ActivityStatusCallback;
import com.calsalio.ui.sdk.CommonLoadingDialog;

import rx.functions.Action1;

/**
 * @desc activity基类
 */
public abstract class BaseActivity<P extends BasePresenter,M extends BaseModel> extends HetBaseActivity implements View.OnClickListener, ShareCallback,IPermission {
    private final String TAG=BaseActivity.class.getSimpleName();
    public FrameLayout contentLayout;
    protected CustomTitle mCustomTitle;
    public CommonLoadingDialog mCommonLoadingDialog;
    /**
     * Last accepted click time per view id, read by isCanClick; it exists only from onCreate until
     * onDestroy.
     */
    private SparseArray<Long> mClickTime;
    public LinearLayout parentLayout;
    /**
     * Title height in pixels, including the status bar height on API 19 and later.
     */
    private int titleHeight;
    private int topPpadding;//状态栏高度
    /**
     * Created only when isNeedApi returns true; unsubscribed, released and nulled in onDestroy.
     */
    public Api api;
    public ShareManager shareManager;
    /**
     * Built by reflection from the type arguments in initPresenter; either can be null, and the
     * presenter then gets no lifecycle calls.
     */
    public P mPresenter;
    public M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A translucent status bar lets the window draw beneath it, which is why handleTitleBar
        // pads the title by the status bar height.
        if (Build.VERSION.SDK_INT>=19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Window features must be requested before any content is set, so this precedes
        // handleTitleBar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT>=19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        if (isNeedApi()){
            api=new Api();
        }
        // Must run before setContentView(getLayoutId()), because the overridden setContentView
        // adds into contentLayout, which handleTitleBar creates.
        handleTitleBar();
        setContentView(getLayoutId());
        // An IllegalStateException from the permission request is printed and ignored so the rest
        // of onCreate still runs.
        try {
            PermissionManager.getInstance(this,this).requestPermission(getRunPermissions());
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
        // Both listeners are keyed by the concrete class, which is what RxBus
        // unregister(getClass()) removes in onDestroy.
        if (isNeedRegisterLogin()){
            //注册了登录广播
            RxBus.getInstance().register("login_success ", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginSuccess(o);
                }
            },getClass());
            RxBus.getInstance().register("login_fail", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    loginFailure(o);
                }
            },getClass());
        }
        if (isNeedShare()){
            // Platform flags come from the hooks below: by default Weibo and WeChat Moments are
            // on, and QQ and QQ Zone are off.
            shareManager=new ShareManager(this,new ActivityStatusCallback(true,isNeedWeiboShare(),isNeedWechatMomentsShare(),isNeedQQShare(),isNeedQQZoneShare()));
            shareManager.setShareCallback(this);
        }
        mClickTime = new SparseArray<>();
        // Runs last, so attachWidget and initParams see bound views, api, shareManager and the
        // presenter already in place.
        initializer();
    }

    private void handleTitleBar(){
        // 50 dp in pixels; e.g. density 2.0 gives 100 px, and with a 48 px status bar the title
        // becomes 148 px.
        titleHeight = (int) (50 * getResources().getDisplayMetrics().density);
        topPpadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight+=topPpadding;
        }

        parentLayout=new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams parentParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parentParams);

        mCustomTitle = new CustomTitle(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(params);
        mCustomTitle.setClipToPadding(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding keeps the title contents below the status bar while its background still
            // fills the area behind it.
            mCustomTitle.setPadding(0, topPpadding, 0, 0);
        } else {
            mCustomTitle.setPadding(0, 0, 0, 0);
        }
        parentLayout.addView(mCustomTitle);

        contentLayout=new FrameLayout(this);
        LinearLayout.LayoutParams contentParams=new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
        parentLayout.addView(contentLayout);
        // Calls the superclass with a View, bypassing the int override below, so the root is
        // installed directly rather than inflated into contentLayout.
        super.setContentView(parentLayout);

        initCustomTitleConfig();
    }

    private void initCustomTitleConfig() {
        // Default blue bar with a back arrow and empty text; tapping the arrow calls
        // onBackPressed. Subclasses can reconfigure mCustomTitle afterwards.
        mCustomTitle.setBackgroundColor(Color.parseColor("#0356b4"));
        mCustomTitle.setBackAndText("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 将布局加入内容区并绑定注解的view
     * @param layoutResID 布局资源id
     */
    @Override
    public void setContentView(final int layoutResID) {
        // Each call adds another child to contentLayout rather than replacing the previous one, so
        // calling it twice stacks both layouts.
        View view= LayoutInflater.from(this).inflate(layoutResID,null);
        contentLayout.addView(view);
        // Annotated fields are bound against the inflated view only, not the title bar.
        AnnotationUtil.bindView(this,view);
    }

    /**
     * 初始化布局view
     */
    protected abstract void attachWidget();

    /**
     * 初始化参数
     */
    protected abstract void initParams();

    /**
     * 获取布局视图
     */
    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share callbacks reach ShareManager only when isNeedShare returned true in onCreate.
        if (shareManager!=null)shareManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareManager!=null)shareManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager!=null)shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api!=null){
            api.unsubscribeAll();
            api.release();
            api=null;
        }
        if (shareManager!=null)shareManager.onDestroy();
        if (mPresenter!=null)mPresenter.onDestroy();
        // Removes every RxBus registration made under this class, both the login listeners and any
        // added through registerEvent.
        RxBus.getInstance().unregister(getClass());
        mClickTime.clear();
        mClickTime = null;
    }

    private void initializer() {
        // The presenter is created and started before attachWidget and initParams, so those hooks
        // can use it.
        initPresenter();
        if (mPresenter!=null)mPresenter.onCreate();
        attachWidget();
        initParams();
    }

    private void initPresenter() {
        // Indices 0 and 1 match the declared order of the P and M type parameters.
        mPresenter=TUtil.getT(this,0);
        mModel=TUtil.getTM(this,1);
        if (mPresenter!=null){
            mPresenter.setActivity(this);
            // setVM is called only when both a presenter and a model were built.
            if (mModel!=null){
                mPresenter.setVM(this,mModel);
            }
        }
    }

    protected boolean isNeedApi(){
        return true;
    }

    /**
     * 是否需要分享功能
     */
    protected boolean  isNeedShare(){
        return false;
    }

    /**
     * 是否需要分享到新浪微博
     */
    protected boolean isNeedWeiboShare(){
        return true;
    }

    /**
     * 是否需要分享到微信朋友圈
     */
    protected boolean isNeedWechatMomentsShare(){
        return true;
    }

    /**
     * 是否需要分享到QQ
     */
    protected boolean isNeedQQShare(){
        return false;
    }

    /**
     * 是否需要分享到QQ空间
     */
    protected boolean isNeedQQZoneShare(){
        return false;
    }

    /**
     * 是否需要注册登录广播
     */
    protected boolean isNeedRegisterLogin(){
        return false;
    }

    /**
     * 登录成功
     */
    protected void loginSuccess(Object o){
        Logc.info(TAG,"loginsuccess");
    }

    /**
     * 登录失败
     */
    protected void loginFailure(Object o){
        Logc.info(TAG,"loginfailure");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Allows a click only if at least 1000 ms have passed since the last recorded click on that
     * view id. A rejected click still refreshes the time, so steady tapping stays blocked: taps at
     * 0, 600 and 1500 ms give true, false, false, because 1500 − 600 = 900 ms is under 1000.
     */
    public boolean isCanClick(View v) {
        Long beforTime;
        Long now = System.currentTimeMillis();
        // Views with no id all share the View.NO_ID key, so they throttle one another.
        if (mClickTime.get(v.getId()) != null) {
            beforTime = mClickTime.get(v.getId());
            if ((now - beforTime) < 1000L) {
                mClickTime.put(v.getId(), now);
                return false;
            }
        }
        mClickTime.put(v.getId(), now);
        return true;
    }

    /**
     * 需要请求权限
     */
    protected String[] getRunPermissions(){
       return null;
    }

    @Override
    public void onPermissionYes() {

    }

    @Override
    public void onPermissionNo() {

    }

    @Deprecated
    public void registerEvent(String tag, Action1 action) {
        RxBus.getInstance().register(tag, action,getClass());
    }

    @Deprecated
    public void unRegisterEvent(String tag) {
        RxManage.getInstance().unregister(tag);
    }

    public void post(String tag, Object object) {
        RxManage.getInstance().post(tag, object);
    }

    public void showActivity(Activity activityFrom, Class<?> activityTo){
        Intent intent = new Intent();
        intent.setClass(activityFrom, activityTo);
        activityFrom.startActivity(intent);
    }

    public void showActivity(Activity activityFrom, Intent intent){
        activityFrom.startActivity(intent);
    }

    public void showActivity(Activity activityFrom, Class<?> activityTo, Bundle bundle){
        Intent intent=new Intent();
        intent.putExtras(bundle);
        intent.setClass(activityFrom,activityTo);
        activityFrom.startActivity(intent);
    }

    /**
     * Starts the target and then finishes the given activity, so it drops off the back stack.
     */
    public void skipActivity(Activity aty, Class<?> actFromName){
        showActivity(aty, actFromName);
        aty.finish();
    }

    public void skipActivity(Activity aty,Intent intent){
        showActivity(aty,intent);
        aty.finish();
    }

    public void skipActivity(Activity aty, Class<?> cls,Bundle bundle){
        showActivity(aty,cls,bundle);
        aty.finish();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showToast(int strId) {
        showToast(getString(strId));
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Creates the dialog lazily and reuses it on later calls.
     */
    public void showDialog(String msg) {
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = new CommonLoadingDialog(BaseActivity.this);
        }
        mCommonLoadingDialog.show();
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null) {
            // The reference is dropped only after dismissing a visible dialog; a hidden one is
            // kept for reuse.
            if (mCommonLoadingDialog.isShowing()) {
                mCommonLoadingDialog.dismiss();
                mCommonLoadingDialog = null;
            }
        }
    }

    /**
     * Removes whatever is at index 0, the title unless addTitle inserted something else there. A
     * second call with nothing re-added removes contentLayout itself.
     */
    public void removeTitle(){
        if (parentLayout!=null){
            parentLayout.removeViewAt(0);
        }
    }

    /**
     * Inserts at index 0, above the content area.
     */
    public void addTitle(View titleview){
        if (parentLayout!=null){
            parentLayout.addView(titleview,0);
        }
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String msg) {

    }

    @Override
    public void onShareFialure(CommonSharePlatform platform, String msg) {

    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String msg) {

    }

    public int getTitleHeight() {
        return titleHeight;
    }
}
