/*
 * A plain data holder that TokenManager writes to JSON with Gson and reads back; only the access
 * token has a getter, and isLogin checks it for emptiness.
 */
package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

/**
 * The session the server gives at login: the access token sent with requests, the refresh
 * token, and the access token's lifetime in seconds.
 */
public class AuthModel implements Serializable {
    private String accessToken;
    private String refreshToken;
    /**
     * Seconds of validity as given at login; nothing in this class turns it into an expiry time.
     */
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        return "AuthModel{accessToken='" + accessToken + "', refreshToken='" + refreshToken
                + "', expiresIn=" + expiresIn + '}';
    }
}
