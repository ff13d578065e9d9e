package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileStreamCallback;
import com.zaltero.sdk.common.fxcrt.PauseCallback;

/** Clients implement this callback for special cases.   None of the following methods are thread safe. */
public class SignatureCallback {
  /**
   * Native peer address. It is 0 once delete() has released it.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native object without linking Java overrides. Only the no-argument
   * constructor makes that link.
   */
  public SignatureCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SignatureCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // An owned native object cannot be destroyed from here, so delete() throws. The flag is
      // cleared first, so a second call does not throw and only zeroes the pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // After this throw, swigCPtr is still non-zero.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  /**
   * @brief If you've started a signature sign process with the startSign function,
   *		you will need to implement this method in the @ref SignatureCallback subclass. The sign callback function will be invoked by
   *		SDK when a signature object is being saved. Your implementation should call a third-party library to calculate the signature
   *		value using a certificate specified by the user, then return the signature value.
   * @param[in] data				Binary  data to be signed.
   * @param[in] cert_file			Certificate name, absolute path.
   * @param[in] password			The password to open the certificate.
   * @param[in] digest			The digest algorithm which is one of the following values:
   *								- e_DigestSHA1
   *								- e_DigestSHA256
   *								- e_DigestSHA384
   *								- e_DigestSHA512
   *								.
   * @param[in] client_data		The client data.
   * @return Return the content of signature value.
   */
  public byte[] sign(byte[] data, String cert_file, byte[] password, int digest, Object client_data) {
    // The base implementation forwards to native code. The SDK reaches a subclass's override
    // through the link made in the no-argument constructor.
    return SignatureModuleJNI.SignatureCallback_sign__SWIG_0(swigCPtr, this, data, cert_file, password, digest, client_data);
  }

  /**
   * @brief If you've started an signature verify process with the startVerify function provided by
   *		the Signature class, you will need to implement this function, in a <b>SignatureCallback</b> subclass.
   * @param[in] data				Binary  data to be verified.
   * @param[in] cert_data			Certificate data.
   * @param[in] client_data		Client Data is used to retrieve the PDF data.
   * @return Return the result of the verification.
   */
  public int verifySigState(byte[] data, byte[] cert_data, Object client_data) {
    return SignatureModuleJNI.SignatureCallback_verifySigState(swigCPtr, this, data, cert_data, client_data);
  }

  /**
   * @brief If you've started a signature sign process with the startSign function, to speed up signing,
   *		you may also implement this function in the <b>SignatureCallback</b> subclass. Your implementation should calculate
   *		the digest value and return it.
   * @param[in] client_data		The data to be passed to the related callback fuctions.
   * @return Return the content of digest value.
   */
  public byte[] getDigest(Object client_data) {
    return SignatureModuleJNI.SignatureCallback_getDigest(swigCPtr, this, client_data);
  }

  /**
   * @brief To speed up signing, if you implemented 'getDigest' method of SignatureCallback. Use this method
   *		to initialize related resources before signing.
   * @param[in] file_reader_callback		Helper object can be used to read the document to be signed.
   * @param[in] byte_range				The byte range of the data to be digested.
   * @param[in] signature					An existing signature.
   * @param[in] client_data				The client data.
   * @return Return <b>true</b> if successful, or <b>false</b> if failed.
   */
  public boolean startCalcDigest(FileReaderCallback file_reader_callback, int[] byte_range, Signature signature, Object client_data) {
    return SignatureModuleJNI.SignatureCallback_startCalcDigest(swigCPtr, this, FileReaderCallback.getCPtr(file_reader_callback), file_reader_callback, byte_range, Signature.getCPtr(signature), signature, client_data);
  }

  /**
   * @brief This function will be invoked after @ref startCalcDigest function and continues to be invoked by SDK until
   *		this callback returns <b>-1</b> or <b>1</b>. Developer should calculate signature digest piece by piece here.
   * @param[in] clientData		The data to be passed to the related callback functions.
   * @param[in] pause				The <b>pause</b> callback function can be used to pause or continue the signing process, If it returns <b>true</b>,
   *									the process of signature will be paused and the digest value corresponding
   *									to this signature will be returned. Otherwise ,continue.
   * @return Return the result:
   *         - -1: Serious error.
   *         - 0:  Reach the end of the document, so the calculation result will not be obtained until next calculation.
   *         - 1:  Successful, and the calculation will be continued.
   *         .
   */
  public int continueCalcDigest(Object clientData, PauseCallback pause) {
    // Per the documentation, the SDK calls this repeatedly and stops once it returns -1 or 1.
    return SignatureModuleJNI.SignatureCallback_continueCalcDigest(swigCPtr, this, clientData, PauseCallback.getCPtr(pause), pause);
  }

  /**
   * @brief Judge whether the client needs extra data padded.
   * @return Return <b>true</b> if the client need pad extra data. If return value is <b>false</b>, SDK will pad trailing zero to data.
   */
  public boolean isNeedPadData() {
    // If this returns false, the SDK pads the data with trailing zeros itself.
    return SignatureModuleJNI.SignatureCallback_isNeedPadData(swigCPtr, this);
  }

  /**
   * @brief Invoked when the SignatureCallback object is about to be destroyed.
   * Override this method to release any resources the object may be holding.
   * @return None.
   */
  public void release() {
    SignatureModuleJNI.SignatureCallback_release(swigCPtr, this);
  }

  /**
   * @brief Check the validity of the certificate.
   * @param[in] file_path			Certificate file path.
   * @param[in] password			The password of the certificate.
   * @param[in] client_data		Client Data is used to continue the caller's process.
   * @return Return the error code which is one of the following values:
   *         - SignatureCallback::e_CertValid
   *         - SignatureCallback::e_CertExpired
   *         - SignatureCallback::e_CertUnsupportType
   *         - SignatureCallback::e_CertDataError
   *         - SignatureCallback::e_CertInvalidPath
   *         - SignatureCallback::e_CertInvalidPassword
   *         - SignatureCallback::e_CertNotSet
   *         - SignatureCallback::e_CertCannotGetPrivateKey
   *         .
   */
  public int checkCertificateValidity(String file_path, byte[] password, Object client_data) {
    return SignatureModuleJNI.SignatureCallback_checkCertificateValidity(swigCPtr, this, file_path, password, client_data);
  }

  /**
   * Certificate check results are plain values 0 to 7. e_CertInvalidPassword (4) precedes
   * e_CertInvalidPath (5), unlike the order in the documentation list.
   */
  public static final int e_CertValid = 0;
  public static final int e_CertExpired = 1;
  public static final int e_CertUnsupportType = 2;
  public static final int e_CertDataError = 3;
  public static final int e_CertInvalidPassword = 4;
  public static final int e_CertInvalidPath = 5;
  public static final int e_CertNotSet = 6;
  public static final int e_CertCannotGetPrivateKey = 7;

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes the following delete() only zero the pointer instead of
    // throwing.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // From here on, native code decides when the object is destroyed, not this wrapper.
    SignatureModuleJNI.SignatureCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    SignatureModuleJNI.SignatureCallback_change_ownership(this, swigCPtr, true);
  }

  public SignatureCallback() {
    // The wrapper starts out owning the new native object.
    this(SignatureModuleJNI.new_SignatureCallback(), true);
    // Links the native object to this Java instance so native calls to the callback methods reach
    // subclass overrides.
    SignatureModuleJNI.SignatureCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
  }

  public byte[] sign(byte[] data, FileStreamCallback certTree, byte[] password, int digest, Object client_data) {
	// This overload takes the certificate as a stream callback instead of a file path.
	return SignatureModuleJNI.SignatureCallback_sign__SWIG_1(swigCPtr, this, data, FileStreamCallback.getCPtr(certTree), certTree, password, digest, client_data);
  }
}
