package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.WStringArray;

/**
 * Hide actions. <br>
 * The Hide action set an annotation's Hidden flag and specified whether annotations
 * should be hidden or shown when it is activated. <br>
 * Inherited from {@link Action}.
 */
public class HideAction extends Action {
	/**
	 * Pointer to the native HideAction. The Action base class holds the upcast pointer.
	 */
	private transient long swigCPtr;

	public HideAction(long cPtr, boolean cMemoryOwn) {
		super(ActionsModuleJNI.HideAction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(HideAction obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before freeing, so a repeated delete() from finalize does
				// not free twice.
				swigCMemOwn = false;
				ActionsModuleJNI.delete_HideAction(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Get field names referred to in the action.
	 * 
	 * @return A {@link WStringArray}
	 * 		which contains all the field names in the current action.
	 * @throws PDFException
	 */
    public WStringArray getFieldNames() throws PDFException {
        // Returns a new owning WStringArray on each call. Changes to it are not applied to the
        // action unless it is passed back through setFieldNames.
        return new WStringArray(ActionsModuleJNI.HideAction_getFieldNames(swigCPtr, this), true);
    }

	/**
	 * Get the hide state in this action.
	 * 
	 * @return Boolean value represents the state. Return true if all specified annotations
	 *            should be hidden, false if all specified annotations should be shown.									
	 * @throws PDFException
	 */
	public boolean getHideState() throws PDFException {
		return ActionsModuleJNI.HideAction_getHideState(swigCPtr, this);
	}

	/**
	 * Set field names referred to in the action.
	 * 
	 * @param field_names		[in]  An instance of {@link WStringArray}.
	 * 
	 * @return None.								
	 * @throws PDFException
	 */
    public void setFieldNames(WStringArray field_names) throws PDFException {
        // The array object is passed with its pointer so it stays reachable during the call. A
        // null array is passed as 0.
        ActionsModuleJNI.HideAction_setFieldNames(swigCPtr, this, WStringArray.getCPtr(field_names), field_names);
    }

	/**
	 * Set hide state in current action.
	 * 
	 * @param hide_state		[in]  A boolean value to set hide state for the annotation.
	 * 
	 * @return None.								
	 * @throws PDFException
	 */
	public void setHideState(boolean hide_state) throws PDFException {
		ActionsModuleJNI.HideAction_setHideState(swigCPtr, this, hide_state);
	}

	public HideAction(Action action) {
		// Wraps a new native HideAction built from the action's pointer. The given action's
		// ownership is unchanged.
		this(ActionsModuleJNI.new_HideAction(Action.getCPtr(action), action), true);
	}
}
