/*
 * Has no members beyond a private constructor, so it cannot be created from outside the class.
 */
package com.pelreto.android.x;

public class X
{   
   private X() {}
}
