/*
 * msg prints to standard output, or a stack trace to standard error, and also forwards to any
 * Logger set by setLogger; out only prints.
 */
package com.pelreto.x;

public class DBG
{
	private DBG()	{ }
	
	private static Logger logger = null;
	
	public static void msg(String dbg)
	{
		System.out.println(dbg);
		// Copied to a local so the null check and the call see the same logger.
		Logger current = logger;
		if (current != null)
			current.log(dbg != null ? dbg : "null");
	}
	
	public static void msg(Throwable x)
	{
		if (x == null)
			msg("null");
		else 
		{
			x.printStackTrace();
			Logger current = logger;
			if (current != null)
				current.log(x);
		}
	}
	
	public static void out(String dbg)
	{
		System.out.println(dbg);
	}
	
	public static void out(Throwable x)
	{
		if (x != null)
			x.printStackTrace();
	}
	
	public static void setLogger(Logger logger)
	{
		DBG.logger = logger;
	}
	
}
