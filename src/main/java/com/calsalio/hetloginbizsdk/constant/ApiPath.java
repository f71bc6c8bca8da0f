/*
 * Holds the relative request paths of the account and user web API, grouped into nested classes by
 * feature, so callers write, for example, ApiPath.LoginApi.LOGIN. Every path starts with /v1/.
 * Account flows sit under /v1/account, user and third-party paths sit under /v1/user, and push
 * paths sit under /v1/push. The classes hold only string constants, so none of them needs an
 * instance.
 */
package com.calsalio.hetloginbizsdk.constant;

public class ApiPath {


    /*登录*/
    public static class LoginApi{
        public final static String LOGIN = "/v1/account/login";
    }

    /*注册*/
    public static class RegisterApi{

        /**
         * Registration has three paths: one gets a verification code, one checks it and one sets
         * the account. The password group below repeats that shape and adds an update path.
         */
        public final static String REGISTER_GET_VERI_CODE = "/v1/account/register/getVeriCode";

        public final static String REGISTER_CHECK_VERI_CODE = "/v1/account/register/checkVeriCode";

        public final static String REGISTER_SET_ACCOUNT = "/v1/account/register/setAccount";
    }

    /*修改密码*/
    public static class PasswordApi {

        public final static String PASSWORD_GET_VERI_CODE = "/v1/account/password/getVeriCode";
        public final static String PASSWORD_CHECK_VERI_CODE = "/v1/account/password/checkVeriCode";
        public final static String PASSWORD_SET = "/v1/account/password/setPassword";
        public final static String PASSWORD_UPDATE = "/v1/account/password/update";
    }


    /*重新绑定*/
    public static class BindApi {

        /**
         * The rebind group has a password-check path where the register and password groups have a
         * code-check path.
         */
        public final static String BIND_CHECK_PASSWORD = "/v1/account/bind/checkPassword";
        public final static String BIND_GET_VERI_CODE = "/v1/account/bind/getVeriCode";
        public final static String BIND_SET_ACCOUNT = "/v1/account/bind/setAccount";

    }


    /**
     * Third-party paths sit under /v1/user/third rather than under /v1/account, unlike login and
     * registration.
     */
    public static class ThirdPartyApi{

        /**
         * 检测第三方登录关联
         */
        public final static String THIRD_QUERY = "/v1/user/third/query";

        /**
         * 新增第三方登陆绑定关系
         */
        public final static String THIRD_BIND = "/v1/user/third/bind";

        /**
         * 根据第三方平台分配的唯一id查找用户的唯一id
         */
        public final static String THIRD_RELATE = "/v1/user/third/relate";

        /**
         * 解绑第三方平台
         */
        public final static String THIRD_UNBIND = "/v1/user/third/unbind";

        /**
         * 查询用户绑定的第三方平台信息
         */
        public final static String THIRD_LIST_BIND = "/v1/user/third/listBind";


        /**
         * 根据不同账号体系去获取用户accessToken
         */

        public final static String THIRD_ACCOUNT_RELATE = "/v1/user/third/account/relate";
    }


    public static class UserApi {

        /*1、查找用户*/
        public final static String GET_USER = "/v1/user/get";

        /*2、修改用户*/
        public final static String UPDATE_USER = "/v1/user/update";

        /*3、上传头像*/
        public final static String UPLOAD_AVATAR = "/v1/user/uploadAvatar";


        /**
         * Account-based lookup and search share the /v1/user prefix with the profile paths above.
         */
        public final static String GET_USER_BY_ACCOUNT = "/v1/user/getUserByAccount";

        public final static String SEARCH_USER = "/v1/user/search";


    }

    /**
     * There are two paths under /v1/account/scanLogin, told apart only by their last segment,
     * scanQrcode or login.
     */
    public static class ScanLoginApi{

        /**
         * 扫码登录
         */
        public final static String SCAN_QRCODE = "/v1/account/scanLogin/scanQrcode";

        /**
         * 扫码登录
         */
        public final static String SCAN_LOGIN = "/v1/account/scanLogin/login";
    }

    /**
     * Push bind and unbind paths sit under /v1/push, outside both the account and the user
     * prefixes.
     */
    public static class PushApi {

        public final static String PUSH_BIND = "/v1/push/bind";

        public final static String PUSH_UNBIND = "/v1/push/unbind";

    }

}
