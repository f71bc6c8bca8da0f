/*
 * Holds the shared keys and codes of the plug download flow. The two string keys name the intent
 * extras for the serialized data and the event id, and the four action strings tell
 * H5PlugDownloadIntentService which job to run. Main event codes start at 100001, sub event codes
 * at 200000 and error codes at 300001, so the three kinds of code never share a value.
 */
package com.calsalio.h5.sdk.down.plug;

public class PlugDownloadConstants {

    public static final String DATA_TYPE_KEY = "data_type";
    public static final String EVENT_ID_KEY = "event_id";

    public static final String ACTION_DOWN_DEV_PLUG = "down_dev_plug";

    public static final String ACTION_CHECK_DEV_VERSION = "check_dev_version";

    public static final String ACTION_DOWN_DEV_NEW_PLUG = "down_dev_new_plug";

    public static final String ACTION_DOWN_COMM_PLUG = "down_comm_plug";


    public static final class ErrorCodes {

        public static final int ERROR_300001 = 300001;

        public static final int ERROR_300002 = 300002;

        public static final int ERROR_300003 = 300003;

        /**
         * 本地地址解析失败
         */
        public static final int ERROR_LOCAL_URL_PARSE_FAILED = 300004;

        public static final int ERROR_300005 = 300005;

        public static final int ERROR_300006 = 300006;
    }

    /**
     * A status carries one main event, which says which download it belongs to, and one sub event,
     * which says its stage.
     */
    public static final class EventCodes {

        public static final int MAIN_EVENT_COMM_DOWNLOAD = 100001;

        public static final int MAIN_EVENT_DEVICE_DOWNLOAD = 100002;

        public static final int SUB_EVENT_START = 200000;

        public static final int SUB_EVENT_SUCCESS = 200001;

        public static final int SUB_EVENT_FAILED = 200002;

        public static final int SUB_EVENT_COMPLETE = 200003;

        public static final int SUB_EVENT_PROGRESS = 200004;

        /**
         * 有新版本
         */
        public static final int SUB_EVENT_NEW_VERSION = 200005;
    }
}
