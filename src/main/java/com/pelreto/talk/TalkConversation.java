/*
 * Takes part in one topic's mDNS conversation over a multicast socket, using a Work queue for
 * delayed sends. Construction opens the queue and then the socket, with this object as the
 * socket's handler; each connection callback and each attendance() call queues a discovery query
 * twice. Each incoming datagram is parsed as a DNS message. A PTR question for the service type
 * makes it queue an announcer for the participant. A PTR answer naming this topic becomes a
 * present or absent acknowledgement on the participant. end() queues a goodbye twice, pauses, then
 * closes the queue and the socket.
 */
package com.pelreto.talk;

import com.pelreto.talk.mdns.A;
import com.pelreto.talk.mdns.DNS;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.DNSPacket;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.MulticastHandler;
import com.pelreto.talk.mdns.PTR;
import com.pelreto.talk.mdns.Question;
import com.pelreto.talk.mdns.Record;
import com.pelreto.talk.mdns.SRV;
import com.pelreto.x.DBG;
import com.pelreto.x.Work;

import java.net.DatagramPacket;

final class TalkConversation implements Conversation, MulticastHandler {
    /**
     * Socket for mDNS traffic; this object is registered as its handler when it is opened.
     */
    private final Multicast multicast;
    /**
     * Queue that runs announcers, goodbyes and discovery queries after the given delays.
     */
    private final Work work;
    /**
     * Never null once construction succeeds, since the constructor throws otherwise; its address
     * and port are what announcers and goodbyes carry.
     */
    private final Participant participant;
    /**
     * Instance label; a PTR answer counts as ours only when it names topic +
     * "._jargon-talk._tcp.local".
     */
    private final String topic;

    /**
     * The socket and the queue are created before the argument check, so a null participant or
     * topic throws IllegalArgumentException after both exist but before either is opened. Open
     * failures are only logged, so construction can succeed with nothing open.
     */
    TalkConversation(final Participant participant, final String topic) throws IllegalArgumentException {
        super();
        multicast = Multicast.newInstance("Conversation");
        work = new Work("Conversation");

        if (participant != null && topic != null) {
            this.participant = participant;
            this.topic = topic;

            DBG.msg("Conversation BEGIN");

            try {
                // The queue is opened first, so it is already open by the time this object is
                // registered as the multicast handler.
                work.open();
                multicast.open(this);
            }
            catch (Exception exception) {
                DBG.msg(exception);
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Handles an already parsed message with the same two passes as multicastpacket: questions if
     * it is a query, answers if it is a response, and both passes for a message flagged both ways.
     * Unlike multicastpacket, nothing here catches exceptions, so they reach the caller.
     */
    private void handleMessage(final DNSMessage message) {
        {
            if (message.isQuery() == true) {
                {
                    final Question[] queries;
                    int             i;

                    queries = message.getQuestions();
                    i = 0;

                    while (queries != null && i < queries.length) {
                        final Question query;

                        query = queries[i];

                        if (query != null) {
                            final boolean pointer;
                            final boolean topicQuery;

                            // Only a PTR question for exactly "_jargon-talk._tcp.local" triggers
                            // an announcement; any other type or name is skipped.
                            pointer = query.getType() == DNS.TYPE_PTR;
                            topicQuery = isTopicQuery(query.getName());

                            if (pointer == true && topicQuery == true) {
                                final Participant p;

                                p = participant;

                                if (p != null) {
                                    {
                                        final ActiveAnnouncer announcer;

                                        announcer = new ActiveAnnouncer(topic, p.getAddress(), p.getPort());
                                        // The same announcer is queued to run twice, at delays 0
                                        // and 1000, for every matching question.
                                        work.submit(announcer, 0L);
                                        work.submit(announcer, 1000L);
                                    }
                                }
                            }
                        }

                        i++;
                    }
                }
            }

            if (message.isResponse() == true) {
                {
                    final Record[] answers;
                    int            i;

                    answers = message.getAnswers();
                    i = 0;

                    while (answers != null && i < answers.length) {
                        final Record answer;

                        answer = answers[i];

                        if (answer != null) {
                            final boolean pointer;

                            pointer = answer.getType() == DNS.TYPE_PTR;

                            if (pointer == true) {
                                final PTR  ptr;
                                final String domainName;

                                // The cast relies on every record of PTR type being a PTR
                                // instance.
                                ptr = (PTR)answer;
                                domainName = ptr.getDomainName();

                                if (isOwnTopic(domainName) == true) {
                                    // A TTL above zero reports the peer as present; a TTL of zero,
                                    // the mDNS goodbye form, reports it as absent.
                                    acknowledgeResponse(message, answer.getTTL() > 0);
                                }
                            }
                        }

                        i++;
                    }
                }
            }
        }
    }

    private void acknowledgeResponse(final DNSMessage response, final boolean live) {
        final Participant p;

        p = participant;

        if (p != null) {
            {
                try {
                    final Record[] additionals;
                    int            i;
                    String         target;
                    int            port;

                    additionals = response.getAdditionals();
                    i = 0;
                    target = null;
                    port = -1;

                    while (additionals != null && i < additionals.length) {
                        final Record additional;

                        additional = additionals[i];

                        // There is no break here, so when several SRV records appear, the last
                        // one's target and port win.
                        if (additional instanceof SRV) {
                            final SRV srv;

                            srv = (SRV)additional;
                            target = srv.getTarget();
                            port = srv.getPort();
                        }

                        i++;
                    }

                    i = 0;

                    {
                        String address;

                        address = null;

                        while (additionals != null && i < additionals.length) {
                            final Record additional;

                            additional = additionals[i];

                            if (additional instanceof A) {
                                final A      record;
                                final String name;

                                record = (A)additional;
                                name = record.getName();

                                // Without any SRV record, target stays null, no name can equal it,
                                // and address stays null.
                                if (name != null && name.equals(target) == true) {
                                    address = record.getAddress();

                                    // The first A record matching the target is used; later ones
                                    // are ignored.
                                    break;
                                }
                            }

                            i++;
                        }

                        // port stays -1 only when no SRV was seen, so together the two checks
                        // require both an SRV record and a matching A record.
                        if (address != null && port != -1) {
                            p.acknowledge(address, port, live == true ? Participant.ACKNOWLEDGE_PRESENT : Participant.ACKNOWLEDGE_ABSENT);
                        }
                        else {
                            throw new Exception("ACKNOWLEDGE BAD MESSAGE");
                        }
                    }
                }
                catch (Exception exception) {
                    DBG.msg(exception);
                }
            }
        }
    }

    /**
     * Parses a raw datagram into a DNS message and handles it the same way multicastpacket does;
     * any exception from parsing or handling is caught, and the packet is only logged as
     * quarantined.
     */
    private void onPacket(final DatagramPacket packet) {
        {
            try {
                final DNSPacket  dnspacket;
                final DNSMessage message;

                dnspacket = new DNSPacket();
                message = new DNSMessage();

                // Only the first getLength() bytes are parsed, because the packet's buffer can be
                // longer than the datagram received.
                dnspacket.unpack(packet.getData(), packet.getLength());
                message.unfold(dnspacket);

                if (message.isQuery() == true) {
                    {
                        final Question[] queries;
                        int              i;

                        queries = message.getQuestions();
                        i = 0;

                        while (queries != null && i < queries.length) {
                            final Question query;

                            query = queries[i];

                            if (query != null) {
                                final boolean pointer;
                                final boolean topicQuery;

                                pointer = query.getType() == DNS.TYPE_PTR;
                                topicQuery = isTopicQuery(query.getName());

                                if (pointer == true && topicQuery == true) {
                                    final Participant p;

                                    p = participant;

                                    if (p != null) {
                                        {
                                            final ActiveAnnouncer announcer;

                                            announcer = new ActiveAnnouncer(topic, p.getAddress(), p.getPort());
                                            work.submit(announcer, 0L);
                                            work.submit(announcer, 1000L);
                                        }
                                    }
                                }
                            }

                            i++;
                        }
                    }
                }

                if (message.isResponse() == true) {
                    {
                        final Record[] answers;
                        int            i;

                        answers = message.getAnswers();
                        i = 0;

                        while (answers != null && i < answers.length) {
                            final Record answer;

                            answer = answers[i];

                            if (answer != null) {
                                final boolean pointer;

                                pointer = answer.getType() == DNS.TYPE_PTR;

                                if (pointer == true) {
                                    final PTR  ptr;
                                    final String domainName;

                                    ptr = (PTR)answer;
                                    domainName = ptr.getDomainName();

                                    if (isOwnTopic(domainName) == true) {
                                        acknowledgeResponse(message, answer.getTTL() > 0);
                                    }
                                }
                            }

                            i++;
                        }
                    }
                }
            }
            catch (final Exception exception) {
                logQuarantine(packet);
            }
        }
    }

    /**
     * Returns true unconditionally, with no check of state or configuration.
     */
    static boolean isEnabled() {
        return true;
    }

    /**
     * An exact, case-sensitive match, so a trailing dot or a difference in case fails it; a null
     * name gives false.
     */
    private static boolean isTopicQuery(final String domainName) {
        return "_jargon-talk._tcp.local".equals(domainName);
    }

    /**
     * Repeats the constructor's open sequence, queue before socket, logging rather than throwing
     * on failure.
     */
    private void reopen() {
        try {
            work.open();
            multicast.open(this);
        }
        catch (Exception exception) {
            DBG.msg(exception);
        }
    }

    /**
     * Question-only half of the message handling, applied without checking isQuery(): every PTR
     * question on the service type queues an announcer for the participant at delays 0 and 1000.
     */
    private void answerQueries(DNSMessage query) {
        final Question[] queries;
        int              i;

        queries = query.getQuestions();

        i = 0;

        while (queries != null && i < queries.length) {
            final Question q;

            q = queries[i];

            if (q != null) {
                {
                    final boolean pointer;

                    pointer = q.getType() == DNS.TYPE_PTR;

                    {
                        final boolean topicQuery;

                        topicQuery = isTopicQuery(q.getName());

                        if (pointer == true && topicQuery == true) {
                            final Participant participant;

                            participant = this.participant;

                            if (participant != null) {
                                {
                                    final ActiveAnnouncer announcer;

                                    announcer = new ActiveAnnouncer(topic, participant.getAddress(), participant.getPort());
                                    work.submit(announcer, 0L);
                                    work.submit(announcer, 1000L);
                                }
                            }
                        }
                    }
                }
            }

            i++;
        }
    }

    /**
     * Logs only the packet's string form; the payload is not parsed again.
     */
    private static void logQuarantine(DatagramPacket packet) {
        DBG.msg("WARNING: QUARANTINE " + packet);
    }

    /**
     * Example: with topic "chess", only "chess._jargon-talk._tcp.local" matches; a null argument
     * gives false.
     */
    private boolean isOwnTopic(String s) {
        return (topic + "." + "_jargon-talk._tcp.local").equals(s);
    }

    /**
     * Same effect as attendance(): one discovery query queued at delays 250 and 500.
     */
    private void requery() {
        queryPresence();
    }

    /**
     * Answer-only half of the message handling, applied without checking isResponse(). Each PTR
     * answer naming this topic leads to its own acknowledgeResponse call, so a response with two
     * such answers acknowledges twice.
     */
    private void handleAnswers(final DNSMessage message) {
        {
            final Record[] answers;
            int            i;

            answers = message.getAnswers();
            i = 0;

            while (answers != null && i < answers.length) {
                {
                    final Record answer;

                    answer = answers[i];

                    if (answer != null) {
                        final boolean pointer;

                        pointer = answer.getType() == DNS.TYPE_PTR;

                        if (pointer == true) {
                            final PTR  ptr;
                            final String domainName;

                            ptr = (PTR)answer;
                            domainName = ptr.getDomainName();

                            if (isOwnTopic(domainName) == true) {
                                acknowledgeResponse(message, answer.getTTL() > 0);
                            }
                        }
                    }

                    i++;
                }
            }
        }
    }

    /**
     * One DiscoveryQuery object is queued twice, at delays 250 and 500, so each call runs it
     * twice.
     */
    private void queryPresence() {
        {
            final DiscoveryQuery query;

            query = new DiscoveryQuery();

            work.submit(query, 250L);
            work.submit(query, 500L);
        }
    }

    /**
     * Queues a fresh announcer for the participant's address and port at delays 0 and 1000, the
     * same pair used when a matching question arrives.
     */
    private void announce() {
        {
            final Participant p;

            p = this.participant;

            if (p != null) {
                {
                    final ActiveAnnouncer announcer;

                    announcer = new ActiveAnnouncer(topic, p.getAddress(), p.getPort());
                    work.submit(announcer, 0L);
                    work.submit(announcer, 1000L);
                }
            }
        }
    }

    /**
     * Queues one Goodbye twice, at once and at delay 25, then sleeps 100 ms. Unlike shutdown, it
     * lets an interrupt during the sleep propagate to the caller.
     */
    private void sendGoodbye() throws InterruptedException {
        {
            final Participant p;

            p = this.participant;

            if (p != null) {
                final Goodbye goodbye;

                goodbye = new Goodbye(topic, p.getAddress(), p.getPort());
                work.submit(goodbye);
                work.submit(goodbye, 25L);
                Thread.sleep(100L);
            }
        }
    }

    /**
     * Same sequence as end() without the final log line: a goodbye queued twice, a 100 ms pause,
     * then the queue and the socket closed.
     */
    private void shutdown() {
        try {
            {
                {
                    final Participant p;

                    p = participant;

                    if (p != null) {
                        {
                            final Goodbye goodbye;

                            goodbye = new Goodbye(topic, p.getAddress(), p.getPort());
                            work.submit(goodbye);
                            work.submit(goodbye, 25L);
                            try {
                                Thread.sleep(100L);
                            }
                            catch (InterruptedException exception) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }

                // The queue is closed only after the pause, so the goodbyes queued above have time
                // to run first.
                work.close();
                multicast.close();
            }
        }
        catch (Exception exception) {
            DBG.msg(exception);
        }
    }

    @Override
    public final void attendance() {
        queryPresence();
    }

    @Override
    public final void end() {
        try {
            {
                {
                    final Participant p;

                    p = participant;

                    if (p != null) {
                        {
                            final Goodbye goodbye;

                            goodbye = new Goodbye(topic, p.getAddress(), p.getPort());
                            work.submit(goodbye);
                            work.submit(goodbye, 25L);
                            // An interrupt during this sleep only cuts it short; both close calls
                            // below still run.
                            try {
                                Thread.sleep(100L);
                            }
                            catch (InterruptedException exception) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }

                work.close();
                // The socket is closed after the queue; if work.close() throws, this line is
                // skipped and the exception goes to the catch below.
                multicast.close();
            }
        }
        catch (Exception exception) {
            DBG.msg(exception);
        }

        DBG.msg("Conversation END");
    }

    @Override
    public final String getTopic() {
        return topic;
    }

    @Override
    public final void multicastconnected(final Multicast multicast) {
        queryPresence();
    }

    @Override
    public final void multicastpacket(final DatagramPacket packet) {
        {
            try {
                final DNSPacket  dnspacket;
                final DNSMessage message;

                dnspacket = new DNSPacket();
                message = new DNSMessage();

                dnspacket.unpack(packet.getData(), packet.getLength());
                message.unfold(dnspacket);

                // The query and response checks are independent, so a message flagged as both is
                // handled both ways.
                if (message.isQuery() == true) {
                    {
                        final Question[] queries;
                        int              i;

                        queries = message.getQuestions();
                        i = 0;

                        while (queries != null && i < queries.length) {
                            final Question query;

                            query = queries[i];

                            if (query != null) {
                                final boolean pointer;
                                final boolean topicQuery;

                                pointer = query.getType() == DNS.TYPE_PTR;
                                topicQuery = isTopicQuery(query.getName());

                                // Every matching question in one message queues its own pair of
                                // announcer runs; two matching questions mean four runs.
                                if (pointer == true && topicQuery == true) {
                                    final Participant p;

                                    p = participant;

                                    if (p != null) {
                                        {
                                            final ActiveAnnouncer announcer;

                                            announcer = new ActiveAnnouncer(topic, p.getAddress(), p.getPort());
                                            work.submit(announcer, 0L);
                                            work.submit(announcer, 1000L);
                                        }
                                    }
                                }
                            }

                            i++;
                        }
                    }
                }

                if (message.isResponse() == true) {
                    {
                        final Record[] answers;
                        int            i;

                        answers = message.getAnswers();
                        i = 0;

                        while (answers != null && i < answers.length) {
                            final Record answer;

                            answer = answers[i];

                            if (answer != null) {
                                final boolean pointer;

                                pointer = answer.getType() == DNS.TYPE_PTR;

                                if (pointer == true) {
                                    final PTR  ptr;
                                    final String domainName;

                                    ptr = (PTR)answer;
                                    domainName = ptr.getDomainName();

                                    if (isOwnTopic(domainName) == true) {
                                        // Each own-topic PTR answer is acknowledged separately, so
                                        // duplicates within one response acknowledge the peer more
                                        // than once.
                                        acknowledgeResponse(message, answer.getTTL() > 0);
                                    }
                                }
                            }

                            i++;
                        }
                    }
                }
            }
            catch (final Exception exception) {
                // Parse and handling errors stop here: the packet is logged as quarantined and
                // dropped, and nothing is thrown back to the multicast.
                logQuarantine(packet);
            }
        }
    }
}
