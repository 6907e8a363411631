/*
 * Two-call contract for components that are started and later stopped.
 */
package com.pelreto.talk;

interface Lifecycle {
    void start();
    void stop();
}
