package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.WStringArray;

/**
 * Constructs a new object to access document's information: creation time, modification time,
 * values attached to keys, and customized keys.
 */
public class Metadata extends Base {
  private transient long swigCPtr;
  
  public Metadata(long cPtr, boolean cMemoryOwn) {
    // Base is given the pointer converted to its own native type, while this class keeps the
    // original for metadata calls.
    super(PDFModuleJNI.Metadata_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Metadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public synchronized void delete() {
    // The flag is cleared before freeing, so an explicit delete followed by the finalizer frees
    // only once. Base.delete always runs afterwards.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_Metadata(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  /**
   * Get creation date/time of document's file.
   *
   * @return creation date/time of the document
   */
  public DateTime getCreationDateTime() throws PDFException {
    // The caller owns the returned DateTime, and deleting it frees its native copy.
    return new DateTime(PDFModuleJNI.Metadata_getCreationDateTime(swigCPtr, this), true);
  }
  
  /**
   * Get all (user-defined) keys.
   *
   * @return all user-defined keys.
   * @see #removeCustomerKey(String key)
   */
  public WStringArray getCustomerKeys() throws PDFException {
    // The returned array is owned by the caller and is released independently of this metadata
    // object.
    return new WStringArray(PDFModuleJNI.Metadata_getCustomerKeys(swigCPtr, this), true);
  }
  
  /**
   * Get the latest modification datetime of the document's file.
   *
   * @return modification date/time of the document.
   */
  public DateTime getModifiedDateTime() throws PDFException {
    return new DateTime(PDFModuleJNI.Metadata_getModifiedDateTime(swigCPtr, this), true);
  }
  
  /**
   * Get the value(s) of a key.
   *
   * @param key               [in] A key.
   * @return An array object that contains the values.
   * @see #setValues(String key, WStringArray values)
   */
  public WStringArray getValues(String key) throws PDFException {
    // The caller owns the returned array, as with getCustomerKeys.
    return new WStringArray(PDFModuleJNI.Metadata_getValues(swigCPtr, this, key), true);
  }
  
  /**
   * Determine whether the metadata contains the given key.
   *
   * @param key               [in] A key.
   * @return <code>true</code> means exists, while <code>false</code> means not exists.
   */
  public boolean hasKey(String key) throws PDFException {
    return PDFModuleJNI.Metadata_hasKey(swigCPtr, this, key);
  }
  
  /**
   * Determine whether current document's metadata is empty.
   *
   * @return <code>true</code> means empty, while <code>false</code> means not empty.
   */
  public boolean isEmpty() {
    return PDFModuleJNI.Metadata_isEmpty(swigCPtr, this);
  }
  
  /**
   * Remove a key and its value from document.
   *
   * @param key               [in] A key to be removed.
   * @see #getCustomerKeys()
   */
  public void removeCustomerKey(String key) throws PDFException {
    PDFModuleJNI.Metadata_removeCustomerKey(swigCPtr, this, key);
  }
  
  /**
   * Set creation date of document.
   *
   * @param datetime          [in] A datetime object.
   */
  public void setCreationDateTime(DateTime datetime) throws PDFException {
    // A null datetime is passed to native code as pointer 0.
    PDFModuleJNI.Metadata_setCreationDateTime(swigCPtr, this, DateTime.getCPtr(datetime), datetime);
  }
  
  /**
   * Set last modification date of current document.
   *
   * @param datetime          [in] A datetime object.
   */
  public void setModifiedDateTime(DateTime datetime) throws PDFException {
    PDFModuleJNI.Metadata_setModifiedDateTime(swigCPtr, this, DateTime.getCPtr(datetime), datetime);
  }
  
  /**
   * Set the value(s) to a name in document's metadata.
   *
   * @param key               [in] A key.
   * @param values            [in] An array object that contains the value(s) for the key.
   * @return if <code>true</code>, means successfully, otherwise failed.
   */
  public boolean setValues(String key, WStringArray values) throws PDFException {
    // The array is passed by pointer together with the wrapper, keeping it reachable during the
    // call. A null array becomes pointer 0.
    return PDFModuleJNI.Metadata_setValues(swigCPtr, this, key, WStringArray.getCPtr(values), values);
  }
  
  /**
   * Constructor with parameters.
   *
   * @param document          [in] A PDF document object.
   */
  public Metadata(PDFDoc document) throws PDFException {
    // Owns a new native metadata object for the document. A null document is passed as pointer 0.
    this(PDFModuleJNI.new_Metadata__SWIG_0(PDFDoc.getCPtr(document), document), true);
  }
  
  /**
   * Copy constructor.
   *
   * @param other             [in] The object to be copied.
   */
  public Metadata(Metadata other) {
    this(PDFModuleJNI.new_Metadata__SWIG_1(getCPtr(other), other), true);
  }
  
}
