/*
 * Shared base for the media messages, supplying the float-to-int fixed-point scaling their
 * payloads use for rates, gains and similar values.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public abstract class MediaMessage extends BasicMessage 
{
    private static int playbackStatusId     = PlaybackStatusMessage.ID;
    private static int playMediaId          = PlayMediaMessage.ID;
    private static int setMediaStreamsId    = SetMediaStreamsMessage.ID;
    private static int setMediaTimeId       = SetMediaTimeMessage.ID;
    private static int setMediaRateId       = SetMediaRateMessage.ID;
    private static int setMediaMarkId       = SetMediaMarkMessage.ID;
    private static int setMediaGainId       = SetMediaGainMessage.ID;
    private static int reservedMediaId      = 50014;

    public static final int FLAG_NONE = 0;
    
    public static final float FLOAT_SCALE_FACTOR = 10000;
    public static final int SCALE_MININT = -214748;
    /**
     * These limits keep f*10000 inside int range: 214748*10000 is 2,147,480,000, just under
     * Integer.MAX_VALUE.
     */
    public static final int SCALE_MAXINT = 214748;
    
    protected MediaMessage(Participant sender, int id, int size)
    {
        super(sender, id, size);
    }

    // static
    public static int scaleFTOI(float f) throws IllegalArgumentException
    {
        if (f < SCALE_MININT || f > SCALE_MAXINT)
        {
            throw new IllegalArgumentException();
        }
        // Truncates toward zero after scaling, keeping four decimal places; 1.5 becomes 15000, and
        // scaleITOF turns that back into 1.5.
        return (int)(f*FLOAT_SCALE_FACTOR);
    }
    
    public static float scaleITOF(int i)
    {
        return i/FLOAT_SCALE_FACTOR;
    }
}
