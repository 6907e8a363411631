/*
 * An image button showing one game's arcade image, disabled while that game is locked. A click
 * acts only when the controller's READY flag is true. It then clears READY, records the page and
 * button for the FLURRYBUTTON action and passes the game name to C2Flurry. Finally it stores the
 * game as SELECTED_GAME and asks the controller to push the activity named after the game's
 * fragmentname.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelreto.android.view.PositionableCommandImageButton;
import com.pelreto.android.x.Assets;
import com.pelreto.sony.cloudy2.C2Flurry;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;

public class ArcadeItemButton extends PositionableCommandImageButton {
	
	
	// Private Fields --------------------------------------------------------
	private C2Game game = null;
	
	
	// Constructors -------------------------------------------------------------

	public ArcadeItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
		setOnClickListener(this);
		setOnTouchListener(null);
	}

	
	// Public -------------------------------------------------------
	
	public void setGame(C2Game g) {
		game = g;
		// setGame must run before any click, since onClick reads the game's fields.
		final Drawable img = Assets.loadImage(getContext(), game.arcadeimage);
		setImageDrawable(img);
		setEnabled(!game.locked);
	}
	
	@Override
	public void onClick(View v) {
		if (JAXController.instance.getBOOL(CLOUDY2.Property.READY)) {
			// READY is cleared before anything else, so a second click is ignored while it stays
			// false.
			JAXController.instance.putBOOL(CLOUDY2.Property.READY, false);
			JAXController.instance.putSTRING(CLOUDY2.Property.PAGE, "Arcade");
			JAXController.instance.putSTRING(CLOUDY2.Property.BUTTON, game.name);
			JAXController.instance.action(CLOUDY2.Action.FLURRYBUTTON);
			C2Flurry.instance.game(game.name);
			
			JAXController.instance.putOBJECT(CLOUDY2.Property.SELECTED_GAME, game);
			
			// The activity name is the app package prefix joined to fragmentname, so fragmentname
			// must be a class name relative to that package.
			JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2." + game.fragmentname);
			JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
		}		
	}

}
