/*
 * Holds three lifecycle flags for a player: prepared, sized and error. Every accessor is
 * synchronized on the instance, so a flag set on one thread is seen consistently by a check on
 * another.
 */
package com.pelreto.sony.cloudy2;

class VideoFragmentState {
    private boolean prepared;
    private boolean sized;
    private boolean error;

    synchronized boolean isPrepared() {
        return this.prepared;
    }

    synchronized void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    synchronized boolean isSized() {
        return this.sized;
    }

    synchronized void setSized(boolean sized) {
        this.sized = sized;
    }

    synchronized boolean isError() {
        return this.error;
    }

    synchronized void setError(boolean error) {
        this.error = error;
    }

    /**
     * True only when both prepared and sized are set and error is clear. For example, prepared
     * with no size yet gives false.
     */
    synchronized boolean isReady() {
        return prepared && sized && !error;
    }

    /**
     * Clears all three flags under one lock, so no reader sees a half-reset state.
     */
    synchronized void reset() {
        prepared = false;
        sized = false;
        error = false;
    }
}
