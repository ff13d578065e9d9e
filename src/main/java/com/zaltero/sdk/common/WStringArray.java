package com.zaltero.sdk.common;

/**
 * Wraps a native string array; swigCPtr holds its address, and 0 means the wrapper no longer
 * refers to one.
 */
public class WStringArray {
  private transient long swigCPtr;
   protected transient boolean swigCMemOwn;

   public WStringArray(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
   }

   /**
    * A null wrapper maps to address 0, so native calls receive a null pointer.
    */
   public static long getCPtr(WStringArray obj) {
      return obj == null?0L:obj.swigCPtr;
   }

   public void add(String str) {
    /**
     * @param str : [in]a string.
     * @return : none return value.
     */
      BasicTypesModuleJNI.WStringArray_add(this.swigCPtr, this, str);
   }

   /**
    * Frees the native array only if this wrapper owns it. The flag is cleared before the native
    * call and the pointer is zeroed, so repeated calls do nothing.
    */
   public synchronized void delete() {
      if(this.swigCPtr != 0L) {
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            BasicTypesModuleJNI.delete_WStringArray(this.swigCPtr);
         }

         this.swigCPtr = 0L;
      }

   }

   /**
    * An owned array that was never deleted explicitly is freed when this object is collected.
    */
   protected void finalize() {
      this.delete();
   }

   public String getAt(long pos) {
    /**
     * @param pos : [in]the position.
     * @return    : string by pos.
     */
      return BasicTypesModuleJNI.WStringArray_getAt(this.swigCPtr, this, pos);
   }

   public long getSize() {
    /**
     * @return          : size
     */
      return BasicTypesModuleJNI.WStringArray_getSize(this.swigCPtr, this);
   }

   public void insertAt(long pos, String str) {
    /**
     * @param pos : [in]the position.
     * @param str : [in]a string.
     * @return    : none return value.
     */
      BasicTypesModuleJNI.WStringArray_insertAt(this.swigCPtr, this, pos, str);
   }

   public void removeAll() {
    /**
     * @return : none return value.
     */
      BasicTypesModuleJNI.WStringArray_removeAll(this.swigCPtr, this);
   }

   public void removeAt(long pos) {
    /**
     * @param pos : [in]the position.
     * @return    : none return value.
     */
      BasicTypesModuleJNI.WStringArray_removeAt(this.swigCPtr, this, pos);
   }

   public WStringArray() {
      this(BasicTypesModuleJNI.new_WStringArray__SWIG_0(), true);
   }

   /**
    * Copies the other array into a new native array owned by this wrapper; a null argument passes
    * address 0.
    */
   public WStringArray(WStringArray other) {
      this(BasicTypesModuleJNI.new_WStringArray__SWIG_1(getCPtr(other), other), true);
   }
}
