/*
 * Empty generic base for events passed to an EventHandler; the class body doesn't use its type
 * parameter.
 */
package com.pelreto.android.x;

public abstract class Event<T> {
}
