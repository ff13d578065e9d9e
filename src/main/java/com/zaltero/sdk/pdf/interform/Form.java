package com.zaltero.sdk.pdf.interform;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.FileStreamCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.DefaultAppearance;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/** This class represents an Interactive Forms (AcroForms). */
public class Form extends Base {
	private transient long swigCPtr;

	public Form(long cPtr, boolean cMemoryOwn) {
		// Base receives the pointer converted to its own type, while swigCPtr keeps the Form
		// pointer that every method here passes on.
		super(InterFormModuleJNI.Form_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	public static long getCPtr(Form obj) {
		// A null Form maps to handle 0, which is how the native side receives "no form".
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	// add a widget control to the form.
	public Control addControl(PDFPage page, String field_name, int field_type, RectF rect) throws PDFException {
		// The returned Control owns its native object (true), so its own delete or finalizer
		// releases it, apart from this form. Both this and page are passed along with their
		// handles, so neither can be finalized while the native call runs.
		return new Control(InterFormModuleJNI.Form_addControl(swigCPtr, this, PDFPage.getCPtr(page), page, field_name, field_type, RectF.getCPtr(rect), rect), true);
	}

	/**
	 * Delete form. Releases the native object if this instance owns it.
	 */
	@Override
	public synchronized void delete() {
		// swigCPtr is zero after the first delete, so a later call, such as one from finalize,
		// skips the native release.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Ownership is cleared before the native release, so the same native form is freed
				// at most once, even if delete is entered again.
				swigCMemOwn = false;
				InterFormModuleJNI.delete_Form(swigCPtr);
			}
			// Zeroed for non-owning wrappers too, so later calls pass handle 0 rather than a stale
			// pointer.
			swigCPtr = 0;
		}
		// Base keeps its own upcast pointer and ownership, so its delete has to run on every path,
		// including repeat calls.
		super.delete();
	}

	public boolean equal(Form form) {
		return InterFormModuleJNI.Form_equal(swigCPtr, this, Form.getCPtr(form), form);
	}
	
	// export the values of tagged form fields to a Comma-Separated Value (CSV) format file.
	public boolean exportToCSV(String filename, String record_split_char, boolean export_field_names) throws PDFException {
		return InterFormModuleJNI.Form_exportToCSV__SWIG_0(swigCPtr, this, filename, record_split_char, export_field_names);
	}

	// export the values of the tagged form fields to HTML table format file.
	public boolean exportToHTML(String filename, FieldArray fields, boolean export_field_names) throws PDFException {
		return InterFormModuleJNI.Form_exportToHTML__SWIG_0(swigCPtr, this, filename, FieldArray.getCPtr(fields), fields, export_field_names);
	}

	// export the values of the tagged form fields to a text format file.
	public boolean exportToTXT(String filename, FieldArray fields, boolean export_field_names) throws PDFException {
		return InterFormModuleJNI.Form_exportToTXT__SWIG_0(swigCPtr, this, filename, FieldArray.getCPtr(fields), fields, export_field_names);
	}

	// export the values of the tagged form fields to XML format file.
	public boolean exportToXML(String filename) throws PDFException {
		return InterFormModuleJNI.Form_exportToXML__SWIG_0(swigCPtr, this, filename);
	}

	/**
	 * The finalizer releases the native object if {@link #delete()} was not called.
	 */
	@Override
	protected void finalize() {
		// This relies on delete being safe to repeat: after an explicit delete, no second native
		// release happens here.
		delete();
	}

	// fix the form fields of the page at the specified index.
	public void fixPageFields(int page_index) throws PDFException {
		InterFormModuleJNI.Form_fixPageFields(swigCPtr, this, page_index);
	}

	// get alignment to draw text of form field.
	public int getAlignment() throws PDFException {
		return InterFormModuleJNI.Form_getAlignment(swigCPtr, this);
	}

	// get a widget control of the form.
	public Control getControl(PDFPage page, int index) throws PDFException {
		return new Control(InterFormModuleJNI.Form_getControl(swigCPtr, this, PDFPage.getCPtr(page), page, index), true);
	}

	// get the control which matched specified position.
	public Control getControlAtDevicePoint(PDFPage page, PointF device_point, float box_size, int options, Matrix2D matrix) throws PDFException {
		return new Control(InterFormModuleJNI.Form_getControlAtDevicePoint(swigCPtr, this, PDFPage.getCPtr(page), page, PointF.getCPtr(device_point), device_point, box_size, options, Matrix2D.getCPtr(matrix), matrix), true);
	}

	// get the control which matched specified position.
	public Control getControlAtPoint(PDFPage page, PointF pos, float box_size, int options) throws PDFException {
		return new Control(InterFormModuleJNI.Form_getControlAtPoint(swigCPtr, this, PDFPage.getCPtr(page), page, PointF.getCPtr(pos), pos, box_size, options), true);
	}

	// get control count of specified page.
	public int getControlCount(PDFPage page) throws PDFException {
		return InterFormModuleJNI.Form_getControlCount(swigCPtr, this, PDFPage.getCPtr(page), page);
	}

	// get the default appearance of form.
	public DefaultAppearance getDefaultAppearance() throws PDFException {
		// Like the other getters that build a wrapper with true, the caller receives an owning
		// object and should delete it when done.
		return new DefaultAppearance(InterFormModuleJNI.Form_getDefaultAppearance(swigCPtr, this), true);
	}

	// get the AcroForm dictionary.
	public PDFDictionary getDict() throws PDFException {
		long cPtr = InterFormModuleJNI.Form_getDict(swigCPtr, this);
		// The dictionary wrapper is created without ownership (false), so deleting it never frees
		// native memory. A zero handle gives null instead of a wrapper around nothing.
		return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
	}

	// get the document to which the form belongs.
	public PDFDoc getDocument() throws PDFException {
		// The returned PDFDoc is created as an owning wrapper, separate from the PDFDoc passed to
		// the constructor.
		return new PDFDoc(InterFormModuleJNI.Form_getDocument(swigCPtr, this), true);
	}

	// get matched field of form.
	public Field getField(int index, String field_name) throws PDFException {
		return new Field(InterFormModuleJNI.Form_getField(swigCPtr, this, index, field_name), true);
	}

	// get count of fields matching the specified name.
	public int getFieldCount(String field_name) throws PDFException {
		return InterFormModuleJNI.Form_getFieldCount(swigCPtr, this, field_name);
	}

	// get all document's fields in calculation order.
	// in AcroForms, <i>Calculation order</i> refers to the order by which form fields perform their calculations.
	public FieldArray getFieldsInCalculationOrder() throws PDFException {
		return new FieldArray(InterFormModuleJNI.Form_getFieldsInCalculationOrder(swigCPtr, this), true);
	}

	// get the form filler module.
	public Filler getFormFiller() throws PDFException {
		return new Filler(InterFormModuleJNI.Form_getFormFiller(swigCPtr, this), true);
	}

	// import the values from a XML format file and populate them into the tagged form fields.
	public boolean importFromXML(String filename) throws PDFException {
		return InterFormModuleJNI.Form_importFromXML(swigCPtr, this, filename);
	}

	// check whether the form is empty or not.
	public boolean isEmpty() {
		return InterFormModuleJNI.Form_isEmpty(swigCPtr, this);
	}

	// move a control to the field with the specified name.
	public boolean moveControl(Control control, String field_name) throws PDFException {
		return InterFormModuleJNI.Form_moveControl(swigCPtr, this, Control.getCPtr(control), control, field_name);
	}

	// check whether appearances need to be constructed.
	public boolean needConstructAppearances() throws PDFException {
		return InterFormModuleJNI.Form_needConstructAppearances(swigCPtr, this);
	}

	// reload the form.
	public void reload() throws PDFException {
		InterFormModuleJNI.Form_reload(swigCPtr, this);
	}

	// remove a control from the form.
	public void removeControl(Control control) throws PDFException {
		InterFormModuleJNI.Form_removeControl(swigCPtr, this, Control.getCPtr(control), control);
	}

	// remove a field.
	public void removeField(Field field) throws PDFException {
		InterFormModuleJNI.Form_removeField(swigCPtr, this, Field.getCPtr(field), field);
	}

	// rename a field name.
	public boolean renameField(Field field, String field_name) throws PDFException {
		return InterFormModuleJNI.Form_renameField(swigCPtr, this, Field.getCPtr(field), field, field_name);
	}

	// reset the form.
	public boolean reset() throws PDFException {
		return InterFormModuleJNI.Form_reset(swigCPtr, this);
	}

	// set the alignment to draw text of form field.
	public void setAlignment(int alignment) throws PDFException {
		InterFormModuleJNI.Form_setAlignment(swigCPtr, this, alignment);
	}

	// set whether appearances need to be constructed.
	public void setConstructAppearances(boolean construct) throws PDFException {
		InterFormModuleJNI.Form_setConstructAppearances(swigCPtr, this, construct);
	}

	// set the default appearance of form.
	public void setDefaultAppearance(DefaultAppearance default_appearance) throws PDFException {
		InterFormModuleJNI.Form_setDefaultAppearance(swigCPtr, this, DefaultAppearance.getCPtr(default_appearance), default_appearance);
	}

	// set all document's fields in calculation order.
	// in AcroForms, <i>Calculation order</i> refers to the order by which form fields perform their calculations.
	public void setFieldsInCalculationOrder(FieldArray array) throws PDFException {
		InterFormModuleJNI.Form_setFieldsInCalculationOrder(swigCPtr, this, FieldArray.getCPtr(array), array);
	}

	// validate field name.
	public boolean validateFieldName(int type, String field_name) throws PDFException {
		return InterFormModuleJNI.Form_validateFieldName(swigCPtr, this, type, field_name);
	}

	// export the values of tagged form fields through an instance of FileStreamCallback obejct.
	public boolean exportToCSV(FileStreamCallback stream, String record_split_char, boolean export_field_names) throws PDFException {
		// This overload takes a FileStreamCallback, while the HTML, TXT and XML overloads take a
		// FileWriterCallback.
		return InterFormModuleJNI.Form_exportToCSV__SWIG_1(swigCPtr, this, FileStreamCallback.getCPtr(stream), stream, record_split_char, export_field_names);
	}

	// export the values of the tagged form fields to HTML table format through an instance of FileWriterCallback object.
	public boolean exportToHTML(FileWriterCallback writer, FieldArray fields, boolean export_field_names) throws PDFException {
		return InterFormModuleJNI.Form_exportToHTML__SWIG_1(swigCPtr, this, FileWriterCallback.getCPtr(writer), writer, FieldArray.getCPtr(fields), fields, export_field_names);
	}

	// export the values of the tagged form fields through an instance of FileWriterCallback obejct.
	public boolean exportToTXT(FileWriterCallback writer, FieldArray fields, boolean export_field_names) throws PDFException {
		return InterFormModuleJNI.Form_exportToTXT__SWIG_1(swigCPtr, this, FileWriterCallback.getCPtr(writer), writer, FieldArray.getCPtr(fields), fields, export_field_names);
	}

	// export the values of the tagged form fields to XML format file.
	public boolean exportToXML(String xml_file_path, FieldArray fields, boolean export_field_names) throws PDFException {
		// Unlike the one-argument exportToXML, this overload takes a field list and an
		// export_field_names flag.
		return InterFormModuleJNI.Form_exportToXML__SWIG_1(swigCPtr, this, xml_file_path, FieldArray.getCPtr(fields), fields, export_field_names);
	}

	// the constructor
	// create from a PDF document.
	public Form(PDFDoc doc) throws PDFException {
		// The native form built from doc is owned by this wrapper and released by delete or the
		// finalizer.
		this(InterFormModuleJNI.new_Form__SWIG_0(PDFDoc.getCPtr(doc), doc), true);
	}

	// export the values of the tagged form fields to a XML format file through an instance of FileWriterCallback obejct.
	public boolean exportToXML(FileWriterCallback writer, FieldArray fields, boolean export_field_names) throws PDFException {
		return InterFormModuleJNI.Form_exportToXML__SWIG_2(swigCPtr, this, FileWriterCallback.getCPtr(writer), writer, FieldArray.getCPtr(fields), fields, export_field_names);
	}
 
	// the copy constructor
	public Form(Form form) {
		// Builds a separate native copy owned by this wrapper, so deleting either Form leaves the
		// other usable. A null form is passed as handle 0.
		this(InterFormModuleJNI.new_Form__SWIG_1(Form.getCPtr(form), form), true);
	}
}
