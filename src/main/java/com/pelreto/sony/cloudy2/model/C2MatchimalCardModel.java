/*
 * Holds the frames for a card-flip animation: open loads every card-back and character image
 * through Assets into fields, flipAnim strings those fields into a fresh one-shot
 * AnimationDrawable, and close drops the references. The fields are state shared between these
 * calls, so open must run before flipAnim, and an animation built after close is built from null
 * fields. getCharacters supplies the eight characters a caller can pass to flipAnim. getCheck and
 * cardBG hand out single drawables for other views.
 */
package com.pelreto.sony.cloudy2.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.pelreto.android.x.Assets;

import java.util.LinkedList;
import java.util.List;

public class C2MatchimalCardModel
{

	public enum Character
	{
		TOMATO,
		BLUEBERRY,
		CANTELOPE,
		ONION,
		STRAWBERRY,
		FRUIT,
		WATEMELOPHANT,
		KIWI,
	}

	/**
	 * Builds a new LinkedList on every call, in enum declaration order, so a caller may shuffle or
	 * remove from its copy without affecting later calls.
	 */
	public static List<Character> getCharacters()
	{
		List<Character> cs = new LinkedList<Character>();
		cs.add(Character.TOMATO);
		cs.add(Character.BLUEBERRY);
		cs.add(Character.CANTELOPE);
		cs.add(Character.ONION);
		cs.add(Character.STRAWBERRY);
		cs.add(Character.FRUIT);
		cs.add(Character.WATEMELOPHANT);
		cs.add(Character.KIWI);
		return cs;
	}

	// to simplify, on open the model loads all drawables
	// and animates them out as required
	private Drawable cardbg;
	/**
	 * These six card-back frames, played in order, form the turning part of the flip before any
	 * character frame.
	 */
	private Drawable card01, card02, card03, card04, card05, card06;
	/**
	 * Each character has three frames, which flipAnim appends after the card-back frames.
	 */
	private Drawable tomato01, tomato02, tomato03;
	private Drawable blueberry01, blueberry02, blueberry03;
	private Drawable cantelope01, cantelope02, cantelope03;
	private Drawable onion01, onion02, onion03;
	private Drawable strawberry01, strawberry02, strawberry03;
	private Drawable fruit01, fruit02, fruit03;
	private Drawable melon01, melon02, melon03;
	private Drawable kiwi01, kiwi02, kiwi03;
	private Drawable check;

	public C2MatchimalCardModel()
	{
	}

	/**
	 * Loads every frame synchronously on the calling thread. Calling it again replaces each field
	 * with a newly loaded drawable.
	 */
	public void open(Context context)
	{
				// LOAD ANIMATION COMPONENTS
				card01 = Assets.loadImage(context, "matchimals/matchimal_cardback_lrg_01.png");
				card02 = Assets.loadImage(context, "matchimals/matchimal_cardback_lrg_02.png");
				card03 = Assets.loadImage(context, "matchimals/matchimal_cardback_lrg_03.png");
				card04 = Assets.loadImage(context, "matchimals/matchimal_cardback_lrg_04.png");
				card05 = Assets.loadImage(context, "matchimals/matchimal_cardback_lrg_05.png");
				card06 = Assets.loadImage(context, "matchimals/matchimal_cardback_lrg_06.png");

				tomato01 = Assets.loadImage(context, "matchimals/matchimal_tomato_lrg_01.png");
				tomato02 = Assets.loadImage(context, "matchimals/matchimal_tomato_lrg_02.png");
				tomato03 = Assets.loadImage(context, "matchimals/matchimal_tomato_lrg_03.png");

				blueberry01 = Assets.loadImage(context, "matchimals/matchimal_blueberry_lrg_01.png");
				blueberry02 = Assets.loadImage(context, "matchimals/matchimal_blueberry_lrg_02.png");
				blueberry03 = Assets.loadImage(context, "matchimals/matchimal_blueberry_lrg_03.png");

				cantelope01 = Assets.loadImage(context, "matchimals/matchimal_cantelope_lrg_01.png");
				cantelope02 = Assets.loadImage(context, "matchimals/matchimal_cantelope_lrg_02.png");
				cantelope03 = Assets.loadImage(context, "matchimals/matchimal_cantelope_lrg_03.png");

				onion01 = Assets.loadImage(context, "matchimals/matchimal_onion_lrg_01.png");
				onion02 = Assets.loadImage(context, "matchimals/matchimal_onion_lrg_02.png");
				onion03 = Assets.loadImage(context, "matchimals/matchimal_onion_lrg_03.png");

				strawberry01 = Assets.loadImage(context, "matchimals/matchimal_strawberry_lrg_01.png");
				strawberry02 = Assets.loadImage(context, "matchimals/matchimal_strawberry_lrg_02.png");
				strawberry03 = Assets.loadImage(context, "matchimals/matchimal_strawberry_lrg_03.png");

				fruit01 = Assets.loadImage(context, "matchimals/matchimal_fruitcocktale_lrg_01.png");
				fruit02 = Assets.loadImage(context, "matchimals/matchimal_fruitcocktale_lrg_02.png");
				fruit03 = Assets.loadImage(context, "matchimals/matchimal_fruitcocktale_lrg_03.png");

				melon01 = Assets.loadImage(context, "matchimals/matchimal_watermelophant_lrg_01.png");
				melon02 = Assets.loadImage(context, "matchimals/matchimal_watermelophant_lrg_02.png");
				melon03 = Assets.loadImage(context, "matchimals/matchimal_watermelophant_lrg_03.png");

				kiwi01 = Assets.loadImage(context, "matchimals/matchimal_kiwi_lrg_01.png");
				kiwi02 = Assets.loadImage(context, "matchimals/matchimal_kiwi_lrg_02.png");
				kiwi03 = Assets.loadImage(context, "matchimals/matchimal_kiwi_lrg_03.png");

				check = Assets.loadImage(context, "matchimals/matchimal_check.png");
			}

			/**
			 * Nulls the frame fields so the drawables can be collected. An AnimationDrawable
			 * already returned by flipAnim keeps its own references to the frames it was given.
			 */
			public void close()
			{
				// UNLOAD ANIMATION COMPONENTS
				card01 = null;
				card02 = null;
				card03 = null;
				card04 = null;
				card05 = null;
				card06 = null;

				tomato01 = null;
				tomato02 = null;
				tomato03 = null;

				blueberry01 = null;
				blueberry02 = null;
				blueberry03 = null;

				cantelope01 = null;
				cantelope02 = null;
				cantelope03 = null;

				onion01 = null;
				onion02 = null;
				onion03 = null;

				strawberry01 = null;
				strawberry02 = null;
				strawberry03 = null;

				fruit01 = null;
				fruit02 = null;
				fruit03 = null;

				melon01 = null;
				melon02 = null;
				melon03 = null;

				kiwi01 = null;
				kiwi02 = null;
				kiwi03 = null;

				check = null;
			}

			/**
			 * Frame time in milliseconds, used for every frame. With six card-back frames and
			 * three character frames, a flip lasts 9 × 50 = 450 ms.
			 */
			private final int duration=50;

			public Drawable cardBG()
			{
				return cardbg;
			}



			public Drawable getCheck() {

				return check;
			}

			/**
			 * Returns a new animation on each call, so several cards can flip at once without
			 * sharing playback state. The caller must attach it to a view and start it.
			 * setOneShot(true) makes it stop on its last frame, which leaves the character's third
			 * frame showing.
			 */
			public AnimationDrawable flipAnim(Character character)
	{
		AnimationDrawable ad = new AnimationDrawable();
		ad.setOneShot(true);

		// THE CARD FLIP SEQUENCE
		ad.addFrame(card01, duration);
		ad.addFrame(card02, duration);
		ad.addFrame(card03, duration);
		ad.addFrame(card04, duration);
		ad.addFrame(card05, duration);
		ad.addFrame(card06, duration);

		// SHOW THE CHARACTER
		switch(character)
		{
		case TOMATO:
			ad.addFrame(tomato01, duration);
			ad.addFrame(tomato02, duration);
			ad.addFrame(tomato03, duration);
			break;
		case BLUEBERRY:
			ad.addFrame(blueberry01, duration);
			ad.addFrame(blueberry02, duration);
			ad.addFrame(blueberry03, duration);
			break;

		case CANTELOPE:
			ad.addFrame(cantelope01, duration);
			ad.addFrame(cantelope02, duration);
			ad.addFrame(cantelope03, duration);
			break;

		case ONION:
			ad.addFrame(onion01, duration);
			ad.addFrame(onion02, duration);
			ad.addFrame(onion03, duration);
			break;

		case STRAWBERRY:
			ad.addFrame(strawberry01, duration);
			ad.addFrame(strawberry02, duration);
			ad.addFrame(strawberry03, duration);
			break;

		case FRUIT:
			ad.addFrame(fruit01, duration);
			ad.addFrame(fruit02, duration);
			ad.addFrame(fruit03, duration);
			break;

		case WATEMELOPHANT:
			ad.addFrame(melon01, duration);
			ad.addFrame(melon02, duration);
			ad.addFrame(melon03, duration);
			break;

		case KIWI:
			ad.addFrame(kiwi01, duration);
			ad.addFrame(kiwi02, duration);
			ad.addFrame(kiwi03, duration);
			break;
		}

		return ad;
	}
}
