/*
 * Base for handler events; each event keeps the non-null ITunes instance that raised it.
 */
package com.pelreto.talk.itunes;

public abstract class ITunesEvent {

    public final ITunes itunes;

    ITunesEvent(ITunes itunes) throws IllegalArgumentException {

        if (itunes == null) throw new IllegalArgumentException();
        this.itunes = itunes;
    }
}
