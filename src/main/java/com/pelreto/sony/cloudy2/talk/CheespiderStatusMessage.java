/*
 * Carries one integer meter percentage as message type 51050, added after the base message fields
 * in write() and taken back by read().
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.talk.Participant;
import com.pelreto.talk.messages.BasicMessage;

public class CheespiderStatusMessage
        extends BasicMessage
{

    public static final int ID = 51050;
    private int meterpercent = 0;

    protected CheespiderStatusMessage(Participant participant, int id)
    {
        super(participant, id, 4);
    }

    public CheespiderStatusMessage()
    {
        this(null, ID);
    }

    public CheespiderStatusMessage(Participant participant)
    {
        this(participant, ID);
    }

    public void setMeterPercent(int percent)
    {
        this.meterpercent = percent;
    }

    public int getMeterPercent()
    {
        return this.meterpercent;
    }

    @Override
    protected void read()
            throws IndexOutOfBoundsException
    {
        super.read();
        // Must keep the same position as writeINT in write(), because both ends rely on field
        // order, not tags.
        this.meterpercent = this.readINT();
    }

    @Override
    protected void write()
            throws IndexOutOfBoundsException
    {
        super.write();
        this.writeINT(this.meterpercent);
    }

}
