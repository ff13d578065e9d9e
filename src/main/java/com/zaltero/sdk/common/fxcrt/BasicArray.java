/*
 * Holds the address of a native array and whether Java owns it. delete() throws while it owns the
 * array, but clears ownership first, so a repeat call just zeroes the address.
 */
package com.zaltero.sdk.common.fxcrt;

public class BasicArray {
  private transient long swigCPtr;
   protected transient boolean swigCMemOwn;

   public BasicArray(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
   }

   public static long getCPtr(BasicArray obj) {
      return obj == null?0L:obj.swigCPtr;
   }

   public synchronized void delete() {
      if(this.swigCPtr != 0L) {
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            throw new UnsupportedOperationException("C++ destructor does not have public access");
         }

         this.swigCPtr = 0L;
      }

   }
}
