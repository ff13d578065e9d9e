package com.zaltero.sdk.pdf.interform;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.DefaultAppearance;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

/**
 * This class represents a field.
 */
public class Field extends Base {
	/**
	 * Pointer to the native field, while Base holds the upcast one. It is 0 after delete().
	 */
	private transient long swigCPtr;

	public Field(long cPtr, boolean cMemoryOwn) {
		super(InterFormModuleJNI.Field_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(Field obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			// swigCMemOwn is inherited from Base and is false before super.delete() runs.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				InterFormModuleJNI.delete_Field(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Compare the current Field object with another Field object.
	 * 
	 * @param other
	 *            [in] Represents another Field object.
	 * 
	 * @return true means the same, false means not.
	 */
	public boolean equal(Field other) {
		// A null other is passed as pointer 0.
		return InterFormModuleJNI.Field_equal(swigCPtr, this, Field.getCPtr(other), other);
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
		return InterFormModuleJNI.Field_getAlignment(swigCPtr, this);
	}

	/**
	 * Get the alternate name of the field.
	 * 
	 * @return The alternate name of the field.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public String getAlternateName() throws PDFException {
		return InterFormModuleJNI.Field_getAlternateName(swigCPtr, this);
	}

	/**
	 * Get the control of the specified index.
	 * 
	 * @param index
	 *            [in] A valid zero-based index.
	 * 
	 * @return The control object at the specified index.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public Control getControl(int index) throws PDFException {
		// index runs from 0 to getControlCount() - 1 over all the field's controls. The page
		// overload below counts only one page.
		return new Control(InterFormModuleJNI.Field_getControl__SWIG_0(swigCPtr, this, index), true);
	}

	/**
	 * Get the control count in the field.
	 * 
	 * @return The control count in the field.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getControlCount() throws PDFException {
		return InterFormModuleJNI.Field_getControlCount__SWIG_0(swigCPtr, this);
	}

	/**
	 * Retrieve the default appearance object.
	 * 
	 * @return The default appearance object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public DefaultAppearance getDefaultAppearance() throws PDFException {
		return new DefaultAppearance(InterFormModuleJNI.Field_getDefaultAppearance(swigCPtr, this), true);
	}

	/**
	 * Get the default value of the field.
	 * 
	 * @return The default value of the field.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public String getDefaultValue() throws PDFException {
		return InterFormModuleJNI.Field_getDefaultValue(swigCPtr, this);
	}

	/**
	 * Get the default value of the field as a pdf object type.
	 * 
	 * @return The default value of the field, or null if there is none.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public PDFObject getDefaultValueObj() throws PDFException {
		long cPtr = InterFormModuleJNI.Field_getDefaultValueObj(swigCPtr, this);
		// getDefaultValueObj, getDict, getInheritedAttribute and getValueObj return non-owning
		// wrappers, so deleting them never frees the PDF object. A 0 pointer maps to null.
		return (cPtr == 0) ? null : new PDFObject(cPtr, false);
	}

	/**
	 * Get the dictionary of the field.
	 * 
	 * @return a dictionary object. If failed, return null object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public PDFDictionary getDict() throws PDFException {
		long cPtr = InterFormModuleJNI.Field_getDict(swigCPtr, this);
		// Same non-owning, null-for-0 rule as getDefaultValueObj.
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	/**
	 * Get the flags of the field.
	 * 
	 * @return The flags of the field. Can be one or more of the flags listed
	 *         in the field flags.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getFlags() throws PDFException {
		// The result is a bit set. Bits above 0x0004 mean different things per getType(); see the
		// flag constants.
		return InterFormModuleJNI.Field_getFlags(swigCPtr, this);
	}

	/**
	 * Get the attribute by name of the field and its ancestors.
	 * 
	 * @param attrName
	 *            [in] The field attribute name.
	 * 
	 * @return The attribute object, or null if it is not found.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public PDFObject getInheritedAttribute(String attrName) throws PDFException {
		long cPtr = InterFormModuleJNI.Field_getInheritedAttribute(swigCPtr, this, attrName);
		// Same non-owning, null-for-0 rule as getDefaultValueObj.
		return (cPtr == 0) ? null : new PDFObject(cPtr, false);
	}

	/**
	 * Get the mapping name of the field.
	 * 
	 * @return The mapping name of the field.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public String getMappingName() throws PDFException {
		return InterFormModuleJNI.Field_getMappingName(swigCPtr, this);
	}

	/**
	 * Get the max length of the field.
	 * 
	 * @return The maximum length in characters.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getMaxLength() throws PDFException {
		return InterFormModuleJNI.Field_getMaxLength(swigCPtr, this);
	}

	/**
	 * Get the name of the field.
	 * 
	 * @return The name of the field.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public String getName() throws PDFException {
		return InterFormModuleJNI.Field_getName(swigCPtr, this);
	}

	/**
	 * Get the options of the field.
	 * 
	 * @return All the options of the array.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public ChoiceOptionArray getOptions() throws PDFException {
		// Returns a new owning array wrapper that is freed by its own delete() or finalizer.
		return new ChoiceOptionArray(InterFormModuleJNI.Field_getOptions(swigCPtr, this), true);
	}

	/**
	 * Get the top visible option index.
	 * 
	 * @return The top visible option index.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getTopVisibleIndex() throws PDFException {
		return InterFormModuleJNI.Field_getTopVisibleIndex(swigCPtr, this);
	}

	/**
	 * Get the type of the field.
	 * 
	 * @return The type of the field. See "Field Type" for details.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getType() throws PDFException {
		// The result is one of the e_Type constants below.
		return InterFormModuleJNI.Field_getType(swigCPtr, this);
	}

	/**
	 * Get the value of the field.
	 * 
	 * @return The value of the field.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public String getValue() throws PDFException {
		return InterFormModuleJNI.Field_getValue(swigCPtr, this);
	}

	/**
	 * Get the value of the field as a pdf object type.
	 * 
	 * @return The value of the field, or null if there is none.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public PDFObject getValueObj() throws PDFException {
		long cPtr = InterFormModuleJNI.Field_getValueObj(swigCPtr, this);
		// Same non-owning, null-for-0 rule as getDefaultValueObj.
		return (cPtr == 0) ? null : new PDFObject(cPtr, false);
	}

	/**
	 * Check the current object is empty or not.
	 *
	 * @return true means empty, false means not empty.
	 */
	public boolean isEmpty() {
		return InterFormModuleJNI.Field_isEmpty(swigCPtr, this);
	}

	/**
	 * Reset the field to default value.
	 * 
	 * @return true if succeed.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public boolean reset() throws PDFException {
		return InterFormModuleJNI.Field_reset(swigCPtr, this);
	}

	/**
	 * Set the alignment of the form field
	 * 
	 * @param flags
	 *            [in] The flag used to specify which bits to be set. See
	 *            "Alignment Flags" for details.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setAlignment(int flags) throws PDFException {
		InterFormModuleJNI.Field_setAlignment(swigCPtr, this, flags);
	}

	/**
	 * Set the alternate name of the field.
	 * 
	 * @param alternateName
	 *            [in] The new alternate name.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setAlternateName(String alternateName) throws PDFException {
		InterFormModuleJNI.Field_setAlternateName(swigCPtr, this, alternateName);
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
		InterFormModuleJNI.Field_setDefaultAppearance(swigCPtr, this, DefaultAppearance.getCPtr(DA), DA);
	}

	/**
	 * Set the default value of the field.
	 * 
	 * @param defaultValue
	 *            [in] The default value to be set.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setDefaultValue(String defaultValue) throws PDFException {
		InterFormModuleJNI.Field_setDefaultValue(swigCPtr, this, defaultValue);
	}

	/**
	 * Set the flags of the field.
	 *
	 * @param flags
	 *            [in] The flags to be set. Can be one or more of the flags
	 *            listed in the field flags.
	 *
	 * @return None.
	 *
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setFlags(int flags) throws PDFException {
		InterFormModuleJNI.Field_setFlags(swigCPtr, this, flags);
	}

	/**
	 * Set the mapping name of the field.
	 * 
	 * @param mappingName
	 *            [in] The new mapping name.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setMappingName(String mappingName) throws PDFException {
		InterFormModuleJNI.Field_setMappingName(swigCPtr, this, mappingName);
	}

	/**
	 * Set the max length of the field.
	 * 
	 * @param maxLength
	 *            [in] The maximum length in characters.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setMaxLength(int maxLength) throws PDFException {
		InterFormModuleJNI.Field_setMaxLength(swigCPtr, this, maxLength);
	}

	/**
	 * Set the options of the Options array.
	 * 
	 * @param optionArray
	 *            [in] The options array which represent the new options.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setOptions(ChoiceOptionArray optionArray) throws PDFException {
		// A null optionArray is passed as pointer 0.
		InterFormModuleJNI.Field_setOptions(swigCPtr, this, ChoiceOptionArray.getCPtr(optionArray), optionArray);
	}

	/**
	 * Set the top visible option index.
	 * 
	 * @param i
	 *            [in] The index of the option to be set as top visible option.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setTopVisibleIndex(int i) throws PDFException {
		InterFormModuleJNI.Field_setTopVisibleIndex(swigCPtr, this, i);
	}

	/**
	 * Set the value of the field.
	 * 
	 * @param value
	 *            [in] The value to be set.
	 * 
	 * @return None.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public void setValue(String value) throws PDFException {
		InterFormModuleJNI.Field_setValue(swigCPtr, this, value);
	}

	/**
	 * Get the control of the specified index of one field widget controls.
	 * 
	 * @param page
	 *            [in] A page to find.
	 * @param index
	 *            [in] A valid 0-based index for a widget control.
	 * 
	 * @return The control object.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public Control getControl(PDFPage page, int index) throws PDFException {
		// index counts only this field's controls on page, from 0 to getControlCount(page) - 1.
		return new Control(InterFormModuleJNI.Field_getControl__SWIG_1(swigCPtr, this, PDFPage.getCPtr(page), page, index), true);
	}

	/**
	 * Get the widget control count of one field in a specified page.
	 * 
	 * @param page
	 *            [in] A page to find.
	 * 
	 * @return The widget control count of one field in this page.
	 * 
	 * @exception PDFException
	 *                Thrown if the operation fails.
	 */
	public int getControlCount(PDFPage page) throws PDFException {
		// A null page is passed as pointer 0.
		return InterFormModuleJNI.Field_getControlCount__SWIG_1(swigCPtr, this, PDFPage.getCPtr(page), page);
	}

	public Field(PDFDoc doc, PDFDictionary dict) throws PDFException {
		// Owning wrapper over a native field built from dict within doc.
		this(InterFormModuleJNI.new_Field__SWIG_0(PDFDoc.getCPtr(doc), doc, PDFDictionary.getCPtr(dict), dict), true);
	}

	public Field(Field other) {
		// New native copy owned by this wrapper. A null other becomes pointer 0.
		this(InterFormModuleJNI.new_Field__SWIG_1(Field.getCPtr(other), other), true);
	}

	/**
	 * Values returned by getType().
	 */
	public static final int e_TypeUnknown = 0;
	public static final int e_TypePushButton = 1;
	public static final int e_TypeCheckBox = 2;
	public static final int e_TypeRadioButton = 3;
	public static final int e_TypeComboBox = 4;
	public static final int e_TypeListBox = 5;
	public static final int e_TypeTextField = 6;
	public static final int e_TypeSignature = 7;
	/**
	 * These three bits apply to every field type.
	 */
	public static final int e_FlagReadOnly = 0x0001;
	public static final int e_FlagRequired = 0x0002;
	public static final int e_FlagNoExport = 0x0004;
	/**
	 * From here on, bits are reused across types. 0x0100 means multiline for text,
	 * no-toggle-to-off for buttons, multi-select for choices and edit for combo boxes, so check
	 * getType() before reading them. Example: 0x0103 on a text field is read-only + required +
	 * multiline, but on a list box it is read-only + required + multi-select.
	 */
	public static final int e_FlagTextMultiline = 0x0100;
	public static final int e_FlagTextPassword = 0x0200;
	public static final int e_FlagTextFileSelect = 0x0400;
	public static final int e_FlagTextDoNotScroll = 0x1000;
	public static final int e_FlagTextComb = 0x2000;
	public static final int e_FlagTextRichText = 0x4000;
	/**
	 * Out of numeric order: it sits between e_FlagTextFileSelect (0x0400) and
	 * e_FlagTextDoNotScroll (0x1000).
	 */
	public static final int e_FlagTextNoSpellCheck = 0x0800;
	/**
	 * 0x0200 is shared too: password for text, radios-in-unison for buttons and sort for choices.
	 * 0x0400 is file select for text and commit-on-selection-change for choices.
	 */
	public static final int e_FlagButtonNoToggleToOff = 0x0100;
	public static final int e_FlagButtonRadiosInUnison = 0x0200;
	public static final int e_FlagChoiceMultiSelect = 0x0100;
	public static final int e_FlagChoiceCommitOnSelChange = 0x0400;
	public static final int e_FlagChoiceSort = 0x0200;
	public static final int e_FlagComboEdit = 0x0100;
}
