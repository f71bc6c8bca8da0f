/*
 * Fetches upgrade info for the running app's package and reports it, or shows an update dialog,
 * when the server's main version is newer than the installed version code. requestVersion does the
 * shared fetch and stores the response in versionBean. checkVersion's dialogs and
 * startUpdateService later read versionBean, so a fetch must have completed first. checkVersion
 * chooses between installing the APK recorded under "apkUri" and starting the update service, and
 * forceExitIfNeeded ends the process when the status field is "2".
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.utils.ApkInstaller;
import com.calsalio.version.lib.ui.AppVersionModel;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import rx.functions.Action1;

public class VersionManager {

    private CommonDialog dialog;
    private AppVersionBean versionBean;

    /**
     * Created lazily by getInstance; the second null check inside the lock stops a thread that
     * waited on the lock from building another instance.
     */
    private static VersionManager instance = null;

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until setApplicationId is called. It is passed to ApkInstaller on install, and to the
     * update service only when non-empty.
     */
    private String applicationId;

    public VersionManager setApplicationId(String mApplicationId) {
        applicationId = mApplicationId;
        return this;
    }

    /**
     * Uses the application context for the fetch and preferences, and the activity for the dialog,
     * strings and service. onError is empty, so failures and the up-to-date case show nothing.
     */
    public void checkVersion(final Activity activity) {
        final Context context=activity.getApplicationContext();
        requestVersion(context, new VersionCallback() {
            @Override
            public void onSuccess(final AppVersionBean bean) {

                // A null main version counts as 0; for example "7" parses to 7 and is compared
                // with the int stored under "appVersion".
                int intVersion = Integer.valueOf(bean.getMainVersion() != null ? bean.getMainVersion() : "0");
                final String externalVersion = bean.getExternalVersion();
                final String releaseNote = bean.getReleaseNote();

                // When the values are equal, confirm installs the APK whose URI is stored under
                // "apkUri". Otherwise the dialog shows the release note and confirm starts the
                // update service.
                if (SharePreferencesUtil.getInt(context, "appVersion") == intVersion) {
                    if (activity != null) {
                        // Posted to the UI thread so the dialog is built on the main thread,
                        // whichever thread delivers the result.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The status comes from the versionBean field set by
                                // requestVersion; the cancel button is hidden only when that
                                // status is the empty string.
                                boolean isForceUpgrade = "".equals(versionBean.getStatus());
                                showUpdateDialog(activity, activity.getString(R.string.common_version_last_version) + externalVersion, activity.getString(R.string.common_version_prompt_install_now), activity.getString(R.string.common_version_dialog_install), isForceUpgrade, new DialogCallbacks.DialogClickListener() {
                                    @Override
                                    public void onCancelClick() {
                                        // Checks for status "2" first, so a forced exit happens
                                        // before the dismiss below.
                                        forceExitIfNeeded(bean);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onConfirmClick(String... msg) {
                                        String apkUri = SharePreferencesUtil.getString(activity, "apkUri");
                                        ApkInstaller.install(activity, apkUri, applicationId);

                                        forceExitIfNeeded(bean);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isForceUpgrade = "".equals(versionBean.getStatus());
                                showUpdateDialog(activity, activity.getString(R.string.common_version_last_version) + externalVersion, releaseNote, activity.getString(R.string.common_version_download), isForceUpgrade, new DialogCallbacks.DialogClickListener() {
                                    @Override
                                    public void onCancelClick() {
                                        forceExitIfNeeded(bean);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onConfirmClick(String... msg) {
                                        startUpdateService(activity, applicationId);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String failMsg) {

            }
        });
    }

    /**
     * 是否有新版本
     */
    public void requestVersion(final Context context, final VersionCallback callback) {
        final int currentVersionCode = SystemInfoUtils.getAppVersionCode(context);

        AppVersionModel versionModel = new AppVersionModel();
        versionModel.getUpgradeInfo(context.getPackageName())
                .subscribe(new Action1<ApiResult<AppVersionBean>>() {
                    @Override
                    public void call(ApiResult<AppVersionBean> result) {
                        // A non-zero code is passed to the callback unchanged, together with the
                        // server's message.
                        if (result.getCode() != 0) {
                            Logc.log(result.getMsg());
                            callback.onError(result.getCode(), result.getMsg());

                        } else {

                            // Stored before the comparison, so versionBean holds the latest
                            // response even when it is not newer.
                            versionBean = result.getData();
                            int resultVersion = Integer.valueOf(versionBean.getMainVersion() != null ? versionBean.getMainVersion() : "0");

                            // The main version must be strictly greater. With installed code 4,
                            // "5" reports success, while "4" or a null main version (0) gives
                            // error -1234 with the no-newer-version text.
                            if (resultVersion > currentVersionCode) {
                                callback.onSuccess(versionBean);
                            } else {
                                callback.onError(-1234, context.getString(R.string.common_version_no_last_version));
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Exceptions also map to -1234 and carry the throwable's message, which
                        // can be null.
                        callback.onError(-1234, throwable.getMessage());
                        Logc.log(throwable.getMessage());
                    }
                });
    }


    /**
     * Only status "2" acts: it finishes all tracked activities, then kills the process. A null,
     * empty or other status returns without effect.
     */
    private void forceExitIfNeeded(AppVersionBean bean) {

        if (bean != null && !TextUtils.isEmpty(bean.getStatus())) {
            if ("2".equals(bean.getStatus())) {
                ActivityManager.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        }

    }

    /**
     * 开始更新
     */
    private void startUpdateService(Activity activity, String applicationId) {

        SharePreferencesUtil.getBoolean(activity, "updating");
        // The service receives versionBean as the "appVersion" extra and a relative save path.
        Intent intent = new Intent(activity, HetUpdateService.class);
        intent.putExtra("appVersion", versionBean);
        intent.putExtra("savePath", "clife/version");//下载文件保存路径

        if (!TextUtils.isEmpty(applicationId)) {
            intent.putExtra("_applicationId", applicationId);
        }

        activity.startService(intent);
    }

    /**
     * 显示检查更新对话框
     *
     * @param activity     当前Activity
     * @param title        标题
     * @param content      更新内容
     * @param confirmTv    确认按钮文字
     * @param isClickable2 为 true 时隐藏取消按钮
     */
    private void showUpdateDialog(Activity activity, String title, String content, String confirmTv, boolean isClickable2, DialogCallbacks.DialogClickListener clickListener) {

        if (dialog != null) {
            dialog = null;
        }
        // A new dialog is built for each call and replaces the field that the cancel handlers
        // dismiss.
        dialog = new CommonDialog(activity);
        // Back presses and outside touches cannot close it, so a button must be chosen; when
        // cancel is hidden, confirm is the only choice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(confirmTv);
        dialog.setTitleText(title);
        dialog.setMessageText(content);
        dialog.setClickListener(clickListener);
        if (isClickable2) {

            dialog.setCancelVisibility(View.GONE);
        } else {

            dialog.setCancelVisibility(View.VISIBLE);
        }
        dialog.show();

    }

    /**
     * requestVersion calls onSuccess only for a newer main version; server errors, exceptions and
     * an up-to-date app all go to onError.
     */
    public interface VersionCallback {
        void onSuccess(AppVersionBean bean);

        void onError(int code, String failMsg);
    }

}
