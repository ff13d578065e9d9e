/*
 * Views one native page record through PDFModuleJNI. The record holds a type code and three nested
 * arrays: table rows, list items and graphics objects. The type is read and written as an int
 * field. Each array getter returns null when the native field pointer is 0, and otherwise returns
 * a non-owning view. Deleting a view therefore never frees the array, which stays with this
 * record.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.graphics.GraphicsObjectArray;

/**
 * Wrapper of the engine's PageDataByLR; calls go to PDFModuleJNI.
 */
public class PageDataByLR extends Base {
  private transient long swigCPtr;

  public PageDataByLR(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PageDataByLR obj) {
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
        PDFModuleJNI.delete_PageDataByLR(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Writes the native type field directly. Any int is accepted in Java.
   */
  public void setType(int value) {
    PDFModuleJNI.PageDataByLR_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return PDFModuleJNI.PageDataByLR_type_get(swigCPtr, this);
  }

  /**
   * Returns null for a 0 pointer, otherwise a non-owning view (false). The same rule holds for
   * getList_item and getGraphicsobject_array.
   */
  public TableRowDataByLRArray getTable_data() {
    long cPtr = PDFModuleJNI.PageDataByLR_table_data_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TableRowDataByLRArray(cPtr, false);
  }

  public ListItemDataByLRArray getList_item() {
    long cPtr = PDFModuleJNI.PageDataByLR_list_item_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ListItemDataByLRArray(cPtr, false);
  }

  public GraphicsObjectArray getGraphicsobject_array() {
    long cPtr = PDFModuleJNI.PageDataByLR_graphicsobject_array_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GraphicsObjectArray(cPtr, false);
  }

}
