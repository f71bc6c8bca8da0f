/*
 * Single-wheel dialog of whole-centimetre heights from 50 to 250 that preselects the user's stored
 * height and saves the chosen value through UserManager on confirm. Wheel index and height are
 * linked by height = 50 + index. selectHeight must run first to set the user.
 */
package com.calsalio.hetloginuisdk.ui.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.ToastUtil2;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 身高选择弹窗
 */
public class HeightPickerDialog extends BaseWheelViewDialog {
    private OnHeightSelectedListener heightListener;
    /**
     * Must be an Activity, because onConfirm casts it for updateUserInfo.
     */
    private Context context;
    private HetUserInfoBean userInfo;
    private final int minHeight=50;
    private final int maxHeight=250;


    public HeightPickerDialog(Context context) {
        super(context);
        this.context = context;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initViews() {
        setWheelViewType(WheelViewType.ONE);
        List<String> list = new ArrayList<String>();
        // The inclusive loop gives 201 entries, with index 0 being 50.
        for (int i = minHeight; i <= maxHeight; i++) {
            list.add(String.valueOf(i));
        }
        firstWheel.setViewAdapter(new ListWheelAdapter(getContext(), firstWheel, list));
        titleText.setText("");
        firstUnitText.setText(getContext().getString(R.string.common_cm));
        firstUnitText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        if (titleDivider != null)
            titleDivider.setVisibility(View.GONE);
    }

    @Override
    protected void onCancel() {
        dismiss();
    }


    public void selectHeight(HetUserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            String height = userInfo.getHeight();
            // The stored height must parse as an integer. Example: "170" gives index 120. Heights
            // under 50 fall back to index 120, which is 170 cm.
            if (Integer.parseInt(height) >= minHeight) {
                int hIndex = Integer.parseInt(height) - minHeight;
                firstWheel.setCurrentItem(hIndex);
            } else {
                firstWheel.setCurrentItem(120);
            }

        }
    }


    @Override
    protected void onConfirm() {
        if (userInfo != null) {
            // Reverses the index mapping, so index 120 becomes 170. The value is written onto
            // userInfo before the update is sent, and a failure is only shown as a toast.
            int height = minHeight + firstWheel.getCurrentItem();
            userInfo.setHeight("" + height);
            UserManager.getInstance().updateUserInfo((Activity) context, new ResultCallback() {
                @Override
                public void onSuccess(Object result, int showType) {
                    Logc.i("身高修改成功");
                }

                @Override
                public void onFailure(int code, String msg, int showType) {
                    showToast(msg);
                }
            }, userInfo, -1);
            dismiss();

        }
    }

    @Override
    protected void onSecondaryAction() {

    }

    @Override
    protected void onTertiaryAction() {

    }

    public void setOnHeightSelectedListener(OnHeightSelectedListener listener) {
        this.heightListener = listener;
    }

    public interface OnHeightSelectedListener {
        void onHeightSelected(int years);
    }

    public void showToast(String msg) {
        ToastUtil2.show(context, msg);
    }
}
