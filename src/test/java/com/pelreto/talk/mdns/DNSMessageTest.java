/*
 * Round-trips mDNS messages through the codec: records added to a DNSMessage are folded and packed
 * to bytes, and those bytes go through DNSPacket.unpack and DNSMessage.unfold back into records
 * that are compared field by field. Fold comes before pack going out, and unpack before unfold
 * coming back. The last test opens a Multicast receiver whose handler throws, then sends two
 * queries to show the second still arrives.
 */
package com.pelreto.talk.mdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The mDNS codec: an announcement (PTR answer; SRV, TXT and A additionals) folded, packed,
 * unpacked and unfolded again.
 */
public class DNSMessageTest {

    @Test
    public void announcementSurvivesPackAndUnpack() throws Exception {
        DNSMessage message = new DNSMessage();
        // These three setters make up the header flags: a response bit of 0x8000 plus an
        // authoritative bit of 0x0400 gives 0x8400, and the standard-query opcode adds nothing, so
        // bytes 2 and 3 come out as 0x84 and 0x00.
        message.setResponse();
        message.setStandardQuery();
        message.setAuthoritativeAnswer(true);

        PTR ptr = new PTR();
        ptr.setName("_jargon-talk._tcp.local");
        ptr.setTTL(7200);
        ptr.setDomainName("lobby._jargon-talk._tcp.local");
        message.addAnswer(ptr);

        SRV srv = new SRV();
        srv.setName("lobby._jargon-talk._tcp.local");
        // In mDNS the cache-flush flag is the top bit of the class field; since getRClass is later
        // expected to be 1, unpack must keep the flag apart from the class.
        srv.setCacheFlush(true);
        srv.setTTL(120);
        srv.setPriority(1);
        srv.setWeight(2);
        srv.setPort(40000);
        srv.setTarget("lobby.local");
        message.addAdditional(srv);

        TXT txt = new TXT();
        txt.setName("lobby._jargon-talk._tcp.local");
        txt.setStrings(new String[] {"txtvers=2.02-01", "topic=lobby"});
        message.addAdditional(txt);

        A a = new A();
        a.setName("lobby.local");
        a.setAddress("127.0.1.1");
        message.addAdditional(a);

        // In the packed bytes, bytes 0 and 1 are the message ID, which is left unchecked; bytes 2
        // to 11 are the flags and the four 16-bit counts (questions, answers, authorities,
        // additionals), high byte first.
        byte[] bytes = message.fold().pack();
        // flags 0x8400 (response, authoritative), 1 answer, 3 additionals
        assertArrayEquals(new byte[] {(byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 3},
                          java.util.Arrays.copyOfRange(bytes, 2, 12));

        DNSPacket packet = new DNSPacket();
        packet.unpack(bytes, bytes.length);
        DNSMessage back = new DNSMessage();
        back.unfold(packet);

        assertTrue(back.isResponse());
        assertTrue(back.isAuthoritativeAnswer());
        assertEquals(1, back.getAnswers().length);
        PTR p = (PTR) back.getAnswers()[0];
        assertEquals("_jargon-talk._tcp.local", p.getName());
        assertEquals("lobby._jargon-talk._tcp.local", p.getDomainName());
        assertEquals(7200, p.getTTL());

        Record[] more = back.getAdditionals();
        assertEquals(3, more.length);
        // Additionals come back in the order they were added: the SRV, then the TXT, then the A.
        SRV s = (SRV) more[0];
        assertEquals("lobby._jargon-talk._tcp.local", s.getName());
        assertTrue(s.getCacheFlush());
        assertEquals(1, s.getRClass());
        assertEquals(120, s.getTTL());
        assertEquals(1, s.getPriority());
        assertEquals(2, s.getWeight());
        assertEquals(40000, s.getPort());
        assertEquals("lobby.local", s.getTarget());
        assertArrayEquals(new String[] {"txtvers=2.02-01", "topic=lobby"}, ((TXT) more[1]).getStrings());
        assertEquals("lobby.local", more[2].getName());
        assertEquals("127.0.1.1", ((A) more[2]).getAddress());
    }

    /** A name or TXT string with characters beyond ASCII comes back as it went out. */
    @Test
    public void nonAsciiNameAndTextSurvivePackAndUnpack() throws Exception {
        DNSMessage message = new DNSMessage();
        message.setResponse();
        PTR ptr = new PTR();
        ptr.setName("_jargon-talk._tcp.local");
        // The name and the TXT string each hold a character outside ASCII, and only equality after
        // the round trip is checked.
        ptr.setDomainName("K\u00fcche._jargon-talk._tcp.local");
        message.addAnswer(ptr);
        TXT txt = new TXT();
        txt.setName("K\u00fcche._jargon-talk._tcp.local");
        txt.setStrings(new String[] {"room=K\u00fcche", "b"});
        message.addAdditional(txt);

        byte[] bytes = message.fold().pack();
        DNSPacket packet = new DNSPacket();
        packet.unpack(bytes, bytes.length);
        DNSMessage back = new DNSMessage();
        back.unfold(packet);

        assertEquals("K\u00fcche._jargon-talk._tcp.local", ((PTR) back.getAnswers()[0]).getDomainName());
        assertEquals("K\u00fcche._jargon-talk._tcp.local", back.getAdditionals()[0].getName());
        assertArrayEquals(new String[] {"room=K\u00fcche", "b"}, ((TXT) back.getAdditionals()[0]).getStrings());
    }

    /** A handler that fails on one datagram still gets the next (group on lo, set by surefire). */
    @Test
    public void receiverGoesOnAfterAHandlerFailure() throws Exception {
        final Semaphore connected = new Semaphore(0);
        final Semaphore received = new Semaphore(0);
        Multicast receiver = Multicast.newInstance("test");
        try {
            receiver.open(new MulticastHandler() {
                public void multicastconnected(Multicast multicast) {
                    // Lets the test thread wait for the group to be joined before it sends, so the
                    // first query is not lost.
                    connected.release();
                }

                public void multicastpacket(DatagramPacket packet) {
                    // Releases before throwing, so the datagram counts as received even though the
                    // handler then fails.
                    received.release();
                    throw new IllegalStateException("handler failed");
                }
            });
            assertTrue(connected.tryAcquire(5, TimeUnit.SECONDS));
            DNSMessage query = new DNSMessage();
            query.setQuery();
            // Multicast.send returns true here, and the first acquire shows that a datagram
            // reached the handler.
            assertTrue(Multicast.send(query));
            assertTrue(received.tryAcquire(5, TimeUnit.SECONDS));
            // A second acquire is only possible if the receiver kept running after the handler
            // threw on the first datagram.
            assertTrue(Multicast.send(query));
            assertTrue(received.tryAcquire(5, TimeUnit.SECONDS));
        } finally {
            // Closed even when an assert fails, so the group is left before the next test.
            receiver.close();
        }
    }
}
