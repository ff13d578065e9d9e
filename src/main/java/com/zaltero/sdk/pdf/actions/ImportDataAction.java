package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.FileSpec;

/**
 * Import-data actions. <br>
 * The Import Data action imports field data from a file into the current document. Only
 * Forms Data Format (FDF) files are supported. <br>
 * Inherited from {@link Action}.
 */
public class ImportDataAction extends Action {
	/**
	 * Pointer to the native ImportDataAction. The Action base class holds the upcast pointer.
	 */
	private transient long swigCPtr;

	public ImportDataAction(long cPtr, boolean cMemoryOwn) {
		super(ActionsModuleJNI.ImportDataAction_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(ImportDataAction obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before freeing, so a later finalize frees nothing again.
				swigCMemOwn = false;
				ActionsModuleJNI.delete_ImportDataAction(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Get file specification of FDF (Forms Data Format) file.
	 * 
	 * @return A {@link FileSpec} object with file specification.
	 * @throws PDFException
	 */
	public FileSpec getFDFFileSpec() throws PDFException {
		// Each call returns a new owning FileSpec wrapper.
		return new FileSpec(ActionsModuleJNI.ImportDataAction_getFDFFileSpec(swigCPtr, this), true);
	}

	/**
	 * Set file specification of FDF (Forms Data Format) file.
	 * 
	 * @param file_spec		[in]  A {@link FileSpec} object to set file specification of the import-data action.
	 * 						FDF file is supported.
	 * 
	 * @return None. 	
	 * @throws PDFException
	 */
	public void setFDFFileSpec(FileSpec file_spec) throws PDFException {
		// A null file_spec is passed as pointer 0.
		ActionsModuleJNI.ImportDataAction_setFDFFileSpec(swigCPtr, this, FileSpec.getCPtr(file_spec), file_spec);
	}


	public ImportDataAction(Action action) {
		// Wraps a new native ImportDataAction built from the action's pointer. It is owned by this
		// wrapper.
		this(ActionsModuleJNI.new_ImportDataAction(Action.getCPtr(action), action), true);
	}
}
