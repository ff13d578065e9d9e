/*
 * Holds a native full-text search object and forwards each call to FTSModuleJNI along with its
 * pointer. setDataBasePath hands over a database path, and startUpdateIndex and
 * updateIndexWithFilePath take documents to index. searchOf runs a keyword query whose results are
 * delivered to a SearchCallback.
 */
package com.zaltero.sdk.fts;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;

public class FullTextSearch extends Base {
  private transient long swigCPtr;

  public FullTextSearch(long cPtr, boolean cMemoryOwn) {
    super(FTSModuleJNI.FullTextSearch_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FullTextSearch obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FTSModuleJNI.delete_FullTextSearch(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public FullTextSearch() {
    this(FTSModuleJNI.new_FullTextSearch__SWIG_0(), true);
  }

  public FullTextSearch(FullTextSearch other) {
    this(FTSModuleJNI.new_FullTextSearch__SWIG_1(FullTextSearch.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return FTSModuleJNI.FullTextSearch_isEmpty(swigCPtr, this);
  }

  public void setDataBasePath(String dbPath) throws PDFException {
    FTSModuleJNI.FullTextSearch_setDataBasePath(swigCPtr, this, dbPath);
  }

  public Progressive startUpdateIndex(DocumentsSource source, PauseCallback pause, boolean create) throws PDFException {
    // The native result is wrapped in a Progressive that owns it. A null source or pause is passed
    // on as a zero pointer beside the null object.
    return new Progressive(FTSModuleJNI.FullTextSearch_startUpdateIndex(swigCPtr, this, DocumentsSource.getCPtr(source), source, PauseCallback.getCPtr(pause), pause, create), true);
  }

  /**
   * Values for the rankType argument of searchOf.
   */
  public static final int e_RankNone = 0;
  public static final int e_RankHitCountASC = 1;
  public static final int e_RankHitCountDESC = 2;

  public boolean searchOf(String keyword, int rankType, SearchCallback _callback) throws PDFException {
    // The callback is passed as both pointer and object; with a null callback the native side
    // receives zero.
    return FTSModuleJNI.FullTextSearch_searchOf(swigCPtr, this, keyword, rankType, SearchCallback.getCPtr(_callback), _callback);
  }

  public boolean updateIndexWithFilePath(String filePath) throws PDFException {
    return FTSModuleJNI.FullTextSearch_updateIndexWithFilePath(swigCPtr, this, filePath);
  }

}
