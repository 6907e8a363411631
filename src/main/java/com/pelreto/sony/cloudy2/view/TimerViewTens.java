/*
 * Shows the tens digit of the game time as a digit image. While attached to a window, the view is
 * registered with the shared controller. On each GAME_TIME action it reads the time property and
 * picks the image file built from the font prefix.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class TimerViewTens extends FontView implements Receiver
{
	public TimerViewTens(final Context ctx, final AttributeSet attrs)
	{
		super(ctx, attrs);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registering here and unregistering on detach keeps actions arriving only while the view
		// is on screen.
		JAXController.instance.register(this);
	}

	@Override
	public void action(final Enum<?> action)
	{
		switch((CLOUDY2.Action) action)
		{
			case GAME_TIME:
				onTime();
				break;
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}

	private void onTime()
	{
		int time = JAXController.instance.getINT(CLOUDY2.Property.GAME_TIME);
		
		// Integer division keeps the tens digit, so 37 becomes 3; 100 becomes 10 and -15 becomes
		// -1, and both fall to the default "0.png".
		time /= 10;
		
		String img = font;
		
		switch(time)
		{
			default: img += "0.png"; break;
			
			case 1: img += "1.png"; break;
			case 2: img += "2.png"; break;
			case 3: img += "3.png"; break;
			case 4: img += "4.png"; break;
			case 5: img += "5.png"; break;
			case 6: img += "6.png"; break;
			case 7: img += "7.png"; break;
			case 8: img += "8.png"; break;
			case 9: img += "9.png"; break;
		}

		setImageDrawable(Assets.loadImage(getContext(), img));
	}
}
