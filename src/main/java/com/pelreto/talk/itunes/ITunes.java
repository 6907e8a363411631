package com.pelreto.talk.itunes;

import com.pelreto.x.BackingStore;
import com.pelreto.x.Persistent;

/**
 * Callers outside the package get instances only through newInstance, because the constructor is
 * package-private.
 */
public abstract class ITunes {

    private static int bufferSize = 1024 / 2;

    // Instance constructor
    ITunes() {}

    // Creates a new instance of the ITunes class
    public static ITunes newInstance(String name) {

        // The name goes to the transport unchecked.
        return new ITunesImpl(name);
    }

    // Opens the instance
    public abstract void open(String topic, BackingStore symbols, Persistent persistence, ITunesHandler handler) throws IllegalArgumentException;
    
    // Closes the instance
    public abstract void close();
}
