/*
 * Collects the string keys for navigation actions, grouped by area: general entry points, the
 * self-test flow, music, the alarm clock and the personal menu. Every value is a compile-time
 * constant, so code that uses these names gets the text inlined at compile time. Each value is
 * distinct across the class, so matching on the text tells every key apart.
 */
package com.calsalio.selftest.constants;

/**
 * 导航事件管理
 */
public class NavigationEvents {

    public static final String ALARM_CLOCK_SWITCH_MODE = "alarmClockSwitchMode";
    public static final String ENTER_ADD_DEVICE_LIST = "enterAddDeviceList";
    public static final String ENTER_SCAN = "enterScan";
    public static final String ENTER_ADD_SENCE = "enterAddSence";
    /**
     * Keys are matched as exact text, so these two keep their all-lowercase form, enterdream and
     * entershare, rather than the word breaks of the constant names.
     */
    public static final String ENTER_DREAM = "enterdream";
    public static final String ENTER_SHARE = "entershare";
    public static final String SHARE_DATA_HOME_PAGE = "shareDataHomePage";
    public static final String ENTER_SLEEP_KNOWLEDGE = "enterSleepKnowledge";
    public static final String ENTER_ADD_DEVICE = "enterAddDevice";
    public static final String ENTER_SENCE = "enterSence";
    public static final String ENTER_MY_PROFILE = "enterMyProfile";

    public static final String ENTER_HOMEPAGE_SLEEP_SCORE_DETAIL = "enterHomepageSleepScoreDetail";

    public static final String ENTER_SLEEP_HISTORY_SLEEP_SCORE = "enterSleepHistorySleepScore";
    public static final String ENTER_FOUND = "enterFound";

    public static final String ENTER_SELF_TEST = "enterSelfTest";

    /**
     * The text is myMenuMyFriends, which the constant name does not spell out, so search by the
     * value when tracing where this key is handled.
     */
    public static final String MY_MENU_FRIENDS = "myMenuMyFriends";

    public static final String ENTER_ALARM_CLOCK = "enterAlarmClock";            //闹钟
    public static final String ENTER_MUSIC = "enterMusic";                   //音乐
    public static final String TEST_HOME_PAGE = "testHomePage";
    public static final String DATA_HOME_PAGE = "dataHomePage";
    public static final String SWITCH_MAIN_DEVICE = "switchMainDevice";

    /* 测试 */
    public static final String SELF_TEST_RETURN = "selfTestReturn";
    public static final String SELF_TEST_RETURN_HOME_PAGE = "selfTestReturnHomePage";
    public static final String SELF_TEST_SHOW_REPORT = "selfTestShowReport";
    public static final String SELF_TEST_REPORT_RETURN_PREVIOUS = "selfTestReportReturnPrevious";
    public static final String SELF_TEST_RETEST = "selfTestRetest";

    /* 音乐 */
    public static final String MUSIC_LOCAL_MUSIC = "musicLocalMusic";        //本地音乐
    public static final String MUSIC_RECORD = "musicRecord";                 //播放记录
    public static final String MUSIC_POPULAR_ALBUM = "musicPopularAblum";    //热门专辑
    public static final String MUSIC_SWITCH_ALBUM = "musicSwitchAblum";      //换一批
    public static final String MUSIC_ALBUM_DETAIL = "musicAblumDetail";      //进入专辑
    /**
     * Listed with the music keys but without the music prefix, so a check for keys starting with
     * music does not include these two.
     */
    public static final String ALBUM_ID = "albumId";
    public static final String ALBUM_NM = "albumNm";

    /* 闹钟 */
    public static final String ALARM_CLOCK_RETURN_HOMEPAGE = "alarmClockReturnHomepage";        //返回主页
    public static final String ALARM_CLOCK_CHOOSE_RING = "alarmClockChooseRing";                //选择铃声

    /* 我的菜单 */
    public static final String MY_MENU_MESSAGE = "myMenuMessage";
    public static final String MY_MENU_SETTING = "myMenuSetting";
    public static final String MY_MENU_DEVICE = "myMenuDevice";

}
