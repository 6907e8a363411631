/*
 * Adapts a MediaPlayer to MediaController.MediaPlayerControl so that a MediaController widget can
 * drive playback. Every call that reaches the player catches Throwable and passes it to DBG.msg.
 * In that case the getter returns 0 or false. An error from the player in a bad state therefore
 * never reaches the controller's code.
 */
package com.pelreto.sony.cloudy2;

import android.media.MediaPlayer;
import android.widget.MediaController;

import com.pelreto.android.x.DBG;

class VideoFragmentMediaPlayerControl implements MediaController.MediaPlayerControl {
    /**
     * Supplied by the caller at construction. This class never prepares or releases it.
     */
    private final MediaPlayer mediaplayer;

    VideoFragmentMediaPlayerControl(MediaPlayer mediaplayer) {
        this.mediaplayer = mediaplayer;
    }

    @Override
    public void start() {
        try {
            mediaplayer.start();
        } catch (Throwable x) {
            DBG.msg(x);
        }
    }

    @Override
    public void pause() {
        try {
            mediaplayer.pause();
        } catch (Throwable x) {
            DBG.msg(x);
        }
    }

    @Override
    public int getDuration() {
        // Stays 0 when the player call throws, so the controller sees an empty duration instead of
        // an exception.
        int duration = 0;
        try {
            duration = mediaplayer.getDuration();
        } catch (Throwable x) {
            DBG.msg(x);
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        try {
            position = mediaplayer.getCurrentPosition();
        } catch (Throwable x) {
            DBG.msg(x);
        }
        return position;
    }

    @Override
    public void seekTo(int pos) {
        try {
            mediaplayer.seekTo(pos);
        } catch (Throwable x) {
            DBG.msg(x);
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isplaying = false;
        try {
            isplaying = mediaplayer.isPlaying();
        } catch (Throwable x) {
            DBG.msg(x);
        }
        return isplaying;
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0 percent buffered, whatever the player has loaded.
        return 0;
    }

    @Override
    public boolean canPause() {
        // Pause and both seek directions are always offered, whatever state the player is in.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Stays 0 if the player throws.
        int sessionid = 0;
        try {
            sessionid = mediaplayer.getAudioSessionId();
        } catch (Throwable x) {
            DBG.msg(x);
        }
        return sessionid;
    }

}
