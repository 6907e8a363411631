/*
 * Runs a one-shot mDNS survey for conversation topics and reports each topic found to a handler.
 * start() opens the work queue and then the socket, with this object as the socket's handler. When
 * the socket connects, this object is queued; its run() sends one PTR query for the service type,
 * waits 750 ms for replies, and then stops everything. Replies arriving in that window go through
 * multicastpacket to findTopic. findTopic takes the topic from the first TXT record or, failing
 * that, from a PTR answer, and passes it to the handler.
 */
package com.pelreto.talk;

import com.pelreto.talk.mdns.DNS;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.DNSPacket;
import com.pelreto.talk.mdns.MDNS;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.MulticastHandler;
import com.pelreto.talk.mdns.PTR;
import com.pelreto.talk.mdns.Question;
import com.pelreto.talk.mdns.Record;
import com.pelreto.talk.mdns.TXT;
import com.pelreto.x.DBG;
import com.pelreto.x.Strings;
import com.pelreto.x.Work;

import java.net.DatagramPacket;

final class TopicSurvey implements Lifecycle, MulticastHandler, Runnable {
    private static final boolean ENABLED = false;

    private final Multicast multicast;
    private final Work work;
        /**
         * May be null, in which case any topics found are discarded.
         */
        private final ConferenceHandler handler;

    /**
     * Only creates the socket and the queue; nothing is opened until start().
     */
    TopicSurvey(ConferenceHandler handler) {
        super();
        this.multicast = Multicast.newInstance("MDNSSurvey");
        this.work = new Work("MDNSSurvey");
        this.handler = handler;
    }

    /**
     * Extracts at most one topic from a message and reports it with handler.conversation. Only the
     * first TXT record in the additional section is read. Within it, the first string that splits
     * at '=' into a key "topic" and a value supplies the topic. Example: TXT strings "v=1" and
     * "topic=chess" give "chess". Errors are printed, not thrown.
     */
    private void findTopic(DNSMessage message) {
        {
            try {
                final Record[] additionals;
                int            i;
                String         topic;

                additionals = message.getAdditionals();
                i = 0;
                topic = null;

                while (additionals != null && i < additionals.length) {
                    final Record additional;

                    additional = additionals[i];

                    if (additional instanceof TXT) {
                        final TXT      txt;
                        final String[] strings;

                        txt = (TXT)additional;
                        strings = txt.getStrings();

                        {
                            int j = 0;

                            while (strings != null && j < strings.length) {
                                {
                                    final String string = strings[j];

                                    if (string != null) {
                                        final String key;
                                        final String[] parts;

                                        // A string that does not split into exactly two parts, or
                                        // that has another key, leaves topic null, and the scan
                                        // moves on to the next string.
                                        parts = Strings.split(string, '=');

                                        if (parts != null && parts.length == 2) {
                                            key = parts[0];
                                            // topic is set before the key is checked and reset to
                                            // null on a mismatch, so after the loop it is non-null
                                            // only when a "topic" key was found.
                                            topic = parts[1];

                                            if ("topic".equals(key) == true) {
                                                break;
                                            }
                                            else {
                                                topic = null;
                                            }
                                        }
                                        else {
                                            topic = null;
                                        }
                                    }
                                    else {
                                        topic = null;
                                    }

                                    j++;
                                }
                            }
                        }

                        /*
                         * Only the first TXT record is examined.
                         */
                        break;
                    }

                    i++;
                }

                /*
                 * In case the topic wasn't on the additional records.
                 */
                if (topic == null) {
                    /*
                     * Try to get the topic from the PTR's domainName.
                     */
                    {
                        final Record[] answers;

                        answers = message.getAnswers();
                        i = 0;

                        // Fallback only: the first PTR answer whose domain name splits at '.' into
                        // exactly two parts supplies the part before the dot.
                        while (topic == null && answers != null && i < answers.length) {
                            final Record answer;

                            answer = answers[i];

                            if (answer instanceof PTR) {
                                final String domainName;

                                domainName = ((PTR)answer).getDomainName();

                                if (domainName != null) {
                                    final String[] tuple;

                                    tuple = Strings.split(domainName, '.');

                                    if (tuple != null && tuple.length == 2) {
                                        topic = tuple[0];
                                        break;
                                    }
                                }
                            }

                            i++;
                        }
                    }
                }

                // There is at most one conversation call per message, and none when no topic was
                // found.
                if (handler != null && topic != null) {
                    handler.conversation(topic);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Parses a datagram and runs the same topic search as findTopic inline. The inner catch covers
     * the search and the outer one covers parsing; both only print a stack trace.
     */
    private void handlePacket(DatagramPacket packet) {
        try {
            final DNSPacket dnspacket;
            final DNSMessage message;

            dnspacket = new DNSPacket();
            message = new DNSMessage();

            // Only the received length is parsed, not the whole buffer.
            dnspacket.unpack(packet.getData(), packet.getLength());
            message.unfold(dnspacket);

            try {
                final Record[] additionals;
                int            i;
                String         topic;

                additionals = message.getAdditionals();
                i = 0;
                topic = null;

                while (additionals != null && i < additionals.length) {
                    final Record additional;

                    additional = additionals[i];

                    if (additional instanceof TXT) {
                        final TXT      txt;
                        final String[] strings;

                        txt = (TXT)additional;
                        strings = txt.getStrings();

                        {
                            int j = 0;

                            while (strings != null && j < strings.length) {
                                {
                                    final String string = strings[j];

                                    if (string != null) {
                                        final String key;
                                        final String[] parts;

                                        parts = Strings.split(string, '=');

                                        if (parts != null && parts.length == 2) {
                                            key = parts[0];
                                            topic = parts[1];

                                            if ("topic".equals(key) == true) {
                                                break;
                                            }
                                            else {
                                                topic = null;
                                            }
                                        }
                                        else {
                                            topic = null;
                                        }
                                    }
                                    else {
                                        topic = null;
                                    }

                                    j++;
                                }
                            }
                        }

                        /*
                         * Only the first TXT record is examined.
                         */
                        break;
                    }

                    i++;
                }

                /*
                 * In case the topic wasn't on the additional records.
                 */
                if (topic == null) {
                    /*
                     * Try to get the topic from the PTR's domainName.
                     */
                    {
                        final Record[] answers;

                        answers = message.getAnswers();
                        i = 0;

                        while (topic == null && answers != null && i < answers.length) {
                            final Record answer;

                            answer = answers[i];

                            if (answer instanceof PTR) {
                                final String domainName;

                                domainName = ((PTR)answer).getDomainName();

                                if (domainName != null) {
                                    final String[] tuple;

                                    tuple = Strings.split(domainName, '.');

                                    if (tuple != null && tuple.length == 2) {
                                        topic = tuple[0];
                                        break;
                                    }
                                }
                            }

                            i++;
                        }
                    }
                }

                if (handler != null && topic != null) {
                    handler.conversation(topic);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void start() {
        try {
            work.open();
            multicast.open(this);
        }
        catch (Exception exception) {
            DBG.msg(exception);
            stop();
        }
    }

    @Override
    public final void stop() {
        try {
            multicast.close();
            work.close();
        }
        catch (Exception exception) {
            DBG.msg(exception);
        }
    }

    @Override
    public final void multicastconnected(final Multicast multicast) {
        work.submit(this);
    }

    @Override
    public final void multicastpacket(final DatagramPacket packet) {
        try {
            final DNSPacket dnspacket;
            final DNSMessage message;

            dnspacket = new DNSPacket();
            message = new DNSMessage();

            dnspacket.unpack(packet.getData(), packet.getLength());
            message.unfold(dnspacket);

            findTopic(message);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void run() {
        try {
            final DNSMessage message;
            final Question  question;

            message = new DNSMessage();
            message.setQuery();
            message.setStandardQuery();

            question = new Question();
            question.setName("_jargon-talk._tcp.local");
            question.setType(DNS.TYPE_PTR);
            question.setQClass(DNS.CLASS_IN);
            // With the unicast-response bit cleared, answers are requested over multicast, where
            // this survey's socket can receive them.
            question.setUnicastResponse(false);

            message.addQuestion(question);

            Multicast.send(message, MDNS.port());
            // An interrupt ends this wait early without any logging; the finally block still stops
            // the survey.
            Thread.sleep(750L);
        }
        catch (InterruptedException exception) {
        }
        catch (final Exception exception) {
            DBG.msg(exception);
        }
        finally {
            // Stopping is unconditional, so the survey ends after one query and its wait window,
            // even when building or sending the query failed.
            stop();
        }
    }
}
