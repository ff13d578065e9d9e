/*
 * Selects text on a PDF page and draws it highlighted over the page. A selection is either the one
 * word under a long press or the characters a box spans. It is kept as text plus highlight boxes
 * in PDF coordinates. A long press runs selectWordAt and, on success, opens a popup menu with Copy
 * and the registered extension entries. A single tap while a selection exists clears it. The page,
 * text, bounding box and run boxes are shared by the select, draw, menu and getter methods, and
 * clearSelection resets them at the start of every new selection and on deactivation.
 */
package com.zaltero.uiextensions.modules.textselect;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.TextObject;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text selection: a long press on a word selects that word and pops up the selection menu: Copy,
 * and the extension entries that modules add, which then act on the selection.
 */
public class TextSelectToolHandler implements ToolHandler {
    public static final String TYPE = "TextSelect Tool";

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    /**
     * Entries are appended to the popup after Copy, in the order added; addExtensionMenuItem
     * refuses duplicates.
     */
    private final List<TextSelectExtensionItem> mExtensionItems = new ArrayList<>();
    private final List<TextSelectExtensionItem> mAiSubMenuItems = new ArrayList<>();
    /**
     * Shared by every onDraw call; its color is set again before each fill.
     */
    private final Paint mPaint = new Paint();
    /**
     * -1 means no selection; onDraw, onSingleTapConfirmed and clearSelection all test it.
     */
    private int mSelectedPage = -1;
    private String mSelectedText;
    /**
     * Bounds of the whole selection in PDF coordinates, where top is greater than bottom.
     */
    private final RectF mSelectedRect = new RectF();
    /**
     * Only selectText fills this, with one box per text run; it stays empty after selectWordAt, so
     * onDraw then draws mSelectedRect.
     */
    private final List<RectF> mSelectedRects = new ArrayList<>();
    /**
     * The last menu built; kept so clearSelection and the menu entries can dismiss it.
     */
    private PopupWindow mMenu;

    public TextSelectToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
        // Leaving the tool drops the selection, its highlight and any open menu.
        clearSelection();
    }

    /** Selects the word at the point of the view; false when no word stands there. */
    public boolean selectWordAt(int pageIndex, PointF displayPoint) {
        // Cleared first so that a failed lookup leaves no earlier selection behind.
        clearSelection();
        try {
            PointF pt = new PointF(displayPoint.x, displayPoint.y);
            // Converts in place from display view to page view to PDF coordinates, so pt can be
            // compared with character positions.
            mPdfViewCtrl.convertDisplayViewPtToPageViewPt(pt, pt, pageIndex);
            mPdfViewCtrl.convertPageViewPtToPdfPt(pt, pt, pageIndex);
            // Only text objects within a tolerance of 2 around the point are found; null means no
            // text stands there.
            GraphicsObject object = mPdfViewCtrl.getDoc().getPage(pageIndex)
                    .getGraphicsObjectAtPoint(new com.zaltero.sdk.common.fxcrt.PointF(pt.x, pt.y), 2, GraphicsObject.e_TypeText);
            if (object == null) return false;
            TextObject text = object.getTextObject();
            String chars = text.getText();
            int at = -1;
            // Takes the first character whose span, from its x to x plus its width, contains the
            // point; only x is tested, because the object lookup already fixed the line.
            for (int i = 0; i < text.getCharCount() && at < 0; i++) {
                float x = text.getCharPos(i).getX();
                if (pt.x >= x && pt.x <= x + text.getCharWidthByIndex(i)) at = i;
            }
            // A press on a space or a punctuation mark selects nothing.
            if (at < 0 || !Character.isLetterOrDigit(chars.charAt(at))) return false;
            // Grows both ways over letters and digits: in "ab-cd12 x" a press on 'c' (index 3)
            // gives start 3 and end 7, the word "cd12".
            int start = at;
            int end = at + 1;
            while (start > 0 && Character.isLetterOrDigit(chars.charAt(start - 1))) start--;
            while (end < chars.length() && Character.isLetterOrDigit(chars.charAt(end))) end++;
            com.zaltero.sdk.common.fxcrt.RectF box = object.getRect();
            mSelectedPage = pageIndex;
            mSelectedText = chars.substring(start, end);
            // The horizontal extent runs from the first character's x to the last one's right
            // edge; the vertical extent is the whole text object's.
            mSelectedRect.set(text.getCharPos(start).getX(), box.getTop(),
                    text.getCharPos(end - 1).getX() + text.getCharWidthByIndex(end - 1), box.getBottom());
            // Redraws so that onDraw paints the new highlight.
            mPdfViewCtrl.invalidate();
            return true;
        } catch (PDFException e) {
            // SDK errors count as no word found; the selection stays cleared.
            return false;
        }
    }

    /**
     * Selects the characters of the page in reading order from the box's start point (left, top) to
     * its end point (right, bottom), in PDF coordinates, top above bottom: over one line those of the
     * box's x-range; over more, the first line from the start point on, the lines between whole and
     * the last line up to the end point. A box for each run of text they stand in; false when none.
     */
    public boolean selectText(int pageIndex, RectF box) {
        clearSelection();
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            StringBuilder selected = new StringBuilder();
            List<GraphicsObject> runs = new ArrayList<>();
            RectF first = null, last = null;
            // Keeps the text runs that overlap the box vertically (run bottom not above box top,
            // run top not below box bottom), remembering the run with the highest top as first and
            // the one with the lowest bottom as last.
            for (int i = 0; i < page.getGraphicsObjectCount(); i++) {
                GraphicsObject object = page.getGraphicsObject(i);
                com.zaltero.sdk.common.fxcrt.RectF run = object.getRect();
                if (object.getType() != GraphicsObject.e_TypeText || run.getBottom() > box.top || run.getTop() < box.bottom) continue;
                runs.add(object);
                RectF r = new RectF(run.getLeft(), run.getTop(), run.getRight(), run.getBottom());
                if (first == null || r.top > first.top) first = r;
                if (last == null || r.bottom < last.bottom) last = r;
            }
            // one line: the lowest run shares the highest one's line
            boolean oneLine = first == null || last.top > first.bottom;
            for (GraphicsObject object : runs) {
                com.zaltero.sdk.common.fxcrt.RectF run = object.getRect();
                // A run is on the first or last line when its vertical span strictly overlaps that
                // run's; only the multi-line branch uses these flags.
                boolean onFirst = run.getBottom() < first.top && run.getTop() > first.bottom;
                boolean onLast = run.getBottom() < last.top && run.getTop() > last.bottom;
                TextObject text = object.getTextObject();
                // Starts at the first kept character of this run; its right edge then follows each
                // later kept one.
                RectF chars = null;
                for (int c = 0; c < text.getCharCount(); c++) {
                    float left = text.getCharPos(c).getX(), right = left + text.getCharWidthByIndex(c);
                    // For example, a box from (100, 700) to (200, 650) over lines at 690 and 660
                    // keeps the first line's characters whose right edge is at or past x 100, the
                    // last line's whose left edge is at or before x 200, and every line between
                    // them whole.
                    if (oneLine ? right < Math.min(box.left, box.right) || left > Math.max(box.left, box.right)
                            : onFirst && right < box.left || onLast && left > box.right) continue;
                    if (chars == null) chars = new RectF(left, run.getTop(), right, run.getBottom());
                    chars.right = right;
                    // Text is appended run by run in the page's object order, with no separator
                    // between runs.
                    selected.append(text.getText().charAt(c));
                }
                if (chars != null) mSelectedRects.add(chars);
            }
            // No kept character means no selection; the state stays cleared.
            if (mSelectedRects.isEmpty()) return false;
            mSelectedPage = pageIndex;
            mSelectedText = selected.toString();
            mSelectedRect.set(mSelectedRects.get(0));
            // Unions the run boxes in PDF orientation: the smallest left and bottom, the largest
            // right and top.
            for (RectF chars : mSelectedRects) {
                mSelectedRect.set(Math.min(mSelectedRect.left, chars.left), Math.max(mSelectedRect.top, chars.top),
                        Math.max(mSelectedRect.right, chars.right), Math.min(mSelectedRect.bottom, chars.bottom));
            }
            mPdfViewCtrl.invalidate();
            return true;
        } catch (PDFException e) {
            // SDK errors leave the selection cleared and report failure.
            return false;
        }
    }

    /** The selection menu at the point: Copy, then the extension entries; each closes the menu. */
    private void showMenu(float x, float y) {
        // A LinearLayout is horizontal by default, so the entries sit in one row.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Copy puts the selected text on the system clipboard as plain text with no label.
        addMenuEntry(layout, AppResource.getString(mContext, R.string.fx_string_copy), () -> ((ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, mSelectedText)));
        // Each extension entry calls onExtensionItemClicked, which passes the selection's page and
        // no point.
        for (TextSelectExtensionItem item : mExtensionItems) addMenuEntry(layout, item.getItem().getTitle(), () -> onExtensionItemClicked(item));
        // A new popup is built on every call; the previous one was already dismissed by
        // clearSelection when the selection began.
        mMenu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] at = new int[2];
        // x and y are relative to the view, so the view's window position is added to place the
        // popup at the press.
        mPdfViewCtrl.getLocationInWindow(at);
        // Shown only while the view is attached to a window, since a popup cannot be shown without
        // a window token; mMenu is kept either way.
        if (mPdfViewCtrl.getWindowToken() != null) mMenu.showAtLocation(mPdfViewCtrl, Gravity.TOP | Gravity.START, at[0] + (int) x, at[1] + (int) y);
    }

    private void addMenuEntry(LinearLayout layout, String title, Runnable action) {
        TextView entry = new TextView(mContext);
        entry.setText(title);
        entry.setPadding(24, 20, 24, 20);
        entry.setOnClickListener(v -> {
            // The action runs before the dismissal; dismissing does not clear the selection, so
            // its highlight stays until a tap.
            action.run();
            mMenu.dismiss();
        });
        layout.addView(entry);
    }

    public void clearSelection() {
        if (mMenu != null) mMenu.dismiss();
        // Invalidates only when a highlight was drawn, so that it gets erased.
        if (mSelectedPage >= 0) mPdfViewCtrl.invalidate();
        mSelectedPage = -1;
        mSelectedText = null;
        mSelectedRect.setEmpty();
        mSelectedRects.clear();
    }

    public String getCurrentSelectedText() {
        return mSelectedText;
    }

    /** The page of the selection, -1 without one. */
    public int getCurrentIndex() {
        return mSelectedPage;
    }

    /** The selection's box in PDF coordinates. */
    public RectF getCurrentSelectedRect() {
        // Returns a copy, so callers cannot change the stored box.
        return new RectF(mSelectedRect);
    }

    /** The boxes of the runs of text that a selection of characters spans, in PDF coordinates. */
    public List<RectF> getCurrentSelectedRects() {
        // Returns a new list, but the boxes in it are the stored RectF objects.
        return new ArrayList<>(mSelectedRects);
    }

    public void addExtensionMenuItem(TextSelectExtensionItem item) {
        if (!mExtensionItems.contains(item)) mExtensionItems.add(item);
    }

    public void removeExtensionMenuItem(TextSelectExtensionItem item) {
        mExtensionItems.remove(item);
    }

    public List<TextSelectExtensionItem> getExtensionMenuItems() {
        // The live list, so changes to it change the next menu shown.
        return mExtensionItems;
    }

    public void addAiSubMenuIItem(ArrayList<TextSelectExtensionItem> items) {
        // Replaces any earlier items; an empty list leaves none.
        mAiSubMenuItems.clear();
        mAiSubMenuItems.addAll(items);
    }

    /** Runs the handler of an extension entry on the current selection. */
    public void onExtensionItemClicked(TextSelectExtensionItem item) {
        // An entry without a handler does nothing; with no selection the page index passed is -1.
        if (item.getHandler() != null) item.getHandler().onItemClicked(item.getItem(), mSelectedPage, null);
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        // Only a press on a word consumes the event, and the menu then opens at the press point.
        if (!selectWordAt(pageIndex, new PointF(motionEvent.getX(), motionEvent.getY()))) return false;
        showMenu(motionEvent.getX(), motionEvent.getY());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // Taps pass through when nothing is selected; with a selection, the first tap only clears
        // it.
        if (mSelectedPage < 0) return false;
        clearSelection();
        return true;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only the selected page gets a highlight; with no selection, -1 matches no page.
        if (pageIndex != mSelectedPage) return;
        // A word selection has no run boxes, so its single bounding box is drawn instead.
        List<RectF> boxes = mSelectedRects.isEmpty() ? Collections.singletonList(mSelectedRect) : mSelectedRects;
        mPaint.setColor(0x4D0066FF);
        for (RectF box : boxes) {
            // Copied so that the conversion does not overwrite the stored PDF-coordinate box.
            RectF rect = new RectF(box);
            // the canvas is the page's own, placed where the page shows
            mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
            canvas.drawRect(rect, mPaint);
        }
    }

    @Override
    public boolean isContinueAddAnnot() {
        return false;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
    }
}
