/*
 * Runs a device's plug-in load from the UI side. loadPlug calls H5BasePlugManager.startPlug with a
 * callback that shows a loading dialog on start, loads the local index.html into the
 * H5BridgeManager when a path arrives, offers an update dialog when a newer plug-in is reported,
 * and closes the dialog on finish or failure. Confirming the update passes the plug bean to
 * startNewPlug, whose broadcasts reach this same callback because the manager keeps it. The
 * dialogs are held in fields of the singleton so that dismissDialog can close them later.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog.DialogClickListener;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.ToastUtil2;
import com.calsalio.ui.sdk.manager.DialogManager;

import java.io.File;

public class H5PlugLoader {
	public static final String TAG = H5SdkManager.logPrefix+ H5PlugLoader.class.getSimpleName();
	private static H5PlugLoader instance = null;
	/**
	 * Fallback loading dialog, used only when DialogManager has no dialog provider.
	 */
	private CommonLoadingDialog loadingDialog;
	/**
	 * Dialog returned by the registered provider; it is passed back to that provider on dismiss.
	 */
	private CommonProgressDialog progressDialog;
	/**
	 * The update prompt on screen; both buttons set it back to null.
	 */
	private CommonDialog updateDialog;

	/**
	 * 获取单例控制类的实例
	 */
	public static H5PlugLoader getInstance() {
		if (instance == null) {
			synchronized (H5PlugLoader.class) {
				instance = new H5PlugLoader();
			}
		}
		return instance;
	}

	/**
	 * When a dialog provider is registered, context must be an Activity, because onStart casts it.
	 */
	public void loadPlug(final Context context, DeviceBean device, final H5BridgeManager bridgeManager) {
		H5BasePlugManager.getInstance().startPlug(context, device, new
				IH5PlugCallBack() {
					@Override
					public void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean) {
						Logc.debug(TAG + " hasNewH5Plug", "hasNewH5Plug");
						showNewVersionDialog(context, h5DevicePlugBean);
					}

					@Override
					public void onH5PlugPath(String h5path) {
						Logc.debug(TAG + " onH5PlugPath", h5path);
						if (!TextUtils.isEmpty(h5path)) {
							Uri uri = Uri.fromFile(new File(h5path));
							String url = uri.toString();
							if (!TextUtils.isEmpty(url)) {
								if (!url.contains("/index.html")) {
									url = url + "/index.html";
								}
								bridgeManager.loadUrl(url);
							}
						}
					}

					@Override
					public void onH5PlugGetFailed(int errId, String errMsg) {
						Logc.debug(TAG + " onH5PlugGetFailed", errId + errMsg);
						// The loading dialog is closed before the failure toast, so the two are
						// never shown together.
						dismissDialog();
						ToastUtil2.show(context,  context.getString(R.string.common_h5_get_page_failed));
					}

					@Override
					public void onStart() {
						Logc.i(TAG + "  onStart");
						String dialogTips =  context.getString(R.string.common_h5_loading_device_page);
						if (DialogManager.getInstance().getDialogProvider() != null) {
							progressDialog = (CommonProgressDialog) DialogManager.getInstance().getDialogProvider().showDialog(
									(Activity) context,dialogTips);
						} else {
							// Without a provider, a new loading dialog is created only if none is
							// held, so a second onStart while one exists shows nothing new.
							if (loadingDialog == null) {
								loadingDialog = new CommonLoadingDialog(context);
								loadingDialog.setCancelable(true);
								loadingDialog.showLoading(dialogTips);
							}
						}
					}

					@Override
					public void onProgess(int progess) {

					}

					@Override
					public void onFinish() {
						Logc.i(TAG + "  omFinish");

						dismissDialog();
					}
				});

	}
	/**
	 * Appends the release note on a new line when it is non-empty. Touching outside does not close
	 * the dialog. Confirm starts the new-plug download before dismissing; both buttons dismiss and
	 * clear updateDialog.
	 */
	private void showNewVersionDialog(final Context context , final H5DevicePlugBean devicePlugBean) {
		updateDialog = new CommonDialog(context);
		updateDialog.setTitleText(context.getString(R.string.common_h5_has_new_version_title));
		String content = context.getString(R.string.common_h5_has_new_version_message);
		if(!TextUtils.isEmpty(devicePlugBean.getReleaseNote())){
			content = content +"\n"+devicePlugBean.getReleaseNote();
		}
		updateDialog.setMessageText(content);
		updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onCancelClick() {
				if (updateDialog != null) {
					updateDialog.dismiss();
					updateDialog = null;
				}
			}


			@Override
			public void onConfirmClick(String... value) {
				H5BasePlugManager.getInstance().startNewPlug(context,devicePlugBean);
				if (updateDialog != null) {
					updateDialog.dismiss();
					updateDialog = null;
				}
			}
		});

		updateDialog.show();
	}

	/**
	 * Builds the same dialog as showNewVersionDialog, with the same confirm and cancel handling.
	 */
	private void showUpdateDialog(final Context context ,final  H5DevicePlugBean devicePlugBean) {
		updateDialog = new CommonDialog(context);
		updateDialog.setTitleText(context.getString(R.string.common_h5_has_new_version_title));
		String content =context.getString(R.string.common_h5_has_new_version_message);
		if(!TextUtils.isEmpty(devicePlugBean.getReleaseNote())){
			content = content +"\n"+devicePlugBean.getReleaseNote();
		}
		updateDialog.setMessageText(content);

		updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onCancelClick() {
				if (updateDialog != null) {
					updateDialog.dismiss();
					updateDialog = null;
				}
			}


			@Override
			public void onConfirmClick(String... value) {
				H5BasePlugManager.getInstance().startNewPlug(context,devicePlugBean);

				if (updateDialog != null) {
					updateDialog.dismiss();
					updateDialog = null;
				}
			}
		});

		updateDialog.show();
	}

	/**
	 * With a provider, progressDialog is handed to it, possibly null, and the field is not
	 * cleared. Otherwise loadingDialog is dismissed if showing and set to null, so the next
	 * onStart can create a fresh one.
	 */
	public void dismissDialog() {
		if (DialogManager.getInstance().getDialogProvider() != null) {
			DialogManager.getInstance().getDialogProvider().dismissDialog(progressDialog);
		} else {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
			}
		}
	}
}
