/*
 * Runnable wrapping one datagram send so that it can run on another thread. A null socket or
 * packet makes run do nothing, and a failed send logs a fixed line without the exception.
 */
package com.pelreto.talk.itunes;

import com.pelreto.x.DBG;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

// Helper class
final class PacketSender implements Runnable {

    private final DatagramSocket socket;
    private final DatagramPacket packet;

    PacketSender(DatagramSocket socket, DatagramPacket packet) {

        this.socket = socket;
        this.packet = packet;
    }

    public final void run() {

        try {
            if (this.socket != null && this.packet != null) {
                this.socket.send(this.packet);
            }
        }
        catch (Exception ex) {
            DBG.out("INGEST SEND FAILED");
        }
    }
}
