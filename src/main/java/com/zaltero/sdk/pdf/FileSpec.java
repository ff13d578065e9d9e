/*
 * Wraps a native file specification tied to a PDFDoc and exposes its name, description, subtype,
 * checksum, dates, sizes and relationship setting, plus embedding and export of file data. A spec
 * is created for a document, from a PDFObject together with a document, or as a copy. Embedding
 * takes a path, a PDFObject or a FileStreamCallback, and export writes to a path or to a callback.
 * Dictionary and file-data pointers come back as non-owning wrappers, while dates come back owned.
 */
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileStreamCallback;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

public class FileSpec extends Base {
  private transient long swigCPtr;

  public FileSpec(long cPtr, boolean cMemoryOwn) {
    super(FileSpecModuleJNI.FileSpec_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FileSpec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FileSpecModuleJNI.delete_FileSpec(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean embed(String path) throws PDFException {
    return FileSpecModuleJNI.FileSpec_embed__SWIG_0(swigCPtr, this, path);
  }

  public boolean exportToFile(String path) throws PDFException {
    return FileSpecModuleJNI.FileSpec_exportToFile(swigCPtr, this, path);
  }

  public boolean exportToFileStream(FileStreamCallback callback) throws PDFException {
    return FileSpecModuleJNI.FileSpec_exportToFileStream(swigCPtr, this, FileStreamCallback.getCPtr(callback), callback);
  }

  /**
   * finalize reuses delete, which skips the native release once swigCPtr is zero.
   */
  protected void finalize() {
    delete();
  }

  public int getAssociteFileRelationship() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getAssociteFileRelationship(swigCPtr, this);
  }

  public byte[] getChecksum() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getChecksum(swigCPtr, this);
  }

  public int getCompressedEmbeddedFileSize() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getCompressedEmbeddedFileSize(swigCPtr, this);
  }

  /**
   * The DateTime wrapper owns its native value and frees it on its own delete, independently of
   * this spec.
   */
  public DateTime getCreationDateTime() throws PDFException {
    return new DateTime(FileSpecModuleJNI.FileSpec_getCreationDateTime(swigCPtr, this), true);
  }

  public String getDescription() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getDescription(swigCPtr, this);
  }

  public String getDescriptionW() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getDescriptionW(swigCPtr, this);
  }

  /**
   * Returns null when the native side reports address zero; otherwise the wrapper is created with
   * ownership false, so its delete does not free the native dictionary.
   */
  public PDFDictionary getDict() throws PDFException {
    long cPtr = FileSpecModuleJNI.FileSpec_getDict(swigCPtr, this);
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }

  /**
   * Same null-or-borrowed rule as getDict: a zero address gives null, and a nonzero one gives a
   * non-owning reader wrapper.
   */
  public FileReaderCallback getFileData() throws PDFException {
    long cPtr = FileSpecModuleJNI.FileSpec_getFileData(swigCPtr, this);
    return (cPtr == 0) ? null : new FileReaderCallback(cPtr, false);
  }

  public String getFileName() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getFileName(swigCPtr, this);
  }

  public int getFileSize() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getFileSize(swigCPtr, this);
  }

  public DateTime getModifiedDateTime() throws PDFException {
    return new DateTime(FileSpecModuleJNI.FileSpec_getModifiedDateTime(swigCPtr, this), true);
  }

  public String getSubtype() throws PDFException {
    return FileSpecModuleJNI.FileSpec_getSubtype(swigCPtr, this);
  }

  public boolean isEmbedded() throws PDFException {
    return FileSpecModuleJNI.FileSpec_isEmbedded(swigCPtr, this);
  }

  /**
   * Unlike the other accessors, this one declares no PDFException.
   */
  public boolean isEmpty() {
    return FileSpecModuleJNI.FileSpec_isEmpty(swigCPtr, this);
  }

  public void setAssociteFileRelationship(int se) throws PDFException {
    FileSpecModuleJNI.FileSpec_setAssociteFileRelationship(swigCPtr, this, se);
  }

  public void setChecksum(byte[] checksum) throws PDFException {
    FileSpecModuleJNI.FileSpec_setChecksum(swigCPtr, this, checksum);
  }

  /**
   * A null dt is passed as address zero.
   */
  public void setCreationDateTime(DateTime dt) throws PDFException {
    FileSpecModuleJNI.FileSpec_setCreationDateTime(swigCPtr, this, DateTime.getCPtr(dt), dt);
  }

  public void setDescription(String des) throws PDFException {
    FileSpecModuleJNI.FileSpec_setDescription(swigCPtr, this, des);
  }

  public void setDescriptionW(String des) throws PDFException {
    FileSpecModuleJNI.FileSpec_setDescriptionW(swigCPtr, this, des);
  }

  public void setFileName(String name) throws PDFException {
    FileSpecModuleJNI.FileSpec_setFileName(swigCPtr, this, name);
  }

  public void setModifiedDateTime(DateTime dt) throws PDFException {
    FileSpecModuleJNI.FileSpec_setModifiedDateTime(swigCPtr, this, DateTime.getCPtr(dt), dt);
  }

  public void setSubtype(String se) throws PDFException {
    FileSpecModuleJNI.FileSpec_setSubtype(swigCPtr, this, se);
  }

  public boolean embed(PDFObject obj) throws PDFException {
    return FileSpecModuleJNI.FileSpec_embed__SWIG_1(swigCPtr, this, PDFObject.getCPtr(obj), obj);
  }

  /**
   * The doc pointer comes from PDFDoc.getCPtr, so a null doc reaches native code as zero.
   */
  public FileSpec(PDFDoc doc) throws PDFException {
    this(FileSpecModuleJNI.new_FileSpec__SWIG_0(PDFDoc.getCPtr(doc), doc), true);
  }

  public boolean embed(FileStreamCallback callback) throws PDFException {
    return FileSpecModuleJNI.FileSpec_embed__SWIG_2(swigCPtr, this, FileStreamCallback.getCPtr(callback), callback);
  }

  /**
   * obj is handed over by address together with doc, and the resulting spec is owned by this
   * wrapper.
   */
  public FileSpec(PDFDoc doc, PDFObject obj) throws PDFException {
    this(FileSpecModuleJNI.new_FileSpec__SWIG_1(PDFDoc.getCPtr(doc), doc, PDFObject.getCPtr(obj), obj), true);
  }

  /**
   * Unlike the two document constructors, the copy constructor declares no PDFException.
   */
  public FileSpec(FileSpec other) {
    this(FileSpecModuleJNI.new_FileSpec__SWIG_2(getCPtr(other), other), true);
  }

}
