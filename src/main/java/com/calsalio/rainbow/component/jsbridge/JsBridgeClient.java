/*
 * Intercepts each navigation of a WebView: URLs with the het: prefix are treated as native bridge
 * calls, and all others are normalized by resolveUrl and loaded into the same view. handleHetCall
 * parses the stripped URL as a JSON object and takes its HET_JS_CALL_NATIVE field. When that field
 * is itself JSON, Gson maps it onto CallMessage and the code branches on which member is set. A
 * parse failure in either JSON step ends the call silently.
 */
package com.calsalio.rainbow.component.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrivia.library.basecore.config.HttpUrl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.hetsettingsdk.web.WebViewProvider;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeClient extends WebViewProvider.UrlWebViewClient {
    private Context context;

    public JsBridgeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For example het:{...} passes on only the {...} part, which handleHetCall then parses as
        // a JSON object.
        if (url != null && url.startsWith("het:")) {
            handleHetCall(view, url.substring("het:".length(), url.length()));
        } else {
            view.loadUrl(resolveUrl(url));
        }

        // Returning true tells the WebView not to load the URL itself, because both branches have
        // already handled it.
        return true;
    }



    /**
     * Null becomes a constant default address. Anything not starting with http (https also
     * matches) is treated as a path and prefixed with H5_SERVER_HOST, so page/a.html becomes the
     * host followed by page/a.html.
     */
    public String resolveUrl(String url) {
        if (url == null) {
            url = "http://www.portal.example/";
        } else if (!url.startsWith("http")) {
            url = HttpUrl.H5_SERVER_HOST + url;
        }
        return url;
    }

    private void handleHetCall(WebView view, String url) {
        JSONObject jsonObject;
        String code = null;
        try {
            jsonObject = new JSONObject(url);
            code = jsonObject.optString("HET_JS_CALL_NATIVE");
            if("LOGINSTATE".equals(code) || "TOLOGINPAGE".equals(code)) {
                return;
            }

            // The field's value is a nested JSON string, and only values starting with [ or { go
            // on to Gson.
            if (!isJsonPayload(code)) {
                return;
            }

            // A Gson parse error on this string is caught below and the call is ignored.
            CallMessage callMessage = new Gson().fromJson(code, CallMessage.class);
            // Members are checked in the order loginData, action, actionExtra, shareData, and only
            // the first non-null one is acted on.
            if (callMessage.loginData != null) {
                return;
            }

            if (callMessage.action != null) {
                if (callMessage.action.type == 1) {
                } else if (callMessage.action.type == 2) {
                }
            } else if (callMessage.actionExtra != null) {
                if (callMessage.actionExtra.type == 1) {
                } else if (callMessage.actionExtra.type == 2) {
                }
            } else {
                if (callMessage.shareData != null) {
                    handleCallback(callMessage.shareData.url);
                }
            }
        } catch (JSONException e) {
        } catch (JsonParseException e) {
        }
    }


    private void handleCallback(String url) {

    }

    /**
     * The url argument is inserted unquoted, so the caller must pass a JavaScript literal: code 3
     * with 'ok' yields javascript:het_native_call_js(3,'ok').
     */
    private void callJs(WebView view, int code, String url) {
        String result = "javascript:" + "het_native_call_js" + "(" + code + "," + url + ")";
        Logc.info("Yu",result );
        view.loadUrl(result);
    }

    /**
     * Nothing is trimmed, so a value with leading whitespace is rejected.
     */
    private boolean isJsonPayload(String jsonStr) {
        return !TextUtils.isEmpty(jsonStr) && (jsonStr.startsWith("[") || jsonStr.startsWith("{"));
    }

    public static class CallMessage {
        Action action;
        ActionExtra actionExtra;
        ShareData shareData;
        LoginData loginData;
    }

    public static class Action {
        String title;
        int type;

    }

    public static class ActionExtra extends Action {
        String content;
        String summary;
    }

    public static class LoginData {
        String token;

    }


    public static class ShareData {
        String url;
    }

    public static class Size {
        int width;
        int height;
    }

    public static class CallCodes {
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
    }

    public static class ShareItem {
        int type;
        String title;

        String url;
    }


}
