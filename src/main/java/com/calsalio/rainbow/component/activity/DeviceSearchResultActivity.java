/*
 * Shows a list of devices, either passed in by the caller or fetched from the server by device
 * name, room ID or device code. It then polls the server every ten seconds for their online state.
 * initParams picks the source, and each search shows a dialog, fills deviceList through
 * showResults and posts message 1111. The handler joins the device IDs and calls queryOnlineState.
 * That call updates or removes entries in deviceList and schedules the next 1111, whether it
 * succeeds or fails. deviceList is shared by the adapter, the handler and the callbacks. onDestroy
 * drops pending messages so polling stops with the page.
 */
package com.calsalio.rainbow.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.Api;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.api.DeviceApi2;
import com.calsalio.rainbow.base.ZalriViaBaseActivity;
import com.calsalio.rainbow.component.adapter.DeviceSearchAdapter;
import com.calsalio.rainbow.mode.DeviceOnlineStateModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备查找结果
 */

public class DeviceSearchResultActivity extends ZalriViaBaseActivity {
    /**
     * 按设备名称查找
     */
    public static final int SEARCH_TYPE_NAME = 0;
    /**
     * 按房间ID查找
     */
    public static final int SEARCH_TYPE_ROOM = 1;
    /**
     * 按设备ID查找
     */
    public static final int SEARCH_TYPE_ID = 2;
    private LinearLayout titleLayout;
    private ImageView backImageView;
    private EditText searchEditText;
    private TextView searchView;
    private ListView listView;
    private TextView noDataView;
    private LinearLayoutManager layoutManager;
    private DeviceSearchAdapter adapter;
    /**
     * 回调的设备数据
     */
    private List<DeviceBean> deviceList = new ArrayList<>();

    /**
     * Both are in pixels and are set only on API 19 and above, where the title bar is stretched
     * under the status bar.
     */
    private int statusBarHeight;
    private int titleHeight;

    /**
     * Created during field initialisation on the activity's thread. Message 1111 drives the
     * online-state polling loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int w = msg.what;
            switch (w) {
                case 1111:
                    // Drops any other queued 1111, so posts from a search callback and from a
                    // delayed poll collapse into one query instead of running two loops.
                    removeMessages(1111);
                    // Returning here sends no further message, so polling ends until a later
                    // search posts 1111 again. It also ends once the page is destroyed.
                    if (deviceList == null || deviceList.size() < 1 || isDestroyed()) {
                        return;

                    }
                    StringBuffer deviceStr = new StringBuffer();
                    // Appends a comma after every ID but the last, so IDs a, b and c give "a,b,c".
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (i == deviceList.size() - 1) {
                            deviceStr.append(deviceList.get(i).getDeviceId());
                        } else {
                            deviceStr.append(deviceList.get(i).getDeviceId() + ",");
                        }

                    }
                    if (!TextUtils.isEmpty(deviceStr.toString())) {
                        queryOnlineState(deviceStr.toString());
                    }
                    break;

            }
        }
    };

    /**
     * 以设备列表启动此页面
     *
     * @param context
     * @param devices 返回的设备数组
     */
    public static void startWithDevices(Context context, List<DeviceBean> devices) {
        Intent intent = new Intent(context, DeviceSearchResultActivity.class);
        // The cast requires the caller's list to be Serializable, such as an ArrayList, or it
        // throws ClassCastException. The DeviceBean elements must also be serializable to travel
        // in the intent.
        intent.putExtra("deviceBeans", (Serializable) devices);
        context.startActivity(intent);
    }


    /**
     * 以搜索类型和内容启动此页面
     *
     * @param context
     * @param type    搜索类型
     */
    public static void startWithSearch(Context context, int type, String content) {
        Intent intent = new Intent(context, DeviceSearchResultActivity.class);
        // The type should be one of the SEARCH_TYPE constants. Any value other than SEARCH_TYPE_ID
        // or SEARCH_TYPE_ROOM falls through to a name search in initParams.
        intent.putExtra("searchType", type);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_result_search;
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        backImageView = (ImageView) findViewById(R.id.iback_iv);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchView = (TextView) findViewById(R.id.search_tv);
        listView = (ListView) findViewById(R.id.listview);
        noDataView = (TextView) findViewById(R.id.no_data_tv);

        // The adapter is built over deviceList. Later changes reach it through setDevices in
        // showResults or notifyDataSetChanged in updateOnlineState.
        adapter = new DeviceSearchAdapter(deviceList, context);
        listView.setAdapter(adapter);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it shows the toast
                // instead of searching.
                String deviceName = searchEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(deviceName)) {
                    searchByDeviceName(deviceName);
                } else {
                    ToastUtil.showShortToast(context, "请输入设备名称！");
                }
            }
        });


        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            // For example, if dp2px returns 150 px for 50 dp and the status bar is 72 px, the bar
            // becomes 222 px tall. Its top padding is 72 px, so the content sits below the status
            // bar.
            titleHeight = DensityUtils.dp2px(context, 50) + statusBarHeight;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            titleLayout.setLayoutParams(layoutParams);
            titleLayout.setClipToPadding(true);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void initParams() {
        // Started with a device list (startWithDevices): those devices are shown, with no search.
        List<DeviceBean> devices = (List<DeviceBean>) getIntent().getSerializableExtra("deviceBeans");
        if (devices != null) {
            showResults(devices);
            handler.sendEmptyMessage(1111);
            return;
        }
        // A missing extra defaults to 0, which is SEARCH_TYPE_NAME.
        int searchType = getIntent().getIntExtra("searchType", 0);
        String content = getIntent().getStringExtra("content");
        // Without a network, only the toast is shown. The list stays empty and no 1111 is posted,
        // so no polling starts.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (searchType == SEARCH_TYPE_ID) {
                // The concatenation turns a missing content extra into the text "null" instead of
                // passing null to the request.
                searchByCode(content + "");
            } else if (searchType == SEARCH_TYPE_ROOM) {
                searchByRoomId(content + "");

            } else {
                searchByDeviceName(content + "");
            }
        } else {
            ToastUtil.showShortToast(context, "网络不可用，请检查网络");
        }


    }


    /**
     * 根据设备编号/ID进行搜索
     *
     * @param code
     */
    private void searchByCode(String code) {
        // The dialog opens before the request, and both callbacks hide it.
        showDialog();
        DeviceApi2.getDevicesByType(code, new BaseSubscriber<List<DeviceBean>>(context) {
            @Override
            public void success(List<DeviceBean> deviceBeans) {
                handleDevices(deviceBeans);
            }

            private void handleDevices(List<DeviceBean> devices) {
                hideDialog();
                // 1111 is posted on success and on failure, so polling always restarts over
                // whatever deviceList holds after the call.
                handler.sendEmptyMessage(1111);
                showResults(devices);
            }

            @Override
            public void failure(Throwable th) {
                // On failure the list is left unchanged, so polling continues over the previous
                // results, or stops at once if the list is empty.
                handler.sendEmptyMessage(1111);
                hideDialog();

            }
        });
    }

    /**
     * 根据设备名称进行搜索
     *
     * @param deviceName
     */
    private void searchByDeviceName(String deviceName) {
        showDialog();
        Type type = new TypeToken<List<DeviceBean>>() {
        }.getType();
        // Posts to the conditions endpoint with appType 1 and the device name. The request is
        // signed with access token and timestamp over HTTPS, and the response is parsed as a
        // DeviceBean list through the TypeToken type.
        BaseApi.getInstance().post("/v4/app/sleep/hotel/customization/sleepDevice/getDevicesByConditions", new HetParamsMerge().setPath("/v4/app/sleep/hotel/customization/sleepDevice/getDevicesByConditions").add("appType", "1").add("deviceName", deviceName).isHttps(true).accessToken(true).timeStamp(true)
                .sign(true).getParams(), type).subscribe(new BaseSubscriber<List<DeviceBean>>(context) {
            @Override
            public void success(List<DeviceBean> deviceBeans) {
                handleDevices(deviceBeans);
            }

            private void handleDevices(List<DeviceBean> devices) {
                hideDialog();
                handler.sendEmptyMessage(1111);
                showResults(devices);
            }

            @Override
            public void failure(Throwable th) {
                handler.sendEmptyMessage(1111);
                hideDialog();

            }
        });
    }


    /**
     * 根据房间ID进行搜索
     *
     * @param roomId
     */
    private void searchByRoomId(String roomId) {
        showDialog();
        Type type = new TypeToken<List<DeviceBean>>() {
        }.getType();
        // Same endpoint and signing as the name search, but the condition is roomId instead of
        // deviceName.
        BaseApi.getInstance().post("/v4/app/sleep/hotel/customization/sleepDevice/getDevicesByConditions", new HetParamsMerge().setPath("/v4/app/sleep/hotel/customization/sleepDevice/getDevicesByConditions").add("appType", "1").add("roomId", roomId).isHttps(true).accessToken(true).timeStamp(true)
                .sign(true).getParams(), type).subscribe(new BaseSubscriber<List<DeviceBean>>(context) {
            @Override
            public void success(List<DeviceBean> deviceBeans) {
                handleDevices(deviceBeans);
            }

            private void handleDevices(List<DeviceBean> devices) {
                hideDialog();
                handler.sendEmptyMessage(1111);
                showResults(devices);
            }

            @Override
            public void failure(Throwable th) {
                handler.sendEmptyMessage(1111);
                hideDialog();

            }
        });
    }

    /**
     * Both branches clear deviceList before handing it to the adapter. A null or empty input
     * empties the list and shows the no-data view, while any results replace the old ones.
     */
    private void showResults(List<DeviceBean> deviceBeans) {
        if (deviceBeans != null && deviceBeans.size() > 0) {
            deviceList.clear();
            deviceList.addAll(deviceBeans);
            adapter.setDevices(deviceList);
            noDataView.setVisibility(View.GONE);
        } else {
            deviceList.clear();
            adapter.setDevices(deviceList);
            noDataView.setVisibility(View.VISIBLE);

        }


    }


    private void queryOnlineState(String deviceIds) {
        Type apiType = new TypeToken<List<DeviceOnlineStateModel>>() {
        }.getType();


        // Asks the server for the online state of the comma-joined device IDs, with version 1.3
        // and the same signed-request flags as the searches.
        new Api().post("/v1/device/getBindDeviceOnLine", new HetParamsMerge().setPath("/v1/device/getBindDeviceOnLine").add("deviceIds", deviceIds).add("version", "1.3").isHttps(true).accessToken(true).timeStamp(true).sign
                (true).getParams(), apiType, new BaseSubscriber<List<DeviceOnlineStateModel>>(context) {
            @Override
            public void success(List<DeviceOnlineStateModel> deviceOnlineStateModels) {
                handleOnlineStates(deviceOnlineStateModels);
            }

            private void handleOnlineStates(List<DeviceOnlineStateModel> deviceOnlineStateModels) {
                updateOnlineState(deviceOnlineStateModels);
                // Schedules the next poll 10 × 1000 ms, that is ten seconds, after this response.
                handler.sendEmptyMessageDelayed(1111, 10 * 1000);
            }

            @Override
            public void failure(Throwable th) {
                // Failures also reschedule, so one failed request does not end the polling loop.
                handler.sendEmptyMessageDelayed(1111, 10 * 1000);
            }
        });
    }

    /**
     * For each returned state, the method scans deviceList for the same device ID. A null or empty
     * response changes nothing and skips the adapter refresh.
     */
    private void updateOnlineState(List<DeviceOnlineStateModel> deviceOnlineStateModels) {
        if (deviceOnlineStateModels != null && deviceOnlineStateModels.size() > 0) {
            for (int i = 0; i < deviceOnlineStateModels.size(); i++) {
                DeviceOnlineStateModel deviceOnlineStateModel = deviceOnlineStateModels.get(i);
                for (int j = 0; j < deviceList.size(); j++) {
                    // Compares from the list entry's ID, so each DeviceBean in the list is
                    // expected to carry a non-null device ID.
                    if (deviceList.get(j).getDeviceId().equals(deviceOnlineStateModel.getDeviceId())) {
                        // operateStatus 1 removes the device from the shown list. The break right
                        // after stops the scan, so the index shift from remove is never stepped
                        // over.
                        if (deviceOnlineStateModel.getOperateStatus() == 1) {
                            deviceList.remove(j);
                        } else {
                            // Online status "1" or "3" maps to 1, and anything else, including
                            // null, maps to 2. For example, "3" gives 1 and "2" gives 2.
                            if ("1".equals(deviceOnlineStateModel.getOnlineStatus()) || "3".equals(deviceOnlineStateModel.getOnlineStatus())) {
                                deviceList.get(j).setOnlineStatus(1);
                            } else {
                                deviceList.get(j).setOnlineStatus(2);
                            }
                        }
                        break;
                    }
                }
            }
            // One refresh covers all the edits made in the loop.
            adapter.notifyDataSetChanged();

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing all messages stops a queued poll. A response arriving after this can still
            // post 1111, but the isDestroyed check in the handler then ends the loop.
            handler.removeCallbacksAndMessages(null);
        }

    }

}
