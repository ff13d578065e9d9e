/*
 * Maps the SDK's form, field and control calls onto PDFBox's AcroForm. Every object the caller
 * sees sits behind a long handle that EngineHandles.get resolves and EngineHandles.put issues.
 * Fields are the terminal fields of the field tree whose fully qualified name starts with the
 * filter. The index-based getters rebuild that list on each call, so an index follows tree order
 * at the moment of the call. A page's controls are the widgets whose COS dictionary is the very
 * object found among that page's annotations. A new field gets one widget that is added to both
 * the page's annotations and the form's fields; Helvetica default resources are made first if the
 * form has none.
 */
package com.zaltero.sdk.pdf.interform;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.common.EngineHandles;
import com.zaltero.sdk.common.NativeCommon;
import com.zaltero.sdk.pdf.NativePDF;
import com.zaltero.sdk.pdf.PDFDoc;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionSubmitForm;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDListBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the native engine's interactive-form calls, done with PDFBox's AcroForm: a Form
 * handle maps to {@link FormRef}, a Field to {@link FieldRef}, a Control to {@link ControlRef}.
 */
public final class NativeInterForm {
  private NativeInterForm() {
  }

  static final class FormRef {
    final NativePDF.Doc doc;
    final PDAcroForm form;

    FormRef(NativePDF.Doc doc, PDAcroForm form) {
      this.doc = doc;
      this.form = form;
    }

    List<PDTerminalField> fields(String filter) {
      List<PDTerminalField> out = new ArrayList<>();
      for (PDField f : form.getFieldTree()) {
        if (f instanceof PDTerminalField && (filter == null || filter.isEmpty() || f.getFullyQualifiedName().startsWith(filter))) {
          out.add((PDTerminalField) f);
        }
      }
      return out;
    }
  }

  /** A form field of a document (a Signature handle is one too). */
  public static final class FieldRef {
    final FormRef form;
    public final PDTerminalField field;

    public NativePDF.Doc doc() {
      return form.doc;
    }

    FieldRef(FormRef form, PDTerminalField field) {
      this.form = form;
      this.field = field;
    }
  }

  static final class ControlRef {
    final FieldRef field;
    final PDAnnotationWidget widget;

    ControlRef(FieldRef field, PDAnnotationWidget widget) {
      this.field = field;
      this.widget = widget;
    }
  }

  /** The form filler: draws a form's widgets. */
  static final class FillerRef {
    final FormRef form;

    FillerRef(FormRef form) {
      this.form = form;
    }
  }

  static FormRef form(long h) {
    return EngineHandles.get(h, FormRef.class);
  }

  static FieldRef field(long h) {
    return EngineHandles.get(h, FieldRef.class);
  }

  static ControlRef control(long h) {
    return EngineHandles.get(h, ControlRef.class);
  }

  public static long new_Form__SWIG_0(long jarg1, PDFDoc jarg2) throws PDFException {
    NativePDF.Doc d = EngineHandles.get(jarg1, NativePDF.Doc.class);
    return EngineHandles.put(new FormRef(d, acroForm(d.pd())));
  }

  public static long Form_getDocument(long jarg1, Form jarg2) {
    return EngineHandles.put(form(jarg1).doc);
  }

  public static int Form_getFieldCount(long jarg1, Form jarg2, String jarg3) {
    return form(jarg1).fields(jarg3).size();
  }

  public static long Form_getField(long jarg1, Form jarg2, int jarg3, String jarg4) throws PDFException {
    FormRef f = form(jarg1);
    List<PDTerminalField> list = f.fields(jarg4);
    if (jarg3 < 0 || jarg3 >= list.size()) throw new PDFException(Constants.e_ErrParam);
    return EngineHandles.put(new FieldRef(f, list.get(jarg3)));
  }

  public static long Form_getFormFiller(long jarg1, Form jarg2) {
    return EngineHandles.put(new FillerRef(form(jarg1)));
  }

  public static boolean Form_reset(long jarg1, Form jarg2) throws PDFException {
    for (PDTerminalField f : form(jarg1).fields(null)) reset(f);
    return true;
  }

  static void reset(PDTerminalField f) throws PDFException {
    try {
      if (f instanceof PDCheckBox) ((PDCheckBox) f).unCheck();
      else if (f instanceof PDTextField) ((PDTextField) f).setValue(((PDTextField) f).getDefaultValue() == null ? "" : ((PDTextField) f).getDefaultValue());
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrUnknown);
    }
  }

  /** Controls of a page: the widgets on it that belong to a form field. */
  static List<ControlRef> controls(FormRef f, NativePDF.Page page) {
    List<ControlRef> out = new ArrayList<>();
    for (PDTerminalField t : f.fields(null)) {
      FieldRef fr = new FieldRef(f, t);
      for (PDAnnotationWidget w : t.getWidgets()) {
        if (page == null || onPage(w, page)) out.add(new ControlRef(fr, w));
      }
    }
    return out;
  }

  static boolean onPage(PDAnnotationWidget w, NativePDF.Page page) {
    try {
      for (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation a : page.pd.getAnnotations()) {
        if (a.getCOSObject() == w.getCOSObject()) return true;
      }
      return false;
    } catch (IOException e) {
      return false;
    }
  }

  public static int Form_getControlCount(long jarg1, Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4) {
    return controls(form(jarg1), NativePDF.page(jarg3)).size();
  }

  public static long Form_getControl(long jarg1, Form jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, int jarg5) throws PDFException {
    List<ControlRef> list = controls(form(jarg1), NativePDF.page(jarg3));
    if (jarg5 < 0 || jarg5 >= list.size()) throw new PDFException(Constants.e_ErrParam);
    return EngineHandles.put(list.get(jarg5));
  }

  public static void Filler_render(long jarg1, Filler jarg2, long jarg3, com.zaltero.sdk.pdf.PDFPage jarg4, long jarg5, com.zaltero.sdk.common.fxcrt.Matrix2D jarg6, long jarg7, com.zaltero.sdk.common.Renderer jarg8) throws PDFException {
    EngineHandles.get(jarg1, FillerRef.class);
    NativeCommon.renderWidgets(jarg7, jarg3, jarg5);
  }

  // ---- fields

  /** Adds a signature field whose widget covers rect on the page; it is signed by startSign. */
  public static long addSignatureField(long pageHandle, PDRectangle rect) throws PDFException {
    NativePDF.Page page = NativePDF.page(pageHandle);
    return EngineHandles.put(addField(new FormRef(page.doc, acroForm(page.doc.pd())), page, null, Field.e_TypeSignature, rect).field);
  }

  /** The document's form, made when it has none. */
  static PDAcroForm acroForm(PDDocument pd) {
    PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
    if (form == null) {
      form = new PDAcroForm(pd);
      pd.getDocumentCatalog().setAcroForm(form);
    }
    return form;
  }

  /** A new field of the type (Field.e_Type*) with one widget that covers rect on the page; text is drawn in Helvetica. */
  static ControlRef addField(FormRef f, NativePDF.Page page, String name, int type, PDRectangle rect) throws PDFException {
    PDAcroForm form = f.form;
    PDTerminalField field;
    try {
      switch (type) {
        case Field.e_TypePushButton: field = new PDPushButton(form); break;
        case Field.e_TypeCheckBox: field = new PDCheckBox(form); break;
        case Field.e_TypeRadioButton: field = new PDRadioButton(form); break;
        case Field.e_TypeComboBox: field = new PDComboBox(form); break;
        case Field.e_TypeListBox: field = new PDListBox(form); break;
        case Field.e_TypeTextField: field = new PDTextField(form); break;
        case Field.e_TypeSignature: field = new PDSignatureField(form); break;
        default: throw new PDFException(Constants.e_ErrParam);
      }
      if (name != null) field.setPartialName(name);
      if (form.getDefaultResources() == null) {
        PDResources resources = new PDResources();
        resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
        form.setDefaultResources(resources);
        form.setDefaultAppearance("/Helv 0 Tf 0 g");
      }
      if (field instanceof PDVariableText) ((PDVariableText) field).setDefaultAppearance("/Helv 12 Tf 0 g");
      PDAnnotationWidget widget = field.getWidgets().get(0);
      widget.setRectangle(rect);
      widget.setPage(page.pd);
      widget.setPrinted(true);
      if (field instanceof PDCheckBox || field instanceof PDRadioButton) widget.setAppearance(onOff(page.doc.pd(), rect));
      List<org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation> annots = page.pd.getAnnotations();
      annots.add(widget);
      page.pd.setAnnotations(annots);
      form.getFields().add(field);
      if (field instanceof PDSignatureField) form.setSignaturesExist(true);
      return new ControlRef(new FieldRef(f, field), widget);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  /** The looks of a check box or radio button: "Yes" a filled square in its box, "Off" an empty one. */
  static PDAppearanceDictionary onOff(PDDocument pd, PDRectangle rect) throws IOException {
    PDAppearanceEntry normal = new PDAppearanceEntry(new COSDictionary());
    for (String state : new String[] {"Yes", "Off"}) {
      PDAppearanceStream look = new PDAppearanceStream(pd);
      look.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
      try (PDPageContentStream cs = new PDPageContentStream(pd, look)) {
        cs.addRect(0.5f, 0.5f, rect.getWidth() - 1, rect.getHeight() - 1);
        cs.stroke();
        if (state.equals("Yes")) {
          cs.addRect(rect.getWidth() / 4, rect.getHeight() / 4, rect.getWidth() / 2, rect.getHeight() / 2);
          cs.fill();
        }
      }
      ((COSDictionary) normal.getCOSObject()).setItem(state, look);
    }
    PDAppearanceDictionary appearance = new PDAppearanceDictionary();
    appearance.setNormalAppearance(normal);
    return appearance;
  }

  public static long Form_addControl(long jarg1, long jarg3, String jarg5, int jarg6, long jarg7) throws PDFException {
    return EngineHandles.put(addField(form(jarg1), NativePDF.page(jarg3), jarg5, jarg6, com.zaltero.sdk.pdf.annots.NativeAnnots.rectangle(jarg7)));
  }

  /** The control whose widget on the page holds the point (within box_size around it), or none. */
  public static long Form_getControlAtPoint(long jarg1, long jarg3, com.zaltero.sdk.common.fxcrt.PointF jarg6, float jarg7) {
    return EngineHandles.handle(controlAt(form(jarg1), NativePDF.page(jarg3), jarg6, jarg7));
  }

  static ControlRef controlAt(FormRef f, NativePDF.Page page, com.zaltero.sdk.common.fxcrt.PointF point, float boxSize) {
    for (ControlRef c : controls(f, page)) {
      PDRectangle r = c.widget.getRectangle();
      if (r != null && point.getX() >= r.getLowerLeftX() - boxSize && point.getX() <= r.getUpperRightX() + boxSize
          && point.getY() >= r.getLowerLeftY() - boxSize && point.getY() <= r.getUpperRightY() + boxSize) return c;
    }
    return null;
  }

  /**
   * The finger lifted at the point of the page: a push button there runs its action. A submit-form action hands
   * the form's data as FDF to the application's action callback (Library.setActionCallback); other formats and
   * actions are not supported here.
   */
  public static boolean Filler_onLButtonUp(long jarg1, com.zaltero.sdk.pdf.PDFPage page, long jarg3, com.zaltero.sdk.common.fxcrt.PointF point) throws PDFException {
    FillerRef filler = EngineHandles.get(jarg1, FillerRef.class);
    ControlRef c = controlAt(filler.form, NativePDF.page(jarg3), point, 0);
    if (c == null || !(c.field.field instanceof PDPushButton) || !(c.widget.getAction() instanceof PDActionSubmitForm)) return false;
    PDActionSubmitForm submit = (PDActionSubmitForm) c.widget.getAction();
    Object callback = NativeCommon.callback("action");
    if (!(callback instanceof com.zaltero.sdk.ActionCallback) || (submit.getFlags() & (4 | 32 | 256)) != 0) return false;
    try (FDFDocument fdf = filler.form.form.exportFDF()) {
      java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
      fdf.save(data);
      return ((com.zaltero.sdk.ActionCallback) callback).submitForm(page.getDocument(), data.toByteArray(), submit.getFile().getFile(), 0);
    } catch (IOException e) {
      throw new PDFException(Constants.e_ErrFormat);
    }
  }

  public static long Field_getDict(long jarg1, Field jarg2) {
    return EngineHandles.put(field(jarg1).field.getCOSObject());
  }

  public static String Field_getName(long jarg1, Field jarg2) {
    return field(jarg1).field.getFullyQualifiedName();
  }

  public static String Field_getAlternateName(long jarg1, Field jarg2) {
    String s = field(jarg1).field.getAlternateFieldName();
    return s == null ? "" : s;
  }

  public static int Field_getType(long jarg1, Field jarg2) {
    PDTerminalField f = field(jarg1).field;
    if (f instanceof PDPushButton) return Field.e_TypePushButton;
    if (f instanceof PDCheckBox) return Field.e_TypeCheckBox;
    if (f instanceof PDRadioButton) return Field.e_TypeRadioButton;
    if (f instanceof PDComboBox) return Field.e_TypeComboBox;
    if (f instanceof PDListBox) return Field.e_TypeListBox;
    if (f instanceof PDTextField) return Field.e_TypeTextField;
    if (f instanceof PDSignatureField) return Field.e_TypeSignature;
    return Field.e_TypeUnknown;
  }

  public static int Field_getFlags(long jarg1, Field jarg2) {
    return field(jarg1).field.getFieldFlags();
  }

  public static void Field_setFlags(long jarg1, Field jarg2, int jarg3) {
    field(jarg1).field.setFieldFlags(jarg3);
  }

  public static String Field_getValue(long jarg1, Field jarg2) {
    String v = field(jarg1).field.getValueAsString();
    return v == null ? "" : v;
  }

  public static void Field_setValue(long jarg1, Field jarg2, String jarg3) throws PDFException {
    PDTerminalField f = field(jarg1).field;
    try {
      if (f instanceof PDButton) ((PDButton) f).setValue(jarg3);
      else f.setValue(jarg3);
    } catch (IOException | IllegalArgumentException e) {
      throw new PDFException(Constants.e_ErrParam);
    }
  }

  public static String Field_getDefaultValue(long jarg1, Field jarg2) {
    PDTerminalField f = field(jarg1).field;
    String v = f instanceof PDTextField ? ((PDTextField) f).getDefaultValue() : null;
    return v == null ? "" : v;
  }

  public static int Field_getMaxLength(long jarg1, Field jarg2) {
    PDTerminalField f = field(jarg1).field;
    return f instanceof PDTextField ? Math.max(0, ((PDTextField) f).getMaxLen()) : 0;
  }

  public static boolean Field_reset(long jarg1, Field jarg2) throws PDFException {
    reset(field(jarg1).field);
    return true;
  }

  public static int Field_getControlCount__SWIG_0(long jarg1, Field jarg2) {
    return field(jarg1).field.getWidgets().size();
  }

  public static long Field_getControl__SWIG_0(long jarg1, Field jarg2, int jarg3) throws PDFException {
    FieldRef f = field(jarg1);
    List<PDAnnotationWidget> w = f.field.getWidgets();
    if (jarg3 < 0 || jarg3 >= w.size()) throw new PDFException(Constants.e_ErrParam);
    return EngineHandles.put(new ControlRef(f, w.get(jarg3)));
  }

  // ---- controls

  public static long Control_getField(long jarg1, Control jarg2) {
    return EngineHandles.put(control(jarg1).field);
  }

  public static int Control_getIndex(long jarg1, Control jarg2) {
    ControlRef c = control(jarg1);
    List<PDAnnotationWidget> w = c.field.field.getWidgets();
    for (int i = 0; i < w.size(); i++) if (w.get(i).getCOSObject() == c.widget.getCOSObject()) return i;
    return -1;
  }

  public static boolean Control_isChecked(long jarg1, Control jarg2) {
    ControlRef c = control(jarg1);
    org.apache.pdfbox.cos.COSName as = c.widget.getAppearanceState();
    return as != null && !org.apache.pdfbox.cos.COSName.Off.equals(as);
  }

  /** Checks (or clears) a check box or radio button through this control's export value. */
  public static void Control_setChecked(long jarg1, Control jarg2, boolean jarg3) throws PDFException {
    ControlRef c = control(jarg1);
    PDTerminalField f = c.field.field;
    if (!(f instanceof PDButton) || f instanceof PDPushButton) throw new PDFException(Constants.e_ErrInvalidType);
    try {
      if (jarg3) ((PDButton) f).setValue(Control_getExportValue(jarg1, jarg2));
      else if (f instanceof PDCheckBox) ((PDCheckBox) f).unCheck();
      else ((PDButton) f).setValue(org.apache.pdfbox.cos.COSName.Off.getName());
    } catch (IOException | IllegalArgumentException e) {
      throw new PDFException(Constants.e_ErrParam);
    }
  }

  public static String Control_getExportValue(long jarg1, Control jarg2) {
    ControlRef c = control(jarg1);
    if (c.widget.getAppearance() != null && c.widget.getAppearance().getNormalAppearance().isSubDictionary()) {
      for (org.apache.pdfbox.cos.COSName n : c.widget.getAppearance().getNormalAppearance().getSubDictionary().keySet()) {
        if (!org.apache.pdfbox.cos.COSName.Off.equals(n)) return n.getName();
      }
    }
    return "";
  }

  /** The widget annotation of a control, as an annotation of the page it sits on. */
  public static long Control_getWidget(long jarg1, Control jarg2) throws PDFException {
    ControlRef c = control(jarg1);
    NativePDF.Doc d = c.field.form.doc;
    org.apache.pdfbox.pdmodel.PDPage page = c.widget.getPage();
    if (page == null) {
      for (org.apache.pdfbox.pdmodel.PDPage p : d.pd().getPages()) {
        NativePDF.Page np = new NativePDF.Page(d, p);
        if (onPage(c.widget, np)) page = p;
      }
    }
    if (page == null) return EngineHandles.put(null);
    return EngineHandles.put(new NativePDF.AnnotRef(new NativePDF.Page(d, page), c.widget));
  }

  /** Field of a widget annotation, looked up in the document's form. */
  public static long fieldOfWidget(NativePDF.AnnotRef ref) throws PDFException {
    PDAcroForm acro = ref.page.doc.pd().getDocumentCatalog().getAcroForm();
    if (acro == null) return EngineHandles.put(null);
    FormRef f = new FormRef(ref.page.doc, acro);
    for (PDTerminalField t : f.fields(null)) {
      for (PDAnnotationWidget w : t.getWidgets()) {
        if (w.getCOSObject() == ref.annot.getCOSObject()) return EngineHandles.put(new FieldRef(f, t));
      }
    }
    return EngineHandles.put(null);
  }
}
