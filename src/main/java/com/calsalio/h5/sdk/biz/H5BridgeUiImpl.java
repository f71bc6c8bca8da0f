/*
 * Carries out, on the hosting activity and its custom title bar, the UI requests that arrive
 * through the H5 bridge interface. setup has to supply the activity and title first: without it,
 * toasts and dialogs get a null activity and the title methods do nothing. send, onWebViewCreate
 * and onWebViewShow are forwarded to an optional IH5ArchieveInterface. The UI methods turn string
 * arguments from the page, such as "false", "1", "0" or "#RRGGBBAA", into view calls, and return
 * dialog results as JSON strings through IH5UiCallBack.
 */
package com.calsalio.h5.sdk.biz;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.utils.ColorUtils;
import com.calsalio.h5.sdk.widget.HetH5CommonDialog;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog.DialogClickListener;
import com.calsalio.ui.sdk.ToastUtil2;

public class H5BridgeUiImpl implements IH5BridgeInterface {

	/**
	 * Serves as the context for toasts, dialogs, resource lookups and screen measurements.
	 */
	private H5CommonBaseControlActivity activity;

	/**
	 * Every method that touches the title checks it for null first, so title requests are ignored
	 * until setup provides one.
	 */
	private HetH5CustomTitle title;

	/**
	 * Optional target for commands and web view lifecycle events; while it is null, those calls
	 * are dropped.
	 */
	private IH5ArchieveInterface archiveInterface;

	public void setup(H5CommonBaseControlActivity context, HetH5CustomTitle title) {
		this.activity = context;
		this.title = title;
	}

	public void setArchiveInterface(IH5ArchieveInterface archiveInterface) {
		this.archiveInterface = archiveInterface;
	}

	@Override
	public void send(String cmd, IMethodCallBack callBack) {
		if (archiveInterface != null) {
			archiveInterface.sendData(cmd,callBack);
		}

	}

	@Override
	public String getModeJson() {
		return null;
	}

	@Override
	public void onWebViewCreate() {
		if (archiveInterface != null) {
			archiveInterface.onWebViewCreate();
		}
	}


	@Override
	public void tips(String obj) {
		ToastUtil2.show(activity, obj);
	}


	@Override
	public void setTitle(String obj) {
		if (title != null) {

			title.setTitle(obj);

		}
	}

	@Override
	public void h5GetDataFromNative(int type, String data, IH5CallBack cb) {

	}

	@Override
	public void onLoadH5Failed(int type, String message) {

	}

	@Override
	public void h5SendDataToNative(int type, String data, String cb, IH5CallBack callBack) {

	}

	@Override
	public void showToast(String obj, String str, String img, String duration, String mask, IH5UiCallBack back) {
		ToastUtil2.show(activity, obj);
	}

	@Override
	public void showAlertView(String title, String message,String showCancelButton, String cancelButtonTitle, String confirmButtonTitle,
							  String alertViewStyle, String placeholderText, final IH5UiCallBack back) {
		HetH5CommonDialog dialog = new HetH5CommonDialog(this.activity);
		if (!TextUtils.isEmpty(title)) {
			dialog.setDialogType(HetH5CommonDialog.DialogType.TitleWithMes);
			dialog.setTitleText(title);
		} else {
			dialog.setDialogType(HetH5CommonDialog.DialogType.OnlyMes);
		}
		if (!TextUtils.isEmpty(message)) {
			dialog.setMessageText(message);
		}
		if ("false".equals(showCancelButton)) {
			dialog.setCancelVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(cancelButtonTitle)) {
			dialog.setCancelText(cancelButtonTitle);
		}
		if (!TextUtils.isEmpty(confirmButtonTitle)) {
			dialog.setConfirmText(confirmButtonTitle);
		}
		if (!TextUtils.isEmpty(alertViewStyle)) {
			dialog.setAlertViewStyle(alertViewStyle);
		}
		if (!TextUtils.isEmpty(placeholderText)) {
			dialog.setPlaceholderText(placeholderText);
		}
		dialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onConfirmClick(String... value) {
				back.onSucess("{\"data\" : {\"confirm\" : \"1\"}}");
			}

			@Override
			public void onCancelClick() {
				back.onSucess("{\"data\" : {\"cancel\" : \"1\"}}");
			}
		});
		dialog.show();
	}

	@Override
	public void hideToast() {

	}

	@Override
	public void showActionSheet(String title, String cancelButtonTitle, String otherButtonList, IH5UiCallBack callback) {

	}

	@Override
	public void setNavigationBarTitle(String title, String titleColor, String backgroundColor, String titlePosition, IH5UiCallBack callBack) {
		if (this.title != null) {
			if (title == null) {
				this.title.setVisibility(View.GONE);
			} else {
				this.title.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(title)) {
					this.title.setTitle(title);
				}
				if (!TextUtils.isEmpty(titleColor)) {
					// The title color is validated before its alpha is moved, whereas the
					// background color is validated after.
					if (ColorUtils.isValidColor(titleColor)) {
						int titleColorValue = Color.TRANSPARENT;
						// The string "0" selects the resource color color6 instead of parsing.
						if(titleColor.equals("0")){
							titleColorValue = activity.getResources().getColor(R.color.color6);
						}else{
							int length = titleColor.length();
							// #RRGGBBAA 转为 #AARRGGBB
							if (titleColor.length() == 9) {
								String alpha = titleColor.substring(length - 2, length);
								titleColor = titleColor.substring(1, length - 2);
								titleColor = "#" + alpha + titleColor;
							}
							titleColorValue = Color.parseColor(titleColor);
						}
						try {
							this.title.setTitleColor(titleColorValue);
						} catch (Exception e) {
							Logc.e("H5BridgeInterfaceArchieve", e.toString());
						}
					}
				}
				if (!TextUtils.isEmpty(backgroundColor)) {
					// If the converted string fails isValidColor, Color.TRANSPARENT is still
					// applied, so an invalid background makes the bar transparent.
					int backgroundColorValue = Color.TRANSPARENT;
					if(backgroundColor.equals("0")){
						backgroundColorValue = activity.getResources().getColor(R.color.color6);
					}else{
						int length = backgroundColor.length();
						// #RRGGBBAA 转为 #AARRGGBB
						if (backgroundColor.length() == 9) {
							String alpha = backgroundColor.substring(length - 2, length);
							backgroundColor = backgroundColor.substring(1, length - 2);
							backgroundColor = "#" + alpha + backgroundColor;
						}
						if (ColorUtils.isValidColor(backgroundColor)) {
							backgroundColorValue = Color.parseColor(backgroundColor);
						}
					}
					try {
						this.title.setBackgroundContentColor(backgroundColorValue);
					} catch (Exception e) {
						Logc.e("H5BridgeInterfaceArchieve", e.toString());
					}
				}
			}
		}
	}

	@Override
	public void setNavigationBarButton(String backStyle, String hideHomeButton, IH5UiCallBack callback) {
		if (title != null) {
			if(backStyle.equals("1")){
				title.setLeftAndRightIcon(R.drawable.common_icon_arrow_back_black, R.drawable.iv_more_black);
			} else {
				title.setLeftAndRightIcon(R.drawable.common_icon_arrow_back, R.drawable.iv_more);
			}
			if(hideHomeButton.equals("1")){
				title.setHideRight(1);
			} else {
				title.setHideRight(0);
			}
		}
	}

	@Override
	public void setNavigationBarLeftBarButtonItems(String obj, IH5UiCallBack callback) {
		if (!TextUtils.isEmpty(obj)) {

		}
	}

	@Override
	public void setNavigationBarRightBarButtonItems(String obj, IH5UiCallBack callback) {
	}

	@Override
	public void setNavigationBarMenuItem(String method, String obj, IH5UiCallBack callback) {

	}

	@Override
	public void showShareActionSheet(String som, String bookId, boolean isModeId, String history, IH5UiCallBack callback) {

	}

	@Override
	public void onWebViewShow() {
		if (archiveInterface != null) {
			archiveInterface.onWebViewShow();
		}
	}

	@Override
	public int getStateHeight() {
		int height = 0;
		if (activity != null) {
			height = ScreenUtils.getStatusHeight(activity);
			int stateBarHeight = ScreenUtils.getStatusBarHeight(activity);
			Logc.print("======>stateHeight:"+height+"，stateBarHeight："+stateBarHeight+",dp="+(int)DensityUtils.px2dp(activity, height));
			height = (int) DensityUtils.px2dp(activity, height);
		}
		return height;
	}

	@Override
	public int getTitleHeight() {
		int height = 0;
		if (title != null) {
			height = title.getHeight();
			int measuredHeight = title.getMeasuredHeight();
			int measuredHeightAndState = title.getMeasuredHeightAndState();
			int minimumHeight = title.getMinimumHeight();
			Logc.print("======>height:"+height+"，measuredHeight："+measuredHeight+"，measuredHeightAndState："+measuredHeightAndState+"，minimumHeight："+minimumHeight+",dp="+(int)DensityUtils.px2dp(activity, height));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				height = (int) DensityUtils.px2dp(activity, height) - getStateHeight();
			} else {
				height = (int) DensityUtils.px2dp(activity, height);;
			}
		}
		return height;
	}

}
