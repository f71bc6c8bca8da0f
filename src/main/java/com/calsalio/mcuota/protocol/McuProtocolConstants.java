package com.calsalio.mcuota.protocol;

/**
 * MCU 协议相关常量定义类。
 * <p>
 * 包含命令 ID 及特殊字节的转义和原始映射定义。
 */
public class McuProtocolConstants {

    /** 协议头起始符 */
    public static final byte FRAME_START = (byte) 0x3A;

    /** 协议尾帧标志 */
    public static final byte FRAME_FLAG = (byte) 0x01;

    // 命令 ID 定义
    /** MCU 上报数据命令 */
    public static final int CMD_MCU_REPORT = 0xA044;

    /** MCU ACK 命令 */
    public static final int CMD_MCU_ACK = 0xA042;

    /** MCU 固件升级结果命令 */
    public static final int CMD_MCU_RESULT = 0xA043;

    /** 更新总包命令（固件升级） */
    public static final int CMD_UPGRADE_COUNT = (byte) 0x43;

    /** 更新数据包命令（固件升级） */
    public static final int CMD_UPGRADE_DATA = (byte) 0x44;

    /** 确认升级命令（固件升级） */
    public static final int CMD_UPGRADE_SURE = (byte) 0x42;

    // --- 特殊字节及转义映射 ---
    /** 命令 ID 0x20 转义字节 */
    public static final byte[] CMD_ESCAPED_32 = new byte[]{(byte) 0xA0, (byte) 0x20};

    /** 命令 ID 0x20 原始字节 */
    public static final byte[] CMD_RAW_32 = new byte[]{(byte) 0x00, (byte) 0x20};

    /** 命令 ID 0x32 转义字节 */
    public static final byte[] CMD_ESCAPED_50 = new byte[]{(byte) 0xA0, (byte) 0x32};

    /** 命令 ID 0x32 原始字节 */
    public static final byte[] CMD_RAW_50 = new byte[]{(byte) 0x00, (byte) 0x32};

    /** 命令 ID 0x22 转义字节 */
    public static final byte[] CMD_ESCAPED_34 = new byte[]{(byte) 0xA0, (byte) 0x22};

    /** 命令 ID 0x22 原始字节 */
    public static final byte[] CMD_RAW_34 = new byte[]{(byte) 0x00, (byte) 0x22};

    /** 命令 ID 0x23 转义字节 */
    public static final byte[] CMD_ESCAPED_35 = new byte[]{(byte) 0xA0, (byte) 0x23};

    /** 命令 ID 0x23 原始字节 */
    public static final byte[] CMD_RAW_35 = new byte[]{(byte) 0x00, (byte) 0x23};

    /** 命令 ID 0x30 转义字节 */
    public static final byte[] CMD_ESCAPED_48 = new byte[]{(byte) 0xA0, (byte) 0x30};

    /** 命令 ID 0x30 原始字节 */
    public static final byte[] CMD_RAW_48 = new byte[]{(byte) 0x00, (byte) 0x30};

    /** 命令 ID 0x31 转义字节 */
    public static final byte[] CMD_ESCAPED_49 = new byte[]{(byte) 0xA0, (byte) 0x31};

    /** 命令 ID 0x31 原始字节 */
    public static final byte[] CMD_RAW_49 = new byte[]{(byte) 0x00, (byte) 0x31};

    /** 命令 ID 0x39 原始字节 */
    public static final byte[] CMD_RAW_57 = new byte[]{(byte) 0x00, (byte) 0x39};

    /** 命令 ID 0x35 转义字节 */
    public static final byte[] CMD_ESCAPED_53 = new byte[]{(byte) 0xA0, (byte) 0x35};

    /** 命令 ID 0x35 原始字节 */
    public static final byte[] CMD_RAW_53 = new byte[]{(byte) 0x00, (byte) 0x35};

    /** 命令 ID 0x37 转义字节 */
    public static final byte[] CMD_ESCAPED_55 = new byte[]{(byte) 0xA0, (byte) 0x37};

    /** 命令 ID 0x37 原始字节 */
    public static final byte[] CMD_RAW_55 = new byte[]{(byte) 0x00, (byte) 0x37};

    /** 命令 ID 0x40 转义字节 */
    public static final byte[] CMD_ESCAPED_64 = new byte[]{(byte) 0xA0, (byte) 0x40};

    /** 命令 ID 0x40 原始字节 */
    public static final byte[] CMD_RAW_64 = new byte[]{(byte) 0x00, (byte) 0x40};

    /** 命令 ID 0x41 转义字节 */
    public static final byte[] CMD_ESCAPED_65 = new byte[]{(byte) 0xA0, (byte) 0x41};

    /** 命令 ID 0x41 原始字节 */
    public static final byte[] CMD_RAW_65 = new byte[]{(byte) 0x00, (byte) 0x41};
}
