/*
 * Loads a user's sleep devices and yesterday's sleep summary for the view, and keeps the selected
 * device set in step with the devices that are shared. loadSleepDevices and loadDeviceList fetch
 * lists and hand them to the DeviceDataCallback. classifyDevices then sorts the given devices into
 * three groups and checks each group's cached choice in SharePreferences against the matched ids.
 * It picks the earliest-bound device when nothing is cached or the cached device is gone. The
 * selection lives in the static SleepReportFragment.deviceId as a '_'-joined id string, which
 * removeDeviceId and the select methods edit and fetchSummaryData sends to the server. Preference
 * keys are prefixed with SleepReportFragment.userId, so cached choices are kept per user.
 */
package com.calsalio.rainbow.rebase.sleep.presenter;

import android.text.TextUtils;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.rainbow.api.DeviceApi2;
import com.calsalio.rainbow.mode.DeviceDataModel;
import com.calsalio.rainbow.mode.SummaryDataModel;
import com.calsalio.rainbow.rebase.sleep.model.SleepRemoteModel;
import com.calsalio.rainbow.rebase.callback.DeviceDataCallback;
import com.calsalio.rainbow.rebase.sleepreport.SleepReportFragment;
import com.calsalio.rainbow.rebase.util.DateUtils;
import com.calsalio.rainbow.utils.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class DeviceSleepPresenter extends BasePresenter<SleepRemoteModel, DeviceDataCallback> {

    /**
     * Shared type-6 devices of subtype 1, 2, 3 or 7, plus shared type-42 subtype-2 devices. The
     * list is rebuilt by each classifyDevices call and scanned by selectEarliestMonitorDevice.
     */
    private List<DeviceBean> monitorDevices = new ArrayList<>();

    /**
     * Shared type-26 devices, rebuilt by classifyDevices and scanned by
     * selectEarliestRecordDevice.
     */
    private List<DeviceBean> recordDevices = new ArrayList<>();

    //智能地垫
    private List<DeviceBean> smartTanDevices = new ArrayList<>();

    /**
     * Latest summary request, kept so that fetchSummaryData(true) can cancel it before starting a
     * new one.
     */
    private Subscription subscription;

    @Override
    public void onCreate() {}

    public void loadSleepDevices() {
        // This subscription is a local variable, separate from the field, so fetchSummaryData
        // never cancels the device-list request.
        Subscription subscription = mModel.fetchDataDevices().subscribe(new BaseSubscriber(activity) {
            @Override
            public void success(Object o) {
                // The unchecked cast relies on SleepRemoteModel asking BaseApi for a
                // List<DeviceDataModel>.
                deliverDevices((List<DeviceDataModel>)o);
            }

            public void deliverDevices(List<DeviceDataModel> list) {
                mView.onDeviceLoaded(list);
            }

            @Override
            public void failure(Throwable e) {
                mView.onDeviceError(e);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Returns true at the first device with share value 2 that is type 6 of subtype 1, 2, 3 or 7,
     * or type 26 or 42 of any subtype; an empty list gives false. Unlike classifyDevices, a
     * type-42 device counts here whatever its subtype.
     */
    public boolean hasSharedSleepDevice(List<DeviceBean> list){
        boolean hasShared = false;
        for (DeviceBean device : list) {
            if (device.getDeviceTypeId() == 6 && 2 == device.getShare()){
                if (device.getDeviceSubtypeId() == 1 || device.getDeviceSubtypeId() == 2
                        || device.getDeviceSubtypeId() == 3 || device.getDeviceSubtypeId() == 7){
                    hasShared = true;
                    break;
                }
            }else if (device.getDeviceTypeId() == 26 || device.getDeviceTypeId() == 42) {
                if (2 == device.getShare()){
                    hasShared = true;
                    break;
                }
            }
        }

        return hasShared;
    }

    /**
     * 分类设备
     */
    public void classifyDevices(List<DeviceBean> list) {
        // All three groups are cleared first, so repeated calls do not keep devices from an
        // earlier list.
        monitorDevices.clear();
        recordDevices.clear();
        smartTanDevices.clear();

        boolean needReFetch = false;
        // Collects each matched device's trimmed id followed by '_'. For example, a monitor A and
        // a recorder B give "A_B_", and the stale-cache checks below test cached ids against this
        // string with contains.
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            // Every shared type-6 device adds its id to ids, but only subtypes 1, 2, 3 and 7 join
            // monitorDevices.
            if (list.get(i).getDeviceTypeId() == 6 && 2 == list.get(i).getShare()) {//监测垫设备
                if (list.get(i).getDeviceSubtypeId() == 1 || list.get(i).getDeviceSubtypeId() == 2
                        || list.get(i).getDeviceSubtypeId() == 3 || list.get(i).getDeviceSubtypeId() == 7) {
                    monitorDevices.add(list.get(i));
                }
                ids = ids + list.get(i).getDeviceId().trim() + "_";
                continue;
            } else if (list.get(i).getDeviceTypeId() == 26 && 2 == list.get(i).getShare()) {//睡眠记录仪设备
                recordDevices.add(list.get(i));
                ids = ids + list.get(i).getDeviceId().trim() + "_";
                continue;
            }else if (list.get(i).getDeviceTypeId() == 42 && list.get(i).getDeviceSubtypeId() == 2&& 2 == list.get(i).getShare()) {//归入监测垫设备
                monitorDevices.add(list.get(i));
                ids = ids + list.get(i).getDeviceId().trim() + "_";
                continue;
            }else if (list.get(i).getDeviceTypeId() == 33 && list.get(i).getDeviceSubtypeId() == 3 && 2 == list.get(i).getShare()) {//智能地垫
                smartTanDevices.add(list.get(i));
                ids = ids + list.get(i).getDeviceId().trim() + "_";
            }
        }
        //有监测垫设备，先看看首页缓存
        String jianceDevId = SharePreferencesUtil.getString(activity, SleepReportFragment.userId + "JianceDevId");
        // The monitor, recorder and smart-mat groups each handle their cached choice the same way.
        // If the group has devices and nothing is cached, the earliest-bound one is chosen.
        // Otherwise, a cached id that is not "noSelected" and not in ids (e.g. cached "X" against
        // "A_B_") has its cache cleared and is removed from deviceId, and a new earliest device is
        // chosen if the group has any. Either path sets needReFetch.
        if (monitorDevices.size()>0){
            if (TextUtils.isEmpty(jianceDevId)){// 首页未缓存监测垫，选择绑定时间最早的监测垫
                selectEarliestMonitorDevice();
                needReFetch = true;
            }else if (!TextUtils.isEmpty(ids) &&!TextUtils.isEmpty(jianceDevId) && !jianceDevId.equals("noSelected") && !ids.contains(jianceDevId)){//首页缓存的监测垫已不在分享列表中
                //该设备未被分享或者被删除，清空缓存
                SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "JianceDevId", null);
                removeDeviceId(jianceDevId);
                if (monitorDevices.size()>0){
                    selectEarliestMonitorDevice();
                }
                needReFetch = true;
            }
        }else if (!TextUtils.isEmpty(ids) &&!TextUtils.isEmpty(jianceDevId) && !jianceDevId.equals("noSelected") && !ids.contains(jianceDevId)){//首页缓存的监测垫已不在分享列表中
            //该设备未被分享或者被删除，清空缓存
            SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "JianceDevId", null);
            removeDeviceId(jianceDevId);
            // This branch runs only when there are no monitor devices, so this size check is false
            // and only the clearing and removal take effect.
            if (monitorDevices.size()>0){
                selectEarliestMonitorDevice();
            }
            needReFetch = true;
        }

        //有睡眠记录仪，先看看首页缓存
        String jiluDevId = SharePreferencesUtil.getString(activity, SleepReportFragment.userId + "JiluDevId");
        // Same cache handling as the monitor group, using the JiluDevId key and recordDevices.
        if (recordDevices.size()>0){
            if (TextUtils.isEmpty(jiluDevId)) {
                selectEarliestRecordDevice();
                needReFetch = true;
            }else if (!TextUtils.isEmpty(ids) &&!TextUtils.isEmpty(jiluDevId) && !jiluDevId.equals("noSelected") && !ids.contains(jiluDevId)){//首页缓存的睡眠记录仪已不在分享列表中
                //该设备未被分享或者被删除，清空缓存
                SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "JiluDevId", null);
                removeDeviceId(jiluDevId);
                if (recordDevices.size()>0){
                    selectEarliestRecordDevice();
                }
                needReFetch = true;
            }
        }else if (!TextUtils.isEmpty(ids) &&!TextUtils.isEmpty(jiluDevId) && !jiluDevId.equals("noSelected") && !ids.contains(jiluDevId)){//首页缓存的睡眠记录仪已不在分享列表中
            //该设备未被分享或者被删除，清空缓存
            SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "JiluDevId", null);
            removeDeviceId(jiluDevId);
            if (recordDevices.size()>0){
                selectEarliestRecordDevice();
            }
            needReFetch = true;
        }

        //有智能地垫，先看看首页缓存
        String smartTanDevId = SharePreferencesUtil.getString(activity, SleepReportFragment.userId + "SmartTanDevId");
        // Same cache handling again, using the SmartTanDevId key and smartTanDevices.
        if (smartTanDevices.size()>0){
            if (TextUtils.isEmpty(smartTanDevId)) {
                selectEarliestSmartTanDevice();
                needReFetch = true;
            }else if (!TextUtils.isEmpty(ids) &&!TextUtils.isEmpty(smartTanDevId) && !smartTanDevId.equals("noSelected") && !ids.contains(smartTanDevId)){//首页缓存的智能地垫已不在分享列表中
                //该设备未被分享或者被删除，清空缓存
                SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "SmartTanDevId", null);
                removeDeviceId(smartTanDevId);
                if (smartTanDevices.size()>0){
                    selectEarliestSmartTanDevice();
                }
                needReFetch = true;
            }
        }else if (!TextUtils.isEmpty(ids) &&!TextUtils.isEmpty(smartTanDevId) && !smartTanDevId.equals("noSelected") && !ids.contains(smartTanDevId)){//首页缓存的智能地垫已不在分享列表中
            //该设备未被分享或者被删除，清空缓存
            SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "SmartTanDevId", null);
            removeDeviceId(smartTanDevId);
            if (smartTanDevices.size()>0){
                selectEarliestSmartTanDevice();
            }
            needReFetch = true;
        }

        // The rebuilt selection is saved under the devIds key before the refetch, so the stored
        // copy matches the ids that fetchSummaryData sends.
        if (needReFetch) {
            Logc.e("", "首页获取睡眠数据");
            SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "devIds", SleepReportFragment.deviceId);
            fetchSummaryData(false);
        }

        if (monitorDevices.size() + recordDevices.size() + smartTanDevices.size() > 1){
        }
    }

    /**
     * Removes one id from the '_'-joined SleepReportFragment.deviceId: it splits the string,
     * rebuilds it without exact matches, then trims the trailing '_'. For example, "A_B_C" without
     * "B" becomes "A_C_" and then "A_C". Nothing changes when deviceId is empty or does not
     * contain the id.
     */
    private void removeDeviceId(String deviceId){
        if (!TextUtils.isEmpty(SleepReportFragment.deviceId) &&SleepReportFragment.deviceId.contains(deviceId)){
            String[] ids = SleepReportFragment.deviceId.split("_");
            SleepReportFragment.deviceId = "";
            for (String id : ids){
                if (!deviceId.equals(id)){
                    SleepReportFragment.deviceId = SleepReportFragment.deviceId + id+"_";
                }
            }
            // Skips the trim when every part was removed and the rebuilt string is empty.
            if (!TextUtils.isEmpty(SleepReportFragment.deviceId)){
                SleepReportFragment.deviceId = SleepReportFragment.deviceId.substring(0, SleepReportFragment.deviceId.length()-1);
            }
        }
    }

    /**
     *  选择绑定时间最早的监测垫
     */
    private void selectEarliestMonitorDevice(){
        // Starting from the current time means only bind times earlier than now can win. The
        // strict < keeps the first of equal times, and mDeviceId stays empty if none qualifies.
        // The winner is cached per user and appended to deviceId with a '_' separator.
        long beforeTime = System.currentTimeMillis();
        String mDeviceId = "";
        for (DeviceBean device : monitorDevices) {
            long time1 = DateUtils.parseTimeMillis(device.getBindTime().trim());
            if (time1 < beforeTime){
                beforeTime = time1;
                mDeviceId = device.getDeviceId().trim();
            }
        }
        SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "JianceDevId", mDeviceId);
        if (TextUtils.isEmpty(SleepReportFragment.deviceId)){
            SleepReportFragment.deviceId = mDeviceId;
        } else{
            SleepReportFragment.deviceId = SleepReportFragment.deviceId + "_" + mDeviceId;
        }
    }

    /**
     *  选择绑定时间最早的睡眠记录仪设备
     */
    private void selectEarliestRecordDevice(){
        // Same earliest-bind selection as for monitors, over recordDevices and cached under
        // JiluDevId.
        long beforeTime = System.currentTimeMillis();
        String mDeviceId = "";
        for (DeviceBean device : recordDevices) {
            long time1 = DateUtils.parseTimeMillis(device.getBindTime().trim());
            if (time1 < beforeTime){
                beforeTime = time1;
                mDeviceId = device.getDeviceId().trim();
            }
        }
        SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "JiluDevId", mDeviceId);
        if (TextUtils.isEmpty(SleepReportFragment.deviceId)){
            SleepReportFragment.deviceId = mDeviceId;
        } else{
            SleepReportFragment.deviceId = SleepReportFragment.deviceId + "_" + mDeviceId;
        }
    }

    /**
     *  选择绑定时间最早的地垫设备
     */
    private void selectEarliestSmartTanDevice(){
        // Same earliest-bind selection, over smartTanDevices and cached under SmartTanDevId.
        long beforeTime = System.currentTimeMillis();
        String mDeviceId = "";
        for (DeviceBean device : smartTanDevices) {
            long time1 = DateUtils.parseTimeMillis(device.getBindTime().trim());
            if (time1 < beforeTime){
                beforeTime = time1;
                mDeviceId = device.getDeviceId().trim();
            }
        }
        SharePreferencesUtil.putString(activity, SleepReportFragment.userId + "SmartTanDevId", mDeviceId);
        if (TextUtils.isEmpty(SleepReportFragment.deviceId)){
            SleepReportFragment.deviceId = mDeviceId;
        } else{
            SleepReportFragment.deviceId = SleepReportFragment.deviceId + "_" + mDeviceId;
        }
    }

    /**
     * Requests yesterday's summary for the current SleepReportFragment.deviceId and passes it to
     * onSummaryLoaded, or any error to onDeviceError. onComplete is called on the view before the
     * request starts. When changeDevice is true, the previous summary request is unsubscribed
     * first, so its reply can no longer be delivered after the new one is sent; classifyDevices
     * passes false.
     */
    public void fetchSummaryData(boolean changeDevice){
        Logc.e("", "getSleepData被调用");
        mView.onComplete();
        if (changeDevice){
            if (subscription != null){
                Logc.e("", "由于formChangeBelt = true,getSleepData被后者取消");
                subscription.unsubscribe();
            }
        }
        // The field is replaced even when changeDevice is false, so only the most recent request
        // can be cancelled later.
        subscription = mModel.fetchSummaryDay(SleepReportFragment.deviceId, DateUtils.getYesterdayDate()).subscribe(new BaseSubscriber(activity) {
            @Override
            public void success(Object o) {
                deliverSummary((SummaryDataModel) o);
            }

            public void deliverSummary(SummaryDataModel model) {
                mView.onSummaryLoaded(model);
            }

            @Override
            public void failure(Throwable e) {
                mView.onDeviceError(e);
            }
        });
        addSubscription(subscription);
    }

    /**
     * 获取设备列表
     * @param deviceType
     */
    public void loadDeviceList(String deviceType) {
        // When ClickThrottle refuses, the method returns without a request and without any
        // callback to the view.
        if (ClickThrottle.isOtherTapAllowed()){
          DeviceApi2.getDevicesByType(deviceType, new BaseSubscriber(activity) {
                @Override
                public void success(Object o) {
                    deliverDeviceList((List<DeviceBean>) o);
                }

                public void deliverDeviceList(List<DeviceBean> list) {
                    mView.onDeviceListLoaded(list);
                }

                @Override
                public void failure(Throwable e) {
                    // Failures here go to onRefreshError, while the other requests in this
                    // presenter report through onDeviceError.
                    mView.onRefreshError(e);
                }
            });
        }
    }

}
