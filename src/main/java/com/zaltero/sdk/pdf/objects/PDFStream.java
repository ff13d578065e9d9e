package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

/**
 *  The <code>PDFStream</code> class represents a stream of data, which can be larger than strings,
 * or can be decoded or cropped by filters.
 *
 * <p>
 * PDF streams consist of a dictionary that describes a sequence of contiguous bytes. Steam
 * objects are typically used to contain data which can be of large size, such as images or fonts.
 * Except for the length entry(which specifies the number of bytes in a stream data), the entries
 * in the stream dictionary specify how to decode or interpret the data. such as image entries,
 * e.g., Width, Height, Filter or a source entries.
 * </p>
 */
public class PDFStream extends PDFObject {
  /**
   * Filter codes for getStreamFilter and importData. e_Unknown is the only negative value.
   */
  public static final int e_Unknown = -1;
  public static final int e_NoneDecode = 0;
  public static final int e_ASCIIHexDecode = 1;
  public static final int e_ASCII85Decode = 2;
  public static final int e_LZWDecode = 3;
  public static final int e_FlateDecode = 4;
  public static final int e_RunLengthDecode = 5;
  public static final int e_CCITTFaxDecode = 6;
  public static final int e_JBIG2Decode = 7;
  public static final int e_DCTDecode = 8;
  public static final int e_JPXDecode = 9;
  public static final int e_Crypt = 10;
  /**
   * The base class gets the pointer after PDFStream_SWIGUpcast. Stream calls need this unconverted
   * one, so it is kept separately.
   */
  private transient long swigCPtr;

  /**
   * @hide
   */
  public PDFStream(long cPtr, boolean cMemoryOwn) {
    super(ObjectsModuleJNI.PDFStream_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * @hide
   */
  public static long getCPtr(PDFStream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the shared swigCMemOwn before super.delete(), so the base class never reaches its throw
   * for a stream.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ObjectsModuleJNI.delete_PDFStream(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The returned reader is not owned by this wrapper and is null when the native call gives zero.
   */
  public FileReaderCallback exportData(boolean decoded) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFStream_exportData(swigCPtr, this, decoded);
      return (cPtr == 0) ? null : new FileReaderCallback(cPtr, false);
  }

  protected void finalize() {
    delete();
  }

  /**
   * When sizing buffer with getDataSize, pass the same decoded flag to both calls.
   */
  public boolean getData(boolean decoded, long length, byte[] buffer) throws PDFException {
    return ObjectsModuleJNI.PDFStream_getData(swigCPtr, this, decoded, length, buffer);
  }

  public int getDataSize(boolean decoded) throws PDFException {
    return ObjectsModuleJNI.PDFStream_getDataSize(swigCPtr, this, decoded);
  }

  public PDFDictionary getDictionary() throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFStream_getDictionary(swigCPtr, this);
      return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  public int getStreamFilter() throws PDFException {
    return ObjectsModuleJNI.PDFStream_getStreamFilter(swigCPtr, this);
  }

  public void importData(FileReaderCallback reader, int filter) throws PDFException {
    ObjectsModuleJNI.PDFStream_importData(swigCPtr, this, FileReaderCallback.getCPtr(reader), reader, filter);
  }

  /**
   * The returned stream wrapper does not own the native object. The result is null when creation
   * gives zero.
   */
  public static PDFStream create(PDFDictionary dict) throws PDFException {
    long cPtr = ObjectsModuleJNI.PDFStream_create(PDFDictionary.getCPtr(dict), dict);
      return (cPtr == 0) ? null : new PDFStream(cPtr, false);
  }

  public void setData(byte[] data) throws PDFException {
    ObjectsModuleJNI.PDFStream_setData(swigCPtr, this, data);
  }

}
