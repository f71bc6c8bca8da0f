package com.calsalio.stub;

import com.calsalio.udp.core.smartlink.SmartLinkManager;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a Wi-Fi device on the local network (no real device here). A UDP socket on
 * 127.0.0.1 that speaks the app's device frames, built and read with the app's own PacketUtils:
 * the smart link's router config (once) is answered with CMD_CONFIG_ACK (configured), then the
 * device announces itself with CMD_ONLINE to the sender until the app answers CMD_ONLINE_ACK
 * (online, found); any other command is answered with the command | 0x8000 and the same body.
 * start() also points the app's broadcast setting (calsalio.udp.broadcast) at 127.0.0.1.
 */
public class StubUdpDevice {
    private final DatagramSocket socket;
    private final String mac;
    private final int deviceType;
    private final int deviceSubType;
    private volatile String ssid;
    private volatile boolean online;
    private volatile PacketModel lastCommand;

    private StubUdpDevice(int port, String mac, int deviceType, int deviceSubType) throws IOException {
        this.socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        this.mac = mac;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "stub-udp-device");
        reader.setDaemon(true);
        reader.start();
    }

    /** A device of this MAC (12 hex digits), type and subtype on 127.0.0.1:port (0: a free port). */
    public static StubUdpDevice start(int port, String mac, int deviceType, int deviceSubType) throws IOException {
        System.setProperty(SmartLinkManager.BROADCAST_PROPERTY, "127.0.0.1");
        return new StubUdpDevice(port, mac, deviceType, deviceSubType);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The router name of the smart link config it took; null before. */
    public String getSsid() {
        return ssid;
    }

    /** Whether the app answered its announcement. */
    public boolean isOnline() {
        return online;
    }

    /** The last other command frame it was sent. */
    public PacketModel getLastCommand() {
        return lastCommand;
    }

    public void close() {
        socket.close();
    }

    private void read() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(datagram);
            } catch (IOException e) {
                return;
            }
            PacketModel packet = new PacketModel();
            packet.setData(Arrays.copyOf(datagram.getData(), datagram.getLength()));
            try {
                PacketUtils.parse(packet);
            } catch (PacketParseException e) {
                continue;
            }
            InetAddress from = datagram.getAddress();
            int fromPort = datagram.getPort();
            short command = packet.getCommand();
            if (command == SmartLinkManager.CMD_CONFIG) {
                if (ssid == null) {
                    byte[] body = packet.getBody();
                    ssid = new String(body, 1, body[0] & 0xff, StandardCharsets.UTF_8);
                    send(frame(packet, SmartLinkManager.CMD_CONFIG_ACK, null), from, fromPort);
                    announce(packet, from, fromPort);
                }
            } else if (command == SmartLinkManager.CMD_ONLINE_ACK) {
                online = true;
            } else {
                lastCommand = packet;
                send(frame(packet, (short) (command | 0x8000), packet.getBody()), from, fromPort);
            }
        }
    }

    private void announce(final PacketModel config, final InetAddress to, final int port) {
        Thread announcer = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 50 && !online && !socket.isClosed(); i++) {
                    send(frame(config, SmartLinkManager.CMD_ONLINE, null), to, port);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        announcer.setDaemon(true);
        announcer.start();
    }

    private byte[] frame(PacketModel request, short command, byte[] body) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(request.getPacketStart());
        info.setProtocolVersion((byte) 1);
        info.setDeviceMac(mac);
        info.setDeviceType(deviceType);
        info.setDeviceSubType(deviceSubType);
        info.setCommandType(command);
        info.setFrameSN(request.getDeviceInfo().getFrameSN());
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(info);
        packet.setBody(body);
        PacketUtils.pack(packet);
        return packet.getData();
    }

    private void send(byte[] data, InetAddress to, int port) {
        try {
            socket.send(new DatagramPacket(data, data.length, to, port));
        } catch (IOException e) {
            // closed while answering
        }
    }
}
