/*
 * Hosts one fragment container and turns navigation actions received from the shared controller
 * into fragment transactions or outside intents. The first screen is added in onCreate, and later
 * screens are added on top of the back stack by push, which builds them by reflection from a class
 * name stored in the controller. Sound, sync, analytics and game services are opened in onResume
 * and closed in onPause, so they run only while the activity is in the foreground. Registration
 * with the controller follows window attach and detach, so actions reach this activity only while
 * its window exists.
 */
package com.pelreto.sony.cloudy2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragmentActivity;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.talk.SyncManager;
import com.pelreto.sony.cloudy2.talk.Talker;

public class BaseFragActivity extends XFragmentActivity implements Receiver
{
	private final Controller controller = JAXController.instance;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basefragment_activity);
		// A null bundle means a fresh start. After recreation the fragment manager restores the
		// old fragment itself, so adding another here would stack a duplicate in the container.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, new SSMainFragment()).commit();
		C2Model.instance.open(this);
		JAXController.instance.open(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		C2Model.instance.close(this);
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		controller.register(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		C2GameManager.instance.open(this);
		Talker.instance.open(this);
		SyncManager.instance.open();
		Songs.getInstance().play(this, R.raw.loop, true);
		C2Flurry.instance.open(this);
		SFX.getInstance().open(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Music is stopped first, then the other services opened in onResume are closed.
		Songs.getInstance().end();
		SFX.getInstance().close();
		SyncManager.instance.close();
		Talker.instance.close();
		C2GameManager.instance.close();
		C2Flurry.instance.close(this);
	}

	@Override
	public void action(final Enum<?> item)
	{
		// Action values not listed below fall through to default and are ignored.
		switch((CLOUDY2.Action)item)
		{
			case PUSH_ACTIVITY:
				push();
				break;
				
			case POP_ACTIVITY:
				pop();
				break;			
				
			case POP_MAIN:
				popmain();
				break;
				
			case BROWSER:
				browser();
				break;
				
			case OFFICALGAME:
				game();
				break;
				
			case HELP_DIALOG:
				DialogManager.instance.show(this, DialogManager.DialogIndex.HELP);
				break;
				
			default:
				break;		
		}
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		controller.unregister(this);
	}
	
	private void push()
	{
		// Read once and cleared, so a later push that does not set it removes the current screen.
		final boolean keep = controller.getBOOL(CLOUDY2.Property.KEEP_FRAGMENT);
		controller.putBOOL(CLOUDY2.Property.KEEP_FRAGMENT, false);
		try
		{
			// The property holds a fully qualified class name, for example
			// "com.pelreto.sony.cloudy2.GrossOMeterFragment" as set by BlenderFragment. A null
			// name does nothing. The class needs a public no-argument constructor, and an object
			// that is not a Fragment is dropped without a message.
			final String fragmentname = controller.getSTRING(CLOUDY2.Property.PUSH_ACTIVITY);

			if(fragmentname != null)
			{
				final Class<?> fragmentclass = Class.forName(fragmentname);
				final Object created = fragmentclass.newInstance();
				if(created instanceof Fragment)
				{
					final Fragment fragment = (Fragment)created;
					final FragmentManager fragmentmanager = getSupportFragmentManager();
					final Fragment currentfragment  = fragmentmanager.findFragmentById(R.id.main_fragment);
					final FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
					// When keep is set, the new fragment is placed on top of the old one in the
					// same container instead of replacing it.
					if(!keep)
						fragmenttransaction.remove(currentfragment);
					// Adding to the back stack lets pop reverse this whole transaction, which also
					// restores a fragment removed above.
					fragmenttransaction.add(R.id.main_fragment, fragment)
									   .addToBackStack(null)
									   .commit();
				}
			}
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	private void pop() 
	{
		try
		{
			final FragmentManager fragmentmanager = getSupportFragmentManager();
			// This runs synchronously and undoes only the most recent push.
			fragmentmanager.popBackStackImmediate();
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	private void popmain()
	{
		try
		{
			final FragmentManager fragmentmanager = getSupportFragmentManager();
			// A null name with the inclusive flag pops every back stack entry, which returns to
			// the fragment added in onCreate.
			fragmentmanager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
	}
	
	private void browser()
	{
		try
		{
			final String url = controller.getSTRING(CLOUDY2.Property.BROWSER_URL);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
		// The pop runs whether or not the intent started, so the screen that asked for the link is
		// removed either way.
		pop();
	}

	private void game()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.playfirst.cloudy"));
			startActivity(intent);
		}
		catch(Exception x)
		{
			DBG.msg(x);
		}
		// As in browser, the requesting screen is popped even if no app could open the store link.
		pop();
	}
}
