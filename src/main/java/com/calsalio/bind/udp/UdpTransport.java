/*
 * Wraps UdpClient as a TransportApi: open binds a client to a local port and turns every non-empty
 * datagram into a UdpDataBean for the DataListener, while send, configure and close act on that
 * client. If open has never succeeded, the client field is null and those three methods do
 * nothing.
 */
package com.calsalio.bind.udp;

import com.calsalio.module.api.request.DataListener;
import com.calsalio.module.api.request.TransportApi;
import com.calsalio.module.bean.UdpDataBean;
import com.calsalio.module.utils.LogUtil;
import com.calsalio.udp.UdpClient;
import com.calsalio.udp.wifi.callback.OnReceiveListener;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;

import java.net.SocketException;

public class UdpTransport implements TransportApi {
    private UdpClient socket;

    @Override
    public void open(int localPort, final DataListener listener) {
        try {
            // If the constructor throws SocketException, the field keeps its previous value, so
            // after a first failed open the other methods remain no-ops; the error is only printed
            // and logged.
            socket = new UdpClient(localPort);
            socket.setListener(new OnReceiveListener() {
                @Override
                public void onReceive(PacketBuffer packet) {
                    if (listener != null) {
                        byte[] datas = packet.getData();
                        // Empty datagrams are skipped before anything is built, which also keeps
                        // datas[0] below from failing on an empty array.
                        if (datas == null || datas.length == 0) {
                            return;
                        }
                        UdpDataBean udpDataBean = new UdpDataBean();
                        udpDataBean.setIp(packet.getIp());
                        udpDataBean.setLength(packet.getLength());
                        udpDataBean.setPort(packet.getPort());
                        udpDataBean.setData(datas);
                        try {
                            PacketModel packetModel = new PacketModel();
                            // The first received byte is taken as the packet start before parsing.
                            packetModel.setPacketStart(datas[0]);
                            packetModel.setData(datas);
                            PacketUtils.parse(packetModel);
                            udpDataBean.setBody(packetModel.getBody());
                            udpDataBean.setDeviceType(packetModel.getDeviceInfo().getDeviceType());
                            udpDataBean.setDevMac(packetModel.getMacAddr());
                            udpDataBean.setCommand(packetModel.getCommand());
                            udpDataBean.setDevSubType(packetModel.getDeviceInfo().getDeviceSubType());

                        } catch (PacketParseException e) {
                            // A parse failure still delivers the bean, but with only ip, port,
                            // length and raw data; body, device type, MAC, command and subtype
                            // stay unset.
                            e.printStackTrace();
                        }
                        listener.onData(udpDataBean);
                    }

                }

            });
        } catch (SocketException e) {
            e.printStackTrace();
            LogUtil.error("uu==udp exception :" + e.getMessage());
        }
    }

    @Override
    public void send(String ip, int port, byte[] data) {
        if (socket != null) {
            socket.send(data, ip, port);
        }
    }

    @Override
    public void configure(String ip) {
        if (socket != null) {
            socket.setIp(ip);
        }
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
