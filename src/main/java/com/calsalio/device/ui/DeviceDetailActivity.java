/*
 * Shows one device's detail screen. It takes the DeviceBean from the launching Intent and builds
 * three row sections from DetailColumn entries: a built-in permission row, a firmware row, and
 * rows supplied through DeviceDetailSdkManager that are kept only when their product id matches
 * the device. Every onResume fetches the device info from the server to refresh the header. When
 * that stream completes, it may run a firmware version check that fills in the firmware row. The
 * firmware row's click handler and the resume refresh share firmwareUpdateBean and needCheckRom,
 * and the DeviceDetailSdkManager singleton supplies the flags and callbacks that decide which
 * rows, dialogs and unbind paths apply.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 设备详情
 */
public class DeviceDetailActivity extends BaseDeviceActivity implements View.OnClickListener {
    /**
     * Header image; loadDataFromeServer fills it from the product icon URI when the server returns
     * a non-empty one.
     */
    private SimpleDraweeView deviceIcon;
    private TextView deviceDetailName;
    private TextView deviceDetailRoom;
    private TextView deviceSNO;
    /**
     * Bean passed in under the "DeviceBean" Intent key; its device id and product id drive every
     * request, and when it is null most of the screen stays empty.
     */
    private DeviceBean deviceBean;
    /**
     * Latest server copy from getDeviceInfo, null until the first response; it is handed to the
     * name and room screens and reported from onDestroy.
     */
    private DeviceBean deviceDetailBean;
    private RelativeLayout deviceAddressRl;
    private TextView device_detail_pos_value;

    /**
     * The three section containers; initUI looks them up before initChildView runs, because the
     * firmware row's async callback appends to secondView.
     */
    private LinearLayout firstView;
    private LinearLayout secondView;
    private LinearLayout thirdView;

    //固件升级信息bean
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * Row lists filled by initChildView and added to the containers once, in initUI; later changes
     * to these lists are not shown.
     */
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();

    //权限控制
    private DetailColumn ctrlPremisson;

    //固件升级
    private DetailColumn romVersion;

    //销售模式
    private DetailColumn sale;

    /**
     * Starts true so the first completed info load runs the firmware check; it is cleared when a
     * check starts and set again when the user opens the upgrade screen, so returning from it
     * re-checks.
     */
    private boolean needCheckRom = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void initView() {
        super.initView();
        initUI();
    }

    /**
     * 构造view,添加到父节点
     *
     * @param root
     * @param column
     */
    private void addChildView(LinearLayout root, List<DetailColumn> column) {
        //构造view
        for (DetailColumn item : column) {
            // A column may supply its own view, which is added as is; otherwise the standard row
            // layout is inflated and wired from the column's name, value and arrow settings.
            View view = item.getView();
            if (item.getView() == null) {
                view = getLayoutInflater().inflate(R.layout.device_detail_clum_item, root, false);
                TextView name = (TextView) view.findViewById(R.id.device_detail_item_name);
                // The value and arrow views are stored on the column so later code, such as the
                // firmware check, can update a row after it is on screen.
                item.mValueTv = (TextView) view.findViewById(R.id.device_detail_item_value);
                item.mArrowImg = (ImageView) view.findViewById(R.id.device_detail_item_arrow);
                // The click listener goes on the device_detail_use_count child, not on the row
                // root, so taps elsewhere in the row do nothing.
                view.findViewById(R.id.device_detail_use_count).setOnClickListener(item.getColumnOnClick());
                if (!TextUtils.isEmpty(item.getColumnName())) {
                    name.setText(item.getColumnName());
                }
                if (!TextUtils.isEmpty(item.getColumnValue()) && item.mValueTv != null) {
                    item.mValueTv.setText(item.getColumnValue());
                }
                // An arrow resource id of 0 means keep the layout's default arrow.
                if (item.getColumnArrowResId() != 0 && item.mArrowImg != null) {
                    item.mArrowImg.setImageResource(item.getColumnArrowResId());
                }
            }
            // Each view is added in list order, so the order in the column list sets the on-screen
            // order.
            if (view != null) root.addView(view);
        }
    }

    /**
     * 构造view,添加到父节点
     *
     * @param root
     * @param item
     */
    private void addChildView(LinearLayout root, DetailColumn item) {
        //构造view
        View view = item.getView();
        // Single-row variant of the method above; the firmware row uses it because that row is
        // added only after the device config response arrives.
        if (item.getView() == null) {
            view = getLayoutInflater().inflate(R.layout.device_detail_clum_item, root, false);
            TextView name = (TextView) view.findViewById(R.id.device_detail_item_name);
            item.mValueTv = (TextView) view.findViewById(R.id.device_detail_item_value);
            item.mArrowImg = (ImageView) view.findViewById(R.id.device_detail_item_arrow);
            view.findViewById(R.id.device_detail_use_count).setOnClickListener(item.getColumnOnClick());
            if (!TextUtils.isEmpty(item.getColumnName())) {
                name.setText(item.getColumnName());
            }
            if (!TextUtils.isEmpty(item.getColumnValue()) && item.mValueTv != null) {
                item.mValueTv.setText(item.getColumnValue());
            }
            if (item.getColumnArrowResId() != 0 && item.mArrowImg != null) {
                item.mArrowImg.setImageResource(item.getColumnArrowResId());
            }
        }
        if (view != null) root.addView(view);
    }

    private void initChildView() {
        // Permission row: opens the permission list for this device.
        this.ctrlPremisson = new DetailColumn();
        this.ctrlPremisson.setColumnName(getString(R.string.device_detail_ctrl));
        this.ctrlPremisson.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限列表
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DevicePermissionListActivity.class, bundle);
            }
        });

        //权限设置，是否打开
        if (DeviceDetailSdkManager.getInstance().isDeviceControlOpen() && DeviceDetailSdkManager.getInstance().getExternalControl()) {
            // The row is added only when control is open and external control is enabled; initUI
            // sets control open to false for shared devices (share == 1), so they never show this
            // row.
            firstColumn.add(this.ctrlPremisson);
        }

        // Firmware row, shown in the second section; its value and arrow are filled later by the
        // firmware check in loadDataFromeServer.
        this.romVersion = new DetailColumn();
        this.romVersion.setColumnName(getString(R.string.device_detail_rom_version));
        this.romVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firmwareUpdateBean stays null until a firmware check returns a bean, so taps
                // before that are ignored.
                if (firmwareUpdateBean == null) return;
                DeviceBean deviceBean = DeviceDetailActivity.this.deviceBean;
                // An upgrade is offered only when DeviceUpgradeManager has an upgrader for this
                // module id; initUI registers one only for WIFI module devices, and other devices
                // get the no-module tip.
                if (deviceBean != null
                        && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())) {
                    //有升级入口
                    String newVersion = firmwareUpdateBean.getNewDeviceVersion();
                    if (!TextUtils.isEmpty(newVersion)) {
                        //每次有升级时，重置升级标志
                        needCheckRom = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DeviceBean", deviceBean);
                        bundle.putSerializable("FirewareUpdateBean", firmwareUpdateBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class, bundle);
                    } else {
                        // An empty new version means the installed firmware is already the latest.
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                } else {
                    //无升级模块，提示语句
                    tips(getResources().getString(R.string.device_fireware_upgrade_nomudule));
                }
            }
        });

        //固件升级，是否打开
        if (DeviceDetailSdkManager.getInstance().isDeviceRomUpdate() && deviceBean != null) {
            // Appended straight to secondView rather than to secondColumn, so where the row lands
            // among the second-section rows depends on when this response arrives.
            DeviceApi.getApi()
                    .getDeviceConfig(String.valueOf(deviceBean.getProductId()))
                    .subscribe(new Action1<DigitalBean>() {
                        @Override
                        public void call(DigitalBean digitalBean) {
                            boolean needAddRom = true;
                            if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                                String value = digitalBean.getValue();
                                DeviceConfigBean deviceConfigBean = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                                // The row is hidden only when the config parses and romupdate is
                                // exactly 1. For example romupdate 1 returns early; romupdate 0, a
                                // value that fails to parse, or an empty value all add the row.
                                needAddRom = !(deviceConfigBean != null && deviceConfigBean.getRomupdate() == 1);
                                if (!needAddRom) return;
                            }
                            addChildView(secondView, romVersion);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //失败默认处理
                            addChildView(secondView, romVersion);
                        }
                    });
        }

        // SDK rows for the first section: each non-null column gets the device bean and this
        // activity, and is kept only when its product id equals the device's. A column with
        // product id 5 shows for a device with product id 5 and is dropped for product id 7.
        List<DetailColumn> oneColu = DeviceDetailSdkManager.getInstance().getFirstColumn();
        if (oneColu != null && oneColu.size() > 0) {
            for (DetailColumn column : oneColu) {
                if (column != null) {
                    column.setDeviceBean(deviceBean);
                    column.setActivity(this);
                }
                if (deviceBean != null && column.getProductId() == deviceBean.getProductId()) {
                    firstColumn.add(column);
                }
            }
        }

        // Same filtering as the first section, feeding secondColumn.
        List<DetailColumn> towColu = DeviceDetailSdkManager.getInstance().getSecondColumn();
        if (towColu != null && towColu.size() > 0) {
            for (DetailColumn column : towColu) {
                if (column != null) {
                    column.setDeviceBean(deviceBean);
                    column.setActivity(this);
                }
                if (deviceBean != null && column.getProductId() == deviceBean.getProductId()) {
                    secondColumn.add(column);
                }
            }
        }

        // Same filtering as the first section, feeding thirdColumn.
        List<DetailColumn> thredColu = DeviceDetailSdkManager.getInstance().getThirdColumn();
        if (thredColu != null && thredColu.size() > 0) {
            for (DetailColumn column : thredColu) {
                if (column != null) {
                    column.setDeviceBean(deviceBean);
                    column.setActivity(this);
                }
                if (deviceBean != null && column.getProductId() == deviceBean.getProductId()) {
                    thirdColumn.add(column);
                }
            }
        }
    }

    /**
     * Dialog for a device the server reports as missing; touching outside does not close it.
     */
    private void deviceNoExit(final ApiResult result) {
        CommonDialog deviceNoExitdialog = new CommonDialog.Builder(this).setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setGravity(Gravity.CENTER).setMessageGravity(8)
                .setClickListener(new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onConfirmClick(String... args) {

                        // Confirm passes the result to the SDK detail callback and closes the
                        // screen only when that callback is registered; cancel does nothing.
                        IDetailCallback detailCallback = DeviceDetailSdkManager.getInstance().getDetailCb();
                        if (detailCallback != null) {
                            detailCallback.onResult(result);
                            closeActivity();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).setTitle(getResources().getString(R.string.device_not_exist))
                .setMessage(getResources().getString(R.string.device_not_exist_prompt)).build();
        deviceNoExitdialog.setCanceledOnTouchOutside(false);
        deviceNoExitdialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so edits made in the name or room screens show up when the user
        // returns.
        loadDataFromeServer();
    }

    protected void initUI() {
        setTopTitle(getString(R.string.device_detail_top_title));
        // Read before initChildView, which needs the bean for its product-id filtering and config
        // request.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        // 刷新控件
        deviceIcon = (SimpleDraweeView) this.findViewById(R.id.device_detail_icon);
        deviceDetailName = (TextView) this.findViewById(R.id.device_detail_name);
        deviceSNO = (TextView) this.findViewById(R.id.device_detail_nickname);
        deviceDetailRoom = (TextView) this.findViewById(R.id.device_detail_room);
        device_detail_pos_value = (TextView) this.findViewById(R.id.device_detail_pos_value);

        deviceAddressRl = (RelativeLayout) findViewById(R.id.device_detail_room_rl);
        deviceAddressRl.setOnClickListener(this);
        // The location row is shown or hidden by an SDK flag; the row itself is wired to onClick.
        deviceAddressRl.setVisibility(DeviceDetailSdkManager.getInstance().getShowLocation() ? View.VISIBLE : View.GONE);

        //指定三个父节点
        firstView = (LinearLayout) findViewById(R.id.device_detail_first_info);
        secondView = (LinearLayout) findViewById(R.id.device_detail_second_info);
        thirdView = (LinearLayout) findViewById(R.id.device_detail_third_info);
        // Writes the control flag into the shared manager singleton before initChildView reads it:
        // share == 1 gives false and any other value gives true. A null bean leaves the previous
        // value.
        if (deviceBean != null) {
            if (deviceBean.getShare() == 1) {
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(false);
            } else {
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(true);
            }
        }
        //初始化列表
        this.initChildView();

        //添加到view
        addChildView(firstView, firstColumn);
        addChildView(secondView, secondColumn);
        addChildView(thirdView, thirdColumn);

        //注册升级模块
        if (deviceBean != null && (ModuleType.WIFI.getType() + "").equals(deviceBean.getModuleType())) {
            DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
    }

    /**
     * Builds a two-button title-and-message dialog; it cannot be dismissed by touching outside,
     * and both buttons report to midLis.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String msg,
                                                  String ok, String cancel, DialogCallbacks.DialogClickListener midLis) {
        CommonDialog mDialog = null;
        mDialog = new CommonDialog(this);
        mDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        mDialog.setTitle(title);
        mDialog.setMessage(msg);
        mDialog.setGravity(Gravity.CENTER);
        mDialog.setConfirmText(ok);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelText(cancel);
        mDialog.setClickListener(midLis);

        mDialog.show();
    }

    public void onUnbind(View view) {
        // A registered SDK unbind listener handles the whole unbind and no dialog is shown;
        // otherwise a confirm dialog appears, but only when the device id is non-empty.
        if (deviceBean != null && DeviceDetailSdkManager.getInstance().getUnBindListener() != null) {
            DeviceDetailSdkManager.getInstance().getUnBindListener().unBindClick(deviceBean, this);
        } else {
            if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceId())) {

                // The device name is formatted into the confirmation message.
                String unbindStr = String.format(getResources().getString(R.string.device_detail_unbind_detail), deviceBean.getDeviceName());

                showTitleMsgTwoButtonAlertDialog(getString(R.string.device_detail_unbind),
                        unbindStr, getString(R.string.device_fireware_sure),
                        getString(R.string.device_fireware_cancel),
                        new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onConfirmClick(String... args) {

                                // Shared devices (share == 1) are released with unsharebind and an
                                // empty second argument; owned devices use unbind. Both paths
                                // handle the result the same way.
                                if (deviceBean.getShare() == 1) {

                                    DetailApi.getApi()
                                            .unsharebind(deviceBean.getDeviceId(),"")
                                            .subscribe(new Action1<String>() {
                                                           @Override
                                                           public void call(String result) {
                                                               // On success a non-empty result is shown as a tip,
                                                               // passed to the SDK unbind event, posted on RxBus
                                                               // under "unbind", and the screen closes.
                                                               if (!TextUtils.isEmpty(result)) {
                                                                   tips(result);
                                                               }
                                                               IDetailUnBindEvent detailUnBindEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                                               if(detailUnBindEvent != null)
                                                               {
                                                                   detailUnBindEvent.onEvent(result);
                                                               }
                                                               RxBus.getInstance().post("unbind",result);
                                                               closeActivity();
                                                           }
                                                       }, new Action1<Throwable>() {
                                                           @Override
                                                           public void call(Throwable throwable) {
                                                               // On failure the error message is shown when present
                                                               // and the screen stays open.
                                                               if (throwable != null && throwable.getMessage() != null) {
                                                                   tips(throwable.getMessage());
                                                               }
                                                           }
                                                       }
                                            );
                                } else {
                                    DetailApi.getApi()
                                            .unbind(deviceBean.getDeviceId())
                                            .subscribe(new Action1<String>() {
                                                           @Override
                                                           public void call(String result) {
                                                               // Same success handling as the shared-device branch.
                                                               if (!TextUtils.isEmpty(result)) {
                                                                   tips(result);
                                                               }
                                                               IDetailUnBindEvent detailUnBindEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                                               if(detailUnBindEvent != null)
                                                               {
                                                                   detailUnBindEvent.onEvent(result);
                                                               }
                                                               RxBus.getInstance().post("unbind",result);
                                                               closeActivity();
                                                           }
                                                       }, new Action1<Throwable>() {
                                                           @Override
                                                           public void call(Throwable throwable) {
                                                               // Same failure handling as the shared-device branch.
                                                               if (throwable != null && throwable.getMessage() != null) {
                                                                   tips(throwable.getMessage());
                                                               }
                                                           }
                                                       }
                                            );
                                }
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both targets get the Intent bean and the server copy; the server copy may still be null
        // if the info load has not returned.
        int viewId = view.getId();
        if (viewId == R.id.device_detail_name_lay) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceNameActivity.class, bundle);
        } else if (viewId == R.id.device_detail_room_rl) {
            IPositionCallback positionCallback = DeviceDetailSdkManager.getInstance().getPositionCallback();
            // A position callback that returns true has handled the tap itself; a missing callback
            // or a false return opens the default room list.
            if (positionCallback == null || !positionCallback.onPositionClick(DeviceDetailActivity.this, deviceBean, device_detail_pos_value)) {
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("DeviceBean", deviceBean);
                bundle2.putSerializable("DeviceDetailBean", deviceDetailBean);
                jumpToTarget(DeviceRoomListActivity.class, bundle2);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On exit the latest server copy goes to getDetailCallback, which is a different callback
        // from the getDetailCb used by the missing-device dialog; it may be null if no load
        // succeeded.
        IDetailCallback detailCallback = DeviceDetailSdkManager.getInstance().getDetailCallback();
        if (detailCallback != null) {
            detailCallback.onResult(deviceDetailBean);
        }
    }

    /**
     * 构造升级版本显示字符串
     *
     * @param firewareBean
     * @return
     */
    private String extraDisplayVersion(FirmwareUpdateBean firewareBean) {
        // Shows the installed (old) firmware version, or an empty string when there is none.
        String version = firewareBean.getOldDeviceVersion();
        return version == null ? "" : version;
    }

    /**
     * 从服务器加载数据，刷新界面
     */
    private void loadDataFromeServer() {
        // The loading dialog opened here is closed by the error handler, by the completion
        // handler, or by the firmware check that completion starts.
        if (deviceBean != null) {
            showLoadingDialog(getResources().getString(R.string.check_mcu_version));
            DetailApi.getApi().getDeviceInfo(deviceBean.getDeviceId())
                    .subscribe(new Action1<DeviceBean>() {
                        @Override
                        public void call(DeviceBean tempDeviceBean) {

                            deviceDetailBean = tempDeviceBean;
                            // A null body is treated like the missing-device error and gets the
                            // same code as the ApiException branch below.
                            if (deviceDetailBean != null) {
                                if (!TextUtils.isEmpty(deviceDetailBean.getProductIcon())) {
                                    Uri imageUri = Uri.parse(deviceDetailBean.getProductIcon());
                                    deviceIcon.setImageURI(imageUri);
                                }
                                deviceDetailName.setText(deviceDetailBean.getDeviceName());
                                deviceSNO.setText(deviceDetailBean.getProductCode());
                                // This header field shows the MAC address, not a room.
                                deviceDetailRoom.setText(deviceDetailBean.getMacAddress());

                                // Position text: when the position callback's product id matches
                                // the device, its position name is shown; otherwise, or with no
                                // callback, the room name is shown.
                                IPositionCallback positionCallback = DeviceDetailSdkManager.getInstance().getPositionCallback();
                                if (positionCallback != null) {
                                    int productId = positionCallback.getProductId();
                                    if (deviceDetailBean.getProductId() == productId) {
                                        device_detail_pos_value.setText(deviceDetailBean.getPositionNameStr());
                                    } else {
                                        device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                                    }
                                } else {
                                    device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                                }

                            } else {
                                ApiResult result=new ApiResult();
                                result.setCode(100022000);
                                deviceNoExit(result);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // an error ends the stream without completion, so the loading dialog is closed here
                            hideLoadingDialog();
                            // Only an ApiException carrying this code opens the missing-device
                            // dialog; any other error only closes the loading dialog.
                            if (throwable instanceof ApiException) {
                                ApiException exception = (ApiException) throwable;
                                if (exception.getCode() == 100022000) {
                                    ApiResult result=new ApiResult();
                                    result.setCode(exception.getCode());
                                    result.setMsg(exception.getMessage());
                                    deviceNoExit(result);
                                }
                            }

                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            //固件升级检测
                            if (deviceBean != null
                                    && (firmwareUpdateBean == null || needCheckRom)) {
                                // Cleared before the request, so later resumes skip the check once
                                // a bean is cached, until the user opens the upgrade screen and
                                // sets the flag again.
                                needCheckRom = false;
                                DetailApi.getApi().checkFirewareVerion(deviceBean.getDeviceId())
                                        .subscribe(new Action1<FirmwareUpdateBean>() {
                                            @Override
                                            public void call(FirmwareUpdateBean firewareBean) {
                                                // A null response keeps any earlier firmware data.
                                                if (firewareBean != null) {
                                                    firmwareUpdateBean = firewareBean;

                                                    if (romVersion.mValueTv != null) {
                                                        romVersion.mValueTv.setText(extraDisplayVersion(firmwareUpdateBean));
                                                    }

                                                    String newFirewareVerion = firmwareUpdateBean.getNewDeviceVersion();
                                                    // A non-empty new version turns the row's arrow into
                                                    // a red dot; otherwise the arrow is hidden and keeps
                                                    // its space.
                                                    if (!TextUtils.isEmpty(newFirewareVerion)) {
                                                        if (romVersion != null && romVersion.mArrowImg != null) {
                                                            romVersion.mArrowImg.setVisibility(View.VISIBLE);
                                                            romVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                                        }
                                                    } else {
                                                        if (romVersion != null && romVersion.mArrowImg != null)
                                                            romVersion.mArrowImg.setVisibility(View.INVISIBLE);
                                                    }

                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // The loading dialog stays open through the firmware
                                                // check and is closed by its error or completion.
                                                hideLoadingDialog();
                                            }
                                        }, new Action0() {
                                            @Override
                                            public void call() {
                                                hideLoadingDialog();
                                            }
                                        });
                            } else
                                hideLoadingDialog();
                        }
                    });
        }
    }

}
