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

// Helper lookups for annotation data: reading reply and subject fields, mapping subtypes
// to indices, reading preference values, loading attachment bytes, and reading font and
// caret geometry.
public class AnnotHelper extends AppAnnotUtil {
    // annotation type names; arrowCodes holds the matching icon at the same position
    private final static List<String> arrowNames;

    private final static List<Integer> arrowCodes;

    static {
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
        // The order here is the contract with arrowCodes. Entry i in one list belongs with entry i
        // in the other, so add, remove or move items in both together.
        arrowNames = Collections.unmodifiableList(Arrays.asList(new String[]{
                "Highlight", "Text", "Ink", "Square", "Circle",
                "StrikeOut", "Underline", "FreeTextTypewriter", "FreeTextTextBox", "FreeTextCallout",
                "Squiggly", "Line", "LineArrow", "Caret", "Replace",
                "Stamp", "Polygon", "PolyLine", "PolygonCloud", "FileAttachment",
                "Redact"
        }));

        // The size must stay equal to the number of arrowNames. Each integers[i] below fills the
        // slot of arrowNames' i-th entry.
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
        // Both lists are wrapped as unmodifiable, so callers cannot change them or break their
        // alignment.
        arrowCodes = Collections.unmodifiableList(Arrays.asList(integers));
    }


    /**
     * Returns the NM value of the annotation that this one replies to. The result is empty when
     * there is no IRT entry, the parent has no NM, or reading throws.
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
     * Returns an empty string when Subj is absent or reading throws.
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
     * Any exception, including a missing Subtype entry, yields an empty string rather than
     * propagating.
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
     * Maps a subtype name to a 1-based index by exact string match. 0 means null or not matched.
     */
    public static int getSubtypeIndex(String subtype) {
        int subtypeIndex = -1;
        try {
            switch (subtype) {
                case "Text":
                    subtypeIndex = 0;
                    break;
                case "Link":
                    subtypeIndex = 1;
                    break;
                case "Freetext":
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
                case "Redaction":
                    subtypeIndex = 25;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null subtype makes the string switch throw, so null input also returns 0, the same
            // as an unknown name.
            return 0;
        }
        // results are shifted by one (unknown gives 0); Redaction maps to 27
        if (subtypeIndex == 25) {
            return 27;
        }
        // Unknown subtypes leave subtypeIndex at -1 and so return 0. Examples: "Text" gives 1 and
        // "Screen" gives 21.
        return subtypeIndex + 1;
    }

    public static int getConfigInt(String subType, String key, int defaultValue) {
        // The prefix is part of every stored key, spelling included. For subType "Square" and key
        // "Color" the lookup is "App.Annnotation.Square.Color", so any change to it reads a
        // different key.
        String k = "App.Annnotation." + subType + "." + key;
        return AppManager.getInstance().getPreferences().getInt(SettingsStore.ANNOTATION_KEY, k, defaultValue);
    }

    /**
     * Copies the whole embedded file into memory in one block. Returns null if any step throws,
     * and an empty array when the reported size is 0.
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
     * Returns an empty string when the appearance has no font or when reading fails.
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
     * Returns 0 when reading fails, so a failure looks the same as a stored colour of 0.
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
     * Builds an inset of one fifth of the caret's smaller side, applied equally on all four sides.
     * For a 20 by 10 rectangle this is 10 / 5 = 2.
     */
    public static DM_RectF getCaretRect(Caret caret) {
        DM_RectF rect = new DM_RectF();
        try {
            RectF rf = AppUtil.toRectF(caret.getRect());
            float w = rf.right - rf.left;
            // Height is top minus bottom, so it stays positive only while top lies above bottom,
            // as in PDF page space.
            float h = rf.top - rf.bottom;

            float expand = 0;
            // If width and height are equal, h / 5 is used, which gives the same value.
            expand = (h > w) ? (w / 5) : (h / 5);

            rect = new DM_RectF(expand, expand, expand, expand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }
}
