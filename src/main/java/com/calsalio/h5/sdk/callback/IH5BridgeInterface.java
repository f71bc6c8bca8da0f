/*
 * Full set of requests a plug page can make of the native side. Device commands go out through
 * send, data exchange goes through h5GetDataFromNative and h5SendDataToNative, and UI requests
 * such as toasts, alerts, sheets and navigation bar items each answer through an IH5UiCallBack.
 * Page life events and the bar heights complete the set.
 */
package com.calsalio.h5.sdk.callback;

/**
 * What a plug page may ask of the app through the JS bridge.
 */
public interface IH5BridgeInterface {
    /**
     * The callback later receives a code and status pair on either success or failure.
     */
    void send(String cmd, IMethodCallBack callBack);

    String getModeJson();

    void onWebViewCreate();

    void tips(String obj);

    void setTitle(String obj);

    /**
     * The answer comes back through IH5CallBack as JSON, or as a failure code and message.
     */
    void h5GetDataFromNative(int type, String data, IH5CallBack cb);

    void onLoadH5Failed(int type, String message);

    /**
     * Carries both a callback name string from the page and an IH5CallBack object.
     */
    void h5SendDataToNative(int type, String data, String cb, IH5CallBack callBack);

    /**
     * Every option arrives as the string the page sent; the UI callback answers with JSON.
     */
    void showToast(String obj, String str, String img, String duration, String mask, IH5UiCallBack back);

    void showAlertView(String title, String message, String showCancelButton, String cancelButtonTitle, String confirmButtonTitle,
                       String alertViewStyle, String placeholderText, IH5UiCallBack back);

    void hideToast();

    void showActionSheet(String title, String cancelButtonTitle, String otherButtonList, IH5UiCallBack callback);

    void setNavigationBarTitle(String title, String titleColor, String backgroundColor, String titlePosition, IH5UiCallBack callBack);

    void setNavigationBarButton(String backStyle, String hideHomeButton, IH5UiCallBack callback);

    void setNavigationBarLeftBarButtonItems(String obj, IH5UiCallBack callback);

    void setNavigationBarRightBarButtonItems(String obj, IH5UiCallBack callback);

    void setNavigationBarMenuItem(String method, String obj, IH5UiCallBack callback);

    void showShareActionSheet(String som, String bookId, boolean isModeId, String history, IH5UiCallBack callback);

    void onWebViewShow();

    int getStateHeight();

    int getTitleHeight();
}
