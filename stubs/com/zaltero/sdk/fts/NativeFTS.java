package com.zaltero.sdk.fts;

/**
 * Stand-in of the native engine behind FTSModuleJNI: what the library did in C++ is done here in Java
 * (handle registry in EngineHandles); what it cannot do throws the engine's e_ErrUnsupported.
 */
public final class NativeFTS {
  private NativeFTS() {
  }

  /**
   * Empty here, whereas a SWIG-generated module class declares this as a native method, called
   * from its static initializer, that caches the Java callback methods its directors need; this
   * stub registers nothing.
   */
  public static void swig_module_init() {
  }

  public static long DocumentsSource_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean DocumentsSource_isEmpty(long jarg1, com.zaltero.sdk.fts.DocumentsSource jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static long FullTextSearch_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean FullTextSearch_isEmpty(long jarg1, com.zaltero.sdk.fts.FullTextSearch jarg2) {
    return com.zaltero.sdk.common.EngineHandles.isEmpty(jarg1);
  }

  public static boolean FullTextSearch_searchOf(long jarg1, com.zaltero.sdk.fts.FullTextSearch jarg2, String jarg3, int jarg4, long jarg5, com.zaltero.sdk.fts.SearchCallback jarg6) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static void FullTextSearch_setDataBasePath(long jarg1, com.zaltero.sdk.fts.FullTextSearch jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long FullTextSearch_startUpdateIndex(long jarg1, com.zaltero.sdk.fts.FullTextSearch jarg2, long jarg3, com.zaltero.sdk.fts.DocumentsSource jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.PauseCallback jarg6, boolean jarg7) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static boolean FullTextSearch_updateIndexWithFilePath(long jarg1, com.zaltero.sdk.fts.FullTextSearch jarg2, String jarg3) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  /**
   * Does nothing here, whereas in SWIG this native call makes the C++ director hold the Java
   * callback by either a strong or a weak global reference; in this stub, ownership changes have
   * no effect.
   */
  public static void SearchCallback_change_ownership(com.zaltero.sdk.fts.SearchCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void SearchCallback_director_connect(com.zaltero.sdk.fts.SearchCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static void SearchCallback_release(long jarg1, com.zaltero.sdk.fts.SearchCallback jarg2) {
    return;
  }

  public static int SearchCallback_retrieveSearchResult(long jarg1, com.zaltero.sdk.fts.SearchCallback jarg2, String jarg3, int jarg4, String jarg5, int jarg6, int jarg7, String jarg8, int jarg9, int jarg10) {
    return 0;
  }

  public static void delete_DocumentsSource(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static void delete_FullTextSearch(long jarg1) {
    com.zaltero.sdk.common.EngineHandles.free(jarg1);
  }

  public static long new_DocumentsSource__SWIG_0(String jarg1) {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_DocumentsSource__SWIG_1(long jarg1, com.zaltero.sdk.fts.DocumentsSource jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_FullTextSearch__SWIG_0() {
    throw com.zaltero.sdk.common.EngineHandles.unsupported();
  }

  public static long new_FullTextSearch__SWIG_1(long jarg1, com.zaltero.sdk.fts.FullTextSearch jarg2) {
    return com.zaltero.sdk.common.EngineHandles.copy(jarg1);
  }

  public static long new_SearchCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }
}
