/*
 * Callbacks from a receiver: one call after the group is joined, then one per datagram.
 */
package com.pelreto.talk.mdns;

import java.net.DatagramPacket;

public interface MulticastHandler {
    
    public void multicastconnected(Multicast multicast);

    public void multicastpacket(DatagramPacket packet);

}
