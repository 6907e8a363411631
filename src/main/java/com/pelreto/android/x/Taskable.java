/*
 * Unit of work that Work can run and, while it is running, cancel when closing.
 */
package com.pelreto.android.x;

public interface Taskable
extends Runnable, Cancelable
{    
}
