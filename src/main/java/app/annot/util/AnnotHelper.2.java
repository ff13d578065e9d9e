package app.annot.util;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Path;
import com.zaltero.sdk.common.fxcrt.FloatArray;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.FileAttachment;
import com.zaltero.sdk.pdf.annots.FreeText;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.objects.PDFArray;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.old.DM_PointF;
import com.fx.app.settings.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class AnnotHelper extends AppAnnotUtil {
    private static final List<String> sNames = new ArrayList<>();
    private static final List<Integer> sValues = new ArrayList<>();

    /**
     * Scrolls the view so the annotation's rectangle sits centered; a null or empty annotation is
     * ignored, and any SDK failure is only logged.
     */
    public static void gotoAnnot(PDFViewCtrl mPdfViewCtrl, Annot annot) {
        try {
            if (null == annot || annot.isEmpty())
                return;
            RectF annotRectF = AppUtil.toRectF(annot.getRect());
            RectF viewRectF = new RectF();
            int pageIndex = annot.getPage().getIndex();
            if (mPdfViewCtrl.convertPdfRectToPageViewRect(annotRectF, viewRectF, pageIndex)) {
                // Half the leftover space on each axis. Example: view 1080 wide, rect 200 wide
                // gives offsetX 440; with rect left at 600 the target x is 160, leaving 440 on
                // each side.
                float offsetX = (mPdfViewCtrl.getWidth() - viewRectF.width()) / 2f;
                float offsetY = (mPdfViewCtrl.getHeight() - viewRectF.height()) / 2f;

                float target_x = viewRectF.left - offsetX;
                float target_y = viewRectF.top - offsetY;
                mPdfViewCtrl.gotoPage(pageIndex, target_x, target_y);
            }
            else {
                // Conversion failed, so this falls back to the raw PDF rectangle's left-top corner
                // without centering.
                mPdfViewCtrl.gotoPage(pageIndex, new PointF(annotRectF.left, annotRectF.top));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Int and float keys use the "Annnotation" spelling and string keys use "Annotation"; each
     * getter must build exactly the same key as its setter, or stored values are no longer found.
     */
    public static void setAnnotIntPref(String type, String key, int value) {
        String skeyId = "App.Annnotation." + type + '.' + key;
        AppManager.getInstance().getPreferences().putInt(SettingsStore.ANNOTATION_KEY, skeyId, value);
    }

    /**
     * Returns 0.0 when nothing has been stored for this key.
     */
    public static float getAnnotFloatPref(String type, String key) {
        String key_id = "App.Annnotation.F." + type + '.' + key;
        return AppManager.getInstance().getPreferences().getFloat(SettingsStore.ANNOTATION_KEY, key_id, 0.0F);
    }

    /**
     * Returns null when nothing has been stored for this key.
     */
    public static String getAnnotStringPref(String type, String key) {
        String key_id = "App.Annotation.String." + type + '.' + key;
        return AppManager.getInstance().getPreferences().getString(SettingsStore.ANNOTATION_KEY, key_id, null);
    }

    /**
     * Returns 0 when nothing has been stored for this key.
     */
    public static int getAnnotIntPref(String type, String key) {
        String key_id = "App.Annnotation." + type + '.' + key;
        return AppManager.getInstance().getPreferences().getInt(SettingsStore.ANNOTATION_KEY, key_id, 0);
    }

    /**
     * Returns "" when the Name key is absent or reading it fails.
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
     * A CL array of 4 values holds start and end; one of 6 holds start, knee and end. Any other
     * length leaves the point as constructed.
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

    public static PathEffect getAnnotBBoxPathEffect() {
        // Dashes of 6 on, 2 off, starting at phase 0.
        return new DashPathEffect(new float[]{6, 2}, 0);
    }

    /**
     * The knee exists only in the 6-value CL form; otherwise the point stays as constructed.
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

    public static DM_PointF getCalloutStartPoint(FreeText freetext) {
        DM_PointF calloutStratPoint = new DM_PointF();
        try {
            PDFDictionary annotDict = freetext.getDict();
            if (annotDict.hasKey("CL")) {
                PDFArray clArray = annotDict.getElement("CL").getArray();
                // Both CL forms begin with the start point, so any array with at least two values
                // is read.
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
     * Both LE readers require at least two entries, even though this one reads only the first.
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

    public static void setAnnotStringPref(String type, String key, String value) {
        String skeyId = "App.Annotation.String." + type + '.' + key;
        AppManager.getInstance().getPreferences().putString(SettingsStore.ANNOTATION_KEY, skeyId, value);
    }

    public static void setAnnotFloatPref(String type, String key, float value) {
        String skey_id = "App.Annnotation.F." + type + '.' + key;
        AppManager.getInstance().getPreferences().putFloat(SettingsStore.ANNOTATION_KEY, skey_id, value);
    }

    /**
     * Writes the same key as setAnnotIntPref.
     */
    public static void saveAnnotIntPref(String type, String key, int value) {
        String skeyId = "App.Annnotation." + type + '.' + key;
        AppManager.getInstance().getPreferences().putInt(SettingsStore.ANNOTATION_KEY, skeyId, value);
    }

    /**
     * Any failure while reading T, including a missing key, returns "".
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
     * Returns an empty list for non-dashed borders or on failure.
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
     * Returns 0 if the default appearance cannot be read.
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
     * Splits the ink list into strokes. A point of type 1 opens a new list, and a list is added
     * once it reaches the last point or the next point is type 1. Example: types 1,2,2,1,2 give
     * two strokes of 3 and 2 points. An empty ink list gives no strokes.
     */
    public static ArrayList<ArrayList<PointF>> getInkPaths(Ink ink) {
        ArrayList<ArrayList<PointF>> paths = new ArrayList<>();
        try {
            Path da = ink.getInkList();
            int pointCount = da.getPointCount();
            // Points before the first type-1 point go into this initial list.
            ArrayList<PointF> points = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                if (da.getPointType(i) == 1)
                    points = new ArrayList<>();
                points.add(AppUtil.toPointF(da.getPoint(i)));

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
     * Returns "" when the SDK call throws.
     */
    public static String getUniqueId(Annot annot) {
        try {
            return annot.getUniqueID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getDefaultArrowSize() {
        return 5;
    }

    /**
     * Without a CA entry the annotation counts as fully opaque (1.0).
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
     * Reads consecutive values as (x, y) pairs, so each quad of eight numbers gives four points.
     * No QuadPoints key gives an empty list.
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
     * Names not listed here map to 0. A null argument throws NullPointerException, since switch on
     * a String dereferences it.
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
     * Only subclasses can construct this; the superclass receives null.
     */
    protected AnnotHelper() {
        super(null);
    }

}
