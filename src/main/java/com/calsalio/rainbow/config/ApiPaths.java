/*
 * Central table of server endpoint paths and web URLs. Most paths are relative, and the API
 * helpers pass each one both as the request URL and to HetParamsMerge.setPath, so both uses must
 * agree. The hotel customization endpoints share one private prefix. The CMS and data-platform
 * entries are full HTTPS hosts, and the two page URLs embed the app id when the class initialises.
 */
package com.calsalio.rainbow.config;

import com.calsalio.basic.constact.AppConstant;

public class ApiPaths {

    public static final String PUSH_BIND_PATH = "/v1/push/bind";
    public static final String PUSH_UNBIND_PATH = "/v1/push/unbind";

    /**
     * This path and the other literal hotel paths repeat the text of BASE_PATH instead of using
     * it. A change to that prefix must also be made by hand in each literal path.
     */
    public static final String GET_DATA_DEVICES_PATH = "/v4/app/sleep/hotel/customization/sleepDevice/getDataDevices";

    public static final String GET_SUMMARY_DAY_DATA_PATH = "/v4/app/sleep/hotel/customization/summary/getSummaryDayData";

    public static final String GET_DEVICE_INFO_PATH = "/v1/device/getDeviceInfo";

    public static final String UPDATE_DEVICE_PATH = "/v1/device/update";
    public static final String GET_DATA_ANALYSIS_PATH = "/v4/app/sleep/hotel/customization/summary/getDataAnalysis";

    /**
     * 获取绑定设备列表
     */
    public static final String GET_BIND_PATH = "/v1/device/getBind";

    /**
     * 获取绑定设备是否在线
     */
    public static final String GET_BIND_DEVICE_ONLINE_PATH = "/v1/device/getBindDeviceOnLine";

    public static final String ROOM_LIST_PATH = "/v1/user/room/list";


    /**
     * The prefix ends in a slash, so each derived path appends a segment with no leading slash;
     * for example, BASE_PATH + "summary/getDayGradeReport" gives
     * "/v4/app/sleep/hotel/customization/summary/getDayGradeReport".
     */
    private final static String BASE_PATH = "/v4/app/sleep/hotel/customization/";

    //获取绑定的设备类型
    public static final String GET_BIND_DEVICE_TYPES_PATH = BASE_PATH + "sleepDevice/getBindDeviceTypes";

    //获取类型下的设备列表
    public static final String GET_DEVICES_BY_TYPE_PATH = BASE_PATH + "sleepDevice/getDevicesByType";

    //按条件获取设备列表
    public static final String GET_DEVICES_BY_CONDITIONS_PATH = BASE_PATH + "sleepDevice/getDevicesByConditions";

    //获取月报时间列表
    public static final String GET_MONTH_DATE_LIST_PATH = BASE_PATH + "summary/getMonthDateList";

    //获取每日报告
    public static final String GET_DAY_GRADE_REPORT_PATH = BASE_PATH + "summary/getDayGradeReport";

    //获取每日统计数据
    public static final String GET_DAY_REPORT_TOTAL_PATH = BASE_PATH + "summary/getDayReportTotal";

    //获取周、月数据
    public static final String GET_WEEK_MONTH_DATA_PATH = BASE_PATH + "summary/getWeekMonthData";

    public static final String GET_APP_SHARE_PATH = "/v1/app/cms/article/getAppShare";

    /**
     * 紧急电话
     */
    public static final String EMERGENCY_PHONES_PATH = "/v4/app/sleep/hotel/customization/emergencyPhones";
    /**
     * 设置紧急电话
     */
    public static final String SET_EMERGENCY_PHONES_PATH = BASE_PATH + "emergencyPhones/set";

    /**
     * 服务热线
     */
    public static final String SERVICE_PHONES_PATH = BASE_PATH + "servicePhones";
    /**
     * These are two complete CMS hosts, one for pre-release and one for production. Nothing in
     * this class chooses between them.
     */
    public static final String PRE_CMS_URL = "https://pre.cms.vendor.example";
    public static final String CMS_URL = "https://cms.vendor.example";

    /**
     * AppConstant.APPID is joined in at class initialisation. Both page paths therefore carry the
     * app id as their query string, and they still need a host before use.
     */
    public final static String SLEEP_PAGE_URL = "/manages/mobile/zalriVia/page/sleep.html?appId=" + AppConstant.APPID;

    public final static String DOWNLOAD_PAGE_URL = "/manages/mobile/zalriVia/page/download.html?appId=" + AppConstant.APPID;

    public final static String DP_URL = "https://dp.vendor.example";
}
