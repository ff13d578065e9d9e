/*
 * Helpers over the PDF SDK's annotations: wrapping a generic Annot in its type's class, finding
 * annotations by unique name on a page, reading flags and the PDF type name, and hit-testing
 * points. Methods that catch PDFException return null, false or "Unknown" instead, so callers test
 * the result rather than catching.
 */
package com.zaltero.uiextensions.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Caret;
import com.zaltero.sdk.pdf.annots.Circle;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.annots.FreeText;
import com.zaltero.sdk.pdf.annots.Highlight;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.annots.Note;
import com.zaltero.sdk.pdf.annots.PolyLine;
import com.zaltero.sdk.pdf.annots.Polygon;
import com.zaltero.sdk.pdf.annots.Popup;
import com.zaltero.sdk.pdf.annots.Redact;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.sdk.pdf.annots.Square;
import com.zaltero.sdk.pdf.annots.Squiggly;
import com.zaltero.sdk.pdf.annots.Stamp;
import com.zaltero.sdk.pdf.annots.StrikeOut;
import com.zaltero.sdk.pdf.annots.Underline;
import com.zaltero.sdk.pdf.annots.Widget;

import java.util.ArrayList;

public class AppAnnotUtil {
    public AppAnnotUtil() {
    }

    protected AppAnnotUtil(android.content.Context context) {
    }

    /** Distance in device pixels within which a tap selects an annotation. */
    public static final int ANNOT_SELECT_TOLERANCE = 10;

    /** The annotation as the wrapper class of its type (Ink, Highlight...), or as is for other types. */
    public static Annot createAnnot(Annot annot) {
        // A null or empty annotation gives null before its type is read.
        if (annot == null || annot.isEmpty()) return null;
        try {
            // getType can throw; that failure also yields null.
            return createAnnot(annot, annot.getType());
        } catch (PDFException e) {
            return null;
        }
    }

    public static Annot createAnnot(Annot annot, int type) {
        if (annot == null || annot.isEmpty()) return null;
        // Each listed type gets a new wrapper built over the same annotation. An unlisted type
        // returns the argument unchanged, so the result is never null for a non-empty input.
        switch (type) {
            case Annot.e_Note: return new Note(annot);
            case Annot.e_Highlight: return new Highlight(annot);
            case Annot.e_Underline: return new Underline(annot);
            case Annot.e_StrikeOut: return new StrikeOut(annot);
            case Annot.e_Squiggly: return new Squiggly(annot);
            case Annot.e_Link: return new Link(annot);
            case Annot.e_Square: return new Square(annot);
            case Annot.e_Circle: return new Circle(annot);
            case Annot.e_FreeText: return new FreeText(annot);
            case Annot.e_Stamp: return new Stamp(annot);
            case Annot.e_Caret: return new Caret(annot);
            case Annot.e_Ink: return new Ink(annot);
            case Annot.e_Line: return new Line(annot);
            case Annot.e_Polygon: return new Polygon(annot);
            case Annot.e_PolyLine: return new PolyLine(annot);
            case Annot.e_FileAttachment: return new FileAttachment(annot);
            case Annot.e_Popup: return new Popup(annot);
            case Annot.e_Widget: return new Widget(annot);
            case Annot.e_Screen: return new Screen(annot);
            case Annot.e_Redact: return new Redact(annot);
            default: return annot;
        }
    }

    /** The annotation of the page whose unique name (NM) is {@code nm}. */
    public static Annot getAnnot(PDFPage page, String nm) {
        if (page == null || nm == null) return null;
        try {
            int count = page.getAnnotCount();
            // Scans the page's annotations in index order and returns the first whose unique ID
            // equals nm, wrapped by createAnnot. A PDFException anywhere ends the scan with null,
            // even if a later annotation would have matched.
            for (int i = 0; i < count; i++) {
                Annot annot = page.getAnnot(i);
                if (annot != null && !annot.isEmpty() && nm.equals(annot.getUniqueID())) return createAnnot(annot);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<Annot> getAnnotsByNMs(PDFPage page, ArrayList<String> nms) {
        ArrayList<Annot> annots = new ArrayList<>();
        // Keeps the order of nms and drops names that are not found. Each name rescans the whole
        // page, so the cost grows with names times annotations. A null page gives an empty list; a
        // null nms list throws a NullPointerException.
        for (String nm : nms) {
            Annot annot = getAnnot(page, nm);
            if (annot != null) annots.add(annot);
        }
        return annots;
    }

    public static String getAnnotUniqueID(Annot annot) {
        try {
            // null also stands for an ID that could not be read.
            return annot.getUniqueID();
        } catch (PDFException e) {
            return null;
        }
    }

    public static boolean isLocked(Annot annot) {
        try {
            // True when the Locked bit is set in the annotation flags; an unreadable flag word
            // counts as not locked.
            return (annot.getFlags() & Annot.e_FlagLocked) != 0;
        } catch (PDFException e) {
            return false;
        }
    }

    public static boolean isReadOnly(Annot annot) {
        try {
            // The same bit test for ReadOnly; a failure also reads as false.
            return (annot.getFlags() & Annot.e_FlagReadOnly) != 0;
        } catch (PDFException e) {
            return false;
        }
    }

    /** The name of the annotation's type as written in PDF (Highlight, Ink...). */
    public static String getTypeString(Annot annot) {
        try {
            switch (annot.getType()) {
                // A note annotation has the PDF subtype name Text, not Note.
                case Annot.e_Note: return "Text";
                case Annot.e_Link: return "Link";
                case Annot.e_FreeText: return "FreeText";
                case Annot.e_Line: return "Line";
                case Annot.e_Square: return "Square";
                case Annot.e_Circle: return "Circle";
                case Annot.e_Polygon: return "Polygon";
                case Annot.e_PolyLine: return "PolyLine";
                case Annot.e_Highlight: return "Highlight";
                case Annot.e_Underline: return "Underline";
                case Annot.e_Squiggly: return "Squiggly";
                case Annot.e_StrikeOut: return "StrikeOut";
                case Annot.e_Stamp: return "Stamp";
                case Annot.e_Caret: return "Caret";
                case Annot.e_Ink: return "Ink";
                case Annot.e_FileAttachment: return "FileAttachment";
                case Annot.e_Screen: return "Screen";
                case Annot.e_Widget: return "Widget";
                case Annot.e_Redact: return "Redact";
                case Annot.e_Popup: return "Popup";
                default: return "Unknown";
            }
        } catch (PDFException e) {
            return "Unknown";
        }
    }

    /** The point of the event in the page view's coordinates. */
    public static PointF getPageViewPoint(PDFViewCtrl pdfViewCtrl, int pageIndex, MotionEvent motionEvent) {
        // The event's x and y are relative to the view that received it. They are treated as
        // display-view coordinates and converted into page-view coordinates of pageIndex.
        PointF devPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pageViewPt = new PointF();
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(devPt, pageViewPt, pageIndex);
        return pageViewPt;
    }

    public static Annot getAnnotationAtDevicePoint(PDFViewCtrl pdfViewCtrl, PDFPage page,
                                                   com.zaltero.sdk.common.fxcrt.PointF point, int tolerance, Matrix2D matrix) {
        try {
            // Hit-tests the page through the SDK with the given tolerance and matrix and returns
            // null on failure; the result is not wrapped by createAnnot.
            return page.getAnnotAtDevicePoint(point, tolerance, matrix);
        } catch (PDFException e) {
            return null;
        }
    }
}
