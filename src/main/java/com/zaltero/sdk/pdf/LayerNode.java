/*
 * Gives access to one native node through LayerModuleJNI, offering an emptiness check and its
 * name. It frees the node on delete only when this wrapper owns it.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;

/**
 * Wrapper of the engine's LayerNode; calls go to LayerModuleJNI.
 */
public class LayerNode extends Base {
  private transient long swigCPtr;

  public LayerNode(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LayerNode obj) {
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
        LayerModuleJNI.delete_LayerNode(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isEmpty() {
    return LayerModuleJNI.LayerNode_isEmpty(swigCPtr, this);
  }

  /**
   * Declared to throw PDFException, so callers must handle it even though the Java body only
   * forwards the call.
   */
  public String getName() throws PDFException {
    return LayerModuleJNI.LayerNode_getName(swigCPtr, this);
  }

}
