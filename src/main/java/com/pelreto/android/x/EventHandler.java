/*
 * Callback that accepts any Event, whatever its type argument.
 */
package com.pelreto.android.x;

public interface EventHandler {
   
   public void handle(final Event<?> event);
   
}
