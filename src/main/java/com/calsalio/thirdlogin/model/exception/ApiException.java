/*
 * Checked exception whose numeric code is fixed at construction. Its display text stays null until
 * setDisplayMessage is called. WxLoginHelper forwards both to onLoginFailure.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * A failed third-party request with its code (HTTP status, platform error code, or -1) and the
 * text to show.
 */
public class ApiException extends Exception {
    private final int code;
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
