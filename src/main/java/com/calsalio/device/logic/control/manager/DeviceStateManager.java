/*
 * Tracks Wi-Fi devices on the local network through a single UDP socket and a daemon receiver
 * thread. Only datagrams whose MAC is in the keep-alive set are processed. Each processed datagram
 * records the sender's address and the time it was heard, then tells the matching observers the
 * device is online (on its first datagram after a silence) and passes on its data by type. isUdp
 * and send read that recorded state, so until a device has sent a datagram it is neither reachable
 * nor addressable. startUdpService must run before anything is heard or sent.
 */
package com.calsalio.device.logic.control.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.IUdpCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The LAN ("small loop") side of Wi-Fi devices: one UDP socket while any control screen uses it.
 * A kept-alive device that sends a datagram ({"mac", "type": config|run|error, "data"}) is
 * reachable on the LAN for 15 s from then, and the observers hear its data and state; commands to
 * a reachable device go to the address it was last heard from as {"mac", "data"}.
 */
public class DeviceStateManager {
    /**
     * A device counts as reachable for this many milliseconds after its last datagram.
     */
    private static final long ALIVE_MS = 15000;
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static DeviceStateManager instance;

    private final Set<IDeviceObserver> observers = new CopyOnWriteArraySet<>();
    /**
     * Uppercase MACs whose datagrams are processed; datagrams from any other MAC are dropped
     * before anything is recorded.
     */
    private final Set<String> keepAlive = new HashSet<>();
    /**
     * The address each device was last heard from, keyed by uppercase MAC and guarded by this
     * object's lock like heard.
     */
    private final Map<String, SocketAddress> addresses = new HashMap<>();
    private final Map<String, Long> heard = new HashMap<>();
    private DatagramSocket socket;

    public static synchronized DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    /**
     * Calling this again while running does nothing. Port 0 lets the system pick a free port. If
     * binding fails, the socket stays null, so send reports failure and a later call tries again.
     */
    public synchronized void startUdpService() {
        if (socket != null) {
            return;
        }
        try {
            socket = new DatagramSocket(new InetSocketAddress(0));
        } catch (IOException e) {
            Logc.warn("udp service not started: " + e);
            return;
        }
        // The thread keeps its own socket reference. After a stop and a restart, the old thread
        // ends on its closed socket instead of reading from the new one.
        final DatagramSocket s = socket;
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer is reused for every datagram. A datagram over 4096 bytes is cut to
                // that length by DatagramSocket, and the parse may then fail.
                byte[] buf = new byte[4096];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                        onDatagram(packet);
                    } catch (IOException | RuntimeException e) {
                        if (!s.isClosed()) {
                            Logc.warn("udp: " + e);
                        }
                    }
                }
            }
        }, "udp-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized void stopUdpService() {
        // Closing the socket makes the pending receive fail, which ends the receiver thread.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // Reachability and addresses are forgotten, but the keep-alive set and observers stay, so
        // a restart serves the same devices.
        addresses.clear();
        heard.clear();
    }

    public void registerObserver(IDeviceObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(IDeviceObserver observer) {
        observers.remove(observer);
    }

    public synchronized void registerKeepAlive(String mac) {
        // MACs are uppercased here and on lookup, so case never matters. A null MAC throws.
        keepAlive.add(mac.toUpperCase());
    }

    public synchronized void unRegisterKeepAlive(String mac) {
        keepAlive.remove(mac.toUpperCase());
    }

    /** Whether the device was heard on the LAN within the last 15 s. */
    public synchronized boolean isUdp(String mac) {
        Long last = mac == null ? null : heard.get(mac.toUpperCase());
        return last != null && System.currentTimeMillis() - last < ALIVE_MS;
    }

    public void send(String msg, byte[] key, String mac, IUdpCallback callback) throws IOException {
        SocketAddress to;
        DatagramSocket s;
        synchronized (this) {
            // Takes the address and socket under the lock, then sends outside it. The address is
            // the last one heard even after the 15 s window has passed; only stopUdpService clears
            // it.
            to = addresses.get(mac.toUpperCase());
            s = socket;
        }
        if (to == null || s == null) {
            callback.onFailed(-1, msg, new IOException("device " + mac + " not on the LAN"));
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("mac", mac);
        json.addProperty("data", msg);
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        // An IOException from sending propagates to the caller, and the callback is then not
        // called.
        s.send(new DatagramPacket(bytes, bytes.length, to));
        callback.onSuccess(0, msg);
    }

    private void onDatagram(DatagramPacket packet) {
        JsonObject json = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A datagram without mac throws here; the receiver thread catches and logs that.
        String mac = json.get("mac").getAsString().toUpperCase();
        boolean cameOnline;
        synchronized (this) {
            if (!keepAlive.contains(mac)) {
                return;
            }
            // isUdp runs before heard is updated. For example, a datagram at 10 s after one at 0 s
            // is within 15 s, so it does not count as coming online. One at 20 s after one at 0 s
            // is 20000 ≥ 15000 ms later, so the observers hear online again.
            cameOnline = !isUdp(mac);
            addresses.put(mac, packet.getSocketAddress());
            heard.put(mac, System.currentTimeMillis());
        }
        String type = json.has("type") ? json.get("type").getAsString() : "";
        // The data element's JSON text is used, so a string value keeps its quotes and an object
        // arrives as JSON. A missing data field gives null text and empty bytes.
        String data = json.has("data") ? json.get("data").toString() : null;
        byte[] raw = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        for (IDeviceObserver observer : observers) {
            // The MAC comparison ignores case, and an observer with a null target MAC never
            // matches.
            if (!mac.equalsIgnoreCase(observer.getTargetDeviceMacAddress())) {
                continue;
            }
            if (cameOnline) {
                observer.onDeviceOnlineListener(true, mac);
            }
            // A missing or unknown type still triggers the online report but no data callback.
            if ("config".equals(type)) {
                observer.onConfigReceive(raw, data);
            } else if ("run".equals(type)) {
                observer.onRunReceive(raw, data);
            } else if ("error".equals(type)) {
                observer.onErrorReceive(raw, data);
            }
        }
    }
}
