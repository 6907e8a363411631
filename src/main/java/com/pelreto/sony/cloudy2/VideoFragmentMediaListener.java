/*
 * Bundles the MediaPlayer prepared, size-change, completion and error callbacks into one type.
 */
package com.pelreto.sony.cloudy2;

import android.media.MediaPlayer;

interface VideoFragmentMediaListener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
}
