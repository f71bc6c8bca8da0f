/*
 * Single-wheel dialog of whole kilograms from 20 to 150 that preselects the user's stored weight
 * and saves the chosen value through UserManager on confirm. The user record holds weight in
 * grams, so values are divided or multiplied by 1000 when passing between the record and the
 * wheel. selectWeight must run first to set the user.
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
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.ToastUtil2;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重选择弹窗
 */
public class WeightPickerDialog extends BaseWheelViewDialog {
    private OnWeightSelectedListener weightListener;
    /**
     * Must be an Activity, because onConfirm casts it for updateUserInfo.
     */
    private Context context;
    private HetUserInfoBean userInfo;
    private final int minWeight=20;
    private final int maxWeight=150;


    public WeightPickerDialog(Context context) {
        super(context);
        this.context = context;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initViews() {
        setWheelViewType(WheelViewType.ONE);
        List<String> list = new ArrayList<String>();
        // The inclusive loop gives 131 entries, with index 0 being 20 kg.
        for (int i = minWeight; i <= maxWeight; i++) {
            list.add(String.valueOf(i));

        }
        firstWheel.setViewAdapter(new ListWheelAdapter(getContext(), firstWheel, list));

        titleText.setText("");
        firstUnitText.setText(getContext().getString(R.string.common_kg));
        firstUnitText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        if (titleDivider != null)
            titleDivider.setVisibility(View.GONE);
    }

    public void selectWeight(HetUserInfoBean userInfo){
        this.userInfo=userInfo;
        if (userInfo!=null){
            String weightStr=userInfo.getWeight();
            // Grams are truncated to whole kilograms, so "65500" gives 65 and index 45. Values of
            // 20 kg or less, such as "20000", fall back to index 40, which is 60 kg.
            if (Integer.parseInt(weightStr)/1000>minWeight){
                int wIndex=Integer.parseInt(weightStr)/1000-minWeight;
                firstWheel.setCurrentItem(wIndex);
            }else {
                firstWheel.setCurrentItem(40);
            }

        }
    }


    @Override
    protected void onCancel() {
        dismiss();
    }


    @Override
    protected void onConfirm() {
        if(userInfo!=null){
            // 以克为单位保存
            int  weight=(minWeight+firstWheel.getCurrentItem())*1000;
            // Example: index 45 gives 65 kg, stored as "65000". A failed update is only shown as a
            // toast.
            userInfo.setWeight(weight+"");
            UserManager.getInstance().updateUserInfo((Activity) context, new ResultCallback() {
                @Override
                public void onSuccess(Object result, int showType) {

                }

                @Override
                public void onFailure(int code, String msg, int showType) {
                    showToast(msg);
                }
            },userInfo,-1);

            dismiss();

        }
    }

    @Override
    protected void onSecondaryAction() {

    }

    @Override
    protected void onTertiaryAction() {

    }

    public void setOnWeightSelectedListener(OnWeightSelectedListener listener) {
        this.weightListener = listener;
    }

    public interface OnWeightSelectedListener {
        void onWeightSelected(int years);
    }

    public void showToast(String msg){
        ToastUtil2.show(context,msg);
    }
}
