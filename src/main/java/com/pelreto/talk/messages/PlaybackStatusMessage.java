/*
 * Carries a playlist id, media time and duration, audio and subtitle stream ids, a subtitle
 * display switch, rate, gain and flags. write converts rate and gain to scaled ints and the switch
 * to 0 or 1 before writing. read takes the raw values in the identical order and then converts
 * them back.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class PlaybackStatusMessage extends MediaMessage 
{
    public static final int ID = 50000;
    
    public PlaybackStatusMessage()
    {
        this(null, PlaybackStatusMessage.ID);
    }   
    
    public PlaybackStatusMessage(Participant sender)
    {
        this(sender, PlaybackStatusMessage.ID);
    }   
    
    protected PlaybackStatusMessage(Participant sender, int id)
    {
        // 44 payload bytes: the media time and duration are longs, and the other seven values
        // travel as ints.
        super(sender, id, 4+8+4+4+4+4+8+4+4);
    }

    public int getAudioStreamId() 
    {
        return audioStreamId;
    }
    
    public int getFlags() 
    {
        return flags;
    }

    public float getGain() 
    {
        return gain;
    }
    
    public long getMediaDuration() 
    {
        return mediaDuration;
    }

    public long getMediaTimeNanos() 
    {
        return mediaTimeNanos;
    }
    
    public int getPlaylistId() 
    {
        return playlistId;
    }
    
    public float getRate() 
    {
        return rate;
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
        
        playlistId = readINT();
        mediaTimeNanos = readLONG();
        audioStreamId = readINT();
        subtitleStreamId = readINT();
        
        // sd, r and g stay raw until mediaDuration and flags have been read, because mediaDuration
        // sits between r and g on the wire.
        int sd = readINT();
        int r = readINT();
        mediaDuration = readLONG();
        int g = readINT();
        flags = readINT();

        rate = scaleITOF(r);
        subtitleDisplay = intASBOOL(sd);
        gain = scaleITOF(g);
        
    }

    public void setAudioStreamId(int audioStreamId) 
    {
        this.audioStreamId = audioStreamId;
    }

    public void setFlags(int flags) 
    {
        this.flags = flags;
    }

    public void setGain(float gain) 
    {
        this.gain = gain;
    }
    
    public void setMediaDuration(long duration) 
    {
        mediaDuration = duration;
    }

    public void setMediaTimeNanos(long time)
    {
        mediaTimeNanos = time;
    }

    public void setPlaylistId(int playlistId) 
    {
        this.playlistId = playlistId;
    }
    
    public void setRate(float rate) 
    {
        this.rate = rate;
    }

    public void setSubtitleDisplay(boolean subtitleDisplay) 
    {
        this.subtitleDisplay = subtitleDisplay;
    }

    public void setSubtitleStreamId(int subtitleStreamId) 
    {
        this.subtitleStreamId = subtitleStreamId;
    }

    protected void write() throws IndexOutOfBoundsException
    {
        super.write();
        
        // Both scalings run before the first payload write, so a rate or gain outside ±214748
        // throws IllegalArgumentException before any payload field is written.
        int r = scaleFTOI(rate);
        int sd = boolASINT(subtitleDisplay);
        int g = scaleFTOI(gain);
        
        writeINT(playlistId);
        writeLONG(mediaTimeNanos);
        writeINT(audioStreamId);
        writeINT(subtitleStreamId);
        
        writeINT(sd);
        writeINT(r);
        writeLONG(mediaDuration);
        writeINT(g);
        writeINT(flags);
    }

    private int playlistId = -1;  
    private long mediaTimeNanos = -1;
    private int audioStreamId = -1;
    private int subtitleStreamId = -1; 
    private boolean subtitleDisplay = false;
    /**
     * Unlike the -1 defaults, rate and mediaDuration start at 0; with no setters called, the rate
     * goes out as 0 and the gain as -10000.
     */
    private float rate;
    private long mediaDuration;
    private float gain = -1;
    private int flags = FLAG_NONE;
}
