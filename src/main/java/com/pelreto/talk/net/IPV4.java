/*
 * Static helpers that convert IPv4 addresses between dotted-decimal text and 32-bit numbers. They
 * also classify InetAddress values as IPv4, the any-address or loopback from the four raw bytes.
 * Both conversions pass through binary strings with eight digits per octet.
 */
package com.pelreto.talk.net;

import com.pelreto.x.DBG;

import java.net.InetAddress;
import java.util.StringTokenizer;

public class IPV4 {

    private IPV4() {
    }//IPV4

    /**
     * Return dotted-decimal notation of a 32-bit IP address value
     */
    public static String getDOTValue(long value) {
        // Reads only the first 32 digits, so value must lie from 0 to 2^32-1; for example,
        // 3232235777 pads to "11000000101010000000000100000001" and gives 192.168.1.1.
        String s = Long.toBinaryString(value);
        while (s.length() < 32)
            s = "0" + s;

        String s1 = s.substring(0, 8);
        String s2 = s.substring(8, 16);
        String s3 = s.substring(16, 24);
        String s4 = s.substring(24, 32);

        int i1 = Integer.parseInt(s1, 2);
        int i2 = Integer.parseInt(s2, 2);
        int i3 = Integer.parseInt(s3, 2);
        int i4 = Integer.parseInt(s4, 2);

        return i1 + "." + i2 + "." + i3 + "." + i4;
    }//getDOTValue

    /**
     * Return the 32-bit numeric value of a dotted-decimal IP address
     */
    public static long getDecimalValue(String dotNotation)
      throws IllegalArgumentException {
        try {
            StringTokenizer st = new StringTokenizer(dotNotation, ".");

            String s1 = st.nextToken();
            String s2 = st.nextToken();
            String s3 = st.nextToken();
            String s4 = st.nextToken();

            // Each octet must be 0 to 255 so that it pads to exactly eight digits; tokens after
            // the fourth are ignored.
            int i1 = Integer.parseInt(s1);
            int i2 = Integer.parseInt(s2);
            int i3 = Integer.parseInt(s3);
            int i4 = Integer.parseInt(s4);

            s1 = Integer.toBinaryString(i1);
            s2 = Integer.toBinaryString(i2);
            s3 = Integer.toBinaryString(i3);
            s4 = Integer.toBinaryString(i4);

            while (s1.length() < 8) s1 = "0" + s1;
            while (s2.length() < 8) s2 = "0" + s2;
            while (s3.length() < 8) s3 = "0" + s3;
            while (s4.length() < 8) s4 = "0" + s4;

            return Long.parseLong(s1 + s2 + s3 + s4, 2);
        } catch (Exception e) {
            // Missing parts or non-numeric text are logged here and end in the
            // IllegalArgumentException below.
            DBG.msg(e);
        }

        throw new IllegalArgumentException();
    }//getDecimalValue

    public static boolean isAnyAddress(InetAddress addr) {
        if (!IPV4.isIPV4(addr)) return false;
        String dotNotation = addr.getHostAddress();
        long value = IPV4.getDecimalValue(dotNotation);
        // Zero only for 0.0.0.0.
        return value == 0L;
    }//isAnyAddress

    /**
     * <code>true</code> if this is an IPV4 address
     */
    public static boolean isIPV4(InetAddress addr) {
        boolean isIPV4 = false;
        try {
            if (addr != null) {
                byte[] b = addr.getAddress();
                if (b != null && b.length == 4)
                    isIPV4 = true;
            }
        } catch (Exception e) {
        }

        return isIPV4;
    }//isIPV4

    public static boolean isLoopbackAddress(InetAddress addr) {
        if (!IPV4.isIPV4(addr)) return false;
        byte[] addrBytes = addr.getAddress();
        return addrBytes[0] == 127;
    }//isLoopbackAddress
}//IPV4
