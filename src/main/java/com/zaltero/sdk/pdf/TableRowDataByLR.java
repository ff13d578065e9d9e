/*
 * Java handle for a native table row record whose cell array is read through PDFModuleJNI. Rows
 * can come from TableRowDataByLRArray.getAt(), and their cells from the array returned here.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's TableRowDataByLR; calls go to PDFModuleJNI.
 */
public class TableRowDataByLR extends Base {
  private transient long swigCPtr;

  public TableRowDataByLR(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TableRowDataByLR obj) {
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
        PDFModuleJNI.delete_TableRowDataByLR(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public TableCellDataByLRArray getCell_array() {
    long cPtr = PDFModuleJNI.TableRowDataByLR_cell_array_get(swigCPtr, this);
    // Zero from the engine yields null; the cell array wrapper is not an owner, so its delete()
    // leaves the native cells alone.
    return (cPtr == 0) ? null : new TableCellDataByLRArray(cPtr, false);
  }

}
