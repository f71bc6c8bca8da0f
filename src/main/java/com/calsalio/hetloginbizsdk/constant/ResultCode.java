/*
 * Holds the integer codes that results are compared against: one nine-digit error code per
 * feature, a zero meaning no code, and two status codes for login and logout.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class ResultCode {

    /**
     * Zero matches the success check in UserManager, which treats an ApiResult code of 0 as
     * success.
     */
    public static final int NONE_CODE = 0;

    /**
     * 登录相关的错误码
     */
    public static final int LOGIN_CODE = 100021001;

    /**
     * 注册相关的错误码
     */
    public static final int REGISTER_CODE = 100021000;

    /**
     * 绑定相关的错误码
     */
    public static final int BIND_CODE = 100021408;

    /**
     * 设置密码相关的错误码
     */
    public static final int PASSWORD_CODE = 100021500;

    /**
     * 设置第三方登录相关的错误码
     */
    public static final int THIRD_PARTY_CODE = 100021300;

    /**
     * 设置第三方解绑相关的错误码
     */
    public static final int THIRD_PARTY_UNBIND_CODE = 100021301;

    /**
     * 推送相关的错误码
     */
    public static final int PUSH_CODE = 100021104;

    /**
     * 推送解绑相关的错误码
     */
    public static final int PUSH_UNBIND_CODE = 100021103;


    /**
     * 用户相关的错误码
     */
    public static final int USER_CODE = 100010100;

    /**
     * These three-digit status codes lie far below the nine-digit error codes, so the two sets
     * cannot collide.
     */
    public final static int LOGIN_STATUS_CODE = 201;

    public final static int LOGOUT_STATUS_CODE = 202;
}
