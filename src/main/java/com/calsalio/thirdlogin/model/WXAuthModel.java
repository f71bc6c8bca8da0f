/*
 * Serializable so that WXAuthManager can cache it; WXAuthApi reads it for the refresh and profile
 * calls.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * WeChat OAuth token set, field names as the WeChat token answer spells them.
 */
public class WXAuthModel implements Serializable {
    /**
     * Together with openid, authorises the profile request.
     */
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String scope;
    private long expires_in;

    public String getAccess_token() { return access_token; }
    public String getRefresh_token() { return refresh_token; }
    public String getOpenid() { return openid; }
}
