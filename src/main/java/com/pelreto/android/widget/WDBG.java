package com.pelreto.android.widget;

import android.util.Log;

/**
 * Means of logging messages
 */

class WDBG {
	/**
	 * Both overloads log at debug level under the tag "DBG".
	 */
	static void msg(final String m) {
		Log.d("DBG", m);
	}
	static void msg(final Throwable x) {
		Log.d("DBG", "XXX", x);
	}
	private WDBG() {};// ...prevents instantiation
}
