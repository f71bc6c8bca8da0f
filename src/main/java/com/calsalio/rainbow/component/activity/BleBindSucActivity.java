/*
 * Shows the result page after a device is bound. It reads a DeviceBean from the intent, fills the
 * icon, name and room views, and lets the user rename the device or change its room before saving.
 * Devices whose module type is "2" also get a Bluetooth data sync while a loading dialog is shown.
 * Type 6 / subtype 7 devices go through BluetoothDeviceManager, with a connect, one command write
 * and a disconnect. All other devices use Ble.getSyncData1. If the intent device is incomplete, an
 * error view offers a retry that fetches the device by id from the server.
 */
package com.calsalio.rainbow.component.activity;

import android.bluetooth.BluetoothGatt;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.component.widget.RoomSelectDialog;
import com.calsalio.rainbow.mode.RoomModel;
import com.calsalio.ui.sdk.CommonLoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BleBindSucActivity extends ZalriViaBaseActivity {

    /**
     * The tag names a different activity, and nothing shown here reads it.
     */
    private static final String TAG = "DevBindSuccessActivity";
    private SimpleDraweeView deviceIcon;
    private EditText deviceNameEdit;
    private RelativeLayout houseLayout;
    private TextView roomText;
    private RoomSelectDialog roomDialog;
    /**
     * Kept apart from device so the retry button can still send the id when the intent device
     * failed the completeness check.
     */
    private String deviceId;

    /**
     * Passed to showErrorView to pick which error layout to reveal: 1 is the missing or incomplete
     * device view, 2 is the failed info request view.
     */
    final int errIdCode = 1;
    final int errInfoCode = 2;
    private RelativeLayout errorIdLayout;
    private RelativeLayout errorInfoLayout;
    private LinearLayout normalLayout;
    private TextView retryText;

    /**
     * Either the intent device or the device returned by fetchDeviceInfo. The completion button,
     * saveDevice and all Bluetooth paths read it.
     */
    private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth resource that initFields or handleDeviceInfo may have opened,
        // using the same type/subtype split.
        if (device != null && "2".equals(device.getModuleType())) {
            // Type 6 / subtype 7 is handled by the open-platform Bluetooth stack
            if (6 == device.getDeviceTypeId() && 7 == device.getDeviceSubtypeId()) {
                BluetoothDeviceManager.getInstance().disconnect(device.getMacAddress());
            } else {
                ZalriViaBleHelper.getInstance(device.getMacAddress()).release();
            }
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_bind_suc;
    }

    @Override
    protected void attachWidget() {
        deviceIcon = (SimpleDraweeView) findViewById(R.id.dev_bindsuccess_icon);
        deviceNameEdit = (EditText) findViewById(R.id.dev_bindsuccess_name);
        houseLayout = (RelativeLayout) findViewById(R.id.blue_bind_house_rl);
        roomText = (TextView) findViewById(R.id.blue_bind_house_tv);
        retryText = (TextView) findViewById(R.id.txt_retry_get);

        errorIdLayout = (RelativeLayout) findViewById(R.id.rl_err_get_id);
        errorInfoLayout = (RelativeLayout) findViewById(R.id.rl_err_get_info);
        normalLayout = (LinearLayout) findViewById(R.id.ll_nomal);
        roomDialog = new RoomSelectDialog(context);
    }

    @Override
    protected void initParams() {
        hideProgress();
        initFields();
    }

    /**
     * Despite its name, it wires the title bar, the loading dialog and the room picker. initParams
     * calls it before initFields, so the listeners exist before any device data arrives.
     */
    protected void hideProgress() {
        mCustomTitle.setTilte("绑定成功");
        mCustomTitle.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no device there is nothing to update, so the page just closes.
                if (device == null) {
                    finish();
                } else {
                    saveDevice();
                }
            }
        });
        // Creates the loading dialog only if none exists yet. It is made cancelable so the user
        // can dismiss it during a slow sync or request.
        if (null == mCommonLoadingDialog) {
            mCommonLoadingDialog = new CommonLoadingDialog(this);
        }
        mCommonLoadingDialog.setCancelable(true);
        houseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!roomDialog.isShowing()) {
                    roomDialog.show();
                }
            }
        });
        roomDialog.setListener(new RoomSelectDialog.OnRoomSelectListener() {
            @Override
            public void onRoomSelected(RoomModel.HousesEntity.RoomsEntity room) {
                roomText.setText(room.getRoomName());
                // The room id goes into the view tag, and saveDevice reads it back as the roomId
                // to compare and upload.
                roomText.setTag(room.getRoomId());
                roomDialog.setSelectedRoom(room.getRoomName(), room.getRoomId());
            }
        });
        retryText.setOnClickListener(this);

    }

    /**
     * Loads the device from the intent. Any device given keeps its deviceId for retry; only a
     * complete device gets the room preset and the UI; otherwise the id-error view is shown.
     */
    protected void initFields() {

        device = (DeviceBean) getIntent().getSerializableExtra("devicebean");
        deviceId = device == null ? null : device.getDeviceId();
        if (!isDeviceInfoIncomplete(device)) {
            // Presets the room picker. A null roomId becomes 0, and any other value must be a
            // decimal string or parseInt throws NumberFormatException.
            roomDialog.setSelectedRoom(device.getRoomName(), device.getRoomId() == null ? 0 : Integer.parseInt(device.getRoomId()));
            refreshUi(device);
            // Appending "" turns a null module type into "null", so a null value drops to the else
            // branch instead of throwing.
            if ("2".equals(device.getModuleType() + "")) {
                showDialog();
                if (6 == device.getDeviceTypeId() && 7 == device.getDeviceSubtypeId()) {
                    connectDevice();
                } else {
                    syncData();
                }

            } else {
                hideDialog();
            }
        } else {
            showErrorView(errIdCode);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_retry_get:
                // Retries with the id saved at startup. That id may be null if the intent carried
                // no device.
                fetchDeviceInfo(deviceId);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the normal layout and fills it from the device. A null device throws at once.
     */
    private void refreshUi(DeviceBean device) {
        if (device == null) throw new NullPointerException("refreshUi--DeviceBean null");
        normalLayout.setVisibility(View.VISIBLE);
        roomText.setText(device.getRoomName());
        roomText.setTag(device.getRoomId());
        deviceIcon.setImageURI(Uri.parse(device.getProductIcon() + ""));

        int startPosition = deviceNameEdit.getSelectionStart();
        Editable edit = deviceNameEdit.getEditableText();
        // Inserts the product name at the cursor, and appends it when there is no selection (-1)
        // or the cursor is at or past the end. Example: an empty field with the cursor at 0 has
        // length 0, so 0 >= 0 and the name is appended.
        if (startPosition < 0 || startPosition >= edit.length()) {
            edit.append(device.getProductName());
        } else {
            edit.insert(startPosition, device.getProductName());
        }
    }

    private void showErrorView(int errCode) {
        if (errCode == errIdCode) {
            errorIdLayout.setVisibility(View.VISIBLE);
        } else if (errCode == errInfoCode) {
            errorInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both error views and shows the dialog before the signed HTTPS POST. Each callback path
     * either hides the dialog or hands off to a sync that hides it later.
     */
    private void fetchDeviceInfo(String deviceId) {
        errorIdLayout.setVisibility(View.GONE);
        errorInfoLayout.setVisibility(View.GONE);
        showDialog();
        BaseApi.getInstance()
                .post("/v1/device/getDeviceInfo", new HetParamsMerge()
                        .setPath("/v1/device/getDeviceInfo")
                        .add("deviceId", deviceId).add("appType", "1").add("version", "1.1")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), DeviceBean.class)
                .subscribe(new BaseSubscriber(this.context) {

                    @Override
                    public void success(Object object) {
                        DeviceBean deviceBean = (DeviceBean) object;
                        handleDeviceInfo(deviceBean);
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        showErrorView(errInfoCode);
                        hideDialog();
                    }

                    // Replaces the activity's device with the server copy, then runs the same
                    // checks and sync branching as initFields.
                    public void handleDeviceInfo(DeviceBean deviceBean) {
                        device = deviceBean;
                        if (!isDeviceInfoIncomplete(device)) {
                            refreshUi(device);
                            if ("2".equals(device.getModuleType())) {
                                if (6 == device.getDeviceTypeId() && 7 == device.getDeviceSubtypeId()) {
                                    connectDevice();
                                } else {
                                    syncData();
                                }
                            } else {
                                hideDialog();
                            }
                        } else {
                            showErrorView(errIdCode);
                            hideDialog();
                        }

                    }

                });


    }


    /**
     * Sends an update only when the name or room differs from the stored device. Success and
     * failure both show a toast and close the page.
     */
    private void saveDevice() {
        String deviceName = deviceNameEdit.getText().toString();
        // A null tag becomes the string "null", and String.valueOf of a null roomId is also
        // "null". So with no room set on either side, roomModify is false.
        String roomId = roomText.getTag() + "";
        // The edited name is compared with the subtype name, not the product name that refreshUi
        // put into the field.
        boolean nameModify = !deviceName.equals(device.getDeviceSubtypeName());
        boolean roomModify = !roomId.equals(String.valueOf(device.getRoomId()));

        if (nameModify || roomModify) {
            showDialog();
            BaseApi.getInstance()
                    .post("/v1/device/update", new HetParamsMerge()
                            .setPath("/v1/device/update")
                            .add("deviceId", deviceId).add("deviceName", deviceNameEdit.getText().toString()).add("roomId", roomText.getTag() + "")
                            .isHttps(true)
                            .accessToken(true)
                            .timeStamp(true)
                            .sign(true)
                            .getParams(), String.class)
                    .subscribe(new BaseSubscriber(this.context) {
                        @Override
                        public void success(Object object) {
                            onUpdateSuccess((String) object);
                        }

                        public void onUpdateSuccess(String data) {
                            ToastUtil.showToast(BleBindSucActivity.this.context, "修改设备信息成功");
                            hideDialog();
                            finish();
                        }

                        @Override
                        public void failure(Throwable throwable) {
                            ToastUtil.showToast(BleBindSucActivity.this.context, "修改设备信息失败");
                            hideDialog();
                            finish();
                        }
                    });
        } else {
            finish();
        }


    }

    /**
     * Writes command 0x23 with the one-byte parameter {0} to the device MAC. Success and failure
     * both hide the dialog and disconnect, so the link lasts only for this single write.
     */
    private void sendSyncCommand() {
        BluetoothDeviceManager.getInstance().write(
                new HetOpenPlatformCmdInfo(new IBleCallback() {
                    @Override
                    public void onSuccess(Object data, int configId) {
                        handleCmdSuccess((HetOpenPlatformCmdInfo) data, configId);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        hideDialog();
                        BluetoothDeviceManager.getInstance().disconnect(device.getMacAddress());
                    }

                    public void handleCmdSuccess(HetOpenPlatformCmdInfo hetOpenPlatformCmdInfo, int configId) {
                        hideDialog();
                        BluetoothDeviceManager.getInstance().disconnect(device.getMacAddress());
                    }

                })
                        .setMac(device.getMacAddress())
                        .setSendParameter(new byte[]{0})
                        .setCmd(0x23));

    }

    /**
     * When the MAC is not yet connected, the write is deferred to onConnectSuccess by registering
     * a monitored device state. When already connected, it is sent at once.
     */
    private void connectDevice() {
        if (!BluetoothDeviceManager.getInstance().isConnected(device.getMacAddress())) {
            HetOpenPlatformBluetoothDevice hetOpenPlatformBluetoothDevice= new HetOpenPlatformBluetoothDevice(device.getMacAddress());
            BluetoothDeviceState bluetoothDeviceState = new BluetoothDeviceState(hetOpenPlatformBluetoothDevice)
                    .setConnectCallback(new IConnectCallback() {
                        @Override
                        public void onConnectSuccess(BluetoothGatt gatt, int status) {
                            Log.e("Ble_connectCallback", "onConnectSuccess ");
                            sendSyncCommand();
                        }

                        @Override
                        public void onConnectFailure(BleException exception) {
                            // A connect failure or disconnect only hides the dialog. No command is
                            // sent and there is no retry.
                            Log.e("Ble_connectCallback", "onConnectFailure " + exception.getMessage());
                            hideDialog();
                        }

                        @Override
                        public void onDisconnect(String macAddress) {
                            Log.e("Ble_connectCallback", "onDisconnect " + macAddress);
                            hideDialog();
                        }

                    });
            BluetoothDeviceManager.getInstance().monitor(bluetoothDeviceState);
        } else {
            sendSyncCommand();
        }


    }


    /**
     * The module type check repeats the callers' check. Appending "" keeps a null type from
     * throwing here.
     */
    private void syncData() {
        if ("2".equalsIgnoreCase(device.getModuleType() + "")) {
            Ble.getSyncData1(device.getDeviceId(), device.getMacAddress(), true, new TransferCallback() {
                @Override
                public void onComplete(byte[] data) {
                    // The toast is shown directly, but hiding the dialog is posted through
                    // runOnUiThread so it runs on the main thread whichever thread the callback
                    // arrives on.
                    ToastUtil.showToast(BleBindSucActivity.this.context, "同步成功！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    });

                }

                @Override
                public void onError(int e, String msg) {
                    ToastUtil.showToast(BleBindSucActivity.this.context, "同步失败！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns true only if the whole string is one or more CJK unified ideographs (U+4E00 to
     * U+9FA5), ASCII letters or digits. "Lamp01" matches, while "Lamp 01" and "" do not.
     */
    private static boolean isValidName(String password) {

        Pattern p;
        Matcher m;

        p = Pattern.compile("^([\u4e00-\u9fa5]|[a-z]|[A-Z]|[0-9])+$");
        m = p.matcher(password);

        return m.matches();
    }


    /**
     * Builds the icon path as productIcon/brandId/typeId/subtypeId/android/1920x1080/4.png. With
     * brand 3, type 6 and subtype 7, that gives "<icon>/3/6/7/android/1920x1080/4.png", which is
     * also logged.
     */
    private static String getDeviceIconUrl(DeviceBean device) {
        String iconUrl = device.getProductIcon() + "/"
                + device.getDeviceBrandId() + "/"
                + device.getDeviceTypeId() + "/"
                + device.getDeviceSubtypeId() + "/android/1920x1080/";
        iconUrl += "4.png";
        Log.e("getDeviceIcomUrl", iconUrl);
        return iconUrl;
    }

    /**
     * The device counts as incomplete if it is null, lacks a device id or MAC, or has type or
     * subtype id 0. Everything that touches Bluetooth needs these fields.
     */
    private boolean isDeviceInfoIncomplete(DeviceBean deviceBean) {
        return deviceBean == null || deviceBean.getDeviceId() == null || deviceBean.getMacAddress() == null || deviceBean.getDeviceTypeId() == 0 || deviceBean.getDeviceSubtypeId() == 0;
    }

}
