package com.pelreto.talk;

import java.util.LinkedList;
import java.util.List;

/**
 * A Conference is used to access conversation information.
 */
public abstract class Conference
{
	/**
	 * Lifecycles of running surveys, guarded by locking on the list itself. Every element must be
	 * a Lifecycle, or the array cast in cancel fails.
	 */
	private static final List surveys = new LinkedList();
	public final String name;

	/**
	 * Stop the currently running surveys.
	 */
	public static void cancel()
	{
		Lifecycle[] toStop = {};

		synchronized (surveys)
		{
			// Copy and empty the list under the lock, then stop each item outside it, so stop()
			// never runs while the lock is held.
			toStop = (Lifecycle[]) surveys.toArray(toStop);
			surveys.clear();
		}

		for (int i = 0; (toStop != null) && (i < toStop.length); i++)
		{
			final Lifecycle lifecycle = toStop[i];

			if (lifecycle != null)
			{
				lifecycle.stop();
			}
		}
	}

	/**
	 * Return Conference interface.
	 *
	 * @param name The name of the conference. For example 'spellcheck'.
	 *
	 * @return Created conference.
	 */
	public static Conference newInstance(final String name)
	{
		return new DefaultConference(name);
	}

	/**
	 * Start a survey of the currently running conversations. Found conversations are reported to the handler.
	 *
	 * @param handler Used to handle asynchronous reporting of found conversations.
	 */
	public static void survey(final ConferenceHandler handler)
	{
		final Lifecycle topicSurvey = new TopicSurvey(handler);
		final Lifecycle noOp = new NoOpLifecycle();

		/* Clear previous surveys.
		 */
		cancel();

		// cancel() has just emptied the list, so it now holds only this survey's two lifecycles.
		// They are started after the lock is released.
		synchronized (surveys)
		{
			surveys.add(topicSurvey);
			surveys.add(noOp);
		}

		topicSurvey.start();
		noOp.start();
	}

	/**
	 *
	 * @param name
	 */
	Conference(final String name)
	{
		// Concatenation turns a null name into "null", so name is never null and equals and
		// hashCode need no null check.
		this.name = "" + name;
	}

	/**
	 * @param o
	 * @return True if o is of the same conversation name.
	 */
	@Override
	public boolean equals(final Object o)
	{
		boolean equals = false;

		if (o instanceof Conference)
		{
			final Conference other = (Conference) o;
			equals = this.name.equals(other.name);
		}

		return equals;
	} // equals

	/**
	 *
	 */
	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
