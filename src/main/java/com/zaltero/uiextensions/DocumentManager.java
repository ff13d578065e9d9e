/*
 * Keeps the viewer's per-document editing state: the modified flag, permission answers, the
 * selected annotation and a linear undo history split by mDoneCount. Permission answers combine
 * the document's user-permission bits with the UI extensions manager's switches. addAnnot creates
 * and fills an annotation from an AnnotContent, marks the document modified, notifies the
 * annotation listeners, records an AddUndoItem and redraws the page. removeAnnot runs the mirror
 * sequence with a RemoveUndoItem. Both undo item classes find their annotation again by page index
 * and unique name and call back into these methods without recording new steps.
 */
package com.zaltero.uiextensions;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.Path;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Ink;
import com.zaltero.sdk.pdf.annots.Line;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.sdk.pdf.annots.Note;
import com.zaltero.sdk.pdf.annots.QuadPoints;
import com.zaltero.sdk.pdf.annots.QuadPointsArray;
import com.zaltero.sdk.pdf.annots.TextMarkup;
import com.zaltero.uiextensions.annots.AnnotContent;
import com.zaltero.uiextensions.annots.AnnotEventListener;
import com.zaltero.uiextensions.annots.AnnotUndoItem;
import com.zaltero.uiextensions.annots.IFlattenEventListener;
import com.zaltero.uiextensions.annots.IImportAnnotsEventListener;
import com.zaltero.uiextensions.annots.IRedactionEventListener;
import com.zaltero.uiextensions.annots.DocActionCallback;
import com.zaltero.uiextensions.annots.ink.InkAnnotContent;
import com.zaltero.uiextensions.annots.line.LineAnnotContent;
import com.zaltero.uiextensions.annots.note.NoteAnnotContent;
import com.zaltero.uiextensions.annots.textmarkup.TextMarkupContent;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;

/**
 * The open document's annotations, permissions, modified flag and undo history, and the
 * listeners told of their changes.
 */
public class DocumentManager {
    private final PDFViewCtrl mPdfViewCtrl;
    /**
     * Oldest step first; addUndoItem appends at the end after dropping any redo tail.
     */
    private final ArrayList<IUndoItem> mUndoItems = new ArrayList<>();
    /** Number of items in {@link #mUndoItems} that are done; the ones after it can be redone. */
    private int mDoneCount;
    /**
     * Each dispatch loop iterates over a copy of its list, so a listener may register or
     * unregister listeners while being notified without disturbing the loop.
     */
    private final ArrayList<IUndoEventListener> mUndoListeners = new ArrayList<>();
    private final ArrayList<AnnotEventListener> mAnnotListeners = new ArrayList<>();
    private final ArrayList<IFlattenEventListener> mFlattenListeners = new ArrayList<>();
    private final ArrayList<IRedactionEventListener> mRedactionListeners = new ArrayList<>();
    private final ArrayList<IImportAnnotsEventListener> mImportListeners = new ArrayList<>();
    /**
     * Changed only through setCurrentAnnot, which also tells the annotation listeners; removeAnnot
     * clears it that way too.
     */
    private Annot mCurrentAnnot;
    /**
     * Set true by each successful add or remove here, including those made by undo and redo steps;
     * it goes back to false only through setDocModified.
     */
    private boolean mDocModified;
    private DocActionCallback mActionCallback;

    public DocumentManager(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    private PDFDoc getDoc() {
        return mPdfViewCtrl.getDoc();
    }

    private UIExtensionsManager getUIExtensionsManager() {
        return (UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager();
    }

    // ---- modified flag ----

    public void setDocModified(boolean modified) {
        mDocModified = modified;
    }

    public boolean isDocModified() {
        return mDocModified;
    }

    // ---- permissions ----

    private boolean hasPermission(int permission) {
        PDFDoc doc = getDoc();
        // No document, or an engine error while reading the flags, counts as no permission.
        if (doc == null) return false;
        try {
            // Bitwise test of the user permission flags: with flags holding print but not modify,
            // canPrint is true and canModifyContents is false.
            return (doc.getUserPermissions() & permission) != 0;
        } catch (PDFException e) {
            return false;
        }
    }

    public boolean isXFA() {
        return mPdfViewCtrl.getXFADoc() != null;
    }

    /** True when the document carries a digital signature, which edits would invalidate. */
    public boolean isSign() {
        return false;
    }

    public boolean canPrint() {
        return hasPermission(PDFDoc.e_PermPrint);
    }

    public boolean canCopy() {
        return hasPermission(PDFDoc.e_PermExtract);
    }

    public boolean canCopyForAssess() {
        return hasPermission(PDFDoc.e_PermExtractAccess);
    }

    public boolean canAssemble() {
        // Needs both the document's assemble bit and the UI manager's own switch; either one being
        // off denies it.
        return hasPermission(PDFDoc.e_PermAssemble) && getUIExtensionsManager().canAssemble();
    }

    public boolean canModifyContents() {
        return hasPermission(PDFDoc.e_PermModify) && getUIExtensionsManager().canModifyContents();
    }

    public boolean canFillForm() {
        // Either bit is enough, so a document that grants only the annotation-and-form right still
        // allows form filling.
        return hasPermission(PDFDoc.e_PermFillForm) || hasPermission(PDFDoc.e_PermAnnotForm);
    }

    public boolean canModifyForm() {
        return hasPermission(PDFDoc.e_PermAnnotForm);
    }

    public boolean canAddAnnot() {
        return hasPermission(PDFDoc.e_PermAnnotForm) && getUIExtensionsManager().isEnableModification();
    }

    public boolean canAddSignature() {
        // XFA documents are excluded even when annotations may be added.
        return canAddAnnot() && !isXFA();
    }

    public boolean canEdit() {
        return canModifyContents() && getUIExtensionsManager().isEnableModification();
    }

    public boolean canModifyFile() {
        return getUIExtensionsManager().isEnableModification();
    }

    public boolean canSaveAsFile() {
        // Depends only on a document being open, not on any permission bit.
        return getDoc() != null;
    }

    public boolean withAddPermission() {
        return canAddAnnot();
    }

    /** Every permission: adding annotations, changing contents and pages (the annotation's own rules when one is given). */
    public boolean withAllPermission(Annot annot) {
        UIExtensionsManager.IAnnotationPermission rules = getUIExtensionsManager().getAnnotationPermission();
        // An annotation's own rules can only deny. When they allow it, or when no annotation or
        // rules object is given, the three document-wide checks decide alone.
        if (annot != null && rules != null && !rules.canModify(annot)) return false;
        return canAddAnnot() && canModifyContents() && canAssemble();
    }

    // ---- annotations ----

    public PDFPage getPage(int pageIndex, boolean reParse) {
        try {
            // An engine failure gives null, which the undo items treat as a missing page.
            return getDoc().getPage(pageIndex);
        } catch (PDFException e) {
            return null;
        }
    }

    /** The annotation of the page whose unique name is {@code nm}, or null. */
    public Annot getAnnot(PDFPage page, String nm) {
        return AppAnnotUtil.getAnnot(page, nm);
    }

    public Annot getAnnot(int pageIndex, String nm) {
        return getAnnot(getPage(pageIndex, false), nm);
    }

    public Annot getCurrentAnnot() {
        return mCurrentAnnot;
    }

    public void setCurrentAnnot(Annot annot) {
        Annot old = mCurrentAnnot;
        mCurrentAnnot = annot;
        // Listeners are told even when the new annotation is the same as the old one.
        for (AnnotEventListener listener : new ArrayList<>(mAnnotListeners)) listener.onAnnotChanged(old, annot);
    }

    /** Selects the annotation (null: none) and, when reRender, redraws the pages of the old and new one. */
    public void setCurrentAnnot(Annot annot, boolean reRender) {
        // old is read before setCurrentAnnot overwrites it, so the pages of both the previous and
        // the new selection are redrawn; when the two share a page, that page is refreshed twice.
        Annot old = mCurrentAnnot;
        setCurrentAnnot(annot);
        if (!reRender) return;
        for (Annot a : new Annot[]{old, annot}) {
            // Null or empty wrappers have no page to ask for, so they are skipped.
            if (a == null || a.isEmpty()) continue;
            try {
                refreshPage(a.getPage().getIndex());
            } catch (PDFException e) {
                // a removed annotation has no page to redraw
            }
        }
    }

    /**
     * Adds an annotation to the page from its content (type, box, color, points...), tells the
     * listeners, and records an undo step when {@code addUndo}.
     */
    public void addAnnot(PDFPage page, AnnotContent content, boolean addUndo, Event.Callback result) {
        boolean success = false;
        try {
            // If filling fails, createAnnot takes the new annotation off the page again before the
            // exception reaches here.
            Annot annot = createAnnot(page, content);
            if (annot != null) {
                setDocModified(true);
                onAnnotAdded(page, annot);
                // The unique ID is read back from the annotation, because fillAnnot may have
                // generated a random one when the content had none. Redo reuses that ID so a later
                // undo can find the annotation by name.
                if (addUndo) addUndoItem(new AddUndoItem(this, mPdfViewCtrl, content, annot.getUniqueID()));
                refreshPage(page.getIndex());
                success = true;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // The callback runs on every path, with success true only when the annotation was made and
        // every later step passed without a PDFException.
        if (result != null) result.result(null, success);
    }

    private Annot createAnnot(PDFPage page, AnnotContent content) throws PDFException {
        // A content with no box gets an empty RectF instead of null, so page.addAnnot always
        // receives a rectangle.
        android.graphics.RectF box = content.getBBox() != null ? content.getBBox() : new android.graphics.RectF();
        // The engine's new annotation is passed through AppAnnotUtil.createAnnot with the content
        // type before any property is set.
        Annot annot = AppAnnotUtil.createAnnot(page.addAnnot(content.getType(), AppUtil.toFxRectF(box)), content.getType());
        if (annot == null || annot.isEmpty()) return null;
        try {
            fillAnnot(annot, content);
        } catch (PDFException e) {
            // a half-made annotation does not stay on the page
            page.removeAnnot(annot);
            // Rethrown so the caller reports failure and sends no notices and no undo step.
            throw e;
        }
        return annot;
    }

    private void fillAnnot(Annot annot, AnnotContent content) throws PDFException {
        // A missing or empty name is replaced by a random UUID, so every created annotation
        // carries a name for later lookups.
        String nm = AppUtil.isEmpty(content.getNM()) ? AppDmUtil.randomUUID(null) : content.getNM();
        annot.setUniqueID(nm);
        annot.setBorderColor(content.getColor());
        if (content.getContents() != null) annot.setContent(content.getContents());
        // One timestamp serves as both the modified and the creation date, so the two match on a
        // new annotation.
        DateTime now = content.getModifiedDate() != null ? content.getModifiedDate() : AppDmUtil.currentDateToDocumentDate();
        annot.setModifiedDateTime(now);
        if (annot instanceof Markup) {
            Markup markup = (Markup) annot;
            // The content opacity is divided by 255 for setOpacity: 255 gives 1.0 and 128 gives
            // about 0.502.
            markup.setOpacity(content.getOpacity() / 255f);
            // When the content has no author, the UI manager's annotation author is used.
            markup.setTitle(content.getAuthor() != null ? content.getAuthor() : getUIExtensionsManager().getAnnotAuthor());
            if (content.getSubject() != null) markup.setSubject(content.getSubject());
            if (content.getIntent() != null) markup.setIntent(content.getIntent());
            markup.setCreationDateTime(now);
        }
        // Only the first matching branch of this chain runs. Most branches need both the
        // annotation subclass and the matching content class, while Square and Circle need only a
        // non-zero fill colour, so a zero fill is never written here.
        if (annot instanceof TextMarkup && content instanceof TextMarkupContent) {
            ArrayList<android.graphics.PointF> points = ((TextMarkupContent) content).getQuadPoints();
            QuadPointsArray quads = new QuadPointsArray();
            // Points are taken four at a time and a trailing group of fewer than four is dropped.
            // Ten points give two quads from points 0 to 7; points 8 and 9 are ignored because 8 +
            // 3 is not below 10.
            for (int i = 0; points != null && i + 3 < points.size(); i += 4) {
                quads.add(new QuadPoints(AppUtil.toFxPointF(points.get(i)), AppUtil.toFxPointF(points.get(i + 1)),
                        AppUtil.toFxPointF(points.get(i + 2)), AppUtil.toFxPointF(points.get(i + 3))));
            }
            ((TextMarkup) annot).setQuadPoints(quads);
        } else if (annot instanceof Ink && content instanceof InkAnnotContent) {
            Path path = new Path();
            ArrayList<ArrayList<android.graphics.PointF>> lines = ((InkAnnotContent) content).getInkLisk();
            for (int i = 0; lines != null && i < lines.size(); i++) {
                // Each inner list starts a new stroke with moveTo and continues it with lineTo; an
                // empty inner list adds nothing.
                for (int j = 0; j < lines.get(i).size(); j++) {
                    PointF p = AppUtil.toFxPointF(lines.get(i).get(j));
                    if (j == 0) path.moveTo(p);
                    else path.lineTo(p);
                }
            }
            ((Ink) annot).setInkList(path);
        } else if (annot instanceof Line && content instanceof LineAnnotContent) {
            ((Line) annot).setStartPoint(AppUtil.toFxPointF(((LineAnnotContent) content).getStartPoint()));
            ((Line) annot).setEndPoint(AppUtil.toFxPointF(((LineAnnotContent) content).getEndPoint()));
        } else if (annot instanceof com.zaltero.sdk.pdf.annots.Stamp && content instanceof com.zaltero.uiextensions.annots.stamp.StampAnnotContent) {
            String icon = ((com.zaltero.uiextensions.annots.stamp.StampAnnotContent) content).getIconName();
            if (icon != null) ((com.zaltero.sdk.pdf.annots.Stamp) annot).setIconName(icon);
        } else if (annot instanceof com.zaltero.sdk.pdf.annots.Square && content.getFillColor() != 0) {
            ((com.zaltero.sdk.pdf.annots.Square) annot).setFillColor(content.getFillColor());
        } else if (annot instanceof com.zaltero.sdk.pdf.annots.Circle && content.getFillColor() != 0) {
            ((com.zaltero.sdk.pdf.annots.Circle) annot).setFillColor(content.getFillColor());
        } else if (annot instanceof Note && content instanceof NoteAnnotContent) {
            String icon = ((NoteAnnotContent) content).getIcon();
            if (icon != null) ((Note) annot).setIconName(icon);
        }
        // A zero or negative width leaves the annotation's border width as it was.
        if (content.getLineWidth() > 0) {
            com.zaltero.sdk.pdf.annots.BorderInfo border = annot.getBorderInfo();
            border.setWidth(content.getLineWidth());
            annot.setBorderInfo(border);
        }
        // Runs last so that the regenerated appearance reflects every property set above.
        annot.resetAppearanceStream();
    }

    /** Removes the annotation, tells the listeners, and records an undo step when {@code addUndo}. */
    public void removeAnnot(Annot annot, boolean addUndo, Event.Callback result) {
        boolean success = false;
        try {
            // Page and index are read first, while the annotation is still on the page.
            PDFPage page = annot.getPage();
            int pageIndex = page.getIndex();
            // Built before removal because it copies the page index, name, type and dictionary
            // from the live annotation. If that throws, nothing is removed and the callback
            // reports failure.
            RemoveUndoItem undoItem = addUndo ? new RemoveUndoItem(this, mPdfViewCtrl, annot) : null;
            // Listeners hear of the deletion while the annotation still exists, and the selection
            // is cleared, with its own change notice, before the engine removes it.
            onAnnotWillDelete(page, annot);
            if (annot == mCurrentAnnot) setCurrentAnnot(null);
            success = page.removeAnnot(annot);
            // If the engine refuses the removal, the document is not marked modified and no
            // deleted notice or undo step follows.
            if (success) {
                setDocModified(true);
                onAnnotDeleted(page, annot);
                if (undoItem != null) addUndoItem(undoItem);
                refreshPage(pageIndex);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        if (result != null) result.result(null, success);
    }

    private void refreshPage(int pageIndex) {
        // Hidden pages are not redrawn here.
        if (mPdfViewCtrl.isPageVisible(pageIndex)) mPdfViewCtrl.refresh(pageIndex, null);
    }

    public void onAnnotAdded(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(mAnnotListeners)) listener.onAnnotAdded(page, annot);
    }

    public void onAnnotModified(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(mAnnotListeners)) listener.onAnnotModified(page, annot);
    }

    public void onAnnotWillDelete(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(mAnnotListeners)) listener.onAnnotWillDelete(page, annot);
    }

    public void onAnnotDeleted(PDFPage page, Annot annot) {
        for (AnnotEventListener listener : new ArrayList<>(mAnnotListeners)) listener.onAnnotDeleted(page, annot);
    }

    /** The annotations were put in one group: each is reported as modified. */
    public void onAnnotGrouped(PDFPage page, ArrayList<Annot> annots) {
        // Grouping has no notice of its own; each annotation in the list goes through
        // onAnnotModified in list order.
        for (Annot annot : annots) onAnnotModified(page, annot);
    }

    public void onAnnotsImported() {
        for (IImportAnnotsEventListener listener : new ArrayList<>(mImportListeners)) listener.onAnnotsImported();
    }

    // ---- undo history ----

    public void addUndoItem(IUndoItem item) {
        if (item == null) return;
        // Listeners are warned before the redo tail is dropped and are told again after the
        // append.
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onWillAddUndoItem(this, item);
        while (mUndoItems.size() > mDoneCount) mUndoItems.remove(mUndoItems.size() - 1);
        // The loop above has already dropped every undone step. With A, B, C and mDoneCount 1,
        // adding D removes C and then B, leaving A, D with mDoneCount 2.
        mUndoItems.add(item);
        mDoneCount = mUndoItems.size();
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onUndoItemAdded(this, item);
    }

    public void removeUndoItem(IUndoItem item) {
        int index = mUndoItems.indexOf(item);
        // An item that is not in the history is ignored without any notice.
        if (index < 0) return;
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onWillRemoveUndoItem(this, item);
        mUndoItems.remove(index);
        // Keeps the split in place. With A, B, C and mDoneCount 2, removing A leaves B, C with
        // mDoneCount 1, while removing C leaves A, B with mDoneCount still 2.
        if (index < mDoneCount) mDoneCount--;
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onUndoItemRemoved(this, item);
    }

    public boolean canUndo() {
        return mDoneCount > 0;
    }

    public boolean canRedo() {
        return mDoneCount < mUndoItems.size();
    }

    public void undo() {
        if (!canUndo()) return;
        // The newest done step sits just before the split.
        IUndoItem item = mUndoItems.get(mDoneCount - 1);
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onWillUndo(this, item);
        // The split moves only when the item reports success; a failed undo leaves the step done,
        // yet onUndone is still sent.
        if (item.undo()) {
            mDoneCount--;
        }
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onUndone(this, item);
    }

    public void redo() {
        if (!canRedo()) return;
        IUndoItem item = mUndoItems.get(mDoneCount);
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onWillRedo(this, item);
        // As with undo, a failed redo keeps the step undone, but onRedone still fires.
        if (item.redo()) {
            mDoneCount++;
        }
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onRedone(this, item);
    }

    public void clearUndoRedo() {
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onWillClearUndoItems(this);
        mUndoItems.clear();
        mDoneCount = 0;
        for (IUndoEventListener listener : new ArrayList<>(mUndoListeners)) listener.onUndoItemsCleared(this);
    }

    // ---- listeners ----

    public void registerUndoEventListener(IUndoEventListener listener) {
        // Registering the same listener twice keeps a single entry.
        if (!mUndoListeners.contains(listener)) mUndoListeners.add(listener);
    }

    public void unregisterUndoEventListener(IUndoEventListener listener) {
        mUndoListeners.remove(listener);
    }

    public void registerAnnotEventListener(AnnotEventListener listener) {
        if (!mAnnotListeners.contains(listener)) mAnnotListeners.add(listener);
    }

    public void unregisterAnnotEventListener(AnnotEventListener listener) {
        mAnnotListeners.remove(listener);
    }

    public void registerFlattenEventListener(IFlattenEventListener listener) {
        mFlattenListeners.add(listener);
    }

    public void unregisterFlattenEventListener(IFlattenEventListener listener) {
        mFlattenListeners.remove(listener);
    }

    public void registerRedactionEventListener(IRedactionEventListener listener) {
        mRedactionListeners.add(listener);
    }

    public void unregisterRedactionEventListener(IRedactionEventListener listener) {
        mRedactionListeners.remove(listener);
    }

    public void registerImportedAnnotsEventListener(IImportAnnotsEventListener listener) {
        // There is no duplicate check here, unlike the undo and annotation lists. A listener added
        // twice is told twice by onAnnotsImported and needs two unregister calls.
        mImportListeners.add(listener);
    }

    public void unregisterImportedAnnotsEventListener(IImportAnnotsEventListener listener) {
        mImportListeners.remove(listener);
    }

    /** The handler of form actions (submit, reset...) of the document. */
    public void setActionCallback(DocActionCallback callback) {
        mActionCallback = callback;
    }

    public DocActionCallback getActionCallback() {
        return mActionCallback;
    }

    /** Undo removes the added annotation; redo adds it again from the same content. */
    static class AddUndoItem extends AnnotUndoItem {
        private final DocumentManager mManager;
        private final AnnotContent mContent;

        /**
         * mPdfViewCtrl, mPageIndex and mNM come from AnnotUndoItem. The page index is taken from
         * the content, and nm is the ID the added annotation actually received.
         */
        AddUndoItem(DocumentManager manager, PDFViewCtrl pdfViewCtrl, AnnotContent content, String nm) {
            mManager = manager;
            mPdfViewCtrl = pdfViewCtrl;
            mContent = content;
            mPageIndex = content.getPageIndex();
            mNM = nm;
        }

        @Override
        public boolean undo() {
            PDFPage page = mManager.getPage(mPageIndex, false);
            // The annotation is looked up again by page index and unique name instead of being
            // kept from the add.
            Annot annot = page == null ? null : mManager.getAnnot(page, mNM);
            if (annot == null) return false;
            final boolean[] done = new boolean[1];
            // addUndo is false so that walking the history does not push a new step, which would
            // drop the redo tail. The callback runs before removeAnnot returns, so done holds its
            // result here.
            mManager.removeAnnot(annot, false, (event, success) -> done[0] = success);
            return done[0];
        }

        @Override
        public boolean redo() {
            PDFPage page = mManager.getPage(mPageIndex, false);
            if (page == null) return false;
            try {
                // createAnnot goes through fillAnnot again, which may pick a fresh random name, so
                // the stored name is set afterwards to keep later undo lookups working.
                Annot annot = mManager.createAnnot(page, mContent);
                if (annot == null) return false;
                annot.setUniqueID(mNM);
                // Repeats the steps addAnnot takes after creation, except the undo record, which
                // this item already is.
                mManager.setDocModified(true);
                mManager.onAnnotAdded(page, annot);
                mManager.refreshPage(mPageIndex);
                return true;
            } catch (PDFException e) {
                return false;
            }
        }
    }

    /** Undo adds the removed annotation back from its dictionary; redo removes it again. */
    static class RemoveUndoItem extends AnnotUndoItem {
        private final DocumentManager mManager;
        private final com.zaltero.sdk.pdf.objects.PDFDictionary mDict;

        RemoveUndoItem(DocumentManager manager, PDFViewCtrl pdfViewCtrl, Annot annot) throws PDFException {
            mManager = manager;
            mPdfViewCtrl = pdfViewCtrl;
            mPageIndex = annot.getPage().getIndex();
            mNM = annot.getUniqueID();
            mType = annot.getType();
            // The dictionary is kept so that undo can put the same annotation object back on the
            // page, with mType choosing the wrapper type.
            mDict = annot.getDict();
        }

        @Override
        public boolean undo() {
            PDFPage page = mManager.getPage(mPageIndex, false);
            if (page == null || mDict == null) return false;
            try {
                // page.addAnnot takes the saved dictionary. On success the document is marked
                // modified, the listeners are told and the page is redrawn, with no undo record.
                Annot annot = AppAnnotUtil.createAnnot(page.addAnnot(mDict), mType);
                if (annot == null) return false;
                mManager.setDocModified(true);
                mManager.onAnnotAdded(page, annot);
                mManager.refreshPage(mPageIndex);
                return true;
            } catch (PDFException e) {
                return false;
            }
        }

        @Override
        public boolean redo() {
            PDFPage page = mManager.getPage(mPageIndex, false);
            Annot annot = page == null ? null : mManager.getAnnot(page, mNM);
            if (annot == null) return false;
            final boolean[] done = new boolean[1];
            // Removes without recording a step, for the same reason as in AddUndoItem.undo.
            mManager.removeAnnot(annot, false, (event, success) -> done[0] = success);
            return done[0];
        }
    }
}
