/*
 * Sets the property tag to MARK and keeps the mark id in the shared iValue slot, which is sent
 * unscaled while the other value slots keep their defaults.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class SetMediaMarkMessage extends SetMediaPropertyMessage 
{
    public static final int ID = 50010;
    
    public SetMediaMarkMessage()
    {
        this(null, SetMediaMarkMessage.ID);
    }   
    
    public SetMediaMarkMessage(Participant sender)
    {
        this(sender, SetMediaMarkMessage.ID);
    }   
    
    protected SetMediaMarkMessage(Participant sender, int id)
    {
        super(sender, id);
        
        super.setProperty(MARK);
    }
    
    public int getMarkId() 
    {
        return super.getIValue();
    }

    public void setMarkId(int markId) 
    {
        super.setIValue(markId);
    }
}
