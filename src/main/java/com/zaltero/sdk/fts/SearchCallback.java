/*
 * Receives full-text search results. The no-argument constructor creates an owned native callback
 * and connects it to this instance, so a subclass can override release and retrieveSearchResult
 * and be invoked through the SwigDirector_ methods in FTSModuleJNI. The ownership methods move
 * responsibility for the native object between Java and native code.
 */
package com.zaltero.sdk.fts;

public class SearchCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public SearchCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Deleting an owning instance clears the flag and then throws, leaving swigCPtr nonzero.
        // swigDirectorDisconnect clears ownership first, so its delete only zeroes the pointer.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public void release() {
    FTSModuleJNI.SearchCallback_release(swigCPtr, this);
  }

  public int retrieveSearchResult(String documentPath, int totalResultCount, String searchKeyword, int resultStartIndex, int resultsPerPage, String resultsInformation, int dataLen, int rankType) {
    return FTSModuleJNI.SearchCallback_retrieveSearchResult(swigCPtr, this, documentPath, totalResultCount, searchKeyword, resultStartIndex, resultsPerPage, resultsInformation, dataLen, rankType);
  }

  public SearchCallback() {
    this(FTSModuleJNI.new_SearchCallback(), true);
    FTSModuleJNI.SearchCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    FTSModuleJNI.SearchCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    FTSModuleJNI.SearchCallback_change_ownership(this, swigCPtr, true);
  }

}
