package com.pelreto.talk.itunes;

import com.pelreto.talk.dacp.REVPlaybackEvent;

final class PlaybackStatus2 {
    final boolean playing;
    final int remainingMs;
    final int lengthMs;
    private int lengthSec;
    private int playlistLength;
    private long currentPlaylistId;
    
    PlaybackStatus2(final REVPlaybackEvent e) {
        // playing is true only when the event status equals 2.
        playing = (e.status == 2);
        remainingMs = e.trackremainingms;
        lengthMs = e.tracklengthms;
    }
}
