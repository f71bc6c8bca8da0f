/*
 * Lets the user pick one device per category from the devices a signed server request returns, and
 * saves the choice in shared preferences under keys prefixed with the user id. initParams reads
 * the user id first and then calls requestDataDevices. That method flattens the response and
 * passes it to classifyDevices, which fills the shared device lists and sets the header text.
 * showDevices then builds adapters and restores earlier checks from the stored "devIds" string. On
 * save, saveSelection reads each list's checked row, writes the per-category ids and the joined
 * string, posts CHANGE_BELT_DEVICE on RxBus and closes the screen.
 */
package com.calsalio.rainbow.component.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.ui.view.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.config.RxEvents;
import com.calsalio.rainbow.component.adapter.DeviceSelectAdapter;
import com.calsalio.rainbow.mode.DeviceDataModel;

import java.util.ArrayList;
import java.util.List;

public class SwitchDevActivity extends ZalriViaBaseActivity {

    private RelativeLayout detectorLayout;
    private TextView deviceTitleText;
    private RelativeLayout recordLayout, zhihengLayout, smartPinLayout, smartTanLayout;

    private CustomListView detectorList, recordList, zhihengList, smartPinList, smartTanList;

    private DeviceSelectAdapter detectorAdapter, recordAdapter, zhihengAdapter, smartPinAdapter, smartTanAdapter;

    private Button cancelButton, saveButton;

    /**
     * Holds both sleep detectors (type 6, subtypes 1, 2, 3 or 7) and pillows (type 42, subtype 2),
     * all with share 2; a position in this list is the same position saveSelection reads from
     * detectorList.
     */
    private List<DeviceBean> detectorDevices = new ArrayList<>();
    private List<DeviceBean> recordDevices = new ArrayList<>();
    /**
     * Type 33, subtype 3 devices with share 2; filled by classifyDevices and shown in
     * smartTanList.
     */
    private List<DeviceBean> smartTanDevices = new ArrayList<>();

    /**
     * Prefixes every preference key so each user keeps separate selections; stays empty when no
     * logged-in user info or user id is available.
     */
    private String userId = "";//用户id


    @Override
    protected int getLayoutId() {
        return R.layout.switch_device_activity;
    }

    @Override
    protected void attachWidget() {
        detectorLayout = (RelativeLayout) findViewById(R.id.rly_jianceqi);
        deviceTitleText = (TextView) findViewById(R.id.tv_jiancedev);
        recordLayout = (RelativeLayout) findViewById(R.id.rly_jiluqi);
        zhihengLayout = (RelativeLayout) findViewById(R.id.rly_zhihengzhen);
        smartPinLayout = (RelativeLayout) findViewById(R.id.rly_smartzhen);
        smartTanLayout = (RelativeLayout) findViewById(R.id.rly_smarttan);

        detectorList = (CustomListView) findViewById(R.id.listview_device1);
        recordList = (CustomListView) findViewById(R.id.listview_device2);
        zhihengList = (CustomListView) findViewById(R.id.listview_device3);
        smartPinList = (CustomListView) findViewById(R.id.listview_device4);
        smartTanList = (CustomListView) findViewById(R.id.listview_device5);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        saveButton = (Button) findViewById(R.id.btn_save);
        hideProgress();
    }

    /**
     * Despite its name, this only wires listeners: the cancel and save buttons go to onClick, and
     * each list gets an item click handler that keeps the adapter's selection and the list's own
     * check state in step.
     */
    private void hideProgress() {
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        detectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle runs first and the comparison after it. If the adapter no longer
                // reports this row as selected, the list's check is cleared too, so saveSelection,
                // which reads the list rather than the adapter, sees no pick for this category.
                detectorAdapter.toggleSelection(position);
                if (position != detectorAdapter.getSelectedPosition()) {
                    detectorList.setItemChecked(position, false);
                }
                detectorAdapter.notifyDataSetChanged();
            }
        });
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recordAdapter.toggleSelection(position);
                if (position != recordAdapter.getSelectedPosition()) {
                    recordList.setItemChecked(position, false);
                }
                recordAdapter.notifyDataSetChanged();
            }
        });
        zhihengList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zhihengAdapter.toggleSelection(position);
                if (position != zhihengAdapter.getSelectedPosition()) {
                    zhihengList.setItemChecked(position, false);
                }
                zhihengAdapter.notifyDataSetChanged();
            }
        });
        smartPinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smartPinAdapter.toggleSelection(position);
                if (position != smartPinAdapter.getSelectedPosition()) {
                    smartPinList.setItemChecked(position, false);
                }
                smartPinAdapter.notifyDataSetChanged();
            }
        });
        smartTanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smartTanAdapter.toggleSelection(position);
                if (position != smartTanAdapter.getSelectedPosition()) {
                    smartTanList.setItemChecked(position, false);
                }
                smartTanAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            // Saving may leave the screen open: saveSelection only finishes when at least one
            // category has a checked device.
            case R.id.btn_save:
                saveSelection();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initParams() {
        mCustomTitle.setTitle("");
        mCustomTitle.setBackgroundColor(Color.parseColor("#eeeeee"));
        mCustomTitle.getLeftIv().setBackgroundResource(R.mipmap.icon_title_back_black);

        // The user id must be set before requestDataDevices, because showDevices and saveSelection
        // build their preference keys from it.
        HetUserInfoBean infoBean = UserManager.getInstance().getUserInfo();
        if (infoBean != null && infoBean.getUserId() != null) {
            userId = infoBean.getUserId();
        }

        requestDataDevices();
    }

    private void initFields() {
        DeviceManager.getInstance().getServerDeviceList().subscribe(new BaseSubscriber(context){

            @Override
            public void success(Object o) {
                List<DeviceBean> dBeans = (List<DeviceBean>) o;
                processDevices(dBeans);
            }

            @Override
            public void failure(Throwable e) {

            }

            /**处理接口返回过来的的数据*/
            public void processDevices(List<DeviceBean> deviceBeanList) {
                if (deviceBeanList != null && deviceBeanList.size() > 0) {
                    classifyDevices(deviceBeanList);
                }
            }
        });
    }


    /**按设备类型分类设备并显示*/
    private void classifyDevices(List<DeviceBean> deviceBeanList) {
        boolean flag1 = false, flag2 = false;
        for (DeviceBean bean : deviceBeanList) {
            if (bean.getDeviceTypeId() == 6 && 2 == bean.getShare()) {//睡眠监测器
                // Type 6 devices are kept only for subtypes 1, 2, 3 and 7; any other subtype of
                // type 6 lands in no list.
                if (bean.getDeviceSubtypeId() == 1 || bean.getDeviceSubtypeId() == 2 || bean.getDeviceSubtypeId() == 3 || bean.getDeviceSubtypeId() == 7) {
                    detectorDevices.add(bean);
                    flag1 = true;
                }

            } else if (bean.getDeviceTypeId() == 26 && 2 == bean.getShare()) {//记录仪
                recordDevices.add(bean);
            } else if (bean.getDeviceTypeId() == 42 && bean.getDeviceSubtypeId() == 2 && 2 == bean.getShare()) {//慧睡枕
                detectorDevices.add(bean);
                flag2 = true;
            } else if (bean.getDeviceTypeId() == 33 && bean.getDeviceSubtypeId() == 3 && 2 == bean.getShare()) {
                smartTanDevices.add(bean);
            }
        }
        // The header text depends on which kinds were found. Detectors plus a pillow give the
        // combined text, and a pillow alone gives the pillow text. Detectors alone, or neither
        // kind, fall through to the detector text.
        if (flag1 && flag2) {
            deviceTitleText.setText("睡眠监测器、慧睡枕");
        } else if (!flag1 && flag2) {
            deviceTitleText.setText("慧睡枕");
        } else {
            deviceTitleText.setText("睡眠监测器");
        }
        showDevices();
    }

    /**
     * strs is the underscore-joined id string that saveSelection last stored for this user. Only
     * categories with devices are made visible and given adapters; the others stay in their
     * layout-defined state.
     */
    private void showDevices() {
        String strs = SharePreferencesUtil.getString(this, userId + "devIds");
        //监测器/慧睡枕
        if (detectorDevices.size() > 0) {
            detectorLayout.setVisibility(View.VISIBLE);
            detectorAdapter = new DeviceSelectAdapter(this, detectorDevices);
            detectorList.setAdapter(detectorAdapter);
            // With nothing stored, the first row of the category is checked by default.
            if (TextUtils.isEmpty(strs)) {//默认第一个
                detectorList.setItemChecked(0, true);
                detectorAdapter.toggleSelection(0);
            } else {
                for (int i = 0; i < detectorDevices.size(); i++) {
                    // The test is a substring check on the whole stored string, so any row whose
                    // trimmed id appears anywhere in it is checked. For example, ids "A1" and "B7"
                    // with stored "A1_B7" check both rows.
                    if (strs.contains(detectorDevices.get(i).getDeviceId().trim())) {//选中
                        detectorList.setItemChecked(i, true);
                        detectorAdapter.toggleSelection(i);
                    }
                }
            }
        }

        //记录仪
        if (recordDevices.size() > 0) {
            recordLayout.setVisibility(View.VISIBLE);
            recordAdapter = new DeviceSelectAdapter(this, recordDevices);
            recordList.setAdapter(recordAdapter);
            if (TextUtils.isEmpty(strs)) {//默认第一个
                recordList.setItemChecked(0, true);
                recordAdapter.toggleSelection(0);
            } else {
                for (int i = 0; i < recordDevices.size(); i++) {
                    if (strs.contains(recordDevices.get(i).getDeviceId().trim())) {//选中
                        recordList.setItemChecked(i, true);
                        recordAdapter.toggleSelection(i);
                    }
                }
            }
        }

        // Same restore logic as the two sections above, applied to smartTanDevices.
        if (smartTanDevices.size() > 0) {
            smartTanLayout.setVisibility(View.VISIBLE);
            smartTanAdapter = new DeviceSelectAdapter(this, smartTanDevices);
            smartTanList.setAdapter(smartTanAdapter);
            if (TextUtils.isEmpty(strs)) {//默认第一个
                smartTanList.setItemChecked(0, true);
                smartTanAdapter.toggleSelection(0);
            } else {
                for (int i = 0; i < smartTanDevices.size(); i++) {
                    if (strs.contains(smartTanDevices.get(i).getDeviceId().trim())) {//选中
                        smartTanList.setItemChecked(i, true);
                        smartTanAdapter.toggleSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Handles each category that has devices in the same way. A checked row (position 0 or more)
     * appends its id plus "_" and stores the id under that category's key. With nothing checked
     * (-1), "noSelected" is stored instead. Categories with no devices write nothing.
     */
    private void saveSelection() {
        StringBuilder builder = new StringBuilder();
        //睡眠监测器、慧睡枕
        if (detectorDevices.size() > 0 && detectorList.getCheckedItemPosition() >= 0) {
            int index = detectorList.getCheckedItemPosition();
            String deviceId = detectorDevices.get(index).getDeviceId();
            builder.append(deviceId + "_");
            SharePreferencesUtil.putString(this, userId + "JianceDevId", deviceId);
        } else if (detectorDevices.size() > 0 && detectorList.getCheckedItemPosition() == -1) {
            SharePreferencesUtil.putString(this, userId + "JianceDevId", "noSelected");
        }
        //记录仪
        if (recordDevices.size() > 0 && recordList.getCheckedItemPosition() >= 0) {
            int index = recordList.getCheckedItemPosition();
            String deviceId = recordDevices.get(index).getDeviceId();
            builder.append(deviceId + "_");
            SharePreferencesUtil.putString(this, userId + "JiluDevId", deviceId);
        } else if (recordDevices.size() > 0 && recordList.getCheckedItemPosition() == -1) {
            SharePreferencesUtil.putString(this, userId + "JiluDevId", "noSelected");
        }
        if (smartTanDevices.size() > 0 && smartTanList.getCheckedItemPosition() >= 0) {
            int index = smartTanList.getCheckedItemPosition();
            String deviceId = smartTanDevices.get(index).getDeviceId();
            builder.append(deviceId + "_");
            SharePreferencesUtil.putString(this, userId + "SmartTanDevId", deviceId);
        } else if (smartTanDevices.size() > 0 && smartTanList.getCheckedItemPosition() == -1) {
            SharePreferencesUtil.putString(this, userId + "SmartTanDevId", "noSelected");
        }
        String ids = builder.toString();
        // An empty builder means nothing was checked in any category; the user gets a toast and
        // the screen stays open.
        if (!TextUtils.isEmpty(ids)) {
            // Drops the trailing underscore before storing. For example, "A1_B7_" becomes "A1_B7",
            // the form showDevices searches on the next visit.
            SharePreferencesUtil.putString(this, userId + "devIds", ids.substring(0, ids.length() - 1));
            // The change event is posted before finish, so listeners hear about the new selection
            // as this screen closes.
            RxBus.getInstance().post(RxEvents.CHANGE_BELT_DEVICE, "");
            finish();
        } else {
            ToastUtil.showToast(context, "请选择一款设备!");
        }
    }


    /**
     * Shows the loading dialog, then posts an HTTPS request with appType "1", access token,
     * timestamp and signature. The success path hides the dialog in processDataDevices and the
     * failure path hides it directly.
     */
    private void requestDataDevices() {
        showDialog();
        BaseApi.getInstance().post("/v4/app/sleep/hotel/customization/sleepDevice/getDataDevices",
                new HetParamsMerge().setPath("/v4/app/sleep/hotel/customization/sleepDevice/getDataDevices")
                        .add("appType", "1")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                new TypeToken<List<DeviceDataModel>>() {
        }.getType()).subscribe(new BaseSubscriber(context) {

            @Override
            public void success(Object o) {
                List<DeviceDataModel> data = (List<DeviceDataModel>) o;
                processDataDevices(data);
            }

            @Override
            public void failure(Throwable e) {
                SwitchDevActivity.this.hideDialog();
            }

            /**处理接口返回过来的的数据*/
            public void processDataDevices(List<DeviceDataModel> dataModel) {
                SwitchDevActivity.this.hideDialog();
                // A null or empty response leaves every category hidden and the dialog dismissed,
                // with no message to the user.
                if (dataModel != null && dataModel.size() > 0) {
                    List<DeviceBean> deviceBeanList = new ArrayList<>();
                    for (int i = 0; i < dataModel.size(); i++) {
                        // Each model can carry its own device list. Models whose list is null or
                        // empty are skipped, and the rest are merged into one list for
                        // classifyDevices.
                        if (dataModel.get(i).getDevices() != null && dataModel.get(i).getDevices().size() > 0) {
                            deviceBeanList.addAll(dataModel.get(i).getDevices());
                        }
                    }
                    classifyDevices(deviceBeanList);
                }
            }
        });
    }
}
