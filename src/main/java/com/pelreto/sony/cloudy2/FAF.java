/*
 * Supplies data and helpers for a panorama game built on panoramagl: asset file names for
 * foodimals and targets, a device check for camera mode, a fixed chain of three rounds, and
 * hotspots that show a foodimal image. Model picks rounds by index and remembers the current one;
 * reset clears that choice and every round's target. A hotspot loads its image from the URLBASE
 * asset folder joined with a file name, so the names passed in should be files in that folder,
 * like the entries of FOODIMALS and TARGETS.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelreto.android.x.DBG;
import com.panoramagl.PLIImage;
import com.panoramagl.PLImage;
import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.utils.PLUtils;

public class FAF
{
	public static final String URLBASE = "file:///android_asset/findafoodimal";
	public static final String JSONDATA = "findafoodimal/json_cubic.data";
	
	public static final String[] FOODIMALS = {
		"asparagus.png",
		"bacon.png",
		"bagel.png",
		"banana.png",
		"barry.png",
		"briefcase.png",
		"cakatoo.png",
		"candycorn.png",
		"celery.png",
		"cheeseburger.png",
		"cheesespider.png",
		"cherry.png",
		"cherryPie.png",
		"chip.png",
		"chocolate.png",
		"corn.png",
		"crab_cake.png",
		"creamPie.png",
		"cucumber_fly.png",
		"donut_brown.png",
		"donut_pink.png",
		"egg.png",
		"eggplant_guy.png",
		"fortunecookie.png",
		"giraffe.png",
		"ham.png",
		"hippo.png",
		"horse.png",
		"horse_wBarry.png",
		"hotdog.png",
		"icecream_pink.png",
		"icecream_white.png",
		"jellybean_blue.png",
		"jellybean_green.png",
		"jellybean_orange.png",
		"jellybean_pink.png",
		"jellybean_purple.png",
		"jellybean_red.png",
		"jellybean_white.png",
		"jellybean_yellow.png",
		"kiwi_bird.png",
		"licorice.png",
		"macaroni.png",
		"marshmallow.png",
		"marshmallow_guy.png",
		"meatball.png",
		"misquito.png",
		"pancake.png",
		"pepper.png",
		"pickle.png",
		"pickle_guy.png",
		"pizza.png",
		"pretzel.png",
		"raddish.png",
		"satellite.png",
		"shrimp.png",
		"strawberry.png",
		"sushi.png",
		"tomato_guy.png",
		"turkey.png",
		"watermelon.png",
		"yellow_guy.png"
	};
	
	public static final String[] TARGETS = {
		"taco_croc.png",
		"flamino.png",
		"elephant.png"
	};

	private FAF() {}

	/**
	 * Returns true only when the device reports a camera, an accelerometer and a gyroscope; any
	 * exception is logged and the result stays false.
	 */
	public static boolean isCameraModeSupported(final Context context)
	{
		boolean cameramodesupported = false;
		
		try {
			final PackageManager packagemanager =  context.getPackageManager();
			final boolean hascamera = packagemanager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
			final boolean hasaccelerometer = packagemanager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
			final boolean hasgyroscope = packagemanager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
			cameramodesupported = hascamera && hasaccelerometer && hasgyroscope;
		}
		catch (Throwable e) { DBG.msg(e); }
		
		return cameramodesupported;
	}
	
    static class Model
    {
        /**
         * Built last to first because each round's constructor needs its next round; round3 ends
         * the chain with null. Being static, these rounds are shared by every Model, so reset on
         * one Model clears the targets seen by all.
         */
        public static final Round round3 = new Round(3, 20, null);
        public static final Round round2 = new Round(2, 15, round3);
        public static final Round round1 = new Round(1, 10, round2);
        
        private Round currentround;
        
        public void reset()
        {
            currentround = null;
            round1.setTarget(0);
            round2.setTarget(0);
            round3.setTarget(0);
        }
        
        public Round getCurrentRound()
        {
            return currentround;
        }
        
        /**
         * Sets and returns the current round for 1 to 3. Any other index leaves currentround as it
         * was and returns it: getRound(4) after getRound(2) returns round2, and before any valid
         * call it returns null.
         */
        public Round getRound(final int index)
        {
            switch (index) {
            case 1: currentround = round1; break;
            case 2: currentround = round2; break;
            case 3: currentround = round3; break;
            }
            return currentround;
        }
    }
    
	static class Round
	{
		public final int index;
		public final int numdecoys;
		public final Round next;
		/**
		 * Mutable value per round, zero after reset; equals and hashCode ignore it.
		 */
		private int target;

		public Round(final int index, final int numdecoys, final Round next)
		{
			this.index = index;
			this.numdecoys = numdecoys;
			this.next = next;
		}

		public int getTarget()
		{
			return target;
		}

		public void setTarget(final int target)
		{
			this.target = target;
		}

		/**
		 * Rounds compare by index only, and hashCode returns that same index so the two agree.
		 */
		@Override
		public boolean equals(final Object o)
		{
			boolean equals = false;
			if (o instanceof Round) {
				final Round that = (Round) o;
				equals = this.index == that.index;
			}
			return equals;
		}

		@Override
		public int hashCode()
		{
			return index;
		}
	}

	static class Hotspot extends PLHotspot
	{
		public boolean selected;
		public boolean real;

		/**
		 * Same as the four-argument constructor with real set to false.
		 */
		public Hotspot(final int id, final Context context, final String foodimal) throws Exception
		{
			this(id, context, foodimal, false);
		}

		public Hotspot(final int id, final Context context, final String foodimal, final boolean real) throws Exception
		{
			// The image comes from a static helper because no instance code can run before the
			// super call.
			super(id, Hotspot.image(context, foodimal), 0, 0, 0.1f, 0.1f);

			this.real = real;

			// All four alphas are 1, so the image is fully opaque in every state.
			setDefaultAlpha(1);
			setDefaultOverAlpha(1);
			setAlpha(1);
			setOverAlpha(1);
		}

		public static PLIImage image(final Context context, final String foodimal) throws Exception
		{
			final String uri = FAF.URLBASE + '/' + foodimal;
			return new PLImage(PLUtils.getBitmap(context, uri), false);
		}
	}

}
