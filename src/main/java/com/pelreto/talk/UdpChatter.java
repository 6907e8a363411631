/*
 * Keeps a set of known peer endpoints and exchanges UDP datagrams with them over one socket on an
 * ephemeral port, owned by a daemon thread. open stores the handler, clears the peers and starts
 * the thread. run checks the local address, opens the socket and reports connected, then passes
 * each received datagram to handler.digest until the socket closes or the thread is interrupted,
 * and ends with a disconnected report. acknowledge adds or removes peers, ingest sends to one
 * address or to every peer except this endpoint, and close tears down the socket, thread and
 * sender.
 */
package com.pelreto.talk;

import com.pelreto.talk.net.Network;
import com.pelreto.x.DBG;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

final class UdpChatter extends Chatter implements Runnable {
  /**
   * Raw set of PeerEndpoint values whose equality decides duplicates; every access in this class
   * synchronizes on the set itself.
   */
  private final Set peers = new HashSet();
  private final DatagramSender sender = new DatagramSender();
  private final String label;
  /**
   * Written by the receive thread once the socket opens; until then getAddress returns null and
   * isSelf matches nothing.
   */
  private String address;
  private ChatterHandler handler;
  private int port;
  /**
   * Volatile so close, called from another thread, sees the socket created by run and can close it
   * to unblock receive.
   */
  private volatile DatagramSocket socket;
  private Thread thread;

  UdpChatter(String topic) {
    label = "Chatter[" + topic + "]";
  }

  /**
   * Runs the same connect, receive and disconnect sequence as run.
   */
  private void receiveLoop() {
    DBG.msg(Thread.currentThread().getName() + " running...");
    try {
      InetAddress localAddress = Network.getLocalAddress();
      boolean usable = isUsableAddress(localAddress);
      if(!usable) {
        handler.connection(ChatterHandler.CONNECTION_UNAVAILABLE);
        throw new Exception("INVALID LOCAL ADDRESS: " + localAddress);
      }

      socket = new DatagramSocket();
      socket.setSendBufferSize(Talk.MAX_MESSAGE_LENGTH);
      // A timeout of 0 makes receive block indefinitely, so the loop ends only when close shuts
      // the socket (receive throws) or an interrupt is seen between packets.
      socket.setSoTimeout(0);
      address = localAddress != null? localAddress.getHostAddress() :
        "0.0.0.0";
      port = socket.getLocalPort();

      DBG.msg("ME: " + address + ":" + port);
      handler.connection(ChatterHandler.CONNECTION_CONNECTED);
      for(;!Thread.currentThread().isInterrupted();) {
        // A new buffer per packet, so the array handed to digest is not overwritten by the next
        // receive.
        byte[] data = new byte[Talk.MAX_MESSAGE_LENGTH];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        socket.receive(packet);
        handler.digest(packet.getData(), packet.getLength());
      }
      socket.close();
    } catch(Exception ex) {
      DBG.msg("XXX " + ex.getMessage());
    }
    try {
      handler.connection(ChatterHandler.CONNECTION_DISCONNECTED);
    } catch(Exception ex) {
      // eat it...
    }
    DBG.msg(Thread.currentThread().getName() + " done.");
  }

  private void resetPeers(Conversation conversation) {
    synchronized(peers) {
      peers.clear();
    }
    if(conversation != null) {
      conversation.attendance();
    }
  }

  /**
   * Adds or removes a peer like acknowledge, but without telling the handler.
   */
  private void updatePeer(String address, int port, int kind) {
    try {
      PeerEndpoint endpoint = new PeerEndpoint(address, port);
      switch(kind) {
        case ACKNOWLEDGE_PRESENT: {
          boolean added = false;
          synchronized(peers) {
            added = peers.add(endpoint);
          }
          if(added) {
            DBG.msg("P " + endpoint);
          }
          break;
        }
        case ACKNOWLEDGE_ABSENT: {
          boolean removed = false;
          synchronized(peers) {
            removed = peers.remove(endpoint);
          }
          if(removed) {
            DBG.msg("A " + endpoint);
          }
          break;
        }
      }
    } catch(Exception ex) {
      DBG.msg(ex);
    }
  }

  /**
   * Null data or a length over MAX_MESSAGE_LENGTH drops the send silently; resolution or send
   * errors go to DBG.msg.
   */
  private void sendTo(String address, int port, byte[] data, int length) {
    if(data != null && length <= Talk.MAX_MESSAGE_LENGTH) {
      try {
        InetAddress inetAddress = InetAddress.getByName(address);
        DatagramPacket packet = new DatagramPacket(data, length, inetAddress,
                                                   port);
        sender.send(packet);
      } catch(Exception ex) {
        DBG.msg(ex);
      }
    }
  }

  private void broadcast(byte[] data, int length) {
    if(data != null && length <= Talk.MAX_MESSAGE_LENGTH) {
      try {
        PeerEndpoint endpoint;
        PeerEndpoint[] endpoints = new PeerEndpoint[0];
        synchronized(peers) {
          if(!peers.isEmpty()) {
            endpoints = (PeerEndpoint[])peers.toArray(endpoints);
          }
        }
        for(int i = 0; (endpoints != null) && (i < endpoints.length); ++i) {
          endpoint = endpoints[i];
          if(endpoint != null) {
            if(!isSelf(endpoint)) {
              DatagramPacket packet = new DatagramPacket(data, length,
                                                         endpoint.address,
                                                         endpoint.port);
              sender.send(packet);
            }
          }
        }
      } catch(Exception ex) {
        DBG.msg(ex);
      }
    }
  }

  private boolean isSelf(PeerEndpoint endpoint) {
    boolean self = false;
    if(endpoint != null && address != null) {
      boolean sameHost = address.equals(endpoint.host);
      boolean samePort = port == endpoint.port;
      self = sameHost && samePort;
    }
    return self;
  }

  /**
   * Returns <code>true</code> if the address looks good.
   */
  private static boolean isUsableAddress(InetAddress address) {
    boolean usable = false;
    if(address != null) {
      String host = address.getHostAddress();
      if(host != null) {
        boolean unspecified = "0.0.0.0".equals(host);
        // Only the IPv4 wildcard and the 127.0.0.x range are rejected; any other address string
        // passes.
        boolean loopback = host.startsWith("127.0.0.");
        usable = !unspecified && !loopback;
      }
    }
    return usable;
  }

  @Override
  public final void acknowledge(String address, int port, int kind) {
    try {
      PeerEndpoint endpoint = new PeerEndpoint(address, port);
      // Kind 1 adds a peer and kind 2 removes one. Any other kind is ignored. The log line and the
      // handler's attendance come only when the set actually changed, so duplicate adds or absent
      // removes stay silent.
      switch(kind) {
        case ACKNOWLEDGE_PRESENT: {
          boolean added = false;
          synchronized(peers) {
            added = peers.add(endpoint);
          }
          if(added) {
            DBG.msg("P " + endpoint);
            // Called outside the lock; if open has not set handler yet, the resulting exception
            // ends in the catch while the set change stays.
            handler.attendance(address, port, kind);
          }
          break;
        }
        case ACKNOWLEDGE_ABSENT: {
          boolean removed = false;
          synchronized(peers) {
            removed = peers.remove(endpoint);
          }
          if(removed) {
            DBG.msg("A " + endpoint);
            handler.attendance(address, port, kind);
          }
          break;
        }
      }
    } catch(Exception ex) {
      DBG.msg(ex);
    }
  }

  /**
   * Acknowledgements with a numeric address are ignored by this chatter.
   */
  @Override
  public final void acknowledge(long address, int port, int kind) {
    // ignored
  }

  /**
   * Empties the whole peer set, then calls conversation.attendance(); with a null conversation the
   * set is just cleared.
   */
  @Override
  public final void attendance(Conversation conversation)
    throws IllegalArgumentException {
    synchronized(peers) {
      peers.clear();
    }
    if(conversation != null) {
      conversation.attendance();
    }
  }

  /**
   * Closing the socket first makes a blocked receive throw so the loop exits; the interrupt covers
   * the gap between packets, and join waits at most 500 ms before the sender is closed.
   */
  @Override
  public final void close() {
    try {
      if(socket != null) {
        socket.close();
      }
      if(thread != null && thread.isAlive()) {
        thread.interrupt();
        thread.join(500L);
      }
      sender.close();
    } catch(Exception ex) {
      DBG.msg(ex);
    }
    // Runs even if teardown threw, so the chatter never keeps stale peers after close.
    synchronized(peers) {
      peers.clear();
    }
    DBG.msg(label + ".close");
  }

  @Override
  public final String getAddress() {
    return address;
  }

  @Override
  public final int getPort() {
    return port;
  }

  @Override
  public final void ingest(String address, int port, byte[] data, int length) {
    // Unicast: resolves the address on every call; length 0 passes the check and sends an empty
    // datagram.
    if(data != null && length <= Talk.MAX_MESSAGE_LENGTH) {
      try {
        InetAddress inetAddress = InetAddress.getByName(address);
        DatagramPacket packet = new DatagramPacket(data, length,
                                                   inetAddress, port);
        sender.send(packet);
      } catch(Exception ex) {
        DBG.msg(ex);
      }
    }
  }

  @Override
  public final void ingest(byte[] data, int length) {
    // Copies the peers into an array under the lock and sends outside it, so a slow send never
    // holds up acknowledge or close.
    if(data != null && length <= Talk.MAX_MESSAGE_LENGTH) {
      try {
        PeerEndpoint endpoint;
        PeerEndpoint[] endpoints = new PeerEndpoint[0];
        synchronized(peers) {
          // On an empty set the zero-length array stays as is and the loop sends nothing.
          if(!peers.isEmpty()) {
            endpoints = (PeerEndpoint[])peers.toArray(endpoints);
          }
        }
        for(int i = 0; (endpoints != null) && (i < endpoints.length); ++i) {
          endpoint = endpoints[i];
          if(endpoint != null) {
            // Skips this chatter's own address:port, so a peer entry pointing back here gets no
            // copy.
            if(!isSelf(endpoint)) {
              DatagramPacket packet = new DatagramPacket(data, length,
                                                         endpoint.address,
                                                         endpoint.port);
              sender.send(packet);
            }
          }
        }
      } catch(Exception ex) {
        DBG.msg(ex);
      }
    }
  }

  @Override
  public final void open(ChatterHandler handler)
    throws IOException, IllegalStateException {
    DBG.msg(label + ".open");
    // Must be set before the thread starts, since run calls the handler at once; open returns
    // before the socket exists, so getAddress and getPort may still be unset.
    this.handler = handler;
    synchronized(peers) {
      peers.clear();
    }
    try {
      DBG.msg("Sender.open");
      thread = new Thread(this, label);
      // A daemon thread, so a chatter that is never closed does not keep the JVM alive.
      thread.setDaemon(true);
      thread.start();
    } catch(Exception ex) {
      DBG.msg(ex);
    }
  }

  @Override
  public final void run() {
    DBG.msg(Thread.currentThread().getName() + " running...");
    try {
      InetAddress localAddress = Network.getLocalAddress();
      boolean usable = isUsableAddress(localAddress);
      if(!usable) {
        handler.connection(ChatterHandler.CONNECTION_UNAVAILABLE);
        throw new Exception("INVALID LOCAL ADDRESS: " + localAddress);
      }

      socket = new DatagramSocket();
      socket.setSendBufferSize(Talk.MAX_MESSAGE_LENGTH);
      socket.setSoTimeout(0);
      address = localAddress != null? localAddress.getHostAddress() :
        "0.0.0.0";
      // The ephemeral port chosen by the system, which peers must learn to send here.
      port = socket.getLocalPort();

      DBG.msg("ME: " + address + ":" + port);
      handler.connection(ChatterHandler.CONNECTION_CONNECTED);
      for(;!Thread.currentThread().isInterrupted();) {
        byte[] data = new byte[Talk.MAX_MESSAGE_LENGTH];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        socket.receive(packet);
        handler.digest(packet.getData(), packet.getLength());
      }
      socket.close();
    } catch(Exception ex) {
      DBG.msg("XXX " + ex.getMessage());
    }
    try {
      // Sent whenever the thread ends, even after unavailable; an exception from the handler here
      // is ignored so the thread still finishes.
      handler.connection(ChatterHandler.CONNECTION_DISCONNECTED);
    } catch(Exception ex) {
      // eat it...
    }
    DBG.msg(Thread.currentThread().getName() + " done.");
  }
}
