package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/**
 * Embedded-go-To target types.
 */
public class EmbeddedGotoTarget extends Base {
	/**
	 * Pointer to the native EmbeddedGotoTarget. It is 0 after delete().
	 */
	private transient long swigCPtr;

	public EmbeddedGotoTarget(long cPtr, boolean cMemoryOwn) {
		super(ActionsModuleJNI.EmbeddedGotoTarget_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(EmbeddedGotoTarget obj) {
		// A null target yields pointer 0. setTarget therefore passes null to the native side as 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		// Safe to reach after an explicit delete(), because delete() skips the free once the
		// pointer is 0.
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Clearing ownership first means a second delete() finds nothing to free.
				swigCMemOwn = false;
				ActionsModuleJNI.delete_EmbeddedGotoTarget(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Constructor. Create an EmbeddedGotoTarget object from document and corresponding dictionary.
	 * 
	 * @param document		[in]  A PDF document object.
	 * @param dictionary	[in]  A PDF dictionary object.
	 * 
	 * @return None.
	 */
	public EmbeddedGotoTarget(PDFDoc document, PDFDictionary dictionary) {
		// The result owns its native object. A null document or dictionary is passed as pointer 0.
		this(ActionsModuleJNI.new_EmbeddedGotoTarget__SWIG_1(PDFDoc.getCPtr(document), document,
				PDFDictionary.getCPtr(dictionary), dictionary), true);
	}

	public EmbeddedGotoTarget(PDFDoc document) {
		// Builds a target from the document alone, with no dictionary.
		this(ActionsModuleJNI.new_EmbeddedGotoTarget__SWIG_0(PDFDoc.getCPtr(document), document), true);
	}

	/**
	 * Constructor. Create an EmbeddedGotoTarget object from another one.
	 * 
	 * @param target		[in]  Another embedded go-to target object.
	 */
	public EmbeddedGotoTarget(EmbeddedGotoTarget target) {
		// The new wrapper owns its native object independently of the given target.
		this(ActionsModuleJNI.new_EmbeddedGotoTarget__SWIG_2(EmbeddedGotoTarget.getCPtr(target), target), true);
	}

	/**
	 * Get the name of the attached file identified by this target.
	 * 
	 * @return A String which indicates the name of the attached file.
	 * @throws PDFException
	 */
	public String getAttachedFileName() throws PDFException {
		return ActionsModuleJNI.EmbeddedGotoTarget_getAttachedFileName(swigCPtr, this);
	}

	/**
	 * Get the dictionary object of current object.
	 * 
	 * @return If success, return a PDFDictionary object. Otherwise null is returned.
	 * @throws PDFException
	 */
	public PDFDictionary getDict() throws PDFException {
		long cPtr = ActionsModuleJNI.EmbeddedGotoTarget_getDict(swigCPtr, this);
		// A 0 pointer becomes null. The wrapper does not own the dictionary, so deleting it leaves
		// the dictionary in place.
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	/**
	 * Get the attached file annotation index of the current target.
	 * 
	 * @return An integer value which represents the attached annotation index.
	 * @throws PDFException
	 */
	public int getFileAttachmentAnnotIndex() throws PDFException {
		return ActionsModuleJNI.EmbeddedGotoTarget_getFileAttachmentAnnotIndex(swigCPtr, this);
	}

	/**
	 * Get page index.
	 * 
	 * @return An integer value of the specified page index.			
	 * @throws PDFException
	 */
	public int getPageIndex() throws PDFException {
		return ActionsModuleJNI.EmbeddedGotoTarget_getPageIndex(swigCPtr, this);
	}

	/**
	 * Get the relationship between this file and the file specified
	 * by the root target.
	 * 
	 * @return A String which indicates the file relation.			
	 * @throws PDFException
	 */
	public String getRelationship() throws PDFException {
		return ActionsModuleJNI.EmbeddedGotoTarget_getRelationship(swigCPtr, this);
	}

	/**
	 * Get the target of current object. <br>
	 * A sub-target can further specify the path to the target file.
	 * 
	 * @return The sub-target object of the current target.
	 * @throws PDFException
	 */
	public EmbeddedGotoTarget getTarget() throws PDFException {
		// Each call returns a distinct wrapper that owns its own native object and must be deleted
		// separately.
		return new EmbeddedGotoTarget(ActionsModuleJNI.EmbeddedGotoTarget_getTarget(swigCPtr, this), true);
	}

	/**
	 * Judge whether the current target is empty or not.
	 * 
	 * @return Boolean value indicating whether the target is empty or not. Return true if empty, otherwise false.
	 */
	public boolean isEmpty() {
		// Unlike the other getters, this method declares no PDFException.
		return ActionsModuleJNI.EmbeddedGotoTarget_isEmpty(swigCPtr, this);
	}

	/**
	 * Set the name of the attached file.
	 * 
	 * @param attached_file_name		[in]  A string which indicates attached file name.
	 * 
	 * @return None								
	 * @throws PDFException
	 */
	public void setAttachedFileName(String attached_file_name) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoTarget_setAttachedFileName(swigCPtr, this, attached_file_name);
	}

	/**
	 * Set the file attachment annotation index of the target.
	 * 
	 * @param annot_index		[in]  An integer value of the annotation index.
	 * 
	 * @return None.							
	 * @throws PDFException
	 */
	public void setFileAttachmentAnnotIndex(int annot_index) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoTarget_setFileAttachmentAnnotIndex(swigCPtr, this, annot_index);
	}

	/**
	 * Set the specified page index.			
	 * 
	 * @param page_index		[in]  An integer value of the specified page index.
	 * 
	 * @return None.
	 * @throws PDFException
	 */
	public void setPageIndex(int page_index) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoTarget_setPageIndex(swigCPtr, this, page_index);
	}

	/**
	 * Set the relationship between this file and the file specified.
	 * 
	 * @param relationship		[in]  A string value which indicates the relationship.
	 * 
	 * @return None.							
	 * @throws PDFException
	 */
	public void setRelationship(String relationship) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoTarget_setRelationship(swigCPtr, this, relationship);
	}

	/**
	 * Set the target of current object.
	 * 
	 * @param target		[in]  A new embedded go-to target. If a sub-target needed,
	 * 						input a nonempty target.
	 * 
	 * @return None.							
	 * @throws PDFException
	 */
	public void setTarget(EmbeddedGotoTarget target) throws PDFException {
		// The target object is passed with its pointer to keep it reachable during the call. A
		// null target is sent as 0.
		ActionsModuleJNI.EmbeddedGotoTarget_setTarget(swigCPtr, this, EmbeddedGotoTarget.getCPtr(target), target);
	}
}
