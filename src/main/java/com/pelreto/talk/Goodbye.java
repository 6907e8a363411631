package com.pelreto.talk;

/**
 * An Announcer with active cleared.
 */
final class Goodbye extends Announcer {
    Goodbye(final String topic, final String address, final int port) {
        super(topic, address, port);
        // This runs after super(), so the base constructor still sees its own initial value of
        // active.
        super.active = false;
    }
}
