/*
 * Wraps one DatagramSocket shared by a daemon reader thread and a single-thread send executor. The
 * reader copies each datagram out of a reused buffer before handing it on, so listeners may keep
 * the bytes. It stops when the socket closes. Sends queue in order and resolve their address on
 * the executor, so host lookups never block the caller.
 */
package com.calsalio.udp;

import com.calsalio.udp.wifi.callback.OnReceiveListener;
import com.calsalio.udp.wifi.model.PacketBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A UDP socket on a local port (0: any free port) that may broadcast. A reader thread hands each
 * datagram to the listener; sends run on a thread of their own, so callers may send from the
 * main thread.
 */
public class UdpClient {
    private final DatagramSocket socket;
    /**
     * One thread, so datagrams leave in the order send was called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * volatile because it may be set from any thread and is read by the reader thread.
     */
    private volatile OnReceiveListener listener;
    /**
     * Used when send is given a null address.
     */
    private volatile String ip;

    public UdpClient(int localPort) throws SocketException {
        socket = new DatagramSocket(localPort);
        socket.setBroadcast(true);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reused for every read. receive cuts a datagram longer than 2048 bytes to that
                // length.
                byte[] buffer = new byte[2048];
                while (!socket.isClosed()) {
                    // A fresh packet each time resets the length to the whole buffer; receive then
                    // shrinks it to the datagram's size.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        // close makes receive throw, which ends the loop. Any other read error
                        // also ends it, and no more datagrams are delivered.
                        break;
                    }
                    // Read once into a local so a concurrent setListener cannot change it between
                    // the null check and the call.
                    OnReceiveListener l = listener;
                    if (l != null) {
                        // Only getLength bytes are copied: a 40-byte datagram yields a 40-byte
                        // array, not the 2048-byte buffer that the next receive overwrites.
                        l.onReceive(new PacketBuffer(Arrays.copyOf(packet.getData(), packet.getLength()),
                                packet.getAddress().getHostAddress(), packet.getPort()));
                    }
                }
            }
        }, "udp-" + socket.getLocalPort());
        // Daemon, so an open socket does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    public void setListener(OnReceiveListener listener) {
        this.listener = listener;
    }

    /** The address sends go to when they name none. */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    /**
     * Returns at once; failures, including an unknown host, are printed and not reported to the
     * caller.
     */
    public void send(final byte[] data, final String toIp, final int port) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // When both toIp and ip are null, getByName(null) gives the loopback address.
                    InetAddress address = InetAddress.getByName(toIp != null ? toIp : ip);
                    socket.send(new DatagramPacket(data, data.length, address, port));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * shutdown still lets queued sends run, but the socket closes right after, so those sends fail
     * and are only printed.
     */
    public void close() {
        sender.shutdown();
        socket.close();
    }
}
