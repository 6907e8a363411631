/*
 * Carries an audio stream id, a subtitle stream id and a subtitle display switch after the basic
 * prefix, all as ints in that order on both read and write. The switch goes out as 1 or 0 and
 * reads back as true for any nonzero value.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class SetMediaStreamsMessage extends MediaMessage 
{
    public static final int ID = 50004;
    
    public SetMediaStreamsMessage()
    {
        this(null, SetMediaStreamsMessage.ID);
    }   
    
    public SetMediaStreamsMessage(Participant sender)
    {
        this(sender, SetMediaStreamsMessage.ID);
    }   
    
    protected SetMediaStreamsMessage(Participant sender, int id)
    {
        // 4+4+4 is the three int fields.
        super(sender, id, 4+4+4);
    }

    public int getAudioStreamId() 
    {
        return audioStreamId;
    }

    public int getSubtitleStreamId() 
    {
        return subtitleStreamId;
    }
    
    public boolean isSubtitleDisplay() 
    {
        return subtitleDisplay;
    }
    
    
    protected void read() throws IndexOutOfBoundsException
    {
        super.read();
        
        audioStreamId = readINT();
        subtitleStreamId = readINT();
        
        subtitleDisplay = intASBOOL(readINT());
    }
    
    public void setAudioStreamId(int streamId) 
    {
        audioStreamId = streamId;
    }

    public void setSubtitleDisplay(boolean display) 
    {
        subtitleDisplay = display;
    }
    

    public void setSubtitleStreamId(int streamId) 
    {
        subtitleStreamId = streamId;
    }
    
    protected void write() throws IndexOutOfBoundsException
    {
        super.write();

        int sd = boolASINT(subtitleDisplay);
        
        writeINT(audioStreamId);
        writeINT(subtitleStreamId);
        writeINT(sd);
    }

    /**
     * Stream ids default to -1 and the display switch to false, so a message built without setters
     * sends -1, -1 and 0.
     */
    private int audioStreamId = -1;
    private int subtitleStreamId = -1; 
    private boolean subtitleDisplay = false;
}
