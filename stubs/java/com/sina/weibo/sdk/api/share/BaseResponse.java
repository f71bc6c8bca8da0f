// Stand-in for the Sina Weibo SDK's share answer (the SDK is not served): the error code
// (0 ok, 1 cancelled, 2 failed) and message of a share to Weibo.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
