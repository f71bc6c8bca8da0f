/*
 * Native side of the page's JavaScript bridge. The @JavascriptInterface methods are called off the
 * main thread, so each one only posts a task holding its arguments to the main handler and
 * returns. The package-private do... methods take the same arguments and forward them to the
 * IH5BridgeInterface given to attach; they use bridge directly, so attach must have run first.
 * Answers go back through callJs, which also posts to the main thread before evaluating script.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.http.H5HttpClient;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * The JS bridge a plug page calls as window.bindJavaScript. Each call is carried out on the main
 * thread by the app's IH5BridgeInterface; answers go back to the page by calling the JS function
 * the page named, with one string argument (JSON). The app pushes device data to the page's
 * webInterface object the same way (callJs).
 */
public class H5NativeBridge {
    /**
     * Set by attach and protected for subclasses; H5CommonBaseControlActivity accepts such a
     * subclass from the pack bean.
     */
    protected Activity activity;
    protected WebView webView;
    protected IH5BridgeInterface bridge;
    /**
     * Bound to the main looper, so every posted task runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public void attach(Activity activity, WebView webView, IH5BridgeInterface bridge) {
        this.activity = activity;
        this.webView = webView;
        this.bridge = bridge;
    }

    /** Calls the page's function with one string argument; no-op once the page is gone. */
    public void callJs(final String function, final String arg) {
        // Posted rather than run directly, because WebView calls must happen on the UI thread
        // while callJs's callers may run elsewhere.
        main.post(new Runnable() {
            @Override
            public void run() {
                // Null before attach, or when attach was given null; the answer is then dropped.
                if (webView != null) {
                    // JSONObject.quote makes the argument one escaped JS string literal, with null
                    // becoming "". For example, callJs("ok", "{\"code\":0}") evaluates
                    // ok("{\"code\":0}"). The function name is inserted as is.
                    webView.evaluateJavascript(function + "(" + JSONObject.quote(arg == null ? "" : arg) + ")", null);
                }
            }
        });
    }

    @JavascriptInterface
    public void onWebViewCreate() {
        // Every entry point posts like this and returns at once, so the page never waits for the
        // app.
        main.post(ExecuteNoArgTask.create(this));
    }

    /** A command to the device; successFn / failFn hear {"code", "status"}. */
    @JavascriptInterface
    public void send(String json, String successFn, String failFn) {
        main.post(ExecuteThreeStringTask2.create(this, json, successFn, failFn));
    }

    @JavascriptInterface
    public void tips(String msg) {
        main.post(ExecuteStringTask.create(this, msg));
    }

    @JavascriptInterface
    public void setTitle(String title) {
        main.post(ExecuteStringTask3.create(this, title));
    }

    @JavascriptInterface
    public void setNavigationBarLeftBarButtonItems(String items) {
        main.post(ExecuteStringTask2.create(this, items));
    }

    @JavascriptInterface
    public void showToast(String obj, String str, String img, String duration, String mask) {
        main.post(ExecuteFiveStringTask.create(this, obj, str, img, duration, mask));
    }

    @JavascriptInterface
    public void setNavigationBarTitle(String title, String titleColor, String backgroundColor, String titlePosition) {
        main.post(ExecuteFourStringTask.create(this, title, titleColor, backgroundColor, titlePosition));
    }

    @JavascriptInterface
    public void showActionSheet(String title, String cancelButtonTitle, String otherButtonList) {
        main.post(ExecuteThreeStringTask.create(this, title, cancelButtonTitle, otherButtonList));
    }

    @JavascriptInterface
    public void setNavigationBarButton(String backStyle, String hideHomeButton) {
        main.post(ExecuteTwoStringTask.create(this, backStyle, hideHomeButton));
    }

    @JavascriptInterface
    public void setNavigationBarMenuItem(String method, String obj) {
        main.post(ExecuteTwoStringTask2.create(this, method, obj));
    }

    @JavascriptInterface
    public void onLoadH5Failed(String type, String message) {
        main.post(ExecuteTwoStringTask3.create(this, type, message));
    }

    @JavascriptInterface
    public void showShareActionSheet(String som, String bookId, boolean isModeId, String history) {
        main.post(ExecuteMixedTask.create(this, som, bookId, isModeId, history));
    }

    /** A request to the app's cloud (path, JSON params, GET/POST); callback hears the envelope. */
    @JavascriptInterface
    public void relProxyHttp(String path, String json, String method, String callback) {
        main.post(ExecuteFourArgTask.create(this, path, json, method, callback));
    }

    /** A request to a full URL; callback hears the reply's text. */
    @JavascriptInterface
    public void absoluteProxyHttp(String url, String json, String method, String callback) {
        // Unlike the other entry points, this one subscribes right here on the bridge thread
        // instead of posting first; callJs still moves the answer onto the UI thread.
        H5HttpClient.getInstance().requestUrl(url, json, method)
                .subscribe(ResultStringAction.create(this, callback, url), ErrorCallback.create(this, callback));
    }

    void doWebViewCreate() {
        bridge.onWebViewCreate();
    }

    void doSend(String json, final String successFn, final String failFn) {
        // Both outcomes build the same JSON shape for different page functions; for example, code
        // 0 and status 1 give successFn("{\"code\":0,\"status\":1}").
        bridge.send(json, new IMethodCallBack() {
            @Override
            public void onSucess(int code, int status) {
                callJs(successFn, "{\"code\":" + code + ",\"status\":" + status + "}");
            }

            @Override
            public void onFailed(int code, int status) {
                callJs(failFn, "{\"code\":" + code + ",\"status\":" + status + "}");
            }
        });
    }

    void doTips(String msg) {
        bridge.tips(msg);
    }

    void doSetTitle(String title) {
        bridge.setTitle(title);
    }

    void doSetLeftBarButtonItems(String items) {
        // Passes null for the interface's extra last argument, as the other forwards below do.
        bridge.setNavigationBarLeftBarButtonItems(items, null);
    }

    void doShowToast(String obj, String str, String img, String duration, String mask) {
        bridge.showToast(obj, str, img, duration, mask, null);
    }

    void doSetNavigationBarTitle(String title, String titleColor, String backgroundColor, String titlePosition) {
        bridge.setNavigationBarTitle(title, titleColor, backgroundColor, titlePosition, null);
    }

    void doShowActionSheet(String title, String cancelButtonTitle, String otherButtonList) {
        bridge.showActionSheet(title, cancelButtonTitle, otherButtonList, null);
    }

    void doSetNavigationBarButton(String backStyle, String hideHomeButton) {
        bridge.setNavigationBarButton(backStyle, hideHomeButton, null);
    }

    void doSetNavigationBarMenuItem(String method, String obj) {
        bridge.setNavigationBarMenuItem(method, obj, null);
    }

    void doLoadH5Failed(String type, String message) {
        // The page sends the type as text, and anything that is not an int, null included, becomes
        // -1; for example, "3" gives 3 and "x" gives -1.
        int t;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            t = -1;
        }
        bridge.onLoadH5Failed(t, message);
    }

    void shareActionSheet(String som, String bookId, boolean isModeId, String history) {
        bridge.showShareActionSheet(som, bookId, isModeId, history, null);
    }

    void requestJson(String path, String json, String method, String callback) {
        // The fourth argument is a fixed "1" for every page request.
        H5HttpClient.getInstance().requestJson(path, json, method, "1")
                .subscribe(ApiResultAction.create(this, callback), ErrorCallback.create(this, callback));
    }

    void onApiResult(String callback, ApiResult result) {
        // The whole ApiResult is serialized with Gson and reaches the page as one JSON string.
        callJs(callback, GsonUtil.getInstance().toJson(result));
    }

    void onRequestError(String callback, Throwable e) {
        Logc.warn("page request failed: " + e);
        // String.valueOf turns a null message into the text "null", so msg is always a quoted
        // string; a message "timeout" gives {"code":-1,"msg":"timeout"}.
        callJs(callback, "{\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
    }

    void onStringResult(String callback, String url, String result) {
        // Only the URL is logged; the reply passes through unchanged, so the page gets the raw
        // text even when it is not JSON.
        Logc.debug("page request " + url);
        callJs(callback, result);
    }
}
