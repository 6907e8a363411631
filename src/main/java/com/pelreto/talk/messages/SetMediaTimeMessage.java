/*
 * A media-property message fixed to the TIME property, carrying a time in nanoseconds in the
 * inherited long value; both public constructors use ID 50006.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class SetMediaTimeMessage extends SetMediaPropertyMessage {

    public static final int ID = 50006;

    public SetMediaTimeMessage() {
        this(null, ID);
    }

    public SetMediaTimeMessage(Participant sender) {
        this(sender, ID);
    }

    protected SetMediaTimeMessage(Participant sender, int id) {
        super(sender, id);
        // Set after the super call, so a subclass passing its own id still carries TIME.
        super.setProperty(TIME);
    }

    public long getNanos() {
        return super.getLValue();
    }

    public void setNanos(long nanos) {
        super.setLValue(nanos);
    }

}//SetMediaTimeMessage
