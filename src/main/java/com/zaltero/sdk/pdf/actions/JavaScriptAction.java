package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;

/**
 * JavaScript actions. <br>
 * The class represents an embedded JavaScript specification. <br>
 * Inherited from {@link Action}.
 */
public class JavaScriptAction extends Action {
	/**
	 * Pointer to the native JavaScriptAction. The Action base class holds the upcast pointer.
	 */
	private transient long swigCPtr;

	public JavaScriptAction(long cPtr, boolean cMemoryOwn) {
		super(ActionsModuleJNI.JavaScriptAction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(JavaScriptAction obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before freeing, so finalize after delete() never frees
				// twice.
				swigCMemOwn = false;
				ActionsModuleJNI.delete_JavaScriptAction(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Get the script of current action.
	 * 
	 * @return A String object which contains the script of current action.
	 * @throws PDFException
	 */
	public String getScript() throws PDFException {
		return ActionsModuleJNI.JavaScriptAction_getScript(swigCPtr, this);
	}

	/**
	 * Set the script for the current action.
	 * 
	 * @param script		[in]  A String object which contains script to be set.
	 * 
	 * @return None.									
	 * @throws PDFException
	 */
	public void setScript(String script) throws PDFException {
		ActionsModuleJNI.JavaScriptAction_setScript(swigCPtr, this, script);
	}

	public JavaScriptAction(Action action) {
		// Wraps a new native JavaScriptAction built from the action's pointer. It is owned by this
		// wrapper.
		this(ActionsModuleJNI.new_JavaScriptAction(Action.getCPtr(action), action), true);
	}
}
