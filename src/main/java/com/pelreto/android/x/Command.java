/*
 * Action run with parsed parameters and a referenced resource id.
 */
package com.pelreto.android.x;

public interface Command {
	void invoke(Parameters params, int ref);
}
