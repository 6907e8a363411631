/*
 * Sink for debug text and throwables; DBG.msg forwards to one when set.
 */
package com.pelreto.x;

public interface Logger
{
	void log(String dbg);
	void log(Throwable x);
}
