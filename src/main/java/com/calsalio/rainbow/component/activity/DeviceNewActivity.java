/*
 * Shows the user's bound devices in a pull-to-refresh list, pages them from the getBind endpoint,
 * and keeps their online state current while the screen is visible. The devices list is shared by
 * the adapter, the page loader and the online-state poller. It is kept ending with one empty model
 * appended in initParams, and new pages are inserted around that item. Each page load, each scroll
 * stop and onStart post GET_ONLINE_STATE to refreshHandler, which asks for the states of the rows
 * on screen; each reply re-posts the message after 10 s until onStop clears pollingActive. Bind
 * successes arriving over RxBus can open a dialog offering to bind another device.
 */
package com.calsalio.rainbow.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.config.BindDebug;
import com.calsalio.rainbow.component.adapter.DeviceGridAdapter;
import com.calsalio.rainbow.manager.DeviceActionManager;
import com.calsalio.rainbow.mode.DeviceBeanNewModel;
import com.calsalio.rainbow.mode.DeviceOnlineStateModel;
import com.calsalio.rainbow.rebase.popup.DialogManager;
import com.calsalio.rainbow.rebase.util.DeviceBeanChecker;
import com.calsalio.rainbow.utils.DeviceBindHelper;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class DeviceNewActivity extends ZalriViaBaseActivity {

    private PullToRefreshListView deviceList;
    /**
     * Shared with deviceAdapter by reference, so edits here appear after notifyDataSetChanged. Its
     * last element is the empty model added by hideProgress, and real devices sit at indices 0 to
     * size - 2.
     */
    private List<DeviceBeanNewModel> devices = new ArrayList<>();
    private DeviceGridAdapter deviceAdapter;
    private RelativeLayout searchLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device;
    }

    @Override
    protected void attachWidget() {
        searchLayout = (RelativeLayout) findViewById(R.id.device_search_rlyt);
        deviceList = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        deviceList.setMode(PullToRefreshBase.Mode.BOTH);
        deviceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("onPullDownToRefresh", "onPullDownToRefresh");
                // More than two elements means at least two real devices besides the trailing
                // item, so the UP page is fetched from the first device's updateTime. Otherwise
                // the first page is reloaded with "-1".
                if (devices.size() > 2) {
                    loadDevices(GET_BIND_OPT_UP, devices.get(0).getUpdateTime());
                } else {
                    loadDevices(GET_BIND_OPT_DOWN, "-1");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("onPullUpToRefresh", "onPullUpToRefresh");
                if (devices.size() > 2) {
                    // size - 2 is the last real device because the trailing empty item is at size
                    // - 1; with [A, B, C, trailer] the DOWN page continues from C's updateTime.
                    loadDevices(GET_BIND_OPT_DOWN, devices.get(devices.size() - 2).getUpdateTime());
                } else {
                    loadDevices(GET_BIND_OPT_DOWN, "-1");
                }
            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceBean device = (DeviceBean) parent.getItemAtPosition(position);
                // Rows whose device id is null or empty are not opened.
                if (!TextUtils.isEmpty(device.getDeviceId())) {
                    DeviceActionManager.getInstance().openDevice(device, DeviceNewActivity.this);
                }
            }
        });
        deviceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE, so the online state is refreshed once
                // scrolling stops.
                if (scrollState == 0) {

                    Log.e("listView", "滑动停止时调用" + view.getFirstVisiblePosition()
                            + "  " + view.getLastVisiblePosition());

                    // Removing first keeps a single pending poll: a queued 10 s poll is replaced
                    // by an immediate one for the rows now visible.
                    refreshHandler.removeMessages(GET_ONLINE_STATE);
                    refreshHandler.sendEmptyMessage(GET_ONLINE_STATE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DeviceSearchActivity.class));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered under this class so that bind results reach this screen. Only events whose
        // extra is "device_new_activity", the tag this activity passes when it starts a bind,
        // change BindDebug.bindCount.
        RxBus.getInstance().register("device_bind_suc", new Action1() {
            @Override
            public void call(Object o) {
                handleBindResult((DeviceBean) o);
            }

            public void handleBindResult(DeviceBean device) {
                if (DeviceBeanChecker.isInvalid(device)) {
                    return;
                }
                final String extra = (String) device.getExtra();
                // Type id 33 starts a series: bindCount is set to 2 and the dialog is shown. Each
                // later bind of another type lowers the count and shows the dialog again only
                // while the count stays above 0. Example: type 33 bound gives 2 and a dialog; the
                // next bind gives 1 and a dialog; the next gives 0 and no dialog.
                if ("33".equals(String.valueOf(device.getDeviceTypeId()))) {
                    if ("device_new_activity".equals(extra)) {
                        BindDebug.bindCount = 2;
                        BindDebug.logDebug("绑定的是电热毯，第一次弹窗" + BindDebug.bindCount);
                        initFields();
                    }
                } else {
                    if ("device_new_activity".equals(extra)) {
                        BindDebug.bindCount--;
                        BindDebug.logDebug("收到带子绑定成功时间，count = " + BindDebug.bindCount);
                        if (BindDebug.bindCount > 0) {
                            initFields();
                        }
                    }
                }
            }
        }, getClass());
    }

    private void initFields() {
        // Confirming starts another bind with the same tag, and its success comes back through the
        // RxBus handler above. Cancelling resets bindCount so the series ends.
        DialogManager.getInstance().init(context).setCancelText(getString(R.string.home_bind_belt_dialog))
                .setHintText(getString(R.string.cancel)).setIconText(getString(R.string.common_sure)).setDialogType(CommonDialog.DialogType.OnlyMes)
                .show(new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        BindDebug.resetBindCount();
                        BindDebug.logDebug("点击了带子弹窗的取消按钮，将弹窗次数置0");
                    }

                    @Override
                    public void onConfirmClick(String... msgs) {
                        DeviceBindHelper.bindDevice(context, "device_new_activity");
                    }
                });
        // Attached after show, through the dialog DialogManager now holds. A cancel such as the
        // back key therefore also resets the count, like the cancel button does.
        DialogManager.getInstance().getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BindDebug.resetBindCount();
                BindDebug.logDebug("监听到带子弹窗取消事件，将弹窗次数置0");
            }
        });
    }

    @Override
    protected void initParams() {
        mCustomTitle.setBackgroundColor(Color.parseColor("#52358e"));
        mCustomTitle.setTilte("设备");
        mCustomTitle.setRightImage(R.drawable.icon_add2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddDeviceClick();
            }
        });

        // The trailing empty item must exist before the first load. A DOWN page is inserted at
        // devices.size() - 1, which would be -1 on an empty list and make addAll throw.
        hideProgress();
        deviceAdapter = new DeviceGridAdapter(context, devices);
        deviceList.setAdapter(deviceAdapter);
        showLoading();
        // The same request the refresh callbacks use when there are no real devices to page from.
        loadDevices(GET_BIND_OPT_DOWN, "-1");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen makes the same choice as a pull-down: the UP page from the first
        // device's updateTime when there are enough devices.
        if (devices.size() > 2) {
            loadDevices(GET_BIND_OPT_UP, devices.get(0).getUpdateTime());
        } else {
            loadDevices(GET_BIND_OPT_DOWN, "-1");
        }
    }

    // Appends the empty trailing item kept at the end of the list.
    public void hideProgress() {
        devices.add(new DeviceBeanNewModel());
    }

    private void onAddDeviceClick() {
        // When not logged in, the login screen opens instead of the bind flow.
        if (TokenManager.getInstance().isLogin()) {
            try {
                DeviceBindHelper.bindDevice(context, "device_new_activity");
                MobclickAgent.onEvent(context, "enterAddDeviceList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HetLoginActivity.launchWithAccount(context, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sent as optType. DOWN results are inserted before the trailing item and UP results at index
     * 0.
     */
    private final static int GET_BIND_OPT_DOWN = 1;
    private final static int GET_BIND_OPT_UP = 2;

    /**
     * Sends one signed HTTPS request carrying the access token and a timestamp, asking for 20 rows
     * (pageRows). Gson parses the reply into a DeviceBeanNewModel list through the TypeToken type.
     */
    private void loadDevices(final int optType, String updateTime) {
        Type type = new TypeToken<List<DeviceBeanNewModel>>() {
        }.getType();


        BaseApi.getInstance().post("/v1/device/getBind",
                new HetParamsMerge().setPath("/v1/device/getBind")
                        .add("appType", "1")
                        .add("updateTime", updateTime)
                        .add("optType", optType + "")
                        .add("pageRows", "20")
                        .add("version", "1.3")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true).getParams(), type
        ).subscribe(new BaseSubscriber(context) {
            @Override
            public void success(Object o) {
                handleDevices((List<DeviceBeanNewModel>) o);
            }

            public void handleDevices(List<DeviceBeanNewModel> datas) {
                hideLoading();
                // A null or empty page changes nothing in the list, but the pull gesture is still
                // ended and a poll is still posted.
                if (datas != null && datas.size() > 0) {
                    // Drop existing entries that the response replaces
                    for (int i = 0; i < datas.size(); i++) {
                        DeviceBeanNewModel model = datas.get(i);
                        // Only the first existing entry with the same id is removed (break), so a
                        // device in the page appears once, at its new place. Example: with [A, B,
                        // trailer] and a DOWN page [B, C], B is removed to give [A, trailer], then
                        // [B, C] goes in at index 1 to give [A, B, C, trailer].
                        for (int j = 0; j < devices.size(); j++) {
                            if (model.getDeviceId().equals(devices.get(j).getDeviceId())) {
                                devices.remove(j);
                                break;
                            }
                        }
                    }

                    // Older pages go before the trailing item, newer ones at the top
                    if (optType == GET_BIND_OPT_DOWN) {
                        devices.addAll(devices.size() - 1, datas);
                    } else if (optType == GET_BIND_OPT_UP) {
                        devices.addAll(0, datas);
                    }
                    deviceAdapter.notifyDataSetChanged();

                }

                // Runs whether or not data came back, so the pull gesture ends and the online
                // states of the rows now shown are fetched.
                deviceList.onRefreshComplete();
                refreshHandler.sendEmptyMessage(GET_ONLINE_STATE);
            }

            @Override
            public void failure(Throwable e) {
                // On failure a no-network toast is shown, but the pull is still ended and a poll
                // is still posted.
                ToastUtil.showToast(context, getString(R.string.ba_no_network));
                hideLoading();
                refreshHandler.sendEmptyMessage(GET_ONLINE_STATE);
                deviceList.onRefreshComplete();
            }
        });
    }

    /**
     * Message code shared by every trigger of the online-state query.
     */
    private static final int GET_ONLINE_STATE = 17;
    // True between onStart and onStop; replies only schedule the next poll while set.
    private boolean pollingActive;
    // Queries the online state of the visible devices; re-posted every 10 seconds after each reply.
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_ONLINE_STATE) {
                // Drops queued copies so that at most one poll is pending after this one runs.
                removeMessages(GET_ONLINE_STATE);
                // With only the trailing item, or nothing, there is nothing to query. No next poll
                // is scheduled here, so polling resumes on the next load, scroll stop or onStart.
                if (devices == null || devices.size() <= 1) {
                    return;
                }

                int itemCount = devices.size();
                int startPosition = deviceList.getRefreshableView().getFirstVisiblePosition();
                int endPosition = deviceList.getRefreshableView().getLastVisiblePosition();
                // Widens the range one row upward and clamps the end to the last index. Example:
                // first visible 3, last visible 7 and 6 items give start 2 and end 5. The loop
                // below then takes indices 2, 3 and 4, and the trailing item at index 5 is left
                // out.
                if (startPosition > 0) {
                    startPosition -= 1;
                }
                if (endPosition >= itemCount) {
                    endPosition = itemCount - 1;
                }

                StringBuffer deviceIds = new StringBuffer();
                for (int i = startPosition; i < endPosition; i++) {
                    if (i == devices.size() - 1) {
                        deviceIds.append(devices.get(i).getDeviceId());
                    } else {
                        deviceIds.append(devices.get(i).getDeviceId() + ",");
                    }
                }
                // If no id was collected, no request is made and so no next poll is scheduled.
                if (!TextUtils.isEmpty(deviceIds.toString())) {
                    DeviceNewActivity.this.loadOnlineState(deviceIds.toString());
                }
            }
        }
    };

    /**
     * Sends comma-separated ids. The next poll is scheduled 10000 ms after success or failure, so
     * a failing request does not stop polling. onStop removing all messages and clearing
     * pollingActive is what ends the chain.
     */
    private void loadOnlineState(String deviceIds) {
        Type type = new TypeToken<List<DeviceOnlineStateModel>>() {
        }.getType();
        Api api = new Api();
        api.post("/v1/device/getBindDeviceOnLine",
                new HetParamsMerge().setPath("/v1/device/getBindDeviceOnLine")
                        .add("deviceIds", deviceIds)
                        .add("version", "1.3")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true).getParams(), type, new BaseSubscriber(context) {
            @Override
            public void success(Object o) {
                handleOnlineStates((List<DeviceOnlineStateModel>) o);
            }

            public void handleOnlineStates(List<DeviceOnlineStateModel> datas) {
                applyOnlineState(datas);
                if (pollingActive) {
                    refreshHandler.sendEmptyMessageDelayed(GET_ONLINE_STATE, 10000);
                }
            }

            @Override
            public void failure(Throwable e) {
                if (pollingActive) {
                    refreshHandler.sendEmptyMessageDelayed(GET_ONLINE_STATE, 10000);
                }
            }
        });
    }

    /**
     * Updates devices in place from the state list; a null or empty list leaves the adapter
     * untouched. Each state affects only the first device with the same id. An online status of
     * "1" is stored as 1 and every other value as 2.
     */
    private void applyOnlineState(List<DeviceOnlineStateModel> datas) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                DeviceOnlineStateModel model = datas.get(i);
                for (int j = 0; j < devices.size(); j++) {
                    if (devices.get(j).getDeviceId().equals(model.getDeviceId())) {
                        // Operate status 1 means the device is no longer bound
                        if (model.getOperateStatus() == 1) {
                            // After the removal, the break ends the inner loop, so later devices
                            // are not checked against this state.
                            devices.remove(j);
                            j--;
                        } else {
                            if ("1".equals(model.getOnlineStatus())) {
                                devices.get(j).setOnlineStatus(1);
                            } else {
                                devices.get(j).setOnlineStatus(2);
                            }
                        }
                        break;
                    }
                }
            }

            deviceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Copies the brand, id, name, type, subtype, user key, auth user, MAC, module and icon fields
     * into a new DeviceBean. Other DeviceBean fields are not set here.
     */
    private DeviceBean toDeviceBean(DeviceBeanNewModel deviceNewModel) {
        DeviceBean mAirBindSelfDeviceModel = new DeviceBean();
        mAirBindSelfDeviceModel.setDeviceBrandId(deviceNewModel.getDeviceBrandId());
        mAirBindSelfDeviceModel.setDeviceBrandName(deviceNewModel.getDeviceBrandName());
        mAirBindSelfDeviceModel.setDeviceId(deviceNewModel.getDeviceId());
        mAirBindSelfDeviceModel.setDeviceName(deviceNewModel.getDeviceName());
        mAirBindSelfDeviceModel.setDeviceSubtypeId(deviceNewModel.getDeviceSubtypeId());
        mAirBindSelfDeviceModel.setDeviceTypeId(deviceNewModel.getDeviceTypeId());
        mAirBindSelfDeviceModel.setDeviceTypeName(deviceNewModel.getDeviceTypeName());
        mAirBindSelfDeviceModel.setUserKey(deviceNewModel.getUserKey());
        mAirBindSelfDeviceModel.setAuthUserId(deviceNewModel.getAuthUserId());
        mAirBindSelfDeviceModel.setMacAddress(deviceNewModel.getMacAddress());
        mAirBindSelfDeviceModel.setModuleId(deviceNewModel.getModuleId());
        mAirBindSelfDeviceModel.setModuleName(deviceNewModel.getModuleName());
        mAirBindSelfDeviceModel.setModuleType(deviceNewModel.getModuleType());
        mAirBindSelfDeviceModel.setProductIcon(deviceNewModel.getProductIcon());

        return mAirBindSelfDeviceModel;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is set before the first poll so that the poll's reply schedules the next one.
        pollingActive = true;
        refreshHandler.sendEmptyMessage(GET_ONLINE_STATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        pollingActive = false;
        // A null token removes every queued message. A reply still in flight then sees
        // pollingActive as false and schedules nothing.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
