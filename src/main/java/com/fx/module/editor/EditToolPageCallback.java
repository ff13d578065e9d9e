/*
 * Connects the PDF editor's page callbacks to the viewer and the edit tool handler. The
 * constructor creates the Editor with this object as its callback, so the Editor reports repaints,
 * caret moves, format changes, menu requests and undo events here. Repaint requests are batched:
 * invalidateRect gathers rectangles into a RefreshTask, and a main-thread Handler runs that task
 * 100 ms later. Paragraph activation and deactivation set or clear the handler's current object.
 * Caret, style and menu events are passed on to the handler, with SDK rectangles turned into
 * Android RectF values.
 */
package com.fx.module.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.EditorPageCallback;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.Editor;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.EditorParagraphRich;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

public class EditToolPageCallback extends EditorPageCallback {

    private Context context;
    private PDFViewCtrl pdfViewCtrl;
    private EditToolHandler toolHandler;
    private Editor editor = null;
    /**
     * Pending repaint for one page. A new one is made each time a delayed message is posted, and
     * it grows while that message waits.
     */
    private RefreshTask refreshTask;

    public EditToolPageCallback(Context context, PDFDoc doc, PDFViewCtrl pdfViewCtrl, EditToolHandler toolHandler) {
        this.context = context;
        // Passing this registers the callback with the new Editor, so the Editor's events for this
        // document arrive at this instance.
        this.editor = new Editor(doc, this);
        this.pdfViewCtrl = pdfViewCtrl;
        this.toolHandler = toolHandler;
    }

    public Editor getEditor() {
        return this.editor;
    }


    @Override
    public void setChangeMark(EditorPage editorPage) {

    }

    @Override
    public void invalidateRect(EditorPage editorPage, RectF rectF, boolean deviceState) {
        // Only rectangles flagged with deviceState cause a repaint; all others are ignored.
        if (!deviceState)
            return;
        try {
            int pageIndex = editorPage.getPage().getIndex();
            android.graphics.RectF rect = new android.graphics.RectF();
            // Editor rectangles are in PDF page space and must be converted to page-view space
            // before the viewer can refresh them.
            pdfViewCtrl.convertPdfRectToPageViewRect(AppUtil.toRectF(rectF), rect, pageIndex);
            // While a refresh message is pending, rectangles for the same page are merged into the
            // pending task. A rectangle on another page is repainted at once, so the pending task
            // stays tied to its first page. For example, two updates on page 3 within 100 ms give
            // one refresh of their union.
            if (refreshHandler.hasMessages(1)) {
                if (refreshTask != null) {
                    if (refreshTask.getPageIndex() != pageIndex)
                        pdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rect));
                    else
                        refreshTask.unionRect(rect);
                } else refreshTask = new RefreshTask(pageIndex, rect);
            } else {
                // No refresh is pending, so a new task starts and is scheduled 100 ms out; updates
                // in that window can then merge into it.
                refreshTask = new RefreshTask(pageIndex, rect);
                refreshHandler.sendEmptyMessageDelayed(1, 100);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddUndoItem(boolean b) {
        // Adding an item passes false as the first argument, while removing edit undo items passes
        // true with false as the second.
        toolHandler.recordUndoItem(false, b);

    }

    @Override
    public void onRemoveEditUndoItems() {
        toolHandler.recordUndoItem(true, false);
    }

    @Override
    public void deactivateEditer(EditorPage editorPage, EditorParagraphRich editorParagraphRich) {
        EditorElement element = toolHandler.getCurrentObject();
        // With nothing selected there is nothing to deactivate.
        if (element == null) return;
        boolean isNeedDismisMenu = true;
        // Only elements whose type is not 1 are handled. For those, focus is dropped, and the
        // popup menu is kept only when some other active paragraph is non-empty and has text.
        if (element.getType() != 1) {
            editor.killFocus();
            EditorParagraphRich activePara = toolHandler.getCurrentObject().getEditorPage().getActiveParagraph();
            if (!activePara.isEmpty() && !AppUtil.isEmpty(activePara.getParagraphText()) && !activePara.equal(editorParagraphRich)) {
                isNeedDismisMenu = false;
            }
            if (isNeedDismisMenu) toolHandler.dismissPopupMenu();
            final boolean dismis = isNeedDismisMenu;
            // Clearing the current object waits 200 ms and is skipped when the menu was kept, so a
            // paragraph that is still active stays selected.
            AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dismis)
                        toolHandler.setCurrentObject(null);
                }
            }, 200);


        }
    }

    @Override
    public void onActiveEditer(EditorPage editorPage2, EditorParagraphRich editorParagraphRich, RectF rectF) {
        // A page with a paragraph makes a new TextElement the current object, and a missing page
        // or paragraph clears the selection. Either way the editor's focus page follows the given
        // page, which may be null.
        if (editorPage2 != null && editorParagraphRich != null) {
            final TextElement textElement = new TextElement(editor, editorPage2.getPage());
            toolHandler.setCurrentObject(textElement);
        } else {
            toolHandler.setCurrentObject(null);
        }
        editor.setFocusEditPage(editorPage2);
    }

    @Override
    public void onFormatChange(EditorParagraphRich editorParagraphRich, String fontName, float fontSize, int textColor,
                               int bgColor, int align, final int lineSpace, boolean bold, boolean italic) {
        // The paragraph argument is not passed on; only the style values reach the handler.
        toolHandler.applyTextStyle(fontName, fontSize, textColor, bgColor, align, lineSpace, bold, italic);
    }

    @Override
    public void onShowCaret(EditorPage editorPage, boolean visal, RectF rect) {
        try {
            int index = editorPage.getPage().getIndex();
            // A PDFException while reading the page index drops the caret event without telling
            // the handler.
            toolHandler.onCaretEvent(index, visal, false, AppUtil.toRectF(rect));
        } catch (PDFException ignored) {
        }
    }

    @Override
    public void onCaretPosChanged(EditorPage editorPage, RectF rect) {
        try {
            // A caret rectangle with zero width or zero height is ignored, so the handler never
            // receives an empty caret position.
            if (rect.width() == 0 || rect.height() == 0) return;
            int index = editorPage.getPage().getIndex();
            toolHandler.onCaretEvent(index, true, true, AppUtil.toRectF(rect));
        } catch (PDFException ignored) {
        }
    }

    @Override
    public void onUnspportEditerSelect(EditorPage editorPage) {
        // runOnUiThread shows the toast on the UI thread no matter which thread calls this.
        AppThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, AppResource.getString(context, R.string.edit_textobj_cannot_edit), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onContentRectChanged(EditorParagraphRich editorParagraphRich, RectF rectF) {

    }

    @Override
    public void onEditorShowMenu(EditorParagraphRich editorParagraphRich, RectF rectF, int menutype) {
        // The menu is placed at the paragraph's content rectangle rather than at the rectF
        // argument. Hiding it passes a null rectangle, type 0 and false.
        android.graphics.RectF rect = AppUtil.toRectF(editorParagraphRich.getContentRect());
        toolHandler.showParagraphPopup(editorParagraphRich, rect, menutype, true);
    }

    @Override
    public void onEditorHiddenMenu(EditorParagraphRich editorParagraphRich) {
        toolHandler.showParagraphPopup(editorParagraphRich, null, 0, false);
    }

    @Override
    public void release() {

    }

    /**
     * Runs on the main looper. Message 1 executes whichever RefreshTask is current when the delay
     * ends, including rectangles merged after the message was scheduled.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (refreshTask != null)
                    refreshTask.run();
            }
        }
    };

    private class RefreshTask implements Runnable {

        private int pageIndex;
        private android.graphics.RectF rect;

        private RefreshTask(int index, android.graphics.RectF mRect) {
            pageIndex = index;
            // The rectangle is copied so that later unions leave the caller's object unchanged.
            rect = new android.graphics.RectF(mRect);
        }

        int getPageIndex() {
            return pageIndex;
        }

        void unionRect(android.graphics.RectF mRect) {
            rect.union(mRect);
        }

        @Override
        public void run() {
            // The repaint is skipped when the viewer has no document or the page is not visible.
            if (pdfViewCtrl.getDoc() == null) return;
            if (pdfViewCtrl.isPageVisible(pageIndex))
                pdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rect));
        }
    }
}
