/*
 * Shows one device share invite and lets the user accept it. The message arrives as the
 * "deviceMsg" extra. The device detail arrives on its own through the
 * het_event_msg_get_device_detail event, and the agree button does nothing until it is present.
 * Accepting takes two steps through DeviceInvitePresenterImpl: a successful agree (1011) starts
 * the mark-as-read request, and its success (1009) swaps the button for the detail text and posts
 * a success event. Failures 1010 and 1012 show a tip.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.utils.MessageStringUtils;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;

public class HetMsgDeviceInviteActivity extends BaseHetMessageActivity<DeviceInvitePresenterImpl, DeviceInviteModelImpl> implements DeviceInviteContract.DeviceInviteView {

    private SimpleDraweeView userIcon;
    private SimpleDraweeView deviceIcon;
    private TextView deviceNameView;
    private TextView userNameView;
    private TextView deviceDetailView;
    private Button agreeButton;
    private MessageBean message;
    private DeviceDetailBean deviceDetail;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_device_invite;
    }

    @Override
    public void initView() {
        super.initView();

        context = this;
        setTopBarTitle(getString(R.string.common_msg_title_device));
        showBackButton();

        userIcon = (SimpleDraweeView) findViewById(R.id.sv_user);
        deviceIcon = (SimpleDraweeView) findViewById(R.id.sv_device);
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        deviceDetailView = (TextView) findViewById(R.id.tv_device_detail);
        agreeButton = (Button) findViewById(R.id.btn_invite_agree);

        // getExtras() must not be null, so the screen expects to be started with the bundle that
        // HetMsgDeviceActivity.openInvite builds.
        message = (MessageBean) getIntent().getExtras().getSerializable("deviceMsg");


        // Chooses whether the button or the detail text shows, from the message status, before the
        // icon and title are filled in.
        updateAgreeVisibility();

        userIcon.setImageURI(Uri.parse(message.getIcon()));
        // The title is cut to 16, and the product name below to 10.
        userNameView.setText(MessageStringUtils.truncate(message.getTitle(), 16));

        // The device detail arrives only through this event. Until it does, deviceDetail stays
        // null. The registration is the screen's own, dropped when it is destroyed.
        mRxManage.register("het_event_msg_get_device_detail", InviteActivityAction.of(this));
        // Clicks made before the detail event arrives are ignored; the businessParam of the
        // message is sent as the device id.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != deviceDetail) {
                    mPresenter.agreeDevice(message.getBusinessParam());
                }
            }
        });
    }

    void onDeviceDetailLoaded(Object o) {
        // A null payload leaves any earlier detail and the views unchanged, and a payload that is
        // not a DeviceDetailBean fails the cast.
        if (null != o) {
            deviceDetail = (DeviceDetailBean) o;
            showDeviceDetail(deviceDetail);
        }
    }

    private void showDeviceDetail(DeviceDetailBean bean) {
        deviceIcon.setImageURI(Uri.parse(bean.getProductIcon()));
        deviceNameView.setText(MessageStringUtils.truncate(bean.getProductName(), 10));
    }

    private void updateAgreeVisibility() {
        if (null != message) {
            //状态2：邀请已同意
            if (message.getStatus() == 2) {
                deviceDetailView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
            } else {
                deviceDetailView.setVisibility(View.GONE);
                agreeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAgreeSuccess(int currentStep) {
        switch (currentStep) {
            // 1009 is the last step: in this screen updateMessage runs only after a 1011 agree
            // success.
            case 1009:
                //更新通知状态
                deviceDetailView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                // Posted through the presenter's mRxManage, so listeners elsewhere learn that the
                // invite was accepted; the payload is the localized confirmation text.
                mPresenter.mRxManage.post("het_event_msg_agree_device_invite_success", getString(R.string.common_msg_agree_invite_share_device));
                break;
            case 1011:
                //同意成功，将消息更新为已读
                mPresenter.updateMessage(String.valueOf(message.getMessageId()));
                break;
            default:
                break;
        }

    }

    @Override
    public void onAgreeFailure(int currentStep) {
        switch (currentStep) {
            // 1010 covers both a rejected and a failed mark-as-read, and by then the device share
            // itself has already succeeded.
            case 1010:
                //提示错误信息
                tips(getString(R.string.common_msg_update_fail));
                break;
            case 1012:
                //提示错误信息
                tips(getString(R.string.common_msg_share_device_fail));
                break;
            default:
                break;
        }
    }
}
