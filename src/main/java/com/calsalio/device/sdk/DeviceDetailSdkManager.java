/*
 * Keeps process-wide settings for the device detail screen in one lazily created instance: three
 * ordered lists of detail columns, callbacks, an unbind listener and feature flags that default to
 * true. launch stores the callbacks and then starts DeviceDetailActivity with the device under the
 * extra key "DeviceBean", so the callbacks are in place before the screen can read them through
 * the getters. Each addXxxColumn method replaces entries of the same name, ignoring case, and
 * appends the new one. clear empties the lists and drops only detailCallback and detailEvent.
 */
package com.calsalio.device.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.device.ui.DeviceDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 入口管理器
 */

public class DeviceDetailSdkManager {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static DeviceDetailSdkManager instance = null;
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();


    public static DeviceDetailSdkManager getInstance() {
        // The unsynchronized test skips the lock once the instance exists, and the second test
        // inside the lock keeps two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DeviceDetailSdkManager.class) {
                if (instance == null) {
                    instance = new DeviceDetailSdkManager();
                }
            }
        }
        return instance;
    }
    private IPositionCallback positionCallback ;

    public IPositionCallback getPositionCallback() {
        return positionCallback;
    }

    public void setPositionCallback(IPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    private IDetailCallback detailCallback ;
    /**
     * Set only by the four-argument launch; clear does not reset it.
     */
    private IDetailCallback detailCb ;
    private IDetailUnBindEvent detailEvent ;
    private boolean isDeviceControlOpen = true;
    private boolean isDeviceRomUpdate=true;

    public boolean isDeviceRomUpdate() {
        return isDeviceRomUpdate;
    }

    public void setDeviceRomUpdate(boolean deviceRomUpdate) {
        isDeviceRomUpdate = deviceRomUpdate;
    }

    private boolean showLocation = true ;
    private boolean externalControl = true;
    /**
     * Reachable directly as well as through its getter and setter.
     */
    public UnBindListener unBindListener;


    public IDetailCallback getDetailCallback() {
        return detailCallback;
    }

    public IDetailUnBindEvent getDetailEvent() {
        return detailEvent;
    }

    public void setDetailEvent(IDetailUnBindEvent detailEvent) {
        this.detailEvent = detailEvent;
    }

    /**
     * Replaces detailCallback but leaves any detailCb from an earlier four-argument launch in
     * place.
     */
    public void launch(Context context , DeviceBean device , IDetailCallback<DeviceBean> callback){
        detailCallback = callback ;
        Intent intent = new Intent(context , DeviceDetailActivity.class);
        intent.putExtra("DeviceBean",device);
        context.startActivity(intent);
    }

    public void launch(Context context , DeviceBean device , IDetailCallback<DeviceBean> callback , IDetailCallback<ApiResult> apiResultDetailCallback){
        detailCallback = callback ;
        detailCb = apiResultDetailCallback ;
        Intent intent = new Intent(context , DeviceDetailActivity.class);
        intent.putExtra("DeviceBean",device);
        context.startActivity(intent);
    }

    public List<DetailColumn> getFirstColumn(){
        // Returns the live list, so changes made by the caller change what is stored here.
        return firstColumn;
    }

    public IDetailCallback getDetailCb() {
        return detailCb;
    }

    public boolean isDeviceControlOpen() {
        return isDeviceControlOpen;
    }

    public void setDeviceControlOpen(boolean deviceControlOpen) {
        isDeviceControlOpen = deviceControlOpen;
    }

    public void addFirstColumn(DetailColumn column){
        // A null column is ignored. Example: with [Name, price], adding a column named "PRICE"
        // removes price and gives [Name, PRICE], so a replaced column moves to the end.
        if(column != null){
            Iterator<DetailColumn> iterator = firstColumn.iterator();
            while (iterator.hasNext()){
                DetailColumn ele = iterator.next();
                // Null entries are skipped and left in the list.
                if(ele == null){
                    continue;
                }
                // If either name is empty nothing is removed, so columns without names pile up.
                if(!TextUtils.isEmpty(column.getColumnName()) && !TextUtils.isEmpty(ele.getColumnName())){
                    if(ele.getColumnName().equalsIgnoreCase(column.getColumnName())){
                        // Removal goes through the iterator, so the list can change while it is
                        // walked without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
            firstColumn.add(column);
        }
    }

    public List<DetailColumn> getSecondColumn() {
        return secondColumn;
    }

    /**
     * Same replace-then-append rule as addFirstColumn, applied to the second list.
     */
    public void addSecondColumn(DetailColumn column){
        if(column != null){
            Iterator<DetailColumn> iterator = secondColumn.iterator();
            while (iterator.hasNext()){
                DetailColumn ele = iterator.next();
                if(ele == null){
                    continue;
                }
                if(!TextUtils.isEmpty(column.getColumnName()) && !TextUtils.isEmpty(ele.getColumnName())){
                    if(ele.getColumnName().equalsIgnoreCase(column.getColumnName())){
                        iterator.remove();
                    }
                }
            }
            secondColumn.add(column);
        }
    }

    public List<DetailColumn> getThirdColumn() {
        return thirdColumn;
    }

    /**
     * Same rule, applied to the third list.
     */
    public void addThirdColumn(DetailColumn column){
        if(column != null){
            Iterator<DetailColumn> iterator = thirdColumn.iterator();
            while (iterator.hasNext()){
                DetailColumn ele = iterator.next();
                if(ele == null){
                    continue;
                }
                if(!TextUtils.isEmpty(column.getColumnName()) && !TextUtils.isEmpty(ele.getColumnName())){
                    if(ele.getColumnName().equalsIgnoreCase(column.getColumnName())){
                        iterator.remove();
                    }
                }
            }
            thirdColumn.add(column);
        }
    }

    /**
     * Leaves detailCb, positionCallback, the unbind listener and all flags unchanged.
     */
    public void clear(){
        firstColumn.clear();
        secondColumn.clear();
        thirdColumn.clear();
        detailCallback = null ;
        detailEvent = null ;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public boolean getShowLocation() {
        return showLocation;
    }

    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }

    public boolean getExternalControl() {
        return externalControl;
    }

    public void setUnBindListener(UnBindListener listener){
        unBindListener = listener;
    }

    public UnBindListener getUnBindListener(){
        return unBindListener;
    }

    public interface  UnBindListener{
        void unBindClick(DeviceBean device, Activity activity);
    }
}
