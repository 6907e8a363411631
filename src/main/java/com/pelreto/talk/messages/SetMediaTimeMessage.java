package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class SetMediaTimeMessage extends SetMediaPropertyMessage {

    public static final int ID = 50006;

    public SetMediaTimeMessage() {
        this(null, ID);
    }

    public SetMediaTimeMessage(Participant target) {
        this(target, ID);
    }

    protected SetMediaTimeMessage(Participant target, int messageID) {
        super(target, messageID);
        super.setProperty(4);
    }

    public long getNanos() {
        return super.getLValue();
    }

    public void setNanos(long nanos) {
        super.setLValue(nanos);
    }

}//SetMediaTimeMessage
