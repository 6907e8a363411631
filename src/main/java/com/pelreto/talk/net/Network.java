package com.pelreto.talk.net;

import android.net.wifi.WifiManager;

import com.pelreto.x.DBG;

import java.net.InetAddress;

/**
 * Static holder of this device's IPv4 address on Wi-Fi, and of a multicast lock while open. The
 * net.local.address system property (e.g. 127.0.1.1) stands in for the Wi-Fi address.
 */
public class Network {

    private static InetAddress address;
    private static WifiManager.MulticastLock lock;

    private Network() {
    }//Network

    /**
     * Reads the address from the Wi-Fi connection info; with multicast, also holds a multicast
     * lock so that mDNS group datagrams reach this device.
     */
    public static synchronized void open(WifiManager wifi, boolean multicast) throws Exception {
        close();
        // getIpAddress() holds the four bytes lowest first.
        int ip = wifi.getConnectionInfo().getIpAddress();
        address = InetAddress.getByAddress(new byte[] {
            (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) });
        if (multicast) {
            lock = wifi.createMulticastLock("talk");
            lock.setReferenceCounted(false);
            lock.acquire();
        }
        DBG.msg("Network.open " + address);
    }//open

    public static synchronized void close() {
        try {
            if (lock != null)
                lock.release();
        } catch (Exception e) {
            DBG.msg(e);
        }
        lock = null;
        address = null;
    }//close

    /**
     * The net.local.address setting when given, else the Wi-Fi address; null before open.
     */
    public static synchronized InetAddress getLocalAddress() {
        String setting = System.getProperty("net.local.address");
        if (setting != null) {
            try {
                return InetAddress.getByName(setting);
            } catch (Exception e) {
                DBG.msg(e);
            }
        }
        return address;
    }//getLocalAddress
}//Network
