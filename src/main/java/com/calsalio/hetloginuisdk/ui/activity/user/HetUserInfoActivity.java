/*
 * Shows the signed-in user's profile and lets each field be edited. initTopBar looks up the views
 * and routes their clicks to this activity; initData then subscribes to "updateSuccess" events and
 * loads the cached user, or requests it from the server. bindUserInfo is the one place that turns
 * a HetUserInfoBean into row text, and it also caches the birthday that showBirthdayPicker reads
 * to preset the dialog. Sex, height and weight are edited by picker dialogs that receive the
 * shared userInfo bean, while birthday changes are sent straight through
 * UserManager.updateUserInfo.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.picker.GenderPickerDialog;
import com.calsalio.hetloginuisdk.ui.picker.HeightPickerDialog;
import com.calsalio.hetloginuisdk.ui.picker.WeightPickerDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.DateSelectDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.PhotoSelectDialog;

public class HetUserInfoActivity extends GeneralBaseActivity implements View.OnClickListener {
    public static final String TAG = HetUserInfoActivity.class.getSimpleName();

    /**
     * Bean being shown and edited: set by loadUserInfo or by an "updateSuccess" event, handed to
     * the pickers and changed in place when a birthday is picked. It stays null until one of those
     * sources provides it.
     */
    private HetUserInfoBean userInfo;
    private PhotoSelectDialog loadingDialog;
    private com.calsalio.hetloginbizsdk.web.ImageSelector userInfoController;

    private SimpleDraweeView avatarView;
    private TextView loginTipText;
    private TextView loginDesText;
    private ImageView arrowIcon;

    private RelativeLayout userInfoItemLayout;
    private RelativeLayout changePhotoLayout;
    private TextView leftText;
    private ItemView nicknameItem;
    private ItemView sexItem;
    private ItemView birthdayItem;
    private ItemView heightItem;
    private ItemView weightItem;
    private ItemView locationItem;
    /**
     * Birthday as last rendered, cut to at most 10 characters by bindUserInfo; showBirthdayPicker
     * parses it to preset the dialog.
     */
    private String birthday;

    /**
     * Created on first use and then reused, with its listener replaced each time the picker opens.
     */
    private DateSelectDialog datePicker;

    public static void start(Activity activity) {
        // A user who is not logged in is sent to the login screen with a null account, and this
        // screen is not opened.
        if (!com.calsalio.hetloginbizsdk.login.LoginModelImpl.isLoggedIn()) {
            HetLoginActivity.launchWithAccount(activity, null);
        } else {
            Intent intent = new Intent(activity, HetUserInfoActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_user_info;
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        setTopBarTitle(getString(R.string.user_center_info));
        resetTopBar();

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_fresco_user_avatar);
        loginTipText = (TextView) findViewById(R.id.tv_login_tip);
        loginDesText = (TextView) findViewById(R.id.tv_login_des);
        arrowIcon = (ImageView) findViewById(R.id.iv_right);

        userInfoItemLayout = (RelativeLayout) findViewById(R.id.rl_user_info_item);
        nicknameItem = (ItemView) findViewById(R.id.itemview_nickname);
        nicknameItem.setOnClickListener(this);
        sexItem = (ItemView) findViewById(R.id.itemview_sex);
        sexItem.setOnClickListener(this);
        birthdayItem = (ItemView) findViewById(R.id.itemview_birthday);
        birthdayItem.setOnClickListener(this);
        heightItem = (ItemView) findViewById(R.id.itemview_height);
        heightItem.setOnClickListener(this);
        weightItem = (ItemView) findViewById(R.id.itemview_weight);
        weightItem.setOnClickListener(this);
        locationItem = (ItemView) findViewById(R.id.itemview_location);
        locationItem.setOnClickListener(this);
        leftText = (TextView) findViewById(R.id.item_view_left_text);
        leftText.setOnClickListener(this);
        changePhotoLayout = (RelativeLayout) findViewById(R.id.rl_change_photo);
        changePhotoLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The listener is registered before loading, so the initial load and every later update
        // render through bindUserInfo.
        registerUpdateListener();
        loadUserInfo();
    }


    private void registerUpdateListener() {
        // Events under this key must carry a HetUserInfoBean, because onUserInfoReceived casts the
        // payload without checking.
        RxManage.getInstance().register("updateSuccess", this::onUserInfoReceived);
    }

    private void onUserInfoReceived(Object args) {
        // Replacing the field means later picker dialogs and the photo screen work on the newly
        // received bean.
        userInfo = (HetUserInfoBean) args;
        bindUserInfo(userInfo);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // If TokenManager reports no login, nothing is loaded and the rows keep their layout
        // defaults.
        if (TokenManager.getInstance().isLogin()) {
            userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                bindUserInfo(userInfo);
            } else {
                // On a cache miss the user is fetched from the server. A non-null result is saved
                // into UserManager, but this callback does not call bindUserInfo itself; a failure
                // is only logged as the code followed by the message.
                UserManager.getInstance().fetchUserInfo(this, new com.calsalio.hetloginbizsdk.callback.ResultCallback<HetUserInfoBean>() {
                    @Override
                    public void onSuccess(HetUserInfoBean obj, int scope) {
                        if (obj != null) {
                            UserManager.getInstance().saveUserInfo(obj);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int scope) {
                        Logc.e(TAG, code + msg);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base activity sees the click first, then the view id chooses which editor to open.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.itemview_nickname) {
            UserNicknameActivity.start(this);

        } else if (i == R.id.itemview_sex) {
            showSexDialog();

        } else if (i == R.id.itemview_birthday) {
            showBirthdayPicker(birthdayItem);

        } else if (i == R.id.itemview_height) {
            showHeightDialog();

        } else if (i == R.id.itemview_weight) {
            showWeightDialog();

        } else if (i == R.id.itemview_location) {
            UserLocationActivity.start(this);

        } else if (i == R.id.rl_change_photo) {
            // userInfo is passed as it stands and can still be null if loading has not finished.
            UserPhotoBrowseActivity.start(context, userInfo);

        }
    }

    private void bindUserInfo(HetUserInfoBean userInfo) {
        if (userInfo != null) {
            String height = userInfo.getHeight();
            String weight = userInfo.getWeight();
            String province = userInfo.getCity();
            birthday = userInfo.getBirthday();

            nicknameItem.setRightText(userInfo.getUserName());
            // Only a sex value of "1" shows the male label; any other value, including null, shows
            // the female label.
            sexItem.setRightText(getString("1".equals(userInfo.getSex()) ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale));
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatarView.setImageURI(Uri.parse(userInfo.getAvatar()));
            } else {
                avatarView.setImageURI(Uri.parse("res:///" + R.drawable.default_avater_icon));
            }

            // An empty birthday and the "1899-01-01" value are both treated as unset and show the
            // placeholder text.
            if (!TextUtils.isEmpty(birthday) && !birthday.equals("1899-01-01")) {
                // keep only the yyyy-MM-dd part
                if (birthday.length() > 10)
                    birthday = userInfo.getBirthday().substring(0, 10);
                birthdayItem.setRightText(birthday);
            } else {
                birthdayItem.setRightText("请选择");
            }

            // Empty or "0" counts as unset; any other value is shown as is with "cm" appended.
            if (TextUtils.isEmpty(height) || height.equals("0")) {
                heightItem.setRightText("请选择");
            } else {
                heightItem.setRightText(height + "cm");
            }
            if (TextUtils.isEmpty(weight) || weight.equals("0")) {
                weightItem.setRightText("请选择");
            } else {
                // The stored weight is divided by 1000 with integer division, so "65500" shows
                // "65kg". A value that is not an integer string throws NumberFormatException.
                weightItem.setRightText(Integer.valueOf(userInfo.getWeight()) / 1000 + "kg");
            }
            if (!TextUtils.isEmpty(province)) {
                // Colons between location parts become spaces and "中国" is removed, so "中国:广东:深圳"
                // becomes " 广东 深圳" with a leading space.
                province = province.replace(":", " ");

                if (province.contains("中国")) province = province.replace("中国", "");

                locationItem.setRightText(province);
            } else {
                locationItem.setRightText("");
            }
        }
    }

    /**
     * 显示生日选择
     */
    private void showBirthdayPicker(ItemView view) {
        if (datePicker == null) {
            datePicker = new DateSelectDialog(this);
        }
        // An unset or "1899-01-01" birthday presets the dialog to 1990-01-01.
        if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")) {
            datePicker.setDate(1990, 1, 1);
        } else {
            // Length 8 fits the unpadded form written by onDateSelected with one-digit month and
            // day: "1990-5-7" gives year 1990 from 0..4, month 5 from 5..6 and day 7 from index 7.
            // Other unpadded lengths, such as "1990-5-17" with 9 characters, fall through to the
            // default date.
            if (birthday.length() == 8) {
                int y = Integer.parseInt(birthday.substring(0, 4));
                int m = Integer.parseInt(birthday.substring(5, 6));
                int d = Integer.parseInt(birthday.substring(7));
                datePicker.setDate(y, m, d);
            } else if (birthday.length() == 10) {
                // Padded form, for example "1990-05-20" gives 1990, 5 and 20, since parseInt
                // accepts the leading zero.
                int y = Integer.parseInt(birthday.substring(0, 4));
                int m = Integer.parseInt(birthday.substring(5, 7));
                int d = Integer.parseInt(birthday.substring(8, 10));
                datePicker.setDate(y, m, d);
            } else {
                datePicker.setDate(1990, 1, 1);
            }
        }
        datePicker.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                StringBuilder stringBuilder = new StringBuilder("");
                if (userInfo != null) {
                    // Month and day are written without zero padding, so 1990, 5, 7 becomes
                    // "1990-5-7". If userInfo is null, the selection is dropped, though the dialog
                    // is still dismissed.
                    stringBuilder.append(year).append("-").append(month).append("-").append(day);
                    final String birth = stringBuilder.toString();
                    // The shared bean is changed before the request is sent; onFailure only shows
                    // the message. This step does not refresh the birthday field or the row text.
                    userInfo.setBirthday(birth);

                    UserManager.getInstance().updateUserInfo(HetUserInfoActivity.this, new com.calsalio.hetloginbizsdk.callback.ResultCallback() {

                        @Override
                        public void onSuccess(Object obj, int scope) {
                        }

                        @Override
                        public void onFailure(int code, String msg, int scope) {
                            showToast(msg);
                        }
                    }, userInfo, -1);
                }

                datePicker.dismiss();
            }
            public void onDismiss(boolean flag) {
            }
            public void onCancel(boolean flag) {
            }
        });
        datePicker.show();
    }

    /**
     * 显示性别选择
     */
    private void showSexDialog() {
        // A new dialog is built on every click and seeded with the current userInfo, which may be
        // null.
        GenderPickerDialog dialog = new GenderPickerDialog(this);
        dialog.selectGender(userInfo);
        dialog.show();
    }

    /**
     * 显示高度选择对话框
     */
    private void showHeightDialog() {
        // Built on every click and seeded with the current userInfo, like the sex dialog.
        HeightPickerDialog pickerDialog = new HeightPickerDialog(this);
        pickerDialog.selectHeight(userInfo);
        pickerDialog.show();
    }

    /**
     * 显示体重选择对话框
     */
    private void showWeightDialog() {
        // Built on every click and seeded with the current userInfo, like the height dialog.
        WeightPickerDialog pickerDialog = new WeightPickerDialog(this);
        pickerDialog.selectWeight(userInfo);
        pickerDialog.show();
    }

}
