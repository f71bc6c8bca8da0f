/*
 * Single-wheel dialog that shows male and female for a user and, on confirm, saves the choice
 * through UserManager when it differs from the stored sex. selectGender must be called first to
 * set the user and preselect the wheel. Sex is written as the wheel index plus one: "1" for male,
 * "2" for female.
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
 * 性别弹窗
 * 
 */
public class GenderPickerDialog extends BaseWheelViewDialog {
	private List<String> genderItems;
	private OnGenderSelectedListener genderListener;
	/**
	 * Must be an Activity, because onConfirm casts it for updateUserInfo.
	 */
	private Context context;
    private HetUserInfoBean userInfo;

	public GenderPickerDialog(Context context) {
		super(context);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void initViews() {
		setWheelViewType(WheelViewType.ONE);
		firstUnitText.setVisibility(View.GONE);

		titleText.setText("");
		// Order matters: index 0 is male and index 1 is female, which onConfirm turns into sex
		// codes 1 and 2.
		genderItems = new ArrayList<String>(2);
		genderItems.add(getContext().getString(
				R.string.set_person_info_sexmale));
		genderItems.add(getContext().getString(
				R.string.set_person_info_sexfemale));

		firstWheel.setViewAdapter(new ListWheelAdapter(getContext(), firstWheel, genderItems));
		firstUnitText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		if (titleDivider != null)
			titleDivider.setVisibility(View.GONE);
	}


    public void selectGender(HetUserInfoBean userInfo){
        this.userInfo=userInfo;
        if (userInfo!=null){
            // Sex "1" selects male; any other value, including an unset one, selects female.
            Integer sexCode=parseSex(userInfo.getSex());
            if (sexCode!=null && sexCode==1){
                firstWheel.setCurrentItem(0);
            }else {
                firstWheel.setCurrentItem(1);
            }

        }
    }


	@Override
	protected void onCancel() {
		dismiss();
	}

	@Override
	protected void onConfirm() {
		// Compares the selected label with the label for the stored sex and sends an update only
		// when they differ. Example: stored "2" maps to the female label; with the wheel on index
		// 0 the labels differ, so sex becomes "1" and is saved. A stored value that is not a
		// number maps to null, so any choice is saved. Without a user set, nothing happens and the
		// dialog stays open.
		if(userInfo!=null){
            Integer localSex=parseSex(userInfo.getSex());
            String userLocalSex=localSex==null?null:localSex==1?context.getString(R.string.set_person_info_sexmale):context.getString(R.string.set_person_info_sexfemale);
            if (!(genderItems.get(firstWheel.getCurrentItem()).equals(userLocalSex))){
                int sex=firstWheel.getCurrentItem()+1;
                userInfo.setSex(""+sex);

                UserManager.getInstance().updateUserInfo((Activity) context, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result, int showType) {
                        
                    }

                    @Override
                    public void onFailure(int code, String msg, int showType) {
                        // A failed update only shows a toast; the sex already written onto
                        // userInfo is left as it is.
                        showToast(msg);
                    }
                },userInfo,-1);
            }

			dismiss();

		}
	}

	@Override
	protected void onSecondaryAction() {

	}

	@Override
	protected void onTertiaryAction() {

	}

	public void setOnGenderSelectedListener(OnGenderSelectedListener listener) {
		this.genderListener = listener;
	}

	public interface OnGenderSelectedListener {
		void onGenderSelected(String gender);
	}

    public void showToast(String msg){
        ToastUtil2.show(context,msg);
    }

    /**
     * Returns null instead of throwing for text that is not an integer, including null.
     */
    private static Integer parseSex(String sex){
        try {
            return Integer.valueOf(sex);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
