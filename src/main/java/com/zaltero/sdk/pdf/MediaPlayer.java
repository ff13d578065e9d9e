package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

import java.util.ArrayList;

/**
 * A class to represent the player of the "Media" annotation.
 */
public class MediaPlayer extends Base {
  private transient long swigCPtr;
  
  public MediaPlayer(long cPtr, boolean cMemoryOwn) {
    // Base receives the pointer converted to its own native type. This class keeps the original
    // pointer for player calls.
    super(PDFModuleJNI.MediaPlayer_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MediaPlayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public synchronized void delete() {
    // Frees the player at most once, then lets Base release its part on every call.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PDFModuleJNI.delete_MediaPlayer(swigCPtr);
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
   * Get the dictionary.
   *
   * @return The dictionary from {@link MediaPlayer#MediaPlayer(PDFDictionary dictionary)}, or null if there is none.
   */
  public PDFDictionary getDict() throws PDFException {
    long cPtr = PDFModuleJNI.MediaPlayer_getDict(swigCPtr, this);
    // The dictionary wrapper is non-owning. Deleting it leaves the native dictionary alone.
    return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
  }
  
  /**
   * Get an array of strings corresponding to the supported identifiers
   * for operating systems that can play back this media clip.
   *
   * @return an array of strings.
   * @see #setOSIdentifiers(ArrayList identifiers)
   */
   public ArrayList<String> getOSIdentifiers() throws PDFException {
    // Passing this keeps the wrapper reachable for the whole native call, so the finalizer cannot
    // free the player mid-call.
    return PDFModuleJNI.MediaPlayer_getOSIdentifiers(swigCPtr, this);
  }
  
  /**
   * Get the URI of a software application that can play back the associated media clips.
   *
   * @return the URI.
   * @see #setSoftwareURI(String uri)
   */
  public String getSoftwareURI() throws PDFException {
    return PDFModuleJNI.MediaPlayer_getSoftwareURI(swigCPtr, this);
  }
  
  /**
   * Determine if the dictionary empty.
   *
   * @return true means empty, false means non-empty.
   */
  public boolean isEmpty() {
    return PDFModuleJNI.MediaPlayer_isEmpty(swigCPtr, this);
  }
  
  /**
   * Set a list of identifiers for operating systems that can play back this media clip.
   *
   * @param identifiers       [in] A list of operating system identifiers.
   * @see #getOSIdentifiers()
   */
  public void setOSIdentifiers(ArrayList<String> identifiers) throws PDFException {
    PDFModuleJNI.MediaPlayer_setOSIdentifiers(swigCPtr, this, identifiers);
  }
  
  /**
   * Set the URI of a software application that can play back the associated media clips.
   *
   * @param URI               [in] the identifier of a software application that can be launched.
   * @see #getSoftwareURI()
   */
  public void setSoftwareURI(String URI) throws PDFException {
    PDFModuleJNI.MediaPlayer_setSoftwareURI(swigCPtr, this, URI);
  }
  
  /**
   * Constructor with parameters.
   *
   * @param dictionary        [in] The player dictionary.
   */
  public MediaPlayer(PDFDictionary dictionary) {
    // The new wrapper owns the player built from the dictionary. A null dictionary reaches native
    // code as pointer 0.
    this(PDFModuleJNI.new_MediaPlayer__SWIG_0(PDFDictionary.getCPtr(dictionary), dictionary), true);
  }
  
  /**
   * Copy constructor.
   *
   * @param other             [in] The object to be copied.
   */
  public MediaPlayer(MediaPlayer other) {
    // The copy owns a separate native object, so either wrapper may be deleted first.
    this(PDFModuleJNI.new_MediaPlayer__SWIG_1(getCPtr(other), other), true);
  }
  
}
