package com.pelreto.sony.cloudy2;

import android.app.Activity;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;

import java.util.ConcurrentModificationException;

/**
 * Controller for C2 applications.
 *
 */
public class JAXController extends Controller {
	
	/**
	 * The single shared controller; the private constructor keeps it the only instance.
	 */
	public static final JAXController instance = new JAXController();
	
	/**
	 * Undoes everything from close.
	 */
	public void open(Activity activity) {

		// The name appears only in debug messages and is empty when no activity is given.
		name = activity != null ? activity.getClass().getSimpleName() : "";
		DBG.msg("Controller[" + name + "].open");

		this.activity = activity;
		
	}

	/**
	 * Dispatches the action on the UI thread to every registered receiver
	 * except the sending one.
	 *
	 * @param receiver the sender, which is skipped
	 */
	@Override
	public void action(final Receiver receiver, final Enum<?> action) throws ConcurrentModificationException {
		// Actions are dropped before open() and after close(), because there is no activity to
		// post them to. The field is read once, as close() may clear it on another thread.
		final Activity activity = this.activity;
		if(action == null || activity == null)
			return;
		final Receiver[] receivers = getReceivers();
		Runnable todo = new Runnable() {
			public void run() {
				for(Receiver r : receivers)
					if(r != null && r != receiver)
						r.action(action);
			}
		};
		// Receivers run later on the UI thread, not within this call.
		activity.runOnUiThread(todo);
	}

	public void close() {
		// Clearing the activity turns action() into a no-op until the next open().
		activity = null;
		DBG.msg("Controller[" + name + "].close");
	}

	/**
	 * Reference to actual activity for indirect access.
	 */
	private Activity	activity;
	
	private String	name;

	private JAXController() {}

}
