/*
 * Carries a failed network call as an unchecked exception with an app error code, an optional HTTP
 * status and a user-facing message. handleException maps a Throwable from a call onto one
 * ApiException. HTTP, parse, connection, SSL and timeout failures each get a fixed code and
 * message, an existing ApiException passes through, and anything else gets 1000. isOk lets callers
 * treat code 0 and a listed set of server codes as success.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/*
 * 网络请求错误，附带错误码与提示信息
 * */
public class ApiException extends RuntimeException {
    /**
     * Checked by isOk. handleException sets 1000, 1001, 1002, 1003, 1005 or 1006 for failures that
     * did not come from the server.
     */
    public int code;
    /**
     * getMessage returns this field, so the message shown comes from here rather than from the
     * detail given to RuntimeException.
     */
    public String msg;
    /**
     * http 错误码
     * */
    public int httpcode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);

    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        // The throwable's message becomes the default msg, and a null throwable throws
        // NullPointerException here.
        this.msg = throwable.getMessage();
    }


    public static boolean isOk(int code) {
        // True for 0 and for each code listed in isPublicIgnoreCode. For example, 100022000 passes
        // and 1 does not.
        return isSucessCode(code) || isPublicIgnoreCode(code);
    }

    public static boolean isSucessCode(int code) {
        return code == 0;
    }

    /**
     * 需要忽略的code
     */
    public static boolean isPublicIgnoreCode(int code) {
        switch (code) {
            case 100010101:
            case 100010104:
            case 100010105:
            case 100010102:
            case 100021006:
            case 100022000:
            case 100022001:
            case 100022006:
                return true;
            default:
                return false;
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // Replaces the RuntimeException detail, so after the String-only or Throwable-only
        // constructors this is null unless setMsg was called.
        return msg;
    }


    public static ApiException handleException(Throwable e) {

        ApiException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            // Every HTTP status maps to code 1003 with the status kept in httpcode. msg ends as
            // SERVER_ERROR_TRY in each case, since that assignment follows the status-specific
            // one.
            ex = new ApiException(e, 1003);
            ex.httpcode = httpException.code();
            switch (httpException.code()) {
                case 401:
                    ex.msg = HttpErrorCode.HttpStatusCode.UNAUTHORIZED_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 403:
                    ex.msg = HttpErrorCode.HttpStatusCode.FORBIDDEN_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 404:
                    ex.msg = HttpErrorCode.HttpStatusCode.NOT_FOUND_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 408:
                    ex.msg = HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 500:
                    ex.msg = HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 502:
                    ex.msg = HttpErrorCode.HttpStatusCode.BAD_GATEWAY_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 503:
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 504:
                    ex.msg = HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                default:
                    ex.msg = HttpErrorCode.HttpStatusCode.UNKNOW_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
            }

        } else if (e instanceof ApiException) {
            ApiException resultException = (ApiException) e;
            // An ApiException from the server keeps its code and message. Only 100010100 gets its
            // msg replaced by the no-access-token string resource, which reads AppNetDelegate's
            // context.
            ex = resultException;
            switch (ex.getCode()) {
                case 100010100:
                    ex.msg = AppNetDelegate.getAppContext().getString(R.string.common_basic_no_access_token);
                    break;
                default:
                    break;
            }

        } else if (e instanceof com.google.gson.JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and android.net parse failures share code 1001 and end with the
            // generic retry message.
            ex = new ApiException(e, 1001);
            ex.msg = HttpErrorCode.PARSE_ERROR_STRING;
            ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
        } else if (e instanceof ConnectException) {
            // A refused connection here and an unknown host below both mean no reachable server,
            // so both get 1002 and the network error text.
            ex = new ApiException(e, 1002);
            ex.msg = HttpErrorCode.NETWORD_ERROR_STRING;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ApiException(e, 1005);
            ex.msg = HttpErrorCode.SSL_ERROR_STRING;
        } else if (e instanceof ConnectTimeoutException) {
            // The Apache connect timeout and a socket timeout share code 1006.
            ex = new ApiException(e, 1006);
            ex.msg = HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
        } else if (e instanceof java.net.SocketTimeoutException) {
            ex = new ApiException(e, 1006);
            ex.msg = HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, 1002);
            ex.msg = HttpErrorCode.NETWORD_ERROR_STRING;
        } else {

            // Unrecognised errors get 1000 and keep the throwable's own message. A null e fails
            // with NullPointerException in the constructor.
            ex = new ApiException(e, 1000);
        }
        return ex;
    }


}
