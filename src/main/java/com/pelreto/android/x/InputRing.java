/*
 * Fixed-size FIFO buffer of (x, y, m) input samples. push copies values into preallocated slot
 * objects and pop copies the oldest sample into a caller-owned InputRing, so no objects are
 * created per sample. Both lock on the pool array, so one thread can push while another pops.
 */
package com.pelreto.android.x;

public class InputRing
{
   public static final int MUP = 0;
   public static final int MMV = 1;    
   public static final int MDN = 2;

   public int                x, y, m; 
   public InputRing          ring;
   
   private int               head  = 0;  
   private int               tail  = 0;  
   private int               size  = 0;  
   private final InputRing[] pool;
   private final int         full;
   
   /**
    * Builds a slot object with an empty pool; slots only carry x, y and m.
    */
   InputRing() {           
      pool = new InputRing[0];  
      full = pool.length;     
   }  
   public InputRing(int size) throws IllegalArgumentException    {   
      if (size < 0)                   
         throw new IllegalArgumentException();  
      // Capacity is always 16 slots; the size argument is only checked for being negative.
      pool = new InputRing[16];     
      for (int n=0; n < pool.length; n++)       
         pool[n] = new InputRing();  
      full = pool.length;     
   }  
   public void push(int _x, int _y, int _m) {
      synchronized (pool) {
         // When all 16 slots are in use, the new sample is dropped.
         if (size < full) {
            pool[tail].x = _x;
            pool[tail].y = _y;
            pool[tail].m = _m;
            tail++;
            // Wraps tail back to 0 after slot 15.
            tail %= full;
            size++;
         }         
      }
   }
   public void pop(final InputRing _ring) {           
      if (_ring != null) {  
         synchronized (pool) {     
            // ring is cleared first, so after the call _ring.ring is non-null, pointing to _ring
            // itself, only when a sample was copied.
            _ring.ring = null;           
            if (size > 0) {    
               _ring.x = pool[head].x;      
               _ring.y = pool[head].y;         
               _ring.m = pool[head].m;  
               _ring.ring = _ring;     
               head++;                    
               head %= full;           
               size--;           
            }     
         }        
      }     
   } 
}
