/*
 * Builds a fragment screen as a vertical LinearLayout with a CustomTitle bar on top and the
 * subclass's content view below it. The framework's onCreateView runs a fixed order of steps: add
 * the title, add the content, then call attachWidget, initWidgetEvent and initData on the
 * subclass. mContext, mResources and mInflater are set in onAttach, and view creation uses them,
 * so they are null until the fragment is attached. The class also reports page start and end to
 * MobclickAgent under the subclass's class name, shows toasts, and keeps one lazily created
 * loading dialog.
 */
package com.zalrivia.library.basecore.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 带有标题栏的BaseFragment
 */
public abstract class BaseTitleFragment extends Fragment implements View.OnClickListener{
    /**
     * Created anew on each view creation and added as the first child of baseLayout, so subclasses
     * can set its text and buttons from attachWidget onward.
     */
    protected CustomTitle mCustomTitle;
    protected LayoutInflater mInflater;
    /**
     * Assigned only in onAttach, so toasts and dialogs need an attached fragment.
     */
    protected Context mContext;
    protected Resources mResources;
    protected CommonLoadingDialog mCommonLoadingDialog;
    private LinearLayout baseLayout;
    private LinearLayout.LayoutParams parentParams;

    /**
     * Height of the title bar in pixels, including the status bar height when that is added.
     */
    private int titleHeight;
    private int topPpadding;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // baseLayout must exist before initContentView and setContentView run, because both add
        // their views to it.
        baseLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams setDefault = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setLayoutParams(setDefault);

        // The title is added first, so it sits above the content in the vertical layout.
        initContentView();//初始化自定义的标题
        setContentView();//就是设置内容的View
        // The subclass gets the whole layout, so it can find views in both the title and the
        // content.
        attachWidget(baseLayout);
        initWidgetEvent();//初始化监听事件
        initData();//初始化数据

        return baseLayout;
    }

    /**
     * 设置自定义的标题栏
     */
    private void initContentView() {
        // Converts 50 dp to pixels; for example, a density of 3 gives 150 px.
        titleHeight = (int)(50 * getResources().getDisplayMetrics().density);
        topPpadding = 0;
        // On KitKat and later the bar grows by the status bar height and the same amount becomes
        // top padding. With a 72 px status bar the bar is 222 px tall and still has 150 px below
        // the padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPpadding = ScreenUtils.getStatusBarHeight(mContext);
            titleHeight += topPpadding;
        }
        //加入自定义标题栏
        mCustomTitle = new CustomTitle(mContext);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(titleParams);
        // Keeps the title's children from drawing into the top padding that covers the status bar.
        mCustomTitle.setClipToPadding(true);
        mCustomTitle.setPadding(0, topPpadding, 0, 0);
        baseLayout.addView(mCustomTitle);
    }

    /**
     * 添加主要内容layout到baselayout中
     */
    private void setContentView(){
        // Calls the subclass's one-argument overload, not the framework method, and passes the
        // inflater set up in onAttach.
        View content = onCreateView(mInflater);
        baseLayout.addView(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass's full class name, so each screen is tracked on
        // its own; it is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示短消息
     */
    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * 显示带res id的短消息
     */
    public void showToast(int msgID) {
        // getString resolves the resource through the fragment, so this needs the fragment to be
        // attached.
        showToast(getString(msgID));
    }

    /**
     * 显示等待对话框
     */
    public void showDialog() {
        showDialog(null);
    }

    /**
     * 显示等待进度
     */
    public void showDialog(String msg) {
        // The dialog is created on first use and reused until hideDialog releases it.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = new CommonLoadingDialog(mContext);
        }
        mCommonLoadingDialog.show();
    }

    /**
     * 隐藏等待对话框
     */
    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.dismiss();
            // Clearing the field makes the next showDialog build a new dialog; a dialog that was
            // not showing is kept.
            mCommonLoadingDialog = null;
        }
    }

    /**
     * 初始化控件
     */
    protected abstract void attachWidget(View parent);

    /**
     * 初始化控件事件
     */
    protected abstract void initWidgetEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 加载content View
     */
    protected abstract View onCreateView(LayoutInflater inflater);
}
