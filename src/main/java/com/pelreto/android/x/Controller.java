/*
 * Keeps a property store keyed by enum constants and a set of receivers that subclasses can
 * dispatch actions to. Each get and put locks the shared Model and uses the constant's ordinal as
 * the key, so constants of different enum types with the same ordinal share one slot. Receivers
 * are added and removed under a lock on the set, and getReceivers hands out a snapshot array so
 * callers can iterate while others register or unregister. The one-argument action passes a null
 * requester to the abstract form that subclasses implement.
 */
package com.pelreto.android.x;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

public abstract class Controller {
   
   /**
    * Membership uses the receivers' equals and hashCode, so registering an equal receiver twice
    * leaves one entry.
    */
   private final Set<Receiver>               receivers         = new HashSet<Receiver>();  
   /**
    * Model does no locking of its own; every access below synchronizes on this instance.
    */
   private final Model                       model             = new Model();

   public Controller() {}
   
   public final void register(final Receiver receiver) {
      if (receiver != null) {
         synchronized (receivers) {
            if (!receivers.contains(receiver)) {
               receivers.add(receiver);
            }
         }
      }
   }
   public final void unregister(final Receiver receiver) {
      if (receiver != null) {
         synchronized (receivers) {
            receivers.remove(receiver);
         }
      }
   }

   public final boolean getBOOL(final Enum<?> property) {
      // A null property reads as false, the same as a property that was never set.
      if (property == null) {
         return false;
      }
      synchronized (model) {
         return model.getBOOL(property.ordinal());
      }
   }
   public final int getINT(final Enum<?> property) {
      int value;
      if (property == null) {
         // Null gives Integer.MIN_VALUE, the same value Model returns for an unset int, so callers
         // cannot tell the two apart.
         value = Integer.MIN_VALUE;
      } else {
         synchronized (model) {
            value = model.getINT(property.ordinal());
         }
      }
      return value;
   }
   public final float getFLOAT(final Enum<?> property) {
      float value;
      if (property == null) {
         // Float.MIN_VALUE is the smallest positive float, not the most negative one; it matches
         // Model's value for an unset float.
         value = Float.MIN_VALUE;
      } else {
         synchronized (model) {
            value = model.getFLOAT(property.ordinal());
         }
      }
      return value;
   }
   
   public final String getSTRING(final Enum<?> property) {
      String value;
      if (property == null) {
         value = null;
      } else {
         synchronized (model) {
            value = model.getSTRING(property.ordinal());
         }
      }
      return value;
   }
   
   public final Object getOBJECT(final Enum<?> property) {
      Object value;
      if (property == null) {
         value = null;
      } else {
         synchronized (model) {
            value = model.getOBJECT(property.ordinal());
         }
      }
      return value;
   }
   
   public final void putBOOL(final Enum<?> property, final boolean value) {
      // Puts with a null property do nothing and report nothing.
      if (property != null) {
         synchronized (model) {
            model.putBOOL(property.ordinal(), value);
         }
      }
   }
   public final void putINT(final Enum<?> property, final int value) {
      if (property != null) {
         synchronized (model) {
            model.putINT(property.ordinal(), value);
         }
      }
   }
   public final void putFLOAT(final Enum<?> property, final float value) {
      if (property != null) {
         synchronized (model) {
            model.putFLOAT(property.ordinal(), value);
         }
      }
   }
   public final void putSTRING(final Enum<?> property, final String value) {
      if (property != null) {
         synchronized (model) {
            model.putSTRING(property.ordinal(), value);
         }
      }
   }
   public final void putOBJECT(final Enum<?> property, final Object value) {
      if (property != null) {
         synchronized (model) {
            model.putOBJECT(property.ordinal(), value);
         }
      }
   }
   
   // MESSAGE
   
   protected Receiver[] getReceivers() {
      Receiver[] array;
      synchronized (receivers) {
         // The copy is made while the lock is held, so later register or unregister calls don't
         // change the returned array.
         array = receivers.toArray(new Receiver[0]);
      }
      if (array == null)
         array = new Receiver[0];
      return array;
   }

   public void action(final Enum<?> action) throws ConcurrentModificationException {
      // A null requester marks an action that has no sending receiver.
      action(null, action);
   }
   public abstract void action(final Receiver requester, final Enum<?> action) throws ConcurrentModificationException;
   
}
