package com.zaltero.sdk.common.file;

/**
 * Stand-in of the native engine behind FileModuleJNI: what the library did in C++ is done here in Java
 * (handle registry in EngineHandles); what it cannot do throws the engine's e_ErrUnsupported.
 */
public final class NativeFile {
  private NativeFile() {
  }

  public static void swig_module_init() {
  }

  public static long AsyncReaderCallback_SWIGUpcast(long jarg1) {
    return jarg1;
  }

  public static boolean AsyncReaderCallback_addDownloadHint(long jarg1, com.zaltero.sdk.common.file.AsyncReaderCallback jarg2, int jarg3, long jarg4) {
    return false;
  }

  public static void AsyncReaderCallback_change_ownership(com.zaltero.sdk.common.file.AsyncReaderCallback jarg1, long jarg2, boolean jarg3) {
    ;
  }

  public static void AsyncReaderCallback_director_connect(com.zaltero.sdk.common.file.AsyncReaderCallback jarg1, long jarg2, boolean jarg3, boolean jarg4) {
    com.zaltero.sdk.common.EngineHandles.bind(jarg2, jarg1);
  }

  public static boolean AsyncReaderCallback_isDataAvail(long jarg1, com.zaltero.sdk.common.file.AsyncReaderCallback jarg2, int jarg3, long jarg4) {
    return false;
  }

  public static long new_AsyncReaderCallback() {
    return com.zaltero.sdk.common.EngineHandles.put(null);
  }
}
