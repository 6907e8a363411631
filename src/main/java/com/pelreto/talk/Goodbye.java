package com.pelreto.talk;

/**
 * An Announcer with active cleared.
 */
final class Goodbye extends Announcer {
    Goodbye(final String conversationId, final String participantId, final int port) {
        super(conversationId, participantId, port);
        // This runs after super(), so the base constructor still sees its own initial value of
        // active.
        super.active = false;
    }
}
