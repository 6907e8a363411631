/*
 * Carries a playlist id, a start and end time in nanoseconds, audio and subtitle stream ids, a
 * subtitle display switch, a gain, flags and a start mark. write encodes the switch as 0 or 1 and
 * the gain as a scaled int. read reads the raw values in the same order and converts both back.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class PlayMediaMessage extends MediaMessage 
{
    public static final int ID = 50002;

    public PlayMediaMessage()
    {
        this(null, PlayMediaMessage.ID);
    }   
    
    public PlayMediaMessage(Participant sender)
    {
        this(sender, PlayMediaMessage.ID);
    }   
    
    protected PlayMediaMessage(Participant sender, int id)
    {
        // 44 payload bytes: two longs for the start and end nanos, and seven ints, with the
        // subtitle switch and the gain each sent as an int.
        super(sender, id, 4+8+8+4+4+4+4+4+4);
    }
    
    public int getAudioStreamId() 
    {
        return audioStreamId;
    }

    public long getEndNanos() 
    {
        return endNanos;
    }

    public int getFlags() 
    {
        return flags;
    }

    public float getGain() 
    {
        return gain;
    }

    public int getPlaylistId() 
    {
        return playlistId;
    }

    public int getStartMark() 
    {
        return startMark;
    }

    public long getStartNanos() 
    {
        return startNanos;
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
        startNanos = readLONG();
        endNanos = readLONG();
        audioStreamId = readINT();
        subtitleStreamId = readINT();
        
        // These raw ints are held until the remaining fields are read and only then converted, so
        // the read order matches write exactly.
        int sd = readINT();
        int g = readINT();
        
        flags = readINT();
        startMark = readINT();

        subtitleDisplay = intASBOOL(sd);
        gain = scaleITOF(g);
    }

    public void setAudioStreamId(int audioStreamId) 
    {
        this.audioStreamId = audioStreamId;
    }

    public void setEndNanos(long endNanos) 
    {
        this.endNanos = endNanos;
    }

    public void setFlags(int flags) 
    {
        this.flags = flags;
    }

    public void setGain(float gain) 
    {
        this.gain = gain;
    }

    public void setPlaylistId(int playlistId) 
    {
        this.playlistId = playlistId;
    }

    public void setStartMark(int startMark) 
    {
        this.startMark = startMark;
    }

    public void setStartNanos(long startNanos) 
    {
        this.startNanos = startNanos;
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
        
        int sd = boolASINT(subtitleDisplay);
        // Converting before any payload write means an out-of-range gain throws
        // IllegalArgumentException before the payload fields are written; the default gain of -1
        // goes out as -10000.
        int g = scaleFTOI(gain);

        writeINT(playlistId);
        writeLONG(startNanos);
        writeLONG(endNanos);
        writeINT(audioStreamId);
        writeINT(subtitleStreamId);

        writeINT(sd);
        writeINT(g);
        
        writeINT(flags);
        writeINT(startMark);
    }

    /**
     * -1 is the default for every id, time, mark and gain here, and it is what travels when its
     * setter is never called.
     */
    private int playlistId = -1;
    private long startNanos = -1;
    private long endNanos = -1;
    private int audioStreamId = -1;
    private int subtitleStreamId = -1;
    private boolean subtitleDisplay = false;  
    private float gain = -1;
    private int flags = FLAG_NONE;
    private int startMark = -1;
}
