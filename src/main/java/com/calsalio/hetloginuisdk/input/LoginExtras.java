/*
 * Intent extra keys shared by the login screens; the company key's value begins with a space, so
 * always use the constant.
 */
package com.calsalio.hetloginuisdk.input;

/**
 * 描 述： 登录模块界面上传递的参数keys
 */
public class LoginExtras {
    public static final String KEY_USER_BEAN = "USER_BEAN";
    public static final String KEY_AGREEMENT_TITLE = "USER_AGREEMENT_TITLE";
    public static final String KEY_AGREEMENT_COMPANY = " USER_AGREEMENT_COMPANY";
}
