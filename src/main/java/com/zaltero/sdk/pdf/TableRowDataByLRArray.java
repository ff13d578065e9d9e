/*
 * Java handle for a native array of table rows. Together with TableRowDataByLR and
 * TableCellDataByLRArray it forms the path from rows to cells to graphics objects, each level read
 * through PDFModuleJNI.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's TableRowDataByLRArray; calls go to PDFModuleJNI.
 */
public class TableRowDataByLRArray extends Base {
  private transient long swigCPtr;

  public TableRowDataByLRArray(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(TableRowDataByLRArray obj) {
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
        PDFModuleJNI.delete_TableRowDataByLRArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getSize() {
    return PDFModuleJNI.TableRowDataByLRArray_getSize(swigCPtr, this);
  }

  public TableRowDataByLR getAt(long index) {
    // Each call builds a new owning wrapper, so two calls with the same index give two Java
    // objects that each free what the engine returned to them.
    return new TableRowDataByLR(PDFModuleJNI.TableRowDataByLRArray_getAt(swigCPtr, this, index), true);
  }

}
