package com.zaltero.sdk.pdf.interform;

/**
 * This class represents a listbox or combobox item.
 */
public class ChoiceOption {
	/**
	 * Address of the native option. It is 0 once delete() has run, and the accessors must not be
	 * used after that.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete() frees the native object. A wrapper built with false leaves that object
	 * for its other holder to free.
	 */
	protected transient boolean swigCMemOwn;

	public ChoiceOption(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(ChoiceOption obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// The flag is cleared before the native free, so a second delete(), or the finalizer
			// after an explicit delete(), frees nothing twice.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				InterFormModuleJNI.delete_ChoiceOption(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Frees the native object at garbage collection if the caller never deleted the wrapper. It
	 * does nothing when delete() already ran.
	 */
	@Override
	protected void finalize() {
		delete();
	}

	public boolean getDefault_selected() {
		// Each accessor passes this along with the pointer, so the wrapper stays reachable, and
		// cannot be finalized, while the native call runs.
		return InterFormModuleJNI.ChoiceOption_default_selected_get(swigCPtr, this);
	}

	public String getOption_label() {
		return InterFormModuleJNI.ChoiceOption_option_label_get(swigCPtr, this);
	}

	/**
	 * Get export value.
	 * 
	 * @return Export value.
	 */
	public String getOption_value() {
		return InterFormModuleJNI.ChoiceOption_option_value_get(swigCPtr, this);
	}

	/**
	 * Get status of the option(whether it is selected).
	 * 
	 * @return true means option is selected, false means is not selected.
	 */
	public boolean getSelected() {
		return InterFormModuleJNI.ChoiceOption_selected_get(swigCPtr, this);
	}

	/**
	 * Set ChoiceOption details.
	 * 
	 * @param option_label
	 *            [in] The label for the choice item.
	 * @param option_value
	 *            [in] The value exported for the choice item.
	 * @param selected
	 *            [in] Whether this choice item is selected or not.
	 * @param default_selected
	 *            [in] Whether this choice item is default selected or not.
	 * @return None.
	 */
	public void set(String option_label, String option_value, boolean selected, boolean default_selected) {
		// Sets all four fields in one native call.
		InterFormModuleJNI.ChoiceOption_set(swigCPtr, this, option_label, option_value, selected, default_selected);
	}

	/**
	 * Set the default selection status of the option (whether it is default
	 * selected).
	 * 
	 * @param default_selected
	 *            [in] The default selection status(true: selected; false:not
	 *            selected).
	 * @return None.
	 */
	public void setDefault_selected(boolean default_selected) {
		InterFormModuleJNI.ChoiceOption_default_selected_set(swigCPtr, this, default_selected);
	}

	public void setOption_label(String value) {
		InterFormModuleJNI.ChoiceOption_option_label_set(swigCPtr, this, value);
	}

	/**
	 * Set the export value of the option.
	 * 
	 * @param option_value
	 *            [in] The option_value stands the export value of the option.
	 * @return None.
	 */
	public void setOption_value(String option_value) {
		InterFormModuleJNI.ChoiceOption_option_value_set(swigCPtr, this, option_value);
	}

	/**
	 * Set the selection status of the option (whether it is selected).
	 * 
	 * @param selected
	 *            [in] The selection status(true: selected; false:not selected).
	 * @return None.
	 */
	public void setSelected(boolean selected) {
		InterFormModuleJNI.ChoiceOption_selected_set(swigCPtr, this, selected);
	}

	public ChoiceOption() {
		this(InterFormModuleJNI.new_ChoiceOption__SWIG_0(), true);
	}

	public ChoiceOption(String option_label, String option_value, boolean selected, boolean default_selected) {
		this(InterFormModuleJNI.new_ChoiceOption__SWIG_1(option_label, option_value, selected, default_selected), true);
	}

	/**
	 * Makes a separate native copy owned by the new wrapper. A null other is passed as pointer 0.
	 */
	public ChoiceOption(ChoiceOption other) {
		this(InterFormModuleJNI.new_ChoiceOption__SWIG_2(ChoiceOption.getCPtr(other), other), true);
	}
}
