/*
 * Carries one integer score as message type 51040, written after the base message fields and read
 * back from the same position.
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.talk.Participant;
import com.pelreto.talk.messages.BasicMessage;

public class MatchimalStatusMessage
        extends BasicMessage
{

    public static final int ID = 51040;
    /**
     * No range is enforced, so negative values and any other int pass through setScore and the
     * wire unchanged.
     */
    private int score = 0;

    protected MatchimalStatusMessage(Participant participant, int id)
    {
        super(participant, id, 4);
    }

    public MatchimalStatusMessage()
    {
        this(null, ID);
    }

    public MatchimalStatusMessage(Participant participant)
    {
        this(participant, ID);
    }

    public void setScore(int _score)
    {
        this.score = _score;
    }

    public int getScore()
    {
        return this.score;
    }
    
    @Override
    protected void read()
        throws IndexOutOfBoundsException
    {
        super.read();
        // Order must match write(), which adds only this one field.
        this.score = this.readINT();
    }
    
    @Override
    protected void write()
        throws IndexOutOfBoundsException
    {
        super.write();
        this.writeINT(this.score);
    }

}
