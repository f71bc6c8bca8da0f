/*
 * Read-only holder of one report: thirteen int fields with getters and no setters, so Java code
 * can only read them. Heart and breath rates come in pairs for each slot, and only slot 3 carries
 * turn-overs, presence and battery.
 */
package com.calsalio.mattressdevs.model.wifimatress;

/**
 * Run data of a Wi-Fi mattress as the device reports it: heart and breath rate for its five
 * sampling slots (p1A..p5A), turn-overs and presence in slot 3, and the battery code
 * (0xff or -1 charging, 0xfe not charging, else a percentage).
 */
public class WifiMatressRunData {
    private int p1AHeartRate;
    private int p1ABreathRate;
    private int p2AHeartRate;
    private int p2ABreathRate;
    private int p3AHeartRate;
    private int p3ABreathRate;
    private int p3ATurnOverTimes;
    private int p3AHasAnybody;
    /**
     * Compare with both 255 and -1 for charging, since 0xff stored from a signed byte becomes -1.
     * 254 means not charging, and any other value is a percentage, e.g. 80 reads as 80%.
     */
    private int p3BatteryPower;
    private int p4AHeartRate;
    private int p4ABreathRate;
    private int p5AHeartRate;
    private int p5ABreathRate;

    public int getP1AHeartRate() {
        return p1AHeartRate;
    }

    public int getP1ABreathRate() {
        return p1ABreathRate;
    }

    public int getP2AHeartRate() {
        return p2AHeartRate;
    }

    public int getP2ABreathRate() {
        return p2ABreathRate;
    }

    public int getP3AHeartRate() {
        return p3AHeartRate;
    }

    public int getP3ABreathRate() {
        return p3ABreathRate;
    }

    public int getP3ATurnOverTimes() {
        return p3ATurnOverTimes;
    }

    public int getP3AHasAnybody() {
        return p3AHasAnybody;
    }

    public int getP3BatteryPower() {
        return p3BatteryPower;
    }

    public int getP4AHeartRate() {
        return p4AHeartRate;
    }

    public int getP4ABreathRate() {
        return p4ABreathRate;
    }

    public int getP5AHeartRate() {
        return p5AHeartRate;
    }

    public int getP5ABreathRate() {
        return p5ABreathRate;
    }
}
