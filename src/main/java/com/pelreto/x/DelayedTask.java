/*
 * Pairs a task with the clock time in milliseconds after which Work may run it; negative delays
 * count as zero and null tasks are rejected.
 */
package com.pelreto.x;

final class DelayedTask
{
	final Runnable runnable;
	final long runAt;
	
	DelayedTask(Runnable runnable, long delay) throws IllegalArgumentException
	{
		if (runnable == null)
		{
			throw new IllegalArgumentException();
		}
		this.runnable = runnable;
		this.runAt = System.currentTimeMillis() + Math.max(delay,0);
	}

	final boolean isDue()
	{
		return System.currentTimeMillis() >= runAt;
	}

}
