/*
 * Java handle for a native array of table cell records. getSize() and getAt() query the array
 * through PDFModuleJNI with long indexes, and each fetched cell comes back as its own owning
 * wrapper.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's TableCellDataByLRArray; calls go to PDFModuleJNI.
 */
public class TableCellDataByLRArray extends Base {
  private transient long swigCPtr;

  public TableCellDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TableCellDataByLRArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_TableCellDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.TableCellDataByLRArray_getSize(swigCPtr, this);
  }

  public TableCellDataByLR getAt(long index) {
    // Ownership is true here, unlike the array getters of the cell and row classes, so each
    // returned cell frees its native object on delete().
    return new TableCellDataByLR(PDFModuleJNI.TableCellDataByLRArray_getAt(swigCPtr, this, index), true);
  }

}
