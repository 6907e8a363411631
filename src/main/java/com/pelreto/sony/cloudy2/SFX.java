/*
 * Holds a fixed set of game sound effects as static Sound entries and plays them through one
 * SoundPool owned by a process-wide singleton. The pool is created lazily. open loads each entry's
 * raw resource into it and stores the returned sample id on that entry. play opens the pool on
 * first use, starts the sample and keeps the stream id on the entry so stop can end it. close
 * unloads the samples and releases the pool, so a later play builds and loads a fresh one.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pelreto.android.x.DBG;

public class SFX {

	/**
	 * Links one raw resource to the ids the pool hands back: soundid is written by open, and
	 * streamid is written by play and read by stop. Each entry keeps only one streamid, so if the
	 * same Sound is played twice, stop can end only the later stream.
	 */
	public static class Sound
	{
		final int resid;
		int soundid;
		int streamid;
		Sound(int id)
		{
			resid = id;
		}
	}

	public static final Sound BUTTON = new Sound(R.raw.button1);
	public static final Sound BLENDER = new Sound(R.raw.blender03);
	public static final Sound FOOD = new Sound(R.raw.foodselect4);
	public static final Sound POUR = new Sound(R.raw.pourthick);
	public static final Sound CHUG = new Sound(R.raw.shakechug4);
	public static final Sound SWISH = new Sound(R.raw.swish3);

	public static final Sound STEVE_YUM = new Sound(R.raw.steve_woah);
	public static final Sound STEVE_ICK = new Sound(R.raw.steve_steve);
	public static final Sound STEVE_GROSS = new Sound(R.raw.steve_gross);
	public static final Sound TIM_YUM = new Sound(R.raw.tim_okskipper);
	public static final Sound TIM_GROSS = new Sound(R.raw.tim_ummm);
	public static final Sound BRENT_YUM = new Sound(R.raw.brent_yeahimachicken);
	public static final Sound BRENT_GROSS = new Sound(R.raw.brent_uhoh);
	public static final Sound EARL_AHH = new Sound(R.raw.earl_ahhhhh);
	
	public static final Sound BARRYCORRECT1 = new Sound(R.raw.barrycorrect1);
	public static final Sound BARRYCORRECT2 = new Sound(R.raw.barrycorrect2);
	public static final Sound BARRYCORRECT3 = new Sound(R.raw.barrycorrect3);
	public static final Sound BARRYCORRECT4 = new Sound(R.raw.barrycorrect4);
	public static final Sound BARRYCORRECT5 = new Sound(R.raw.barrycorrect5);
	public static final Sound BARRYCORRECT6 = new Sound(R.raw.barrycorrect6);
	
	public static final Sound BARRYINCORRECT1 = new Sound(R.raw.barryincorrect1);
	public static final Sound BARRYINCORRECT2 = new Sound(R.raw.barryincorrect2);
	public static final Sound BARRYINCORRECT3 = new Sound(R.raw.barryincorrect3);
	public static final Sound BARRYINCORRECT4 = new Sound(R.raw.barryincorrect4);
	public static final Sound BARRYINCORRECT5 = new Sound(R.raw.barryincorrect5);

	public static final Sound FISHINGBUCKET = new Sound(R.raw.hitting_bucket);
	public static final Sound FISHINGREEL = new Sound(R.raw.casting_reel_and_reel_with_no_fish);
	public static final Sound FISHINGCATCH = new Sound(R.raw.catching_fish);

	public static final Sound CHEESEWEB = new Sound(R.raw.cheese_web_firing);
	public static final Sound CHEESEHIT = new Sound(R.raw.chester_dissolving);
	
	public static final Sound MATCHFLIP = new Sound(R.raw.match_cards_flip);
	public static final Sound MATCHCORRECT = new Sound(R.raw.match_cards_correct);
	public static final Sound MATCHWRONG = new Sound(R.raw.match_cards_wrong);

	public static final Sound CELEBRATE = new Sound(R.raw.celebrate);
	
	public static final Sound BARRY = new Sound(R.raw.barry);
	public static final Sound CAKE = new Sound(R.raw.cake);
	public static final Sound LEEK = new Sound(R.raw.leek);
	public static final Sound WATERMELOPHANT = new Sound(R.raw.watermelophant);
	
	/**
	 * Built eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final SFX instance = new SFX();

	public static SFX getInstance()
	{
		return instance;
	}

	/**
	 * Null means not opened yet or already closed; play checks it to decide whether to call open
	 * first.
	 */
	private SoundPool soundpool;

	private SFX()
	{
	}

	/**
	 * Returns at once when a pool already exists, so repeated calls do not load the samples again.
	 */
	void open(Context context)
	{
		if (soundpool != null) return;

		try {

			// At most two streams play at once, on the music stream type; the last argument is the
			// quality value, passed as 0.
			soundpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			// Each load is given priority 1, and the returned sample id is stored on the shared
			// static entry.
			BUTTON.soundid = soundpool.load(context, BUTTON.resid, 1);
			BLENDER.soundid = soundpool.load(context, BLENDER.resid, 1);
			FOOD.soundid = soundpool.load(context, FOOD.resid, 1);
			POUR.soundid = soundpool.load(context, POUR.resid, 1);
			CHUG.soundid = soundpool.load(context, CHUG.resid, 1);
			SWISH.soundid = soundpool.load(context, SWISH.resid, 1);
			STEVE_YUM.soundid = soundpool.load(context, STEVE_YUM.resid, 1);
			STEVE_ICK.soundid = soundpool.load(context, STEVE_ICK.resid, 1);
			STEVE_GROSS.soundid = soundpool.load(context, STEVE_GROSS.resid, 1);
			TIM_YUM.soundid = soundpool.load(context, TIM_YUM.resid, 1);
			TIM_GROSS.soundid = soundpool.load(context, TIM_GROSS.resid, 1);
			BRENT_YUM.soundid = soundpool.load(context, BRENT_YUM.resid, 1);
			BRENT_GROSS.soundid = soundpool.load(context, BRENT_GROSS.resid, 1);
			EARL_AHH.soundid = soundpool.load(context, EARL_AHH.resid, 1);
			BARRYCORRECT1.soundid = soundpool.load(context, BARRYCORRECT1.resid, 1);
			BARRYCORRECT2.soundid = soundpool.load(context, BARRYCORRECT2.resid, 1);
			BARRYCORRECT3.soundid = soundpool.load(context, BARRYCORRECT3.resid, 1);
			BARRYCORRECT4.soundid = soundpool.load(context, BARRYCORRECT4.resid, 1);
			BARRYCORRECT5.soundid = soundpool.load(context, BARRYCORRECT5.resid, 1);
			BARRYCORRECT6.soundid = soundpool.load(context, BARRYCORRECT6.resid, 1);
			BARRYINCORRECT1.soundid = soundpool.load(context, BARRYINCORRECT1.resid, 1);
			BARRYINCORRECT2.soundid = soundpool.load(context, BARRYINCORRECT2.resid, 1);
			BARRYINCORRECT3.soundid = soundpool.load(context, BARRYINCORRECT3.resid, 1);
			BARRYINCORRECT4.soundid = soundpool.load(context, BARRYINCORRECT4.resid, 1);
			BARRYINCORRECT5.soundid = soundpool.load(context, BARRYINCORRECT5.resid, 1);
			FISHINGBUCKET.soundid = soundpool.load(context, FISHINGBUCKET.resid, 1);
			FISHINGREEL.soundid = soundpool.load(context, FISHINGREEL.resid, 1);
			FISHINGCATCH.soundid = soundpool.load(context, FISHINGCATCH.resid, 1);
			CHEESEHIT.soundid = soundpool.load(context, CHEESEHIT.resid, 1);
			CHEESEWEB.soundid = soundpool.load(context, CHEESEWEB.resid, 1);
			MATCHCORRECT.soundid = soundpool.load(context, MATCHCORRECT.resid, 1);
			MATCHFLIP.soundid = soundpool.load(context, MATCHFLIP.resid, 1);
			MATCHWRONG.soundid = soundpool.load(context, MATCHWRONG.resid, 1);
			CELEBRATE.soundid = soundpool.load(context, CELEBRATE.resid, 1);
			BARRY.soundid = soundpool.load(context, BARRY.resid, 1);
			CAKE.soundid = soundpool.load(context, CAKE.resid, 1);
			LEEK.soundid = soundpool.load(context, LEEK.resid, 1);
			WATERMELOPHANT.soundid = soundpool.load(context, WATERMELOPHANT.resid, 1);
		} catch (Exception x) {
			DBG.msg(x);
		}
	}

	/**
	 * Plays the sound once, with no extra loops.
	 */
	public void play(Sound s)
	{
		play(s,0);
	}
	
	/**
	 * loop goes straight to SoundPool, where 0 plays once, -1 repeats until stopped, and n plays n
	 * extra times. Both volumes are 1, the priority is 1 and the rate is 1 (normal speed).
	 */
	public void play(Sound s, int loop)
	{
		// Opens the pool lazily with the application-wide context, so callers never need to call
		// open themselves.
		if (soundpool == null) open(CloudyApplication.context);
		// Checked again because open could fail before it assigns the pool.
		if (soundpool != null)
		{
			if (s != null)
			{
				s.streamid = soundpool.play(s.soundid, 1, 1, 1, loop, 1);
			}
		}
	}
	
	/**
	 * Does nothing when the pool is closed; a Sound that was never played passes its default
	 * streamid of 0.
	 */
	public void stop(Sound s)
	{
		if (soundpool != null)
		{
			if (s != null)
			{
				soundpool.stop(s.streamid);
			}
		}
	}

	/**
	 * Unloads every sample and then releases the pool. The soundid values stay on the entries
	 * until the next open overwrites them.
	 */
	void close()
	{
		if (soundpool != null) {
			try {
				soundpool.unload(BUTTON.soundid);
				soundpool.unload(BLENDER.soundid);
				soundpool.unload(FOOD.soundid);
				soundpool.unload(POUR.soundid);
				soundpool.unload(CHUG.soundid);
				soundpool.unload(SWISH.soundid);
				
				soundpool.unload(STEVE_YUM.soundid);
				soundpool.unload(STEVE_ICK.soundid);
				soundpool.unload(STEVE_GROSS.soundid);
				
				soundpool.unload(TIM_YUM.soundid);
				soundpool.unload(TIM_GROSS.soundid);
				
				soundpool.unload(BRENT_YUM.soundid);
				soundpool.unload(BRENT_GROSS.soundid);
				
				soundpool.unload(EARL_AHH.soundid);

				soundpool.unload(BARRYCORRECT1.soundid);
				soundpool.unload(BARRYCORRECT2.soundid);
				soundpool.unload(BARRYCORRECT3.soundid);
				soundpool.unload(BARRYCORRECT4.soundid);
				soundpool.unload(BARRYCORRECT5.soundid);
				soundpool.unload(BARRYCORRECT6.soundid);

				soundpool.unload(BARRYINCORRECT1.soundid);
				soundpool.unload(BARRYINCORRECT2.soundid);
				soundpool.unload(BARRYINCORRECT3.soundid);
				soundpool.unload(BARRYINCORRECT4.soundid);
				soundpool.unload(BARRYINCORRECT5.soundid);
				
				soundpool.unload(FISHINGBUCKET.soundid);
				soundpool.unload(FISHINGCATCH.soundid);
				soundpool.unload(FISHINGREEL.soundid);

				soundpool.unload(CHEESEHIT.soundid);
				soundpool.unload(CHEESEWEB.soundid);
				
				soundpool.unload(MATCHCORRECT.soundid);
				soundpool.unload(MATCHFLIP.soundid);
				soundpool.unload(MATCHWRONG.soundid);
				
				soundpool.unload(CELEBRATE.soundid);
				soundpool.unload(BARRY.soundid);
				soundpool.unload(CAKE.soundid);
				soundpool.unload(LEEK.soundid);
				soundpool.unload(WATERMELOPHANT.soundid);
				
			} catch (Exception x) {
				DBG.msg(x);
			}
			if (soundpool != null) {
				// Release frees the native pool, and clearing the field lets the next play reopen
				// it.
				soundpool.release();
				soundpool = null;
			}
		}

	}
}
