/*
 * Plain holder of one real-time reading, with a getter and setter per value and a toString that
 * lists them all. It is Serializable, so it can go whole into an Intent or Bundle.
 */
package com.calsalio.mattressdevs.model;

import java.io.Serializable;

/**
 * The real-time values a mattress last reported: heart and breath rate, snore and in-bed flags,
 * turn-overs, sleep state, battery power and error code. Passed to the real-time screen.
 */
public class RealTimeDataModel implements Serializable {
    /**
     * Bytes are signed in Java: a raw value of 200 reads back as -56 unless masked with & 0xFF,
     * which gives 200.
     */
    private byte heartBeat;
    private byte breathe;
    private byte snore;
    private byte turnOver;
    private byte isBed;
    private byte sleepStatus;
    private byte errorCode;
    /**
     * Power is an int, so unlike the byte fields it keeps its full range.
     */
    private int power;

    public byte getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(byte heartBeat) {
        this.heartBeat = heartBeat;
    }

    public byte getBreathe() {
        return breathe;
    }

    public void setBreathe(byte breathe) {
        this.breathe = breathe;
    }

    public byte getSnore() {
        return snore;
    }

    public void setSnore(byte snore) {
        this.snore = snore;
    }

    public byte getTurnOver() {
        return turnOver;
    }

    public void setTurnOver(byte turnOver) {
        this.turnOver = turnOver;
    }

    public byte getIsBed() {
        return isBed;
    }

    public void setIsBed(byte isBed) {
        this.isBed = isBed;
    }

    public byte getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(byte sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        // Bytes print as signed decimals here as well, e.g. heartBeat=-56 for a raw 200.
        return "RealTimeDataModel{heartBeat=" + heartBeat + ", breathe=" + breathe + ", snore=" + snore
                + ", turnOver=" + turnOver + ", isBed=" + isBed + ", sleepStatus=" + sleepStatus
                + ", errorCode=" + errorCode + ", power=" + power + "}";
    }
}
