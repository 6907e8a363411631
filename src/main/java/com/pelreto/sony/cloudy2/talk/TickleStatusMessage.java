/*
 * Network message that carries one int meter percentage under ID 51030. The constructors pass that
 * ID to BasicMessage, and read and write add the int after the base fields, so both sides must use
 * the same order.
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.talk.Participant;
import com.pelreto.talk.messages.BasicMessage;

public class TickleStatusMessage extends BasicMessage {
    public static final int ID = 51030;
    private int meterpercent = 0;

    protected TickleStatusMessage(final Participant from, final int id) {
        super(from, id, 4);
    }

    public TickleStatusMessage() {
        this(null, ID);
    }

    public TickleStatusMessage(final Participant from) {
        this(from, ID);
    }

    public void setMeterPercent(final int meterpercent) {
        this.meterpercent = meterpercent;
    }

    public int getMeterPercent() {
        return this.meterpercent;
    }

    @Override
    protected void read() throws IndexOutOfBoundsException {
        super.read();

        // Read after super.read to match write, which appends the value after the base fields.
        this.meterpercent = readINT();
    }

    @Override
    protected void write() throws IndexOutOfBoundsException {
        super.write();

        // getMeterPercent returns the value unpacked here.
        writeINT(this.meterpercent);
    }
}
