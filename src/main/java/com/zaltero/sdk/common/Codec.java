/*
 * Exposes Base64 and Flate encoding and decoding as static methods that hand a byte array to the
 * native layer and return its result; they use no instance state.
 */
package com.zaltero.sdk.common;

public class Codec extends Base {
  private transient long swigCPtr;

  public Codec(long cPtr, boolean cMemoryOwn) {
    super(CommonModuleJNI.Codec_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Codec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CommonModuleJNI.delete_Codec(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static byte[] base64Encode(byte[] src) {
    return CommonModuleJNI.Codec_base64Encode(src);
  }

  public static byte[] base64Decode(byte[] src) {
    return CommonModuleJNI.Codec_base64Decode(src);
  }

  public static byte[] flateCompress(byte[] src) {
    return CommonModuleJNI.Codec_flateCompress(src);
  }

  public static byte[] flateDecompress(byte[] src) {
    return CommonModuleJNI.Codec_flateDecompress(src);
  }

  public Codec() {
    // An instance only carries an owned native pointer that delete frees, and it is not needed to
    // call the static helpers.
    this(CommonModuleJNI.new_Codec(), true);
  }

}
