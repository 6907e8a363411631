/*
 * Snapshots one REVPlaybackEvent: the constructor copies its playing state and its remaining and
 * total track times into final fields, so later changes to the event leave this unchanged.
 */
package com.pelreto.talk.itunes;

import com.pelreto.talk.dacp.REVPlaybackEvent;

final class PlaybackStatus {
    final boolean isPlaying;
    final int remainingTime;
    final int totalTime;
    private int lengthSec;
    private int playlistLength;
    private long currentPlaylistId;
    
    PlaybackStatus(final REVPlaybackEvent e) {
        // isPlaying is true only when the event status equals STATUS_PLAYING.
        isPlaying = (e.status == REVPlaybackEvent.STATUS_PLAYING);
        remainingTime = e.trackremainingms;
        totalTime = e.tracklengthms;
    }
}
