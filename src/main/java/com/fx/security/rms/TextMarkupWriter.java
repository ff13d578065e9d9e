/*
 * Parses an XML description of text watermarks into an in-memory list, then draws the matching
 * ones as text on a rendered PDF page. The constructor captures the author, user, title, content
 * id and the current date and time as strings. loadMarkups substitutes those strings into each
 * watermark's text while parsing and appends each finished watermark to the shared markups list.
 * drawOnPage reads that list on every call, so nothing is drawn until loadMarkups has run. For
 * each watermark that applies to the page, drawOnPage splits the text into lines, sizes the box
 * from the scale or the font size, rotates it, anchors it on the page and draws it line by line;
 * anchorAt and transformBounds support the placement math.
 */
package com.fx.security.rms;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Xml;

import com.fx.app.AppManager;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Font;
import com.zaltero.sdk.common.GraphState;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

import app.annot.util.PdfDocUtil;
import app.util.AppCommonUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class TextMarkupWriter {
    /**
     * Float pi used to turn rotation degrees into radians, e.g. 90 / 180 * PI gives about 1.5708.
     */
    static float PI = 3.1415927f;
    private String author;
    /**
     * Filled by loadMarkups and read by drawOnPage. It is never cleared, so a second load appends
     * to the first.
     */
    private ArrayList<TextMarkup> markups;
    /**
     * The document checked before drawing and passed to every drawTextString call.
     */
    private PDFDoc pdfDoc;

    /**
     * Integers become anchors through anchorAt by ordinal: 0 Left_Top, 1 Center, 2 Right_Bottom.
     * The same mapping serves the horizontal anchor, the vertical anchor and the per-line text
     * alignment.
     */
    enum Anchor {
        Left_Top,
        Center,
        Right_Bottom
    }

    /**
     * Both anchors come from the single Location "type" value. The offsets are stored already
     * converted to points, using unit.
     */
    class Location {
        int horizontalAnchor;
        float horizontalOffset;
        int unit;
        int verticalAnchor;
        float verticalOffset;

        Location() {
        }
    }

    /**
     * The PageRange "type" attribute indexes values() directly: 0 All, 1 FromTo, 2 List.
     */
    enum PageRangeType {
        All,
        FromTo,
        List
    }

    /**
     * When a watermark's scale is 0, drawOnPage uses size as the text scale factor, and name is
     * passed to the Font constructor.
     */
    class FontSpec {
        String name;
        float size;
        boolean underline;

        FontSpec() {
        }
    }

    /**
     * One watermark as parsed from a TextMarkup element. opacity is not set in the constructor, so
     * it stays 0 unless an Opacity element appears.
     */
    class TextMarkup {
        boolean allPages;
        int color;
        FontSpec font;
        Location location;
        Range pageRange;
        int rotation;
        int scale;
        int textAlign;
        String text;
        int opacity;

        TextMarkup() {
            this.font = new FontSpec();
            this.location = new Location();
            this.pageRange = new Range();
            this.allPages = false;
            this.text = "";
            this.color = 0;
            this.scale = 0;
            this.rotation = 0;
            this.textAlign = 0;
            this.font.name = "Helvetica";
            this.font.size = 1.0f;
            this.font.underline = false;
            this.location.unit = 0;
            this.location.horizontalAnchor = 0;
            this.location.verticalAnchor = 0;
            this.location.horizontalOffset = 0.0f;
            this.location.verticalOffset = 0.0f;
        }
    }

    private String documentTitle;
    private String currentUser;
    private String date;
    private String year;
    private String month;
    private String day;
    private String time;
    private String hour;
    private String minute;
    private String second;
    private String contentId;

    /**
     * Takes one snapshot of the clock, so every $DATE$ or $TIME$ expanded later by this writer
     * shows the moment the writer was built, not the moment of parsing or drawing.
     */
    @SuppressLint("DefaultLocale")
    public TextMarkupWriter(PDFDoc pdfDoc, String author, String currentUser, String documentTitle, String contentId) {
        this.pdfDoc = pdfDoc;
        this.author = author;
        this.currentUser = currentUser;
        this.documentTitle = documentTitle;
        this.contentId = contentId;
        this.markups = new ArrayList<>();
        Calendar c = new GregorianCalendar();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from 0, hence
        // the + 1; a MONTH of 2 is written as "03".
        this.date = String.format("%04d-%02d-%02d", new Object[]{Integer.valueOf(c.get(1)), Integer.valueOf(c.get(2) + 1), Integer.valueOf(c.get(5))});
        this.year = String.format("%04d", new Object[]{Integer.valueOf(c.get(1))});
        this.month = String.format("%02d", new Object[]{Integer.valueOf(c.get(2) + 1)});
        this.day = String.format("%02d", new Object[]{Integer.valueOf(c.get(5))});
        // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. HOUR_OF_DAY is the 24-hour
        // value, 0 to 23.
        this.time = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(c.get(11)), Integer.valueOf(c.get(12)), Integer.valueOf(c.get(13))});
        this.hour = String.format("%02d", new Object[]{Integer.valueOf(c.get(11))});
        this.minute = String.format("%02d", new Object[]{Integer.valueOf(c.get(12))});
        this.second = String.format("%02d", new Object[]{Integer.valueOf(c.get(13))});
    }

    /**
     * Returns "" for null or empty input. Otherwise it first turns the literal escaped CR LF
     * sequence into a newline and removes a tab before a newline, then replaces each $NAME$ token.
     * Both $CURRENTUSER$ and $CURRENTUSER_EMAIL$ give currentUser; they do not overlap, because
     * the first needs '$' right after CURRENTUSER. String.replace throws NullPointerException on a
     * null replacement, so author, currentUser, documentTitle and contentId must be non-null.
     */
    private String expandPlaceholders(String expandedContent) {
        if (TextUtils.isEmpty(expandedContent)) {
            return "";
        }
        return expandedContent.replace("&#x0D;&#x0A;", "\n").replace("\t\n", "\n").replace("$AUTHOR$", this.author).replace("$CURRENTUSER$", this.currentUser).replace("$CURRENTUSER_EMAIL$", this.currentUser).replace("$DOCUMENTTITLE$", this.documentTitle).replace("$DATE$", this.date).replace("$YEAR$", this.year).replace("$MONTH$", this.month).replace("$DAY$", this.day).replace("$TIME$", this.time).replace("$HOUR$", this.hour).replace("$MINUTE$", this.minute).replace("$SECOND$", this.second).replace("$CONTENTID$", this.contentId);
    }

    /**
     * The pull parser runs over the UTF-8 bytes of xml. Property elements fill the current
     * watermark, and the watermark joins markups at its end tag. Any exception is caught and
     * printed, for example a missing numeric attribute passing null to a parse call. Parsing then
     * stops; watermarks already added stay, and the one in progress is dropped.
     */
    public void loadMarkups(String xml) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // Holds the most recent start tag name. TEXT events use it, so only text that comes
            // before the first child element of TextMarkup is taken; text after a child's end tag
            // still sees the child's name.
            String tagName = "";
            TextMarkup watermark = null;// 当前正在解析的水印，解析完成后存放在 markups 中
            parser.setInput(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:// 包含XML元素属性的XML文档的开始标签
                        tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("TextMarkup")) {// 水印文档
                            // Replaces the reference to the previous watermark, which is already
                            // in markups if its end tag was seen.
                            watermark = new TextMarkup();
                            parser.getAttributeValue(0);
                        } else if (tagName.equalsIgnoreCase("Font")) {// 字体属性
                            if (watermark != null) {
                                // A missing name attribute leaves name null. A missing size makes
                                // Float.parseFloat throw. A missing underline makes
                                // Boolean.parseBoolean return false.
                                watermark.font.name = parser.getAttributeValue("", "name");

                                float size = Float.parseFloat(parser.getAttributeValue("", "size"));
                                watermark.font.size = size;

                                boolean underline = Boolean.parseBoolean(parser.getAttributeValue("", "underline"));
                                watermark.font.underline = underline;
                            } else {
                                return;
                            }
                        } else if (tagName.equalsIgnoreCase("Color")) {// 颜色属性
                            if (watermark != null) {
                                // Packs the channels as 0xRRGGBB, e.g. r=255, g=128, b=0 gives
                                // 0xFF8000. The alpha byte is added at draw time.
                                watermark.color = (Integer.parseInt(parser.getAttributeValue("", "r")) << 16) | ((Integer.parseInt(parser.getAttributeValue("", "g")) << 8) | Integer.parseInt(parser.getAttributeValue("", "b")));
                            } else {
                                return;
                            }
                        } else if (tagName.equalsIgnoreCase("TextAlign")) {// 文本位置属性
                            if (watermark != null) {
                                int v = Integer.parseInt(parser.getAttributeValue("", "value"));
                                watermark.textAlign = v;
                            } else {
                                return;
                            }
                        } else if (tagName.equalsIgnoreCase("Rotation")) {// 旋转属性
                            if (watermark != null) {
                                int iRotation = Integer.parseInt(parser.getAttributeValue("", "value"));
                                watermark.rotation = iRotation;
                            } else {
                                return;
                            }
                        } else if (tagName.equalsIgnoreCase("Opacity")) {// 不透明属性
                            if (watermark != null) {
                                int iOpacity = Integer.parseInt(parser.getAttributeValue("", "value"));
                                watermark.opacity = iOpacity;
                            } else {
                                return;
                            }
                        } else if (tagName.equalsIgnoreCase("Scale")) {// 尺寸大小属性
                            if (watermark != null) {
                                int iScale = Integer.parseInt(parser.getAttributeValue("", "value"));
                                // drawOnPage uses this percentage to fit the rotated text box into
                                // that share of the page width and height.
                                watermark.scale = iScale;// 尺寸值为百分比
                            } else {
                                return;
                            }
                        } else if (tagName.equalsIgnoreCase("PageRange")) {// 页码属性
                            if (watermark != null) {
                                // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException,
                                // which the outer catch turns into the end of parsing.
                                int ptype = Integer.parseInt(parser.getAttributeValue("", "type"));
                                int psubtype = Integer.parseInt(parser.getAttributeValue("", "subtype"));
                                if (PageRangeType.values()[ptype] == PageRangeType.All) {// 表示指定全部页码
                                    watermark.allPages = true;
                                    // This break leaves the switch, not the loop, so parsing goes
                                    // on with the next event.
                                    break;
                                } else if (PageRangeType.values()[ptype] == PageRangeType.List) { // 表示指定指定某些页码
                                    watermark.allPages = false;
                                    // Page numbers are one-based in the XML and zero-based in the
                                    // range. Example "1,3-5,8": a comma is prepended to give
                                    // ",1,3-5,8"; ",3-5" adds segment 2..4 and is removed, leaving
                                    // ",1,8"; ",1" and ",8" then add 0..0 and 7..7.
                                    String pagesString = parser.getAttributeValue("", "pages").replace(" ", "");
                                    pagesString = AppCommonUtil.trimChar(pagesString, ',');
                                    String otherString = new StringBuilder(pagesString).insert(0, ',').toString();
                                    Matcher continuousPages = Pattern.compile(",(\\d+)-(\\d+)").matcher(otherString);// 匹配“整数-整数”，例如“2-5”
                                    while (continuousPages.find()) {// 截取 “整数-整数”
                                        String start2end = continuousPages.group();
                                        // Ranges are removed before the single-page pass.
                                        // Otherwise the single-page pattern would also match ",3"
                                        // inside ",3-5" and add an extra one-page segment.
                                        otherString = otherString.replace(start2end, "");

                                        int middleIndex = start2end.indexOf("-");
                                        // substring starts at 1 to skip the leading comma that the
                                        // pattern includes.
                                        int start = Integer.parseInt(start2end.substring(1, middleIndex)) - 1;
                                        int end = Integer.parseInt(start2end.substring(middleIndex + 1)) - 1;
                                        watermark.pageRange.addSegment(start, end, psubtype);
                                    }
                                    Matcher singlePages = Pattern.compile("(,\\d+)").matcher(otherString);// 匹配“,整数”，例如“,2”
                                    while (singlePages.find()) {// 存储 “,整数”
                                        int pageIndex = Integer.parseInt(singlePages.group().substring(1)) - 1;// 获取整数
                                        watermark.pageRange.addSegment(pageIndex, pageIndex, psubtype);
                                    }
                                    break;
                                } else {
                                    watermark.allPages = false;// 表示指定FromTo页码到FromTo页码
                                    // The from and to values are passed to addSegment exactly as
                                    // read, with psubtype as the third argument, as in the List
                                    // branch.
                                    int start = Integer.parseInt(parser.getAttributeValue("", "from"));
                                    int end = Integer.parseInt(parser.getAttributeValue("", "to"));
                                    watermark.pageRange.addSegment(start, end, psubtype);
                                    break;
                                }
                            }
                            // Each branch above breaks out of the switch, so this is reached only
                            // when no watermark is open, and it ends parsing.
                            return;
                        } else if (tagName.equalsIgnoreCase("Location")) {// 位置属性
                            if (watermark != null) {
                                int pos = Integer.parseInt(parser.getAttributeValue("", "type"));
                                // One value encodes a 3 by 3 grid, e.g. 5 gives horizontal 1
                                // (Center) and vertical 2 (Right_Bottom). Values above 8 give a
                                // horizontal index that anchorAt maps to Left_Top.
                                watermark.location.horizontalAnchor = pos / 3;
                                watermark.location.verticalAnchor = pos % 3;

                                int unit = Integer.parseInt(parser.getAttributeValue("", "unit"));
                                watermark.location.unit = unit;

                                float ho = Float.parseFloat(parser.getAttributeValue("", "horizvalue"));
                                float vo = Float.parseFloat(parser.getAttributeValue("", "vertvalue"));
                                // unit is stored before these calls because the conversion reads
                                // it from the watermark.
                                watermark.location.horizontalOffset = PdfDocUtil.convertToPoints(watermark.location.unit, ho);
                                watermark.location.verticalOffset = PdfDocUtil.convertToPoints(watermark.location.unit, vo);
                            } else {
                                return;
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:// 文本
                        if (watermark != null && tagName.equalsIgnoreCase("TextMarkup")) {
                            watermark.text = expandPlaceholders(parser.getText());// 获取水印内容，并且设置日期等信息
                        }
                        break;
                    case XmlPullParser.END_TAG:// 包含XML元素属性的XML文档的结束标签
                        // The watermark is added only here, so one whose end tag is never reached
                        // is not kept.
                        if (watermark != null && parser.getName().equalsIgnoreCase("TextMarkup")) {
                            this.markups.add(watermark);// 添加水印缓存
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height of one line in unscaled text units: three lines give a box 3.6 high, and drawOnPage
     * spaces lines this far apart.
     */
    private final static float LINE_GAP = 1.2f;

    /**
     * Draw watermark to current page
     * @param page Page object.
     * @param renderer Renderer used for drawing.
     * @param content Content matrix.
     */
    public void drawOnPage(PDFPage page, Renderer renderer, Matrix2D content) {
        // Draws only when the read manager's isRmsDocument accepts pdfDoc. A null or empty page or
        // renderer, or a null content matrix, also ends the call without drawing.
        if (pdfDoc == null || !AppManager.getInstance().getReadManager().isRmsDocument(pdfDoc)) {
            return;
        }
        if (markups == null) {
            return;
        }
        try {
            if (page == null || page.isEmpty()) {
                return;
            }
            if (renderer != null && !renderer.isEmpty()) {
                if (content == null) {
                    return;
                }
                float w = page.getWidth();
                float h = page.getHeight();
                // ctm maps the page into a w by h box with no rotation, and ctm2 is its inverse.
                // Anchoring is done in that box, and ctm2 later brings the chosen point back to
                // page space.
                Matrix2D ctm = page.getDisplayMatrix(0, 0, (int) w, (int) h, 0);
                Matrix2D ctm2 = new Matrix2D();
                ctm2.setReverse(ctm);
                GraphState graphState = new GraphState();
                graphState.setLine_width(1.0f);
                for (int i = 0; i < this.markups.size(); i++) {
                    TextMarkup watermark = this.markups.get(i);
                    // page.getIndex() is zero-based, matching the one-based page numbers that
                    // loadMarkups reduces by one.
                    if (watermark.allPages || watermark.pageRange.isInRange(page.getIndex())) {// 在当前页添加水印
                        // Shift binds tighter than |, so the value from opacity100To255 lands in
                        // bits 24 to 31 over the 0xRRGGBB color; a value of 255 with 0xFF8000
                        // gives 0xFFFF8000.
                        int color = watermark.color | PdfDocUtil.opacity100To255(watermark.opacity) << 24;
                        ArrayList<String> texts = new ArrayList<>();
                        String text = watermark.text;
                        int count = text.length();
                        int start = 0;
                        // Each '\n' ends a line, and the last character also ends one, counted in
                        // only if it is not '\n'. Empty lines become " ". "AB\n\nC" gives "AB", "
                        // ", "C", and "AB\n" gives only "AB". Empty text gives no lines, so
                        // nothing is drawn for it.
                        for (int end = 0; end < count; end++) {
                            if (text.charAt(end) == '\n' || end == count - 1) {
                                int lineLength = end - start + (end == count - 1 && text.charAt(end) != '\n' ? 1 : 0);
                                if (lineLength > 0) {
                                    texts.add(text.substring(start, start + lineLength));// 裁剪出水印文字
                                } else {
                                    texts.add(" ");
                                }
                                start = end + 1;
                            }
                        }
                        float textHeight = texts.size() * LINE_GAP;
                        Font font = new Font(watermark.font.name, 1, 1, 0);
                        // This is the width of the widest line. The alignment below uses it as
                        // the box width.
                        float contentWidth = 0.0f;
                        for (int x = 0; x < texts.size(); x++) {
                            String str = texts.get(x);
                            String str2 = str;
                            float lineWidth = 0.0f;
                            for (int n = 0; n < str2.length(); n++) {
                                // Character widths are in thousandths of a text unit, so a width
                                // of 500 adds 0.5 to the line at font size 1.
                                lineWidth += font.getCharWidth(str2.charAt(n)) / 1000.0f;// 获取水印文字的总宽度
                            }
                            contentWidth = Math.max(contentWidth, lineWidth);
                        }
                        Matrix2D mForScaledText = new Matrix2D();
                        // With a scale, the box is rotated, mapped through ctm and fitted into
                        // scale percent of the page. Example: scale 50, page 600 by 800, rotated
                        // box 4 by 2, factor = min(300 / 4, 400 / 2) = 75. Without a scale, the
                        // font size is the factor.
                        if (watermark.scale != 0) {
                            Matrix2D mForRotatedText = new Matrix2D();
                            mForRotatedText.rotate(((float) watermark.rotation) / 180.0f * PI, false);// 仅仅用来作为旋转计算

                            RectF mRectArr = transformBounds(new PointF[]{new PointF(0.0f, 0.0f), new PointF(contentWidth, 0.0f), new PointF(contentWidth, textHeight), new PointF(0.0f, textHeight)}, mForRotatedText, ctm);
                            float factor = Math.min(watermark.scale * w / 100.0f / mRectArr.width(), watermark.scale * h / 100.0f / mRectArr.height());// 计算放大因子
                            mForScaledText.scale(factor, factor, false);
                        } else {
                            mForScaledText.scale(watermark.font.size, watermark.font.size, false);
                        }
                        mForScaledText.rotate(((float) watermark.rotation) / 180.0f * PI, false);// 旋转
                        // Built as a separate object, so concatenating content leaves
                        // mForScaledText unchanged for the bounds computed from it below.
                        Matrix2D mForTranslatedText = new Matrix2D(mForScaledText.getA(), mForScaledText.getB(), mForScaledText.getC(), mForScaledText.getD(), mForScaledText.getE(), mForScaledText.getF());
                        mForTranslatedText.concat(content, false);// 应用矩阵

                        // Maps the anchored point from render space back into unscaled, unrotated
                        // text space, where the line offsets are added.
                        Matrix2D m = new Matrix2D();// 逆矩阵
                        m.setReverse(mForTranslatedText);

                        // Used only as the sign of the offset. Horizontally the offset is added
                        // for Left_Top and Center and subtracted for Right_Bottom; vertically it
                        // is added only for Left_Top.
                        boolean widthGreaterThanHeight = true;

                        PointF[] pts = {
                                new PointF(0.0f, 0.0f),
                                new PointF(contentWidth, 0.0f),
                                new PointF(contentWidth, textHeight),
                                new PointF(0.0f, textHeight)};
                        // transformBounds overwrites pts with the transformed corners, so
                        // afterwards pts[0] holds the box-space position of the text origin, which
                        // the anchor shifts below are added to.
                        RectF rect = transformBounds(pts, mForScaledText, ctm);
                        Float x2 = 0.0f;

                        int ah = watermark.location.horizontalAnchor;
                        switch (anchorAt(ah)) {
                            case Left_Top:
                                // Left_Top moves the box's left edge to 0, Center puts its middle
                                // at w / 2, and Right_Bottom moves its right edge to w.
                                x2 = Float.valueOf(0.0f - rect.getLeft());
                                widthGreaterThanHeight = true;
                                break;
                            case Center:
                                x2 = Float.valueOf((w / 2.0f) - ((rect.getLeft() + rect.getRight()) / 2.0f));
                                widthGreaterThanHeight = true;
                                break;
                            case Right_Bottom:
                                x2 = Float.valueOf(w - rect.getRight());
                                widthGreaterThanHeight = false;
                                break;
                        }
                        Float x22 = x2.floatValue() + pts[0].getX();
                        Float x3 = x22 + ((widthGreaterThanHeight ? 1 : -1) * watermark.location.horizontalOffset);

                        Float y2 = 0.0f;
                        int av = watermark.location.verticalAnchor;
                        switch (anchorAt(av)) {
                            case Left_Top:
                                // Here getBottom is the smallest y and getTop the largest, as
                                // built by transformBounds. Left_Top moves the smallest y to 0,
                                // Center puts the middle at h / 2, and Right_Bottom moves the
                                // largest y to h.
                                y2 = Float.valueOf(0.0f - rect.getBottom());
                                widthGreaterThanHeight = true;
                                break;
                            case Center:
                                y2 = Float.valueOf((h / 2.0f) - ((rect.getTop() + rect.getBottom()) / 2.0f));
                                widthGreaterThanHeight = false;
                                break;
                            case Right_Bottom:
                                y2 = Float.valueOf(h - rect.getTop());
                                widthGreaterThanHeight = false;
                                break;
                        }
                        Float y22 = y2.floatValue() + pts[0].getY();
                        Float y3 = y22 + ((widthGreaterThanHeight ? 1 : -1) * watermark.location.verticalOffset);

                        float x = (float) x3;
                        float y = (float) y3;
                        RectF rect2 = new RectF();
                        rect2.setLeft(Float.valueOf(x));
                        rect2.setRight(Float.valueOf(x));
                        rect2.setTop(Float.valueOf(y));
                        rect2.setBottom(Float.valueOf(y));
                        // The point goes from the display box to page space through ctm2, then
                        // into render space through content, before m carries it into text space.
                        ctm2.transformRect(rect2);// 消除页面显示矩阵的影响
                        content.transformRect(rect2);
                        x = rect2.getLeft();
                        y = rect2.getTop();

                        RectF rect22 = new RectF();
                        rect22.setLeft(Float.valueOf(x));
                        rect22.setRight(Float.valueOf(x));
                        rect22.setTop(Float.valueOf(y));
                        rect22.setBottom(Float.valueOf(y));
                        m.transformRect(rect22);
                        Float fTemp = rect22.getLeft();
                        // Lines are drawn from the last upward. With three lines, the last sits at
                        // baseY, the middle one at baseY + 1.2 and the first at baseY + 2.4.
                        float baseY = rect22.getTop() + 0.3f;
                        for (int i2 = texts.size() - 1; i2 >= 0; i2--) {
                            float textWidth = 0.0f;
                            String strText = texts.get(i2);
                            x = fTemp;
                            y = baseY + LINE_GAP * (texts.size() - 1 - i2);
                            for (int n2 = 0; n2 < strText.length(); n2++) {
                                textWidth += font.getCharWidth(strText.charAt(n2)) / 1000.0f;
                            }
                            int at = watermark.textAlign;
                            // Aligns each line inside the widest line's width, e.g. contentWidth
                            // 10 and textWidth 6 give fTemp + 2 for Center and fTemp + 4 for
                            // Right_Bottom.
                            switch (anchorAt(at)) {
                                case Left_Top:
                                    x = fTemp;
                                    break;
                                case Center:
                                    x = fTemp + ((contentWidth - textWidth) / 2.0f);
                                    break;
                                case Right_Bottom:
                                    x = (fTemp + contentWidth) - textWidth;
                                    break;
                            }
                            RectF rect3 = new RectF();
                            rect3.setLeft(Float.valueOf(x));
                            rect3.setRight(Float.valueOf(x));
                            rect3.setTop(Float.valueOf(y));
                            rect3.setBottom(Float.valueOf(y));
                            // Returns the line's start point from text space to render space. That
                            // point and mForTranslatedText go to drawTextString with the ARGB
                            // color.
                            mForTranslatedText.transformRect(rect3);// 进一步变换
                            x = rect3.getLeft();
                            y = rect3.getTop();

                            renderer.drawTextString(pdfDoc, strText, graphState, x, y, font, 1.0f, mForTranslatedText, color, 0xFFFFFF);
                        }
                    }
                }
            }
        } catch (PDFException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Any index outside the enum's range, such as -1 or 3, falls back to Left_Top instead of
     * throwing.
     */
    private static Anchor anchorAt(int index) {
        Anchor[] anchors = Anchor.values();
        if (index < 0 || index >= anchors.length) {
            return Anchor.Left_Top;
        }
        return anchors[index];
    }

    // 依次用两个矩阵变换各点，并返回变换后各点的外接矩形
    RectF transformBounds(PointF[] pts, Matrix2D first, Matrix2D second) {
        // Each point is loaded as a zero-size rectangle because transformRect works on rectangles;
        // its left and top then give the mapped point. The caller's array is overwritten with the
        // mapped points.
        RectF rect = new RectF();
        for (int i = 0; i < pts.length; i++) {
            Float x = Float.valueOf(pts[i].getX());
            Float y = Float.valueOf(pts[i].getY());
            rect.setLeft(x);
            rect.setRight(x);
            rect.setTop(y);
            rect.setBottom(y);
            first.transformRect(rect);
            second.transformRect(rect);
            pts[i].set(rect.getLeft(), rect.getTop());
        }
        RectF rect2 = new RectF();
        rect2.setLeft(Float.valueOf(pts[0].getX()));
        rect2.setRight(Float.valueOf(pts[0].getX()));
        rect2.setBottom(Float.valueOf(pts[0].getY()));
        rect2.setTop(Float.valueOf(pts[0].getY()));
        // The result keeps the largest y in top and the smallest in bottom, the order the anchor
        // code in drawOnPage relies on.
        for (int i2 = 0; i2 < pts.length; i2++) {
            if (rect2.getLeft() > pts[i2].getX()) {
                rect2.setLeft(Float.valueOf(pts[i2].getX()));
            }
            if (rect2.getRight() < pts[i2].getX()) {
                rect2.setRight(Float.valueOf(pts[i2].getX()));
            }
            if (rect2.getTop() < pts[i2].getY()) {
                rect2.setTop(Float.valueOf(pts[i2].getY()));
            }
            if (rect2.getBottom() > pts[i2].getY()) {
                rect2.setBottom(Float.valueOf(pts[i2].getY()));
            }
        }
        return rect2;
    }
}
