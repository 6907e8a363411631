/*
 * Stores typed values in five separate maps keyed by integer, so one key can hold a boolean, an
 * int, a float, a string and an object at the same time. For missing keys the getters return fixed
 * values: false, Integer.MIN_VALUE, Float.MIN_VALUE or null. Controller wraps every call in a lock
 * on the instance.
 */
package com.pelreto.android.x;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

//
// NOTE - synchronization is the responsibility of the caller.
//
@SuppressLint("UseSparseArrays")  
public class Model
{
   /**
    * Keys are boxed Integers in a HashMap; the SparseArray lint hint is suppressed above.
    */
   private final Map<Integer, Boolean>      BOOL  = new HashMap<Integer, Boolean>();     
   private final Map<Integer, Integer>      INT   = new HashMap<Integer, Integer>();  
   private final Map<Integer, Float>               FLOAT    = new HashMap<Integer, Float>();      
   private final Map<Integer, String>       STRING       = new HashMap<Integer, String>();  
   private final Map<Integer, Object>       OBJECT       = new HashMap<Integer, Object>();  
   
   public Model() {}
   
   public boolean getBOOL(final int property) {           
      final Boolean value = BOOL.get(property);
      // A missing key reads as false, the same as a stored false.
      return (value == null) 
               ? false 
               : value;
   }
   public int getINT(final int property) {
      final Integer value = INT.get(property);
      // A missing key reads as Integer.MIN_VALUE, the same as that value when it is actually
      // stored.
      return (value == null) 
               ? Integer.MIN_VALUE
               : value;
   }
   public float getFLOAT(final int property) {
      final Float value = FLOAT.get(property);
      // Float.MIN_VALUE is the smallest positive float.
      return (value == null) 
               ? Float.MIN_VALUE
               : value;
   }
   public String getSTRING(final int property) {
      // Returns null both for a missing key and for a stored null.
      return STRING.get(property);
   }
   public Object getOBJECT(final int property) {
      return OBJECT.get(property);
   }
   
   public void putBOOL(final int property, final boolean value) {
      BOOL.put(property, value);
   }
   public void putINT(final int property, final int value) {
      INT.put(property, value);
   }
   public void putFLOAT(final int property, final float value) {
      FLOAT.put(property, value);
   }
   public void putSTRING(final int property, final String value) {
      STRING.put(property, value);
   }
   public void putOBJECT(final int property, final Object value) {
      OBJECT.put(property, value);
   }
}
