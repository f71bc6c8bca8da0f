package com.calsalio.udp.core.smartlink;

import android.content.Context;

import com.calsalio.log.Logc;
import com.calsalio.udp.UdpClient;
import com.calsalio.udp.core.smartlink.callback.DeviceFoundCallback;
import com.calsalio.udp.core.smartlink.callback.DeviceListener;
import com.calsalio.udp.wifi.callback.OnReceiveListener;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds devices joining the router: send broadcasts the router config frame once a second to the
 * devices' port; a device that took it answers CMD_CONFIG_ACK (configured), then announces itself
 * with CMD_ONLINE (online), which is answered with CMD_ONLINE_ACK and reported, once per MAC, to
 * the DeviceFoundCallback (found). Other device frames go to the DeviceListener.
 * The broadcast address is the system property calsalio.udp.broadcast (runs and tests set
 * 127.0.0.1), else 255.255.255.255.
 */
public class SmartLinkManager {
    public static final String BROADCAST_PROPERTY = "calsalio.udp.broadcast";
    public static final short CMD_CONFIG = 0x0001;
    public static final short CMD_CONFIG_ACK = (short) 0x8001;
    public static final short CMD_ONLINE = 0x0002;
    public static final short CMD_ONLINE_ACK = (short) 0x8002;

    private final DeviceFoundCallback<UdpDeviceDataBean> callback;
    private DeviceListener deviceListener;
    private UdpClient client;
    private Thread sender;
    private final Set<String> foundMacs = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> devicePorts = new ConcurrentHashMap<>();

    public SmartLinkManager(DeviceFoundCallback<UdpDeviceDataBean> callback) {
        this.callback = callback;
    }

    public synchronized void start(Context context) throws Exception {
        if (client != null) {
            return;
        }
        client = new UdpClient(0);
        client.setListener(new OnReceiveListener() {
            @Override
            public void onReceive(PacketBuffer buffer) {
                handle(buffer);
            }
        });
    }

    public static String broadcastAddress() {
        return System.getProperty(BROADCAST_PROPERTY, "255.255.255.255");
    }

    /** Broadcasts the router config to port devPort until release (or the next send). */
    public synchronized void send(String ssid, final short devPort, String custNo, String deviceTypes,
                                  boolean isProtocol, int routeType) {
        final UdpClient c = client;
        if (c == null) {
            Logc.warn("smart link not started");
            return;
        }
        stopSending();
        foundMacs.clear();
        final byte[] frame = configFrame(ssid, custNo, deviceTypes, isProtocol, routeType);
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    c.send(frame, broadcastAddress(), devPort & 0xffff);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "smartlink");
        sender.setDaemon(true);
        sender.start();
    }

    /** Sends raw bytes to a device, at the port it spoke from. */
    public void sendData(String ip, byte[] data) {
        Integer port = devicePorts.get(ip);
        if (client != null && port != null) {
            client.send(data, ip, port);
        }
    }

    public void setDeviceListener(DeviceListener listener) {
        this.deviceListener = listener;
    }

    public synchronized void release(Context context) {
        stopSending();
        if (client != null) {
            client.close();
            client = null;
        }
        devicePorts.clear();
    }

    private void stopSending() {
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }

    private void handle(PacketBuffer buffer) {
        PacketModel packet = new PacketModel();
        packet.setData(buffer.getData());
        packet.setIp(buffer.getIp());
        packet.setPort(buffer.getPort());
        try {
            PacketUtils.parse(packet);
        } catch (PacketParseException e) {
            Logc.warn("smart link frame dropped: " + e.getMessage());
            return;
        }
        UdpDeviceDataBean device = packet.getDeviceInfo();
        if (ByteUtils.isEmpty(device.getDeviceMac())) {
            return;
        }
        devicePorts.put(packet.getIp(), packet.getPort());
        if (packet.getCommand() == CMD_CONFIG_ACK) {
            Logc.info("smart link: " + device.getDeviceMac() + " took the router");
        } else if (packet.getCommand() == CMD_ONLINE) {
            UdpClient c = client;
            if (c != null) {
                c.send(reply(device, CMD_ONLINE_ACK), packet.getIp(), packet.getPort());
            }
            if (foundMacs.add(device.getDeviceMac()) && callback != null) {
                callback.onDeviceFound(device);
            }
        } else if (deviceListener != null) {
            deviceListener.onReceive(packet);
        }
    }

    private static byte[] configFrame(String ssid, String custNo, String deviceTypes, boolean isProtocol, int routeType) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String s : new String[]{ssid, custNo, deviceTypes}) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            body.write(b.length);
            body.write(b, 0, b.length);
        }
        body.write(routeType);
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(isProtocol ? UdpDeviceDataBean.OPEN_PROTOCOL_START : PacketUtils.PROTOCOL_5A_START);
        info.setCommandType(CMD_CONFIG);
        info.setFrameSN(ByteUtils.nextFrameSn());
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(info);
        packet.setBody(body.toByteArray());
        PacketUtils.pack(packet);
        return packet.getData();
    }

    private static byte[] reply(UdpDeviceDataBean device, short command) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(device.getPacketStart());
        info.setDeviceMac(device.getDeviceMac());
        info.setDeviceType(device.getDeviceType());
        info.setDeviceSubType(device.getDeviceSubType());
        info.setCommandType(command);
        info.setFrameSN(device.getFrameSN());
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(info);
        PacketUtils.pack(packet);
        return packet.getData();
    }
}
