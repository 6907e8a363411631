/*
 * Runs submitted tasks one at a time on a daemon thread started by open. submit and run share the
 * queue and lock on it, and submit wakes the waiting worker. A task runs once its delay has
 * passed, outside the lock. close ends the loop, interrupts the thread and waits up to 500 ms for
 * it, then drops pending tasks.
 */
package com.pelreto.x;

import java.util.LinkedList;

public class Work implements Runnable
{
	public Work(String name)
	{
		this.name = "Work[" + name + "]";
	}
	
	public void close()
	{
		closed = true;
		if (thread != null && thread.isAlive())
		{
			thread.interrupt();
			try
			{
				thread.join(10 * 50);
			}
			catch (InterruptedException ignore) {}
		}
		synchronized (queue)
		{
			queue.clear();
		}
		DBG.msg(name + ".close");
	}
	
	public void open()
	{
		DBG.msg(name + ".open");
		closed = false;
		thread = new Thread(this,name);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	public void run()
	{
		DBG.msg(Thread.currentThread().getName() + " running...");
		try
		{
			while (!closed)
			{
				DelayedTask dt = null;
				synchronized (queue)
				{
					if (queue.isEmpty())
					{
						queue.wait();
					}
					// Takes the first due task in submission order; if none is due, dt stays null,
					// nothing is removed and the loop checks again.
					for (int i = 0, n = queue.size(); i < n; i++)
					{
						dt = (DelayedTask) queue.get(i);
						if (dt.isDue())
						{
							break;
						}
						dt = null;
					}
					queue.remove(dt);
				}
				if (dt != null && dt.runnable != null && !closed)
				{
					dt.runnable.run();
				}
			}
		}
		catch (InterruptedException ignore) {}
		catch (Exception x)
		{
			// An exception thrown by a task ends the worker loop once it is logged.
			DBG.msg(x);
		}
		DBG.msg(Thread.currentThread().getName() + " done.");
	}

	public void submit(Runnable runnable)
	{
		submit(runnable,0);
	}
	
	public void submit(Runnable runnable, long delay)
	{
		if (runnable != null)
		{
			DelayedTask dt = new DelayedTask(runnable,delay);
			synchronized (queue)
			{
				queue.add(dt);
				queue.notify();
			}
		}
	}

	private final LinkedList queue = new LinkedList();
	private final String name;
	private boolean closed;
	private Thread thread;
	
}
