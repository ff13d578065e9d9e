/*
 * Routes calls both ways between AsyncReaderCallback and the NativeFile natives. The forwarding
 * methods pass a wrapper's pointer and the wrapper itself down to native code. The SwigDirector
 * methods are called from native code with a Java object and dispatch to its instance methods, so
 * subclass overrides answer native requests.
 */
package com.zaltero.sdk.common.file;

public class FileModuleJNI {
  /**
   * AsyncReaderCallback wraps the returned address with ownership set to true.
   */
  public final static long new_AsyncReaderCallback() { return NativeFile.new_AsyncReaderCallback(); }

   public final static long AsyncReaderCallback_SWIGUpcast(long jarg1) { return NativeFile.AsyncReaderCallback_SWIGUpcast(jarg1); }

   public final static boolean AsyncReaderCallback_addDownloadHint(long jarg1, AsyncReaderCallback jarg1_, int jarg2, long jarg3) { return NativeFile.AsyncReaderCallback_addDownloadHint(jarg1, jarg1_, jarg2, jarg3); }

   public final static boolean AsyncReaderCallback_isDataAvail(long jarg1, AsyncReaderCallback jarg1_, int jarg2, long jarg3) { return NativeFile.AsyncReaderCallback_isDataAvail(jarg1, jarg1_, jarg2, jarg3); }

   public final static void AsyncReaderCallback_director_connect(AsyncReaderCallback obj, long cptr, boolean mem_own, boolean weak_global) { NativeFile.AsyncReaderCallback_director_connect(obj, cptr, mem_own, weak_global); }

   public final static void AsyncReaderCallback_change_ownership(AsyncReaderCallback obj, long cptr, boolean take_or_release) { NativeFile.AsyncReaderCallback_change_ownership(obj, cptr, take_or_release); }

   // Director callbacks invoked from native code
   public static boolean SwigDirector_AsyncReaderCallback_addDownloadHint(AsyncReaderCallback self, int offset, long length) {
      return self.addDownloadHint(offset, length);
   }

   public static int SwigDirector_AsyncReaderCallback_getSize(AsyncReaderCallback self) {
      return self.getSize();
   }

   public static boolean SwigDirector_AsyncReaderCallback_isDataAvail(AsyncReaderCallback self, int offset, long length) {
      return self.isDataAvail(offset, length);
   }

   /**
    * Both readBlock overloads share one Java name: the one taking an offset returns a boolean, and
    * the other returns a long.
    */
   public static boolean SwigDirector_AsyncReaderCallback_readBlock__SWIG_0(AsyncReaderCallback self, byte[] buffer, int offset, long size) {
      return self.readBlock(buffer, offset, size);
   }

   public static long SwigDirector_AsyncReaderCallback_readBlock__SWIG_1(AsyncReaderCallback self, byte[] buffer, long size) {
      return self.readBlock(buffer, size);
   }

   public static void SwigDirector_AsyncReaderCallback_release(AsyncReaderCallback self) {
      self.release();
   }

   private final static void swig_module_init() { NativeFile.swig_module_init(); }

   static {
      swig_module_init();
   }
}
