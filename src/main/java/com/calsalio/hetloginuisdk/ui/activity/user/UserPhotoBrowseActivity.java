/*
 * Shows the user's avatar full screen, taken from a HetUserInfoBean passed in the launching intent
 * under USER_BEAN, and offers a sheet to take a photo, pick one from the album or save the current
 * avatar. The top-bar more button opens the sheet, and the camera and album choices go through
 * ImageSelector. Their results come back in onActivityResult as request codes 1 and 2 and are sent
 * to cropping, which returns as code 3. A finished crop uploads a file through AccountRepository,
 * and on success the returned URL replaces the avatar in userInfo, is saved with UserManager and
 * is drawn again. Each save or upload outcome is shown in a CommonSaveDialog.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.ImageSelector;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.PhotoSelectDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * @Description: 点击个人头像后可预览并且也可进入更改头像流程
 */
public class UserPhotoBrowseActivity extends GeneralBaseActivity implements View.OnLongClickListener, PhotoSelectDialog.OnItemSelectedListener {
    public static final String TAG = UserPhotoBrowseActivity.class.getSimpleName();

    private SimpleDraweeView avatarView;
    private PhotoSelectDialog actionSheet;

    /**
     * Read from the intent in loadUserInfo and null if that extra is absent; it holds the avatar
     * URL that showAvatar draws and that a successful upload overwrites.
     */
    private HetUserInfoBean userInfo;

    /**
     * The bean goes under USER_BEAN, the key loadUserInfo reads back with getSerializableExtra.
     */
    public static void start(Context context, HetUserInfoBean hetUserInfoBeans) {
        Intent intent = new Intent(context, UserPhotoBrowseActivity.class);
        intent.putExtra("USER_BEAN", hetUserInfoBeans);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_browse_photo;
    }

    @Override
    public void initTopBar() {
        super.initTopBar();

        setTopBarTitle(getString(R.string.photo_title));
        resetTopBar();
        addTopBarIconButton(R.drawable.top_bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        // showAvatar draws nothing while this is still null.
        avatarView = (SimpleDraweeView)findViewById(R.id.frsco_img);
    }

    @Override
    public void initData() {
        loadUserInfo();
    }


    public void loadUserInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (HetUserInfoBean) intent.getSerializableExtra("USER_BEAN");
            showAvatar();
        }
    }

    /**
     * The image is set only when both the view and a non-empty avatar URL exist; otherwise the
     * current image stays.
     */
    private void showAvatar() {
        if (userInfo != null) {
            String url = userInfo.getAvatar();
            if (avatarView != null && !TextUtils.isEmpty(url)) {
                avatarView.setImageURI(Uri.parse(url));
            }
        }
    }

    /**
     * 单例模式
     */
    private void showPhotoDialog() {
        // The sheet is built once and reused; dismissPhotoDialog nulls it so the next call builds
        // a fresh one. The order given to setItems fixes the positions handled in
        // onSheetItemSelected: 0 camera, 1 album, 2 save.
        if (actionSheet == null) {
            synchronized (UserPhotoBrowseActivity.class) {
                actionSheet = new PhotoSelectDialog(this);
                actionSheet.setCancelText(getString(R.string.btn_cancel));
                actionSheet.setItems(getString(R.string.uploadHeader_fromCamera),
                        getString(R.string.uploadHeader_fromAlbert),
                        getString(R.string.uploading_save));
                actionSheet.setOnItemSelectedListener(this);
            }
        }

        actionSheet.show();
    }

    /**
     * 检测相机权限
     */
    private void requestCameraPermission() {
        // Runtime permission prompts exist only from API 23 (M); on older versions CAMERA is
        // granted at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions mRxPermissions = RxPermissions.getInstance(AppDelegate.getAppContext());
            // The answer arrives asynchronously in onCameraPermissionResult.
            mRxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> onCameraPermissionResult(granted));
        } else {
            ImageSelector.getInstance().openCamera(UserPhotoBrowseActivity.this);
        }
    }


    private void onCameraPermissionResult(Boolean granted) {
        // On denial only a toast is shown and the camera is not opened.
        if (granted) {
            Logc.printWithTag(TAG, "申请相机权限成功", false);
            ImageSelector.getInstance().openCamera(UserPhotoBrowseActivity.this);
        } else {
            showToast(getString(R.string.het_login_photo_pression_error));
        }
    }

    @Override
    public void onSheetItemSelected(int position) {
        switch (position) {
            case 0:
                requestCameraPermission();
                break;
            case 1:
                ImageSelector.getInstance().openAlbum(UserPhotoBrowseActivity.this);
                break;
            case 2:
                // Needs userInfo loaded from the intent. The name joins the user name and the
                // current millis, e.g. user name amy at 1234 ms gives amy_1234, so saves made in
                // different milliseconds get different names.
                final String icon = userInfo.getAvatar();
                final String photoName = userInfo.getUserName() + "_" + System.currentTimeMillis();
                // With no avatar URL there is nothing to save, so failure is shown without calling
                // ImageSelector.
                if (TextUtils.isEmpty(icon)) {
                    showSaveResult(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                    return;
                }
                ImageSelector.getInstance().saveToAlbum(icon, photoName, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data, int reqId) {
                        showSaveResult(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, int reqId) {
                        showSaveResult(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));

                    }
                });
                break;
            case 3:
                dismissPhotoDialog();
                break;
        }
    }

    /**
     * Nulling the field makes showPhotoDialog build a new sheet next time.
     */
    public void dismissPhotoDialog() {
        if (actionSheet != null) {
            this.actionSheet.dismiss();
            actionSheet = null;
        }
    }

    public void onDialogCancel() {

    }

    /**
     * Uses the sheet built by showPhotoDialog; returning false leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        actionSheet.show();
        return false;
    }


    /**
     * Results are told apart by request code: 1 and 2 pass an image to cropImage, 3 starts the
     * upload, and any other result is ignored unless it is UCrop.RESULT_ERROR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //拍照
        if (resultCode == RESULT_OK && requestCode == 1) { //相机拍照
            // The photo is read from ImageSelector.cameraUri rather than from data.
            ImageSelector.getInstance().cropImage(ImageSelector.cameraUri, UserPhotoBrowseActivity.this);
        } else if (resultCode == RESULT_OK && requestCode == 2) { //选择相册图片
            // An album result with null data is dropped without any message.
            if (data != null) {
                Uri uri = data.getData();
                ImageSelector.getInstance().cropImage(uri, UserPhotoBrowseActivity.this);
            }
        } else if (resultCode == RESULT_OK && requestCode == 3) {  //图片剪切
            uploadAvatar();
        } else if (resultCode == UCrop.RESULT_ERROR) { //头像剪切异常
            Logc.printError(TAG, UCrop.getError(data).getMessage(), false);
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        Logc.i("拍照上传................................");
        // The file to upload comes from ImageSelector's camera path, not from the crop result
        // intent.
        String uriPath = ImageSelector.getInstance().getCameraPath();
        final File ImageFile = new File(uriPath);
        try {
            AccountRepository repository = new AccountRepository(UserPhotoBrowseActivity.this);
            // Outcomes arrive in onUploadResult or onUploadError; the catch below only sees
            // exceptions thrown while building the repository or subscribing.
            repository.uploadAvatar(ImageFile, getResources().getString(R.string.login_prompt_uploading_avatar)).subscribe(result -> onUploadResult(result), throwable -> onUploadError(throwable));

        } catch (Exception e) {
            showSaveResult(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
            Logc.e(TAG, e.toString());
        }

    }

    /**
     * Code 0 means success; a success with null data changes nothing and shows no dialog, while
     * non-null data is cast to String as the new avatar URL.
     */
    @SuppressWarnings("unchecked")
    private void onUploadResult(ApiResult result) {
        if (result.getCode() == 0) {
            if (result.getData() != null) {
                userInfo.setAvatar((String) result.getData());
                UserManager.getInstance().saveUserInfo(userInfo);
                showAvatar();
                showSaveResult(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));
            }
        } else {
            showSaveResult(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
        }
    }

    private void onUploadError(Throwable error) {
        showSaveResult(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
    }

    /**
     * A new dialog is created for every call, so each result gets its own dialog.
     */
    public void showSaveResult(CommonSaveDialog.DialogStatus status, String msg) {
        CommonSaveDialog dialog = new CommonSaveDialog(context);
        dialog.setMessage(msg);
        dialog.setStatus(status);
        dialog.show();
    }
}
