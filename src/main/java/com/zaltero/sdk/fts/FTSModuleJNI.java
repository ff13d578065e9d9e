/*
 * Routes every full-text-search call from the Java wrappers to NativeFTS. Each method takes the
 * native pointer of its target, usually followed by the wrapper object itself, and passes them on
 * unchanged. Calls also run the other way: the two SwigDirector_ methods take a SearchCallback and
 * invoke its overridable methods. The static initializer runs swig_module_init once, when the
 * class is first initialized.
 */
package com.zaltero.sdk.fts;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.PauseCallback;

public class FTSModuleJNI {
  static {
    swig_module_init();
  }
  public final static long DocumentsSource_SWIGUpcast(long jarg1) { return NativeFTS.DocumentsSource_SWIGUpcast(jarg1); }
  public final static void delete_DocumentsSource(long jarg1) { NativeFTS.delete_DocumentsSource(jarg1); }
  public final static long new_DocumentsSource__SWIG_0(String jarg1) throws PDFException { return NativeFTS.new_DocumentsSource__SWIG_0(jarg1); }
  /**
   * The paired long and object arguments carry the native pointer and its Java wrapper. Passing
   * the wrapper keeps it reachable, so its finalizer cannot free the pointer while the native call
   * is running.
   */
  public final static long new_DocumentsSource__SWIG_1(long jarg1, DocumentsSource jarg1_) { return NativeFTS.new_DocumentsSource__SWIG_1(jarg1, jarg1_); }
  public final static boolean DocumentsSource_isEmpty(long jarg1, DocumentsSource jarg1_) { return NativeFTS.DocumentsSource_isEmpty(jarg1, jarg1_); }
  public final static long FullTextSearch_SWIGUpcast(long jarg1) { return NativeFTS.FullTextSearch_SWIGUpcast(jarg1); }
  public final static void delete_FullTextSearch(long jarg1) { NativeFTS.delete_FullTextSearch(jarg1); }
  public final static long new_FullTextSearch__SWIG_0() { return NativeFTS.new_FullTextSearch__SWIG_0(); }
  public final static long new_FullTextSearch__SWIG_1(long jarg1, FullTextSearch jarg1_) { return NativeFTS.new_FullTextSearch__SWIG_1(jarg1, jarg1_); }
  public final static boolean FullTextSearch_isEmpty(long jarg1, FullTextSearch jarg1_) { return NativeFTS.FullTextSearch_isEmpty(jarg1, jarg1_); }
  public final static void FullTextSearch_setDataBasePath(long jarg1, FullTextSearch jarg1_, String jarg2) throws PDFException { NativeFTS.FullTextSearch_setDataBasePath(jarg1, jarg1_, jarg2); }
  /**
   * Pointer arguments come from getCPtr, so a null DocumentsSource or PauseCallback arrives here
   * as zero beside a null object.
   */
  public final static long FullTextSearch_startUpdateIndex(long jarg1, FullTextSearch jarg1_, long jarg2, DocumentsSource jarg2_, long jarg3, PauseCallback jarg3_, boolean jarg4) throws PDFException { return NativeFTS.FullTextSearch_startUpdateIndex(jarg1, jarg1_, jarg2, jarg2_, jarg3, jarg3_, jarg4); }
  public final static boolean FullTextSearch_searchOf(long jarg1, FullTextSearch jarg1_, String jarg2, int jarg3, long jarg4, SearchCallback jarg4_) throws PDFException { return NativeFTS.FullTextSearch_searchOf(jarg1, jarg1_, jarg2, jarg3, jarg4, jarg4_); }
  public final static boolean FullTextSearch_updateIndexWithFilePath(long jarg1, FullTextSearch jarg1_, String jarg2) throws PDFException { return NativeFTS.FullTextSearch_updateIndexWithFilePath(jarg1, jarg1_, jarg2); }
  public final static long new_SearchCallback() { return NativeFTS.new_SearchCallback(); }
  public final static void SearchCallback_director_connect(SearchCallback obj, long cptr, boolean mem_own, boolean weak_global) { NativeFTS.SearchCallback_director_connect(obj, cptr, mem_own, weak_global); }
  public final static void SearchCallback_change_ownership(SearchCallback obj, long cptr, boolean take_or_release) { NativeFTS.SearchCallback_change_ownership(obj, cptr, take_or_release); }
  public final static void SearchCallback_release(long jarg1, SearchCallback jarg1_) { NativeFTS.SearchCallback_release(jarg1, jarg1_); }
  public final static int SearchCallback_retrieveSearchResult(long jarg1, SearchCallback jarg1_, String jarg2, int jarg3, String jarg4, int jarg5, int jarg6, String jarg7, int jarg8, int jarg9) { return NativeFTS.SearchCallback_retrieveSearchResult(jarg1, jarg1_, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9); }

  /**
   * Dispatch goes through the Java instance, so an override of release in a subclass of
   * SearchCallback is what runs.
   */
  public static void SwigDirector_SearchCallback_release(SearchCallback self) {
    self.release();
  }

  /**
   * The int the callback returns is handed back unchanged as this method's result.
   */
  public static int SwigDirector_SearchCallback_retrieveSearchResult(SearchCallback self, String documentPath, int totalResultCount, String searchKeyword, int nResultStartIndex, int nResultsPerPage, String resultsInformation, int nRankType, int errorCode) {
    return self.retrieveSearchResult(documentPath, totalResultCount, searchKeyword, nResultStartIndex, nResultsPerPage, resultsInformation, nRankType, errorCode);
  }

  private final static void swig_module_init() { NativeFTS.swig_module_init(); }
}
