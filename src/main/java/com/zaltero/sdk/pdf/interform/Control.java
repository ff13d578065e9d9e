package com.zaltero.sdk.pdf.interform;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.annots.DefaultAppearance;
import com.zaltero.sdk.pdf.annots.Widget;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/**
 * This class represents a form field control.
 */
public class Control extends Base {
	/**
	 * Pointer to the native control itself. Base keeps the upcast pointer to the base part of the
	 * same object.
	 */
	private transient long swigCPtr;

	public Control(long cPtr, boolean cMemoryOwn) {
		// The upcast address, which can differ from cPtr, goes to Base. This class keeps the
		// un-cast one for its own calls.
		super(InterFormModuleJNI.Control_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(Control obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			// swigCMemOwn is inherited from Base. It is already false by the time super.delete()
			// runs below.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				InterFormModuleJNI.delete_Control(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Base then handles its own pointer. This class only clears the pointer it holds.
		super.delete();
	}

	/**
	 * Compare the current Control object with another control object.
	 * 
	 * @param other
	 *            [in] Represents another control object.
	 * 
	 * @return true means the same, false means not.
	 */
	public boolean equal(Control other) {
		// A null other is passed as pointer 0.
		return InterFormModuleJNI.Control_equal(swigCPtr, this, Control.getCPtr(other), other);
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Get the alignment of the form field.
	 * 
	 * @return The alignment. See "Alignment Flags" for details.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getAlignment() throws PDFException {
		return InterFormModuleJNI.Control_getAlignment(swigCPtr, this);
	}

	/**
	 * Retrieve the default appearance objects.
	 * 
	 * @return The Default Appearance object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public DefaultAppearance getDefaultAppearance() throws PDFException {
		// getDefaultAppearance, getField and getWidget each return a new wrapper that owns its
		// native object.
		return new DefaultAppearance(InterFormModuleJNI.Control_getDefaultAppearance(swigCPtr, this), true);
	}

	/**
	 * Get the control export value.
	 * 
	 * @return The export value.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public String getExportValue() throws PDFException {
		return InterFormModuleJNI.Control_getExportValue(swigCPtr, this);
	}

	/**
	 * Retrieve the field of the control.
	 * 
	 * @return The form field object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public Field getField() throws PDFException {
		return new Field(InterFormModuleJNI.Control_getField(swigCPtr, this), true);
	}

	/**
	 * Retrieve the index of the control.
	 * 
	 * @return Index of the control.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getIndex() throws PDFException {
		return InterFormModuleJNI.Control_getIndex(swigCPtr, this);
	}

	/**
	 * Return the retrieved widget object.
	 * 
	 * @return The retrieved widget object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public Widget getWidget() throws PDFException {
		return new Widget(InterFormModuleJNI.Control_getWidget(swigCPtr, this), true);
	}

	/**
	 * Get the dictionary of the control.
	 * 
	 * @return a dictionary object. If failed, return null object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public PDFDictionary getWidgetDict() throws PDFException {
		// The dictionary wrapper does not own its native object, so deleting it never frees the
		// dictionary. A 0 pointer becomes null, not an empty wrapper.
		long cPtr = InterFormModuleJNI.Control_getWidgetDict(swigCPtr, this);
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	/**
	 * Check whether the control is checked.
	 * 
	 * @return true means is checked, false means is not.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public boolean isChecked() throws PDFException {
		return InterFormModuleJNI.Control_isChecked(swigCPtr, this);
	}

	/**
	 * Check whether the control is the default checked.
	 * 
	 * @return true means is the default checked, false means is not.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public boolean isDefaultChecked() throws PDFException {
		return InterFormModuleJNI.Control_isDefaultChecked(swigCPtr, this);
	}

	/**
	 * Check the current object is empty or not.
	 *
	 * @return true means empty, false means not empty.
	 * 
	 */
	public boolean isEmpty() {
		return InterFormModuleJNI.Control_isEmpty(swigCPtr, this);
	}

	/**
	 * Set the alignment of the form field.
	 * 
	 * @param flags
	 *            [in] The alignment to be set. See "Alignment Flags" for
	 *            details.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setAlignment(int flags) throws PDFException {
		// Takes the same "Alignment Flags" values that getAlignment returns.
		InterFormModuleJNI.Control_setAlignment(swigCPtr, this, flags);
	}

	/**
	 * Set whether the control should be checked.
	 * 
	 * @param checked
	 *            [in] A boolean value used to specify which boolean value the
	 *            field should be set.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setChecked(boolean checked) throws PDFException {
		InterFormModuleJNI.Control_setChecked(swigCPtr, this, checked);
	}

	/**
	 * Set the default appearance objects.
	 * 
	 * @param DA
	 *            [in] The new associated Default Appearance object.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setDefaultAppearance(DefaultAppearance DA) throws PDFException {
		// A null DA is passed as pointer 0.
		InterFormModuleJNI.Control_setDefaultAppearance(swigCPtr, this, DefaultAppearance.getCPtr(DA), DA);
	}

	/**
	 * Set whether the control should be default checked.
	 * 
	 * @param defaultChecked
	 *            [in] A boolean value used to specify which boolean value the
	 *            field should be set.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setDefaultChecked(boolean defaultChecked) throws PDFException {
		InterFormModuleJNI.Control_setDefaultChecked(swigCPtr, this, defaultChecked);
	}

	/**
	 * Set the control export value.
	 * 
	 * @param exportValue
	 *            [in] The export value to be set.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setExportValue(String exportValue) throws PDFException {
		InterFormModuleJNI.Control_setExportValue(swigCPtr, this, exportValue);
	}

	public Control(Control other) {
		// Copies into a new native control owned by this wrapper. A null other becomes pointer 0.
		this(InterFormModuleJNI.new_Control(Control.getCPtr(other), other), true);
	}
}
