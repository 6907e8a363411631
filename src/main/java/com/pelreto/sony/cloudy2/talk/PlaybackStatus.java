/*
 * Copies the fields of a playback status message along with the time of the copy, so callers can
 * tell whether the snapshot is recent enough to rely on.
 */
package com.pelreto.sony.cloudy2.talk;

import com.pelreto.talk.messages.PlaybackStatusMessage;

public class PlaybackStatus
{

    /**
     * Sixty seconds: a snapshot built at time t counts as fresh until t + 60000 ms.
     */
    private static final long TIMEOUT = 60000L;
    public int playlistid = -1;
    public long mediatimenanos = -1L;
    public int audiostreamid = -1;
    public int subtitlestreamid = -1;
    public boolean subtitledisplay = false;
    public float rate = 1f;
    public long mediaduration = -1L;
    public float gain = -1f;
    public int flags = 0;
    /**
     * Stays 0 when the constructor gets null, so isFresh() returns false, because the current time
     * minus 0 far exceeds the timeout.
     */
    private long born = 0L;

    public PlaybackStatus(PlaybackStatusMessage message)
    {
        if (message != null) {
            this.playlistid = message.getPlaylistId();
            this.mediatimenanos = message.getMediaTimeNanos();
            this.audiostreamid = message.getAudioStreamId();
            this.subtitlestreamid = message.getSubtitleStreamId();
            this.subtitledisplay = message.isSubtitleDisplay();
            this.rate = message.getRate();
            this.gain = message.getGain();
            this.mediaduration = message.getMediaDuration();
            this.flags = message.getFlags();
            this.born = System.currentTimeMillis();
        }
    }

    public boolean isFresh()
    {
        return ((System.currentTimeMillis() - this.born) < PlaybackStatus.TIMEOUT);
    }

}
