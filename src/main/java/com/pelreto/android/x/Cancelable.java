/*
 * Lets an operation in progress be stopped by one call.
 */
package com.pelreto.android.x;

public interface Cancelable {
	void cancel();
}
