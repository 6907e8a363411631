package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.media.MediaPlayer;

import com.pelreto.android.x.DBG;

/**
 * Plays the long music tracks (raw resources), one at a time, on a single MediaPlayer; short
 * effects go through SFX. Call from the UI thread only.
 */
public class Songs {

	private static final Songs instance = new Songs();

	public static Songs getInstance()
	{
		return instance;
	}

	private MediaPlayer player;
	/**
	 * Raw resource of the track in player, 0 when nothing is loaded.
	 */
	private int resid;

	private Songs()
	{
	}

	public void play(Context context, int resid, boolean loop)
	{
		play(context, resid, loop, 1.0f);
	}

	/**
	 * Starts the track, replacing any other one. The track that is already playing keeps playing
	 * from where it is, because every screen asks for its music on each resume.
	 */
	public void play(Context context, int resid, boolean loop, float volume)
	{
		try {
			if (player != null && this.resid == resid && player.isPlaying()) return;

			end();

			player = MediaPlayer.create(context.getApplicationContext(), resid);
			// create() returns null when the resource can't be opened or prepared.
			if (player != null) {
				this.resid = resid;
				player.setLooping(loop);
				player.setVolume(volume, volume);
				player.start();
			}
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	/**
	 * Stops and releases the track; does nothing when none is loaded.
	 */
	public void end()
	{
		if (player != null) {
			try {
				player.stop();
			} catch (Exception x) {
				DBG.msg(x);
			}
			// Kept outside the try so the player is released even when stop throws.
			player.release();
			player = null;
		}
		resid = 0;
	}
}
