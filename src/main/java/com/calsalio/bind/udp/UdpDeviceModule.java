/*
 * Bridges the DeviceModule API to UdpDataManager for UDP device traffic. init must run first: it
 * keeps the ModuleListener and registers this object as the packet observer, so incoming packets
 * reach receive, are filtered in parsePackets through the listener's checkCommand and are handed
 * back wrapped in a ModuleBean. The send methods go the other way, passing raw bytes, a command
 * packet with a fresh frame number, a body framed with header fields from a ModuleBean, or a ready
 * PacketModel to UdpDataManager.send. release tears the manager down and removes the observer.
 */
package com.calsalio.bind.udp;

import com.calsalio.basic.AppDelegate;
import com.calsalio.module.api.request.DeviceModule;
import com.calsalio.module.api.request.ModuleListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.utils.LogUtil;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.PacketObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

public class UdpDeviceModule implements DeviceModule, PacketObserver {
    private ModuleListener listener;

    @Override
    public void init(ModuleListener listener) {
        // Stored before the manager is touched, so the listener is kept even if the initialization
        // below throws and is only printed.
        this.listener = listener;
        try {
            UdpDataManager.getInstance().init(AppDelegate.getAppContext());
            UdpDataManager.getInstance().setObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        try {
            UdpDataManager.getInstance().destroy(AppDelegate.getAppContext());
            // The listener field is left set; with the observer removed, no further packets reach
            // it until init runs again.
            UdpDataManager.getInstance().setObserver((PacketObserver) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(String ip, int port, byte[] data) {
        PacketModel packet = new PacketModel();
        packet.setData(data);
        packet.setIp(ip);
        packet.setPort(port);
        try {
            UdpDataManager.getInstance().send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged outside the try, so this line appears even when sending failed.
        LogUtil.info(ip + ":" + port + " " + ByteUtils.toHexString(data));
    }

    @Override
    public void sendCommand(String ip, int port, short command, byte[] data) {
        try {
            PacketModel packet;
            packet = buildCommandPacket(ip, port, command, data);
            UdpDataManager.getInstance().send(packet);
            // Inside the try, so only successful sends are logged, and the logged bytes are the
            // packed packet data rather than the raw body.
            LogUtil.info(ip + ":" + port + " " + ByteUtils.toHexString(packet.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBean(ModuleBean bean, short frameType, byte[] body) {
        if (bean != null) {
            try {
                PacketModel udpDataBean = buildBeanPacket(bean, frameType, body);
                UdpDataManager.getInstance().send(udpDataBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the body is logged, whether or not the send threw; a null bean sends and logs
            // nothing.
            LogUtil.info("send:" + ByteUtils.toHexString(body));
        }
    }

    @Override
    public void sendObject(Object data) {
        try {
            // Objects of any other type are ignored without notice.
            if (data != null && data instanceof PacketModel) {
                PacketModel udpDataBean = (PacketModel) data;
                LogUtil.info("send:" + udpDataBean.toString());
                UdpDataManager.getInstance().send(udpDataBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(PacketModel packet) {
        if (packet != null) {
            parsePackets(packet.getCommand(), packet);
        }
    }

    /***
     * 解析写入传过来的 packet 包
     */
    private void parsePackets(int command, PacketModel socketUdpPayload) {
        if (socketUdpPayload != null) {
            UdpDeviceDataBean deviceDataBean = socketUdpPayload.getDeviceInfo();
            // Packets without device info, with an empty device MAC, or arriving before init has
            // set a listener are dropped.
            if (deviceDataBean == null
                    || ByteUtils.isEmpty(deviceDataBean.getDeviceMac())
                    || listener == null)
                return;

            // results 1 and -1 hand the packet to the listener; any other result drops it
            switch (listener.checkCommand(socketUdpPayload.getCommand())) {
                case -1:
                    listener.onData(toModuleBean(socketUdpPayload));
                    break;
                case 1:
                    // Result 1 also logs the raw packet bytes at error level before delivery.
                    LogUtil.error("parsePackets:" + ByteUtils.toHexString(socketUdpPayload.getData()));
                    listener.onData(toModuleBean(socketUdpPayload));
                    break;
            }
        }
    }

    private ModuleBean toModuleBean(PacketModel socketUdpPayload) {
        if (socketUdpPayload == null)
            return null;
        ModuleBean<PacketModel, Object> moduleBean = new ModuleBean<PacketModel, Object>();
        moduleBean.setCommand(socketUdpPayload.getCommand());
        moduleBean.setDevMacAddr(socketUdpPayload.getMacAddr());
        moduleBean.setIp(socketUdpPayload.getIp());
        moduleBean.setPort(socketUdpPayload.getPort());
        moduleBean.setProtocolHead(socketUdpPayload.getPacketStart());
        // The cast keeps only the low 8 bits, so a version of 258 becomes 2.
        moduleBean.setProtocolVersion((byte) socketUdpPayload.getProtocolVersion());
        // Device type and subtype stay unset when the packet has no device info; the whole packet
        // is still attached as data.
        if (socketUdpPayload.getDeviceInfo() != null) {
            moduleBean.setDevType(socketUdpPayload.getDeviceInfo().getDeviceType());
            moduleBean.setDevSubType(socketUdpPayload.getDeviceInfo().getDeviceSubType());
        }
        moduleBean.setData(socketUdpPayload);
        return moduleBean;
    }


    private PacketModel buildBeanPacket(ModuleBean moduleBean, short frameType, byte[] body) {
        LogUtil.info("pack info :" + ByteUtils.formatBytes(body));
        PacketModel udpDataBean = new PacketModel();

        UdpDeviceDataBean deviceInfo = new UdpDeviceDataBean();

        // Header fields come from the bean (protocol head and version) and the frame type becomes
        // the command type; no frame number is set on this path, unlike buildCommandPacket.
        deviceInfo.setDeviceMac(null);
        deviceInfo.setPacketStart(moduleBean.getProtocolHead());
        deviceInfo.setProtocolVersion(moduleBean.getProtocolVersion());
        deviceInfo.setCommandType(frameType);


        udpDataBean.setDeviceInfo(deviceInfo);
        udpDataBean.setIp(moduleBean.getIp());
        udpDataBean.setPort(moduleBean.getPort());
        udpDataBean.setBody(body);

        PacketUtils.pack(udpDataBean);
        return udpDataBean;
    }


    /**
     * 生成指令发送的封包
     *
     * @param command 指令
     * @param data    功能包
     */
    private PacketModel buildCommandPacket(String ip, int port, short command, byte[] data) {
        LogUtil.info("pack info :" + ByteUtils.formatBytes(data));
        PacketModel udpDataBean = new PacketModel();

        UdpDeviceDataBean deviceInfo = new UdpDeviceDataBean();

        deviceInfo.setDeviceMac(null);
        deviceInfo.setPacketStart((byte) 0x5a);
        deviceInfo.setCommandType(command);
        int message_SN = 0x0000;
        // Masking keeps the low 16 bits, so the sequence wraps: 65535 is kept, 65536 becomes 0 and
        // 0x12345 becomes 0x2345.
        message_SN = ByteUtils.nextFrameSn() & 0xffff;
        deviceInfo.setFrameSN(message_SN);

        udpDataBean.setDeviceInfo(deviceInfo);
        udpDataBean.setIp(ip);
        udpDataBean.setPort(port);
        udpDataBean.setBody(data);

        PacketUtils.pack(udpDataBean);
        return udpDataBean;
    }

}
