/*
 * Wraps a native asynchronous reader callback and lets Java subclasses serve it. The default
 * constructor creates the native object and connects it as a director, so native calls reach Java
 * overrides through FileModuleJNI. The pointer is kept here in its own type and is passed upcast
 * to FileReaderCallback.
 */
package com.zaltero.sdk.common.file;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

public class AsyncReaderCallback extends FileReaderCallback {
  private transient long swigCPtr;

   public AsyncReaderCallback(long cPtr, boolean cMemoryOwn) {
      super(FileModuleJNI.AsyncReaderCallback_SWIGUpcast(cPtr), cMemoryOwn);
      this.swigCPtr = cPtr;
   }

   public static long getCPtr(AsyncReaderCallback obj) {
      return obj == null?0L:obj.swigCPtr;
   }

   public AsyncReaderCallback() {
      this(FileModuleJNI.new_AsyncReaderCallback(), true);
      // Connecting has to come after this(), which sets swigCPtr and swigCMemOwn first.
      FileModuleJNI.AsyncReaderCallback_director_connect(this, this.swigCPtr, this.swigCMemOwn, false);
   }

   public boolean addDownloadHint(int offset, long length) {
      return FileModuleJNI.AsyncReaderCallback_addDownloadHint(this.swigCPtr, this, offset, length);
   }

   public synchronized void delete() {
      if(this.swigCPtr != 0L) {
         // The flag is cleared before the throw, so a second call skips the throw, zeroes the
         // pointer and reaches super.delete().
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            throw new UnsupportedOperationException("C++ destructor does not have public access");
         }

         this.swigCPtr = 0L;
      }

      super.delete();
   }

   public boolean isDataAvail(int offset, long length) {
      return FileModuleJNI.AsyncReaderCallback_isDataAvail(this.swigCPtr, this, offset, length);
   }

   protected void swigDirectorDisconnect() {
      // Clearing ownership first makes delete() skip the throw.
      this.swigCMemOwn = false;
      this.delete();
   }

   public void swigReleaseOwnership() {
      this.swigCMemOwn = false;
      FileModuleJNI.AsyncReaderCallback_change_ownership(this, this.swigCPtr, false);
   }

   public void swigTakeOwnership() {
      this.swigCMemOwn = true;
      FileModuleJNI.AsyncReaderCallback_change_ownership(this, this.swigCPtr, true);
   }
}
