/*
 * A button labelled "Unlock All Games" while it is registered with the shared controller for
 * actions. When an UNLOCK_ALL action arrives, it clears the locked flag of every game listed by
 * the game manager. It also sets five unlock flags on the shared model to true and relabels itself
 * "UNLOCKED".
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.x.CommandButton;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.model.C2Model;

import java.util.List;

public class UnlockAllButton extends CommandButton implements Receiver
{
	@Override
	public void action(final Enum<?> action)
	{
		switch((CLOUDY2.Action) action)
		{
			case UNLOCK_ALL:
				unlockAll();
				break;
		}
	}

	public UnlockAllButton(final Context ctx, final AttributeSet attrs)
	{
		super(ctx, attrs);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		JAXController.instance.register(this);
		setText("Unlock All Games");
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}

	private void unlockAll()
	{
		List<C2Game> l = C2GameManager.instance.getGames();
		
		for(C2Game cg : l)
		{
			cg.locked = false;
		}
		
		C2Model.instance.barryunlocked = true;
		C2Model.instance.fishingunlocked = true;
		C2Model.instance.matchimalunlocked = true;
		C2Model.instance.foodimalunlocked = true;

		C2Model.instance.cheespiderunlocked = true;
		
		// Only the label shows the result, and attaching again resets it to "Unlock All Games" in
		// onAttachedToWindow.
		setText("UNLOCKED");
	}
}
