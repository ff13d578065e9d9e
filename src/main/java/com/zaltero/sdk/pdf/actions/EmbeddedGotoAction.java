package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.FileSpec;

/**
 * Embedded-go-to actions. <br>
 * The class represents a go-to action that refers to a destination in another PDF file, instead of the current
 * file. <br>
 * Inherited from {@link Action}.
 */
public class EmbeddedGotoAction extends Action {
	/**
	 * Pointer to the native EmbeddedGotoAction. Action keeps its own upcast pointer, and delete()
	 * clears both.
	 */
	private transient long swigCPtr;

	public EmbeddedGotoAction(long cPtr, boolean cMemoryOwn) {
		super(ActionsModuleJNI.EmbeddedGotoAction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(EmbeddedGotoAction obj) {
		// A null wrapper yields pointer 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before freeing, so a repeated delete() from finalize never
				// frees twice.
				swigCMemOwn = false;
				ActionsModuleJNI.delete_EmbeddedGotoAction(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Action.delete() then releases the upcast pointer held by the base class.
		super.delete();
	}

	/**
	 * Get the destination information in other PDF file.
	 * 
	 * @return A destination object which contains information such as page index,
	 * 		view type, view position, etc.
	 * @throws PDFException
	 */
	public Destination getDestination() throws PDFException {
		// Returns a new owning wrapper on every call. The caller is responsible for deleting it.
		return new Destination(ActionsModuleJNI.EmbeddedGotoAction_getDestination(swigCPtr, this), true);
	}

	/**
	 * Get the destination name which used to reference the destination object.
	 * 
	 * @return A string which indicates the destination name.
	 * @throws PDFException
	 */
	public String getDestinationName() throws PDFException {
		return ActionsModuleJNI.EmbeddedGotoAction_getDestinationName(swigCPtr, this);
	}

	/**
	 * Get new window flag to indicates whether the destination document should be opened in a new
	 * window or not.
	 * 
	 * @return An integer value of the new window flag to indicate whether the other PDF file
	 * 		is opened in a new window.
	 * @throws PDFException
	 */
	public int getNewWindowFlag() throws PDFException {
		return ActionsModuleJNI.EmbeddedGotoAction_getNewWindowFlag(swigCPtr, this);
	}

	/**
	 * Get the root specification of the link target, which is the file where the
	 * destination is defined.
	 * 
	 * @return A {@link FileSpec} object which contains the target file information.
	 * @throws PDFException
	 */
	public FileSpec getRootFile() throws PDFException {
		return new FileSpec(ActionsModuleJNI.EmbeddedGotoAction_getRootFile(swigCPtr, this), true);
	}

	/**
	 * Get the target representing the current embedded go-to action.
	 * 
	 * @return A {@link EmbeddedGotoTarget} object which contains the target information.
	 * @throws PDFException
	 */
	public EmbeddedGotoTarget getTarget() throws PDFException {
		return new EmbeddedGotoTarget(ActionsModuleJNI.EmbeddedGotoAction_getTarget(swigCPtr, this), true);
	}

	/**
	 * Set destination for the current object.
	 * 
	 * @param destination		[in]  A destination in other PDF file.
	 * 
	 * @return None.
	 * @throws PDFException
	 */
	public void setDestination(Destination destination) throws PDFException {
		// The destination object is passed with its pointer so it stays reachable during the call.
		// A null destination is passed as 0.
		ActionsModuleJNI.EmbeddedGotoAction_setDestination(swigCPtr, this, Destination.getCPtr(destination), destination);
	}


	/**
	 * Set destination name for the current target.
	 * 
	 * @param dest_name		[in]  A String object which contains destination name.
	 * 
	 * @return None.
	 * @throws PDFException
	 */
	public void setDestinationName(String dest_name) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoAction_setDestinationName(swigCPtr, this, dest_name);
	}

	/**
	 * Set new window flag for the target.
	 * 
	 * @param new_window_flags		[in]  An integer value represents the new window flag.
	 * 
	 * @return None.
	 * @throws PDFException
	 */
	public void setNewWindowFlag(int new_window_flags) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoAction_setNewWindowFlag(swigCPtr, this, new_window_flags);
	}

	/**
	 * Set root file information.
	 * 
	 * @param file_spec		[in]  A {@link FileSpec} object which contains root file information.
	 * 
	 * @return None.
	 * @throws PDFException
	 */
	public void setRootFile(FileSpec file_spec) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoAction_setRootFile(swigCPtr, this, FileSpec.getCPtr(file_spec), file_spec);
	}

	/**
	 * Set target information.
	 * 
	 * @param target		[in]  A {@link EmbeddedGotoTarget} object which contains target information.
	 * 
	 * @return None.
	 * @throws PDFException
	 */
	public void setTarget(EmbeddedGotoTarget target) throws PDFException {
		ActionsModuleJNI.EmbeddedGotoAction_setTarget(swigCPtr, this, EmbeddedGotoTarget.getCPtr(target), target);
	}

	public EmbeddedGotoAction(Action action) {
		// Builds a new native EmbeddedGotoAction from the generic action's pointer. The new
		// wrapper owns it, and the given action keeps its own ownership.
		this(ActionsModuleJNI.new_EmbeddedGotoAction(Action.getCPtr(action), action), true);
	}
}
