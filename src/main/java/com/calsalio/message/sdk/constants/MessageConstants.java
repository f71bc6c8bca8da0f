/*
 * Holds shared constants for the message module: the WebView cache folder name, type codes kept as
 * matching string and int pairs, WebView intent-extra keys, the shared-preference keys that
 * MessagePrefs writes, and a block of numbered action codes.
 */
package com.calsalio.message.sdk.constants;

public class MessageConstants {

    // webview 缓存文件夹
    public static final String WEBVIEW_CACHE_DIR = "c_life_webview_cache";

    /**
     * The string set and the int set hold the same values 0, 1, 2, 3 and 5, with no 4, so a code
     * read as text and the same code read as a number match constants with the same suffix.
     */
    public static final String STR_TYPE_0 = "0";
    public static final String STR_TYPE_1 = "1";
    public static final String STR_TYPE_2 = "2";
    public static final String STR_TYPE_3 = "3";
    public static final String STR_TYPE_5 = "5";

    public static final int INT_TYPE_0 = 0;
    public static final int INT_TYPE_1 = 1;
    public static final int INT_TYPE_2 = 2;
    public static final int INT_TYPE_3 = 3;
    public static final int INT_TYPE_5 = 5;


    //配置webview额外属性参数的key
    public static class WebExtraKeys {
        /**
         * MessageNavigator puts the message title and URL under these keys when it starts
         * MsgWebViewActivity.
         */
        public static final String TITLE_KEY = "title";
        public static final String URL_KEY = "url";
    }

    // 系统,设备,帖子消息分类图标和名字,操作提示文字
    public static final String SYS_MSG_TITLE_NAME = "sys_msg_title_name";
    public static final String SYS_MSG_TITLE_ICON = "sys_msg_title_icon";
    public static final String DEVICED_MSG_TITLE_NAME = "deviced_msg_title_name";
    public static final String DEVICED_MSG_TITLE_ICON = "deviced_msg_title_icon";
    public static final String FRIEND_MSG_TITLE_NAME = "friend_msg_title_name";
    public static final String FRIEND_MSG_TITLE_ICON = "friend_msg_title_icon";
    public static final String POSTS_MSG_TITLE_NAME = "posts_msg_title_name";
    public static final String POSTS_MSG_TITLE_ICON = "posts_msg_title_icon";
    public static final String SYS_MSG_OPERATION_TEXT = "sys_msg_operation_text";
    public static final String DEVICE_MSG_CONTENT_TEXT = "deveice_msg_content_text";

    public static final int ACTION_1001 = 1001;
    public static final int ACTION_1002 = 1002;
    public static final int ACTION_1003 = 1003;
    public static final int ACTION_1004 = 1004;
    public static final int ACTION_1005 = 1005;
    public static final int ACTION_1006 = 1006;
    public static final int ACTION_1007 = 1007;
    public static final int ACTION_1008 = 1008;
    public static final int ACTION_1009 = 1009;
    public static final int ACTION_1010 = 1010;
    public static final int ACTION_1011 = 1011;
    public static final int ACTION_1012 = 1012;
}
