/*
 * Fixed strings: a first-use settings key, host values for several server environments, and
 * display labels for three of them.
 */
package com.calsalio.rainbow.mode;

/**
 * KEY_FIRST_FLAG has the same text as ZalriViaConfig.KEY_FIRST_FLAG.
 */
public class ZalriViaConstant {
	public static final String KEY_FIRST_FLAG = "first_flag";
    /**
     * ENV_DEV and ENV_DEV1 hold the same value, and ENV_DEV1_TEXT is the label for it.
     */
    public static final String ENV_DEVELOP = "10.8.9.13";
    public static final String ENV_TEST = "test.api.example";//测试环境
    public static final String ENV_DEV = "preview.example";
    public static final String ENV_DEV1 = "preview.example";//APP预发布环境地址
    public static final String ENV_RELEASE = "api.example";//正式环境
    public static final String ENV_DEV1_TEXT = "预发布环境";
    public static final String ENV_TEST_TEXT = "测试环境";
    public static final String ENV_RELEASE_TEXT = "正式环境";
}
