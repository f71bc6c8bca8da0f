/*
 * Screen that downloads and installs an app update described by an AppVersionBean passed in its
 * extras. Two flags drive the button: needDownload starts HetUpdateService, and installReady hands
 * the stored "apkUri" to ApkInstaller. bindVersion seeds the flags from shared preferences.
 * Download events arriving through rxManage under UPDATE_DOWNLOAD_EVENT then move the flags and
 * the button text between progress, ready-to-install and failed states.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.utils.ApkInstaller;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.VersionEvents;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import rx.functions.Action1;

public class HetVersionUpdateActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private TextView titleView, infoView;
    private Button downloadButton;
    private AppVersionBean versionBean;
    private String authorityName;
    private Intent serviceIntent;

    /**
     * needDownload and installReady together form the button state; the event handler and
     * bindVersion always set both.
     */
    private boolean needDownload = false;
    private boolean installReady = false;

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_version_update;
    }

    @Override
    public void initViews() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.common_version_item_version_update);
        topBar.setUpNavigation();
        super.initViews();
        titleView = (TextView) findViewById(R.id.tv_app_title);
        infoView = (TextView) findViewById(R.id.tv_app_info_1);
        downloadButton = (Button) findViewById(R.id.btn_update);
        downloadButton.setOnClickListener(this);

        serviceIntent = new Intent(context, HetUpdateService.class);

        // The activity must be started with extras, as HetAboutActivity does, or getExtras()
        // returns null here.
        versionBean = (AppVersionBean) getIntent().getExtras().getSerializable("AppVersionBean");
        authorityName = getIntent().getExtras().getString("authorityName");
        if (versionBean != null) {
            bindVersion(versionBean);
        }

        // The handler casts every payload to HetApkUpdateEvent, so anything posted under this key
        // must be that type.
        rxManage.register(VersionEvents.UPDATE_DOWNLOAD_EVENT, new Action1<Object>() {
            @Override
            public void call(Object o) {
                HetApkUpdateEvent event = (HetApkUpdateEvent) o;
                long downloadLen = event.currentSize;
                long totalSize = event.totalSize;
                HetApkUpdateEvent.ApkUpdateEventType type = event.type;
                if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                    installReady = false;
                    // After a failure, needDownload is set back to true so that the dialog's
                    // confirm, or a later button tap, can restart the service.
                    needDownload = true;

                    showConfirmDialog(
                        getString(R.string.common_version_download_fail),
                        getString(R.string.common_version_dialog_redownload),
                        getString(R.string.common_version_dialog_restart_download),
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onCancelClick() {
                                dismissConfirmDialog();
                            }

                            @Override
                            public void onConfirmClick(String... strings) {
                                startDownloadService();
                            }
                        });
                }
                if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS)
                // 下载成功准备安装
                {
                    downloadButton.setText(getResources().getString(R.string.common_version_prompt_click_install));
                    installReady = true;
                    needDownload = false;
                }
                if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                    downloadButton.setText(
                        getResources().getString(R.string.common_version_download_progress) + ":" + (int)(
                            downloadLen * 100L / totalSize) + "%");
                    installReady = false;
                    needDownload = false;
                }
            }
        });
    }

    private void bindVersion(Object obj) {
        AppVersionBean version = (AppVersionBean) obj;
        titleView.setText(version.getAppName() + " " + version.getExternalVersion());
        infoView.setText(version.getReleaseNote());
        // mainVersion must be a decimal integer string, since Integer.valueOf parses it.
        int newVersion = Integer.valueOf(version.getMainVersion());
        // A stored "appVersion" equal to the offered version means the APK is already downloaded,
        // so the button offers install instead of download.
        if (SharePreferencesUtil.getInt(context, "appVersion") == newVersion) {
            installReady = true;
            needDownload = false;
            downloadButton.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            downloadButton.setText(getString(R.string.common_version_prompt_click_update));
            installReady = false;
            needDownload = true;
        }
        // While the "updating" preference is true, download is disabled even when the versions
        // differ, so a second tap starts no new service.
        if (SharePreferencesUtil.getBoolean(context, "updating")) {
            needDownload = false;
        }
    }

    private void startDownloadService() {
        if (needDownload) {
            // The flag is cleared before starting the service, so repeated taps or confirms start
            // at most one download until a failure event sets it again.
            needDownload = false;
            serviceIntent.putExtra("appVersion", versionBean);
            serviceIntent.putExtra("savePath", "AppVersion");
            // The authority name travels to the service under the key "_applicationId" and may be
            // null.
            serviceIntent.putExtra("_applicationId", authorityName);
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onClick(View view) {
        int id_button = view.getId();
        if (id_button == R.id.btn_update) {
            // Install and download are checked separately; the state setters never leave both
            // flags true at once, so only one action runs per tap.
            if (installReady) {
                ApkInstaller.install(
                    this,
                    SharePreferencesUtil.getString(context, "apkUri"),
                    authorityName);
            }
            if (needDownload) {
                startDownloadService();
            }
        }
    }
}
