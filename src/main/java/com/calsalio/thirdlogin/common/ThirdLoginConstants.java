/*
 * Shared string keys, hosts and URL paths for the third-party login code: parameter and JSON field
 * names, login type values, the /v1/user/third paths, and host-relative Weixin and Weibo endpoint
 * paths.
 */
package com.calsalio.thirdlogin.common;

public final class ThirdLoginConstants {

    public static final String SYNC = "sync";
    public static final String USER_NAME = "userName";
    public static final String TYPE = "type";
    public static final String CITY = "city";
    public static final String NICKNAME = "nickname";
    public static final String THIRD_ID = "thirdId";
    public static final String AVATAR = "avatar";
    public static final String SEX = "sex";
    public static final String BIRTHDAY = "birthday";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";

    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    public static final String CODE = "code";
    /**
     * These are the JSON fields WXAuthInterceptor reads from each response, and WXConverterFactory
     * tests a body for the same errorCode name.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String AUTH_MODEL = "authmodel";

    public static final String APP_ID = "appid";
    public static final String SECRET = "secret";
    public static final String GRANT_TYPE = "grant_type";
    /**
     * When WXAuthInterceptor retries after error 42001, it overwrites the value of the request
     * parameter with this name.
     */
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String UID = "uid";
    public static final String OPEN_ID = "openid";
    public static final String AUTHORIZATION_CODE = "authorization_code";

    /**
     * The system properties calsalio.weibo.host and calsalio.weixin.host, when set, replace these
     * hosts, as calsalio.host does the app's own (runs and tests reach the local stand-in).
     */
    public static final String WEIBO_HOST = System.getProperty("calsalio.weibo.host", "https://api.weibo.com");
    public static final String WEIXIN_HOST = System.getProperty("calsalio.weixin.host", "https://api.weixin.qq.com");

    /**
     * LOGIN_TYPE is a key name, and the numbered fields hold plain string values, not ints.
     */
    public static class LoginTypes {
        public static final String LOGIN_TYPE = "loginType";
        public static final String LOGIN_TYPE_1 = "1";
        public static final String LOGIN_TYPE_2 = "2";
        public static final String LOGIN_TYPE_3 = "3";
    }

    /**
     * Each path begins with '/'. UrlBuilder.setPath appends a relative path to its base URL by
     * plain string concatenation, so the path joins a host that has no trailing slash with a
     * single slash.
     */
    public static class ThirdUserPaths {
        public static final String QUERY_PATH = "/v1/user/third/query";
        public static final String BIND_PATH = "/v1/user/third/bind";
        public static final String RELATE_PATH = "/v1/user/third/relate";
        public static final String UNBIND_PATH = "/v1/user/third/unbind";
    }

    public static class WeixinPaths {
        public static final String AUTH_PATH = "/sns/auth";
        public static final String ACCESS_TOKEN_PATH = "/sns/oauth2/access_token";
        public static final String REFRESH_TOKEN_PATH = "/sns/oauth2/refresh_token";
        public static final String USERINFO_PATH = "/sns/userinfo";
    }

    public static class WeiboPaths {
        public static final String USERS_SHOW_PATH = "/2/users/show.json";
    }

}
