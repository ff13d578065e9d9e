package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.interform.Field;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/**
 * Additional-action types. <br>
 * The class represents an additional action that can be associated with a document or a page, outline item,
 * form field, or annotations.
 */
public class AdditionalAction extends Base {
	/**
	 * Trigger type codes for the trigger_type argument of doJSAction, getAction, removeAction and
	 * setAction. The values run without gaps from 0 to 20.
	 */
	public final static int e_TriggerPageOpened = 0;
	public final static int e_TriggerPageClosed = 1;
	public final static int e_TriggerDocWillClose = 2;
	public final static int e_TriggerDocWillSave = 3;
	public final static int e_TriggerDocSaved = 4;
	public final static int e_TriggerDocWillPrint = 5;
	public final static int e_TriggerDocPrinted = 6;
	public final static int e_TriggerFieldKeyStroke = 7;
	public final static int e_TriggerFieldWillFormat = 8;
	public final static int e_TriggerFieldValueChanged = 9;
	public final static int e_TriggerFieldRecalculateValue = 10;
	public final static int e_TriggerAnnotCursorEnter = 11;
	public final static int e_TriggerAnnotCursorExit = 12;
	public final static int e_TriggerAnnotMouseButtonPressed = 13;
	public final static int e_TriggerAnnotMouseButtonReleased = 14;
	public final static int e_TriggerAnnotReceiveInputFocus = 15;
	public final static int e_TriggerAnnotLoseInputFocus = 16;
	public final static int e_TriggerAnnotPageOpened = 17;
	public final static int e_TriggerAnnotPageClosed = 18;
	public final static int e_TriggerAnnotPageVisible = 19;
	public final static int e_TriggerAnnotPageInvisible = 20;

	/**
	 * Pointer to the native AdditionalAction. It is 0 once delete() has run. The base class keeps
	 * its own upcast copy.
	 */
	private transient long swigCPtr;

	public AdditionalAction(long cPtr, boolean cMemoryOwn) {
		// The base class gets the pointer converted to its own type. This class keeps the original
		// pointer for its own native calls.
		super(ActionsModuleJNI.AdditionalAction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(AdditionalAction obj) {
		// A null wrapper maps to pointer 0, so a null argument reaches the native side as a zero
		// pointer.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		// This relies on delete() being repeatable. After an explicit delete() the pointer is
		// already 0, so nothing is freed twice.
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// Ownership is cleared before freeing, so a later call from finalize cannot free the
			// same object again. Objects built with cMemoryOwn false are never freed here.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				ActionsModuleJNI.delete_AdditionalAction(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Runs even when this pointer was already 0, so the base class always releases its own
		// pointer.
		super.delete();
	}

	/**
	 * Execute JavaScript according to script in the action associated with trigger type.
	 * 
	 * @param trigger_type		[in]  A trigger type. e_TriggerPageOpened, e_TriggerPageClosed,
	 * 							e_TriggerAnnotXXX, etc.
	 * 
	 * @return Boolean value represents the execution result. Return true if successful, otherwise false. 
	 * @throws PDFException
	 */
	public boolean doJSAction(int trigger_type) throws PDFException {
		// Passing this with the raw pointer keeps the wrapper reachable until the native call
		// returns. Finalization therefore cannot free the object mid-call.
		return ActionsModuleJNI.AdditionalAction_doJSAction(swigCPtr, this, trigger_type);
	}

	/**
	 * Get action of the specific trigger event.
	 * 
	 * @param trigger_type		[in]  A trigger type. e_TriggerPageOpened, e_TriggerPageClosed,
	 * 							e_TriggerAnnotXXX, etc.
	 * 
	 * @return An action object (see {@link Action}) registered for the trigger type.
	 * @throws PDFException
	 */
	public Action getAction(int trigger_type) throws PDFException {
		// Each call returns a new wrapper that owns its native object and frees it on its own
		// delete(). That is separate from this object.
		return new Action(ActionsModuleJNI.AdditionalAction_getAction(swigCPtr, this, trigger_type), true);
	}

	/**
	 * Get dictionary object of the current additional action.
	 * 
	 * @return If success, return dictionary object which contains all actions in the current object.
	 * 		Otherwise null is returned.
	 * @throws PDFException
	 */
	public PDFDictionary getDict() throws PDFException {
		long cPtr = ActionsModuleJNI.AdditionalAction_getDict(swigCPtr, this);
		// A 0 pointer becomes null. The dictionary wrapper is built with cMemoryOwn false, so
		// deleting it never frees the dictionary.
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	/**
	 * Judge whether there is any entry in the dictionary of the current additional action.
	 * 
	 * @return Boolean value represents whether the dictionary of the current additional action is empty or not.
	 * 		Return true if empty, otherwise false. 
	 */
	public boolean isEmpty() {
		return ActionsModuleJNI.AdditionalAction_isEmpty(swigCPtr, this);
	}

	/**
	 * Remove an action from current additional action with its trigger event type.
	 * 
	 * @param trigger_type		[in]  A trigger type. e_TriggerPageOpened, e_TriggerPageClosed,
	 * 							e_TriggerAnnotXXX, etc.
	 * 
	 * @return Boolean value represents whether the action is removed or not. Return true if successful,
	 * 		otherwise false. 					
	 * @throws PDFException
	 */
	public boolean removeAction(int trigger_type) throws PDFException {
		return ActionsModuleJNI.AdditionalAction_removeAction(swigCPtr, this, trigger_type);
	}

	/**
	 * Remove all actions from current additional action.
	 * 
	 * @return Boolean value represents whether the actions are removed or not. Return true if successful,
	 * 		otherwise false. 			
	 * @throws PDFException
	 */
	public boolean removeAllActions() throws PDFException {
		return ActionsModuleJNI.AdditionalAction_removeAllActions(swigCPtr, this);
	}

	/**
	 * Set action for the specified trigger event type.
	 * 
	 * @param trigger_type		[in]  A trigger type. e_TriggerPageOpened, e_TriggerPageClosed,
	 * 							e_TriggerAnnotXXX, etc.
	 * @param action			[in]  The action associated specified trigger type.
	 * 
	 * @return None.	
	 * @throws PDFException
	 */
	public void setAction(int trigger_type, Action action) throws PDFException {
		// A null action is passed as pointer 0.
		ActionsModuleJNI.AdditionalAction_setAction(swigCPtr, this, trigger_type, Action.getCPtr(action), action);
	}

	/**
	 * Constructor. Create an AdditionalAction object from dictionary.
	 * 
	 * @param document			[in]  The PDF document.
	 * @param action_dict		[in]  A PDF dictionary object.
	 * 
	 * @return None. 	
	 * @throws PDFException
	 */
	public AdditionalAction(PDFDoc document, PDFDictionary action_dict) throws PDFException {
		// The new object owns its native object and frees it in delete().
		this(ActionsModuleJNI.new_AdditionalAction__SWIG_0(PDFDoc.getCPtr(document), document,
				PDFDictionary.getCPtr(action_dict), action_dict), true);
	}

	public AdditionalAction(PDFPage page) throws PDFException {
		this(ActionsModuleJNI.new_AdditionalAction__SWIG_1(PDFPage.getCPtr(page), page), true);
	}

	public AdditionalAction(Field field) throws PDFException {
		this(ActionsModuleJNI.new_AdditionalAction__SWIG_2(Field.getCPtr(field), field), true);
	}

	public AdditionalAction(Annot annot) throws PDFException {
		this(ActionsModuleJNI.new_AdditionalAction__SWIG_3(Annot.getCPtr(annot), annot), true);
	}

	/**
	 * Constructor. Create an AdditionalAction object from another one.
	 * 
	 * @param action		[in]  Another additional action object.
	 * 
	 */
	public AdditionalAction(AdditionalAction action) {
		// Builds a new native object from the given one. The result owns it, and the given
		// wrapper's ownership is not changed.
		this(ActionsModuleJNI.new_AdditionalAction__SWIG_4(AdditionalAction.getCPtr(action), action), true);
	}
}
