/*
 * Shows the device types bound to the account as a vertical list and opens a device search for the
 * type the user taps. initFragmentView wires the list to an adapter that shares the deviceTypes
 * list. initFragmentParams then checks the network and, when online, shows a dialog and sends a
 * signed POST whose result is copied into deviceTypes. Success and failure both hide the dialog.
 */
package com.calsalio.rainbow.component.daydata;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.component.activity.DeviceSearchResultActivity;
import com.calsalio.rainbow.component.adapter.DeviceCategoryAdapter;
import com.calsalio.rainbow.component.base.LoadingFragment;
import com.calsalio.rainbow.mode.DeviceCategoryModel;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeFragment extends LoadingFragment {


    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Created once and handed to the adapter in initFragmentView. Later results are copied into
     * this same instance rather than replacing it, so the fragment and the adapter keep sharing
     * one list.
     */
    private List<DeviceCategoryModel> deviceTypes = new ArrayList<>();

    private DeviceCategoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_layout;
    }

    @Override
    protected void initFragmentView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        recyclerView.setHasFixedSize(true);
        // Pull-to-refresh and load-more are both off, because the list is filled by a single
        // request from initFragmentParams with no paging.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceCategoryAdapter(deviceTypes);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DeviceCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onItemClick(int position, DeviceCategoryModel deviceCategoryModel) {
                // 2：按设备类型搜索
                DeviceSearchResultActivity.startWithSearch(mContext, 2, deviceCategoryModel.getDeviceTypeId() + "");

            }
        });
    }

    @Override
    protected void initFragmentParams() {
        // When offline, only a toast is shown: no dialog opens and no request is sent, so the list
        // stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            showDialog();
            bindPresenter();
        } else {
            ToastUtil.showShortToast(mContext, "网络不可用，请检查网络");
        }
    }

    /**
     * 获取已绑定的设备类型列表.
     */
    private void bindPresenter() {
        // The path is given both to post and to setPath. The merged params add appType plus an
        // access token, a timestamp and a signature. The TypeToken makes the parsed body a
        // List<DeviceCategoryModel>, which the cast in success relies on.
        BaseApi.getInstance().post("/v4/app/sleep/hotel/customization/sleepDevice/getBindDeviceTypes", new HetParamsMerge().
                setPath("/v4/app/sleep/hotel/customization/sleepDevice/getBindDeviceTypes").
                add("appType", "1").
                isHttps(true).accessToken(true).
                timeStamp(true).sign(true).getParams(), new TypeToken<List<DeviceCategoryModel>>(){}.getType())
                .subscribe(new BaseSubscriber(mContext) {
                    @Override
                    public void success(Object o1) {
                        List<DeviceCategoryModel> deviceCategoryModelList = (List<DeviceCategoryModel>) o1;
                        handleDeviceTypes(deviceCategoryModelList);
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        // A failed request only logs and closes the dialog; the user sees no toast
                        // and the list keeps what it had.
                        Log.e("getBindDeviceTypes", "failurefailurefailure");
                        DeviceTypeFragment.this.hideDialog();
                    }
                });
    }

    public void handleDeviceTypes(List<DeviceCategoryModel> deviceCategoryModelList) {
        hideDialog();
        // A null or empty result leaves the current list in place. The dialog is hidden before
        // this check, so it closes in every case.
        if (deviceCategoryModelList != null && deviceCategoryModelList.size()>0) {
            deviceTypes.clear();
            deviceTypes.addAll(deviceCategoryModelList);
            adapter.setCategories(deviceTypes);
        }
    }

}
