/*
 * Main screen: a left slide-out menu drawer around a ViewPager holding one SleepReportFragment,
 * with a title that doubles as a device picker. initData needs the ViewPager found in
 * attachWidget, so it relies on attachWidget having run first. initViews registers RxBus
 * listeners, and onDestroy clears them. While a user is logged in, onResume, unbind and refresh
 * events, and non-33 bind events ask the presenter for the device popup list. onPopupListLoaded
 * then picks and stores the selected device, posts change_belt_device when the stored id changes,
 * and updates the title. Menu taps route through onClick to login-gated screens or the service
 * phone dialog.
 */
package com.calsalio.rainbow.rebase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base2.ActionCallback;
import com.calsalio.rainbow.base2.PopupItemCallback;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.config.ApiPaths;
import com.calsalio.rainbow.config.BindDebug;
import com.calsalio.rainbow.config.PreferenceKeys;
import com.calsalio.rainbow.component.adapter.TabPagerAdapter;
import com.calsalio.rainbow.component.activity.DeviceNewActivity;
import com.calsalio.rainbow.component.activity.SleepSetupActivity;
import com.calsalio.rainbow.component.activity.WebViewActivity;
import com.calsalio.rainbow.mode.PopupListModel;
import com.calsalio.rainbow.rebase.callback.PopupListCallback;
import com.calsalio.rainbow.rebase.sleep.model.SleepModel;
import com.calsalio.rainbow.rebase.sleep.presenter.MainPresenter;
import com.calsalio.rainbow.rebase.sleepreport.SleepReportFragment;
import com.calsalio.rainbow.rebase.util.DeviceBeanChecker;
import com.calsalio.rainbow.rebase.util.DevicePrefs;
import com.calsalio.rainbow.rebase.util.PopupListHelper;
import com.calsalio.rainbow.rebase.popup.DialogManager;
import com.calsalio.rainbow.utils.DeviceBindHelper;
import com.calsalio.rainbow.utils.ListUtils;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.version.lib.manager.VersionManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import rx.functions.Action1;

public class NewMainActivity extends ZalriViaBaseActivity<MainPresenter, SleepModel> implements ActionCallback, PopupListCallback  {
    private MenuDrawer drawer;
    private ViewPager viewPager;
    private SleepReportFragment mainFragment;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ImageView addView;
    private ImageView menuToggleView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    /**
     * Page index and pixel offset from the latest onPageScrolled; the drawer's drag check and
     * onAddClick read them.
     */
    private int scrollOffset;
    private int scrollPosition;
    private PopupListHelper popupDialog;
    private FragmentManager fragmentManager;
    /**
     * Devices from the last non-empty popup list, shown by the title popup; resetSleepTitle sets
     * it to null.
     */
    private List<PopupListModel> deviceList = new ArrayList<>();
    /**
     * Index of the chosen device within deviceList, set from the stored belt position when a list
     * loads and from picks in the title popup.
     */
    private int selectedIndex = 0;
    private boolean paused = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        // CLEAR_TOP brings an existing instance of this screen forward and finishes the activities
        // above it, instead of stacking a second main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // removeTitle is called before the layout id is returned; this screen draws its own title
        // bar from rl_main_title.
        removeTitle();

        return R.layout.activity_new_main;
    }

    @Override
    protected void attachWidget() {
        drawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, 0);
        // Content and menu layouts must be attached before the findViewById calls in hideProgress
        // and initFields, which look up views inflated here.
        drawer.setContentView(R.layout.main_activity_content);
        drawer.setMenuView(R.layout.main_activity_menu);
        drawer.setDrawerIndicatorEnabled(true);
        drawer.setDropShadowEnabled(false);
        drawer.setTouchMode(2);
        //只有滑动到第0页的时候才可以滑动菜单
        drawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
            @Override
            public boolean isViewDraggable(View v, int dx, int x, int y) {
                // Returning true hands the move to the pager; the drawer only takes the drag when
                // the pager rests on page 0 with no offset and the finger moves right. E.g. page
                // 0, offset 0, dx 12 gives false and the menu opens; dx -12 gives true and the
                // pager scrolls.
                return (v == viewPager && (scrollPosition != 0 || scrollOffset != 0 || dx < 0));
            }
        });

        fragmentManager = getSupportFragmentManager();

        // hideProgress wires the side-menu entries to onClick and initFields wires the title bar
        // and pager; both depend on the drawer layouts attached above.
        hideProgress();

        initFields();
    }

    @Override
    protected void initParams() {
        VersionManager.getInstance().checkVersion(this);
    }

    @Override
    public void onDeviceTypeSelected(int index, String key, int popupCode) {
    }


    private void hideProgress() {
        LinearLayout slideMenu = (LinearLayout) findViewById(R.id.ll_slide_menu);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        nameView = (TextView) findViewById(R.id.tv_name);
        RelativeLayout myDevLayout = (RelativeLayout) findViewById(R.id.rl_my_dev);
        RelativeLayout myMessageLayout = (RelativeLayout) findViewById(R.id.rl_my_message);
        RelativeLayout myCircleLayout = (RelativeLayout) findViewById(R.id.rl_my_circle);
        RelativeLayout settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        TextView customServiceView = (TextView) findViewById(R.id.tv_custom_service);

        slideMenu.setOnClickListener(this);
        myDevLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        myCircleLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        customServiceView.setOnClickListener(this);
    }

    private void initFields() {

        View statusView = findViewById(R.id.view_stutas);

        // The status-bar spacer view is shown only on API 19 and above; below that it keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= 19) {// 4.4 enabled
            statusView.setVisibility(View.VISIBLE);
        }

        menuToggleView = (ImageView) findViewById(R.id.iv_menu_toggle);
        addView = (ImageView) findViewById(R.id.iv_main_add);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_main_title);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        menuToggleView.setOnClickListener(this);
        addView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // Records position and offset on every scroll so isViewDraggable and onAddClick see the
        // current page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffsetPixels;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initFragment(savedInstanceState);
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(mainFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("睡眠数据");

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(fragmentManager, fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);

        requestSleepData();
    }

    private void initFragment(Bundle savedInstanceState) {
        // On a fresh start a new fragment is created. After recreation the fragment manager
        // already holds the old one, so it is looked up by tag instead of duplicated; that lookup
        // reads viewPager.getId().
        if (savedInstanceState == null) {
            mainFragment = new SleepReportFragment();

        } else {
            String tag = getFragmentTag(viewPager.getId(), 0);
            mainFragment = (SleepReportFragment) fragmentManager.findFragmentByTag(tag);
        }

    }

    /**
     * Builds tags of the form android:switcher:<viewId>:<index>; e.g. a pager id of 100 and index
     * 0 give android:switcher:100:0.
     */
    private String getFragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }


    @Override
    protected void initViews() {
        super.initViews();

        // All three listeners are registered under this class and released together by
        // clear(getClass()) in onDestroy.
        RxBus.getInstance().register("unbind", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // 刷新主页
                requestSleepData();
            }
        }, getClass());


        // 监听其它页面下拉刷新
        RxBus.getInstance().register("main_pull_to_refresh", new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logc.e("", "刷新带子数据-接收到刷新监听");

                requestSleepData();
            }
        }, getClass());

        // 监听设备绑定成功
        RxBus.getInstance().register("device_bind_suc", new Action1() {
            @Override
            public void call(Object o) {
                DeviceBean deviceBean = (DeviceBean) o;

                // Invalid beans are dropped before the extra is cast to String.
                if (DeviceBeanChecker.isInvalid(deviceBean)) {
                    return;
                }

                String tag = (String) deviceBean.getExtra();
                String typeId = String.valueOf(deviceBean.getDeviceTypeId());

                // Bind flow for events tagged new_main_activity: a type 33 bind sets bindCount to
                // 2 and prompts to bind a belt. Each later non-33 bind lowers the count and
                // prompts again while it stays above 0. E.g. a type 33 bind gives 2 and a prompt,
                // the first belt bind gives 1 and a prompt, and the second gives 0 and no prompt.
                // Only non-33 binds refresh the data, whatever their tag.
                if ("33".equals(typeId)) { // 表示电热毯

                    if ("new_main_activity".equals(tag)) {

                        // 除带子之外的绑定都在此处弹框
                        BindDebug.bindCount = 2;
                        BindDebug.logDebug("绑定的是电热毯，第一次弹窗" + BindDebug.bindCount);
                        showBindBeltDialog();
                    }

                } else {
                    if ("new_main_activity".equals(tag)) { // 表示带子
                        BindDebug.bindCount--;
                        BindDebug.logDebug("收到带子绑定成功时间，count = " + BindDebug.bindCount);
                        if (BindDebug.bindCount > 0) {
                            showBindBeltDialog();
                        }
                    }
                    requestSleepData();
                }
            }
        }, getClass());

    }


    /**
     * Confirm starts another bind tagged new_main_activity, so its success comes back into the
     * bind listener. Canceling, by button or by dismissing the dialog, resets the bind count, so
     * later belt binds do not prompt again until a new type 33 bind.
     */
    private void showBindBeltDialog() {

        DialogManager.getInstance().init(context)
                .setCancelText(getString(R.string.home_bind_belt_dialog))
                .setHintText(getString(R.string.cancel))
                .setIconText(getString(R.string.common_sure))
                .setDialogType(CommonDialog.DialogType.OnlyMes).show(new DialogCallbacks.DialogClickListener() {

            @Override
            public void onCancelClick() {
                BindDebug.resetBindCount();
                BindDebug.logDebug("点击了带子弹窗的取消按钮，将弹窗次数置0");
            }

            @Override
            public void onConfirmClick(String... args) {
                DeviceBindHelper.bindDevice(context, "new_main_activity");
            }
        });


        // Set on the dialog the manager holds after show, so a cancel outside the two buttons,
        // such as the back key, also resets the count.
        DialogManager.getInstance().getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BindDebug.resetBindCount();
                BindDebug.logDebug("监听到带子弹窗取消事件，将弹窗次数置0");
            }
        });
    }


    /**
     * Skipped when no user is logged in; otherwise asks the presenter for the device popup list.
     */
    private void requestSleepData() {

        if (TokenManager.getInstance().isLogin()) {
            mPresenter.queryPopupList("6");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        refreshUserInfo();

        // When logged out, the device title and list are reset rather than requested.
        if (TokenManager.getInstance().isLogin()) {

            Logc.e("", "刷新带子数据-onResume");
            requestSleepData();
        } else {
            resetSleepTitle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Clears deviceList and the title arrow, so the title shows the default text with no picker.
     */
    private void resetSleepTitle() {

        deviceList = null;

        titleView.setText(getString(R.string.home_sleep_data));

        // 去掉下拉图标
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Avatar choice in order: the avatar URL if present, else a sex-based icon for "2" or "1"; any
     * other sex value leaves the current image as it is. With no user info, the default avatar and
     * the register/login label are shown.
     */
    private void refreshUserInfo() {
        HetUserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            avatarView.setImageResource(R.mipmap.icon_avatars);
            nameView.setText("注册/登录");

        } else {

            String name = userInfo.getUserName();
            nameView.setText(name);

            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatarView.setImageURI(Uri.parse(userInfo.getAvatar()));
            } else if ("2".equals(userInfo.getSex())) {
                avatarView.setImageResource(R.drawable.sex_icon_woman);
            } else if ("1".equals(userInfo.getSex())) {
                avatarView.setImageResource(R.drawable.sex_icon_men);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().clear(getClass());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_toggle:
                drawer.toggleMenu();
                break;
            case R.id.tv_main_title:
                // The popup helper is created on the first tap and reused. It opens only once a
                // device list has loaded, and a pick updates selectedIndex and the title text but
                // nothing in storage.
                if (popupDialog == null) {
                    popupDialog = new PopupListHelper();
                }

                if(ListUtils.isNotEmpty(deviceList)) {
                    popupDialog.show(titleLayout, titleView, deviceList, selectedIndex, new PopupItemCallback() {
                        @Override
                        public void onItemSelected(PopupListModel deviceModel, int index) {
                            selectedIndex = index;
                            titleView.setText(deviceModel.getDeviceName());
                        }
                    });
                }
                break;
            case R.id.iv_main_add:
                onAddClick();
                break;
            // This entry, my devices and my messages open the login screen instead when nobody is
            // logged in.
            case R.id.ll_slide_menu:
                drawer.closeMenu();
                if (TokenManager.getInstance().isLogin()) {
                    HetUserInfoActivity.start(this);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }
                break;
            case R.id.tv_custom_service:
                drawer.closeMenu();
                // The service number is cached under service_phone after the first successful
                // fetch; until then each tap requests it.
                String phone = SharePreferencesUtil.getString(context, "service_phone");
                if (StringUtils.isEmpty(phone)) {
                    requestServicePhone();
                } else {
                    dialPhone(phone);
                }
                break;
            case R.id.rl_my_dev:
                drawer.closeMenu();
                if (TokenManager.getInstance().isLogin()) {
                    showActivity((Activity) context, DeviceNewActivity.class);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }
                break;
            case R.id.rl_my_message:
                drawer.closeMenu();
                if (TokenManager.getInstance().isLogin()) {
                    HetMsgMainActivity.start(context);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }

                MobclickAgent.onEvent(context, "myMenuMessage");
                break;
            case R.id.rl_my_circle:
                drawer.closeMenu();
                String url = ApiPaths.SLEEP_PAGE_URL;
                WebViewActivity.start((Activity) context, "彩虹睡眠", ApiPaths.SLEEP_PAGE_URL);
                break;
            case R.id.rl_setting:
                drawer.closeMenu();
                startActivity(new Intent(context, SleepSetupActivity.class));

                MobclickAgent.onEvent(context, "myMenuSetting");
                break;
        }
    }

    /**
     * Requested without an access token. The first number in the reply is cached and dialed. An
     * empty reply or a failed request dials the number from resources without caching it, so the
     * next tap asks again.
     */
    private void requestServicePhone() {
        String url = "/v4/app/sleep/hotel/customization/servicePhones";
        Api sleepApi = new Api();
        HetParamsMerge merge = new HetParamsMerge()
                .setPath(url)
                .isHttps(true)
                .timeStamp(true)
                .sign(true);

        Type type = new TypeToken<List<String>>() {
        }.getType();

        sleepApi.get(url, merge.getParams(), type, new BaseSubscriber<List<String>>(context) {
            @Override
            public void success(List<String> data) {
                onServicePhonesLoaded(data);
            }

            public void onServicePhonesLoaded(List<String> data) {
                if (ListUtils.isNotEmpty(data)) {
                    String phone = data.get(0);
                    SharePreferencesUtil.putString(NewMainActivity.this.context, "service_phone", phone);
                    dialPhone(phone);
                } else {
                    dialPhone(getResources().getString(R.string.service_phone_number));
                }
            }

            @Override
            public void failure(Throwable e) {
                dialPhone(getResources().getString(R.string.service_phone_number));
            }
        });

    }

    /**
     * Shows the number in a dialog; confirming tries a direct call first.
     */
    private void dialPhone(final String phone) {

        DialogManager.getInstance().init(context)
                .setCancelText(phone)
                .setHintText(getString(R.string.cancel))
                .setIconText(getString(R.string.make_phone_call))
                .setDialogType(CommonDialog.DialogType.OnlyMes).show(new DialogCallbacks.DialogClickListener() {

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick(String... args) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    // Without the permission the dialer is opened with the number instead.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
    }

    private void onAddClick() {
        if (mainFragment != null && context != null) {
            // Tells the fragment whether the pager is on its first page.
            mainFragment.openDataAnalyse(context, addView, scrollPosition == 0);
        }
    }


    @Override
    public void onConfirm() {
        if (mainFragment != null) {
            mainFragment.shareScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) goes to the presenter's exitApp, and super is not
        // called for it, so the default back handling does not run here; repeats from a held key
        // go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            mPresenter.exitApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPopupListLoaded(List<PopupListModel> models) {

        if (ListUtils.isNotEmpty(models)) {

            if (mainFragment != null) {
                mainFragment.setHasDevice(true);
            }

            // 设置右边的下拉图标
            Drawable drawable = getResources().getDrawable(R.drawable.ic_main_title_down);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            titleView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));

            // 第一次绑定设备的情况会默认选中第一个设备
            selectDevice(models);

            // Read after selectDevice has stored an index through DevicePrefs; a stored -99999 is
            // treated as 0.
            int localeDevPosition = SharePreferencesUtil.getInt(context, PreferenceKeys.getBeltPositionKey()); // 需要先取选中的设备position
            if (-99999 == localeDevPosition) {
                localeDevPosition = 0;
            }

            selectedIndex = localeDevPosition;

            // With 3 models, stored positions 0 to 2 pass; 3 or more skips picking the device and
            // leaves the title text unchanged.
            if (models.size() >= localeDevPosition + 1) {
                PopupListModel deviceModel = models.get(localeDevPosition);
                // The id is trimmed before storing, and other screens get change_belt_device only
                // when saveDeviceId returns true.
                if (DevicePrefs.saveDeviceId(deviceModel.getDeviceId().trim(), context)) {
                    Logc.e("", "发送更换带子通知");

                    RxBus.getInstance().post("change_belt_device", "");
                }

                // The chosen model is flagged checked before the whole list is kept as deviceList
                // for the title popup.
                deviceModel.checked = true;

                titleView.setText(deviceModel.getDeviceName());
            }
            deviceList = models;

        } else {
            if (mainFragment != null) {
                mainFragment.setHasDevice(false);
            }

            //没用设备
            DevicePrefs.saveDeviceIndex(0, context);
            if (DevicePrefs.saveDeviceId(null, context)) {
                Logc.e("", "发送更换带子通知");
                RxBus.getInstance().post("change_belt_device", "");
            }

            resetSleepTitle();
        }
    }

    /**
     * Matches the stored device id against the list, with model ids trimmed first. An empty stored
     * id returns true without saving; a match stores its index and returns false; no match stores
     * 0 and returns true. E.g. stored id B with models A, B stores 1.
     */
    private boolean selectDevice(List<PopupListModel> models) {
        boolean changed = false;

        for (int i = 0; i < models.size(); i++) {
            // 判断设备集合中是否有之前选中的设备
            String deviceId = SharePreferencesUtil.getString(context, PreferenceKeys.getDevIdsKey());

            if (TextUtils.isEmpty(deviceId)) {
                changed = true;
                return changed;
            }

            PopupListModel deviceModel = models.get(i);
            if (deviceId.equals(deviceModel.getDeviceId().trim())) {
                DevicePrefs.saveDeviceIndex(i, context);
                return changed;
            }
        }

        DevicePrefs.saveDeviceIndex(0, context);
        changed = true;

        return changed;
    }

    @Override
    public void onError(Throwable throwable) {
        if (mainFragment != null) {
        }
    }
}
