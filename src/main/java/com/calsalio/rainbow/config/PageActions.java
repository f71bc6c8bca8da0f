/*
 * String tags for page actions, such as entering screens and pressing buttons on the self-test,
 * music, alarm and "My" menu pages. Code that refers to a constant by name keeps working after a
 * rename, but changing a value changes the tag itself. Several values differ from their constant
 * names. For example, ENTER_ADD_SCENE holds "enterAddSence", MUSIC_ALBUM_DETAIL holds
 * "musicAblumDetail" and ENTER_SCENE holds "enterSence". Any code matching these tags must use the
 * values exactly as written.
 */
package com.calsalio.rainbow.config;

public class PageActions {

    /**
     * MY_MENU_MY_FRIENDS sits apart from the other "My" menu tags at the end of the class but
     * follows the same "myMenu" value prefix.
     */
    public final static String MY_MENU_MY_FRIENDS = "myMenuMyFriends";

    public final static String ALARM_CLOCK_SWITCH_MODE = "alarmClockSwitchMode";


    //album
    public final static String MUSIC_ALBUM_DETAIL = "musicAblumDetail";


    public final static String DATA_HOME_PAGE = "dataHomePage";

    /**
     * TEST_HOME_PAGE and DATA_HOME_PAGE are separate tags with different values, as is
     * SHARE_DATA_HOME_PAGE below.
     */
    public final static String TEST_HOME_PAGE = "testHomePage";
    public final static String ENTER_ADD_DEVICE_LIST = "enterAddDeviceList";

    public final static String ENTER_SCAN = "enterScan";
    public final static String ENTER_ADD_SCENE = "enterAddSence";
    /**
     * Unlike the enter and click tags around them, these two name album fields. The name value is
     * shortened to "albumNm", and "albumId" keeps the full word.
     */
    public final static String ALBUM_ID = "albumId";
    public final static String ALBUM_NAME = "albumNm";

    /**
     * These two values are all lowercase, unlike the camel-case values elsewhere. Matching them
     * needs this exact casing.
     */
    public final static String ENTER_DREAM = "enterdream";
    public final static String ENTER_SHARE = "entershare";


    public final static String SWITCH_MAIN_DEVICE = "switchMainDevice";
    public final static String SHARE_DATA_HOME_PAGE = "shareDataHomePage";

    /**
     * 进入闹钟
     */
    public final static String ENTER_ALARM_CLOCK = "enterAlarmClock";

    /**
     * 进入音乐
     */
    public final static String ENTER_MUSIC = "enterMusic";

    public final static String ENTER_SLEEP_KNOWLEDGE = "enterSleepKnowledge";

    /**
     * 进入添加设备
     */
    public final static String ENTER_ADD_DEVICE = "enterAddDevice";

    /**
     * 进入情景
     */
    public final static String ENTER_SCENE = "enterSence";

    /**
     * 进入发现
     */
    public final static String ENTER_FOUND = "enterFound";
    public final static String ENTER_MY_PROFILE = "enterMyProfile";

    /**
     * 首页点击SCORE进入详情页
     */
    public final static String ENTER_HOMEPAGE_SLEEP_SCORE_DETAIL = "enterHomepageSleepScoreDetail";

    /**
     * 点击SLEEP HISTORY里的日的SCORE进入当日睡眠历史报告
     */
    public final static String ENTER_SLEEP_HISTORY_SLEEP_SCORE = "enterSleepHistorySleepScore";

    /**
     * 点击自我测试
     */
    public final static String ENTER_SELF_TEST = "enterSelfTest";

    /**
     * 点击自我测试的Return
     */
    public final static String SELF_TEST_RETURN = "selfTestReturn";

    /**
     * 点击自我测试报告页的Return:回首页
     */
    public final static String SELF_TEST_RETURN_HOME_PAGE = "selfTestReturnHomePage";

    /**
     * 点击自我测试报告页的Show Report
     */
    public final static String SELF_TEST_SHOW_REPORT = "selfTestShowReport";

    /**
     * 点击自我测试报告页的Return:回上一界面
     */
    public final static String SELF_TEST_REPORT_RETURN_PREVIOUS = "selfTestReportReturnPrevious";

    /**
     * 点击自我测试报告页的Retest
     */
    public final static String SELF_TEST_RETEST = "selfTestRetest";
    // ---------------------------------音乐界面----------------------------------------//

    /**
     * 点击音乐界面的Local Music
     */
    public final static String MUSIC_LOCAL_MUSIC = "musicLocalMusic";


    /**
     * 点击record
     */
    public final static String MUSIC_RECORD = "musicRecord";


    /**
     * 点击流行专辑
     */
    public final static String MUSIC_POPULAR_ALBUM = "musicPopularAblum";

    /**
     * 点击切换专辑
     */
    public final static String MUSIC_SWITCH_ALBUM = "musicSwitchAblum";
    /**
     * 点击"闹钟新建界面"返回
     */
    public final static String ALARM_CLOCK_RETURN_HOMEPAGE = "alarmClockReturnHomepage";

    /**
     * 点击"闹钟新建界面"选择铃声
     */
    public final static String ALARM_CLOCK_CHOOSE_RING = "alarmClockChooseRing";
    // ---------------------------------"我的"菜单界面----------------------------------------//

    /**
     * 点击"我的"菜单界面的"消息"
     */
    public final static String MY_MENU_MESSAGE = "myMenuMessage";
    /**
     * 点击"我的"菜单界面的"设置"
     */
    public final static String MY_MENU_SETTING = "myMenuSetting";


    /**
     * 点击"我的"菜单界面的"设备"
     */
    public final static String MY_MENU_DEVICE = "myMenuDevice";

}
