/*
 * Converts between annotation records parsed from XML and the PDF SDK's annotation model, and
 * holds the app-side helpers the script bridge needs around them. XFDF_AnnotContent exposes an
 * AnnotationInfo through the SDK's content interfaces. createContent and loadContent pass such
 * content through fetchPageAndAdd and PageAnnotAdder onto its page. The string codecs here
 * (points, rects, flags, ink lists, callouts, CSS-like styles) are read by the content getters and
 * written back in the same formats. The remaining helpers choose density-specific icon URLs, fetch
 * icons, open a web dialog, check a document's server against the signed-in one, and compute
 * offline expiry.
 */
package com.fx.module.cpdf.jscore;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.fxcrt.PointFArray;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.annots.AnnotContent;
import com.zaltero.uiextensions.annots.caret.CaretAnnotContent;
import com.zaltero.uiextensions.annots.fileattachment.IFileAttachmentAnnotContent;
import com.zaltero.uiextensions.annots.freetext.callout.ICalloutAnnotContent;
import com.zaltero.uiextensions.annots.freetext.textbox.TextBoxAnnotContent;
import com.zaltero.uiextensions.annots.freetext.typewriter.TypewriterAnnotContent;
import com.zaltero.uiextensions.annots.ink.InkAnnotContent;
import com.zaltero.uiextensions.annots.line.LineAnnotContent;
import com.zaltero.uiextensions.annots.note.NoteAnnotContent;
import com.zaltero.uiextensions.annots.polygon.PolygonAnnotContent;
import com.zaltero.uiextensions.annots.stamp.StampAnnotContent;
import com.zaltero.uiextensions.annots.textmarkup.TextMarkupContent;
import com.zaltero.uiextensions.annots.textmarkup.TextSelector;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.fx.app.AppManager;
import com.fx.app.old.DM_PointF;
import com.fx.app.old.DM_RectF;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.data.StringAppender;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.CpdfHelper;
import com.fx.module.cpdf.PdfNativeBridge;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.annot.util.AnnotHelper;
import app.annot.util.PdfDocUtil;
import app.display.DeviceUtil;
import app.document.FileUtils2;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

public class JSC_Util {
    /**
     * Adapter that answers every content interface from one AnnotationInfo. Each getter parses the
     * stored strings on every call, so nothing is cached and replacing the info through setAnnot
     * changes all later answers.
     */
    public static class XFDF_AnnotContent extends CaretAnnotContent implements AnnotContent, LineAnnotContent, TextMarkupContent,
            NoteAnnotContent, InkAnnotContent, TypewriterAnnotContent, ICalloutAnnotContent, PolygonAnnotContent, TextBoxAnnotContent,
            StampAnnotContent, IFileAttachmentAnnotContent {
        /**
         * Backing record whose string fields feed every getter.
         */
        protected AnnotationInfo annot;
        boolean isNew;

        public XFDF_AnnotContent(AnnotationInfo annot, boolean isnew) {
            super(AppManager.getInstance().getReadManager().getPdfViewCtrl(), true);
            this.annot = annot;
            this.isNew = isnew;
        }

        @Override
        public String getAuthor() {
            return annot.title;
        }

        @Override
        public RectF getBBox() {
            // A record without a rect yields an empty RectF rather than throwing.
            if (annot.rect == null) return new RectF();
            // parseRect reads "left,bottom,right,top": "10,20,110,70" gives left 10, bottom 20,
            // right 110, top 70.
            RectF rectF = parseRect(annot.rect);
            return rectF;
        }

        @Override
        public int getBorderType() {
            return 1;
        }

        @Override
        public int getColor() {
            // for freetext annotation, the color is text color.
            if (annot.type.equals("freetext")) return getTextColor();
            // Colors are hex strings with an optional '#'. "#FF0000" parses to 0xFF0000
            // (16711680); no alpha byte is read here, and opacity comes from getOpacity instead.
            if (AppCommonUtil.isEmpty(annot.color)) return 0;
            return Integer.parseInt(annot.color.replace("#", ""), 16);
        }

        @Override
        public String getContents() {
            // Carriage returns become line feeds, so "a\r\nb" is returned as "a\n\nb".
            if (annot.contents != null && annot.contents.contains("\r"))
                return annot.contents.replace('\r', '\n');
            return annot.contents;
        }

        @Override
        public DateTime getCreatedDate() {
            String createTime = annot.creationDate;
            // The stored creation date string is parsed into a Java Date and then converted to the
            // SDK's DateTime.
            return AppDmUtil.javaDateToDocumentDate(PdfDocUtil.parseDocumentDateToDate(createTime));
        }

        @Override
        public PointF getEndPoint() {
            // The callout holds three x,y pairs, and the end point is the last pair: for
            // "1,2,3,4,5,6" this finds the second-to-last comma and parses "5,6". Calling it
            // requires callout to be set.
            int index1 = annot.callout.lastIndexOf(',');
            String temp = annot.callout.substring(annot.callout.lastIndexOf(',', index1 - 1) + 1);
            PointF pointF = parsePoint(temp);
            return new PointF(pointF.x, pointF.y);
        }

        @Override
        public ArrayList<PointF> getEndingPoints() {
            ArrayList<PointF> eepoints = new ArrayList<PointF>();
            // The list holds the start point at index 0 and the end point at index 1, each parsed
            // from "x,y".
            eepoints.add(parsePoint(annot.start));
            eepoints.add(parsePoint(annot.end));
            return eepoints;
        }

        @Override
        public ArrayList<Integer> getEndingStyles() {
            ArrayList<Integer> eestyles = new ArrayList<Integer>();
            // The ending styles follow the same order as getEndingPoints: head first, then tail.
            eestyles.add(AnnotHelper.getLineEndingCode(annot.head));
            eestyles.add(AnnotHelper.getLineEndingCode(annot.tail));
            return eestyles;
        }

        @Override
        public String getFileName() {
            return annot.file;
        }

        @Override
        public String getFilePath() {
            // The attachment is written under the cache folder named after the unique id, and the
            // path is returned only when the hex-decoded data was saved. A null data field or a
            // failed write yields "".
            String fileName = baseName(annot.file);
            String filePath = FileUtils2.createFileInCache("/" + baseName(annot.uniqueId) + "/", fileName, true);
            if (!AppCommonUtil.isEmpty(filePath)) {
                if (annot.data != null && saveAttachmentFile(filePath, Hex.decode(annot.data)))
                    return filePath;
            }
            return "";
        }

        private static String baseName(String name) {
            // Only the last path element is kept, so "a/b/c.pdf" gives "c.pdf", while "." and ".."
            // give "" and a null name stays null.
            if (name == null) return null;
            String base = new File(name).getName();
            if (base.equals(".") || base.equals("..")) return "";
            return base;
        }

        @Override
        public int getFillColor() {
            if (AppCommonUtil.isEmpty(annot.interiorColor)) return 0;
            return Integer.parseInt(annot.interiorColor.replace("#", ""), 16);
        }

        @Override
        public String getFontName() {
            String style = annot.richTextStyle;
            // Without a rich-text style the default style is consulted, and defaultFontName
            // returns "" for every input.
            if (style == null) return defaultFontName(annot.defaultStyle);
            return parseFontFamily(style);
        }

        @Override
        public float getFontSize() {
            float fs;
            String style = annot.richTextStyle;
            // Sizes are read from "font-size:12pt"-style entries with "pt" removed, giving 12.0,
            // and a missing entry yields 0. A size in another unit, such as "12px", makes
            // parseFloat throw NumberFormatException.
            if (style == null)
                fs = Float.parseFloat(parseStyleFontSize(annot.defaultStyle));
            else
                fs = Float.parseFloat(parseCssFontSize(style));
            return fs;
        }

        @Override
        public String getFromType() {
            String fromType = "";
            // A reply always reports "Reply Module". Otherwise only text, caret and stamp types
            // report "ShareReviewModule", and every other type gets "".
            if (!AppCommonUtil.isEmpty(annot.inReplyTo)) {
                fromType = "Reply Module";
            } else {
                if (annot.type.equals("text")) {
                    fromType = "ShareReviewModule";
                } else if (annot.type.equals("caret")) {
                    fromType = "ShareReviewModule";
                } else if (annot.type.equals("stamp")) {
                    fromType = "ShareReviewModule";
                }
            }

            return fromType;
        }

        @Override
        public String getIcon() {
            // Unlike getIconName, this never returns null; a missing icon becomes "".
            String icon = annot.icon;
            return icon == null ? "" : icon;
        }

        @Override
        public String getIconName() {
            return annot.icon;
        }

        @Override
        public ArrayList<ArrayList<PointF>> getInkLisk() {
            // A missing ink list gives an empty stroke list, so callers can iterate without a null
            // check.
            if (annot.inkList == null) return new ArrayList<ArrayList<PointF>>();
            ArrayList<ArrayList<PointF>> res = parseInkLists(annot.inkList);
            return res;
        }

        @Override
        public String getIntent() {
            return annot.intent;
        }

        @Override
        public PointF getKneePoint() {
            // The knee is the middle pair of the callout: the code skips to the second comma and
            // reads up to the fourth, so "1,2,3,4,5,6" gives "3,4".
            int index1 = annot.callout.indexOf(',');
            index1 = annot.callout.indexOf(',', index1 + 1);
            int index2 = annot.callout.indexOf(',', index1 + 1);
            int index3 = annot.callout.indexOf(',', index2 + 1);
            String temp = annot.callout.substring(index1 + 1, index3);
            PointF pointF = parsePoint(temp);
            return new PointF(pointF.x, pointF.y);
        }

        @Override
        public float getLineWidth() {
            // A missing width means a zero-width line.
            return annot.width == null ? 0.0f : Float.valueOf(annot.width);
        }

        @Override
        public DateTime getModifiedDate() {
            String modifiedTime = annot.date;
            return AppDmUtil.javaDateToDocumentDate(PdfDocUtil.parseDocumentDateToDate(modifiedTime));
        }

        @Override
        public String getNM() {
            return annot.uniqueId;
        }

        @Override
        public int getOpacity() {
            // Opacity is stored as a fraction and scaled to 0–255 with truncation: "0.5" gives
            // 127, and a missing value gives fully opaque 255.
            return annot.opacity == null ? 255 : (int) (Float.parseFloat(annot.opacity) * 255);
        }

        @Override
        public int getPageIndex() {
            // A missing page number falls back to the first page, index 0.
            return annot.page == null ? 0 : Integer.valueOf(annot.page).intValue();
        }

        @Override
        public String getParentNM() {
            return annot.inReplyTo;
        }

        @Override
        public ArrayList<PointF> getQuadPoints() {
            ArrayList<PointF> quads = parseQuadPoints(annot.coords);
            return quads;
        }

        @Override
        public int getRotate() {
            return 0;
        }

        @Override
        public int getRotation() {
            // A missing rotation counts as 0.
            return annot.rotation == null ? 0 : Integer.parseInt(annot.rotation);
        }

        @Override
        public String getStampStream() {
            // A stamp without appearance data gets "" instead of null.
            String appearance = annot.appearance;
            if (appearance != null)
                return appearance;
            else
                return "";
        }

        @Override
        public PointF getStartPoint() {
            // The start point is the first pair, read up to the second comma: "1,2,3,4,5,6" gives
            // "1,2".
            int index1 = annot.callout.indexOf(',');
            index1 = annot.callout.indexOf(',', index1 + 1);
            String temp = annot.callout.substring(0, index1);
            PointF pointF = parsePoint(temp);
            return new PointF(pointF.x, pointF.y);
        }

        @Override
        public String getSubject() {
            return annot.subject;
        }

        @Override
        public RectF getTextBBox() {
            DM_RectF res = new DM_RectF();
            // The fringe shrinks the bounding box on each side. For a box of 10,20,110,70 and a
            // fringe of 1,2,3,4, the text box is left 11, bottom 22, right 107, top 66.
            RectF fringe = parseRect(annot.fringe);
            res.left = getBBox().left + fringe.left;
            res.bottom = getBBox().bottom + fringe.bottom;
            res.right = getBBox().right - fringe.right;
            res.top = getBBox().top - fringe.top;
            return res.toRectF();
        }

        @Override
        public int getTextColor() {
            String style = annot.richTextStyle;
            if (style == null) {
                // The color comes from the default style when there is no rich-text style. A value
                // shorter than 3 characters is padded with "0000", so a missing color entry ("")
                // becomes "0000", which parses to 0.
                String color = parseStrokeColor(annot.defaultStyle).replace("#", "");
                // pad a short color value
                if (color.length() < 3)
                    color += "0000";
                color = color.replace("#", "");
                return Integer.parseInt(color, 16);
            } else {
                String color = parseStyleColor(style).replace("#", "");
                if (color.length() < 3)
                    color += "0000";
                color = color.replace("#", "");
                return Integer.parseInt(color, 16);
            }
        }

        @Override
        public TextSelector getTextSelector() {
            // Each call builds a new TextSelector bound to the current PDF view.
            return new TextSelector(AppManager.getInstance().getReadManager().getPdfViewCtrl());
        }

        @Override
        public int getType() {
            // Three lowercase type names need their inner capital spelled out. Free text maps to
            // one SDK type whether or not it has a callout.
            if (annot.type.equals("fileattachment")) return Annot.e_FileAttachment;
            if (annot.type.equals("polyline")) return Annot.e_PolyLine;
            if (annot.type.equals("strikeout")) return Annot.e_StrikeOut;
            if (annot.type.equals("freetext") && annot.callout == null) return Annot.e_FreeText;
            if (annot.type.equals("freetext") && annot.callout != null) return Annot.e_FreeText;
            // Other types only get their first letter upper-cased, so "square" becomes "Square"
            // before the SDK lookup. An empty type string throws here.
            return AnnotHelper.getSubtypeIndex(annot.type.substring(0, 1).toUpperCase() + annot.type.substring(1));
        }

        public String getTypeString() {
            if (annot.type.equals("fileattachment")) return "FileAttachment";
            if (annot.type.equals("polyline")) return "PolyLine";
            if (annot.type.equals("strikeout")) return "StrikeOut";
            if (annot.type.equals("freetext") && annot.callout == null) return "FreeText";
            // Here, unlike in getType, a callout makes free text report "FreeTextCallout", which
            // pickAnnotText and getContentType then handle.
            if (annot.type.equals("freetext") && annot.callout != null) return "FreeTextCallout";
            return annot.type.substring(0, 1).toUpperCase() + annot.type.substring(1);
        }

        @Override
        public PointFArray getVertexes() {
            // Vertices use the "x,y;x,y" format of parsePointList, and each pair is copied into an
            // SDK point array.
            ArrayList<PointF> verts = parsePointList(annot.vertices);
            PointFArray pArray = new PointFArray();
            for (int i = 0; i < verts.size(); i++) {
                pArray.add(new com.zaltero.sdk.common.fxcrt.PointF(verts.get(i).x, verts.get(i).y));
            }
            return pArray;
        }

        @Override
        public boolean isCaption() {
            // Only the exact value "yes" turns the caption on.
            if (annot.caption == null) return false;
            if (annot.caption.equals("yes")) return true;
            return false;
        }

        @Override
        public boolean isPolygonCloud() {
            // Only the exact value "cloudy" marks a cloud border.
            if (annot.style.equals("cloudy"))
                return true;
            return false;
        }

        /**
         * Returns false on any exception after printing it, and returns true once all bytes are
         * written and the stream is closed.
         */
        public boolean saveAttachmentFile(String filePath, byte[] data) {
            File f = new File(filePath);
            try {
                FileOutputStream outputStream = new FileOutputStream(f);
                outputStream.write(data);
                outputStream.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Replaces the backing record, so the same content object can answer for newer data.
         */
        public void setAnnot(AnnotationInfo annotationInfo) {
            this.annot = annotationInfo;
        }
    }

    /**
     * Builds a lookup key for a parsed content from its type string and intent.
     */
    static String contentKey(XFDF_AnnotContent content) {
        String type = content.getTypeString();
        String intent = content.getIntent();
        return pickAnnotText(type, intent);
    }

    /**
     * Builds a lookup key for an SDK annotation, using its icon type where a content would use its
     * intent, so both kinds of object can be compared through pickAnnotText.
     */
    static String annotKey(Annot annot) {
        String type = AnnotHelper.getSubtype(annot);
        String iconType = AnnotHelper.getIconType(annot);
        return pickAnnotText(type, iconType);
    }

    // Types that can carry an intent use the intent when it is set.
    static String pickAnnotText(String type, String intent) {
        // Some types always return the type itself, whatever the intent: Text, Link, Square,
        // Circle, Highlight, Underline, Squiggly, Ink and Popup. Others return the intent when it
        // is set: Line, the FreeText variants, Polygon, PolyLine, StrikeOut, Caret and Screen. So
        // ("Line", "LineArrow") gives "LineArrow" and ("Line", "") gives "Line".
        if (type.equals("Line")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("Text") || type.equals("Link")) {
            return type;
        } else if (type.equals("FreeText") || type.equals("FreeTextTypewriter") || type.equals("FreeTextCallout")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("Square") || type.equals("Circle")) {
            return type;
        } else if (type.equals("Polygon")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("PolyLine")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("Highlight") || type.equals("Underline") || type.equals("Squiggly")) {
            return type;
        } else if (type.equals("StrikeOut")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("Caret")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("Ink") || type.equals("Popup")) {
            return type;
        } else if (type.equals("Screen")) {
            if (AppCommonUtil.isEmpty(intent)) return type;
        } else if (type.equals("Link")) {
            return type;
        } else if (!type.equals("Widget")) {
            if (type.equals("InstaSign") || type.equals("Stamp") || type.equals("Redact")) return type;
            return "";
        }
        return intent;
    }

    /**
     * The input is split at the first comma, so "3.5,7" gives (3.5, 7). Input without a comma
     * throws StringIndexOutOfBoundsException.
     */
    static PointF parsePoint(String s) {
        PointF point = new PointF();
        int i = s.indexOf(',');
        point.x = Float.parseFloat(s.substring(0, i));
        point.y = Float.parseFloat(s.substring(i + 1));
        return point;
    }

    /**
     * The input holds exactly four comma-separated numbers in left, bottom, right, top order, the
     * same order rectToString writes. Fewer than four numbers throws.
     */
    static RectF parseRect(String rect) {
        RectF rectF = new RectF();
        int i = rect.indexOf(',');
        rectF.left = Float.parseFloat(rect.substring(0, i));
        i++;
        int m = i;
        i = rect.indexOf(',', i);
        rectF.bottom = Float.parseFloat(rect.substring(m, i));
        i++;
        m = i;
        i = rect.indexOf(',', i);
        rectF.right = Float.parseFloat(rect.substring(m, i));
        i++;
        m = i;
        rectF.top = Float.parseFloat(rect.substring(m));
        return rectF;
    }

    static String resolveUrl(String url, String baseUrl, boolean filePrefix) {
        // Any URL starting with "http", including "https", is returned unchanged.
        if (url.startsWith("http")) return url;

        String path = url;
        // Leading dots and then leading slashes are stripped rather than resolved. So
        // "../icons/a.png" becomes "icons/a.png" and is placed next to the base file, not in its
        // parent folder.
        while (path.startsWith(".")) {
            path = path.substring(1);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }

        // A base without a slash has no folder to join to, so the original URL is returned
        // unchanged.
        int i = baseUrl.lastIndexOf("/");
        if (i < 0) return url;

        String host = baseUrl.substring(0, i);
        path = host + "/" + path;
        if (path.startsWith("/") && filePrefix) path = "file://" + path;
        return path;
    }

    /**
     * create a content from xml string.
     */
    public static XFDF_AnnotContent createContent(final String xmlData, String docId, boolean isNew,
            final ResultCallback<Annot, XFDF_AnnotContent, Void> h) {
        // A parse failure is reported to h as failure and returns null.
        final AnnotationInfo annotationInfo = AnnotationInfo.parseXml(xmlData);
        if (annotationInfo == null) {
            if (h != null) h.onResult(false, null, null, null);
            return null;
        }
        annotationInfo.docId = docId;
        // A record missing its page, type or unique id also returns null, but h is not called in
        // this case.
        if (annotationInfo == null || AppCommonUtil.isEmpty(annotationInfo.page) || AppCommonUtil.isEmpty(annotationInfo.type)
                || AppCommonUtil.isEmpty(annotationInfo.uniqueId)) {
            return null;
        }
        final XFDF_AnnotContent annotContent = new XFDF_AnnotContent(annotationInfo, isNew);
        // The content object is returned to the caller right away, while h receives it together
        // with the added annotation once the add completes.
        fetchPageAndAdd(annotContent, new AbstractResultCallback<Annot, Void, Void>() {
            @Override
            public void onResult(boolean success, Annot ret, Void t, Void d) {
                if (h != null) {
                    if (success)
                        h.onResult(success, ret, annotContent, null);
                    else
                        h.onResult(false, ret, annotContent, null);
                }
            }
        });
        // If no document is open, fetchPageAndAdd returns early, and h is never called although
        // the content is still returned.
        return annotContent;
    }

    /**
     * Re-adds an existing content object and forwards the outcome together with that content. The
     * return value is 0 in every case.
     */
    static int loadContent(final XFDF_AnnotContent content, final ResultCallback<Annot, XFDF_AnnotContent, Void> callback) {
        fetchPageAndAdd(content, new AbstractResultCallback<Annot, Void, Void>() {
            @Override
            public void onResult(boolean success, Annot ret, Void t, Void d) {
                if (callback != null) {
                    if (success)
                        callback.onResult(success, ret, content, null);
                    else
                        callback.onResult(false, ret, content, null);
                }
            }
        });
        return 0;
    }

    static String getAnnotType(Annot annot) {
        String value;
        try {
            // The subtype is read straight from the annotation dictionary; if that read throws,
            // the type becomes "".
            value = annot.getDict().getElement("Subtype").getWideString();
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        // All three free-text variants collapse to "FreeText" so that they compare equal to
        // getContentType.
        if (value.equals("FreeText") || value.equals("FreeTextTypewriter") || value.equals("FreeTextCallout")) value = "FreeText";
        return value;
    }

    static String getContentType(XFDF_AnnotContent content) {
        String type = content.getTypeString();
        // Applies the same free-text collapsing as getAnnotType, so an SDK annotation and a parsed
        // content can be matched by type.
        if (type.equals("FreeText") || type.equals("FreeTextTypewriter") || type.equals("FreeTextCallout")) type = "FreeText";
        return type;
    }

    static String getContentFlags(XFDF_AnnotContent content) {
        return content.annot.flags;
    }

    /**
     * Create xml data from annotation instance.
     */
    static String getAnnotValue(Annot annot) {
        // A null annotation or a failed conversion yields "" instead of XML.
        if (annot != null) {
            AnnotationInfo anInfo = AnnotationInfo.fromAnnot(annot);
            if (anInfo != null) {
                return anInfo.toXml();
            }
        }
        return "";
    }

    static int getModuleCode(String module) {
        // Any module name not listed falls back to 10.
        switch (module) {
            case "Comment":
                return 6;
            case "Connect":
                return 8;
            case "Form":
                return 7;
            case "Protect":
                return 5;
            default:
                return 10;
        }
    }

    /**
     * @return Point.x is separated by ',' with Point.y
     *         Multiple points are separated by ';'
     */
    static ArrayList<PointF> parsePointList(String s) {
        ArrayList<PointF> points = new ArrayList<>();
        // Null or empty input gives an empty list. A trailing ';' is added when missing so the
        // loop also parses the last pair: "1,2;3,4" gives (1,2) and (3,4).
        if (s == null || s.length() == 0) return points;
        if (s.charAt(s.length() - 1) != ';') s = s + ";";
        int j = 0;
        int i = s.indexOf(";");
        while (i >= 0) {
            String point = s.substring(j, i);
            PointF p = new PointF();
            p.x = Float.parseFloat(point.substring(0, point.indexOf(',')));
            p.y = Float.parseFloat(point.substring(point.indexOf(',') + 1));
            points.add(p);
            j = i + 1;
            i = s.indexOf(';', j);
        }
        return points;
    }

    static String pointArrayToString(PointFArray points) {
        String s = "";
        for (int i = 0; i < points.getSize(); i++) {
            com.zaltero.sdk.common.fxcrt.PointF f = points.getAt(i);
            s += f.getX() + "," + f.getY() + ";";
        }
        // The separator after the last point is dropped, so two points give "1.0,2.0;3.0,4.0", and
        // no points give "".
        if (s.length() > 1)
            return s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * Parse annotation flags from a list of flag names.
     * Following flags are supported:
     * invisible
     * hidden
     * print
     * nozoom
     * norotate
     * noview
     * readonly
     * locked
     * togglenoview
     * lockedcontents
     */
    static int parseFlags(String flags) {
        // The bit values follow the PDF annotation flags (invisible 1 through lockedcontents 512).
        // Matching uses substrings, so names that contain another flag's name are masked first.
        int f = 0;
        if (flags == null) return 0;
        if (flags.contains("invisible")) f = f | 1 << 0;
        if (flags.contains("hidden")) f = f | 1 << 1;
        if (flags.contains("print")) f = f | 1 << 2;
        if (flags.contains("nozoom")) f = f | 1 << 3;
        if (flags.contains("norotate")) f = f | 1 << 4;
        // "togglenoview" contains "noview", so it is removed before the test: "print,togglenoview"
        // gives 4 | 256 = 260 without the noview bit.
        if (flags.replace("togglenoview", "").contains("noview")) f = f | 1 << 5;
        if (flags.contains("readonly")) f = f | 1 << 6;
        // "lockedcontents" is removed first for the same reason, so it alone does not set the
        // locked bit.
        if (flags.replace("lockedcontents", "").contains("locked")) f = f | 1 << 7;
        if (flags.contains("togglenoview")) f = f | 1 << 8;
        if (flags.contains("lockedcontents")) f = f | 1 << 9;
        return f;
    }

    static String flagsToString(int flags) {
        // A zero mask is written as print only. Otherwise the names are joined by commas in bit
        // order: 4 | 64 = 68 gives "print,readonly", which parseFlags reads back.
        if (flags == 0) flags = 1 << 2;
        StringBuffer sb = new StringBuffer("");
        if ((flags & 1 << 0) != 0) sb.append("invisible");
        if ((flags & 1 << 1) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("hidden");
        }
        if ((flags & 1 << 2) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("print");
        }
        if ((flags & 1 << 3) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("nozoom");
        }
        if ((flags & 1 << 4) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("norotate");
        }
        if ((flags & 1 << 5) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("noview");
        }
        if ((flags & 1 << 6) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("readonly");
        }
        if ((flags & 1 << 7) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("locked");
        }
        if ((flags & 1 << 8) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("togglenoview");
        }
        if ((flags & 1 << 9) != 0) {
            if (sb.length() > 0) sb.append(",");
            sb.append("lockedcontents");
        }
        return sb.toString();
    }

    /**
     * Reads a flat "x1,y1,x2,y2,..." list and pairs the numbers into points: "1,2,3,4" gives (1,2)
     * and (3,4). The list needs an even count of at least two; an odd count makes a substring call
     * throw.
     */
    static ArrayList<PointF> parseQuadPoints(String s) {
        ArrayList<PointF> points = new ArrayList<>();
        int j;
        int i;
        i = s.indexOf(',');
        j = 0;
        while (true) {
            PointF p = new PointF();
            p.x = Float.parseFloat(s.substring(j, i));
            i++;
            j = s.indexOf(',', i);
            // No comma after this y means it is the final number, so the rest of the string is
            // parsed and the loop ends.
            if (j < 0 && i > 0) {
                p.y = Float.parseFloat(s.substring(i));
                points.add(p);
                break;
            } else {
                p.y = Float.parseFloat(s.substring(i, j));
                points.add(p);
                j++;
                i = s.indexOf(',', j);
            }
        }
        return points;
    }

    /**
     * Writes points as a flat comma list without separators between points, the format
     * parseQuadPoints reads. An empty list gives "".
     */
    static String pointsToCsv(List<PointF> points) {
        StringBuffer sb = new StringBuffer("");
        for (PointF p : points) {
            sb.append(p.x + ",");
            sb.append(p.y + ",");
        }
        String res = sb.toString();
        if (points.size() == 0) return res;
        return res.substring(0, res.length() - 1);
    }

    /**
     * Writes the six-number callout layout: start, then the middle pair that getKneePoint reads
     * back, then the end pair that getEndPoint reads.
     */
    static String pointsToString(DM_PointF start, DM_PointF diff, DM_PointF end) {
        StringBuffer sb = new StringBuffer("");
        sb.append(start.x + ",");
        sb.append(start.y + ",");
        sb.append(diff.x + ",");
        sb.append(diff.y + ",");
        sb.append(end.x + ",");
        sb.append(end.y);
        return sb.toString();
    }

    static String rectToString(DM_RectF box) {
        // A null box yields "". Otherwise the values are written in left, bottom, right, top order
        // for parseRect.
        if (box == null) return "";
        StringBuffer sb = new StringBuffer("");
        sb.append(box.left + ",");
        sb.append(box.bottom + ",");
        sb.append(box.right + ",");
        sb.append(box.top);
        return sb.toString();
    }

    /**
     * Each stroke string is parsed separately, and the result keeps one point list per stroke in
     * input order.
     */
    static ArrayList<ArrayList<PointF>> parseInkLists(ArrayList<String> inkList) {
        ArrayList<ArrayList<PointF>> inkLists = new ArrayList<ArrayList<PointF>>();
        for (String s : inkList) {
            ArrayList<PointF> points = parsePointList(s);
            ArrayList<PointF> tPoints = new ArrayList<PointF>();
            for (PointF p : points) {
                tPoints.add(new PointF(p.x, p.y));
            }
            inkLists.add(tPoints);
        }
        return inkLists;
    }

    /**
     * @return Each ArrayList in inkLists is converted to a string
     * description that creates Ink annotation.
     * <p>
     * Point.x is separated by ',' with Point.y.
     * Multiple points are separated by ';'
     */
    static ArrayList<String> inkListsToStrings(ArrayList<ArrayList<PointF>> inkLists) {
        // Every point ends with ';', so each stroke string has a trailing separator, which
        // parsePointList accepts.
        ArrayList<String> strings = new ArrayList<String>();
        for (ArrayList<PointF> ps : inkLists) {
            StringBuffer sb = new StringBuffer("");
            for (PointF p : ps) {
                sb.append(String.valueOf(p.x) + ",");
                sb.append(String.valueOf(p.y) + ";");
            }
            strings.add(sb.toString());
        }
        return strings;
    }

    static String floatsToString(ArrayList<Float> floats) {
        StringBuffer sb = new StringBuffer("");
        for (Float f : floats) {
            // Each value is truncated toward zero, so 1.9 and -1.5 give "1,-1".
            sb.append(String.valueOf(f.intValue()) + ",");
        }
        String res = sb.toString();
        if (floats.size() == 0) return res;
        return res.substring(0, res.length() - 1);
    }

    /**
     * Scans "key:value;" pairs and returns the first value whose key is exactly "color", trimmed.
     * "font-size:12pt;color:#FF0000" gives "#FF0000", and no color entry gives "".
     */
    static String parseStrokeColor(String colorStyle) {
        String[] styleGroups = colorStyle.split(";");
        for (String styleGroup : styleGroups) {
            String[] styleKvp = styleGroup.trim().split(":");
            if (styleKvp[0].trim().equals("color")) {
                return styleKvp[1].trim();
            }
        }
        return "";
    }

    /**
     * Returns the first font-size value with "pt" removed, or "0" when none exists; getFontSize
     * parses the result.
     */
    static String parseStyleFontSize(String colorStyle) {
        String[] styleGroups = colorStyle.split(";");
        for (String styleGroup : styleGroups) {
            String[] styleKvp = styleGroup.trim().split(":");
            if (styleKvp[0].trim().equals("font-size")) {
                return styleKvp[1].trim().replace("pt", "");
            }
        }
        return "0";
    }

    /**
     * Produces "deviceName:…;deviceModel:…;mac:…;os:Android;" with every entry ending in ';'.
     */
    static String deviceInfo() {
        StringAppender sb = new StringAppender();
        sb.appendString("deviceName:");
        sb.appendString(DeviceUtil.getDeviceName());
        sb.appendString(";");

        sb.appendString("deviceModel:");
        sb.appendString(DeviceUtil.getDeviceModel());
        sb.appendString(";");

        sb.appendString("mac:");
        sb.appendString(DeviceUtil.getMacAddress(AppManager.getInstance().getActivity()));
        sb.appendString(";");

        sb.appendString("os:");
        sb.appendString("Android");
        sb.appendString(";");

        return sb.toString();
    }

    /**
     * Returns density divided by the nominal density of the bucket that densityBucket picks (1.5
     * for hdpi, 2 for xhdpi, 3 for xxhdpi). An exact nominal value gives 1.0, density 2.625 gives
     * 0.875, and 1.0 gives about 0.667.
     */
    static float densityScale() {
        float density = AppManager.getInstance().getContext().getResources().getDisplayMetrics().density;
        if (density < 1.5f) return density / 1.5f;
        if (density == 1.5f) return 1.0f;
        if (density < 2.0f) return density / 2.0f;
        if (density == 2.0f) return 1.0f;
        if (density < 3.0f) return density / 3.0f;
        if (density == 3.0f) return 1.0f;
        return density / 3.0f;
    }

    /**
     * Density at or below 1.5 is hdpi, above 1.5 up to 2 is xhdpi, and everything above 2 is
     * xxhdpi.
     */
    static String densityBucket() {
        float density = AppManager.getInstance().getContext().getResources().getDisplayMetrics().density;
        if (density < 1.5f || density == 1.5f) return "hdpi";
        if (density < 2.0f || density == 2.0f) return "xhdpi";
        if (density < 3.0f || density == 3.0f) return "xxhdpi";
        if (density > 3.0f) return "xxhdpi";
        return "xxhdpi";
    }

    static String withAndroidDensity(String url) {
        String density = densityBucket();
        // The bucket tag is inserted before the last dot with no separator, so "icon.png" becomes
        // "iconandroid-xhdpi.png". A URL without a dot makes substring throw.
        int i = url.lastIndexOf('.');
        return url.substring(0, i) + "android-" + density + url.substring(i);
    }

    static String withPAndroidDensity(String url) {
        String density = densityBucket();
        int i = url.lastIndexOf('.');
        // Same insertion with a "p_" prefix, so "icon.png" becomes "iconp_android-xhdpi.png".
        return url.substring(0, i) + "p_android-" + density + url.substring(i);
    }

    static BitmapDrawable loadIcon(String url) {
        BitmapDrawable drawable = null;
        // A path starting with "/" is decoded from local storage; anything else is fetched over
        // HTTP on the calling thread.
        if (url.startsWith("/")) {
            drawable = (BitmapDrawable) BitmapDrawable.createFromPath(url);
        } else {
            HttpURLConnection connection = null;
            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("X-connectedpdf-UA", CpdfConfig.buildParamString());
                if (!AppCommonUtil.isEmpty(CpdfConfig.getUserAgent())) connection.setRequestProperty("User-Agent", CpdfConfig.getUserAgent());
                connection.setRequestProperty("Accept-Language", CpdfConfig.getLanguageTag());
                // Connect and read timeouts are 50 seconds each, so a slow server can block the
                // caller for that long.
                connection.setConnectTimeout(50 * 1000);
                connection.setReadTimeout(50 * 1000);
                InputStream stream = connection.getInputStream();
                drawable = (BitmapDrawable) BitmapDrawable.createFromStream(stream, "normalIcon.png");
            } catch (Exception e) {
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        // Density scaling is applied when a drawable was loaded and skipped for null, and the
        // possibly null drawable is returned.
        setDrawableDensity(drawable);
        return drawable;
    }

    public static ButtonDialog showWebDialog(Context context, String title, String url,
            ResultCallback<WebView, Void, Void> callback) {
        FmResult result = new FmResult();
        // The task runs synchronously on the calling thread and stores the shown dialog in result,
        // which is read back right after.
        new WebDialogTask(context, callback, title, url, result).run();
        return (ButtonDialog) result.mResult;
    }

    static String lineStyleName(int style) {
        // Codes 1 to 4 have their own names, and every other value, including 0, is "solid".
        if (style == 1)
            return "dashed";
        else if (style == 3)
            return "beveled";
        else if (style == 4)
            return "inset";
        else if (style == 2)
            return "underline";
        return "solid";
    }

    static String defaultFontName(String style) {
        return "";
    }

    /**
     * Same scan as parseStrokeColor, used for rich-text styles.
     */
    static String parseStyleColor(String colorStyle) {
        String[] styleGroups = colorStyle.split(";");
        for (String styleGroup : styleGroups) {
            String[] styleKvp = styleGroup.trim().split(":");
            if (styleKvp[0].trim().equals("color")) {
                return styleKvp[1].trim();
            }
        }
        return "";
    }

    /**
     * Returns the first font-family value as written, including any quotes, or "" when none
     * exists.
     */
    static String parseFontFamily(String styleText) {
        String[] styleGroups = styleText.split(";");
        for (String styleGroup : styleGroups) {
            String[] styleKvp = styleGroup.trim().split(":");
            if (styleKvp[0].trim().equals("font-family")) {
                return styleKvp[1].trim();
            }
        }
        return "";
    }

    /**
     * Same font-size scan as parseStyleFontSize, applied to the rich-text style.
     */
    static String parseCssFontSize(String styleText) {
        String[] styleGroups = styleText.split(";");
        for (String styleGroup : styleGroups) {
            String[] styleKvp = styleGroup.trim().split(":");
            if (styleKvp[0].trim().equals("font-size")) {
                return styleKvp[1].trim().replace("pt", "");
            }
        }
        return "0";
    }

    /**
     * 将注释内容添加到其所在的PDF页
     * content : 注释内容
     * addAnnotCall: 添加结果callback
     */
    static void fetchPageAndAdd(final XFDF_AnnotContent content, final ResultCallback<Annot, Void, Void> addAnnotCall) {
        // With no open document the method returns without calling addAnnotCall.
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() == null) return;

        try {
            PDFPage page = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc().getPage(content.getPageIndex());
            PageAnnotAdder addPopup = new PageAnnotAdder(addAnnotCall, content, page);
            // The page lookup already succeeded, so the adder is driven directly with success and
            // runs its add on this thread.
            addPopup.onResult(true, page, null, null);
        } catch (Exception e) {
            // An exception from the page lookup or the add is printed and swallowed, and
            // addAnnotCall gets no failure report for it.
            e.printStackTrace();
        }
    }

    /**
     * 判断文档所在服务器与当前服务器是否为同一组服务
     * documentAlias : 文档所在服务器
     * currentServer: 当前已登录的服务器
     * return : true : 同一组服务
     */
    public static boolean isSameServer(String documentAlias, String currentServer) {
        // AppCommonUtil.isEqual decides the first check. Beyond that, the two listed endpoints are
        // interchangeable: a document from either one matches a session on either one.
        if (AppCommonUtil.isEqual(documentAlias, currentServer)) return true;

        // 中国区服务器做特别匹配
        if (!AppCommonUtil.isEmpty(documentAlias) && !AppCommonUtil.isEmpty(currentServer)) {
            if ((AppCommonUtil.isEqual(documentAlias, "https://api-cn.example") || (AppCommonUtil.isEqual(documentAlias, "https://www-cn.example")))
                    && (AppCommonUtil.isEqual(currentServer, "https://api-cn.example") || AppCommonUtil.isEqual(currentServer, "https://www-cn.example")))
                    return true;
        }
        return false;
    }

    static void setDrawableDensity(BitmapDrawable drawable) {
        if (drawable != null)
            drawable.setTargetDensity((int) (densityScale() * AppManager.getInstance().getContext().getResources().getDisplayMetrics().densityDpi));
    }

    static void showChangeServerDialog(final String serverUrl, final ResultCallback<Integer, Void, Void> callback) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getCheckBoxView().setVisibility(View.GONE);
        dialog.setTitle(FmResource.getString("", R.string.fx_string_information));
        dialog.getOkButton().setText(FmResource.getString("", R.string.cpdf_account_signin_to_connect));
        // The prompt cannot be dismissed by back or an outside tap, so callback is reached only
        // through one of the two buttons.
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);

        String content = String.format(FmResource.getString("", R.string.cpdf_account_change_server_prompt), serverUrl);
        dialog.getPromptView().setText(content);
        dialog.show();
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account data is cleared before the endpoint switch, so the login that follows
                // starts signed out.
                AppZalteroAccount.fromModuleManager().clearAccountData();
                ((EditionConfig) null).switchEndPoint(serverUrl, new AbstractResultCallback<Void, Void, Void>() {
                    @Override
                    public void onResult(boolean success, Void data2, Void data3, Void data4) {
                        // Whatever switchEndPoint reports, the dismissal and login run on the UI
                        // thread. If no activity is available, callback receives false.
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (AppManager.getInstance().getActivity() != null) {
                                    AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                                        @Override
                                        public void onResult(boolean isUserChanged, Void data2, Void data3, Void data4) {
                                            callback.onResult(isUserChanged, null, null, null);
                                        }
                                    });
                                } else {
                                    callback.onResult(false, null, null, null);
                                }
                            }
                        });
                    }
                });
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling reports failure with the value -1.
                callback.onResult(false, new Integer(-1), null, null);
            }
        });
    }

    /**
     * 检查服务器状态
     * callback: 检测结果回调
     */
    public static void checkServer(final ResultCallback<Integer, Void, Void> callback) {
        String documentId = PdfNativeBridge.getDocumentId(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc());
        // A document without an id needs no server check and is allowed at once.
        if (AppCommonUtil.isEmpty(documentId)) {
            callback.onResult(true, null, null, null);
            return;
        }
        final String documentAlias = PdfNativeBridge.getDocumentUserInfo(AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc());
        // Two cases are allowed without a prompt: a document with no recorded server, and one from
        // the current endpoint. Only a mismatch asks the user to switch.
        if (!AppCommonUtil.isEmpty(documentAlias)) {
            if (isSameServer(documentAlias, EditionConfig.getEndPoint())) {
                callback.onResult(true, null, null, null);
                return;
            }
        } else {
            callback.onResult(true, null, null, null);
            return;
        }
        showChangeServerDialog(documentAlias, callback);
    }

    /**
     * Reads the expiry string from input slot 1 and the offline days from slot 2. It writes 1 to
     * output slot 0 for expired and 0 otherwise, or true to slot 1 when the date cannot be parsed.
     * The return value is 0 in every case.
     */
    public static int checkExpiry(FmParams input, FmParams output) {
        String expiry = (String) input.getValue(1);  //文档过期日期
        int days = (Integer) input.getValue(2);      //	离线有效期
        String startStr = expiry.split("T")[0];
        String endTime = "23:59:59";
        // A missing time part means the end of that day. Missing minutes and seconds are filled
        // with 59, so "08" becomes "08:59:59" and "08:30" becomes "08:30:59".
        if (expiry.split("T").length >= 2) {
            String end = expiry.split("T")[1];
            int numFields = end.split(":").length;
            switch (numFields) {
                case 1:
                    endTime = end + ":59:59";
                    break;
                case 2:
                    endTime = end + ":59";
                    break;
                case 3:
                default:
                    endTime = end;
                    break;
            }
        }
        String lastExpiry = startStr + " " + endTime;
        String limitedTimeStr = "";
        try {
            Date expiryDate = AppCommonUtil.getUtcDateTimeFormat().parse(lastExpiry);
            // The 24L forces long arithmetic. In int, 25 days already overflows, since 25 ×
            // 86,400,000 = 2,160,000,000 exceeds 2,147,483,647.
            limitedTimeStr = AppCommonUtil.formatUtcTimestamp(expiryDate.getTime() + days * 24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable expiry sets slot 1 and shows the expired toast without writing slot
            // 0.
            output.setValue(1, true);
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getString("cpdf_drm_offline_expired", R.string.cpdf_drm_offline_expired));
            return 0;
        }
        int tmp = AppCommonUtil.compareUtcDates(CpdfHelper.getUtcTimestamp(), limitedTimeStr);
        // A comparison result of 1 or 0 between the current UTC time and the limit marks the
        // document expired and shows the toast; any other result clears the flag.
        if (tmp == 1 || tmp == 0) {
            output.setValue(0, 1);
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getString("cpdf_drm_offline_expired", R.string.cpdf_drm_offline_expired));
        } else
            output.setValue(0, 0);

        return 0;
    }
}
