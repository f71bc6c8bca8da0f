/*
 * Holds the two-byte command words placed in bytes 4 and 5 of a protocol frame. A device answer is
 * the app's word plus ANSWER_FLAG: 0x0042 becomes 0xA042. The suffixes follow who sends: for the
 * upgrade commands the app sends the 0x00xx word and the device answers with 0xA0xx. For
 * authentication and run data it is the other way round: the device sends 0x0020 or 0x0040, and
 * the app replies with 0xA020 or 0xA040.
 */
package com.calsalio.bluetoothoperate.common;

/**
 * Command words of the open-platform BLE protocol. The app's commands are 0x00xx; the device
 * answers each with 0xA0xx (the app's command plus 0xA000). The device opens with AUTH_DEV and
 * reports run data with RUN_DATA_DEV; the app answers those with AUTH_APP and RUN_DATA_APP.
 */
public class CmdConstant {
    /** Added to a command word by the device's answer. */
    public static final int ANSWER_FLAG = 0xA000;

    public static class HetCmdConstant {
        /**
         * Sent by the device to start authentication; the app answers with HET_COMMAND_AUTH_APP.
         */
        public static final byte[] HET_COMMAND_AUTH_DEV = {(byte) 0x00, (byte) 0x20};
        public static final byte[] HET_COMMAND_AUTH_APP = {(byte) 0xA0, (byte) 0x20};
        /**
         * Run data reported by the device; the app acknowledges it with HET_COMMAND_RUN_DATA_APP.
         */
        public static final byte[] HET_COMMAND_RUN_DATA_DEV = {(byte) 0x00, (byte) 0x40};
        public static final byte[] HET_COMMAND_RUN_DATA_APP = {(byte) 0xA0, (byte) 0x40};
        /**
         * The three MCU upgrade steps, 0x42, 0x43 and 0x44, are each sent by the app and answered
         * by the matching DEV word.
         */
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_APP = {(byte) 0x00, (byte) 0x42};
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_DEV = {(byte) 0xA0, (byte) 0x42};
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_APP = {(byte) 0x00, (byte) 0x43};
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_DEV = {(byte) 0xA0, (byte) 0x43};
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_APP = {(byte) 0x00, (byte) 0x44};
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_DEV = {(byte) 0xA0, (byte) 0x44};
    }
}
