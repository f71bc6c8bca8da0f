/*
 * A base Activity that loads the selected DeviceBean from the launching intent, or from
 * DeviceBeanSaveUtil storage on API 18 and below. In onStart it checks for a firmware update and
 * marks the title's right icon red when a newer version exists. It tracks pause state so that a
 * logout prompt appears only while the screen is in front, and at most once every 2000 ms.
 */
package com.zalrivia.library.basecore.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

public abstract class DevBaseActivity extends BaseActivity {
    protected DeviceBean mDeviceBean;
    protected boolean ischeckFrim=true;
    /**
     * Set in onPause and cleared in onResume. A paused activity never shows the logout dialog.
     */
    protected boolean isPause=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        paserBudle();
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts at 0, so the first logout notice always passes the 2000 ms check.
     */
    private long mExitTime ;
    @Override
    protected void onLoginoutListener(String msg) {
        super.onLoginoutListener(msg);
        // Example: notices at 5000 and 6500 ms show only one dialog, because 1500 ms is not over
        // 2000.
        if (!isPause&&System.currentTimeMillis() - mExitTime > 2000) {
            mExitTime = System.currentTimeMillis();
            PromptDialog.showDailog(mContext, "",msg,"","\u786e\u5b9a", true, true, new ICallback<String>() {
                @Override
                public void onSuccess(String data, int actionType) {
                    // Confirming goes to the main action with CLEAR_TOP, but only when BaseCore
                    // has a non-empty main action.
                    if (!TextUtil.isTextEmpty(BaseCore.helper().getMainAction())) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(BaseCore.helper().getMainAction());
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int failCode, String errorMsg, int actionType) {

                }
            });

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause=true;
    }

    /**
     * 解析传入的设备信息
     */
    protected void paserBudle() {
        Intent intent = getIntent();
        if (intent != null) {
            // On API 18 and below the bean is read from DeviceBeanSaveUtil under "devicebean".
            // Newer versions take the serializable intent extra with the same key. If there is no
            // intent, mDeviceBean stays unchanged.
            if (Build.VERSION.SDK_INT <= 18) {
                mDeviceBean = (DeviceBean) DeviceBeanSaveUtil.readObject(mContext, "devicebean");

            } else {
                mDeviceBean = (DeviceBean) intent.getSerializableExtra("devicebean");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(ischeckFrim) {
            checkFirmwareUpgradeVersion();
        }
    }

    /**
     * mDeviceBean must be set before onStart when ischeckFrim is true. A non-null new version
     * turns the icon red, and both no result and failure restore the normal icon.
     */
    private void checkFirmwareUpgradeVersion() {
        api.get("v1/device/upgrade/check"
                , new HetParamsMerge()
                        .add("deviceId", mDeviceBean.getDeviceId())
                        .add("version","1.1")
                        .sign(true).accessToken(true).timeStamp(true).getParams(),
                FirmwareUpdateBean.class, new BaseSubscriber<FirmwareUpdateBean>(this) {
                    @Override
                    public void success(FirmwareUpdateBean entity) {
                        if(entity!=null&&entity.getNewDeviceVersion()!=null){
                            mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more_red);
                        }else {
                            mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more);
                        }
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more);
                    }
                });
    }
}
