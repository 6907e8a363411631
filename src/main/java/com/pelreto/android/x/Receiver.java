/*
 * Callback taking an action constant; Controller stores these and hands them out through
 * getReceivers.
 */
package com.pelreto.android.x;

public interface Receiver
{
   void action(Enum<?> action);
}
