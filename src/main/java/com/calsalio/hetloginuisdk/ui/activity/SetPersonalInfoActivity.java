/*
 * Profile-completion screen where the user sets a nickname, a sex and an avatar. Views are bound
 * in initTopBar, then initData loads the cached user from UserManager, fills the form, wires
 * listeners and starts a location lookup that fills the location field. Finish fetches the
 * server's copy of the user, overwrites name, sex and city with the form values and submits it,
 * while skip or back fetches the user and stores it unchanged. Both paths save through UserManager
 * and open the main screen, and the avatar path runs dialog, camera or album, crop, then upload.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.location.LocationModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.web.ImageSelector;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.input.ChineseLengthFilter;
import com.calsalio.hetloginuisdk.input.InputWatcher;
import com.calsalio.hetloginuisdk.ui.activity.user.UserPhotoBrowseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.PhotoSelectDialog;
import com.calsalio.ui.sdk.ToastUtil2;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 设置个人信息（用户名）
 */
@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity implements PhotoSelectDialog.OnItemClickListener {
    /**
     * tag
     */
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();
    /**
     * 用户名
     */
    private CommonEditText et_nickname;
    /**
     * 性别选择
     */
    private CheckBox chk_male, chk_female;
    /**
     * 确定按钮
     */
    private Button btn_finish;
    private Button secondaryButton;
    private Button tertiaryButton;
    private Button quaternaryButton;
    /**
     * 跳过按钮
     */
    private TextView tv_skip;
    /**
     * 头像
     */
    private SimpleDraweeView frsco_photo;
    /**
     * 用户网络接口
     */
    private AccountRepository userApi;
    /**
     * 用户对象
     */
    private HetUserInfoBean userInfo;
    /**
     * 头像地址
     */
    private String avatar_url;
    /**
     * 从拍照或从相册取图片页面
     */
    private PhotoSelectDialog dialog_photo_select;

    /***
     * 启动设置个人信息页面
     */
    public static void start(Context context) {
        // No extras are passed; the screen reads all its starting data from UserManager's cached
        // user.
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initTopBar() {
        // Every view is bound here and initData dereferences them, so this must run before
        // initData.
        super.initTopBar();
        setupToolbar();
        frsco_photo = (SimpleDraweeView) findViewById(R.id.frsco_photo);
        et_nickname = (CommonEditText) findViewById(R.id.et_nickName);
        // Caps the nickname at 20 on input; afterTextChanged below is a second guard for text
        // whose trimmed length still exceeds 20.
        et_nickname.setFilters(new InputFilter[]{new ChineseLengthFilter(20)});
        chk_male = (CheckBox) findViewById(R.id.cb_male);
        chk_female = (CheckBox) findViewById(R.id.cb_feMale);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        // Finish starts disabled; fillUserInfo enables it when the cached user already has a name,
        // and the text watcher keeps it in step afterwards.
        setFinishEnabled(false);
    }

    @Override
    public void initData() {
        userApi = new AccountRepository(this);
        userInfo = UserManager.getInstance().getUserInfo();
        // Filling before setupListeners means the setText and setChecked calls here fire no
        // listener, so the cached sex is not rewritten and a cached avatar is not replaced by the
        // sex icon.
        fillUserInfo(userInfo);
        setupListeners();
        // The lookup is asynchronous; if Finish is tapped before it succeeds, location is still
        // null and the server's city is kept.
        fetchLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the photo dialog from outliving the activity's window.
        dismissPhotoDialog();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupListeners() {
        setClickListeners(btn_finish, tv_skip, frsco_photo);

        // The two boxes act as a radio pair: checking one unchecks the other, but unchecking the
        // checked box leaves both clear.
        chk_male.setOnCheckedChangeListener(MaleCheckListener.create(this));
        chk_female.setOnCheckedChangeListener(SetPersonalInfoCheckedListener.create(this));
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled exactly when the nickname has a non-blank character, so input of only
                // spaces keeps Finish disabled.
                if (s.toString().trim().length() != 0) {
                    setFinishEnabled(true);
                } else {
                    setFinishEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from the Editable fires this watcher again, so a 23-character nickname
                // loses its last character three times, with a toast each time, until it is down
                // to 20.
                if (s.toString().trim().length() > 20) {
                    //验证用户昵称不能超过20个字符
                    int lastIndex = s.length() - 1;
                    s.delete(lastIndex, lastIndex + 1);
                    ToastUtil2.show(SetPersonalInfoActivity.this, getString(R.string.login_nickname_length));
                }
            }
        });
    }


    /**
     * Package-visible so MaleCheckListener can reach it; unchecking the female box here runs
     * onFemaleChecked with false, which only calls showUserAvatar.
     */
    final void onMaleChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chk_female.setChecked(false);
            setUserSex("1");
            setSexAvatar(SEX_MALE);
        }
        // Runs on check and uncheck alike; a non-empty cached avatar URL replaces the sex icon
        // just set, so the icon stays only when the user has no avatar.
        showUserAvatar();
    }

    private void onFemaleChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chk_male.setChecked(false);
            setUserSex("2");
            setSexAvatar(SEX_FEMALE);
        }
        showUserAvatar();
    }

    /**
     * These match the "1" and "2" sex strings stored on HetUserInfoBean.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    private void setSexAvatar(int sex) {
        switch (sex) {
            case SEX_MALE:
                frsco_photo.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
                break;
            case SEX_FEMALE:
                frsco_photo.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
                break;
            default:
                break;
        }
    }

    private void showUserAvatar() {
        if (userInfo != null) {
            String avatar = userInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                frsco_photo.setImageURI(Uri.parse(avatar));
            }
        }
    }

    private void setFinishEnabled(boolean enabled) {
        // No-op until btn_finish is bound; otherwise passes the background drawable and the
        // enabled flag to InputWatcher.setButtonState.
        if (btn_finish != null) {
            if (enabled) {
                InputWatcher.setButtonState(btn_finish, R.drawable.btn_1_bg, true);
            } else {
                InputWatcher.setButtonState(btn_finish, R.drawable.btn_gray_normal, false);
            }
        }
    }

    private void setUserSex(String sex) {
        // Only the cached user is changed; fillAndSubmit reads sex from the checkboxes, not from
        // here.
        if (userInfo != null) {
            userInfo.setSex(sex);
        }
    }

    public void setupToolbar() {
        resetTopBar();
        setTopBarTitle(getString(R.string.login_title_setuserinfo));
        topBar.setUpNavigation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Finish, skip and avatar taps are told apart by view id after the base class has handled
        // the click.
        if (i == R.id.btn_finish) {
            onFinishClick();

        } else if (i == R.id.tv_skip) {
            onSkipClick();

        } else if (i == R.id.frsco_photo) {
            showPhotoDialog();
        }
    }


    private void requestCameraPermission() {
        // 配置权限（仅安卓6.0以上机型需要）
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(SetPersonalInfoBooleanCallback.create(this));

        } else {
            ImageSelector.getInstance().openCamera(this);
        }
    }

    private void onPermissionResult(Boolean isPassed) {
        // A denial does nothing: no camera and no message.
        if (isPassed) {
            Logc.info(TAG, "申请成功");
            ImageSelector.getInstance().openCamera(this);
        }
    }


    @Override
    public void onBackPressed() {
        // Back acts as skip: the user is fetched and saved and the main screen opened; if the
        // fetch fails the screen stays open.
        onSkipClick();
    }

    private void showPhotoDialog() {
        // Built once and reused; dismissPhotoDialog nulls it, so the next tap builds a fresh one.
        // Item 0 is the camera entry and item 1 the album entry, matching onItemClick.
        if (dialog_photo_select == null) {
            synchronized (UserPhotoBrowseActivity.class) {
                dialog_photo_select = new PhotoSelectDialog(this);
                dialog_photo_select.setCancelText(getString(R.string.btn_cancel));
                dialog_photo_select.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
                dialog_photo_select.setOnItemClickListener(this);
            }
        }
        dialog_photo_select.show();
    }

    /**
     * 填充用户信息
     *
     * @param mHetUserInfoBean
     */
    private void fillUserInfo(HetUserInfoBean mHetUserInfoBean) {
        // A null user leaves the form empty and Finish disabled.
        if (mHetUserInfoBean != null) {
            Logc.print("登录模式：" + mHetUserInfoBean.getType());
            if (!TextUtils.isEmpty(mHetUserInfoBean.getAvatar())) {
                avatar_url = mHetUserInfoBean.getAvatar();
                frsco_photo.setImageURI(Uri.parse(avatar_url));
            }
            if (!TextUtils.isEmpty(mHetUserInfoBean.getUserName())) {
                setFinishEnabled(true);
                et_nickname.setText(mHetUserInfoBean.getUserName());
                et_nickname.setSelection(et_nickname.getText().length());
            } else {
                setFinishEnabled(false);
            }
            // A sex other than "1" or "2" leaves both boxes clear, which fillAndSubmit then
            // submits as "1".
            if ("1".equals(mHetUserInfoBean.getSex())) {
                chk_male.setChecked(true);
                chk_female.setChecked(false);
            } else if ("2".equals(mHetUserInfoBean.getSex())) {
                chk_male.setChecked(false);
                chk_female.setChecked(true);
            }
        }
    }


    /***
     * 点击完成
     */
    private void onFinishClick() {
        fetchUserInfo();
    }

    private void fetchUserInfo() {
        // Finish fetches the server's user first, so the update is built on fresh data rather than
        // the cached userInfo.
        userApi.getUser("")
                .subscribe(SetPersonalInfoLoadCallback.create(this), SetPersonalInfoFailureCallback.create(this));
    }

    private void onUserInfoFetched(ApiResult<HetUserInfoBean> userInfoResult) {
        // A non-zero code is dropped silently, leaving the screen as it was.
        if (userInfoResult.getCode() == 0) {
            fillAndSubmit(userInfoResult.getData());
        }
    }

    final void showErrorMessage(Throwable error) {
        ToastUtil2.show(this, error.getMessage());
    }

    private void fetchLocation() {
        LocationModelImpl  mLocationModel = new LocationModelImpl();
        mLocationModel.setContext(this);
        mLocationModel.requestLocation("", "ip")
                .subscribe(SetPersonalInfoApiResultCallback.create(this), SetPersonalInfoErrorLogger.getInstance());
    }

    private void onLocationFetched(ApiResult<LocationBean> locationResult) {
        if (locationResult.getCode() == 0) {
            LocationBean locationBean = locationResult.getData();
            //省份
            String province = locationBean.getProvince();
            //城市
            String city = locationBean.getCity();
            //地址
            String address = locationBean.getAddress();

            // Joins province and city, adding the address only when it is non-empty and differs
            // from the city: province A, city B, address B gives "A-B", and address C gives
            // "A-B-C". A non-zero code leaves location null.
            if (city.equals(address) || TextUtils.isEmpty(address)) {
                location = province + "-" + city;
            } else {
                location = province + "-" + city + "-" + address;
            }
        }
    }

    private String location;

    static void ignoreError(Throwable ignored) {

    }

    /*** 点击跳过 */
    private void onSkipClick() {
        userApi.getUser("")
                .subscribe(SetPersonalInfoResultCallback.create(this), SetPersonalInfoThrowableCallback.create(this));
    }

    private void onLoginSuccess(ApiResult<HetUserInfoBean> userInfoResult) {
        // Skip path: the fetched user is stored as is, with the login type copied from the cached
        // user so it survives the overwrite; a non-zero code keeps the screen open.
        if (userInfoResult.getCode() == 0) {
            // 将用户信息写入本地
            HetUserInfoBean resultBean = userInfoResult.getData();
            if (resultBean != null) {
                if (userInfo != null) {
                    resultBean.setType(userInfo.getType());    //获取用户登录模式
                }
                UserManager.getInstance().saveUserInfo(resultBean);
            }
            // Posted under this key exactly as written, trailing space included, so a subscriber
            // must use the same string.
            RxManage.getInstance().post("login_success ", userInfoResult);
            // 将用户导向主页
            launchMainActivity();
            // finish runs after the start request so this screen is removed from the back stack.
            finish();
        }
    }

    private void showError(Throwable error) {
        ToastUtil2.show(this, error.getMessage());
    }

    private void fillAndSubmit(HetUserInfoBean userInfoBean) {
        final String nickname = et_nickname.getText().toString();
        // Sex is "2" only when female alone is checked; both clear or male checked yields "1".
        int sex = 1;
        if (chk_male.isChecked() == false && chk_female.isChecked() == true) {
            sex = 2;
        }

        if (!TextUtils.isEmpty(location)) {
            userInfoBean.setCity(location);
        }
        userInfoBean.setUserName(nickname);
        userInfoBean.setSex("" + sex);
        submitUserInfo(userInfoBean);
    }

    private void launchMainActivity() {
        // Implicit intent limited to this app's package, so an activity in the app must declare
        // the action or startActivity throws ActivityNotFoundException. CLEAR_TOP removes
        // activities above an existing instance.
        Intent intent = new Intent("HetLoginMainAction");
        intent.setPackage(mContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    private void submitUserInfo(HetUserInfoBean userInfoBean) {
        // The submitted bean travels with the success action so onInfoSubmitted can save exactly
        // what was sent.
        userApi.updateUser(userInfoBean, "")
                .subscribe(UserInfoResultAction.create(this, userInfoBean), InfoErrorAction.create(this));
    }

    private void onInfoSubmitted(HetUserInfoBean userInfoBean, ApiResult<HetUserInfoBean> userInfoResult) {
        // Only code 0 saves and leaves; any other code shows nothing and keeps the form.
        if (userInfoResult.getCode() == 0) {
            showToastRes(R.string.login_set_userinfo_success);
            if (userInfo != null) {
                // The server copy gets the cached login type before being saved, since it replaces
                // the cached user.
                userInfoBean.setType(userInfo.getType());
            }
            UserManager.getInstance().saveUserInfo(userInfoBean);
            launchMainActivity();
            finish();
        }
    }

    private void onSubmitError(Throwable throwable) {
        tips(throwable.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 crops the image at ImageSelector.photoUri, code 2 crops the URI returned
        // in data, and code 3 uploads the cropped file; other results go only to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ImageSelector.getInstance().cropImage(ImageSelector.photoUri, this);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                ImageSelector.getInstance().cropImage(data.getData(), this);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            uploadAvatarFile();

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // On a crop error only a log line is written and the avatar stays unchanged.
            final Throwable cropError = UCrop.getError(data);
            Logc.printWithTag(TAG, cropError.getMessage(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatarFile() {
        // The path comes from the last crop; an exception thrown while starting the upload is only
        // logged, and the avatar stays as before.
        String imagePath = ImageSelector.getInstance().getCropImagePath();
        File file = new File(imagePath);
        try {

            userApi.uploadAvatar(file, getString(R.string.login_prompt_uploading_avatar))
                    .subscribe(SetPersonalInfoSubmitCallback.create(this),
                            SetPersonalInfoErrorCallback.create(this));

        } catch (Exception e) {
            Logc.e(TAG, e.getMessage());
        }
    }

    private void onAvatarUploaded(ApiResult<String> urlResult) {
        if (urlResult.getCode() == 0) {
            // Code 0 with a null URL does nothing; a non-zero code shows the server message.
            if (urlResult.getData() != null) {
                // 显示头像
                if (userInfo != null) {
                    // The new URL is saved into the cached user at once, whether or not the user
                    // later taps Finish or skip.
                    userInfo.setAvatar(urlResult.getData());
                    UserManager.getInstance().saveUserInfo(userInfo);
                }
                frsco_photo.setImageURI(Uri.parse(urlResult.getData()));
                dismissPhotoDialog();
            }
        } else {
            tips(urlResult.getMsg());

        }
    }

    private void onAvatarUploadError(Throwable throwable) {
        tips(throwable.getMessage());
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Position 0 opens the camera after the permission step and 1 opens the album; the crop
        // and upload continue in onActivityResult.
        switch (itemPosition) {
            case 0://打开摄像头
                requestCameraPermission();
                break;
            case 1://打开相册
                ImageSelector.getInstance().openAlbum(this);
                break;
            case 3://取消选择
                dismissPhotoDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {

    }

    public void dismissPhotoDialog() {
        if (dialog_photo_select != null) {
            // Nulling after dismiss lets showPhotoDialog build a new dialog and makes a repeated
            // call, as from onDestroy, do nothing.
            dialog_photo_select.dismiss();
            dialog_photo_select = null;
        }
    }

    // 供同包的回调类调用私有处理方法
    static void dispatchUserInfoFetched(SetPersonalInfoActivity activity, ApiResult result) {
        activity.onUserInfoFetched(result);
    }

    static void dispatchInfoSubmitted(SetPersonalInfoActivity activity, HetUserInfoBean userInfoBean, ApiResult result) {
        activity.onInfoSubmitted(userInfoBean, result);
    }

    static void dispatchPermissionResult(SetPersonalInfoActivity activity, Boolean isPassed) {
        activity.onPermissionResult(isPassed);
    }

    static void dispatchFemaleChecked(SetPersonalInfoActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.onFemaleChecked(buttonView, isChecked);
    }

    static void dispatchLocationFetched(SetPersonalInfoActivity activity, ApiResult result) {
        activity.onLocationFetched(result);
    }

    static void dispatchShowError(SetPersonalInfoActivity activity, Throwable error) {
        activity.showError(error);
    }

    static void dispatchLoginSuccess(SetPersonalInfoActivity activity, ApiResult result) {
        activity.onLoginSuccess(result);
    }

    static void dispatchSubmitError(SetPersonalInfoActivity activity, Throwable throwable) {
        activity.onSubmitError(throwable);
    }

    static void dispatchAvatarUploaded(SetPersonalInfoActivity activity, ApiResult result) {
        activity.onAvatarUploaded(result);
    }

    static void dispatchAvatarUploadError(SetPersonalInfoActivity activity, Throwable throwable) {
        activity.onAvatarUploadError(throwable);
    }
}
