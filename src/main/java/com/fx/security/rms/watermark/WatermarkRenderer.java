/*
 * Lays out and positions watermark text items on a page whose size is given in document pixels,
 * and fills in placeholder tokens in their text. setPageSize must run first, because it sets the
 * page bounds, the pixel-per-point factor and the wrap width (the page diagonal) that fitTextSize,
 * layoutItem, alignItem and alignRotated read. layoutItem scales the font when a percentage is
 * set, places the box in one of nine anchor cells plus an offset given in the item's unit, then
 * re-anchors rotated boxes; alignItem turns a placed box back into those offsets. One TextPaint,
 * DynamicLayout, Matrix and two corner arrays are shared by every call, so calls overwrite each
 * other's scratch state.
 */
package com.fx.security.rms.watermark;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import java.util.Date;

import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.security.rms.template.DateFormatter;

public class WatermarkRenderer {

    /**
     * Invoked by setPageSize only after the page size has actually been applied.
     */
    interface RenderCallback {
        void onDone();
    }

    /**
     * Page rectangle at origin with the document's pixel size; null until setPageSize succeeds, so
     * the layout and alignment methods must not run before it.
     */
    private Rect bounds;
    private float pageScale = 1;
    /**
     * Screen pixels per typographic point at the current page scale, used to turn offsets given in
     * points into pixels and back.
     */
    private float unitScale = 1;
    private DynamicLayout layout;
    private TextPaint textPaint;
    /**
     * Length of the page diagonal in pixels, at least 100, used as the wrap width so that rotated
     * text lines are not broken early.
     */
    private int diagonal;
    /**
     * Once true, later setPageSize calls are ignored unless DeviceUtil allows resizing.
     */
    private boolean sized = false;

    /**
     * Holds the rotation set by computeCorners; shiftCorners inverts it in place, so it must still
     * hold that rotation when shiftCorners runs.
     */
    private Matrix matrix;

    /**
     * Four x,y pairs in the order top-left, top-right, bottom-right, bottom-left of the item
     * bounds, after rotation about the item center.
     */
    private float[] corners;

    /**
     * Same corner order as corners, but for an origin-based text box; fitTextSize uses it only to
     * measure the rotated horizontal extent.
     */
    private float[] rotatedCorners;

    public WatermarkRenderer() {
        textPaint = new TextPaint();
        matrix = new Matrix();
        corners = new float[8];
        rotatedCorners = new float[8];
    }

    /**
     * Moves the rotated corners by the given shift, then rotates them back with the inverted
     * matrix, so the item's unrotated bounds end up where the rotated box lands at the anchored
     * spot; corners 0, 1, 2 and 5 give left, top, right and bottom of that unrotated rectangle.
     */
    private void shiftCorners(TextMarkup item, float hShift,
                              float vShift) {
        for (int i = 0; i < corners.length; i += 2) {
            corners[i] += hShift;
        }
        for (int i = 1; i < corners.length; i += 2) {
            corners[i] += vShift;
        }
        matrix.invert(matrix);
        matrix.mapPoints(corners);

        RectF bounds = item.getBounds();
        bounds.set(corners[0], corners[1], corners[2], corners[5]);
    }

    /**
     * Rotates a width-by-height box placed at the origin about its own center; only the spread of
     * the x values is read afterwards.
     */
    private void rotateCorners(int rotation, float width, float height) {
        matrix.reset();
        matrix.setRotate(rotation, width / 2, height / 2);
        rotatedCorners[0] = 0;
        rotatedCorners[1] = 0;
        rotatedCorners[2] = width;
        rotatedCorners[3] = 0;
        rotatedCorners[4] = width;
        rotatedCorners[5] = height;
        rotatedCorners[6] = 0;
        rotatedCorners[7] = height;
        matrix.mapPoints(rotatedCorners);
    }

    // unit: 0 inch, 2 centimeter, 3 millimeter, 4 pica; anything else is already in points
    private float toPoints(int mu, float value) {
        // Units other than those listed fall through unchanged. Example: 1 inch gives 72, 2.54 cm
        // gives 72, 12.7 mm gives 36 and 1 pica gives 12 points.
        switch (mu) {

            case 4:
                value = picaToPt(value);
                break;
            case 3:
                value = mmToPt(value);
                break;
            case 2:
                value = cmToPt(value);
                break;
            case 0:
                value = inchToPt(value);
                break;
        }
        return value;
    }

    /**
     * For a rotated item, moves the box so that its outermost rotated corner, not its unrotated
     * edge, sits at the requested margin from the anchored page edge; center cells get no shift on
     * that axis.
     */
    private void alignRotated(TextMarkup item) {
        if (item.getRotation() % 360 == 0) {
            return;
        }
        computeCorners(item);
        float shiftX = 0;
        float shiftY = 0;
        // offsetX packs the nine anchor cells as column = value / 3 and row = value % 3, matching
        // layoutItem.
        switch (item.getOffsetX() / 3) {
            case 0:
                shiftX = corners[0];
                for (int i = 0; i < corners.length; i += 2) {
                    shiftX = Math.min(shiftX, corners[i]);
                }
                // Left column: the shift makes the leftmost rotated corner land at the margin.
                // Example: leftmost x at -15 and a 10 px margin give a shift of 25.
                shiftX = toPoints(item.getOffsetY(), item.getLineSpacing())
                        * unitScale + (0 - shiftX);
                break;
            case 1:
                break;
            case 2:
                shiftX = corners[0];
                for (int i = 0; i < corners.length; i += 2) {
                    shiftX = Math.max(shiftX, corners[i]);
                }
                // Right column: the shift makes the rightmost rotated corner land at the margin
                // inside the page's right edge.
                shiftX = bounds.width() - shiftX
                        - toPoints(item.getOffsetY(), item.getLineSpacing())
                        * unitScale;
                break;
        }
        switch (item.getOffsetX() % 3) {
            case 0:
                shiftY = corners[1];
                for (int i = 1; i < corners.length; i += 2) {
                    shiftY = Math.min(shiftY, corners[i]);
                }
                shiftY = 0 - shiftY + toPoints(item.getOffsetY(), item.getShear())
                        * unitScale;
                break;
            case 1:
                break;
            case 2:
                shiftY = corners[1];
                for (int i = 1; i < corners.length; i += 2) {
                    shiftY = Math.max(shiftY, corners[i]);
                }
                shiftY = bounds.height() - shiftY
                        - toPoints(item.getOffsetY(), item.getShear())
                        * unitScale;
                break;
        }
        shiftCorners(item, shiftX, shiftY);
    }

    /**
     * Fits an 8 by 11 inch area at screen density to the document. Example: at 160 dpi with a 1280
     * by 1760 page, pageScale is min(1760/1760, 1280/1280) = 1 and unitScale is 160/72, about 2.22
     * pixels per point.
     */
    private void updateScale(int docWidth, int docHeight) {
        int pageWidth = 8 * ScreenUtils.getDensityDpi();// A4 width
        int pageHeight = 11 * ScreenUtils.getDensityDpi();// A4 height
        pageScale = Math.min(pageHeight / (float) docHeight, pageWidth / (float) docWidth);
        unitScale = ScreenUtils.getDensityDpi() * (1f / 72f) / pageScale;
    }

    /**
     * Requires the item's bounds and center to be set, as layoutItem does before it calls
     * alignRotated; the negative angle gives the corner positions as drawn on the page.
     */
    private void computeCorners(TextMarkup item) {
        matrix.reset();
        matrix.setRotate(-item.getRotation(), item.getCenter().x,
                item.getCenter().y);
        corners[0] = item.getBounds().left;
        corners[1] = item.getBounds().top;
        corners[2] = item.getBounds().right;
        corners[3] = item.getBounds().top;
        corners[4] = item.getBounds().right;
        corners[5] = item.getBounds().bottom;
        corners[6] = item.getBounds().left;
        corners[7] = item.getBounds().bottom;
        matrix.mapPoints(corners);
    }

    /**
     * Gives false for text that AppCommonUtil.isEmpty reports as empty, and true as soon as any
     * one of the fourteen tokens appears. Each token ends in a dollar sign, so the check for the
     * author token does not match the author email token.
     */
    public static boolean containsPlaceholder(String text) {
        if (AppCommonUtil.isEmpty(text)) {
            return false;
        }
        if (text.contains("$AUTHOR$")) {
            return true;
        }
        if (text.contains("$AUTHOR_EMAIL$")) {
            return true;
        }
        if (text.contains("$CONTENTID$")) {
            return true;
        }
        if (text.contains("$CURRENTUSER$")) {
            return true;
        }
        if (text.contains("$CURRENTUSER_EMAIL$")) {
            return true;
        }
        if (text.contains("$DATE$")) {
            return true;
        }
        if (text.contains("$DAY$")) {
            return true;
        }
        if (text.contains("$DOCUMENTTITLE$")) {
            return true;
        }
        if (text.contains("$HOUR$")) {
            return true;
        }
        if (text.contains("$MINUTE$")) {
            return true;
        }
        if (text.contains("$SECOND$")) {
            return true;
        }
        if (text.contains("$TIME$")) {
            return true;
        }
        if (text.contains("$YEAR$")) {
            return true;
        }
        if (text.contains("$MONTH$")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text unchanged when it has neither a token nor the encoded line break, so the
     * preference and date lookups run only when needed.
     */
    public static String replacePlaceholders(String text) {
        if (AppCommonUtil.isEmpty(text)) {
            return "";
        }
        if (!containsPlaceholder(text) && !text.contains("&#x0D;&#x0A;")) {
            return text;
        }

        // The encoded CR LF pair becomes a newline first, and a tab before a newline is then
        // dropped, so layout sees plain line breaks.
        if (text.contains("&#x0D;&#x0A;")) {
            text = text.replace("&#x0D;&#x0A;", "\n");
        }

        if (text.contains("\t\n")) {
            text = text.replace("\t\n", "\n");
        }

        if (text.contains("$AUTHOR$")) {
            // When the preference value is empty, a fixed sample address is put in so the token
            // never stays in the text; the other user and content tokens work the same way.
            String author = AppManager.getInstance().getPreferenceKeys().getRmsOwner();
            if (AppCommonUtil.isEmpty(author)) {
                author = "author_email@domain.com";
            }
            text = text.replace("$AUTHOR$", author);
        }

        if (text.contains("$AUTHOR_EMAIL$")) {
            String author = AppManager.getInstance().getPreferenceKeys().getRmsOwner();
            if (AppCommonUtil.isEmpty(author)) {
                author = "author_email@domain.com";
            }
            text = text.replace("$AUTHOR_EMAIL$", author);
        }
        if (text.contains("$CURRENTUSER$")) {
            String user = AppManager.getInstance().getPreferenceKeys().getRmsCurUser();
            if (AppCommonUtil.isEmpty(user)) {
                user = "user_email@domain.com";
            }
            text = text.replace("$CURRENTUSER$", user);
        }
        if (text.contains("$CURRENTUSER_EMAIL$")) {
            String user = AppManager.getInstance().getPreferenceKeys().getRmsCurUser();
            if (AppCommonUtil.isEmpty(user)) {
                user = "user_email@domain.com";
            }
            text = text.replace("$CURRENTUSER_EMAIL$", user);
        }

        if (text.contains("$CONTENTID$")) {
            String contentID = AppManager.getInstance().getPreferenceKeys()
                    .getRmsContentId();
            if (AppCommonUtil.isEmpty(contentID)) {
                contentID = "Content Id";
            }
            text = text.replace("$CONTENTID$", contentID);
        }
        if (text.contains("$DOCUMENTTITLE$")) {
            // Uses the file name of the open document without its extension, taken from the read
            // manager.
            String docName = AppManager.getInstance().getReadManager()
                    .getDocument().getFilePath();
            docName = FileUtils2.getFileNameWithoutExtension(docName);
            text = text.replace("$DOCUMENTTITLE$", docName);
        }
        // One Date is taken for all date and time tokens, so year, month, day, hour, minute and
        // second all describe the same moment.
        Date date = new Date();

        if (text.contains("$DATE$")) {
            text = text.replace("$DATE$", DateFormatter.formatDateShort(date));
        }
        if (text.contains("$YEAR$")) {
            text = text.replace("$YEAR$", DateFormatter.formatYear(date));
        }
        if (text.contains("$MONTH$")) {
            text = text.replace("$MONTH$", DateFormatter.formatMonth(date));
        }
        if (text.contains("$DAY$")) {
            text = text.replace("$DAY$", DateFormatter.formatDay(date));
        }
        if (text.contains("$TIME$")) {
            text = text.replace("$TIME$", DateFormatter.formatTimeWithSeconds(date));
        }
        if (text.contains("$HOUR$")) {
            text = text.replace("$HOUR$", DateFormatter.formatHour(date));
        }
        if (text.contains("$MINUTE$")) {
            text = text.replace("$MINUTE$", DateFormatter.formatMinute(date));
        }
        if (text.contains("$SECOND$")) {
            text = text.replace("$SECOND$", DateFormatter.formatSecond(date));
        }
        return text;
    }

    /**
     * Inverse of toPoints combined with toPixels: pixels are divided by unitScale to give points,
     * then converted to the item's unit.
     */
    private float toUnit(int mu, float value) {
        value = value / unitScale;
        switch (mu) {

            case 4:
                value = ptToPica(value);
                break;
            case 3:
                value = ptToMm(value);
                break;
            case 2:
                value = ptToCm(value);
                break;
            case 0:
                value = ptToInch(value);
                break;
        }
        return value;
    }

    // fit the text in scale
    public void fitTextSize(TextMarkup item, int scale, int pageWidth) {
        // A scale of 0 means no fit to page, so the display size is kept as it is.
        if (scale == 0) {
            return;
        }

        textPaint.reset();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(item.getDisplaySize());
        applyFont(textPaint, item.getFontName());
        layout = new DynamicLayout(item.getDisplayText(), textPaint, pageWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        int n = layout.getLineCount();
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        // The second layout width is the widest line times the line count, so wide enough that the
        // lines laid out in the first pass are not wrapped again.
        pageWidth = (int) Math.ceil(width * n);
        layout = new DynamicLayout(item.getDisplayText(), textPaint, pageWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        width = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        // For rotated text, the width used is the horizontal spread of the rotated text box, so
        // the rotated text, not its unrotated box, is what fills the page share.
        if (item.getRotation() % 360 != 0) {
            rotateCorners(item.getRotation(), width, layout.getHeight());
            float xmin = rotatedCorners[0];
            float xmax = rotatedCorners[2];
            for (int i = 0; i < rotatedCorners.length; i += 2) {
                xmin = Math.min(xmin, rotatedCorners[i]);
                xmax = Math.max(xmax, rotatedCorners[i]);
            }
            width = Math.abs(xmax - xmin);
        }
        // New size is proportional to the page width share. Example: size 20 measuring 200 px wide
        // on an 800 px page at scale 50 gives 20 / 200 * 800 * 0.5 = 40. bounds must be set first.
        item.setDisplaySize((item.getDisplaySize() / width) * bounds.width()
                * (scale / 100f));
    }

    /**
     * Exact names are checked before substrings, and any unmatched or empty name falls back to
     * sans serif, so every path sets a typeface.
     */
    public void applyFont(Paint paint, String fontName) {
        if (AppCommonUtil.isEmpty(fontName)) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            return;
        }
        if (fontName.equals("Courier")) {
            paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        } else if (fontName.equals("Helvetica")) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        } else if (fontName.equals("Times")) {
            paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        } else if (fontName.contains("Courier")) {
            paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        } else if (fontName.contains("Helvetica")) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        } else if (fontName.contains("Times")) {
            paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        } else {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        }
    }

    /**
     * Turns the soft breaks made at the item's current bounds width into explicit newlines, so the
     * stored text keeps the same lines. Text with tokens is left alone, because its length changes
     * once the tokens are replaced.
     */
    public void wrapText(TextMarkup item) {
        if (containsPlaceholder(item.getText())) {
            return;
        }
        textPaint.reset();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(item.getDisplaySize());
        applyFont(textPaint, item.getFontName());
        layout = new DynamicLayout(item.getDisplayText(), textPaint,
                (int) Math.ceil(item.getBounds().width()),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < layout.getLineCount(); ++i) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String value = item.getText().subSequence(start, end).toString();
            // A line that already ends in a newline, or the last line, gets no extra break, so no
            // blank lines are added.
            if (value.endsWith("\n") || value.endsWith("\r\n")
                    || i == layout.getLineCount() - 1) {
                text.append(value);
            } else {
                text.append(value).append("\n");
            }
        }
        item.setText(text.toString());
    }

    /**
     * Copies the page range settings of the given range onto the item.
     */
    public void applyStyle(TextMarkup item, PageRange page) {
        item.setPageWidth(page.getPageWidth());
        item.setPageStart(page.getPageStart());
        item.setExtraText(page.getExtraText());
        item.setPageEnd(page.getPageEnd());
        item.setPageStep(page.getPageStep());

    }

    /**
     * Inverse of layoutItem: works out the current distance from the box (or from its rotated
     * corners) to the anchored edge and stores it as the horizontal and vertical offsets in the
     * item's unit.
     */
    public void alignItem(TextMarkup item) {
        float xmin = 0, ymin = 0, xmax = 0, ymax = 0;
        if (item.getRotation() % 360 == 0) {
            xmin = item.getBounds().left;
            ymin = item.getBounds().top;
            xmax = item.getBounds().right;
            ymax = item.getBounds().bottom;
        } else {
            computeCorners(item);
            xmin = corners[0];
            ymin = corners[1];
            xmax = corners[2];
            ymax = corners[5];
            for (int i = 0; i < corners.length; i += 2) {
                xmin = Math.min(xmin, corners[i]);
                xmax = Math.max(xmax, corners[i]);
            }
            for (int i = 1; i < corners.length; i += 2) {
                ymin = Math.min(ymin, corners[i]);
                ymax = Math.max(ymax, corners[i]);
            }
        }
        float h = 0, v = 0;
        switch (item.getOffsetX() / 3) {
            case 0:// left
                h = xmin - 0;
                break;
            case 1: // center
                // Horizontal center and right measure in the same direction as layoutItem's dx,
                // and vertical center and bottom as its dy of -1, so running layoutItem on the
                // stored offsets puts the box back.
                h = (xmin + xmax) / 2 - bounds.width() / 2;
                break;
            case 2: // right
                h = bounds.width() - xmax;
                break;
        }
        switch (item.getOffsetX() % 3) {
            case 0:// top
                v = ymin - 0;
                break;
            case 1: // center
                v = bounds.height() / 2 - (ymin + ymax) / 2;
                break;
            case 2: // bottom
                v = bounds.height() - ymax;
                break;
        }

        h = toUnit(item.getOffsetY(), h);
        v = toUnit(item.getOffsetY(), v);

        // Rounds to two decimals. Example: 1.23456 becomes round(123.456) / 100 = 1.23.
        h = (float) Math.round(h * 100) / 100;
        v = (float) Math.round(v * 100) / 100;
        item.setLineSpacing(h);
        item.setShear(v);
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Wraps the text at the box width, then lays it out again at the widest line to get its
     * height; the box is resized in place, keeping its left and top, and the same object is
     * returned.
     */
    public RectF measureText(TextMarkup item, RectF box) {
        textPaint.reset();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(item.getDisplaySize());
        applyFont(textPaint, item.getFontName());
        layout = new DynamicLayout(item.getDisplayText(), textPaint,
                (int) Math.ceil(box.width()), Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, true);
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        layout = new DynamicLayout(item.getDisplayText(), textPaint,
                (int) Math.ceil(width), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                true);
        float l = box.left, t = box.top;
        box.set(l, t, l + width, t + layout.getHeight());
        return box;
    }

    /**
     * Does nothing, callback included, when the size is zero or when a size is already set and
     * resizing is not allowed. Example: a 600 by 800 page gives a diagonal of 1000.
     */
    public void setPageSize(int docWidth, int docHeight,
                            RenderCallback callback) {
        if (sized && !DeviceUtil.isResizeAllowed()) {
            return;
        }

        if (docWidth == 0 || docHeight == 0) {
            return;
        }

        updateScale(docWidth, docHeight);
        bounds = new Rect(0, 0, docWidth, docHeight);
        diagonal = (int) Math.sqrt(Math.pow(bounds.width(), 2)
                + Math.pow(bounds.height(), 2));
        if (diagonal < 100) {
            diagonal = 100;
        }
        sized = true;
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Null items and items with tokens are not plain; otherwise an item is plain when it has no
     * fit-to-page scale.
     */
    public boolean isPlainText(TextMarkup item) {
        if (item == null) {
            return false;
        }

        if (containsPlaceholder(item.getText())) {
            return false;
        }

        return item.getScale() == 0;
    }

    public float toPixels(float value) {
        return value * unitScale;
    }

    /**
     * Fits the font first, wraps the text at the page diagonal, then anchors the measured box.
     * Example: offsetX 5 gives column 1 (center) and row 2 (bottom).
     */
    public void layoutItem(TextMarkup item) {
        int h = item.getOffsetX() / 3;
        int v = item.getOffsetX() % 3;
        RectF box = new RectF();
        textPaint.reset();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        fitTextSize(item, item.getScale(), diagonal);

        textPaint.setTextSize(item.getDisplaySize());
        applyFont(textPaint, item.getFontName());
        layout = new DynamicLayout(item.getDisplayText(), textPaint, diagonal,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        float width = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }

        // position index: column = value / 3, row = value % 3
        box.set(0, 0, width, layout.getHeight());
        // dx and dy give the direction in which the margin moves the box away from its anchored
        // edge; the right column and the lower rows use -1 so the offset moves the box back inside
        // the page.
        int dx = 1;
        int dy = 1;
        float x = 0;
        float y = 0;
        switch (h) {
            case 0:
                dx = 1;
                x = 0;
                break;
            case 1:
                x = bounds.width() / 2.0f - box.width() / 2.0f;
                dx = 1;
                break;
            case 2:
                dx = -1;
                x = bounds.width() - box.width();
                break;
        }

        // Kept so the default row case can reuse the horizontal position and direction.
        float alignX = x;
        x += dx * toPoints(item.getOffsetY(), item.getLineSpacing())
                * unitScale;

        switch (v) {
            case 0:
                dy = 1;
                y = 0;
                break;
            case 1:
                y = bounds.height() / 2.0f - box.height() / 2.0f;
                dy = -1;
                break;
            case 2:
                y = bounds.height() - box.height();
                dy = -1;
                break;
            default:
                y = alignX;
                dy = dx;
                break;
        }
        y += dy * toPoints(item.getOffsetY(), item.getShear()) * unitScale;
        item.setBounds(new RectF(x, y, x + box.width(), y + box.height()));
        // The center is set from the unrotated box, because computeCorners rotates about it when
        // alignRotated runs next.
        item.setCenter(item.getBounds().centerX(), item.getBounds().centerY());

        alignRotated(item);

    }

    private float cmToPt(float cm) {
        return (cm / 2.54f) * 72;
    }

    private float inchToPt(float inch) {
        return inch * 72;
    }

    private float mmToPt(float mm) {
        return (mm / 25.4f) * 72;
    }

    private float picaToPt(float pica) {
        return pica * 12;
    }

    private float ptToCm(float pt) {
        return (pt * 2.54f) / 72;
    }

    private float ptToInch(float pt) {
        return pt / 72;
    }

    private float ptToMm(float pt) {
        return (pt * 25.4f) / 72;
    }

    private float ptToPica(float pt) {
        return pt / 12;
    }

}
