/*
 * Exposes the SDK's process-wide settings as static methods that each forward their arguments
 * straight to a matching CommonModuleJNI native call and return whatever that call returns.
 * Callback setters and registrations pass both the callback's native pointer, obtained through its
 * getCPtr, and the Java object itself, so a null callback goes down as pointer 0. A Library
 * instance only wraps a native handle plus an ownership flag, which delete and finalize check
 * before freeing it.
 */
package com.zaltero.sdk.common;

import com.zaltero.sdk.ActionCallback;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.xfa.AppProviderCallback;
import com.zaltero.sdk.pdf.SecurityCallback;
import com.zaltero.sdk.pdf.SignatureCallback;
import com.zaltero.sdk.pdf.TimeStampCallback;
import com.zaltero.sdk.pdf.annots.IconProviderCallback;

public class Library {
  /**
   * Address of the wrapped native object; 0 means there is no object or it was already released,
   * which is what makes repeated delete calls harmless.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object; delete clears it before calling
   * delete_Library so the free happens at most once.
   */
  protected transient boolean swigCMemOwn;

  public Library(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so callers can pass null without checking first.
   */
  public static long getCPtr(Library obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    // Runs delete when the garbage collector reclaims the wrapper, so an owned native object is
    // freed at that point if delete was not called earlier.
    delete();
  }

  public static int initialize(String sn, String key) {
    return CommonModuleJNI.Library_initialize(sn, key);
  }

  public static int reinitialize() {
    return CommonModuleJNI.Library_reinitialize();
  }

  public synchronized void delete() {
    // Synchronized so two threads cannot both see a nonzero pointer and free it twice; a
    // non-owning wrapper only forgets the pointer.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Library(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static boolean isFipsMode() throws PDFException {
    return CommonModuleJNI.Library_isFipsMode();
  }

  public static boolean hasModuleLicenseRight(int moduleName) throws PDFException {
    return CommonModuleJNI.Library_hasModuleLicenseRight(moduleName);
  }

  public static void release() {
    CommonModuleJNI.Library_release();
  }

  public static String getVersion() {
    return CommonModuleJNI.Library_getVersion();
  }

  public static boolean setActionCallback(ActionCallback callback) {
    return CommonModuleJNI.Library_setActionCallback(ActionCallback.getCPtr(callback), callback);
  }

  public static boolean setNotifierCallback(NotifierCallback callback) {
    return CommonModuleJNI.Library_setNotifierCallback(NotifierCallback.getCPtr(callback), callback);
  }

  public static boolean setCacheSize(int cacheSize) {
    return CommonModuleJNI.Library_setCacheSize(cacheSize);
  }

  public static boolean enableJavaScript(boolean enable) {
    return CommonModuleJNI.Library_enableJavaScript(enable);
  }

  public static boolean setDocEventCallback(DocEventCallback callback) {
    return CommonModuleJNI.Library_setDocEventCallback(DocEventCallback.getCPtr(callback),callback);
  }

  public static void setLogFile(String logFilePath) {
    CommonModuleJNI.Library_setLogFile(logFilePath);
  }

    public static void enableThreadSafety(boolean enable) {
        CommonModuleJNI.Library_enableThreadSafety(enable);
    }

  public static void setDefaultICCProfilesPath(String profilesPath) {
    CommonModuleJNI.Library_setDefaultICCProfilesPath(profilesPath);
  }

  /**
   * unregisterSecurityCallback takes the same filterName string to undo this registration.
   */
  public static boolean registerSecurityCallback( String filterName, SecurityCallback securityCallback) throws PDFException {
    return CommonModuleJNI.Library_registerSecurityCallback(filterName, SecurityCallback.getCPtr(securityCallback), securityCallback);
  }

  public static boolean unregisterSecurityCallback(String filterName) throws PDFException {
    return CommonModuleJNI.Library_unregisterSecurityCallback(filterName);
  }

  public static boolean registerSignatureCallback(String filter, String subFilter, SignatureCallback signatureCallback) throws PDFException {
    return CommonModuleJNI.Library_registerSignatureCallback(filter,subFilter,SignatureCallback.getCPtr(signatureCallback),signatureCallback);
  }

  public static boolean setAnnotIconProviderCallback(IconProviderCallback iconCallback) {
    return CommonModuleJNI.Library_setAnnotIconProviderCallback(IconProviderCallback.getCPtr(iconCallback),iconCallback);
  }

  public static boolean setFontMapperCallback(FontMapperCallback fontMapperCallback) {
    return CommonModuleJNI.Library_setFontMapperCallback(FontMapperCallback.getCPtr(fontMapperCallback),fontMapperCallback);
  }

    public static RenderConfig getRenderConfig() {
        // The native result is wrapped with ownership true, so the returned RenderConfig frees its
        // own native object when deleted or finalized.
        return new RenderConfig(CommonModuleJNI.Library_getRenderConfig(), true);
    }

    public static void setRenderConfig(RenderConfig config) {
        CommonModuleJNI.Library_setRenderConfig(RenderConfig.getCPtr(config), config);
    }

    public static void setRenderTextGamma(float render_text_gamma) {
        CommonModuleJNI.Library_setRenderTextGamma(render_text_gamma);
    }

  public static boolean setTimeStampCallback(TimeStampCallback timeStampCallback) throws PDFException {
    return CommonModuleJNI.Library_setTimeStampCallback(TimeStampCallback.getCPtr(timeStampCallback),timeStampCallback);
  }

  public static void registerXFAAppProviderCallback(AppProviderCallback appProviderCallback) throws PDFException {
      CommonModuleJNI.Library_registerXFAAppProviderCallback(AppProviderCallback.getCPtr(appProviderCallback),appProviderCallback);
  }
}
