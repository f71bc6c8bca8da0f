/*
 * Static and not final, so the host can be swapped at runtime; readers get whatever was set last.
 */
package com.zalrivia.library.basecore.config;

/**
 * H5页面的服务器地址，由BaseCore和环境切换设置
 */
public class HttpUrl {
    public static String H5_SERVER_HOST = "https://cms.appcloud.example";
}
