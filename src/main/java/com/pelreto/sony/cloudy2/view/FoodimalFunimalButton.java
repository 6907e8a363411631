/*
 * Decides how to enter the games screen. It listens for JAXController actions while attached. On
 * ENTER_GAMES it reads SYNC_STATE: when that is true it asks for a carousel update and shows the
 * ENTERGAME dialog; when false it opens the arcade fragment at once. A DID_ENTER_GAME_TITLE action
 * also opens the fragment, by storing its class name in PUSH_ACTIVITY and then raising the
 * PUSH_ACTIVITY action.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.view.PositionableCommandImageButton;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.DialogManager;
import com.pelreto.sony.cloudy2.JAXController;

public class FoodimalFunimalButton extends PositionableCommandImageButton implements Receiver {
	
	public FoodimalFunimalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		JAXController.instance.register(this);
	}
	
	public void action(Enum<?> val) {
		switch ((CLOUDY2.Action)val) {
		case ENTER_GAMES:
			onEnterGames();
			break;
		case DID_ENTER_GAME_TITLE:
			pushGame();
			break;
		default:
			break;
		}
	}
	
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}
	
	private void onEnterGames() {
		boolean sync = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);
		if(sync) {
			JAXController.instance.action(CLOUDY2.Action.CAROUSEL_UPDATE);
			DialogManager.instance.show(getContext(), DialogManager.DialogIndex.ENTERGAME);
		}
		else pushGame();
	}
	
	/**
	 * PUSH_ACTIVITY is written before the action is raised, so the property already holds this
	 * fragment name when the action is dispatched.
	 */
	private static void pushGame() {
		JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.SSArcadeFragment");
		JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);			
	}
}
