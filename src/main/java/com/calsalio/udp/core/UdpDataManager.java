/*
 * Process-wide holder of one UdpClient on a free port. init must come before send, and destroy
 * lets a later init open a new socket. Incoming datagrams are parsed, and the observer is called,
 * on the client's reader thread, not on the main thread.
 */
package com.calsalio.udp.core;

import android.content.Context;

import com.calsalio.log.Logc;
import com.calsalio.udp.UdpClient;
import com.calsalio.udp.core.observer.PacketObserver;
import com.calsalio.udp.wifi.callback.OnReceiveListener;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;

import java.net.SocketException;

/**
 * The app's socket for device frames on the local network: sends packed frames to their address
 * and hands each frame it reads, parsed, to the observer. Frames that don't parse are dropped.
 */
public class UdpDataManager {
    private static UdpDataManager instance;
    /**
     * Guarded by the instance lock in init, send and destroy; null before init and after destroy.
     */
    private UdpClient client;
    /**
     * volatile because the reader thread reads it while setObserver may run on another thread.
     */
    private volatile PacketObserver observer;

    public static synchronized UdpDataManager getInstance() {
        if (instance == null) {
            instance = new UdpDataManager();
        }
        return instance;
    }

    /**
     * A second init without destroy keeps the existing socket; the context is not used.
     */
    public synchronized void init(Context context) throws SocketException {
        if (client != null) {
            return;
        }
        // Port 0 lets the system choose a free port.
        client = new UdpClient(0);
        client.setListener(new OnReceiveListener() {
            @Override
            public void onReceive(PacketBuffer buffer) {
                PacketModel packet = new PacketModel();
                packet.setData(buffer.getData());
                packet.setIp(buffer.getIp());
                packet.setPort(buffer.getPort());
                try {
                    // parse fills the header and body from data; a frame that fails is logged and
                    // goes no further.
                    PacketUtils.parse(packet);
                } catch (PacketParseException e) {
                    Logc.warn("udp frame dropped from " + buffer.getIp() + ": " + e.getMessage());
                    return;
                }
                // Read once so a concurrent setObserver cannot change it between the check and the
                // call.
                PacketObserver o = observer;
                if (o != null) {
                    o.receive(packet);
                }
            }
        });
    }

    public void setObserver(PacketObserver observer) {
        this.observer = observer;
    }

    public synchronized void send(PacketModel packet) {
        // Throws rather than dropping the frame, so a send before init or after destroy reaches
        // the caller.
        if (client == null) {
            throw new IllegalStateException("UdpDataManager is not initialised");
        }
        // The packet must already be packed; its data, ip and port are sent as they stand.
        client.send(packet.getData(), packet.getIp(), packet.getPort());
    }

    public synchronized void destroy(Context context) {
        if (client != null) {
            client.close();
            client = null;
        }
    }
}
