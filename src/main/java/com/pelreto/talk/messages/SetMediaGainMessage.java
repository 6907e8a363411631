/*
 * Sets the property tag to GAIN and keeps the level in the shared fValue slot, so it travels
 * scaled by 10000 and must lie within ±214748.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class SetMediaGainMessage extends SetMediaPropertyMessage 
{
    public static final int ID = 50012;
    
    public SetMediaGainMessage()
    {
        this(null, SetMediaGainMessage.ID);
    }   
    
    public SetMediaGainMessage(Participant sender)
    {
        this(sender, SetMediaGainMessage.ID);
    }   
    
    protected SetMediaGainMessage(Participant sender, int id)
    {
        super(sender, id);

        super.setProperty(GAIN);
    }

    public float getLevel() 
    {
        return super.getFValue();
    }

    public void setLevel(float level) 
    {
        super.setFValue(level);
    }
}
