package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;

/**
 * Go-To actions. <br>
 * The GoTo action changes the view to a specified destination (page, location, zoom factor, and so on). <br>
 * Inherited from {@link Action}.
 */
public class GotoAction extends Action {
	/**
	 * Pointer to the native GotoAction. The Action base class holds the upcast pointer.
	 */
	private transient long swigCPtr;

	public GotoAction(long cPtr, boolean cMemoryOwn) {
		super(ActionsModuleJNI.GotoAction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(GotoAction obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before freeing, so finalize after an explicit delete()
				// frees nothing twice.
				swigCMemOwn = false;
				ActionsModuleJNI.delete_GotoAction(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Get the destination in the action.
	 * 
	 * @return A {@link Destination} object which contains the specified 
	 * 		destination information including page index, view type, view position, etc.
	 * @throws PDFException
	 */
	public Destination getDestination() throws PDFException {
		// Every call returns a new owning Destination wrapper.
		return new Destination(ActionsModuleJNI.GotoAction_getDestination(swigCPtr, this), true);
	}

	/**
	 * Set destination for current action.
	 * 
	 * @param destination		[in]  A destination object which used to set destination for current action.
	 * 
	 * @return None.		
	 * @throws PDFException
	 */
	public void setDestination(Destination destination) throws PDFException {
		ActionsModuleJNI.GotoAction_setDestination(swigCPtr, this, Destination.getCPtr(destination), destination);
	}


	public GotoAction(Action action) {
		// Wraps a new native GotoAction built from the action's pointer. It is owned by this
		// wrapper.
		this(ActionsModuleJNI.new_GotoAction(Action.getCPtr(action), action), true);
	}
}
