/*
 * Sets the property tag to RATE and stores the rate in the shared fValue slot, so 1.25 goes out as
 * 12500 and reads back as 1.25.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class SetMediaRateMessage extends SetMediaPropertyMessage 
{
    public static final int ID = 50008;
    
    public SetMediaRateMessage()
    {
        this(null, SetMediaRateMessage.ID);
    }   
    
    public SetMediaRateMessage(Participant sender)
    {
        this(sender, SetMediaRateMessage.ID);
    }   
    
    protected SetMediaRateMessage(Participant sender, int id)
    {
        super(sender, id);
        
        super.setProperty(RATE);
    }

    public float getRate() 
    {
        return super.getFValue();
    }
    
    public void setRate(float rate)
    {
        super.setFValue(rate);
    }
}
