/*
 * Drives on-page editing of PDF content in the viewer. For images it selects, moves, resizes,
 * rotates, replaces, exports and deletes them; for text it places new paragraphs and types into
 * them through the SDK editor. The viewer's touch callbacks turn screen points into page-view and
 * PDF coordinates, choose an editor element as currentObject, and send drags through handleTouch.
 * onDraw and drawOverlay then paint the selection frame, the caret and the popup menu. Keyboard
 * input reaches the active paragraph through a hidden one-pixel EditText whose TextWatcher turns
 * Android text changes into insert and delete calls. The integer editToolState picks which mode
 * handles input, and the nested toolbar callback switches it, including handing off to the link,
 * audio and video tool handlers.
 */
package com.fx.module.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.fx.app.AppManager;
import com.fx.app.read.AppRdkViewCtrl;
import com.fx.util.res.FmResource;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.Task;
import com.zaltero.sdk.TaskResult;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.Editor;
import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.EditorParagraphRich;
import com.zaltero.sdk.pdf.GraphicsObjects;
import com.zaltero.sdk.pdf.IEditor;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.graphics.GraphicsObject;
import com.zaltero.sdk.pdf.graphics.ImageObject;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.AnnotUndoItem;
import com.zaltero.uiextensions.annots.common.UIAnnotFrame;
import com.zaltero.uiextensions.annots.link.LinkAnnotHandler;
import com.zaltero.uiextensions.annots.link.LinkModule;
import com.zaltero.uiextensions.annots.link.LinkToolHandler;
import com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaModule;
import com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaToolHandler;
import com.zaltero.uiextensions.controls.dialog.AppDialogManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UIFileSelectDialog;
import com.zaltero.uiextensions.controls.dialog.fileselect.UISaveAsDialog;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.pdfreader.config.AppBuildConfig;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppKeyboardUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.zaltero.uiextensions.utils.UIToast;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The viewer sends touch and draw callbacks through the ToolHandler interface, and onTouchEvent
 * also checks that uiExtensionsManager still reports this handler as current before acting. Image
 * edits run as tasks on the view control and register undo actions; a uuid map and two
 * index-rewriting helpers keep those actions' object indexes in step with the page's object list.
 */
public class EditToolHandler implements ToolHandler {
    /**
     * Same value as the 5.0F extent literal passed to the UIAnnotFrame calls below. Those calls do not read
     * this constant, so changing it alone changes nothing in this class.
     */
    public static final float BOUND_EXTENT = 5.0F;
    /**
     * Same value as the 0.0F literal passed to the UIAnnotFrame calls below, which do not read this
     * constant.
     */
    public static final float BOUND_THICKNESS = 0.0F;
    /**
     * getToolTitle returns this for any toolbar type other than 0 to 4, so it is the fallback
     * title; type 0 gets TYPE_EDITOR_TEXT instead.
     */
    public static final String TYPE_EDITOR_IAMGE = "editor_image";
    public static final String TYPE_EDITOR_TEXT = "editor_text";
    /**
     * Filled on first use by getMultimediaAnnotHandler. A single tap on a multimedia annotation
     * whose subtype matches is offered to it before any edit handling.
     */
    private com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaAnnotHandler multimediaAnnotHandler;
    /**
     * Mode read by every input path. 0 lets taps select existing paragraphs and images. 1 opens
     * the image-source menu on a tap. 2 adds a paragraph on a tap. 3 is set by applyCurrentObject
     * when an element is selected. 4 and 5 forward to the audio and video tool handlers. 6 sends
     * touch and drawing to the link tool handler. Change it through changeEditToolState, which
     * also refreshes pages and clears any annotation selection.
     */
    private int editToolState;
    /**
     * Menu type last passed to showPopupMenu, or 0 after showParagraphPopup. Later code reads it:
     * type 3 makes the file dialog, picker and camera replace the selected image instead of adding
     * one. handleTouch also reshows this same type after a drag ends.
     */
    private int popupMenuType;
    /**
     * Image matrix captured when an image becomes current. When that image is later deselected
     * after a drag or rotation, applyCurrentObject copies this matrix into the undo side of the
     * replace action it records.
     */
    private Matrix2D originalMatrix;
    /**
     * Hidden input target that showInputEditor creates on first use. It is attached to the root
     * view only while text is being edited, and its watcher and key listener turn keyboard input
     * into paragraph edits.
     */
    private EditText textView;
    AppKeyboardUtil.IKeyboardListener keyboardListener;
    /**
     * Holds the negative of the upward shift that applyScrollOffset gave the view;
     * negatedScrollOffset returns the positive amount. For example, a shift of 150 px is stored as
     * -150.
     */
    private int scrollOffset;
    private com.zaltero.uiextensions.controls.toolbar.IToolSupply toolbarItemAdapter;
    /**
     * Toolbar item clicked while editing was active. When the selection or mode is cleared, its
     * click is replayed once and the field is nulled. canFullScreen reports false while it is set.
     */
    private ToolItemBean pendingToolItem;
    private ProgressDialog progressDialog;
    /**
     * Handle hit on the PDF-space bounds, taken on touch down. A handle grab counts only when this
     * hit and the page-view hit both find a handle, and the image drag matrix is built from it
     * when the drag ends.
     */
    private int pdfHitIndex;
    /**
     * Page of the last long press or placement tap. Together with longPressPoint it locates where
     * a picked or photographed image, or a paragraph from menu item 36, is added.
     */
    private int touchPageIndex;
    // 1: touching a bound or handle, 2: touching the content after a long press, 3: scrolling inside a paragraph
    private int touchState;
    /**
     * Supplies the SDK Editor. addParagraphAt returns early while this is null, but undo, redo,
     * onLongPress and onSingleTapConfirmed call it directly, so setEditManager has to run before
     * those.
     */
    private EditToolPageCallback editManager;
    private MultimediaToolHandler audioToolHandler;
    private MultimediaToolHandler videoToolHandler;
    /**
     * -1 when no drag is under way, 0 while the whole frame is being moved, 1 while resizing from
     * activeHandle. UIAnnotFrame receives it to shape the preview frame, and drawSelection reads
     * it as well.
     */
    private int handleIndex = -1;
    /**
     * Handle index reported by UIAnnotFrame for the point where the drag began, or -1. Text
     * paragraphs accept only side handles 1, 3, 5 and 7, and only while the caret is active.
     */
    private int activeHandle = -1;
    /**
     * Page of the most recent paragraph placement, deletion or editing start. recordUndoItem uses
     * it as the undo page when nothing is selected.
     */
    private int lastPageIndex = -1;
    /**
     * Undo items recorded with isPend set. recordUndoItem(true, ...) removes all of them from the
     * document manager in one call and then empties the list.
     */
    private List<EditUndoItem> pendingUndoItems = new ArrayList<>();
    /**
     * Every image undo action this handler has registered. updateUndoIndex and changeUuidIndex
     * rewrite the object indexes stored in these actions when an image is replaced or deleted.
     */
    List<AnnotUndoItem> undoItems = new ArrayList<>();
    /**
     * Maps a graphics object's index in the page list to the uuid stored as mNM on its undo
     * actions, so repeated edits of the same image share one id. Entries are created lazily by
     * each image action that finds no uuid for its index.
     */
    private SparseArray<String> graphicsUuids = new SparseArray<>();
    /**
     * Selected element, or null when nothing is selected. Type 1 is cast to ImageElement
     * throughout; type 0 is handled as a paragraph through its EditorPage. Use setCurrentObject so
     * that deselection records pending image undo and finishes the old paragraph; killWidgetFocus
     * is the one place that nulls it directly.
     */
    EditorElement currentObject = null;
    private UIFileSelectDialog fileSelectDialog = null;
    /**
     * Set after an image is dragged or rotated. applyCurrentObject consumes it when that image is
     * deselected and records one replace action covering everything from originalMatrix to the
     * final matrix, however many drags and turns happened in between.
     */
    private boolean pageRefreshNeeded = false;
    /**
     * Set by any scroll-state change. The next text change then jumps back to the edited
     * paragraph's page if the view is now on a different page.
     */
    private boolean pageChangeScheduled = false;
    /**
     * Text of the hidden EditText after the last change. onTextChanged compares its length with
     * the new text to choose the growing or the shrinking path. An empty field is stored as a
     * single space.
     */
    private String lastText = "";
    /**
     * Page rotation plus view rotation, modulo 4, captured when editing starts; killWidgetFocus
     * resets it to 0. It picks the text resize type in handleTouch and which frame sides get
     * handles in drawSelection. For example, page rotation 1 plus view rotation 3 gives 0.
     */
    private int pageRotation = 0;
    /**
     * Raised by handleConfigChange. Only while it is set does a keyboard-closed event resync
     * padding and layout. Both keyboard callbacks clear it after their 100 ms delay.
     */
    private boolean keyboardPending = false;
    /**
     * Records that drawOverlay hid the popup because the selected element's page went off-screen,
     * so the popup is shown again once that page is visible.
     */
    private boolean caretNeedShow = false;
    /**
     * Replays each change in the hidden EditText on the active paragraph. beforeTextChanged saves
     * the text about to be replaced. onTextChanged then deletes the changed part of that text and
     * inserts the new characters, leaving any prefix shared by the old and new spans alone.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        String beforeText = "";

        @Override
        public void afterTextChanged(Editable s) {
            // Once a scroll has been seen, typing brings the view back to the edited paragraph's
            // page and scrolls the caret into view again. The flag is cleared only when that jump
            // actually happens.
            if (currentObject != null && pageChangeScheduled
                    && pdfViewCtrl.getCurrentPage() != currentObject.getPageIndex()) {
                pageChangeScheduled = false;
                pdfViewCtrl.gotoPage(currentObject.getPageIndex());
                updateCaretView();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores exactly the characters about to be replaced. Here count is the replaced
            // length, which onTextChanged receives as before.
            if (count > 0) {
                beforeText = s.subSequence(start, count + start).toString();
            } else {
                beforeText = "";
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Path for text that grew or kept its length. Plain typing runs through the first
            // branch: appending 'a' gives before 0 and count 1, so changedString and beforeText
            // are both empty, nothing is deleted and 'a' is inserted.
            if (s.length() >= lastText.length()) {
                String changedString = s.subSequence(start, start + before).toString();
                // The new text still begins with the replaced text, as when a suggestion turns
                // 'hel' into 'hello' (before 3, count 5). The loop finds 3 shared characters,
                // deletes none, and inserts only 'lo', so unchanged characters are not typed
                // again.
                if (changedString.equals(beforeText)) {
                    int succeedCout = Math.min(before, count);

                    int calCount = 0;
                    for (int i = 0; i < succeedCout; i++) {
                        char oldC = beforeText.charAt(i);
                        char newC = s.charAt(start + i);
                        if (oldC == newC) {
                            calCount++;
                        } else {
                            break;
                        }
                    }

                    // Sends one deleteCharacter call for each replaced character beyond the shared
                    // prefix.
                    for (int i = calCount; i < beforeText.length(); i++) {
                        deleteCharacter();
                    }

                    if (count > 0) {
                        String insert = s.subSequence(calCount + start, start + count).toString();
                        if (!AppCommonUtil.isEmpty(insert))
                            insertText(insert);
                    }

                } else {
                    // The start of the span was rewritten, as when 'teh' is corrected to 'the':
                    // all 3 old characters are deleted and 'the' is inserted. If the new span
                    // equals the old one apart from surrounding whitespace, nothing is sent.
                    if (s.length() >= start + count) {
                        String sub = s.subSequence(start, start + count).toString();
                        if (sub.trim().equals(beforeText)) return;
                        for (int i = 0; i < before; i++) {
                            deleteCharacter();
                        }
                        insertText(sub);
                    }
                }
            } else {
                // Shrinking path. For one backspace, before is 1, count is 0 and beforeText is the
                // removed character, so nothing is shared, one character is deleted and nothing is
                // inserted. A selection replaced by shorter text keeps its shared prefix and
                // inserts the rest.
                int succeedCout = Math.min(before, count);

                int calCount = 0;
                for (int i = 0; i < succeedCout; i++) {
                    char oldC = beforeText.charAt(i);
                    char newC = s.charAt(start + i);
                    if (oldC == newC) {
                        calCount++;
                    } else {
                        break;
                    }
                }

                for (int i = calCount; i < beforeText.length(); i++) {
                    deleteCharacter();
                }

                if (count > 0) {
                    String insert = s.subSequence(calCount + start, start + count).toString();
                    if (!AppCommonUtil.isEmpty(insert))
                        insertText(insert);
                }
            }

            // Stores the result for the next length comparison; an empty field becomes one space,
            // so lastText never has length 0 after a change.
            if (s.toString().length() == 0) {
                lastText = " ";
            } else {
                lastText = s.toString();
            }
        }
    };
    private Context context;
    private PDFViewCtrl pdfViewCtrl;
    private UIExtensionsManager uiExtensionsManager;
    private com.zaltero.uiextensions.controls.propertybar.imp.AnnotMenu propertyBar;
    private ArrayList<Integer> popupMenuItems;
    private BlinkingCaret caret;
    private EditNavBar editBar;
    /**
     * Fixed file in the app cache that the camera writes to. handleActivityResult reads it back
     * for request codes 403 and 404, so each capture replaces the one before.
     */
    private String cameraPhotoPath;
    /**
     * Page-view point of the last long press or placement tap. It is converted to PDF units only
     * when the image or paragraph is actually added, using touchPageIndex as the page.
     */
    private PointF longPressPoint;
    /**
     * Page-view point where the current drag began. Together with lastPoint it gives the offset
     * passed to UIAnnotFrame, and both are reset to (0,0) when a drag ends.
     */
    private PointF startPoint;
    private PointF lastPoint;
    /**
     * PDF bounds of the current text selection, or empty. When it is non-empty, getDisplayRect
     * anchors the popup to it instead of to the whole paragraph; killWidgetFocus and
     * showParagraphPopup empty it.
     */
    private RectF selectedRect;
    private LinkToolHandler linkToolHandler;
    private LinkAnnotHandler linkAnnotHandler;

    /**
     * Looks up helpers from the extensions manager. The link handlers stay null when the Link
     * Module is missing. The audio and video handlers are fetched at construction because
     * onLongPress reads those fields directly instead of going through the lookup methods.
     */
    public EditToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
        uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        propertyBar = new com.zaltero.uiextensions.controls.propertybar.imp.AnnotMenu(context, pdfViewCtrl);
        popupMenuItems = new ArrayList<>();
        caret = new BlinkingCaret(pdfViewCtrl);
        editBar = new EditNavBar(context, pdfViewCtrl, this);
        cameraPhotoPath = AppFileUtil.getAppCacheDir(context) + "/camera_photos/edit_capture_img";
        longPressPoint = new PointF();
        startPoint = new PointF();
        lastPoint = new PointF();
        selectedRect = new RectF();
        LinkModule linkModule = (LinkModule) uiExtensionsManager.getModuleByName("Link Module");
        if (linkModule != null) {
            linkToolHandler = linkModule.getToolHandler();
            linkAnnotHandler = linkModule.getAnnotHandler();
        }
        getAudioToolHandler();
        ensureVideoToolHandler();
    }

    /**
     * Applies a raw touch to the selected element. ACTION_DOWN decides what the gesture holds: a
     * resize handle sets handleIndex 1, the body sets 0. MOVE redraws the dragged frame, and UP or
     * CANCEL commits the change, resets the drag fields and shows the popup again. In mode 6
     * everything goes to the link tool handler. Returns true when the event was consumed.
     */
    private boolean handleTouch(int pageIndex, MotionEvent e) {
        if (editToolState == 6) {
            // In link mode, the popup is closed when the link handler consumes a down or move, or
            // consumes any event while no annotation is selected.
            boolean handle = linkToolHandler.onTouchEvent(pageIndex, e);
            if ((uiExtensionsManager.getDocumentManager().getCurrentAnnot() == null
                    || e.getActionMasked() == MotionEvent.ACTION_DOWN
                    || e.getActionMasked() == MotionEvent.ACTION_MOVE) && propertyBar.isShowing() && handle) {
                dismissPopupMenu();
            }
            return handle;
        }

        // Each event is converted twice: pvPt in page-view pixels for frames and hit tests, and
        // dibPt in PDF units for the SDK editor.
        PointF devPt = new PointF(e.getX(), e.getY());
        PointF pvPt = new PointF();
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(devPt, pvPt, pageIndex);

        PointF dibPt = new PointF();
        pdfViewCtrl.convertPageViewPtToPdfPt(pvPt, dibPt, pageIndex);

        // Whatever their names, pv keeps the element bounds in PDF units and dv the same bounds in
        // page-view units; both stay empty when nothing is selected.
        RectF pv = new RectF();
        RectF dv = new RectF();
        if (currentObject != null) {
            pv.set(AppUtil.toRectF(currentObject.getBounds()));
            dv.set(AppUtil.toRectF(currentObject.getBounds()));
            pdfViewCtrl.convertPdfRectToPageViewRect(dv, dv, currentObject.getPageIndex());
        }

        int action = e.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            // Only up, move and cancel go further; any other action, such as a second pointer
            // going down, is not consumed.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_MOVE
                    && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            // Drags apply only on the selected element's page. A gesture that has left that page
            // is absorbed by the touchState check further down until it ends.
            if (currentObject != null && touchState > 0 && pageIndex == currentObject.getPageIndex()) {
                // Images share one path for moving and resizing; the preview frame is shaped by
                // the handleIndex and activeHandle chosen on touch down.
                if (currentObject.getType() == 1) {
                    if (pvPt.x != lastPoint.x || pvPt.y != lastPoint.y) {
                        if (propertyBar.isShowing()) {
                            dismissPopupMenu();
                        }

                        // The invalidated area is the union of the previous and new preview
                        // frames, grown for handles, so the old frame is erased.
                        // getOffsetInsidePage pushes the frame back inside the page, and lastPoint
                        // keeps that corrected position.
                        RectF oldRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                lastPoint.x - startPoint.x, lastPoint.y - startPoint.y, 5.0F);
                        RectF newRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                pvPt.x - startPoint.x, pvPt.y - startPoint.y, 5.0F);
                        PointF offset = UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity())
                                .getOffsetInsidePage(pdfViewCtrl, pageIndex, newRF, handleIndex, activeHandle);
                        UIAnnotFrame.applyOffset(newRF, handleIndex, activeHandle, offset);

                        lastPoint.set(pvPt.x + offset.x, pvPt.y + offset.y);
                        newRF.union(oldRF);
                        UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).growForHandles(newRF);
                        RectF rectFTemp = new RectF();
                        pdfViewCtrl.convertPageViewRectToDisplayViewRect(newRF, rectFTemp, pageIndex);
                        pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(rectFTemp));
                    }

                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // Commits only when the finger ended somewhere other than where it began.
                        // Start and end points are converted to PDF units, and their difference,
                        // with the handle hit, builds the matrix applied to the image object.
                        if (!lastPoint.equals(startPoint)) {
                            PointF startTemp = new PointF(startPoint.x, startPoint.y);
                            PointF endTemp = new PointF(lastPoint.x, lastPoint.y);
                            pdfViewCtrl.convertPageViewPtToPdfPt(startTemp, startTemp, pageIndex);
                            pdfViewCtrl.convertPageViewPtToPdfPt(endTemp, endTemp, pageIndex);
                            RectF pdfRectF = AppUtil.toRectF(currentObject.getBounds());
                            pdfViewCtrl.convertPdfRectToPageViewRect(pdfRectF, pdfRectF, pageIndex);

                            // getDragMatrix receives the PDF-unit bounds pv, matching the PDF-unit
                            // deltas. oldMtx begins as the identity, so postConcat leaves it equal
                            // to newMtx.
                            Matrix newMtx = UIAnnotFrame.getDragMatrix(pv, handleIndex, pdfHitIndex, endTemp.x - startTemp.x,
                                    endTemp.y - startTemp.y);
                            Matrix oldMtx = new Matrix();
                            oldMtx.postConcat(newMtx);

                            try {
                                ((ImageElement) currentObject).getGraphicsObject().getImageObject()
                                        .transform(AppUtil.toMatrix2D(oldMtx), true);
                            } catch (PDFException ex) {
                                ex.printStackTrace();
                            }
                            // Rebuilds the page content, then refreshes the union of old and new
                            // bounds behind a progress dialog that the refresh callback closes.
                            // pageRefreshNeeded postpones the undo record until the image is
                            // deselected.
                            regenerateContent(currentObject.getPage());
                            uiExtensionsManager.getDocumentManager().setDocModified(true);
                            RectF invalidateRect = AppUtil.toRectF(currentObject.getBounds());
                            pdfViewCtrl.convertPdfRectToPageViewRect(invalidateRect, invalidateRect, pageIndex);
                            invalidateRect.union(pdfRectF);
                            showProgress(AppResource.getString(AppManager.getInstance().getContext(),
                                    R.string.fx_string_processing));
                            ((AppRdkViewCtrl) pdfViewCtrl).refresh(pageIndex, AppDmUtil.rectFToRect(invalidateRect),
                                    new TaskResult<Void, Void, Void>() {
                                        @Override
                                        public void onResult(boolean success, Void p1, Void p2, Void p3) {
                                            dismissProgress();
                                        }
                                    });
                            pageRefreshNeeded = true;
                        }

                        // Ends the gesture: every drag field goes back to its idle value, and the
                        // popup of type popupMenuType reappears over the element's new bounds.
                        touchState = 0;
                        startPoint.set(0.0F, 0.0F);
                        lastPoint.set(0.0F, 0.0F);
                        handleIndex = -1;
                        activeHandle = -1;
                        pdfHitIndex = -1;

                        if (currentObject != null) {
                            RectF r = AppUtil.toRectF(currentObject.getBounds());
                            pdfViewCtrl.convertPdfRectToPageViewRect(r, r, pageIndex);
                            pdfViewCtrl.convertPageViewRectToDisplayViewRect(r, r, pageIndex);
                            showPopupMenu(popupMenuType, r);
                        }
                    }
                    return true;
                }

                // Text paragraph being moved or resized by its frame; the preview matches the
                // image path, but the commit goes through the editor page.
                if (handleIndex != -1) {
                    if (pvPt.x != lastPoint.x || pvPt.y != lastPoint.y) {
                        if (propertyBar.isShowing()) {
                            dismissPopupMenu();
                        }

                        RectF oldRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                lastPoint.x - startPoint.x, lastPoint.y - startPoint.y, 5.0F);
                        RectF newRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                pvPt.x - startPoint.x, pvPt.y - startPoint.y, 5.0F);
                        PointF offset = UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity())
                                .getOffsetInsidePage(pdfViewCtrl, pageIndex, newRF, handleIndex, activeHandle);
                        UIAnnotFrame.applyOffset(newRF, handleIndex, activeHandle, offset);

                        lastPoint.set(pvPt.x + offset.x, pvPt.y + offset.y);
                        newRF.union(oldRF);
                        UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).growForHandles(newRF);
                        RectF rectFTemp = new RectF();
                        pdfViewCtrl.convertPageViewRectToDisplayViewRect(newRF, rectFTemp, pageIndex);
                        pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(rectFTemp));
                    }

                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        if (!lastPoint.equals(startPoint)) {
                            // The committed frame is rebuilt with no extent, unlike the 5-unit
                            // preview. Only a move is pushed back inside the page; a resize is
                            // committed as dragged.
                            RectF newRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                    pvPt.x - startPoint.x, pvPt.y - startPoint.y, 0.0F);
                            if (handleIndex == 0) { //move
                                PointF offset = UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity())
                                        .getOffsetInsidePage(pdfViewCtrl, pageIndex, newRF, handleIndex, activeHandle);
                                UIAnnotFrame.applyOffset(newRF, handleIndex, activeHandle, offset);
                            }
                            RectF pdfCurrentRect = new RectF();
                            pdfViewCtrl.convertPageViewRectToPdfRect(newRF, pdfCurrentRect, pageIndex);
                            //resize content rect
                            int resizeType = 9;
                            // resizeType stays 9 for a move. For a resize it depends on the
                            // dragged side and on pageRotation: with rotation 0 or 1, handles 7
                            // and 1 give 2 and other handles give 6; with rotation 2 or 3 the two
                            // results swap. For example, pageRotation 2 with handle 7 gives 6.
                            if (handleIndex == 1) {
                                if (pageRotation != 0 && pageRotation != 1) {
                                    if (activeHandle != 7 && activeHandle != 1) {
                                        resizeType = 2;
                                    } else {
                                        resizeType = 6;
                                    }
                                } else {
                                    if (activeHandle == 7 || activeHandle == 1) {
                                        resizeType = 2;
                                    } else {
                                        resizeType = 6;
                                    }
                                }
                            }
                            currentObject.getEditorPage().commitResizeRect(AppUtil.toFxRectF(pdfCurrentRect), resizeType);
                            //notify content change
                            uiExtensionsManager.getDocumentManager().setDocModified(true);
                            //refresh page
                            if (pdfViewCtrl.isPageVisible(pageIndex)) {
                                pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(newRF));
                            }
                        }

                        touchState = 0;
                        startPoint.set(0.0F, 0.0F);
                        lastPoint.set(0.0F, 0.0F);
                        handleIndex = -1;
                        activeHandle = -1;
                        pdfHitIndex = -1;

                        if (currentObject != null) {
                            RectF r = AppUtil.toRectF(currentObject.getBounds());
                            pdfViewCtrl.convertPdfRectToPageViewRect(r, r, pageIndex);
                            pdfViewCtrl.convertPageViewRectToDisplayViewRect(r, r, pageIndex);
                            showPopupMenu(popupMenuType, r);
                        }
                    }
                } else {
                    // No handle is held: this is text selection begun by onScroll (touchState 3)
                    // or by a long press (touchState 2). A movement of half a finger area or less
                    // from lastPoint is ignored, so a shaky press does not start selecting.
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        float distance = AppDisplay.getFingerArea() / 2.0F;
                        if (Math.abs(pvPt.x - lastPoint.x) > distance
                                || Math.abs(pvPt.y - lastPoint.y) > distance) {
                            // On the first real move after a long press, a mouse down is replayed
                            // at the long-press point if that point lies inside the active
                            // paragraph, which must not be a new paragraph. The gesture then
                            // carries on as an ordinary drag from the current point with
                            // touchState 1.
                            if (touchState == 2) {
                                dibPt.set(longPressPoint.x, longPressPoint.y);
                                pdfViewCtrl.convertPageViewPtToPdfPt(dibPt, dibPt, pageIndex);
                                EditorPage editorPage = currentObject.getEditorPage();
                                if (currentObject.getType() == 0) {
                                    EditorParagraphRich activeParagraph = editorPage.getActiveParagraph();
                                    if (activeParagraph.getContentRect().contains(dibPt.x, dibPt.y)
                                            && !activeParagraph.isNewParagraph()) {
                                        editorPage.onMouseDown(dibPt.x, dibPt.y);
                                    }
                                }
                                touchState = 1;
                                dibPt.set(pvPt.x, pvPt.y);
                                pdfViewCtrl.convertPageViewPtToPdfPt(dibPt, dibPt, pageIndex);
                            }

                            // Passes the move on to the editor page of a text element so the
                            // selection follows the finger.
                            if (currentObject.getType() == 0) {
                                EditorPage editorPage = currentObject.getEditorPage();
                                if (touchState == 2) {
                                    editorPage.onMouseDown(dibPt.x, dibPt.y);
                                }
                                editorPage.onMouseMove(dibPt.x, dibPt.y);
                            }

                            RectF oldRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                    lastPoint.x - startPoint.x, lastPoint.y - startPoint.y, 5.0F);
                            RectF newRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                                    pvPt.x - startPoint.x, pvPt.y - startPoint.y, 5.0F);
                            PointF offset = UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity())
                                    .getOffsetInsidePage(pdfViewCtrl, pageIndex, newRF, handleIndex, activeHandle);
                            UIAnnotFrame.applyOffset(newRF, handleIndex, activeHandle, offset);

                            lastPoint.set(pvPt.x + offset.x, pvPt.y + offset.y);
                            newRF.union(oldRF);
                            UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).growForHandles(newRF);
                            // Refreshes the page region rather than just invalidating it.
                            // lastPoint then takes the raw point, replacing the offset-corrected
                            // value set just above.
                            pdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(newRF));
                            lastPoint.set(pvPt.x, pvPt.y);
                            if (propertyBar.isShowing()) {
                                dismissPopupMenu();
                            }
                        }
                    } else if (currentObject.getType() == 0) {
                        currentObject.getEditorPage().onMouseUp(dibPt.x, dibPt.y);
                    }

                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        touchState = 0;
                        startPoint.set(0.0F, 0.0F);
                        lastPoint.set(0.0F, 0.0F);
                        handleIndex = -1;
                        activeHandle = -1;
                        pdfHitIndex = -1;

                        if (currentObject != null) {
                            RectF r = AppUtil.toRectF(currentObject.getBounds());
                            pdfViewCtrl.convertPdfRectToPageViewRect(r, r, pageIndex);
                            pdfViewCtrl.convertPageViewRectToDisplayViewRect(r, r, pageIndex);
                            showPopupMenu(popupMenuType, r);
                        }
                    }
                }
                return true;
            }
            // A gesture that began on this element but is now over another page is swallowed until
            // it ends, and only then are the drag fields reset.
            if (touchState > 0) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touchState = 0;
                    startPoint.set(0.0F, 0.0F);
                    lastPoint.set(0.0F, 0.0F);
                    handleIndex = -1;
                    activeHandle = -1;
                    pdfHitIndex = -1;
                }
                return true;
            }
        } else {
            // Placement modes act on touch down. Mode 1 opens menu 4 (file dialog, picker and
            // camera items) on a 2-pixel rect around the point; mode 2 adds a paragraph at the
            // point.
            if (editToolState == 1) {
                touchPageIndex = pageIndex;
                longPressPoint.set(pvPt.x, pvPt.y);
                RectF rectF = new RectF(longPressPoint.x - 1.0F, longPressPoint.y - 1.0F,
                        longPressPoint.x + 1.0F, longPressPoint.y + 1.0F);
                pdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
                showPopupMenu(4, rectF);
                touchState = 1;
                return true;
            }
            if (editToolState == 2) {
                addParagraphAt(pageIndex, dibPt);
                touchState = 1;
                return true;
            }

            if (currentObject == null) {
                dismissPopupMenu(); //nothing selected
            }

            if (currentObject != null && currentObject.getPageIndex() == pageIndex) {
                // For an image, a handle counts only when both the page-view hit on the grown
                // frame and the PDF-unit hit on the grown bounds find one. Otherwise a touch
                // inside the frame starts a move.
                if (currentObject.getType() == 1) {
                    RectF deviceRect = UIAnnotFrame.growRect(dv, 0.0F, 5.0F);
                    activeHandle = UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).getTouchedHandle(deviceRect, pvPt);
                    if (activeHandle != -1) {
                        RectF pdfRectF = UIAnnotFrame.growRect(pv, 0.0F, 5.0F);
                        pdfHitIndex = UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).getTouchedHandle(pdfRectF, dibPt);
                        if (pdfHitIndex == -1) {
                            activeHandle = -1;
                        }
                    }

                    if (activeHandle != -1) {
                        touchState = 1;
                        handleIndex = 1;
                        startPoint.set(pvPt);
                        lastPoint.set(pvPt);
                        return true;
                    }

                    if (dv.contains(pvPt.x, pvPt.y)) {
                        touchState = 1;
                        handleIndex = 0;
                        startPoint.set(pvPt);
                        lastPoint.set(pvPt);
                        return true;
                    }
                } else if (currentObject.getType() == 0) {
                    // Side handles are tested with a 20-unit tolerance in both spaces. A paragraph
                    // can be resized from side handles 1, 3, 5 or 7 only while the caret is
                    // active, and moved as a whole only while the caret is not active.
                    activeHandle = UIAnnotFrame.getTouchedSideHandle(UIAnnotFrame.growRect(dv, 0.0F, 5.0F), pvPt, 20.0F);
                    if (activeHandle != -1) {
                        pdfHitIndex = UIAnnotFrame.getTouchedSideHandle(UIAnnotFrame.growRect(pv, 0.0F, 5.0F), dibPt, 20.0F);
                        if (pdfHitIndex == -1) {
                            activeHandle = -1;
                        }
                    }

                    if (activeHandle != -1) {
                        if (caret.isActive()) {
                            if (activeHandle == 7 || activeHandle == 3 || activeHandle == 1 || activeHandle == 5) {
                                touchState = 1;
                                handleIndex = 1;
                                startPoint.set(pvPt);
                                lastPoint.set(pvPt);
                                return true;
                            }
                        }
                        activeHandle = -1;
                    }

                    if (!caret.isActive() && dv.contains(pvPt.x, pvPt.y)) {
                        touchState = 1;
                        handleIndex = 0;
                        startPoint.set(pvPt);
                        lastPoint.set(pvPt);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shifts the whole view up by offset pixels by laying it out again at the same height. For
     * example, offset 150 on a 2000 px view lays it out from -150 to 1850. Asking for the current
     * offset again does nothing.
     */
    private void applyScrollOffset(int offset) {
        int newOffset = -offset;
        if (scrollOffset == newOffset) return;
        scrollOffset = newOffset;
        pdfViewCtrl.layout(0, newOffset, pdfViewCtrl.getWidth(), pdfViewCtrl.getHeight() + scrollOffset);
    }

    /**
     * Swaps the selected element. Selecting scrolls it into view, shows popup 1 for images or 100
     * for text, enters mode 3 and redraws the frame. Deselecting drops focus, returns to mode 0
     * and replays a pending toolbar click. Selecting the element that is already current does
     * nothing, and any PDFException ends the swap silently.
     */
    private void applyCurrentObject(EditorElement newCurrent, boolean releaseOld) {
        try {
            if (newCurrent == null && currentObject == null) {
                return;
            }
            if (currentObject != null && newCurrent != null && currentObject.isSameElement(newCurrent)) {
                return;
            }

            EditorElement oldCurrent = currentObject;
            currentObject = newCurrent;

            if (newCurrent != null) {
                int pageIndex = newCurrent.getPageIndex();
                // lastText is reset and the element scrolled into view before the popup rect is
                // computed, so the popup is placed over the element's final position.
                lastText = " ";
                updateCaretView();

                RectF dv = AppUtil.toRectF(currentObject.getBounds());

                RectF pv = new RectF(dv);
                pdfViewCtrl.convertPdfRectToPageViewRect(pv, pv, pageIndex);
                pdfViewCtrl.convertPageViewRectToDisplayViewRect(pv, pv, pageIndex);

                if (currentObject.getType() == 1) {
                    //remember original matrix
                    originalMatrix = ((ImageElement) currentObject).getGraphicsObject().getMatrix();
                    showPopupMenu(1, pv);
                } else {
                    showPopupMenu(100, pv);
                }

                changeEditToolState(3);
                // The invalidated area is grown by the frame extent and by the handle size, so the
                // handles are repainted as well.
                if (pdfViewCtrl.isPageVisible(pageIndex)) {
                    RectF vv = new RectF(dv);
                    pdfViewCtrl.convertPdfRectToPageViewRect(vv, vv, pageIndex);
                    vv = UIAnnotFrame.growRect(vv, 0.0F, 5.0F);
                    UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).growForHandles(vv);
                    pdfViewCtrl.convertPageViewRectToDisplayViewRect(vv, vv, pageIndex);
                    pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(vv));
                }
            } else {
                killWidgetFocus();
                editToolState = 0;
                if (pendingToolItem != null) {
                    pendingToolItem.toolItem.performClick();
                    pendingToolItem = null;
                }
            }

            // Finishes the old element. An old paragraph is deactivated and its page refreshed
            // only when the new selection is empty, an image, or on a different page; a paragraph
            // followed by another on the same page is left to the editor.
            if (oldCurrent != null) {
                if (oldCurrent.getType() == 1) {
                    // The accumulated change becomes one replace action with operation 0, undo
                    // matrix copied from originalMatrix and redo matrix the current one. A uuid is
                    // created for this object index on first use, so later actions on the same
                    // index share it.
                    if (pageRefreshNeeded) {
                        try {
                            pageRefreshNeeded = false;
                            int pageIndex = oldCurrent.getPageIndex();
                            GraphicsObject graphicsObject = ((ImageElement) oldCurrent).getGraphicsObject();
                            GraphicsObjects graphicsObjects = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);

                            ImageReplaceTool tool = new ImageReplaceTool(pdfViewCtrl, this);
                            tool.mPageIndex = pageIndex;
                            int objectIndex = graphicsObjects.getGraphicsObjectIndex(graphicsObject);
                            tool.objectIndex = objectIndex;
                            tool.operation = 0;
                            tool.matrix = graphicsObject.getMatrix();
                            String uuid = graphicsUuids.get(objectIndex);
                            if (uuid == null) {
                                uuid = AppDmUtil.randomUUID(null);
                                graphicsUuids.append(objectIndex, uuid);
                            }
                            tool.mNM = uuid;
                            tool.redoMatrix = graphicsObject.getMatrix();
                            Matrix2D undoMatrix = new Matrix2D();
                            undoMatrix.copy(originalMatrix);
                            tool.undoMatrix = undoMatrix;

                            uiExtensionsManager.getDocumentManager().addUndoItem(tool);
                            undoItems.add(tool);
                            uiExtensionsManager.getDocumentManager().setDocModified(true);
                        } catch (PDFException e) {
                            e.printStackTrace();
                        }
                    }
                    int pageIndex = oldCurrent.getPageIndex();
                    // setCurrentObject passes true. deleteCurrentObject passes false and goes on
                    // using the element's graphics object after deselecting it.
                    if (releaseOld) {
                        ((ImageElement) oldCurrent).delete();
                    }
                    refreshPage(pageIndex);
                } else if (currentObject == null || currentObject.getType() == 1
                        || currentObject.getPage().getIndex() != oldCurrent.getPage().getIndex()) {
                    int pageIndex = oldCurrent.getPageIndex();
                    oldCurrent.getEditorPage().deactiveParagraph();
                    refreshPage(pageIndex);
                }
            }
        } catch (PDFException e) {
        }
    }

    /**
     * Nulls the dialog after dismissing it, so the next showProgress creates a new one. A dialog
     * that exists but is not showing is left in place.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            AppDialogManager.getInstance().dismiss(progressDialog);
            progressDialog = null;
        }
    }

    /**
     * Creates the dialog lazily, and only when an activity is attached. It is shown only if not
     * already showing, so overlapping operations share one spinner and keep the first message.
     */
    private void showProgress(String message) {
        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        if (progressDialog == null && uiExtensionsManager.getAttachedActivity() != null) {
            progressDialog = new ProgressDialog(uiExtensionsManager.getAttachedActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            AppDialogManager.getInstance().showAllowManager(progressDialog, null);
        }
    }

    /**
     * Opens the image file dialog. The filter keeps visible, readable directories and image files.
     * On confirm, the first selected file replaces the current image when popupMenuType is 3;
     * otherwise it is added at the long-press point on touchPageIndex.
     */
    private void showFileSelectDialog() {
        fileSelectDialog = ensureFileSelectDialog();
        fileSelectDialog.init(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isHidden()
                        && AppFileUtil.canRead(pathname)
                        && (!pathname.isFile() || EditorGeometry.isImageFile(pathname));
            }
        }, true);

        fileSelectDialog.setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
                fileSelectDialog.dismiss();
            }

            @Override
            public void onTitleRightButtonClick() {
                if (fileSelectDialog.getSelectedFiles().size() > 0) {
                    String filePath = fileSelectDialog.getSelectedFiles()
                            .get(0).path;

                    if (popupMenuType == 3) {
                        replaceImageObject(filePath);
                    } else {
                        PointF dibPt = new PointF(longPressPoint.x, longPressPoint.y);
                        pdfViewCtrl.convertPageViewPtToPdfPt(dibPt, dibPt, touchPageIndex);
                        addImageObject(touchPageIndex, dibPt, filePath);
                    }
                }
                fileSelectDialog.dismiss();
            }

            @Override
            public void onResult(long fileSize) {
            }
        });
        fileSelectDialog.resetWH();
        fileSelectDialog.showDialog();
    }

    /**
     * Renders the current image object to a bitmap and writes it as a JPEG at quality 100 on the
     * view control's task thread. The completion callback closes the progress dialog and then
     * calls back. currentObject is read when the task runs, not when it is queued.
     */
    private void exportImage(final File file, final Event.Callback callback) {
        showProgress(AppResource.getString(context, R.string.fx_form_exporting));
        Task.CallBack exportCallback = new Task.CallBack() {
            @Override
            public void result(Task task) {
                dismissProgress();
                if (callback != null) {
                    callback.result(null, true);
                }
            }
        };
        Task exportTask = new Task(exportCallback) {
            @Override
            protected void execute() {
                try {
                    ImageObject imageObject = ((ImageElement) currentObject).getGraphicsObject().getImageObject();
                    if (imageObject == null)
                        return;
                    Bitmap bitmap = imageObject.saveAsBitmap(currentObject.getPage());
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pdfViewCtrl.addTask(exportTask);
    }

    /**
     * Fetched from the Multimedia Module on first use and cached. It stays null when that module
     * is missing, so callers check for null.
     */
    private MultimediaToolHandler getAudioToolHandler() {
        if (audioToolHandler != null) {
            return audioToolHandler;
        }
        MultimediaModule multimediaModule = (MultimediaModule) uiExtensionsManager.getModuleByName("Multimedia Module");
        if (multimediaModule != null) {
            audioToolHandler = multimediaModule.getAudioToolHandler();
        }
        return audioToolHandler;
    }

    /**
     * Positive number of pixels the view is currently shifted up; 0 when it is not shifted.
     */
    private int negatedScrollOffset() {
        return -scrollOffset;
    }

    /**
     * This must match the authority of a FileProvider declared by the app, otherwise
     * FileProvider.getUriForFile in exportCurrentImage throws.
     */
    private String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * Creates the dialog on first use with the same image filter. Later calls keep the instance
     * and post a list refresh to the main thread, so files added since the last opening show up.
     */
    private UIFileSelectDialog ensureFileSelectDialog() {
        if (fileSelectDialog == null) {
            UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
            fileSelectDialog = new UIFileSelectDialog(uiExtensionsManager.getAttachedActivity());
            fileSelectDialog.init(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.isHidden()
                            && AppFileUtil.canRead(pathname)
                            && (!pathname.isFile() || EditorGeometry.isImageFile(pathname));
                }
            }, true);
            fileSelectDialog.setCanceledOnTouchOutside(true);
        } else {
            AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    fileSelectDialog.notifyDataSetChanged();
                }
            });
        }
        return fileSelectDialog;
    }

    /**
     * Popup anchor in display coordinates: the recorded text selection if there is one, otherwise
     * the element's bounds. In single-page mode, while the keyboard padding is shown, it is moved
     * by the negative scrollOffset so it follows the view's upward shift. For example, a 150 px
     * shift moves the rect up 150 px.
     */
    private RectF getDisplayRect(EditorElement element, int pageIndex) {
        RectF rectF;
        if (!AppUtil.isEmptyPDFRect(selectedRect)) {
            rectF = new RectF(selectedRect);
        } else {
            rectF = AppUtil.toRectF(element.getBounds());
        }

        pdfViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
        pdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
        if (!pdfViewCtrl.isContinuous() && isBottomPaddingShown()) {
            rectF.offset(0.0F, scrollOffset);
        }
        return rectF;
    }

    /**
     * Cached after the first lookup by annotation-handler type through the extensions manager.
     */
    private com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaAnnotHandler getMultimediaAnnotHandler() {
        if (multimediaAnnotHandler != null) {
            return multimediaAnnotHandler;
        }
        multimediaAnnotHandler = (com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaAnnotHandler) uiExtensionsManager
                .getAnnotHandlerByType(202);
        return multimediaAnnotHandler;
    }

    /**
     * Same lazy, cached lookup as getAudioToolHandler, for the video handler.
     */
    private MultimediaToolHandler ensureVideoToolHandler() {
        if (videoToolHandler != null) {
            return videoToolHandler;
        }
        MultimediaModule multimediaModule = (MultimediaModule) uiExtensionsManager.getModuleByName("Multimedia Module");
        if (multimediaModule != null) {
            videoToolHandler = multimediaModule.getVideoToolHandler();
        }
        return videoToolHandler;
    }

    /**
     * Removes one character at the active paragraph's caret, sending the same insertWord code that
     * insertText sends for empty input. currentObject must be a TextElement; nothing happens
     * unless its page is editing.
     */
    private void deleteCharacter() {
        TextElement textElement = (TextElement) currentObject;
        if (!textElement.getEditorPage().isEditing()) {
            return;
        }
        uiExtensionsManager.getDocumentManager().setDocModified(true);
        textElement.getEditorPage().getActiveParagraph().insertWord(8, false);
    }

    /**
     * A string longer than one character goes through paste; a single character goes through
     * insertWord, and a line break becomes two insertWord calls. Null or empty input sends the
     * deletion code. Once the paragraph is empty, an open popup is closed.
     */
    private void insertText(String s) {
        if (!(currentObject instanceof TextElement)) {
            return;
        }

        TextElement textElement = (TextElement) currentObject;
        if (!textElement.getEditorPage().isEditing()) {
            return;
        }
        EditorParagraphRich activeParagraph = textElement.getEditorPage().getActiveParagraph();
        if (s != null && s.length() != 0) {
            if (s.length() > 1) {
                activeParagraph.onEditingPaste(s);
            } else {
                for (char c : s.toCharArray()) {
                    if (c == '\n') {
                        activeParagraph.insertWord(13, false);
                        activeParagraph.insertWord(0, false);
                    } else {
                        activeParagraph.insertWord(c, false);
                    }
                }
            }
        } else {
            activeParagraph.insertWord(8, false);
        }
        uiExtensionsManager.getDocumentManager().setDocModified(true);
        if (currentObject != null
                && currentObject.getType() == 0
                && AppUtil.isEmpty(currentObject.getEditorPage().getActiveParagraph().getParagraphText())
                && propertyBar.isShowing()) {
            propertyBar.dismiss();
        }
    }

    /**
     * Runs on every frame so popups stay on their targets while the view scrolls or zooms. The
     * selection popup follows the element, hides while its page is off-screen and comes back when
     * caretNeedShow is set; an image's popup comes back on any frame. A selected link moves its
     * popup, and with nothing selected a long-press popup follows its point.
     */
    void drawOverlay(Canvas canvas) {
        if (pdfViewCtrl.getDoc() == null) {
            return;
        }

        if (currentObject != null) {
            int pageIndex = currentObject.getPageIndex();
            int[] visiblePages = pdfViewCtrl.getVisiblePages();
            if (visiblePages == null) {
                return;
            }

            boolean visible = false;
            for (int i : visiblePages) {
                if (i == pageIndex) {
                    visible = true;
                    break;
                }
            }

            if (visible) {
                if (propertyBar.isShowing())
                    propertyBar.update(getDisplayRect(currentObject, pageIndex));
                else if (caretNeedShow || currentObject.getType() == 1) {
                    caretNeedShow = false;
                    propertyBar.show(getDisplayRect(currentObject, pageIndex));
                }
            } else if (propertyBar.isShowing()) {
                caretNeedShow = true;
                propertyBar.dismiss();
            }
        }

        try {
            Annot currentAnnot = uiExtensionsManager.getDocumentManager().getCurrentAnnot();
            if (currentAnnot instanceof Link) {
                int pageIndex = currentAnnot.getPage().getIndex();
                if (pdfViewCtrl.isPageVisible(pageIndex)) {
                    RectF dv = AppUtil.toRectF(currentAnnot.getRect());
                    pdfViewCtrl.convertPdfRectToPageViewRect(dv, dv, pageIndex);
                    pdfViewCtrl.convertPageViewRectToDisplayViewRect(dv, dv, pageIndex);
                    propertyBar.update(dv);
                }
            }

            if (currentObject == null && longPressPoint != null && propertyBar.isShowing()
                    && pdfViewCtrl.isPageVisible(touchPageIndex)) {
                PointF pvPt = new PointF(longPressPoint.x, longPressPoint.y);
                RectF rectF = new RectF(pvPt.x - 1.0F, pvPt.y - 1.0F, pvPt.x + 1.0F, pvPt.y + 1.0F);
                pdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, touchPageIndex);
                propertyBar.update(rectF);
            }
        } catch (PDFException pdfException) {
            pdfException.printStackTrace();
        }
    }

    /**
     * Copies only the selected part of an editing paragraph. prepareInput runs first so the
     * keyboard stays up, and an empty selection leaves the clipboard untouched.
     */
    void copySelection() {
        if (currentObject != null && currentObject.getType() == 0) {
            prepareInput();
            editBar.dismissPropertyBar();
            EditorPage editorPage = currentObject.getEditorPage();
            EditorParagraphRich activeParagraph = editorPage.getActiveParagraph();
            String str = null;
            if (editorPage.isEditing()) {
                str = activeParagraph.onEditingCopy();
            }
            if (!AppUtil.isEmpty(str)) {
                SystemUtils.copyToClipboard(str);
            }
        }
    }

    /**
     * Pastes clipboard text into the active paragraph when its page is editing. The document is
     * marked modified in either case.
     */
    void pasteClipboard() {
        if (currentObject != null && currentObject.getType() == 0) {
            prepareInput();
            editBar.dismissPropertyBar();
            String str = SystemUtils.getClipboardText(context);
            EditorPage editorPage = currentObject.getEditorPage();
            if (editorPage.isEditing()) {
                editorPage.getActiveParagraph().onEditingPaste(str);
            }
            uiExtensionsManager.getDocumentManager().setDocModified(true);
        }
    }

    /**
     * Asks the editor to select text in the active paragraph at its caret. Like the neighbouring
     * commands, it raises the hidden input first and does nothing for images.
     */
    void selectWord() {
        if (currentObject != null && currentObject.getType() == 0) {
            prepareInput();
            editBar.dismissPropertyBar();
            if (currentObject.getEditorPage().isEditing()) {
                currentObject.getEditorPage().getActiveParagraph().onEditingSelect();
            }
        }
    }

    /**
     * Selects the whole active paragraph when its page is editing; the keyboard is raised first.
     */
    void selectAll() {
        if (currentObject != null && currentObject.getType() == 0) {
            prepareInput();
            editBar.dismissPropertyBar();
            if (currentObject.getEditorPage().isEditing()) {
                currentObject.getEditorPage().getActiveParagraph().onEditingSelectedAll();
            }
        }
    }

    void refreshEditBar() {
        if (editBar != null) {
            editBar.updatePopupPosition();
        }
    }

    /**
     * Its arguments are not read; it only arms the page-return check in the text watcher's
     * afterTextChanged.
     */
    void onScrollStateChanged(int scroll, int state) {
        pageChangeScheduled = true;
    }

    /**
     * Passes permission results to the audio handler in mode 4 or the video handler in mode 5, if
     * that handler exists; other modes drop them.
     */
    void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (editToolState == 4) {
            if (getAudioToolHandler() != null) {
                getAudioToolHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (editToolState == 5 && ensureVideoToolHandler() != null) {
            ensureVideoToolHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any state other than link mode 6 clears a selected annotation and closes its popup.
     */
    void onToolStateChanged(int editToolState) {
        if (editToolState != 6 && uiExtensionsManager.getDocumentManager() != null
                && uiExtensionsManager.getDocumentManager().getCurrentAnnot() != null) {
            uiExtensionsManager.getDocumentManager().setCurrentAnnot(null, true);
            dismissPopupMenu();
        }
    }

    /**
     * Applies the confirmed path and type to the edit bar, then dismisses and drops the file
     * dialog so the next ensureFileSelectDialog builds a new one.
     */
    void onFileNameConfirmed(String path, int type) {
        if (editBar != null) {
            editBar.applyTheme(path, type);
        }

        if (fileSelectDialog != null) {
            fileSelectDialog.dismiss();
            fileSelectDialog = null;
        }
    }

    /**
     * Turns the EXIF orientation into 90, 180 or 270 degrees. Normal, mirrored and missing tags,
     * and files that cannot be read, all give 0.
     */
    int readImageRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Clears the page's render cache and then rebuilds its content from its graphics objects, so
     * the next render reflects the edit. Errors are only logged.
     */
    void regenerateContent(@NonNull PDFPage page) {
        try {
            page.clearRenderCache();
            page.generateContent();
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redoes through the SDK editor when it exists and has content; editManager must already be
     * set.
     */
    void redo(int pageIndex) {
        Editor editor = editManager.getEditor();
        if (editor != null && !editor.isEmpty()) {
            editor.redo();
        }
    }

    /**
     * Creates an image object from the file, builds its placement matrix and queues an
     * EditAnnotTask that inserts it. On success the undo action gets the object's index and a new
     * uuid, and the page is rebuilt and refreshed. dismissCurrentTool runs whether or not the task
     * succeeded.
     */
    void addImageObject(final int pageIndex, PointF dibPt, String filePath) {
        try {
            final ImageObject imageObject = ImageObject.create(pdfViewCtrl.getDoc());
            if (imageObject == null) return;

            Image image = new Image(filePath);
            imageObject.setImage(image, 0);

            // must concat pdf rotation
            final PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            // Page rotation in whole degrees: the display-matrix angle in radians times 180/π,
            // plus 0.5, truncated. For example, an angle of π/2 gives 90.
            int pdf = (int) (EditorGeometry.getRotationAngle(page.getDisplayMatrix(0, 0, (int) page.getWidth(),
                    (int) page.getHeight(), 0)) * 180.0 / Math.PI + 0.5);

            int exif = readImageRotation(filePath);
            // The image is turned back by its EXIF angle and forward by the page and view
            // rotations. For example, EXIF 90 gives exifInverse 270; with view rotation 1 and page
            // 0, rotation is 90 and totalRotation wraps to 0, so no turn is applied.
            int exifInverse = exif == 0 ? 0 : 360 - exif;

            int view = pdfViewCtrl.getViewRotation();
            int rotation = pdf + (view == 1 ? 90 : view == 2 ? 180 : view == 3 ? 270 : 0);
            int totalRotation = ((exifInverse + rotation) % 360 + 360) % 360;

            // Rotates the unit square about its centre (0.5, 0.5), scales it to the target rect
            // and moves it to the rect's left-bottom corner, so the picture fills cutRect at any
            // rotation.
            Matrix2D matrix2D = new Matrix2D();
            matrix2D.translate(-0.5F, -0.5F, false);
            matrix2D.rotate((float) (totalRotation * Math.PI / 180.0), false);
            matrix2D.translate(0.5F, 0.5F, false);

            // Target rect in PDF units, computed by EditorGeometry from the page, the tap point,
            // the image, its EXIF angle and the normalised rotation.
            RectF cutRect = EditorGeometry.createSignatureRect(page, dibPt, image, exif, (rotation % 360 + 360) % 360);

            matrix2D.scale(Math.abs(cutRect.width()), Math.abs(cutRect.height()), false);
            matrix2D.translate(cutRect.left, cutRect.bottom, false);

            final ImageInsertAction action = new ImageInsertAction(pdfViewCtrl, this);
            action.matrix = matrix2D;
            action.mPageIndex = pageIndex;
            action.mNM = AppDmUtil.randomUUID(null);
            action.stream = imageObject.getStream();

            GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(1, action, imageObject, pdfViewCtrl);
            com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(undoItem,
                    new Event.Callback() {
                @Override
                public void result(Event event, boolean success) {
                    if (success) {
                        try {
                            action.objectIndex = page.getGraphicsObjectIndex(imageObject);
                            graphicsUuids.append(action.objectIndex, action.mNM);
                            uiExtensionsManager.getDocumentManager().addUndoItem(action);
                            undoItems.add(action);
                            regenerateContent(page);
                            if (pdfViewCtrl.isPageVisible(pageIndex)) {
                                RectF invalidateRect = AppUtil.toRectF(imageObject.getRect());
                                pdfViewCtrl.convertPdfRectToPageViewRect(invalidateRect, invalidateRect, pageIndex);
                                showProgress(AppResource.getString(AppManager.getInstance().getContext(),
                                        R.string.fx_string_processing));
                                ((AppRdkViewCtrl) pdfViewCtrl).refresh(pageIndex, AppDmUtil.rectFToRect(invalidateRect),
                                        new TaskResult<Void, Void, Void>() {
                                            @Override
                                            public void onResult(boolean success, Void p1, Void p2, Void p3) {
                                                dismissProgress();
                                            }
                                        });
                            }
                        } catch (PDFException e) {
                            e.printStackTrace();
                        }
                    }
                    dismissCurrentTool();
                }
            });
            pdfViewCtrl.addTask(task);
        } catch (PDFException pdfException) {
            pdfException.printStackTrace();
        }
    }

    /**
     * Swaps the current image's picture in place. A new image object takes the old matrix and the
     * old object's position in the page list, then the old object is removed. The page is changed
     * at once; the queued task registers the undo step and refreshes the old bounds.
     */
    void replaceImageObject(String filePath) {
        if (currentObject == null)
            return;

        try {
            final int pageIndex = currentObject.getPageIndex();
            final RectF dv = AppUtil.toRectF(currentObject.getBounds());

            GraphicsObject oldObject = ((ImageElement) currentObject).getGraphicsObject();
            final PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            PDFStream oldStream = oldObject.getImageObject().getStream();
            long offset = page.getGraphicsObjectPosition(oldObject);
            Matrix2D matrix = oldObject.getMatrix();

            ImageObject newObject = ImageObject.create(pdfViewCtrl.getDoc());
            if (newObject == null) return;

            newObject.setImage(new Image(filePath), 0);
            newObject.setMatrix(matrix);

            PDFStream stream = newObject.getStream();
            // A stream with object number 0 has not been added as an indirect object of the
            // document, so it is added before insertion.
            if (stream.getObjNum() == 0) {
                pdfViewCtrl.getDoc().addIndirectObject(stream);
            }

            page.insertGraphicsObject(offset, newObject);
            page.removeGraphicsObject(oldObject);
            int objectIndex = page.getGraphicsObjectIndex(newObject);

            final ImageReplaceTool tool = new ImageReplaceTool(pdfViewCtrl, this);
            tool.mPageIndex = pageIndex;
            tool.objectIndex = objectIndex;
            tool.operation = 1;

            String uuid = graphicsUuids.get(objectIndex);
            if (uuid == null) {
                uuid = AppDmUtil.randomUUID(null);
                graphicsUuids.append(objectIndex, uuid);
            }
            tool.mNM = uuid;
            tool.stream = stream;
            tool.redoStream = stream;
            tool.undoStream = oldStream;

            // Undo actions that already carry this uuid are pointed at the new object's index, so
            // undoing an earlier drag reaches the replacement.
            updateUndoIndex(objectIndex, uuid);

            GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(2, tool, newObject, pdfViewCtrl);
            com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(undoItem,
                    new Event.Callback() {
                @Override
                public void result(Event event, boolean success) {
                    if (success) {
                        uiExtensionsManager.getDocumentManager().addUndoItem(tool);
                        undoItems.add(tool);
                        regenerateContent(page);
                        if (pdfViewCtrl.isPageVisible(pageIndex)) {
                            RectF invalidateRect = new RectF();
                            pdfViewCtrl.convertPdfRectToPageViewRect(dv, invalidateRect, pageIndex);
                            showProgress(AppResource.getString(AppManager.getInstance().getContext(),
                                    R.string.fx_string_processing));
                            ((AppRdkViewCtrl) pdfViewCtrl).refresh(pageIndex, AppDmUtil.rectFToRect(invalidateRect),
                                    new TaskResult<Void, Void, Void>() {
                                        @Override
                                        public void onResult(boolean success, Void p1, Void p2, Void p3) {
                                            dismissProgress();
                                        }
                                    });
                        }
                    }
                }
            });

            pdfViewCtrl.addTask(task);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * With remove set, every pending item is withdrawn from the document manager. Otherwise a new
     * edit undo item is added for the selected element's page, or lastPageIndex when nothing is
     * selected, and kept as pending when isPend is set.
     */
    void recordUndoItem(boolean remove, boolean isPend) {
        if (remove) {
            for (int i = 0; i < pendingUndoItems.size(); i++) {
                uiExtensionsManager.getDocumentManager().removeUndoItem(pendingUndoItems.get(i));
            }
            pendingUndoItems.clear();
        } else {
            EditUndoItem item = new EditUndoItem(pdfViewCtrl, this);
            item.mPageIndex = currentObject != null ? currentObject.getPageIndex() : lastPageIndex;
            uiExtensionsManager.getDocumentManager().addUndoItem(item);

            if (isPend) {
                pendingUndoItems.add(item);
            }
        }
    }

    /**
     * Turns the image 90 degrees about the centre of its PDF bounds, -90 when rotate is true,
     * rebuilds the page and refreshes the union of the old and new view rects. pageRefreshNeeded
     * makes deselection record the turn for undo. currentObject must be an image.
     */
    void rotateImage(boolean rotate) {
        pageRefreshNeeded = true;
        int pageIndex = currentObject.getPageIndex();
        RectF r = AppUtil.toRectF(currentObject.getBounds()); //old view rect
        pdfViewCtrl.convertPdfRectToPageViewRect(r, r, pageIndex);

        RectF pdfRectF = AppUtil.toRectF(currentObject.getBounds());  //pdf rect
        Matrix mtx = new Matrix();
        if (rotate) {
            mtx.postRotate(-90.0F, pdfRectF.centerX(), pdfRectF.centerY());
        } else {
            mtx.postRotate(90.0F, pdfRectF.centerX(), pdfRectF.centerY());
        }
        Matrix2D mtx2D = AppUtil.toMatrix2D(mtx);
        try {
            ((ImageElement) currentObject).getGraphicsObject().transform(mtx2D, true);
        } catch (PDFException e) {
            e.printStackTrace();
        }

        regenerateContent(currentObject.getPage());
        uiExtensionsManager.getDocumentManager().setDocModified(true);
        if (pdfViewCtrl.isPageVisible(pageIndex)) {
            RectF nr = AppUtil.toRectF(currentObject.getBounds());
            pdfViewCtrl.convertPdfRectToPageViewRect(nr, nr, pageIndex);
            nr.union(r);
            showProgress(AppResource.getString(AppManager.getInstance().getContext(), R.string.fx_string_processing));
            ((AppRdkViewCtrl) pdfViewCtrl).refresh(pageIndex, AppDmUtil.rectFToRect(nr),
                    new TaskResult<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Void p1, Void p2, Void p3) {
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Adds an empty paragraph at a PDF point. It does nothing without an editManager. The keyboard
     * is raised and the edit bar reset to its defaults before the paragraph is created.
     */
    void addParagraphAt(int pageIndex, PointF dibPt) {
        if (editManager == null) return;
        lastPageIndex = pageIndex;
        prepareInput();
        editBar.dismissPropertyBar();
        editBar.resetDefaults();
        PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
        EditorPage editorPage = editManager.getEditor().loadEditorPage(page);
        EditorParagraphRich newAddedParagraph = editorPage.getNewAddedParagraph();
        // If an earlier new paragraph has text and the point is inside it, nothing is added.
        // Otherwise that paragraph is deactivated first, so only the fresh one is active.
        if (newAddedParagraph != null && !newAddedParagraph.isEmpty()) {
            if (newAddedParagraph.getContentRect().contains(dibPt.x, dibPt.y)) {
                return;
            }
            editorPage.deactiveParagraph();
        }
        // The new paragraph takes its font, size and colour from the edit bar's current settings,
        // and its alignment argument from getFillColor.
        String fontName = editBar.getFontName();
        float fontSize = editBar.getFontSize();
        int textColor = editBar.getFontColor();
        int textAlignment = editBar.getFillColor();
        editorPage.addNewParagraphAtPos(dibPt.x, dibPt.y, fontName, fontSize, textColor, textAlignment);
    }

    /**
     * Starts real editing of the selected paragraph and selects all of its text. pageRotation is
     * captured first, so later resizes and handle drawing use the rotation in effect now.
     */
    void beginTextEditing() {
        prepareInput();
        editBar.dismissPropertyBar();
        if (currentObject != null) {
            try {
                int pageIndex = currentObject.getPageIndex();
                pageRotation = (uiExtensionsManager.getDocumentManager().getPage(pageIndex, false).getRotation()
                        + pdfViewCtrl.getViewRotation()) % 4;
                EditorPage editorPage = currentObject.getEditorPage();
                editorPage.startRealEditing();
                editorPage.getActiveParagraph().onEditingSelectedAll();
            } catch (PDFException pdfException) {
                pdfException.printStackTrace();
            }
        }
    }

    /**
     * Brings the caret back into view: the shift is clamped, then, if the caret is active on the
     * selected element's page, its rect is scrolled clear of the keyboard and the shift is clamped
     * again.
     */
    void restoreCaret() {
        if (negatedScrollOffset() != 0) {
            adjustScroll();
        }

        if (currentObject == null) {
            return;
        }

        int pageIndex = currentObject.getPageIndex();
        if (caret != null && caret.active && caret.pageIndex == pageIndex) {
            scrollToRectVisible(pageIndex, caret.rect);
            if (negatedScrollOffset() != 0) {
                adjustScroll();
            }
        }
    }

    /**
     * The camera result is written to cameraPhotoPath and comes back through handleActivityResult
     * with the same requestCode; nothing happens when the activity is missing or destroyed.
     */
    void openCamera(int requestCode) {
        Activity activity = uiExtensionsManager.getAttachedActivity();
        if (activity != null && !activity.isDestroyed()) {
            SystemUtils.takePhoto(activity, requestCode, cameraPhotoPath,
                    FmResource.getString("", R.string.fx_string_camera));
        }
    }

    /**
     * Keeps the edit bar's bottom padding equal to the current keyboard height while a paragraph
     * is selected. The bar is updated only when the height has changed, and isBottomPaddingShown
     * relies on this padding.
     */
    void syncKeyboardHeight() {
        if (currentObject != null && currentObject.getType() == 0) {
            Rect rect = editBar.getPadding();
            int keyboardHeight = AppKeyboardUtil.getKeyboardHeight(uiExtensionsManager.getRootView());
            if (keyboardHeight != rect.bottom) {
                rect.bottom = keyboardHeight;
                editBar.setPadding2(0, 0, 0, keyboardHeight);
            }
        }
    }

    /**
     * Starts the system image picker; the chosen Uri comes back to handleActivityResult under
     * request code 401 or 402.
     */
    void openFilePicker(int requestCode) {
        Activity activity = uiExtensionsManager.getAttachedActivity();
        if (activity != null && !activity.isDestroyed()) {
            SystemUtils.pickImage(activity, requestCode);
        }
    }

    /**
     * Applies one format change to the active paragraph. The flag picks the attribute, and value
     * must have the type its branch casts to (String, Float, Integer or Boolean), otherwise the
     * cast throws. Null values, images and empty pages are ignored. An unknown flag changes
     * nothing but still marks the document modified.
     */
    void applyFormat(long flag, Object value) {
        if (value == null || currentObject == null || currentObject.getType() != 0) {
            return;
        }

        EditorPage editorPage = currentObject.getEditorPage();
        if (editorPage == null || editorPage.isEmpty()) {
            return;
        }

        EditorParagraphRich activeParagraph = editorPage.getActiveParagraph();

        if (flag == 33554432L) {
            activeParagraph.changeFormatFont((String) value);
        } else if (flag == 67108864L) {
            activeParagraph.changeFormatFontSize((Float) value);
        } else if (flag == 1L) {
            activeParagraph.changeFormatColor((Integer) value);
        } else if (flag == 2097152L) {
            activeParagraph.changeFormatListNumber((Integer) value);
        } else if (flag == 4194304L) {
            activeParagraph.changeFormatListSymbol((Integer) value);
        } else if (flag == 8388608L) {
            activeParagraph.changeFormatAlignment((Integer) value);
        } else if (flag == 134217728L) {
            activeParagraph.changeFormatBold((Boolean) value, "");
        } else if (flag == 268435456L) {
            activeParagraph.changeFormatItalic((Boolean) value, "");
        }

        uiExtensionsManager.getDocumentManager().setDocModified(true);
    }

    /**
     * Copies the whole paragraph's text, not just the selection, then ends editing on its page.
     */
    void copyParagraphText() {
        if (currentObject == null) {
            return;
        }

        EditorPage editorPage = currentObject.getEditorPage();
        String str = editorPage.getActiveParagraph().getParagraphText();
        if (!AppUtil.isEmpty(str)) {
            SystemUtils.copyToClipboard(str);
        }
        editorPage.endEditing(false);
    }

    /**
     * Clears the selection through applyCurrentObject, which replays a pending toolbar click when
     * something was selected. When nothing was selected that method returns early, so the click is
     * replayed here instead.
     */
    void dismissCurrentTool() {
        setCurrentObject(null);
        if (pendingToolItem != null) {
            pendingToolItem.toolItem.performClick();
            pendingToolItem = null;
        }
    }

    /**
     * Forwards a saved style to the edit bar; the alignment value reaches it with its top eight
     * bits set.
     */
    void applyTextStyle(String fontName,
                        float fontSize,
                        int fontColor,
                        int alignment,
                        int buttonLayout,
                        int lineSpacing,
                        boolean bold,
                        boolean italic) {
        editBar.restoreState(fontName, fontSize, fontColor, alignment | 0xff000000, buttonLayout, lineSpacing, bold, italic);
    }

    /**
     * Deletes the selected element. A paragraph is removed through its editor page at once; an
     * image is deselected and removed by a queued task.
     */
    void deleteCurrentObject() {
        final EditorElement element = currentObject;
        if (element == null) {
            return;
        }

        try {
            int type = element.getType();
            final int pageIndex = currentObject.getPageIndex();
            final RectF dv = AppUtil.toRectF(currentObject.getBounds());
            if (type == 0) {
                lastPageIndex = pageIndex;
                killWidgetFocus();
                element.getEditorPage().deleteActiveParagraph();
                uiExtensionsManager.getDocumentManager().setDocModified(true);

                // When the mode is not 0, leaving it through changeEditToolState refreshes the
                // page; in mode 0 only the old bounds are refreshed.
                if (editToolState != 0) {
                    changeEditToolState(0, pageIndex);
                } else if (pdfViewCtrl.isPageVisible(pageIndex)) {
                    RectF invalidateRect = new RectF();
                    pdfViewCtrl.convertPdfRectToPageViewRect(dv, invalidateRect, pageIndex);
                    pdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(invalidateRect));
                }
            } else {
                // Deselects without releasing the element, because its graphics object is read
                // just below to build the delete action's index, matrix and stream.
                applyCurrentObject(null, false);
                final PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
                GraphicsObject oldObject = ((ImageElement) element).getGraphicsObject();
                final ImageDeleteAction tool = new ImageDeleteAction(pdfViewCtrl, this);
                final int objectIndex = page.getGraphicsObjectIndex(oldObject);
                tool.objectIndex = objectIndex;
                tool.mPageIndex = element.getPageIndex();
                tool.matrix = oldObject.getMatrix();
                tool.stream = oldObject.getImageObject().getStream();
                String uuid = graphicsUuids.get(objectIndex);
                if (uuid == null) {
                    uuid = AppDmUtil.randomUUID(null);
                    graphicsUuids.append(objectIndex, uuid);
                }
                tool.mNM = uuid;

                GraphicsObjectUndoItem undoItem = new GraphicsObjectUndoItem(3, tool, oldObject, pdfViewCtrl);
                com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(undoItem,
                        new Event.Callback() {
                    @Override
                    public void result(Event event, boolean success) {
                        if (success) {
                            // After the delete, undo actions for later objects are shifted down by
                            // one index before this action is registered.
                            changeUuidIndex(objectIndex);
                            uiExtensionsManager.getDocumentManager().addUndoItem(tool);
                            undoItems.add(tool);
                            regenerateContent(page);
                            if (pdfViewCtrl.isPageVisible(pageIndex)) {
                                RectF invalidateRect = new RectF();
                                pdfViewCtrl.convertPdfRectToPageViewRect(dv, invalidateRect, pageIndex);
                                pdfViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(invalidateRect));
                            }
                        }
                    }
                });
                pdfViewCtrl.addTask(task);
            }
        } catch (PDFException pdfException) {
            pdfException.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. The first caret show for a non-selection closes the popup. A
     * selection update moves the caret only if it is already active. Hiding also hides the edit
     * bar and the input editor. restoreCaret then rescrolls.
     */
    void onCaretEvent(final int op, final boolean showCaret, final boolean isSelection, final RectF rect) {
        AppThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showCaret) {
                    if (!isSelection && !caret.isActive()) {
                        caret.show(op, rect);
                        dismissPopupMenu();
                    } else if (isSelection && caret.isActive()) {
                        caret.show(op, rect);
                    }
                } else {
                    caret.hide(op, rect);
                    editBar.hide();
                    dismissInputEditor();
                }
                restoreCaret();
            }
        });
    }

    /**
     * Safe to call at any time; it acts only when the popup is showing.
     */
    void dismissPopupMenu() {
        if (propertyBar.isShowing()) {
            propertyBar.dismiss();
        }
    }

    /**
     * Raises the hidden input with one delayed retry.
     */
    void prepareInput() {
        showInputEditor(true);
    }

    @SuppressLint("AppCompatCustomView")
    void showInputEditor(boolean retry) {
        keyboardListener = ensureKeyboardListener();
        if (textView == null) {
            textView = new EditText(context) {
                @Override
                protected void onSelectionChanged(int selStart, int selEnd) {
                    super.onSelectionChanged(selStart, selEnd);
                }
            };
            // One pixel in each direction, so it can hold focus and receive input without taking
            // visible space.
            textView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
            textView.setSingleLine(false);
            textView.setText("");
            if (AppDisplay.isPad())
                textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            if (AppDevice.isChromeOs(uiExtensionsManager.getAttachedActivity())) {
                textView.setImeOptions(EditorInfo.IME_ACTION_NONE);
            }

            // The done action inserts a line break on ChromeOS devices and ends editing everywhere
            // else.
            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (AppDevice.isChromeOs(uiExtensionsManager.getAttachedActivity())) {
                            insertText("\n");
                        } else {
                            dismissCurrentTool();
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Deleting in an empty field changes no text, so the watcher never hears of it; the
            // key listener sends that deletion itself. On ChromeOS every delete key is sent from
            // here and consumed.
            textView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (AppDevice.isChromeOs(uiExtensionsManager.getAttachedActivity())) {
                            insertText(null);
                            return true;
                        }
                        if (AppUtil.isEmpty(textView.getText().toString())) {
                            insertText(null);
                        }
                    }
                    return false;
                }
            });
        }

        // The watcher is detached while the field is filled with the paragraph's text, so filling
        // it does not replay that text into the paragraph. The cursor goes to the end.
        textView.removeTextChangedListener(textWatcher);
        if (currentObject instanceof TextElement
                && currentObject.getEditorPage().getActiveParagraph().getParagraphText() != null) {
            lastText = currentObject.getEditorPage().getActiveParagraph().getParagraphText();
            textView.setText(lastText);
            textView.setSelection(lastText.length());
        } else {
            lastText = "";
            textView.setText("");
        }
        textView.addTextChangedListener(textWatcher);

        if (textView.getParent() == null) {
            uiExtensionsManager.getRootView().addView(textView);
        }

        AppUtil.showSoftInput(textView);
        if (retry) {
            // show the keyboard again if it did not come up
            AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentObject != null && caret.isActive() && !isBottomPaddingShown()) {
                        showInputEditor(false);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Draws the selection frame. Images get a frame with corner handles moved by the current drag
     * offset. Paragraphs get a dragged frame while a handle is held, and side handles while the
     * caret is active.
     */
    void drawSelection(int pageIndex, Canvas canvas) {
        RectF dv = AppUtil.toRectF(currentObject.getBounds());
        pdfViewCtrl.convertPdfRectToPageViewRect(dv, dv, pageIndex);
        int color = AppResource.getColor(context, R.color.ux_color_blue_ff179cd8);

        if (currentObject.getType() == 1) {
            RectF oldRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle,
                    lastPoint.x - startPoint.x, lastPoint.y - startPoint.y, 5.0F);
            UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).drawFrameWithHandles(canvas, oldRF, color, 255);
        } else if (currentObject.getType() == 0) {
            if (handleIndex != -1) {
                RectF oldRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle, lastPoint.x - startPoint.x,
                        lastPoint.y - startPoint.y, 5.0F);
                UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).drawFrame(canvas, oldRF, color, 255);
            }

            if (caret.isActive()) {
                RectF oldRF = UIAnnotFrame.getDraggedFrame(dv, 0.0F, handleIndex, activeHandle, 0.0F, 0.0F, 5.0F);
                // Even pageRotation puts side handles on one pair of sides and odd rotation on the
                // other, matching the resize-type swap in handleTouch.
                if (pageRotation == 0 || pageRotation == 2) {
                    UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).drawFrameWithSideHandles(canvas, oldRF, color, 255, true, false);
                } else {
                    UIAnnotFrame.getInstance(pdfViewCtrl.getAttachedActivity()).drawFrameWithSideHandles(canvas, oldRF, color, 255, false, true);
                }
            }
        }
    }

    /**
     * Shows the text-selection popup. Items come from flag bits: 1 adds 40 (selectWord), 2 adds 27
     * (selectAll), 4 adds 41 (paste) and 8 adds 1 (copy). For example, flag 5 offers items 40 and
     * 41. With caret false it only closes the popup; with caret true it returns early when there
     * are no bounds or no menu bits.
     */
    void showParagraphPopup(final EditorParagraphRich activeParagraph,
                            final RectF selectedBounds,
                            final int flag,
                            final boolean caret) {
        if (caret && (selectedBounds == null || flag == 0 || (flag & 0xf) == 0))
            return;

        AppThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!caret) {
                    // A non-empty paragraph with no selection drops the stored selection rect, so
                    // later popups anchor to the whole paragraph.
                    if (activeParagraph != null && !activeParagraph.isEmpty() && !activeParagraph.isSelected())
                        selectedRect.setEmpty();

                    dismissPopupMenu();
                    return;
                }

                if (currentObject == null) {
                    return;
                }
                int pageIndex = currentObject.getPageIndex();
                if (!pdfViewCtrl.isPageVisible(pageIndex)) {
                    return;
                }

                RectF dsPopupRect;
                // With a selection, the popup is anchored to the paragraph's selected bounds when
                // those are non-empty, and to selectedBounds otherwise.
                if (activeParagraph != null && !activeParagraph.isEmpty() && activeParagraph.isSelected()) {
                    selectedRect = EditorGeometry.getParagraphBounds(activeParagraph); //pdf coordinates
                    if (!AppUtil.isEmptyPDFRect(selectedRect))
                        dsPopupRect = new RectF(selectedRect);
                    else
                        dsPopupRect = new RectF(selectedBounds);
                } else {
                    dsPopupRect = new RectF(selectedBounds);
                }

                pdfViewCtrl.convertPdfRectToPageViewRect(dsPopupRect, dsPopupRect, pageIndex);
                pdfViewCtrl.convertPageViewRectToDisplayViewRect(dsPopupRect, dsPopupRect, pageIndex);
                if (!pdfViewCtrl.isContinuous() && isBottomPaddingShown()) {
                    dsPopupRect.offset(0.0F, scrollOffset);
                }

                popupMenuItems.clear();
                if ((flag & 1) != 0)
                    popupMenuItems.add(40);
                if ((flag & 2) != 0)
                    popupMenuItems.add(27);
                if ((flag & 4) != 0)
                    popupMenuItems.add(41);
                if ((flag & 8) != 0)
                    popupMenuItems.add(1);

                propertyBar.setMenuItems(popupMenuItems);
                propertyBar.dismiss();
                propertyBar.show(dsPopupRect);
                // Item 27 here means select all, whereas the listener set by showPopupMenu treats
                // 27 as starting editing; popupMenuType 0 marks which listener is installed.
                popupMenuType = 0;
                propertyBar.setListener(new com.zaltero.uiextensions.controls.propertybar.listener.AnnotMenuClickListener() {
                    @Override
                    public void onMenuItemClick(int which) {
                        if (currentObject != null) {
                            int pageIndex = currentObject.getPageIndex();
                            RectF dsPopupRect = AppUtil.toRectF(currentObject.getBounds());
                            pdfViewCtrl.convertPdfRectToPageViewRect(dsPopupRect, dsPopupRect, pageIndex);
                            pdfViewCtrl.convertPageViewRectToDisplayViewRect(dsPopupRect, dsPopupRect, pageIndex);
                        }
                        switch (which) {
                            case 1:
                                dismissPopupMenu();
                                copySelection();
                                break;
                            case 27:
                                dismissPopupMenu();
                                selectAll();
                                break;
                            case 40:
                                dismissPopupMenu();
                                selectWord();
                                break;
                            case 41:
                                dismissPopupMenu();
                                pasteClipboard();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Scrolls so a PDF rect sits in the area above the keyboard and edit bar. The view is moved
     * with gotoPage first, and any remaining overlap is covered by shifting the view. For example,
     * with a 2000 px view and 800 px padding the visible band is 0 to 1200; a rect at 1300 to 1400
     * gives pt.y 300.
     */
    void scrollToRectVisible(int pageIndex, RectF pdfRect) {
        int pos = editBar.getContainerHeight();
        int padding = getKeyboardAndStatusHeight() + pos;
        int viewWidth = pdfViewCtrl.getDisplayViewWidth();
        int viewHeight = pdfViewCtrl.getDisplayViewHeight();
        int offset = negatedScrollOffset();
        RectF visibleRect = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
        visibleRect.bottom -= (float) padding;
        float scroll = offset;
        visibleRect.offset(0.0F, scroll);
        RectF pvRect = new RectF(pdfRect);
        pdfViewCtrl.convertPdfRectToPageViewRect(pvRect, pvRect, pageIndex);
        RectF r = new RectF(pvRect);
        pdfViewCtrl.convertPageViewRectToDisplayViewRect(r, r, pageIndex);
        if (visibleRect.contains(r))
            return;

        PointF pt = new PointF();
        float adjust = 100;
        // A rect nearly as wide as the visible area is aligned by its left edge with a 100 px
        // margin; a narrower one scrolls only far enough to clear the nearer edge, plus the
        // margin.
        if (r.width() > visibleRect.width() - adjust) {
            if (r.left < 0.0F) {
                pt.x = r.left - adjust;
            } else if (r.left > adjust) {
                pt.x = r.left - adjust;
            }
        } else {
            if (r.left < 0.0F) {
                pt.x = r.left - adjust;
            } else if (r.right > visibleRect.right) {
                pt.x = r.right - visibleRect.right + adjust;
            }
        }

        // A rect that fits vertically scrolls just past the edge it overflows, plus 100 px.
        // Whatever gotoPage cannot reach is covered by the view shift, clamped to the padding.
        if (r.height() < visibleRect.height() - adjust) {
            if (r.bottom > visibleRect.bottom) {
                pt.y = r.bottom - visibleRect.bottom + adjust;
            } else if (r.top < visibleRect.top) {
                pt.y = r.top - visibleRect.top - adjust;
            }

            pdfViewCtrl.convertDisplayViewPtToPageViewPt(pt, pt, pageIndex);
            pdfViewCtrl.gotoPage(pageIndex, pt.x, pt.y);
            RectF newPvRect = new RectF(pdfRect);
            pdfViewCtrl.convertPdfRectToPageViewRect(newPvRect, newPvRect, pageIndex);
            RectF newRect = new RectF(newPvRect);
            pdfViewCtrl.convertPageViewRectToDisplayViewRect(newRect, newRect, pageIndex);

            if (newRect.bottom > visibleRect.bottom) {
                setScrollOffset((int) (scroll + (newRect.bottom - visibleRect.bottom)), padding);
            } else if (newRect.top < visibleRect.top) {
                setScrollOffset((int) (scroll - (visibleRect.top - newRect.top)), padding);
            }
        } else {
            // A rect taller than the visible band is aligned by its top, 100 px below the band's
            // top, and the shift adjusts the element's fresh bounds toward that line.
            pt.y = r.top - visibleRect.top - adjust;
            pdfViewCtrl.convertDisplayViewPtToPageViewPt(pt, pt, pageIndex);
            pdfViewCtrl.gotoPage(pageIndex, pt.x, pt.y);
            RectF newPvRect = AppUtil.toRectF(currentObject.getBounds());
            pdfViewCtrl.convertPdfRectToPageViewRect(newPvRect, newPvRect, pageIndex);
            RectF newRect = new RectF(newPvRect);
            pdfViewCtrl.convertPageViewRectToDisplayViewRect(newRect, newRect, pageIndex);
            if (newRect.top > visibleRect.top + adjust) {
                setScrollOffset((int) (scroll + (newRect.top - visibleRect.top - adjust)), padding);
            } else if (newRect.top < visibleRect.top + adjust) {
                setScrollOffset((int) (scroll - (visibleRect.top + adjust - newRect.top)), padding);
            }
        }
    }

    /**
     * Starts real editing of the selected element without changing the selection, and records the
     * page as lastPageIndex when it is a paragraph.
     */
    void startEditingCurrent() {
        if (currentObject != null) {
            try {
                prepareInput();
                editBar.dismissPropertyBar();
                int pageIndex = currentObject.getPageIndex();
                pageRotation = (uiExtensionsManager.getDocumentManager().getPage(pageIndex, false).getRotation()
                        + pdfViewCtrl.getViewRotation()) % 4;
                currentObject.getEditorPage().startRealEditing();

                if (currentObject.getType() == 0) {
                    lastPageIndex = pageIndex;
                }
            } catch (PDFException pdfException) {
                pdfException.printStackTrace();
            }
        }
    }

    /**
     * Entry point from outside this handler: switches to toolbar tab 1 and UI state 11. Type 35
     * opens image menu 4 at the given point, and type 36 adds a paragraph there.
     */
    public void addEditObject(int addObjectType, int pageIndex, PointF dibPt) {
        uiExtensionsManager.getMainFrame().setCurrentTab(1);
        uiExtensionsManager.changeState(11);
        if (addObjectType == 35) {
            PointF pvPt = new PointF(dibPt.x, dibPt.y);
            pdfViewCtrl.convertPdfPtToPageViewPt(dibPt, pvPt, pageIndex);
            touchPageIndex = pageIndex;
            longPressPoint.set(pvPt.x, pvPt.y);
            pdfViewCtrl.convertPageViewPtToDisplayViewPt(pvPt, pvPt, pageIndex);
            showPopupMenu(4, new RectF(pvPt.x - 1.0F, pvPt.y - 1.0F, pvPt.x + 1.0F, pvPt.y + 1.0F));
        } else if (addObjectType == 36) {
            addParagraphAt(pageIndex, dibPt);
        }
    }

    /**
     * Clamps the view shift to the range 0 to padding. In single-page mode, when the page ends
     * above the view bottom, the shift is reduced so the gap plus shift stays within padding. For
     * example, with padding 600, a 2000 px view, page bottom 1800 and shift 500, the shift becomes
     * 400.
     */
    void adjustScroll() {
        int offset = negatedScrollOffset();
        int pos = editBar.getContainerHeight();
        int padding = getKeyboardAndStatusHeight() + pos;

        int newOffset = Math.max(0, Math.min(padding, offset));
        if (!pdfViewCtrl.isContinuous()) {
            int viewHeight = pdfViewCtrl.getDisplayViewHeight();
            int bottom = pdfViewCtrl.getPageViewRect(pdfViewCtrl.getCurrentPage()).bottom;
            if (bottom < viewHeight && viewHeight - bottom + newOffset > padding) {
                newOffset = padding - (viewHeight - bottom);
            }
        }
        if (newOffset != offset) {
            applyScrollOffset(Math.max(0, newOffset));
        }
    }

    /**
     * Asks for a JPEG name, starting from the document's file name. On OK it creates the parent
     * folder, exports the image, adds it to MediaStore, and broadcasts a scan using a FileProvider
     * Uri when the SDK level is 22 or higher. Cancel only deselects.
     */
    void exportCurrentImage() {
        String path = pdfViewCtrl.getFilePath();
        String exportedName = AppFileUtil.getFileNameWithoutExt(!new File(path).exists()
                ? AppFileUtil.getFileName(path) : path);
        final Activity a = uiExtensionsManager.getAttachedActivity();
        new UISaveAsDialog(a, exportedName, "jpg", new UISaveAsDialog.ISaveAsOnOKClickCallBack() {
            @Override
            public void onCancelClick() {
                dismissCurrentTool();
            }

            @Override
            public void onOkClick(final String path) {
                dismissInputEditor();

                final File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdir();
                }

                exportImage(file, new Event.Callback() {
                    @Override
                    public void result(Event event, boolean success) {
                        try {
                            MediaStore.Images.Media.insertImage(a.getContentResolver(), file.getAbsolutePath(),
                                    AppFileUtil.getFileName(path), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        if (AppBuildConfig.SDK_VERSION >= 22) {
                            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
                        }
                        intent.setData(uri);
                        a.sendBroadcast(intent);
                        dismissCurrentTool();
                        UIToast.getInstance(context)
                                .show(AppResource.getString(context, R.string.edit_image_export_prompt));
                    }
                });
            }
        }).showDialog();
    }

    /**
     * Clamps offset to the range 0 to padding before applying it; setScrollOffset(0, 0) therefore
     * removes any shift.
     */
    void setScrollOffset(int offset, int padding) {
        applyScrollOffset(Math.max(0, Math.min(padding, offset)));
    }

    /**
     * Undoes through the SDK editor when it exists and has content; editManager must already be
     * set.
     */
    void undo(int pageIndex) {
        Editor editor = editManager.getEditor();
        if (editor != null && !editor.isEmpty()) {
            editor.undo();
        }
    }

    /**
     * Full screen is refused while a toolbar click is waiting to be replayed.
     */
    public boolean canFullScreen() {
        return pendingToolItem == null;
    }

    /**
     * Same as the two-argument form with page -1, so all visible pages are refreshed when a
     * refresh is needed.
     */
    public void changeEditToolState(int editToolState) {
        changeEditToolState(editToolState, -1);
    }

    /**
     * Points every image undo action whose uuid matches at objectIndex. Actions with another uuid,
     * and other undo items, are not touched.
     */
    void updateUndoIndex(int objectIndex, String uuid) {
        for (int i = 0; i < undoItems.size(); i++) {
            AnnotUndoItem annotUndoItem = undoItems.get(i);
            if (annotUndoItem instanceof UndoableEditTool) {
                UndoableEditTool undoableEditTool = (UndoableEditTool) annotUndoItem;
                if (uuid.equals(undoableEditTool.mNM)) {
                    undoableEditTool.objectIndex = objectIndex;
                }
            }
        }
    }

    /**
     * After the object at objectIndex is removed, every image undo action with a higher index
     * moves down by one. For example, deleting index 3 turns 5 into 4 and leaves 3 and 2 as they
     * are.
     */
    void changeUuidIndex(int objectIndex) {
        for (int i = 0; i < undoItems.size(); i++) {
            AnnotUndoItem item = undoItems.get(i);
            if (item instanceof UndoableEditTool) {
                UndoableEditTool tool = (UndoableEditTool) item;
                if (tool.objectIndex > objectIndex) {
                    tool.objectIndex = tool.objectIndex - 1;
                }
            }
        }
    }

    protected BlinkingCaret getCaret() {
        return caret;
    }

    protected EditorElement getCurrentObject() {
        return currentObject;
    }

    public int getEditToolState() {
        return editToolState;
    }

    /**
     * Registers one keyboard listener with the activity and reuses it until releaseEditing drops
     * it. The open handler, and the close handler when keyboardPending is set, sync the padding at
     * once and again after 100 ms, then scroll the caret into view.
     */
    AppKeyboardUtil.IKeyboardListener ensureKeyboardListener() {
        if (keyboardListener == null) {
            keyboardListener = new AppKeyboardUtil.IKeyboardListener() {
                @Override
                public void onKeyboardClosed() {
                    if (keyboardPending) {
                        syncKeyboardHeight();
                        AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SystemUiHelper.getInstance().isFullScreen()) {
                                    SystemUiHelper.getInstance().hideStatusBar(
                                            uiExtensionsManager.getAttachedActivity());
                                }
                                keyboardPending = false;
                                syncKeyboardHeight();
                                updateCaretView();
                                editBar.schedulePositionUpdate();
                            }
                        }, 100L);
                    }
                }

                @Override
                public void onKeyboardOpened(int keyboardSize) {
                    syncKeyboardHeight();
                    AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SystemUiHelper.getInstance().isFullScreen()) {
                                SystemUiHelper.getInstance().hideStatusBar(
                                        uiExtensionsManager.getAttachedActivity());
                            }
                            keyboardPending = false;
                            syncKeyboardHeight();
                            updateCaretView();
                            editBar.show();
                        }
                    }, 100L);
                }
            };
            AppKeyboardUtil.addWndKeyboardListenerForNothingAct(uiExtensionsManager.getAttachedActivity(),
                    uiExtensionsManager.getRootView(), keyboardListener);
        }
        return keyboardListener;
    }

    /**
     * Created on first request and reused for the lifetime of this handler.
     */
    com.zaltero.uiextensions.controls.toolbar.IToolSupply getToolbarAdapter() {
        if (toolbarItemAdapter == null) {
            toolbarItemAdapter = new EditToolbarCallback(context);
        }
        return toolbarItemAdapter;
    }

    /**
     * Drops focus without going through applyCurrentObject, so no image undo is recorded here. It
     * invalidates the old frame, puts the editor in edit state 0, resets text and keyboard state,
     * empties the selection rect, and closes the popup and the input editor.
     */
    public void killWidgetFocus() {
        if (currentObject != null) {
            int pageIndex = currentObject.getPageIndex();
            if (pdfViewCtrl.isPageVisible(pageIndex)) {
                RectF r = AppUtil.toRectF(currentObject.getBounds());
                pdfViewCtrl.convertPdfRectToPageViewRect(r, r, pageIndex);
                pdfViewCtrl.convertPageViewRectToDisplayViewRect(r, r, pageIndex);
                pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(r));
            }
        }

        if (IEditor.getEditor() != null)
            IEditor.getEditor().setEditState(0);
        lastText = " ";
        pageRotation = 0;
        keyboardPending = false;
        currentObject = null;
        editBar.hide();
        selectedRect.setEmpty();
        updateCaretView();
        dismissPopupMenu();
        dismissInputEditor();
    }

    /**
     * Height to keep clear at the bottom: keyboard height plus status bar height. The edit bar
     * height is added by the callers.
     */
    int getKeyboardAndStatusHeight() {
        return AppKeyboardUtil.getKeyboardHeight(uiExtensionsManager.getRootView())
                + AppDisplay.getStatusBarHeight();
    }

    /**
     * Hides the keyboard and detaches the field only when it is attached, so repeated calls do
     * nothing.
     */
    void dismissInputEditor() {
        if (textView != null && textView.getParent() != null) {
            AppUtil.dismissInputSoft(textView);
            uiExtensionsManager.getRootView().removeView(textView);
        }
    }

    /**
     * Syncs the editor's edit state with the mode (2 in any non-zero mode, otherwise 0), then
     * refreshes the whole page if it is visible.
     */
    void refreshPage(int pageIndex) {
        if (editToolState != 0) {
            if (IEditor.getEditor() != null) {
                IEditor.getEditor().setEditState(2);
            }
        } else if (IEditor.getEditor() != null) {
            IEditor.getEditor().setEditState(0);
        }
        if (pdfViewCtrl.isPageVisible(pageIndex)) {
            pdfViewCtrl.refresh(pageIndex,
                    new Rect(0, 0, pdfViewCtrl.getPageViewWidth(pageIndex),
                            pdfViewCtrl.getPageViewHeight(pageIndex)));
        }
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (editToolState == 6) {
            linkToolHandler.onDraw(pageIndex, canvas);
            return;
        }

        if (uiExtensionsManager.getCurrentToolHandler() == this && currentObject != null) {
            if (currentObject.getPageIndex() != pageIndex) {
                return;
            }

            canvas.save();
            syncKeyboardHeight();
            drawSelection(pageIndex, canvas);
            caret.draw(pageIndex, canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        if (!uiExtensionsManager.getDocumentManager().canEdit()) {
            return false;
        }

        PointF devPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pvPt = new PointF();
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(devPt, pvPt, pageIndex);

        PointF dibPt = new PointF();
        pdfViewCtrl.convertPageViewPtToPdfPt(pvPt, dibPt, pageIndex);

        touchPageIndex = pageIndex;
        longPressPoint.set(pvPt.x, pvPt.y);
        RectF rectF = new RectF(longPressPoint.x - 1.0F, longPressPoint.y - 1.0F,
                longPressPoint.x + 1.0F, longPressPoint.y + 1.0F);
        pdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
        if (editToolState == 1) {
            showPopupMenu(4, rectF);
        } else if (editToolState == 2) {
            addParagraphAt(pageIndex, dibPt);
        } else if (editToolState == 4) {
            if (audioToolHandler != null) {
                audioToolHandler.onLongPress(pageIndex, motionEvent);
            }
        } else if (editToolState == 5) {
            if (videoToolHandler != null) {
                videoToolHandler.onLongPress(pageIndex, motionEvent);
            }
        } else {
            PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            EditorPage editorPage = editManager.getEditor().loadEditorPage(page);
            if (editorPage == null || editorPage.isEmpty()) {
                return false;
            }

            // A press outside the selected element goes to the editor only when it falls inside
            // the active editing paragraph; otherwise it just clears the selection.
            if (currentObject != null && !currentObject.getBounds().contains(dibPt.x, dibPt.y)) {
                if (editorPage.hasParagraphAtPoint(dibPt.x, dibPt.y) && editorPage.isEditing()
                        && editorPage.getActiveParagraph().getContentRect().contains(dibPt.x, dibPt.y)) {
                    editorPage.onLongPress(dibPt.x, dibPt.y);
                    return true;
                }
                setCurrentObject(null);
                return true;
            }

            if (editorPage.hasParagraphAtPoint(dibPt.x, dibPt.y) && editorPage.isEditing()
                    && editorPage.getActiveParagraph().getContentRect().contains(dibPt.x, dibPt.y)) {
                editorPage.onLongPress(dibPt.x, dibPt.y);
                return true;
            }

            // A simulated down and up lets the editor select the paragraph under the point. A
            // fresh selection that is not yet editing primes the drag points for handleTouch.
            if (editorPage.hasParagraphAtPoint(dibPt.x, dibPt.y)) {
                EditorElement oldCurrent = currentObject;
                editorPage.onMouseDown(dibPt.x, dibPt.y);
                editorPage.onMouseUp(dibPt.x, dibPt.y);
                if (oldCurrent == null && currentObject != null && !editorPage.isEditing()) {
                    handleIndex = -1;
                    startPoint.set(pvPt);
                    lastPoint.set(pvPt);
                }
                return true;
            }

            try {
                // Images are hit-tested at the PDF point with tolerance 1.0; objects with zero
                // fill opacity are skipped.
                GraphicsObject outObj = page.getGraphicsObjectAtPoint(AppUtil.toFxPointF(dibPt), 1.0F, 3);
                if (outObj != null && outObj.getFillOpacity() > 0.0F) {
                    if (currentObject != null && currentObject.getType() == 1
                            && ((ImageElement) currentObject).getGraphicsObject().equal(outObj)) {
                        outObj.delete();
                    } else {
                        if (page.getGraphicsObjectIndex(outObj) == -1) {
                            return false;
                        }
                        // touchState 2 lets the finger that made the long press carry on straight
                        // into a drag of the new image in handleTouch.
                        setCurrentObject(new ImageElement(page, outObj.getImageObject()));
                        touchState = 2;
                        handleIndex = -1;
                        startPoint.set(pvPt);
                        lastPoint.set(pvPt);
                        if (propertyBar.isShowing()) {
                            dismissPopupMenu();
                        }
                    }
                    return true;
                }
            } catch (PDFException pdfException) {
                pdfException.printStackTrace();
            }

            if (currentObject != null) {
                setCurrentObject(null);
                return true;
            }

            // The menu offers item 36, which adds a paragraph at the press point, and item 35,
            // which opens image menu 4 there.
            showPopupMenu(200, rectF);
        }
        return true;
    }

    /**
     * A scroll that starts inside the selected, existing paragraph while no drag is under way
     * starts a text selection (touchState 3), provided the editor accepts the mouse down.
     * handleTouch then extends it on moves.
     */
    public boolean onScroll(int pageIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!uiExtensionsManager.getDocumentManager().canEdit()) {
            return false;
        }

        PointF devPt = new PointF(e2.getX(), e2.getY());
        PointF pvPt = new PointF();
        pdfViewCtrl.convertDisplayViewPtToPageViewPt(devPt, pvPt, pageIndex);
        PointF dibPt = new PointF();
        pdfViewCtrl.convertPageViewPtToPdfPt(pvPt, dibPt, pageIndex);

        RectF dv = new RectF();
        if (currentObject != null) {
            dv.set(AppUtil.toRectF(currentObject.getBounds()));
            pdfViewCtrl.convertPdfRectToPageViewRect(dv, dv, currentObject.getPageIndex());
        }

        if (currentObject != null && currentObject.getPageIndex() == pageIndex && currentObject.getType() == 0
                && touchState == 0 && dv.contains(pvPt.x, pvPt.y)) {
            EditorPage editorPage = currentObject.getEditorPage();
            if (!editorPage.getActiveParagraph().isNewParagraph() && editorPage.onMouseDown(dibPt.x, dibPt.y)) {
                touchState = 3;
                handleIndex = -1;
                startPoint.set(pvPt);
                lastPoint.set(pvPt);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent event) {
        if (!uiExtensionsManager.getDocumentManager().canEdit()) {
            return false;
        }

        try {
            PointF point = AppAnnotUtil.getPageViewPoint(pdfViewCtrl, pageIndex, event);
            if (pdfViewCtrl.getDoc() == null)
                return true;

            PDFPage page = pdfViewCtrl.getDoc().getPage(pageIndex);
            Annot annot;
            if (page != null && !page.isEmpty()) {
                annot = AppAnnotUtil.createAnnot(AppAnnotUtil.getAnnotationAtDevicePoint(
                        pdfViewCtrl,
                        page,
                        AppUtil.toFxPointF(point),
                        AppAnnotUtil.ANNOT_SELECT_TOLERANCE,
                        AppUtil.toMatrix2D(pdfViewCtrl.getDisplayMatrix(pageIndex))));
            } else {
                annot = null;
            }

            if (annot != null && !annot.isEmpty()) {
                int type = annot.getType();
                // Annotation type 2 goes to the link handler. Types 21 and 28 go to the multimedia
                // handler only for the RichMedia, audio and video subtypes.
                if (type == 2) {
                    if (linkAnnotHandler != null && linkAnnotHandler.onSingleTapConfirmed(pageIndex, event, annot)) {
                        return true;
                    }
                } else if (type == 21 || type == 28) {
                    String subtype = com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaUtil.getInstance().getSubtype(annot);
                    if (("RichMedia".equals(subtype) || "audio".equals(subtype) || "video".equals(subtype))
                            && getMultimediaAnnotHandler() != null
                            && getMultimediaAnnotHandler().onSingleTapConfirmed(pageIndex, event, annot)) {
                        return true;
                    }
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }

        try {
            PointF devPt = new PointF(event.getX(), event.getY());
            PointF pvPt = new PointF();
            pdfViewCtrl.convertDisplayViewPtToPageViewPt(devPt, pvPt, pageIndex);

            PointF dibPt = new PointF();
            pdfViewCtrl.convertPageViewPtToPdfPt(pvPt, dibPt, pageIndex);

            if (editToolState == 1) {
                touchPageIndex = pageIndex;
                longPressPoint.set(pvPt.x, pvPt.y);
                RectF rectF = new RectF(longPressPoint.x - 1.0F, longPressPoint.y - 1.0F,
                        longPressPoint.x + 1.0F, longPressPoint.y + 1.0F);
                pdfViewCtrl.convertPageViewRectToDisplayViewRect(rectF, rectF, pageIndex);
                showPopupMenu(4, rectF);
                return true;
            }
            if (editToolState == 2) {
                addParagraphAt(pageIndex, dibPt);
                return true;
            }
            if (editToolState == 4) {
                getAudioToolHandler().onSingleTapConfirmed(pageIndex, event);
                return true;
            }
            if (editToolState == 5) {
                ensureVideoToolHandler().onSingleTapConfirmed(pageIndex, event);
                return true;
            }

            if (currentObject != null && !currentObject.getBounds().contains(dibPt.x, dibPt.y)) {
                setCurrentObject(null);
                return true;
            }

            PDFPage page = uiExtensionsManager.getDocumentManager().getPage(pageIndex, false);
            Editor editor = editManager.getEditor();
            if (editor != null && !editor.isEmpty()) {
                EditorPage editorPage = editor.loadEditorPage(page);
                if (editorPage != null && !editorPage.isEmpty()) {
                    if (editorPage.hasParagraphAtPoint(dibPt.x, dibPt.y)) {
                        EditorElement oldCurrent = currentObject;
                        editorPage.onMouseDown(dibPt.x, dibPt.y);
                        editorPage.onMouseUp(dibPt.x, dibPt.y);

                        // A tap that newly selects a paragraph without entering editing stops
                        // here. Otherwise the keyboard is raised again if the caret is active.
                        if (oldCurrent == null && currentObject != null && !editorPage.isEditing())
                            return true;

                        if (textView != null && caret.isActive()) {
                            AppUtil.showSoftInput(textView);
                        }
                        return true;
                    }

                    GraphicsObject outObj = page.getGraphicsObjectAtPoint(AppUtil.toFxPointF(dibPt), 1.0F, 3);
                    if (outObj != null && outObj.getFillOpacity() > 0.0F) {
                        if (currentObject != null && currentObject.getType() == 1
                                && ((ImageElement) currentObject).getGraphicsObject().equal(outObj)) {
                            outObj.delete();
                            return true;
                        }
                        if (page.getGraphicsObjectIndex(outObj) != -1) {
                            setCurrentObject(new ImageElement(page, outObj.getImageObject()));
                            return true;
                        }
                    }

                    if (propertyBar.isShowing()) {
                        dismissPopupMenu();
                    }

                    if (currentObject != null) {
                        setCurrentObject(null);
                        return true;
                    }
                }
            }
        } catch (PDFException pdfException) {
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        if (uiExtensionsManager.getCurrentToolHandler() != this) {
            return false;
        }

        if (!uiExtensionsManager.getDocumentManager().canEdit()) {
            return false;
        }

        if (editToolState != 1 && editToolState != 2) {
            return handleTouch(pageIndex, motionEvent);
        }
        boolean res = uiExtensionsManager.defaultTouchEvent(pageIndex, motionEvent);
        return !res && motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN
                ? handleTouch(pageIndex, motionEvent) : res;
    }

    /**
     * Syncs the editor's edit state with the mode, then refreshes every visible page in full; it
     * returns after the sync when no page list is available.
     */
    void refreshVisiblePages() {
        if (IEditor.getEditor() != null) {
            if (editToolState != 0) {
                IEditor.getEditor().setEditState(2);
            } else {
                IEditor.getEditor().setEditState(0);
            }
        }

        int[] visiblePages = pdfViewCtrl.getVisiblePages();
        if (visiblePages == null) {
            return;
        }
        for (int i : visiblePages) {
            pdfViewCtrl.refresh(i, new Rect(0, 0, pdfViewCtrl.getPageViewWidth(i), pdfViewCtrl.getPageViewHeight(i)));
        }
    }

    /**
     * True when the edit bar is visible with a positive bottom padding, which syncKeyboardHeight
     * keeps equal to the keyboard height.
     */
    boolean isBottomPaddingShown() {
        return editBar.isVisible() && editBar.getPadding().bottom > 0;
    }

    /**
     * Clamps the shift, then scrolls the selected element and its caret into view and clamps
     * again. With no selection, or with its page off-screen, the shift is removed.
     */
    void updateCaretView() {
        if (negatedScrollOffset() != 0) {
            adjustScroll();
        }
        if (currentObject == null) {
            setScrollOffset(0, 0);
            return;
        }
        int pageIndex = currentObject.getPageIndex();
        if (!pdfViewCtrl.isPageVisible(pageIndex)) {
            setScrollOffset(0, 0);
            return;
        }

        RectF rectF = AppUtil.toRectF(currentObject.getBounds());
        scrollToRectVisible(currentObject.getPageIndex(), rectF);

        restoreCaret();

        if (negatedScrollOffset() != 0) {
            adjustScroll();
        }
    }

    /**
     * Fills popupMenuItems for a menu type. Image menu 1 offers 28, 29, 30 and 2. Rotate menu 2
     * offers 32 and 31. Types 3 and 4 share the source items 44 and 33, plus camera item 34 only
     * when the device has a camera. Type 10000 lists every item. An unknown type leaves the menu
     * empty.
     */
    protected void reloadPopupMenuString(int type) {
        popupMenuItems.clear();
        switch (type) {
            case 1:
                popupMenuItems.add(28);
                popupMenuItems.add(29);
                popupMenuItems.add(30);
                popupMenuItems.add(2);
                break;
            case 2:
                popupMenuItems.add(32);
                popupMenuItems.add(31);
                break;
            case 3:
            case 4:
                popupMenuItems.add(44);
                popupMenuItems.add(33);
                if (AppDevice.hasCamera(AppManager.getInstance().getActivity())) {
                    popupMenuItems.add(34);
                }
                break;
            case 5:
                popupMenuItems.add(5);
                popupMenuItems.add(2);
                break;
            case 100:
                popupMenuItems.add(5);
                popupMenuItems.add(1);
                popupMenuItems.add(27);
                popupMenuItems.add(2);
                break;
            case 200:
                popupMenuItems.add(36);
                popupMenuItems.add(35);
                break;
            case 10000:
                popupMenuItems.add(1);
                popupMenuItems.add(27);
                popupMenuItems.add(2);
                popupMenuItems.add(28);
                popupMenuItems.add(29);
                popupMenuItems.add(30);
                popupMenuItems.add(32);
                popupMenuItems.add(31);
                popupMenuItems.add(33);
                popupMenuItems.add(34);
                popupMenuItems.add(36);
                popupMenuItems.add(35);
                break;
            default:
                break;
        }
    }

    /**
     * Routes picker and camera results. 401 (picker) and 403 (camera) replace the current image
     * and always deselect afterwards. 402 (picker) and 404 (camera) add an image at the long-press
     * point on touchPageIndex. In video mode 5 the result goes to the video handler instead.
     */
    void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pdfViewCtrl.getDoc() == null) {
            return;
        }

        if (editToolState == 5) {
            ensureVideoToolHandler().onActivityResult(activity, requestCode, resultCode, data);
            return;
        }

        String selectedFile = "";
        switch (requestCode) {
            case 401:
            case 403:
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 401 && data != null) {
                        selectedFile = AppFileUtil.getFilePathFromUri(context, data.getData());
                    } else if (requestCode == 403) {
                        selectedFile = cameraPhotoPath;
                    }

                    if (!AppUtil.isEmpty(selectedFile)) {
                        replaceImageObject(selectedFile);
                    }
                }
                dismissCurrentTool();
                break;
            case 402:
            case 404:
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 402 && data != null) {
                        selectedFile = AppFileUtil.getFilePathFromUri(context, data.getData());
                    } else if (requestCode == 404) {
                        selectedFile = cameraPhotoPath;
                    }
                    if (!AppUtil.isEmpty(selectedFile)) {
                        PointF dibPt = new PointF(longPressPoint.x, longPressPoint.y);
                        pdfViewCtrl.convertPageViewPtToPdfPt(dibPt, dibPt, touchPageIndex);
                        addImageObject(touchPageIndex, dibPt, selectedFile);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The normal way to change the selection: the old image is released and any pending image undo
     * is recorded.
     */
    protected void setCurrentObject(EditorElement current) {
        applyCurrentObject(current, true);
    }

    /**
     * Must run before any path that asks editManager for the Editor.
     */
    protected void setEditManager(EditToolPageCallback editManager) {
        this.editManager = editManager;
    }

    /**
     * Shows a popup built by reloadPopupMenuString and installs the listener for its items. It
     * does nothing while the caret is active, so text editing keeps the selection popup from
     * showParagraphPopup. Fast double clicks on an item are ignored.
     */
    protected void showPopupMenu(int menuType, RectF rect) {
        if (caret.isActive()) {
            return;
        }

        reloadPopupMenuString(menuType);
        propertyBar.setMenuItems(popupMenuItems);
        propertyBar.dismiss();
        propertyBar.show(rect);
        popupMenuType = menuType;
        propertyBar.setListener(new com.zaltero.uiextensions.controls.propertybar.listener.AnnotMenuClickListener() {
            @Override
            public void onMenuItemClick(int which) {
                if (AppUtil.isFastDoubleClick()) {
                    return;
                }

                RectF dibRect = new RectF();
                if (currentObject != null) {
                    int pageIndex = currentObject.getPageIndex();
                    dibRect = AppUtil.toRectF(currentObject.getBounds());
                    pdfViewCtrl.convertPdfRectToPageViewRect(dibRect, dibRect, pageIndex);
                    pdfViewCtrl.convertPageViewRectToDisplayViewRect(dibRect, dibRect, pageIndex);
                }
                // Items 28 and 29 open the rotate and replace submenus in place. 35 opens image
                // menu 4 at the long-press point, and 36 adds a paragraph there. In link mode,
                // items 2 and 5 delete or edit the link instead of the element.
                switch (which) {
                    case 1:
                        copyParagraphText();
                        setCurrentObject(null);
                        break;
                    case 2:
                        if (editToolState == 6) {
                            linkToolHandler.deleteCurLink();
                            dismissPopupMenu();
                        } else {
                            deleteCurrentObject();
                            dismissPopupMenu();
                        }
                        break;
                    case 5:
                        if (editToolState == 6) {
                            linkToolHandler.editCurLink();
                            dismissPopupMenu();
                        } else {
                            startEditingCurrent();
                            dismissPopupMenu();
                        }
                        break;
                    case 44:
                        showFileSelectDialog();
                        dismissPopupMenu();
                        break;
                    case 27:
                        beginTextEditing();
                        dismissPopupMenu();
                        break;
                    case 28:
                        if (currentObject != null) {
                            showPopupMenu(2, dibRect);
                        }
                        break;
                    case 29:
                        if (currentObject != null) {
                            showPopupMenu(3, dibRect);
                        }
                        break;
                    case 30:
                        exportCurrentImage();
                        dismissPopupMenu();
                        break;
                    case 31:
                        rotateImage(true);
                        break;
                    case 32:
                        rotateImage(false);
                        break;
                    case 33:
                        if (popupMenuType == 3) {
                            openFilePicker(401);
                        } else {
                            openFilePicker(402);
                        }
                        dismissPopupMenu();
                        break;
                    case 34:
                        if (popupMenuType == 3) {
                            openCamera(403);
                        } else {
                            openCamera(404);
                        }
                        dismissPopupMenu();
                        break;
                    case 35: {
                        RectF r = new RectF(longPressPoint.x - 1.0F, longPressPoint.y - 1.0F,
                                longPressPoint.x + 1.0F, longPressPoint.y + 1.0F);
                        pdfViewCtrl.convertPageViewRectToDisplayViewRect(r, r, touchPageIndex);
                        showPopupMenu(4, r);
                        break;
                    }
                    case 36: {
                        PointF dibPt = new PointF(longPressPoint.x, longPressPoint.y);
                        pdfViewCtrl.convertPageViewPtToPdfPt(dibPt, dibPt, touchPageIndex);
                        addParagraphAt(touchPageIndex, dibPt);
                        dismissPopupMenu();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * In link mode, losing the selected annotation closes its popup.
     */
    void onAnnotSelected(Annot oldAnnot, Annot newAnnot) {
        if (editToolState == 6 && newAnnot == null && propertyBar.isShowing()) {
            dismissPopupMenu();
        }
    }

    /**
     * Back press undoes one level: first the selected element, then a selected annotation, then a
     * non-zero mode. Returns false only when none of these applies.
     */
    boolean handleBack() {
        if (currentObject != null) {
            dismissCurrentTool();
            if (uiExtensionsManager.getMainFrame().getCurrentTab() == ToolbarItemConfig.ITEM_EDIT_TAB) {
                uiExtensionsManager.getCurrentToolHandler();
            }
            return true;
        }
        if (pdfViewCtrl.getDoc() != null && uiExtensionsManager.getDocumentManager().getCurrentAnnot() != null) {
            uiExtensionsManager.getDocumentManager().setCurrentAnnot(null);
            dismissPopupMenu();
            return true;
        }
        if (editToolState != 0) {
            changeEditToolState(0);
            return true;
        }
        return false;
    }

    /**
     * Tears editing down completely and unregisters the keyboard listener; the field is nulled so
     * ensureKeyboardListener registers a new one next time.
     */
    void releaseEditing() {
        dismissCurrentTool();
        editBar.hide();
        dismissPopupMenu();
        dismissInputEditor();
        updateCaretView();
        AppKeyboardUtil.removeKeyboardListenerForNothingAct(uiExtensionsManager.getRootView());
        keyboardListener = null;
    }

    /**
     * Sets keyboardPending so the next keyboard close resyncs the layout, redisplays an open file
     * dialog at the new size, and forwards the change to the audio or video handler in modes 4 and
     * 5.
     */
    void handleConfigChange(Configuration newConfig) {
        keyboardPending = true;

        if (fileSelectDialog != null && fileSelectDialog.isShowing()) {
            fileSelectDialog.resetWH();
            fileSelectDialog.showDialog();
        }
        if (editToolState == 4) {
            if (getAudioToolHandler() != null) {
                getAudioToolHandler().onConfigurationChanged(newConfig);
            }
        } else if (editToolState == 5 && ensureVideoToolHandler() != null) {
            ensureVideoToolHandler().onConfigurationChanged(newConfig);
        }
    }

    /**
     * Replays a pending toolbar click once and forgets it.
     */
    void resetPendingTool() {
        if (pendingToolItem != null) {
            pendingToolItem.toolItem.performClick();
            pendingToolItem = null;
        }
    }

    /**
     * Switching to mode 0 with a pending toolbar click replays that click and returns without
     * changing the mode. Otherwise the mode changes, and the page, or all visible pages when
     * pageIndex is -1, is refreshed when entering or leaving mode 0 or leaving mode 5.
     * onToolStateChanged runs on every real change.
     */
    public void changeEditToolState(int editToolState, int pageIndex) {
        if (this.editToolState != editToolState) {
            if (editToolState == 0) {
                dismissPopupMenu();
                if (pendingToolItem != null) {
                    pendingToolItem.toolItem.performClick();
                    pendingToolItem = null;
                    return;
                }
            }
            int lastState = this.editToolState;
            this.editToolState = editToolState;
            if (lastState == 0 || editToolState == 0 || lastState == 5) {
                if (pageIndex == -1) {
                    refreshVisiblePages();
                } else {
                    refreshPage(pageIndex);
                }
            }

            onToolStateChanged(editToolState);
        }
    }

    @Override
    public String getType() {
        return "Edit Text Object Tool";
    }

    @Override
    public boolean isContinueAddAnnot() {
        return false;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
    }

    /**
     * Toolbar supplier for the edit tools. Item types map to modes: 0 text (mode 2), 1 image (mode
     * 1), 2 audio (mode 4), 3 video (mode 5) and 4 link (mode 6).
     */
    private class EditToolbarCallback extends com.zaltero.uiextensions.controls.toolbar.impl.ToolSupplyImpl {
        public EditToolbarCallback(Context context) {
            super(context);
        }

        /**
         * Types 2 and 3 turn continuous adding off; other types follow the configured setting. The
         * toast names video only for type 3 and audio for every other type.
         */
        private void showAddMediaToast(int type) {
            if (type != 2 && type != 3) {
                EditToolHandler.this.setContinueAddAnnot(
                        uiExtensionsManager.getConfig().uiSettings.annotations.continuouslyAdd);
            } else {
                EditToolHandler.this.setContinueAddAnnot(false);
            }
            String toastContent = AppResource.getString(EditToolHandler.this.context,
                    type != 3 ? R.string.edit_add_audio_toast_content
                            : R.string.edit_add_video_toast_content);
            UIToast.getInstance(EditToolHandler.this.context).show(toastContent, Toast.LENGTH_SHORT);
        }

        @Override
        public void onClick(ToolItemBean item) {
            if (item.toolItem.isSelected()) {
                dismissCurrentTool();
                dismissPopupMenu();

                pendingToolItem = item;
                int type = item.type;
                int editState;
                // Text and image items also put the SDK editor into edit state 1 or 2
                // respectively, applied further down when this handler becomes current.
                if (type == 0) {
                    uiExtensionsManager.onUIInteractElementClicked("Reading_Edit_Text");
                    changeEditToolState(2);
                    Toast.makeText(EditToolHandler.this.context,
                            AppResource.getString(EditToolHandler.this.context, R.string.edit_add_text_prompt),
                            Toast.LENGTH_SHORT).show();
                    editState = 1;
                } else if (type == 1) {
                    uiExtensionsManager.onUIInteractElementClicked("Reading_Edit_Image");
                    changeEditToolState(1);
                    Toast.makeText(EditToolHandler.this.context,
                            AppResource.getString(EditToolHandler.this.context, R.string.edit_add_image_prompt),
                            Toast.LENGTH_SHORT).show();
                    editState = 2;
                } else {
                    if (type == 2) {
                        uiExtensionsManager.onUIInteractElementClicked("Reading_Edit_Audio");
                        if (getAudioToolHandler() != null) {
                            getAudioToolHandler().setContinueAddAnnot(false);
                        }
                        showAddMediaToast(item.type);
                        changeEditToolState(4);
                    } else if (type == 3) {
                        uiExtensionsManager.onUIInteractElementClicked("Reading_EditBar_Video");
                        if (ensureVideoToolHandler() != null) {
                            ensureVideoToolHandler().setContinueAddAnnot(false);
                        }
                        showAddMediaToast(item.type);
                        changeEditToolState(5);
                    } else if (type == 4) {
                        if (linkToolHandler != null) {
                            linkToolHandler.setContinueAddAnnot(false);
                        }
                        if (linkAnnotHandler != null) {
                            linkAnnotHandler.setLinkEditMode(true, pdfViewCtrl.getCurrentPage());
                        }
                        UIToast.getInstance(EditToolHandler.this.context)
                                .show(AppResource.getString(EditToolHandler.this.context,
                                        R.string.edit_add_link_toast_content), Toast.LENGTH_SHORT);
                        changeEditToolState(6);
                    }
                    editState = 0;
                }

                // When UI state 11 already has a current handler, only the audio or video handler
                // is activated. Otherwise, audio, video and link items install their handler as
                // the current one, while text and image items enable graphics-object rendering and
                // install this handler.
                if (uiExtensionsManager.getState() == 11 && uiExtensionsManager.getCurrentToolHandler() != null) {
                    if (type == 2) {
                        if (getAudioToolHandler() != null) {
                            getAudioToolHandler().onActivate();
                        }
                    } else if (type == 3 && ensureVideoToolHandler() != null) {
                        ensureVideoToolHandler().onActivate();
                    }
                } else if (type != 0 && type != 1) {
                    if (type == 2) {
                        if (getAudioToolHandler() != null) {
                            uiExtensionsManager.setCurrentToolHandler(getAudioToolHandler());
                        }
                    } else if (type == 3) {
                        if (ensureVideoToolHandler() != null) {
                            uiExtensionsManager.setCurrentToolHandler(ensureVideoToolHandler());
                        }
                    } else if (type == 4) {
                        uiExtensionsManager.setCurrentToolHandler(EditToolHandler.this);
                    }
                } else {
                    if (IEditor.getEditor() != null) {
                        IEditor.getEditor().enableRenderGraphicsObjects(true);
                        IEditor.getEditor().setEditState(editState);
                    }
                    uiExtensionsManager.setCurrentToolHandler(EditToolHandler.this);
                }
            } else {
                // Outside UI state 11, deselecting also clears the current handler and switches
                // the editor's graphics rendering and edit state off.
                pendingToolItem = null;
                if (uiExtensionsManager.getCurrentToolHandler() == EditToolHandler.this) {
                    if (editToolState != 0) {
                        if (editToolState == 6) {
                            if (linkAnnotHandler != null) {
                                linkAnnotHandler.setLinkEditMode(false, pdfViewCtrl.getCurrentPage());
                            }
                        } else if (editToolState == 4) {
                            if (getAudioToolHandler() != null) {
                                getAudioToolHandler().onDeactivate();
                            }
                        } else if (editToolState == 5 && ensureVideoToolHandler() != null) {
                            ensureVideoToolHandler().onDeactivate();
                        }
                        changeEditToolState(0);
                    } else {
                        refreshVisiblePages();
                    }
                    releaseEditing();
                } else {
                    if (editToolState == 6 && linkAnnotHandler != null) {
                        linkAnnotHandler.setLinkEditMode(false, pdfViewCtrl.getCurrentPage());
                    }
                    if (uiExtensionsManager.getState() == 11) {
                        if (editToolState == 4) {
                            if (getAudioToolHandler() != null) {
                                getAudioToolHandler().onDeactivate();
                            }
                        } else if (editToolState == 5 && ensureVideoToolHandler() != null) {
                            ensureVideoToolHandler().onDeactivate();
                        }
                    }
                    editToolState = 0;
                    dismissPopupMenu();
                }
                if (uiExtensionsManager.getState() != 11) {
                    uiExtensionsManager.setCurrentToolHandler(null);
                    if (IEditor.getEditor() != null) {
                        IEditor.getEditor().enableRenderGraphicsObjects(false);
                        IEditor.getEditor().setEditState(0);
                    }
                }
            }
        }

        @Override
        public void showSettings(ToolItemBean item, com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener propertyBarListener) {
        }

        @Override
        public ToolProperty getDefaultProperty(int type) {
            return null;
        }

        /**
         * Types 2 to 4 and 0 have their own icons; any other type gets the image icon.
         */
        @Override
        public int getToolIcon(int type) {
            if (2 == type) {
                return R.drawable.edit_tool_audio;
            }
            if (3 == type) {
                return R.drawable.edit_tool_video;
            }
            if (4 == type) {
                return R.drawable.edit_tool_link;
            }
            if (type == 0) {
                return R.drawable.edit_tool_text;
            }
            return R.drawable.edit_tool_image;
        }

        @Override
        public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
            return null;
        }

        @Override
        public int getToolColor(int type) {
            return 0;
        }

        /**
         * Titles follow the same type mapping as the icons, with the image title as the fallback.
         */
        @Override
        public String getToolTitle(int type) {
            if (type == 2) {
                return "audio";
            }
            if (type == 3) {
                return "video";
            }
            if (type == 4) {
                return "link";
            }
            if (type == 0) {
                return TYPE_EDITOR_TEXT;
            }
            return TYPE_EDITOR_IAMGE;
        }
    }
}
