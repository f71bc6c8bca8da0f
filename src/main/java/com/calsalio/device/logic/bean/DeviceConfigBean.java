/*
 * A getter-only holder for a parsed product configuration; the nested DevicedataBean groups the
 * flags for each kind of data.
 */
package com.calsalio.device.logic.bean;

/**
 * A product's configuration: romupdate 1 hides the firmware row; devicedata says which data the
 * product reports (0: it does) and how (datatype 1: server only, no LAN).
 */
public class DeviceConfigBean {
    private int romupdate;
    /**
     * Null unless the parsed data contains it, so check it before reading its flags.
     */
    private DevicedataBean devicedata;

    public int getRomupdate() {
        return romupdate;
    }

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    public static class DevicedataBean {
        private int configdata;
        private int rundata;
        private int errordata;
        private int datatype;

        public int getConfigdata() {
            return configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public int getErrordata() {
            return errordata;
        }

        public int getDatatype() {
            return datatype;
        }
    }
}
