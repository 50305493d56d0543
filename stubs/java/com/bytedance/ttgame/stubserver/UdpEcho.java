// Stand-in for the probe (speed) servers that the UDP probes go to, which can't be had here: a UDP
// socket on loopback that answers each datagram to its sender with the datagram's JSON less its
// padding ("data"), after delayMs, and keeps the size of each datagram it received. The delay
// stands for a real server's distance: the probes time in whole milliseconds and take an answer
// in the millisecond of its send for none.
package com.bytedance.ttgame.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UdpEcho {
    private final DatagramSocket socket;
    /** The size in bytes of each datagram received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    /** How long the server takes before it answers. */
    public volatile int delayMs = 5;

    UdpEcho() throws SocketException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "udp-echo");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                received.add(packet.getLength());
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                try {
                    JSONObject probe = new JSONObject(text);
                    probe.remove("data");
                    text = probe.toString();
                } catch (JSONException notJson) {
                    // answered as it came
                }
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
                byte[] answer = text.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException | InterruptedException e) {
                // closed, or one datagram lost
            }
        }
    }

    public void close() {
        socket.close();
    }
}
