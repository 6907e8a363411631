/*
 * Carries a single title number as message type 50100, added after the base fields in write() and
 * read back from the same slot by read().
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.talk.Participant;
import com.pelreto.talk.messages.BasicMessage;

public class JumpTitleMessage
        extends BasicMessage
{

    public static final int ID = 50100;
    /**
     * Stays at the Java default of 0 until setTitleNum or read() assigns it.
     */
    private int titlenum;

    public JumpTitleMessage()
    {
        this(null, ID);
    }

    public JumpTitleMessage(Participant participant)
    {
        this(participant, ID);
    }

    protected JumpTitleMessage(Participant participant,
            int id)
    {
        // The 4 matches the one int this message adds.
        super(participant, id, 4);
    }

    public int getTitleNum()
    {
        return this.titlenum;
    }

    public void setTitleNum(int titlenum)
    {
        this.titlenum = titlenum;
    }

    @Override
    protected void read()
            throws IndexOutOfBoundsException
    {
        super.read();
        this.titlenum = this.readINT();
    }

    @Override
    protected void write()
            throws IndexOutOfBoundsException
    {
        super.write();
        this.writeINT(this.titlenum);
    }

}
