/*
 * Holds the string tags that label UI events for login, registration, password, rebinding, profile
 * updates and image saving. Each group is a final inner class of UiMessage, which extends ECode.
 * Every member is a compile-time string constant, so callers read it as
 * UiMessage.UpdateMessage.UPDATE_SUCCESS without creating any instance.
 */
package com.calsalio.hetloginbizsdk.message;

import com.calsalio.basic.constact.ECode;

public class UiMessage extends ECode {

    public final class LoginMessage {

        public final static String LOGIN_SUCCESS = "login_success ";

        public final static String LOGIN_FAIL = "login_fail";

        public final static String LOGOUT_SUCCESS = "logout_success";

        public final static String LOGIN_CANCEL = "login_cancel";
    }

    public final class RegisterMessage {

        /**
         * 获取验证码成功
         */
        public final static String GET_CODE_SUCCESS = "GET_VERY_CODE_SUCCESS";

        /**
         * 验证码校验成功
         */
        public final static String REGISTER_CHECK_CODE_SUCCESS = "PWD_CHECK_VERY_CODE_SUCCESS";

        public final static String REGISTER_SUCCESS = "register_success";

    }

    public final class PasswordMessage {

        /**
         * 获取验证码成功
         */
        public final static String PWD_GET_CODE_SUCCESS = "pwd_getVeryCodeSuccess";

        /**
         * 验证码校验成功
         */
        public final static String PWD_CHECK_CODE_SUCCESS = "pwd_checkVeryCodeSuccess";

    }

    public final class BindMessage {

        /**
         * 获取验证码成功
         */
        public final static String BIND_GET_CODE_SUCCESS = "bind_getVeryCodeSuccess";

    }

    /**
     * UPDATE_SUCCESS is the tag that UserManager.notifyUserUpdated posts through RxManage after
     * each saveUserInfo, with the current user as the payload.
     */
    public final class UpdateMessage {

        public final static String UPDATE_SUCCESS = "updateSuccess";

    }

    //保存图片
    public final class SaveImageMessage {

        /**
         * 保存图片成功
         */
        public final static String SAVE_PIC_SUCCESS = "SAVE_PIC_T0_SD_SUCCESS";

        /**
         * 保存图片失败
         */
        public final static String SAVE_PIC_FAILED = "SAVE_PIC_T0_SD_FAILED";

    }

}
