/*
 * Lifecycle whose start and stop both return without doing anything.
 */
package com.pelreto.talk;

final class NoOpLifecycle implements Lifecycle {
    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
