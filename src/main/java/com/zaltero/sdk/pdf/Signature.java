package com.zaltero.sdk.pdf;

import android.graphics.Bitmap;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.common.fxcrt.FileStreamCallback;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.interform.Field;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

/** A signature field. */
public class Signature extends Field {
  /**
   * Address of the native Signature object. It is kept apart from the pointer held by Field
   * because the upcast in the constructor can yield a different address for the base part.
   * Signature's own native calls must use this one.
   */
  private transient long swigCPtr;

  public Signature(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast pointer and the same ownership flag. Both views refer to one
    // native object, so only one of them may free it (see delete).
    super(SignatureModuleJNI.Signature_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * @brief Construct a signature from a form field.
   * @param[in] field	The form field.
   */
  public Signature(Field field) {
    // Creates a new native signature from the field, and this wrapper owns it. The field wrapper
    // stays a separate object with its own lifetime.
    this(SignatureModuleJNI.new_Signature__SWIG_0(Field.getCPtr(field), field), true);
  }

  /**
   * @brief Construct a signature from a signature dictionary of a document.
   * @param[in] doc			The document.
   * @param[in] dictionary	The signature dictionary.
   */
  public Signature(PDFDoc doc, PDFDictionary dictionary) {
    // Same ownership rule as the field constructor: the new native object belongs to this wrapper.
    this(SignatureModuleJNI.new_Signature__SWIG_1(PDFDoc.getCPtr(doc), doc, PDFDictionary.getCPtr(dictionary), dictionary), true);
  }

  public static long getCPtr(Signature obj) {
    // A null wrapper maps to pointer 0, which native calls receive as "no object".
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * This covers wrappers that are never deleted explicitly. It runs on the finalizer thread at an
   * unpredictable time, which is why delete() is synchronized and can be repeated.
   */
  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    // A zero pointer means the object was already released. A second delete() then only reaches
    // super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // swigCMemOwn is the field inherited from Field. Clearing it before the native delete
        // keeps a repeated call from freeing twice. It also means the base class sees no ownership
        // when super.delete() runs, so the shared object is freed once, through the derived
        // pointer.
        swigCMemOwn = false;
        SignatureModuleJNI.delete_Signature(swigCPtr);
      }
      // The pointer is zeroed even when this wrapper did not own the object, so later native calls
      // get 0 instead of a stale address.
      swigCPtr = 0;
    }
    // Lets the base wrapper drop its pointer too. By now the shared ownership flag is already
    // false.
    super.delete();
  }

  /**
   * Appearance flags are distinct powers of two combined with bitwise OR. For example,
   * e_APFlagLabel | e_APFlagSigningTime | e_APFlagSigner = 2 + 8 + 64 = 74. The setter's
   * documentation says e_APFlagZalteroFlag (1) is used alone and not mixed with the others.
   */
  public static final int e_APFlagZalteroFlag = 1;
  public static final int e_APFlagLabel = 2;
  public static final int e_APFlagReason = 4;
  public static final int e_APFlagSigningTime = 8;
  public static final int e_APFlagDN = 16;
  public static final int e_APFlagLocation = 32;
  public static final int e_APFlagSigner = 64;
  /**
   * Per the accessor documentation, bits 128 (bitmap) and 256 (text) only apply once the matching
   * item has been supplied, through setBitmap/setImage or the e_KeyNameText value.
   */
  public static final int e_APFlagBitmap = 128;
  public static final int e_APFlagText = 256;
  /**
   * e_APFlagZalteroEditorFlag (512) is listed among the values getAppearanceFlags can return, but
   * not among those documented for setAppearanceFlags.
   */
  public static final int e_APFlagZalteroEditorFlag = 512;
  public static final int e_APFlagProducer = 1024;

  /**
   * @brief Get appearance flags for signature. Signature appearance flags can be used to determine
   *		the content of signature. The content of signature can be built by <b>e_APFlagZalteroFlag</b> or the above flags.
   *		- If <b>e_APFlagZalteroFlag</b> is set, the standard content of signature will be used.
   *		- Otherwise, these above flags will be used to create signature appearance. (Note that BITMAP and TEXT flags can be set only when you specify their relevant item).
   * @return Return signature appearance flags. For the detailed information, please refer to the
   *		above definitions:
   *            - e_APFlagZalteroFlag
   *            - e_APFlagLabel
   *            - e_APFlagReason
   *            - e_APFlagSigningTime
   *            - e_APFlagDN
   *            - e_APFlagLocation
   *            - e_APFlagSigner
   *            - e_APFlagBitmap
   *            - e_APFlagText
   *            - e_APFlagZalteroEditorFlag
   *            - e_APFlagProducer
   *            .
   */
  public int getAppearanceFlags() throws PDFException {
    // The result can hold several bits at once. Test one item with (flags & e_APFlagReason) != 0,
    // not with equality.
    return SignatureModuleJNI.Signature_getAppearanceFlags(swigCPtr, this);
  }

  /**
   * @brief Set signature appearance flags. The content of signature can be built by <b>e_APFlagZalteroFlag</b>
   *		or various kinds of signature appearance sub flags, such as Label, Reason, Text, DN, etc. If <b>e_APFlagZalteroFlag</b> is on,
   *		the standard content of signature will be used. <b>e_APFlagZalteroFlag</b> cannot be mixed with other sub flags.
   * @param[in] flags			A flag values to be set. It can be predefined appearance flag constants or
   *							the combination of several appearance flags.
   *                            - e_APFlagZalteroFlag
   *                            - e_APFlagLabel
   *                            - e_APFlagReason
   *                            - e_APFlagSigningTime
   *                            - e_APFlagDN
   *                            - e_APFlagLocation
   *                            - e_APFlagSigner
   *                            - e_APFlagBitmap
   *                            - e_APFlagText
   *                            - e_APFlagProducer
   *                            .
   * @return None.
   */
  public void setAppearanceFlags(int flags) throws PDFException {
    // flags is passed through unchanged. Nothing on this side rejects e_APFlagZalteroFlag combined
    // with sub flags.
    SignatureModuleJNI.Signature_setAppearanceFlags(swigCPtr, this, flags);
  }

  /**
   * @brief Check whether an existing signature of PDF or PDF Portfolio has been modified since signing. When the signature is
   * verified, certain other changes to the document are deemed acceptable and are not treated as modifications. These acceptable changes
   * include updating the DSS dictionary or appending a document security time-stamp to the PDF file.
   * @return Return <b>true</b> if the signature has been modified after signing. Otherwise return <b>false</b>.
   */
  public boolean detectModification() throws PDFException {
    return SignatureModuleJNI.Signature_detectModification(swigCPtr, this);
  }

  /**
   * @brief Get the document for a signature.
   * @return Return document for signature.
   */
  public PDFDoc getDocument() throws PDFException {
    // Each call wraps a fresh native handle owned by the returned PDFDoc. Two calls give two
    // independent Java objects.
    return new PDFDoc(SignatureModuleJNI.Signature_getDocument(swigCPtr, this), true);
  }

  /**
   * Field MDP actions are plain enumerated values 0 to 3, not bits, so exactly one applies at a
   * time.
   */
  public static final int e_FieldMDPActionNone = 0;
  public static final int e_FieldMDPActionAll = 1;
  public static final int e_FieldMDPActionInclude = 2;
  public static final int e_FieldMDPActionExclude = 3;

  /**
   * @brief Set the field MDP action and its fields. This function is a synchronous function.
   * @param[in] action A field mdp action to be set.
   * @param[in] fields A field mdp fields to be set.
   * @return None
  */
  public void setFieldMDPActionFields(int action, WStringArray fields) throws PDFException {
    // Each object argument is passed together with its native pointer so the Java object stays
    // reachable until the native call returns. The same pattern recurs in every method below that
    // takes a wrapper.
    SignatureModuleJNI.Signature_setFieldMDPActionFields(swigCPtr, this, action, WStringArray.getCPtr(fields), fields);
  }

  /**
   * @brief Get the fields mdp action. This function is a synchronous function.
   * @return Return field mdp action values.
             - e_FieldMDPActionNone
             - e_FieldMDPActionAll
             - e_FieldMDPActionInclude
             - e_FieldMDPActionExclude
             .
  */
  public int getFieldMDPAction() throws PDFException {
    return SignatureModuleJNI.Signature_getFieldMDPAction(swigCPtr, this);
  }

  /**
   * @brief Get the fields of the field mdp action.
   * @return Return <b>WStringArray</b> for field mdp array.
   */
  public WStringArray getFieldMDPActionFields() throws PDFException {
    // The returned array wrapper is created with ownership, so it releases its native handle on
    // delete.
    return new WStringArray(SignatureModuleJNI.Signature_getFieldMDPActionFields(swigCPtr, this), true);
  }

  /**
   * @brief Get signature filter.
   * @return Return signature filter.
   */
  public String getFilter() throws PDFException {
    return SignatureModuleJNI.Signature_getFilter(swigCPtr, this);
  }

  /**
   * Type codes are not contiguous (0, 3, 4). Compare them with ==; never use them as bits or as an
   * array index.
   */
  public static final int e_SignatureTypeOrdinary = 0;
  public static final int e_SignatureTypeTimeStamp = 3;
  public static final int e_SignatureTypePagingSeal = 4;

  /**
   * @brief Get Signature Type.
   * @return Signature Type:
             - e_SignatureTypeOrdinary
             - e_SignatureTypeTimeStamp
             - e_SignatureTypePagingSeal
             .
  */
  public int getSignatureType() throws PDFException {
    return SignatureModuleJNI.Signature_getSignatureType(swigCPtr, this);
  }

  /**
   * @brief Get the signatures of the paging seal group this signature belongs to.
   * @return Return the signatures of the paging seal group.
   */
  public SignatureArray getPagingSealGroupElements() throws PDFException {
    // The returned array owns its native handle, independent of this signature wrapper.
    return new SignatureArray(SignatureModuleJNI.Signature_getPagingSealGroupElements(swigCPtr, this), true);
  }

  /**
   * @brief Get the paging seal signature.
   * @return Return the paging seal signature.
   */
  public PagingSealSignature getPagingSealSignature() throws PDFException {
    return new PagingSealSignature(SignatureModuleJNI.Signature_getPagingSealSignature(swigCPtr, this), true);
  }

  /**
   * Label indexes skip 5. Values 0, 1, 2, 4 and 6 name the same items as the matching e_KeyName
   * constants. Value 3, however, is SignTime here and ContactInfo in the e_KeyName set, so do not
   * swap one set's constant for the other's.
   */
  public static final int e_LabelNameSigner = 0;
  public static final int e_LabelNameLocation = 1;
  public static final int e_LabelNameReason = 2;
  public static final int e_LabelNameSignTime = 3;
  public static final int e_LabelNameDN = 4;
  public static final int e_LabelNameProducer = 6;

  /**
   * @brief Get signature key label for the creation of signature appearance.
   * @param[in] key	Signature key to get, including the following keys:
   *					- e_LabelNameSigner
   *					- e_LabelNameReason
   *					- e_LabelNameSignTime
   *					- e_LabelNameLocation
   * @return Return signature key label by the index.
   */
  public String getKeyLabel(int key) throws PDFException {
    // key is one of the e_LabelName constants. The documentation lists Signer, Reason, SignTime
    // and Location as the supported keys.
    return SignatureModuleJNI.Signature_getKeyLabel(swigCPtr, this, key);
  }

  /**
   * @brief Get the value of a certain signature key value.
   * @param[in] key	Signature key value to get.
   * @return Return signature key value by the index.
   */
  public String getKeyValue(int key) throws PDFException {
    return SignatureModuleJNI.Signature_getKeyValue(swigCPtr, this, key);
  }

  /**
   * @brief Get signing time for a signature.
   * @return Return signing time for a signature.
   */
  public DateTime getSignTime() throws PDFException {
    // The returned DateTime is created with ownership and released by its own wrapper.
    return new DateTime(SignatureModuleJNI.Signature_getSignTime(swigCPtr, this), true);
  }

  /**
   * @brief Get sub filter for a signature.
   * @return Return sub filter for a signature.
   */
  public String getSubFilter() throws PDFException {
    return SignatureModuleJNI.Signature_getSubFilter(swigCPtr, this);
  }

  /**
   * @brief Get the document of the version in which the signature was signed.
   * @param[in] signedFilePath	The file path for the signed version document.
   * @return Return the signed version document.
   */
  public PDFDoc getSignedVersionDocument(String signedFilePath) throws PDFException {
    // The returned document owns its native handle and is separate from the one returned by
    // getDocument().
    return new PDFDoc(SignatureModuleJNI.Signature_getSignedVersionDocument(swigCPtr, this, signedFilePath), true);
  }

  /**
   * PAdES levels B-B (2) through B-LTA (5) are ordered, so level >= e_PAdESLevelBT accepts B-T,
   * B-LT and B-LTA. Values 0 and 1 sit below all of them.
   */
  public static final int e_PAdESLevelNotPAdES = 0;
  public static final int e_PAdESLevelNone = 1;
  public static final int e_PAdESLevelBB = 2;
  public static final int e_PAdESLevelBT = 3;
  public static final int e_PAdESLevelBLT = 4;
  public static final int e_PAdESLevelBLTA = 5;

  /**
   * @brief Get PAdES Level.
   * @return Return PAdES Level:
             - e_PAdESLevelNotPAdES
             - e_PAdESLevelNone
             - e_PAdESLevelBB
             - e_PAdESLevelBT
             - e_PAdESLevelBLT
             - e_PAdESLevelBLTA
  */
  public int getPAdESLevel() throws PDFException {
    return SignatureModuleJNI.Signature_getPAdESLevel(swigCPtr, this);
  }

  /**
   * e_StateUnknown is -2147483648, which is Integer.MIN_VALUE with only bit 31 (the sign bit) set.
   * A state word carrying it is negative, so test bits with (state & flag) != 0, never with state
   * > 0.
   */
  public static final int e_StateUnknown = -2147483648;
  /**
   * The other states are single bits from 1 up to 1 << 28, listed out of numeric order. For
   * example, e_StateSigned | e_StateVerifyValid | e_StateVerifyNoChange = 2 + 4 + 1024 = 1030.
   */
  public static final int e_StateUnsigned = 1;
  public static final int e_StateSigned = 2;
  public static final int e_StateNoSignData = 512;
  public static final int e_StateVerifyChange = 128;
  public static final int e_StateVerifyInvalid = 8;
  public static final int e_StateVerifyValid = 4;
  public static final int e_StateVerifyErrorData = 16;
  public static final int e_StateVerifyErrorByteRange = 64;
  public static final int e_StateVerifyNoSupportWay = 32;
  public static final int e_StateVerifyIncredible = 256;
  public static final int e_StateVerifyNoChange = 1024;
  public static final int e_StateVerifyIssueValid = 4096;
  public static final int e_StateVerifyIssueUnknown = 8192;
  public static final int e_StateVerifyIssueExpire = 32768;
  public static final int e_StateVerifyIssueRevoke = 16384;
  public static final int e_StateVerifyIssueCurrent = 131072;
  public static final int e_StateVerifyIssueUncheck = 65536;
  public static final int e_StateVerifyTimestampNone = 262144;
  public static final int e_StateVerifyTimestampDoc = 524288;
  public static final int e_StateVerifyTimestampValid = 1048576;
  public static final int e_StateVerifyTimestampInvalid = 2097152;
  public static final int e_StateVerifyTimestampExpire = 4194304;
  public static final int e_StateVerifyTimestampIssueUnknown = 8388608;
  public static final int e_StateVerifyTimestampIssueValid = 16777216;
  public static final int e_StateVerifyTimestampTimeBefore = 33554432;
  public static final int e_StateVerifyChangeIllegal = 268435456;
  public static final int e_StateVerifyChangeLegal = 134217728;
  public static final int e_StateCertCannotGetVRI = 67108864;

  /**
   * @brief Get the state of the signature.
   * @return Return the signature state, a combination of the <b>e_State</b> flags above.
   */
  public int getState() throws PDFException {
    // Usually several e_State bits are set together, covering signed state, verification result,
    // issuer and time-stamp checks. Test each one by masking.
    return SignatureModuleJNI.Signature_getState(swigCPtr, this);
  }

  /**
   * @brief Get certificate info.
   * @param[in] key	The key for the meta data. It can be "<b>ValidUntil</b>" or any other key which exists in SDK.
   * @return Return certificate info as specified by<b>key</b>. If the certificate does not contain a key,
   *		an empty string can be returned.
   */
  public String getCertificateInfo(String key) throws PDFException {
    return SignatureModuleJNI.Signature_getCertificateInfo(swigCPtr, this, key);
  }

  /**
   * Permission levels 0 to 3 are exclusive values, not bits.
   */
  public static final int e_DocPermUnrestricted = 0;
  public static final int e_DocPermNoChangesAllowed = 1;
  public static final int e_DocPermFillingFormAndSigning = 2;
  public static final int e_DocPermFillingFormSigningAndAnnotating = 3;

  /**
   * @brief Get signature document permission. In default, no permission is modified, <b>e_DocPermUnrestricted</b> is returned.
   * @return Return signature document permission:
             - e_DocPermUnrestricted
             - e_DocPermNoChangesAllowed
             - e_DocPermFillingFormAndSigning
             - e_DocPermFillingFormSigningAndAnnotating
             .
  */
  public int getDocPermission() throws PDFException {
    return SignatureModuleJNI.Signature_getDocPermission(swigCPtr, this);
  }

  /**
   * @brief Set signature document permission.
   * @param[in] permission	Document permission to be set:
   *             - e_DocPermUnrestricted
   *             - e_DocPermNoChangesAllowed
   *             - e_DocPermFillingFormAndSigning
   *             - e_DocPermFillingFormSigningAndAnnotating
   *             .
   * @return None.
   */
  public void setDocPermission(int permission) throws PDFException {
    SignatureModuleJNI.Signature_setDocPermission(swigCPtr, this, permission);
  }

  /**
   * @brief Check whether signature is empty.
   * @return Return <b>true</b> if the signature is empty. Otherwise it's not an empty signature.
   */
  @Override
  public boolean isEmpty() {
    // This overrides Field.isEmpty and, unlike the other accessors here, declares no PDFException.
    return SignatureModuleJNI.Signature_isEmpty(swigCPtr, this);
  }

  /**
   * @brief Check whether the signature is signed.
   * @return Return <b>true</b> if the signature is signed. Otherwise return <b>false</b>.
   */
  public boolean isSigned() throws PDFException {
    return SignatureModuleJNI.Signature_isSigned(swigCPtr, this);
  }

  /**
   * @brief Check whether the signature is a time stamp signature.
   * @return Return <b>true</b> if the signature is a time stamp signature. Otherwise return <b>false</b>.
   */
  public boolean isTimeStamp() throws PDFException {
    return SignatureModuleJNI.Signature_isTimeStamp(swigCPtr, this);
  }

  /**
   * @brief Clear signature signed data(/Content and /ByteRange).
   * @return Return <b>true</b> if the signed data has been cleared successfully. Otherwise it returns <b>false</b>.
   * @note After clearing signed data, it must invoke PDFDoc::saveAs function to save content for document to disk.
   *          Otherwise it will have no impact for document.
   */
  public boolean clearSignedData() throws PDFException {
    return SignatureModuleJNI.Signature_clearSignedData(swigCPtr, this);
  }

  /**
   * @brief Get the dictionary of signature. This function is a synchronous function.
   * @return Return <b>PDFDictionary</b> object or <b>null</b> for signature dictionary.
   */
  public PDFDictionary getSignatureDict() throws PDFException {
    // A zero pointer from native code becomes null rather than a wrapper around address 0.
    long rPtr = SignatureModuleJNI.Signature_getSignatureDict(swigCPtr, this);
    // The dictionary wrapper is created without ownership, so deleting or finalizing it leaves the
    // native dictionary in place.
    return (rPtr == 0) ? null : new PDFDictionary(rPtr, false);
  }

  /**
   * @brief Enable incremental save for first signing.
   * @param[in] enable	Indicate whether incremental save is enabled.
   * @return None.
   */
  public void enableIncrementalSaveForFirstSigning(boolean enable) {
    SignatureModuleJNI.Signature_enableIncrementalSaveForFirstSigning(swigCPtr, this, enable);
  }

  /**
   * @brief Enable embed font for signing.
   * @param[in] enable	Indicate whether to embed font in signature.
   * @return None.
   */
  public void enableEmbedFont(boolean enable) {
    SignatureModuleJNI.Signature_enableEmbedFont(swigCPtr, this, enable);
  }

  /**
   * @brief Get byte range array for the document, which can be used to get the signed data.
   * @param[out] byteRange	An array of integers which receives the byte range of the signed data.
   * @return Return <b>true</b> if the byte range array is available. Otherwise return <b>false</b>.
   */
  public boolean getByteRangeArray(int[] byteRange) throws PDFException {
    // The caller allocates byteRange and native code fills it. Treat its entries as meaningful
    // only when this returns true.
    return SignatureModuleJNI.Signature_getByteRangeArray(swigCPtr, this, byteRange);
  }

  /**
   * @brief Set sub filter for a signature.
   * @param[in] subFilter Sub filter to be set.
   * @return None.
   */
  public void setSubFilter(String subFilter) throws PDFException {
    SignatureModuleJNI.Signature_setSubFilter(swigCPtr, this, subFilter);
  }

  /**
   * @brief Set filter for signature.
   * @param[in] filter	Signature filter to be set.
   * @return None.
   */
  public void setFilter(String filter) throws PDFException {
    SignatureModuleJNI.Signature_setFilter(swigCPtr, this, filter);
  }

  public static final int e_KeyNameSigner = 0;
  public static final int e_KeyNameLocation = 1;
  public static final int e_KeyNameReason = 2;
  public static final int e_KeyNameContactInfo = 3;
  public static final int e_KeyNameDN = 4;
  public static final int e_KeyNameText = 5;
  public static final int e_KeyNameProducer = 6;

  /**
   * @brief Set the value of a certain signature key.
   * @param[in] key	Signature key to be set. It can be one of the <b>e_KeyName</b> constants.
   * @param[in] val	Signature key value to be set for the index.
   * @return None.
   */
  public void setKeyValue(int key, String val) throws PDFException {
    // key is an e_KeyName constant. Note that e_KeyNameContactInfo has value 3, the same as
    // e_LabelNameSignTime.
    SignatureModuleJNI.Signature_setKeyValue(swigCPtr, this, key, val);
  }

  /**
   * @brief Set the label of a certain signature key. For example, "Signer" label is created by "Signer" key name.
   * @param[in] key	Signature key to be set. It can be one of the following keys:
   *					- e_KeyNameSigner
   *					- e_KeyNameLocation
   *					- e_KeyNameReason
   *					- e_KeyNameContactInfo
   *					- e_KeyNameDN
   *					- e_KeyNameText
   *					- e_KeyNameProducer
   *					.
   * @param[in] label	Signature label to be set for the key.
   * @return None
   */
  public void setKeyLabel(int key, String label) throws PDFException {
    SignatureModuleJNI.Signature_setKeyLabel(swigCPtr, this, key, label);
  }

  /**
   * @brief Set bitmap content for signature. In a PDF document, bitmap object is represented
   *     by a CPDF_Stream object. The bitmap object has the following properties:
   *      - /Type /XObject
   *      - /SubType /Image
   *      - /Filter /DCTDecode  (JPEG)
   *      - /BitsPerComponent 8
   *      - /Width xxx
   *      - /Height xxx
   *      - /ColorSpace /DeviceRGB
   *      - /Length xxx
   *      - Stream data goes below.
   *      .
   *     Once you set the bitmap info, the previous bitmap settings will be cleared.
   * @param[in] bitmap		An input bitmap to be set.
   * @return None.
   */
  public void setBitmap(Bitmap bitmap) throws PDFException {
    // The Android Bitmap goes to native code as is. Per the documentation it replaces any earlier
    // bitmap settings.
    SignatureModuleJNI.Signature_setBitmap(swigCPtr, this, bitmap);
  }

  /**
   * @brief Set bitmap content for signature. In a PDF document, bitmap object is represented by
   *     a CPDF_Stream object. The bitmap object has the following properties:
   *      - /Type /XObject
   *      - /SubType /Image
   *      - /Filter /DCTDecode  (JPEG)
   *      - /BitsPerComponent 8
   *      - /Width xxx
   *      - /Height xxx
   *      - /ColorSpace /DeviceRGB
   *      - /Length xxx
   *      - Stream data goes below.
   *      .
   *     Once you set the bitmap info, the previous bitmap settings will be cleared.
   * @param[in] image			An image to be set.
   * @param[in] pageIndex		Zero-based page index specifying the page on which the bitmap resides.
   * @return None.
   */
  public void setImage(Image image, int pageIndex) throws PDFException {
    // As with setBitmap, earlier bitmap settings are replaced. pageIndex is zero-based.
    SignatureModuleJNI.Signature_setImage__SWIG_0(swigCPtr, this, Image.getCPtr(image), image, pageIndex);
  }

  /**
   * @brief Set bitmap content for signature. In a PDF document, bitmap object is represented
   *     by a CPDF_Stream object. The bitmap object has the following properties:
   *      - /Type /XObject
   *      - /SubType /Image
   *      - /Filter /DCTDecode  (JPEG)
   *      - /BitsPerComponent 8
   *      - /Width xxx
   *      - /Height xxx
   *      - /ColorSpace /DeviceRGB
   *      - /Length xxx
   *      - Stream data goes below.
   *      .
   *     Once you set the bitmap info, the previous bitmap settings will be cleared.
   * @param[in] imagePath		An input bitmap path to be set.
   * @param[in] pageIndex		Zero-based page index specifying the page on which the bitmap resides.
   * @return None.
   */
  public void setImage(String imagePath, int pageIndex) throws PDFException {
    SignatureModuleJNI.Signature_setImage__SWIG_1(swigCPtr, this, imagePath, pageIndex);
  }

  /**
   * @brief Set signing time for a signature.
   * @param[in] signTime	Signing time to be set.
   * @return None.
   */
  public void setSignTime(DateTime signTime) throws PDFException {
    SignatureModuleJNI.Signature_setSignTime(swigCPtr, this, DateTime.getCPtr(signTime), signTime);
  }

  /**
   * @brief Set certificate chain for the signature.
   * @param[in] certChain		Certificate chain to be set. Certificate path in the specified chain is absolute path.
   *                          And certificate format can be in .der or .cer format.
   * @return None.
  */
  public void setCertChain(WStringArray certChain) throws PDFException {
    SignatureModuleJNI.Signature_setCertChain(swigCPtr, this, WStringArray.getCPtr(certChain), certChain);
  }

  /**
   * @brief Set default Contents length for generating signature.
   * @param[in] defaultContentsLength	A default contents length.
   * @return None.
   */
  public void setDefaultContentsLength(int defaultContentsLength) throws PDFException {
    SignatureModuleJNI.Signature_setDefaultContentsLength(swigCPtr, this, defaultContentsLength);
  }

  /**
   * @brief Set the custom PDF object to signature. For example, you can set RO, Contact, M, Prop_Build and other objects.
   * @param[in] key			Unique name to identify the custom data.
   * @param[in] object		The custom object to be set.
   * @return None.
   */
  public void setCustomObject(String key, PDFObject object) throws PDFException {
    SignatureModuleJNI.Signature_setCustomObject(swigCPtr, this, key, PDFObject.getCPtr(object), object);
  }

  /**
   * Digest selectors are plain values 0 to 3 for SHA-1, SHA-256, SHA-384 and SHA-512. The same
   * constants are the documented digest values of SignatureCallback.sign.
   */
  public static final int e_DigestSHA1 = 0;
  public static final int e_DigestSHA256 = 1;
  public static final int e_DigestSHA384 = 2;
  public static final int e_DigestSHA512 = 3;

  /**
   * @brief Start an asynchronous process to specify signature.
   * @param[in] certificateFilePath A certificate file path.
   * @param[in] password A password of the certificate.
   * @param[in] digestAlgorithm	The digest algorithm can be predefined flags:
   *                            - e_DigestSHA1
   *                            - e_DigestSHA256
   *                            - e_DigestSHA384
   *                            - e_DigestSHA512
   *                            .
   *@param[in] imagePath A path of an image file (possibly in BMP, GIF, JPEG, JPG, PNG, TIF, or TIFF format)
   *                     which contains the image to use in the bitmap as part of
   *                     the appearance stream. This parameter can be <b>null</b>
   *                     if there is no image in the bitmap which you need sign on.
   *@param[in] clientData	This is the data to be passed to <b>pause</b> callback.
   * @param[in] pause	The Progressive callback to be called in the signing
   * 					process. It can be used to pause the signing process.
   * @return Return a progressive instance representing the signing process.
   * 			If the client does not want to perform an incremental save,
   * 			the client have to invoke PDFDoc::saveAs function to save content
   * 			for document to disk. Or the client can set <b>nSavingFlag</b>
   * 			to <b>e_SaveFlagIncremental</b> for PDFDoc::saveAs function.
   * 			If the client has finished signing the document,
   * 			it has to invoke PDFDoc::saveAs function to save content for document to disk.
   */
  public Progressive startSign(String certificateFilePath, byte[] password, int digestAlgorithm, String imagePath, Object clientData, PauseCallback pause) throws PDFException {
    // password is a raw byte array, not a String. The returned Progressive is created with
    // ownership and drives the signing steps. Per the documentation, the document still has to be
    // written with PDFDoc.saveAs afterwards.
    return new Progressive(SignatureModuleJNI.Signature_startSign__SWIG_0(swigCPtr, this, certificateFilePath, password, digestAlgorithm, imagePath, clientData, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * @brief Start an asynchronous process to specify signature.
   * @param[in] certificateFilePath A certificate file path.
   * @param[in] password A password of the certificate.
   * @param[in] digestAlgorithm	The digest algorithm can be predefined flags:
   *                            - e_DigestSHA1
   *                            - e_DigestSHA256
   *                            - e_DigestSHA384
   *                            - e_DigestSHA512
   *                            .
   * @param[in] appearanceElements	A signature has a visible appearance which consists of multiple appearance <b>elements</b>. Clients can add and remove <b>elements</b>.
   * @param[in] imagePath A path of an image file (possibly in BMP, GIF, JPEG, JPG, PNG, TIF, or TIFF format)
   *                     which contains the image to use in the bitmap as part of
   *                     the appearance stream. This parameter can be <b>null</b>
   *                     if there is no image in the bitmap which you need sign on.
   * @param[in] clientData	This is the data to be passed to <b>pause</b> callback.
   * @param[in] pause	The Progressive callback to be called in the signing
   * 					process. It can be used to pause the signing process.
   * @return Return a progressive instance representing the signing process.
   * 			If the client does not want to perform an incremental save,
   * 			the client have to invoke PDFDoc::saveAs function to save content
   * 			for document to disk. Or the client can set <b>nSavingFlag</b>
   * 			to <b>e_SaveFlagIncremental</b> for PDFDoc::saveAs function.
   * 			If the client has finished signing the document,
   * 			it has to invoke PDFDoc::saveAs function to save content for document to disk.
   */
  public Progressive startSign(String certificateFilePath, byte[] password, int digestAlgorithm, SignatureArray appearanceElements, String imagePath, Object clientData, PauseCallback pause) throws PDFException {
    // This matches the path-based overload, plus an array of appearance elements.
    return new Progressive(SignatureModuleJNI.Signature_startSign__SWIG_1(swigCPtr, this, certificateFilePath, password, digestAlgorithm, SignatureArray.getCPtr(appearanceElements), appearanceElements, imagePath, clientData, PauseCallback.getCPtr(pause), pause), true);
  }


  /**
   * @brief Start an asynchronous process to specify signature.
   * @param[in] certificateFilePath A certificate file path.
   * @param[in] password A password of the certificate.
   * @param[in] digestAlgorithm	The digest algorithm can be predefined flags:
   *                            - e_DigestSHA1
   *                            - e_DigestSHA256
   *                            - e_DigestSHA384
   *                            - e_DigestSHA512
   *                            .
   *@param[in] appearanceElements	A signature has a visible appearance which consists of multiple appearance <b>elements</b>. Clients can add and remove <b>elements</b>.
   *@param[in] fileSpecification The dictionary containing attached file information to be included the appearance
   *                             of the signature.
   *@param[in] associatedFileSelected The string name of the associated file selected to signed.
   *@param[in] clientData	This is the data to be passed to <b>pause</b> callback.
   * @param[in] pause	The Progressive callback to be called in the signing
   * 					process. It can be used to pause the signing process.
   * @return Return a progressive instance representing the signing process.
   * 			If the client does not want to perform an incremental save,
   * 			the client have to invoke PDFDoc::saveAs function to save content
   * 			for document to disk. Or the client can set <b>nSavingFlag</b>
   * 			to <b>e_SaveFlagIncremental</b> for PDFDoc::saveAs function.
   * 			If the client has finished signing the document,
   * 			it has to invoke PDFDoc::saveAs function to save content for document to disk.
   */
  public Progressive startSign(String certificateFilePath, byte[] password, int digestAlgorithm, SignatureArray appearanceElements, PDFDictionary fileSpecification, String associatedFileSelected, Object clientData, PauseCallback pause) throws PDFException {
    // fileSpecification and associatedFileSelected take the place of the image path used by the
    // other overloads.
    return new Progressive(SignatureModuleJNI.Signature_startSign__SWIG_2(swigCPtr, this, certificateFilePath, password, digestAlgorithm, SignatureArray.getCPtr(appearanceElements), appearanceElements, PDFDictionary.getCPtr(fileSpecification), fileSpecification, associatedFileSelected, clientData, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * @brief Start an asynchronous process to specify signature, reading the certificate from a stream.
   * @param[in] certificateStream	A stream callback which provides the certificate.
   * @param[in] password A password of the certificate.
   * @param[in] digestAlgorithm	The digest algorithm, one of the <b>e_Digest</b> constants.
   * @param[in] imagePath A path of an image file to use in the appearance stream. It can be <b>null</b>.
   * @param[in] clientData	This is the data to be passed to <b>pause</b> callback.
   * @param[in] pause	The Progressive callback to be called in the signing
   * 					process. It can be used to pause the signing process.
   * @return Return a progressive instance representing the signing process.
   */
  public Progressive startSign(FileStreamCallback certificateStream, byte[] password, int digestAlgorithm, String imagePath, Object clientData, PauseCallback pause) throws PDFException {
    // The certificate comes from a stream callback instead of a file path. Otherwise this matches
    // the path-based overload.
    return new Progressive(SignatureModuleJNI.Signature_startSign__SWIG_3(swigCPtr, this, FileStreamCallback.getCPtr(certificateStream), certificateStream, password, digestAlgorithm, imagePath, clientData, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * @brief Start an asynchronous process to specify signature, reading the image from a stream.
   * @param[in] certificateFilePath A certificate file path.
   * @param[in] password A password of the certificate.
   * @param[in] digestAlgorithm	The digest algorithm, one of the <b>e_Digest</b> constants.
   * @param[in] imageStream	A stream callback which provides the image used in the appearance stream.
   * @param[in] clientData	This is the data to be passed to <b>pause</b> callback.
   * @param[in] pause	The Progressive callback to be called in the signing
   * 					process. It can be used to pause the signing process.
   * @return Return a progressive instance representing the signing process.
   */
  public Progressive startSign(String certificateFilePath, byte[] password, int digestAlgorithm, FileStreamCallback imageStream, Object clientData, PauseCallback pause) throws PDFException {
    // The image comes from a stream callback, while the certificate is still read from a path.
    return new Progressive(SignatureModuleJNI.Signature_startSign__SWIG_4(swigCPtr, this, certificateFilePath, password, digestAlgorithm, FileStreamCallback.getCPtr(imageStream), imageStream, clientData, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * @brief Start an asynchronous process to specify signature, reading the certificate and the image from streams.
   * @param[in] certificateStream	A stream callback which provides the certificate.
   * @param[in] password A password of the certificate.
   * @param[in] digestAlgorithm	The digest algorithm, one of the <b>e_Digest</b> constants.
   * @param[in] imageStream	A stream callback which provides the image used in the appearance stream.
   * @param[in] clientData	This is the data to be passed to <b>pause</b> callback.
   * @param[in] pause	The Progressive callback to be called in the signing
   * 					process. It can be used to pause the signing process.
   * @return Return a progressive instance representing the signing process.
   */
  public Progressive startSign(FileStreamCallback certificateStream, byte[] password, int digestAlgorithm, FileStreamCallback imageStream, Object clientData, PauseCallback pause) throws PDFException {
    // Both the certificate and the image come from stream callbacks.
    return new Progressive(SignatureModuleJNI.Signature_startSign__SWIG_5(swigCPtr, this, FileStreamCallback.getCPtr(certificateStream), certificateStream, password, digestAlgorithm, FileStreamCallback.getCPtr(imageStream), imageStream, clientData, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * @brief Start an asynchronous process to get verification result for signature.
   * @param[in] pData The data to be passed to <b>pause</b> callback. This parameter may be <b>null</b>.
   * @param[in] pause A progressive pause callback instance. If it returns <b>true</b>,
   * 						the process of signature verification will be paused and
   *						the verification result corresponding
   *						to this signature will be returned. Otherwise ,continue.
   * @return Return a progressive instance representing this process.
   */
  public Progressive startVerify(Object pData, PauseCallback pause) throws PDFException {
    // pData may be null. Per getCertCount's documentation, the certificate count stays zero until
    // this verification has finished.
    return new Progressive(SignatureModuleJNI.Signature_startVerify(swigCPtr, this, pData, PauseCallback.getCPtr(pause), pause), true);
  }

  /**
   * @brief Set additional appearance content for signature. The other appearance content for
   *		signature except for <b>LABEL: xxx </b> line are set by the called API, as follows:
   *		- FX_SIGNATURE_FLAG_LABEL                        e_APFlagLabel
   *		- FX_SIGNATURE_FLAG_REASON                       e_APFlagReason
   *		- FX_SIGNATURE_FLAG_SIGNING_TIME                 e_APFlagSigningTime
   *		- FX_SIGNATURE_FLAG_IDENTIFICATION               e_APFlagDN
   *		- FX_SIGNATURE_FLAG_LOCATION                     e_APFlagLocation
   *		- FX_SIGNATURE_FLAG_SIGNER_NAME                  e_APFlagSigner
   *		- FX_SIGNATURE_FLAG_ZALTERO_FLAG                   e_APFlagZalteroFlag
   *		- FX_SIGNATURE_FLAG_BITMAP                       e_APFlagBitmap
   *		.
   * @param[in] strContent	Additional appearance context to be set.
   * @return None.
   */
  public void setAppearanceContent(String strContent) throws PDFException {
    SignatureModuleJNI.Signature_setAppearanceContent(swigCPtr, this, strContent);
  }

  /**
   * @brief Generate appearance content stream for signature. Note that we only generate the
   *		  content stream, if user has already set NORMAL_AP dictionary for the signature, this function will do nothing.
   * @return Return <b>true</b> if appearance content stream is generated successfully, <b>false</b> if failed.
   * @note No other functions can be invoked when generating the appearance content stream for signature.
   *		The unique thing this function can do is using <b>setAppearanceContent</b> to set the text.
   */
  public boolean generateAppearance() throws PDFException {
    return SignatureModuleJNI.Signature_generateAppearance(swigCPtr, this);
  }

  /**
   * @brief Get certificate's count for certificate chain.
   * @return Return the count of certificate in the chain when verification
   *			process has finished. If a PDF document has not been verified, the return value is <b>zero</b>.
   */
  public int getCertCount() throws PDFException {
    // This returns zero before verification has finished. The indexes passed to getCert run from 0
    // to count - 1.
    return SignatureModuleJNI.Signature_getCertCount(swigCPtr, this);
  }

  /**
   * @brief Get the certificate in the certificate chain by the specified index.
   * @param[in] nIndex	The index of certificate in the certificate chain.
   * @return Return certificate in the chain when verification process has finished.
   *			If the specified certificate does not exist, empty data can be returned. Otherwise,
   * 			certificate content of DER format can be returned and it
   *			can be saved as certificate file.
   */
  public String getCert(int nIndex) throws PDFException {
    // DER certificate content is returned as a String. The documentation says an index with no
    // certificate yields empty data.
    return SignatureModuleJNI.Signature_getCert(swigCPtr, this, nIndex);
  }

  /**
   * @brief Get bitmap object of signature.
   * @return Return bitmap object of signature. If signature does not contain bitmap
   *			object, an empty bitmap can be returned. Otherwise, bitmap
   *			object of signature can be returned. If failed to create bitmap from image object,
   *			an exception will be thrown.
   */
  public Bitmap getBitmap() throws PDFException {
    return SignatureModuleJNI.Signature_getBitmap(swigCPtr, this);
  }
}
