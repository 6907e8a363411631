package com.pelreto.talk;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A survey lists the topic that a running peer on this machine discusses (loopback and lo, set by surefire). */
public class ConferenceTest {

    @Test
    public void surveyFindsARunningPeersTopic() throws Exception {
        final ChatterTest.Handler handler = new ChatterTest.Handler();
        final Chatter chatter = Chatter.newInstance("surveyed");
        final String topic = "survey-test-" + ProcessHandle.current().pid();
        final BlockingQueue<String> topics = new LinkedBlockingQueue<String>();
        Conversation conversation = null;
        try {
            chatter.open(handler);
            handler.await("connection:1");
            conversation = Talk.discuss(chatter, topic);
            // The peer hears its own announcement once its conversation is in the group.
            handler.await(chatter.getAddress() + ":" + chatter.getPort() + ":" + Participant.ACKNOWLEDGE_PRESENT);

            Conference.survey(topics::add);
            String found;
            do {
                found = topics.poll(5, TimeUnit.SECONDS);
            } while (found != null && !found.equals(topic));
            assertEquals(topic, found);
        } finally {
            Conference.cancel();
            if (conversation != null) conversation.end();
            chatter.close();
        }
    }
}
