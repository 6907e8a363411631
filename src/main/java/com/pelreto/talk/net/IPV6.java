/*
 * Static checks on the sixteen raw bytes of an InetAddress: whether it is IPv6, the all-zero
 * address "::", or loopback "::1".
 */
package com.pelreto.talk.net;

import java.net.InetAddress;

public class IPV6 {

    private IPV6() {
    }//IPV6

    public static boolean isAnyAddress(InetAddress addr) {
        if (!IPV6.isIPV6(addr)) return false;
        byte[] addrBytes = addr.getAddress();
        byte result = 0;
        for (int i = 0; i < 16; i++)
            result |= addrBytes[i];
        return result == 0;
    }//isAnyAddress

    /**
     * <code>true</code> if this is an IPV6 address
     */
    public static boolean isIPV6(InetAddress addr) {
        boolean isIPV6 = false;
        try {
            if (addr != null) {
                byte[] b = addr.getAddress();
                if (b != null && b.length == 16)
                    isIPV6 = true;
            }
        } catch (Exception e) {
        }

        return isIPV6;
    }//isIPV6

    public static boolean isLoopbackAddress(InetAddress addr) {
        if (!IPV6.isIPV6(addr)) return false;

        byte[] addrBytes = addr.getAddress();
        byte result = 0;
        // Loopback needs the first fifteen bytes to be zero and the last to be 1.
        for (int i = 0; i < 15; i++)
            result |= addrBytes[i];
        return result == 0 && addrBytes[15] == 1;
    }//isLoopbackAddress
}//IPV6
