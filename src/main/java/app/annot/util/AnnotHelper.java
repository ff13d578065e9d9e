/*
 * Reads fields of PDF annotations and stores per-type annotation settings, all through static
 * methods. The static initializer registers string and drawable resource ids with FmResource and
 * fills two parallel immutable lists, arrowNames and arrowCodes, whose entries match by position.
 * Each reader looks up one entry of the annotation dictionary, or calls one SDK getter, inside
 * try/catch; it prints any exception and falls back to a default such as "", 0, 1.0f, null or an
 * empty list, so callers never see the exception. The preference methods build a key from a fixed
 * prefix plus type and key, so a value can only be read back by the getter whose prefix matches
 * its setter. gotoAnnot is the only method that acts on the view, scrolling it to center an
 * annotation.
 */
package app.annot.util;
import android.graphics.RectF;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.pdf.FileSpec;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Caret;
import com.zaltero.sdk.pdf.annots.DefaultAppearance;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.annots.FreeText;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;
import com.fx.app.old.DM_RectF;
import com.fx.util.res.FmResource;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Path;
import com.zaltero.sdk.common.fxcrt.FloatArray;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.annots.Stamp;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.zaltero.sdk.pdf.objects.PDFArray;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.fx.app.old.DM_PointF;
import java.util.ArrayList;

// Helper lookups for annotation data: reading reply and subject fields, mapping subtypes
// to indices, reading preference values, loading attachment bytes, and reading font and
// caret geometry.
public class AnnotHelper extends AppAnnotUtil {
    // annotation type names; arrowCodes holds the matching icon at the same position
    private final static List<String> arrowNames;

    /**
     * Drawable ids for the annotation type icons, 21 entries; index i is the icon for arrowNames
     * index i, so index 13 "Caret" pairs with the insert icon. Both lists are unmodifiable, so the
     * pairing set up in the static block stays fixed.
     */
    private final static List<Integer> arrowCodes;

    static {
        // Registers each string resource under a name so FmResource can resolve it by that name;
        // this runs once, when the class is first loaded.
        FmResource.R2 string = FmResource.R2.string;
        FmResource.register(string, "fx_string_copy", R.string.fx_string_copy);
        FmResource.register(string, "fx_string_comment", R.string.fx_string_comment);
        FmResource.register(string, "fx_string_reply", R.string.fx_string_reply);
        FmResource.register(string, "fx_string_delete", R.string.fx_string_delete);
        FmResource.register(string, "fx_string_color", R.string.fx_string_color);
        FmResource.register(string, "fx_string_opacity", R.string.fx_string_opacity);
        FmResource.register(string, "fx_string_linewidth", R.string.fx_string_linewidth);
        FmResource.register(string, "fx_string_edit", R.string.fx_string_edit);
        FmResource.register(string, "fx_string_fontname", R.string.fx_string_fontname);
        FmResource.register(string, "fx_string_fontsize", R.string.fx_string_fontsize);
        FmResource.register(string, "fx_string_border", R.string.fx_string_border);
        FmResource.register(string, "fx_string_icontype", R.string.fx_string_icontype);
        FmResource.register(string, "fx_string_highlight", R.string.fx_string_highlight);
        FmResource.register(string, "fx_string_underline", R.string.fx_string_underline);
        FmResource.register(string, "fx_string_strickout", R.string.fx_string_strickout);
        FmResource.register(string, "fx_string_squiggly", R.string.fx_string_squiggly);
        FmResource.register(string, "fx_string_note", R.string.fx_string_note);
        FmResource.register(string, "fx_string_signature", R.string.fx_string_signature);
        FmResource.register(string, "rv_sign_list", R.string.rv_sign_list);
        FmResource.register(string, "rv_security_dsg_verify", R.string.rv_security_dsg_verify);
        FmResource.register(string, "fx_string_cancel", R.string.fx_string_cancel);
        // 21 names in a fixed order; the integers array filled below must use the same order,
        // since the two lists are paired by index.
        arrowNames = Collections.unmodifiableList(Arrays.asList(new String[]{
                "Highlight", "Text", "Ink", "Square", "Circle",
                "StrikeOut", "Underline", "FreeTextTypewriter", "FreeTextTextBox", "FreeTextCallout",
                "Squiggly", "Line", "LineArrow", "Caret", "Replace",
                "Stamp", "Polygon", "PolyLine", "PolygonCloud", "FileAttachment",
                "Redact"
        }));

        // Sized to the 21 arrowNames entries; every slot from 0 to 20 is assigned exactly once
        // below, and a slot left unassigned would stay null in arrowCodes.
        Integer[] integers = new Integer[21];
        FmResource.R2 drawable = FmResource.R2.drawable;
        FmResource.register(drawable, "_30500_rv_panel_annot_highlight_type", R.drawable._70000_annot_type_highlight);
        integers[0] = R.drawable._70000_annot_type_highlight;
        FmResource.register(drawable, "_30500_rv_panel_annot_text_type", R.drawable._70000_annot_type_note);
        integers[1] = R.drawable._70000_annot_type_note;
        FmResource.register(drawable, "_30500_rv_panel_annot_ink_type", R.drawable._70000_annot_type_ink);
        integers[2] = R.drawable._70000_annot_type_ink;
        FmResource.register(drawable, "_30500_rv_panel_annot_square_type", R.drawable._70000_annot_type_rectangle);
        integers[3] = R.drawable._70000_annot_type_rectangle;
        FmResource.register(drawable, "_30500_rv_panel_annot_circle_type", R.drawable._70000_annot_type_cicle);
        integers[4] = R.drawable._70000_annot_type_cicle;

        FmResource.register(drawable, "_30500_rv_panel_annot_strikeout_type", R.drawable._70000_annot_type_strikeout);
        integers[5] = R.drawable._70000_annot_type_strikeout;
        FmResource.register(drawable, "_30500_rv_panel_annot_underline_type", R.drawable._70000_annot_type_underline);
        integers[6] = R.drawable._70000_annot_type_underline;
        FmResource.register(drawable, "_30500_rv_panel_annot_freetext_type", R.drawable._70000_annot_type_typewriter);
        integers[7] = R.drawable._70000_annot_type_typewriter;
        // The typewriter, text box and callout icons are registered under the same name, while
        // slots 7, 8 and 9 keep the three drawables apart in the list.
        FmResource.register(drawable, "_30500_rv_panel_annot_freetext_type", R.drawable._70200_annot_type_textbox);
        integers[8] = R.drawable._70200_annot_type_textbox;
        FmResource.register(drawable, "_30500_rv_panel_annot_freetext_type", R.drawable._70000_annot_type_callout);
        integers[9] = R.drawable._70000_annot_type_callout;

        FmResource.register(drawable, "_30500_rv_panel_annot_squiggly_type", R.drawable._70000_annot_type_squiggly);
        integers[10] = R.drawable._70000_annot_type_squiggly;
        FmResource.register(drawable, "_30500_rv_panel_annot_line_type", R.drawable._70000_annot_type_line);
        integers[11] = R.drawable._70000_annot_type_line;
        FmResource.register(drawable, "_30500_rv_panel_annot_arrow_type", R.drawable._70000_annot_type_arrow);
        integers[12] = R.drawable._70000_annot_type_arrow;
        FmResource.register(drawable, "_30500_rv_panel_annot_caret_type", R.drawable._70000_annot_type_insert);
        integers[13] = R.drawable._70000_annot_type_insert;
        FmResource.register(drawable, "_30500_rv_panel_annot_replace_type", R.drawable._70000_annot_type_replace);
        integers[14] = R.drawable._70000_annot_type_replace;

        FmResource.register(drawable, "_30500_rv_panel_annot_stamp_type", R.drawable._70000_annot_type_stamp);
        integers[15] = R.drawable._70000_annot_type_stamp;
        FmResource.register(drawable, "_50200_rv_panel_annot_polygon_type", R.drawable._70000_annot_polygon_type);
        integers[16] = R.drawable._70000_annot_polygon_type;
        FmResource.register(drawable, "_50200_rv_panel_annot_polyline_type", R.drawable._70000_annot_polyline_type);
        integers[17] = R.drawable._70000_annot_polyline_type;
        FmResource.register(drawable, "_50200_rv_panel_annot_polygoncloud_type", R.drawable._70000_annot_polygoncloud_type);
        integers[18] = R.drawable._70000_annot_polygoncloud_type;
        FmResource.register(drawable, "_50200_rv_panel_annot_accthment_type", R.drawable._70000_annot_type_attachment);
        integers[19] = R.drawable._70000_annot_type_attachment;

        FmResource.register(drawable, "_60600_annot_redac", R.drawable._70000_annot_redacion_type);
        integers[20] = R.drawable._70000_annot_redacion_type;
        // Arrays.asList gives a fixed-size view over the array, and the unmodifiable wrapper
        // blocks writes through the list; the local array cannot be reached after this block.
        arrowCodes = Collections.unmodifiableList(Arrays.asList(integers));
    }


    /**
     * Follows the IRT entry to the parent annotation's dictionary and returns its NM value. Gives
     * "" when the annotation has no IRT, when the parent has no NM, or when any step throws.
     */
    public static String getInReplyToId(Annot annot) {
        String id = "";
        try {
            PDFDictionary annotDict = annot.getDict();
            if (annotDict.hasKey("IRT")) {
                PDFDictionary irtDict = annotDict.getElement("IRT").getDict();
                if(irtDict.hasKey("NM")) {
                    id = irtDict.getElement("NM").getWideString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the Subj entry as stored, or "" when it is absent or reading fails.
     */
    public static String getSubject(Annot annot) {
        String subject = "";
        try {
            PDFDictionary annotDict = annot.getDict();
            if (annotDict.hasKey("Subj")) {
                subject = annotDict.getElement("Subj").getWideString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subject;
    }

    /**
     * Reads Subtype without a hasKey check; if the lookup or conversion throws, the exception is
     * caught and "" is returned, which getSubtypeIndex maps to 0.
     */
    public static String getSubtype(Annot annot) {
        String subject = "";
        try {
            PDFDictionary dict = annot.getDict();
            subject = dict.getElement("Subtype").getWideString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subject;
    }

    /**
     * Maps a subtype name to a code: the switch picks a base value, then 1 is added, so "Text"
     * gives 0 + 1 = 1 and "3D" gives 24 + 1 = 25. Matching is exact and case-sensitive, so "text"
     * keeps -1 and returns 0. No input yields 26.
     */
    public static int getSubtypeIndex(String subtype) {
        int subtypeIndex = -1;
        try {
            // Switching on a null String throws NullPointerException, which the catch below turns
            // into a return of 0, the same result as an unknown name.
            switch (subtype) {
                case "Text":
                    subtypeIndex = 0;
                    break;
                case "Link":
                    subtypeIndex = 1;
                    break;
                case "FreeText":
                    subtypeIndex = 2;
                    break;
                case "Line":
                    subtypeIndex = 3;
                    break;
                case "Square":
                    subtypeIndex = 4;
                    break;
                case "Circle":
                    subtypeIndex = 5;
                    break;
                case "Polygon":
                    subtypeIndex = 6;
                    break;
                case "PolyLine":
                    subtypeIndex = 7;
                    break;
                case "Highlight":
                    subtypeIndex = 8;
                    break;
                case "Underline":
                    subtypeIndex = 9;
                    break;
                case "Squiggly":
                    subtypeIndex = 10;
                    break;
                case "StrikeOut":
                    subtypeIndex = 11;
                    break;
                case "Stamp":
                    subtypeIndex = 12;
                    break;
                case "Caret":
                    subtypeIndex = 13;
                    break;
                case "Ink":
                    subtypeIndex = 14;
                    break;
                case "PSInk":
                    subtypeIndex = 15;
                    break;
                case "FileAttachment":
                    subtypeIndex = 16;
                    break;
                case "Sound":
                    subtypeIndex = 17;
                    break;
                case "Movie":
                    subtypeIndex = 18;
                    break;
                case "Widget":
                    subtypeIndex = 19;
                    break;
                case "Screen":
                    subtypeIndex = 20;
                    break;
                case "PrinterMark":
                    subtypeIndex = 21;
                    break;
                case "TrapNet":
                    subtypeIndex = 22;
                    break;
                case "Watermark":
                    subtypeIndex = 23;
                    break;
                case "3D":
                    subtypeIndex = 24;
                    break;
                case "Redact":
                    subtypeIndex = 25;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // results are shifted by one (unknown gives 0); Redaction maps to 27
        if (subtypeIndex == 25) {
            return 27;
        }
        return subtypeIndex + 1;
    }

    /**
     * Reads the int stored under "App.Annnotation.<subType>.<key>", for example
     * "App.Annnotation.Ink.Color" for subType "Ink" and key "Color", and returns defaultValue when
     * nothing is stored. setAnnotIntPref and saveAnnotIntPref write this key, and getAnnotIntPref
     * reads it with a fixed default of 0.
     */
    public static int getConfigInt(String subType, String key, int defaultValue) {
        String k = "App.Annnotation." + subType + "." + key;
        return AppManager.getInstance().getPreferences().getInt(SettingsStore.ANNOTATION_KEY, k, defaultValue);
    }

    /**
     * Copies the whole embedded file into one array sized by the reader's reported size. Returns
     * null if getting the file spec, the reader or the size throws; if readBlock throws, the array
     * already allocated is returned as it stands.
     */
    public static byte[] readFileBytes(FileAttachment annot) {
        byte[] bufferByte = null;
        try {
            FileSpec fileSpec = annot.getFileSpec();
            FileReaderCallback reader = fileSpec.getFileData();
            int size = reader.getSize();
            bufferByte = new byte[size];
            reader.readBlock(bufferByte, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bufferByte;
    }

    /**
     * Returns the name of the default appearance font, or "" when the appearance has no font or
     * reading throws.
     */
    public static String getFontName(FreeText annot) {
        String fontName = "";

        try {
            DefaultAppearance defaultAppearance = annot.getDefaultAppearance();
            Font font = defaultAppearance.getFont();
            if (font != null) {
                fontName = font.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fontName;
    }

    /**
     * Returns the default appearance text color as the SDK reports it, or 0 when reading throws.
     */
    public static int getTextColor(FreeText annot) {
        int textColor = 0;
        try {
            DefaultAppearance defaultAppearance = annot.getDefaultAppearance();
            textColor = defaultAppearance.getText_color();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textColor;
    }

    /**
     * Builds a uniform margin for a caret from one fifth of the smaller side of its rectangle,
     * used on all four sides. For a rectangle 30 wide and 10 tall, h is not greater than w, so
     * expand = 10 / 5 = 2. On failure the default-constructed DM_RectF is returned.
     */
    public static DM_RectF getCaretRect(Caret caret) {
        DM_RectF rect = new DM_RectF();
        try {
            RectF rf = AppUtil.toRectF(caret.getRect());
            float w = rf.right - rf.left;
            // Height is top minus bottom, so it is positive only when top holds the larger y
            // value, as in PDF page space.
            float h = rf.top - rf.bottom;

            float expand = 0;
            expand = (h > w) ? (w / 5) : (h / 5);

            rect = new DM_RectF(expand, expand, expand, expand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }

    private static final List<String> sNames = new ArrayList<>();
    private static final List<Integer> sValues = new ArrayList<>();

    /**
     * Scrolls the view so the annotation's rectangle is centered on its page. Null or empty
     * annotations are ignored, and every exception is printed and swallowed.
     */
    public static void gotoAnnot(PDFViewCtrl mPdfViewCtrl, Annot annot) {
        try {
            if (null == annot || annot.isEmpty())
                return;
            RectF annotRectF = AppUtil.toRectF(annot.getRect());
            RectF viewRectF = new RectF();
            int pageIndex = annot.getPage().getIndex();
            if (mPdfViewCtrl.convertPdfRectToPageViewRect(annotRectF, viewRectF, pageIndex)) {
                // Half of the space left around the rectangle on each axis, and the target is the
                // rectangle's edge minus that margin. With a view 1000 wide and a rectangle 200
                // wide at left 900, offsetX = (1000 - 200) / 2 = 400 and target_x = 900 - 400 =
                // 500, leaving 400 on each side of the rectangle. A rectangle wider than the view
                // gives a negative offset.
                float offsetX = (mPdfViewCtrl.getWidth() - viewRectF.width()) / 2f;
                float offsetY = (mPdfViewCtrl.getHeight() - viewRectF.height()) / 2f;

                float target_x = viewRectF.left - offsetX;
                float target_y = viewRectF.top - offsetY;
                mPdfViewCtrl.gotoPage(pageIndex, target_x, target_y);
            }
            else {
                // When the conversion fails, falls back to the rectangle's top-left corner in PDF
                // coordinates, with no centering.
                mPdfViewCtrl.gotoPage(pageIndex, new PointF(annotRectF.left, annotRectF.top));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same key that saveAnnotIntPref writes and that getAnnotIntPref and getConfigInt
     * read, so either setter pairs with either getter.
     */
    public static void setAnnotIntPref(String type, String key, int value) {
        String skeyId = "App.Annnotation." + type + '.' + key;
        AppManager.getInstance().getPreferences().putInt(SettingsStore.ANNOTATION_KEY, skeyId, value);
    }

    /**
     * Float values carry the extra "F." segment, so a float and an int saved for the same type and
     * key are separate entries; returns 0.0f when none is stored.
     */
    public static float getAnnotFloatPref(String type, String key) {
        String key_id = "App.Annnotation.F." + type + '.' + key;
        return AppManager.getInstance().getPreferences().getFloat(SettingsStore.ANNOTATION_KEY, key_id, 0.0F);
    }

    /**
     * String values use a prefix of their own and are read back only here, after
     * setAnnotStringPref; unlike the annotation readers, the default is null, not "".
     */
    public static String getAnnotStringPref(String type, String key) {
        String key_id = "App.Annotation.String." + type + '.' + key;
        return AppManager.getInstance().getPreferences().getString(SettingsStore.ANNOTATION_KEY, key_id, null);
    }

    /**
     * Returns 0 when nothing is stored, so a stored 0 and a missing value look the same;
     * getConfigInt reads the same key with a caller-chosen default.
     */
    public static int getAnnotIntPref(String type, String key) {
        String key_id = "App.Annnotation." + type + '.' + key;
        return AppManager.getInstance().getPreferences().getInt(SettingsStore.ANNOTATION_KEY, key_id, 0);
    }

    /**
     * Returns the Name entry of the attachment dictionary, or "" when it is absent or on failure.
     */
    public static String getAttachmentName(FileAttachment attachment) {
        String attachmentName = "";
        try {
            PDFDictionary annotDict = attachment.getDict();
            if (annotDict.hasKey("Name"))
                attachmentName = annotDict.getElement("Name").getWideString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachmentName;
    }

    /**
     * CL holds x, y pairs: four numbers are start and end, six are start, knee and end. So both
     * [10, 20, 50, 60, 90, 100] and [10, 20, 90, 100] return (90, 100). Any other length, or a
     * missing CL, leaves the point as DM_PointF's no-argument constructor made it.
     */
    public static DM_PointF getCalloutEndPoint(FreeText freetext) {
        DM_PointF calloutEndPoint = new DM_PointF();
        try {
            PDFDictionary annotDict = freetext.getDict();
            if (annotDict.hasKey("CL")) {
                PDFArray clArray = annotDict.getElement("CL").getArray();
                if (clArray.getElementCount() == 4) {
                    calloutEndPoint.x = clArray.getElement(2).getFloat();
                    calloutEndPoint.y = clArray.getElement(3).getFloat();
                } else if (clArray.getElementCount() == 6) {
                    calloutEndPoint.x = clArray.getElement(4).getFloat();
                    calloutEndPoint.y = clArray.getElement(5).getFloat();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calloutEndPoint;
    }

    /**
     * Dashes of 6 units drawn and 2 skipped, starting at phase 0; a new effect object is created
     * on every call.
     */
    public static PathEffect getAnnotBBoxPathEffect() {
        return new DashPathEffect(new float[]{6, 2}, 0);
    }

    /**
     * Only a six-number CL has a knee, at indices 2 and 3; for [10, 20, 50, 60, 90, 100] this
     * gives (50, 60), while a four-number CL leaves the point as constructed.
     */
    public static DM_PointF getCalloutKneePoint(FreeText freetext) {
        DM_PointF calloutKneePoint = new DM_PointF();
        try {
            PDFDictionary annotDict = freetext.getDict();
            if (annotDict.hasKey("CL")) {
                PDFArray clArray = annotDict.getElement("CL").getArray();
                if (clArray.getElementCount() == 6) {
                    calloutKneePoint.x = clArray.getElement(2).getFloat();
                    calloutKneePoint.y = clArray.getElement(3).getFloat();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calloutKneePoint;
    }

    /**
     * Takes the first x, y pair whenever CL has at least two numbers, so it works for both callout
     * forms.
     */
    public static DM_PointF getCalloutStartPoint(FreeText freetext) {
        DM_PointF calloutStratPoint = new DM_PointF();
        try {
            PDFDictionary annotDict = freetext.getDict();
            if (annotDict.hasKey("CL")) {
                PDFArray clArray = annotDict.getElement("CL").getArray();
                if (clArray.getElementCount() >= 2) {
                    calloutStratPoint.x = clArray.getElement(0).getFloat();
                    calloutStratPoint.y = clArray.getElement(1).getFloat();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calloutStratPoint;
    }

    /**
     * The LE array is read only when it has two or more entries, so a one-entry array yields ""
     * here as well as in getLineEndingEnd. The result can go straight to getLineEndingCode, which
     * maps "" to 0.
     */
    public static String getLineEndingStart(Annot markup) {
        String lineEndingStart = "";
        try {
            PDFDictionary annotDict = markup.getDict();
            if (annotDict.hasKey("LE")) {
                PDFArray array = annotDict.getElement("LE").getArray();
                if (array != null && array.getElementCount() > 1)
                    lineEndingStart = array.getElement(0).getWideString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lineEndingStart;
    }

    /**
     * Returns the second LE entry under the same two-entry rule as getLineEndingStart.
     */
    public static String getLineEndingEnd(Annot markup) {
        String lineEndingEnd = "";
        try {
            PDFDictionary annotDict = markup.getDict();
            if (annotDict.hasKey("LE")) {
                PDFArray array = annotDict.getElement("LE").getArray();
                if (array != null && array.getElementCount() > 1)
                    lineEndingEnd = array.getElement(1).getWideString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lineEndingEnd;
    }

    /**
     * Stores under the string prefix that only getAnnotStringPref reads.
     */
    public static void setAnnotStringPref(String type, String key, String value) {
        String skeyId = "App.Annotation.String." + type + '.' + key;
        AppManager.getInstance().getPreferences().putString(SettingsStore.ANNOTATION_KEY, skeyId, value);
    }

    /**
     * Pairs with getAnnotFloatPref through the shared "F." key.
     */
    public static void setAnnotFloatPref(String type, String key, float value) {
        String skey_id = "App.Annnotation.F." + type + '.' + key;
        AppManager.getInstance().getPreferences().putFloat(SettingsStore.ANNOTATION_KEY, skey_id, value);
    }

    /**
     * Builds the same key and makes the same call as setAnnotIntPref, so the two are
     * interchangeable.
     */
    public static void saveAnnotIntPref(String type, String key, int value) {
        String skeyId = "App.Annnotation." + type + '.' + key;
        AppManager.getInstance().getPreferences().putInt(SettingsStore.ANNOTATION_KEY, skeyId, value);
    }

    /**
     * Returns the T entry directly, with no hasKey check; any exception in the call chain ends in
     * "".
     */
    public static String getAnnotTitle(Annot annot) {
        String title = "";
        try {
            return annot.getDict().getElement("T").getWideString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * Returns the CreationDate string exactly as stored, without parsing it into a date; "" when
     * it is absent.
     */
    public static String getCreationDate(Annot annot) {
        String creationDate = "";
        try {
            PDFDictionary annotDict = annot.getDict();
            if (annotDict.hasKey("CreationDate")) {
                creationDate = annotDict.getElement("CreationDate").getWideString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return creationDate;
    }

    /**
     * Returns the border dash lengths in stored order, so a dash array of 3 and 2 gives [3.0,
     * 2.0]; any other border style, or a failure, gives an empty list, never null.
     */
    public static ArrayList<Float> getDashPattern(Annot annot) {
        ArrayList<Float> array = new ArrayList<>();

        try {
            // border style 1 is the dashed style
            if (annot.getBorderInfo().getStyle() == 1) {
                FloatArray floatArray = annot.getBorderInfo().getDashes();
                int size = floatArray.getSize();
                for (int i = 0; i < size; i++) {
                    array.add(floatArray.getAt(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Checks the IT element for null instead of calling hasKey, and returns "" when it is absent
     * or reading fails.
     */
    public static String getIconType(Annot annot) {
        String iconType = "";
        try {
            PDFObject obj = annot.getDict().getElement("IT");
            if (obj != null)
                iconType = obj.getWideString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconType;
    }

    /**
     * Returns the default appearance text size, or 0 when reading throws.
     */
    public static float getDefaultFontSize(FreeText freetext) {
        float fontSize = 0;
        try {
            fontSize = freetext.getDefaultAppearance().getText_size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fontSize;
    }

    /**
     * Splits the ink path into strokes: a point of type 1 starts a new list, and a list joins the
     * result when the next point starts a stroke or the last point is reached. For point types [1,
     * 2, 2, 1, 2] this gives two strokes, points 0 to 2 and points 3 to 4. No points yields an
     * empty result; on a failure the strokes finished so far are kept.
     */
    public static ArrayList<ArrayList<PointF>> getInkPaths(Ink ink) {
        ArrayList<ArrayList<PointF>> paths = new ArrayList<>();
        try {
            Path da = ink.getInkList();
            int pointCount = da.getPointCount();
            // Gives the first points a list even when the first point is not of type 1, so they
            // still form a stroke.
            ArrayList<PointF> points = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                if (da.getPointType(i) == 1)
                    points = new ArrayList<>();
                points.add(AppUtil.toPointF(da.getPoint(i)));

                // The first test closes the final stroke; the second closes the current stroke
                // just before a point of type 1 begins the next one.
                if (i == pointCount - 1 || i + 1 < pointCount && da.getPointType(i + 1) == 1) {
                    paths.add(points);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paths;
    }

    public static String getModifiedDate(Annot annot) {
        String modifiedDate = "";
        try {
            PDFDictionary annotDict = annot.getDict();
            if (annotDict.hasKey("M")) {
                modifiedDate = annotDict.getElement("M").getWideString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modifiedDate;
    }

    /**
     * Returns the SDK unique id, or "" when the call throws.
     */
    public static String getUniqueId(Annot annot) {
        try {
            return annot.getUniqueID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A fixed arrow size of 5, the same for every annotation.
     */
    public static int getDefaultArrowSize() {
        return 5;
    }

    /**
     * Opacity falls back to 1.0f, fully opaque, when CA is missing or reading throws before the
     * assignment.
     */
    public static float getOpacity(Annot annot) {
        float opacity = 1.0f;
        try {
            PDFDictionary annotDict = annot.getDict();
            if (annotDict.hasKey("CA")) {
                opacity = annotDict.getElement("CA").getFloat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return opacity;
    }

    /**
     * Turns the flat QuadPoints array into points, two numbers per point, so eight numbers give
     * four points, one quadrilateral. If reading fails partway, the points read so far are
     * returned.
     */
    public static ArrayList<PointF> getQuadPoints(Annot markup) {
        ArrayList<PointF> quadPoints = new ArrayList<>();
        try {
            PDFDictionary annotDict = markup.getDict();
            if (annotDict.hasKey("QuadPoints")) {
                PDFArray array = annotDict.getElement("QuadPoints").getArray();
                int sizeCount = array.getElementCount();
                for (int i = 0; i < sizeCount; i += 2) {
                    PointF point = new PointF();
                    point.x = array.getElement(i).getFloat();
                    point.y = array.getElement(i + 1).getFloat();
                    quadPoints.add(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quadPoints;
    }

    /**
     * Returns the RT entry as stored, or "" when it is absent or on failure.
     */
    public static String getReplyType(Annot annot) {
        String replyType = "";
        try {
            PDFDictionary annotDict = annot.getDict();
            if (annotDict.hasKey("RT")) {
                replyType = annotDict.getElement("RT").getWideString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return replyType;
    }

    /**
     * Maps a line-ending name to a code from 1 to 9, with 0 for any other name, including "".
     * Unlike the readers, it has no try/catch, so a null argument throws NullPointerException from
     * the switch.
     */
    public static int getLineEndingCode(String LineEnding) {
        switch (LineEnding) {
            case "Square":
                return 1;
            case "Circle":
                return 2;
            case "Diamond":
                return 3;
            case "OpenArrow":
                return 4;
            case "ClosedArrow":
                return 5;
            case "Butt":
                return 6;
            case "ROpenArrow":
                return 7;
            case "RClosedArrow":
                return 8;
            case "Slash":
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Protected, so only subclasses and code in this package can construct it; it passes null to
     * the AppAnnotUtil constructor. Every method here is static and uses no instance state.
     */
    protected AnnotHelper() {
        super(null);
    }

    /**
     * Returns the stamp's normal appearance stream, decoded and in Base64 as XFDF carries it, or ""
     * when the stamp has none or reading throws.
     */
    public static String getStampAppearance(Stamp stamp) {
        String appearance = "";
        try {
            // Walks from AP to its N entry and then to a stream; a failure at any link is caught
            // below and "" is returned.
            PDFStream stream = stamp.getDict().getElement("AP").getDict().getElement("N").getStream();
            // The same true flag goes to both calls, so the buffer is sized for exactly the data
            // that getData copies.
            int size = stream.getDataSize(true);
            byte[] data = new byte[size];
            stream.getData(true, size, data);
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
            appearance = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appearance;
    }
}
