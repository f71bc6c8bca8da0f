package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * WeChat OAuth token set, field names as the WeChat token answer spells them.
 */
public class WXAuthModel implements Serializable {
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String scope;
    private long expires_in;

    public String getAccess_token() { return access_token; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public String getRefresh_token() { return refresh_token; }
    public void setRefresh_token(String refresh_token) { this.refresh_token = refresh_token; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
    public long getExpires_in() { return expires_in; }
    public void setExpires_in(long expires_in) { this.expires_in = expires_in; }
}
