/*
 * Runs the Chatter stack end to end between two instances in one JVM: both open with a Handler,
 * wait to be connected, join one topic through Talk.discuss, see each other present, pass one
 * packed message from c1 to c2, and see c2 go absent once its conversation ends. Handler turns
 * each callback into a string or a byte copy on a queue, so the test thread can wait for callbacks
 * in the order it expects. The finally block ends any conversation still open before closing both
 * chatters.
 */
package com.pelreto.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelreto.talk.messages.PlaybackStatusMessage;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Two chatters on one topic find each other over mDNS on lo and one delivers a message to the
 * other (net.local.address=127.0.1.1 and net.mdns.interface=lo, set by surefire).
 */
public class ChatterTest {

    /**
     * Also used by ConferenceTest; attendance and connection events share one queue, while digests
     * get a queue of their own.
     */
    static class Handler implements ChatterHandler {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final BlockingQueue<byte[]> digests = new LinkedBlockingQueue<byte[]>();

        public void attendance(String address, int port, int flag) {
            events.add(address + ":" + port + ":" + flag);
        }

        public void connection(int value) {
            events.add("connection:" + value);
        }

        public void digest(byte[] datagram, int length) {
            // Keeps a copy of just the first length bytes, so the queued bytes stay as they were
            // even if datagram is changed or is longer than the message.
            digests.add(Arrays.copyOf(datagram, length));
        }

        /** waits up to 10 s for the event */
        void await(String event) throws InterruptedException {
            // One deadline covers every poll, and each event that does not match is dropped: if
            // "connection:0" comes before "connection:1", it is lost to later awaits. Math.max
            // keeps the timeout at least 1 ms, so once time runs out poll returns null and the
            // assert fails.
            long end = System.currentTimeMillis() + 10000;
            String e;
            do {
                e = events.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } while (e != null && !e.equals(event));
            assertEquals(event, e);
        }
    }

    @Test
    public void chattersOnOneTopicFindEachOtherAndDeliver() throws Exception {
        Handler h1 = new Handler();
        Handler h2 = new Handler();
        Chatter c1 = Chatter.newInstance("one");
        Chatter c2 = Chatter.newInstance("two");
        Conversation v1 = null;
        Conversation v2 = null;
        try {
            c1.open(h1);
            c2.open(h2);
            // Both must be connected before Talk.discuss, which is why the topic is only joined
            // afterwards.
            h1.await("connection:1");
            h2.await("connection:1");
            // one topic per run, so that a run in another JVM is no peer of this one
            String topic = "talk-test-" + ProcessHandle.current().pid();
            v1 = Talk.discuss(c1, topic);
            v2 = Talk.discuss(c2, topic);

            // Each side has to see the other present before anything is sent, or the message could
            // go out before c2 is part of the group.
            h1.await(c2.getAddress() + ":" + c2.getPort() + ":" + Participant.ACKNOWLEDGE_PRESENT);
            h2.await(c1.getAddress() + ":" + c1.getPort() + ":" + Participant.ACKNOWLEDGE_PRESENT);

            PlaybackStatusMessage sent = new PlaybackStatusMessage(c1);
            sent.setPlaylistId(50);
            byte[] bytes = sent.pack();
            c1.ingest(bytes, bytes.length);

            byte[] got = h2.digests.poll(5, TimeUnit.SECONDS);
            assertNotNull(got);
            PlaybackStatusMessage received = new PlaybackStatusMessage();
            received.unpack(got);
            assertEquals(PlaybackStatusMessage.ID, Message.peek(got));
            assertEquals(50, received.getPlaylistId());
            // The from-port comes from the constructor that took c1, so it must match c1's port.
            assertEquals(c1.getPort(), received.getFromPort());
            assertTrue(h1.digests.isEmpty());

            v2.end();
            // Cleared so that the finally block does not end v2 a second time.
            v2 = null;
            h1.await(c2.getAddress() + ":" + c2.getPort() + ":" + Participant.ACKNOWLEDGE_ABSENT);
        } finally {
            if (v1 != null) v1.end();
            if (v2 != null) v2.end();
            c1.close();
            c2.close();
        }
    }
}
