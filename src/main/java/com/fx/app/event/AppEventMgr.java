/*
 * Acts as one event hub for the app: it keeps a listener list per event kind, and builds adapter
 * objects in the constructor that relay callbacks from the viewer control, the UI extensions
 * manager and its document manager into the matching list. The adapters only start receiving once
 * registerListeners hooks them up, which reads the read manager through AppManager, so its UI
 * extensions manager must exist first. The dispatch and notify methods let the rest of the app
 * push lifecycle, file operation, scroll, account, server and content events through the same
 * lists. A heartbeat that reschedules itself on the main handler compares the time stored by
 * recordActivityTime with the clock to fire an idle dismiss. Only the methods that touch the
 * content listener list synchronize on it.
 */
package com.fx.app.event;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IUndoItem;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.IUndoEventListener;
import com.zaltero.uiextensions.annots.AnnotEventListener;
import com.zaltero.uiextensions.annots.IFlattenEventListener;
import com.zaltero.uiextensions.annots.IImportAnnotsEventListener;
import com.zaltero.uiextensions.controls.panel.PanelSpec;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.zaltero.uiextensions.pdfreader.IStateChangeListener;
import com.fx.app.AppManager;
import com.fx.app.security.SecurityManager;
import app.startup.EditionConfig;

import java.util.ArrayList;
import java.util.List;

public class AppEventMgr {
    /**
     * Views that onThemeChanged detaches; entries no longer attached to a window are pruned before
     * each add and before each theme change.
     */
    ArrayList<AttachableView> managedViews;
    ArrayList<AppEventListener> lifecycleListeners;
    ArrayList<ActivityListener> activityListeners;
    /**
     * The only list guarded by synchronized blocks: adds reject null and duplicates, and every
     * dispatch over it walks from last to first while holding the lock.
     */
    ArrayList<TextEventListener> contentListeners;
    ArrayList<ViewListener> viewListeners;
    ArrayList<MenuDismissListener> menuDismissListeners;
    ArrayList<StateListener> stateListeners;
    ArrayList<ToolHandlerListener> toolHandlerListeners;
    /**
     * Fanned out by SaveAsDispatcher, which is what registerListeners hands to the UI extensions
     * manager in place of these listeners.
     */
    ArrayList<IUISaveasEventListener> saveAsListeners;
    /**
     * Walked from last to first by docEventListener, after the read manager has handled open and
     * close events.
     */
    ArrayList<DocEventListener2> docListeners;
    ArrayList<PageEventListener2> pageListeners;
    ArrayList<IAnnotEventListener> annotListeners;
    ArrayList<UndoEventListener> undoListeners;
    ArrayList<GestureEventListener> gestureListeners;
    ArrayList<DocChangeListener> docChangeListeners;
    ArrayList<FileOpListener> fileOpListeners;
    ArrayList<PermissionResultListener> permissionListeners;
    /**
     * Receives panel and document callbacks; importAnnotsListener calls onDocActivated on these
     * with a null document.
     */
    ArrayList<PanelListener> documentListeners;
    ArrayList<ViewStateListener> scrollListeners;
    ArrayList<ActionCallback2> readyListeners;
    ArrayList<ResetListener> resetListeners;
    ArrayList<AccountListener> accountListeners;
    ArrayList<ServerListener> serverListeners;

    /**
     * Each adapter field is built once in the constructor, so repeated registerListeners calls
     * register the same instances, except the save-as dispatcher.
     */
    UIExtensionsManager.MenuEventListener menuListener;
    Runnable heartbeatTask;
    /**
     * Milliseconds since the epoch, set only by recordActivityTime; it starts at 0, so unless
     * recordActivityTime runs first, the first heartbeat tick sees more than five seconds of idle
     * time and fires the dismiss.
     */
    long lastActivityTime;
    IStateChangeListener stateChangeListener;
    UIExtensionsManager.ToolHandlerChangedListener toolHandlerChangedListener;
    /**
     * Public, unlike the other adapter fields, which are package-private.
     */
    public PDFViewCtrl.IDocEventListener docEventListener;
    PDFViewCtrl.IPageEventListener pageEventListener;
    AnnotEventListener annotEventListener;
    IUndoEventListener undoEventListener;
    IFlattenEventListener flattenEventListener;
    IImportAnnotsEventListener importAnnotsListener;
    PDFViewCtrl.IGestureEventListener gestureEventListener;

    public AppEventMgr() {
        managedViews = new ArrayList<>();
        lifecycleListeners = new ArrayList<>();
        activityListeners = new ArrayList<>();
        contentListeners = new ArrayList<>();
        viewListeners = new ArrayList<>();
        menuDismissListeners = new ArrayList<>();
        stateListeners = new ArrayList<>();
        toolHandlerListeners = new ArrayList<>();
        saveAsListeners = new ArrayList<>();
        docListeners = new ArrayList<>();
        pageListeners = new ArrayList<>();
        annotListeners = new ArrayList<>();
        undoListeners = new ArrayList<>();
        gestureListeners = new ArrayList<>();
        docChangeListeners = new ArrayList<>();
        fileOpListeners = new ArrayList<>();
        permissionListeners = new ArrayList<>();
        documentListeners = new ArrayList<>();
        scrollListeners = new ArrayList<>();
        readyListeners = new ArrayList<>();
        resetListeners = new ArrayList<>();
        accountListeners = new ArrayList<>();
        serverListeners = new ArrayList<>();

        // Relays the UI extensions manager's dismiss trigger as onTriggerDismissMenu, a different
        // callback from the onMenuAction that dispatchDismiss sends to the same list.
        menuListener = new UIExtensionsManager.MenuEventListener() {

            @Override
            public void onTriggerDismissMenu() {
                for (MenuDismissListener listener : menuDismissListeners) {
                    listener.onTriggerDismissMenu();
                }
            }

        };

        // Runs every second; dismisses menus once there was no activity for five seconds.
        heartbeatTask = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Strictly greater than 5000 ms: with lastActivityTime at 10000, the check first
                // passes at now = 15001, not 15000.
                boolean onStoppedCall = (now - lastActivityTime) > 5 * 1000;
                if (onStoppedCall) {
                    dispatchDismiss();
                }
                // The task reposts itself on every run, whether or not the dismiss fired, so after
                // startHeartbeat posts it once it keeps ticking each second.
                AppManager.getInstance().getMainHandler().getHandler().postDelayed(heartbeatTask, 1000);
                // The security check runs on every tick, after the next tick has already been
                // queued.
                SecurityManager.runSecurityCheck();
            }
        };

        stateChangeListener = new IStateChangeListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                for (StateListener listener : stateListeners) {
                    listener.onStateChanged(oldState, newState);
                }
            }
        };

        toolHandlerChangedListener = new UIExtensionsManager.ToolHandlerChangedListener() {
            @Override
            public void onToolHandlerChanged(ToolHandler oldHandler, ToolHandler newHandler) {
                for (ToolHandlerListener listener : toolHandlerListeners) {
                    listener.onToolHandlerChanged(oldHandler, newHandler);
                }
            }
        };

        // The read manager handles will-open, open, will-close and close before any listener sees
        // them; the save events go to listeners only. Walking by index from the end means the most
        // recently added listener hears each event first, and a listener that removes itself
        // during the callback neither skips another nor triggers ConcurrentModificationException.
        docEventListener = new PDFViewCtrl.IDocEventListener() {

            @Override
            public void onDocClosed(PDFDoc document, int errCode) {
                AppManager.getInstance().getReadManager().handleDocClosed(document, false, null);
                for (int i = docListeners.size() - 1; i >= 0; --i) {
                    docListeners.get(i).onDocClosed(document, errCode);
                }
            }

            @Override
            public void onDocOpened(PDFDoc document, int errCode) {
                AppManager.getInstance().getReadManager().handleDocOpened(document, errCode);

                for (int i = docListeners.size() - 1; i >= 0; --i) {
                    docListeners.get(i).onDocOpened(document, errCode);
                }
            }

            @Override
            public void onDocSaved(PDFDoc document, int errCode) {
                for (int i = docListeners.size() - 1; i >= 0; --i) {
                    docListeners.get(i).onDocSaved(document, errCode);
                }
            }

            @Override
            public void onDocWillClose(PDFDoc document) {
                AppManager.getInstance().getReadManager().handleDocWillClose(document);
                for (int i = docListeners.size() - 1; i >= 0; --i) {
                    docListeners.get(i).onDocWillClose(document);
                }
            }

            @Override
            public void onDocWillOpen() {
                AppManager.getInstance().getReadManager().handleDocWillOpen();
                for (int i = docListeners.size() - 1; i >= 0; --i) {
                    docListeners.get(i).onDocWillOpen();
                }
            }

            @Override
            public void onDocWillSave(PDFDoc document) {
                for (int i = docListeners.size() - 1; i >= 0; --i) {
                    docListeners.get(i).onDocWillSave(document);
                }
            }

            // Loading events are not passed on to any listener.
            @Override
            public void onDocLoading(PDFDoc doc, int errCode) {
            }

        };

        // Relays page events to listeners in registration order; onPageSwiped is dropped. These
        // are for-each loops, so a listener must not add or remove page listeners during a
        // callback, or the ArrayList iterator throws ConcurrentModificationException.
        pageEventListener = new PDFViewCtrl.IPageEventListener() {

            @Override
            public void onPageChanged(int oldIndex, int curIndex) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPageChanged(oldIndex, curIndex);
                }
            }

            @Override
            public void onPageInvisible(int index) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPageInvisible(index);
                }
            }

            @Override
            public void onPageJumped() {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPageJumped();
                }
            }

            @Override
            public void onPageMoved(boolean after, int dstIndex, int srcIndex) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPageMoved(after, dstIndex, srcIndex);
                }
            }

            @Override
            public void onPageVisible(int index) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPageVisible(index);
                }
            }

            @Override
            public void onPageWillMove(int dstIndex, int srcIndex) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPageWillMove(dstIndex, srcIndex);
                }
            }

            @Override
            public void onPagesInserted(boolean success, int dstIndex, int[] range) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPagesInserted(success, dstIndex, range);
                }
            }

            @Override
            public void onPagesRemoved(boolean success, int[] range) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPagesRemoved(success, range);
                }
            }

            @Override
            public void onPagesRotated(boolean success, int[] range, int rotation) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPagesRotated(success, range, rotation);
                }
            }

            @Override
            public void onPagesWillInsert(int dstIndex, int[] range) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPagesWillInsert(dstIndex, range);
                }
            }

            @Override
            public void onPagesWillRemove(int[] range) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPagesWillRemove(range);
                }
            }

            @Override
            public void onPagesWillRotate(int[] range, int rotation) {
                for (PageEventListener2 listener : pageListeners) {
                    listener.onPagesWillRotate(range, rotation);
                }
            }

            @Override
            public void onPageSwiped(int currentPage, int totalPages) {
            }
        };

        // Each annotation callback reaches the annotation listeners unchanged, in registration
        // order.
        annotEventListener = new AnnotEventListener() {

            @Override
            public void onAnnotAdded(PDFPage page, Annot annot) {
                for (IAnnotEventListener listener : annotListeners) {
                    listener.onAnnotAdded(page, annot);
                }
            }

            @Override
            public void onAnnotChanged(Annot oldAnnot, Annot newAnnot) {
                for (IAnnotEventListener listener : annotListeners) {
                    listener.onAnnotChanged(oldAnnot, newAnnot);
                }
            }

            @Override
            public void onAnnotDeleted(PDFPage page, Annot annot) {
                for (IAnnotEventListener listener : annotListeners) {
                    listener.onAnnotDeleted(page, annot);
                }
            }

            @Override
            public void onAnnotModified(PDFPage page, Annot annot) {
                for (IAnnotEventListener listener : annotListeners) {
                    listener.onAnnotModified(page, annot);
                }
            }

            @Override
            public void onAnnotWillDelete(PDFPage page, Annot annot) {
                for (IAnnotEventListener listener : annotListeners) {
                    listener.onAnnotWillDelete(page, annot);
                }
            }
        };

        // Each callback is relayed to the same callback on the registered undo listeners.
        undoEventListener = new IUndoEventListener() {

            @Override
            public void onWillClearUndoItems(DocumentManager manager) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onWillClearUndoItems(manager);
                }
            }

            @Override
            public void onWillAddUndoItem(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onWillAddUndoItem(manager, item);
                }
            }

            @Override
            public void onUndoItemAdded(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onUndoItemAdded(manager, item);
                }
            }

            @Override
            public void onWillUndo(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onWillUndo(manager, item);
                }
            }

            @Override
            public void onUndone(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onUndone(manager, item);
                }
            }

            @Override
            public void onWillRedo(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onWillRedo(manager, item);
                }
            }

            @Override
            public void onUndoItemRemoved(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onUndoItemRemoved(manager, item);
                }
            }

            @Override
            public void onUndoItemsCleared(DocumentManager manager) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onUndoItemsCleared(manager);
                }
            }

            @Override
            public void onRedone(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onRedone(manager, item);
                }
            }

            @Override
            public void onWillRemoveUndoItem(DocumentManager manager, IUndoItem item) {
                for (UndoEventListener listener : undoListeners) {
                    listener.onWillRemoveUndoItem(manager, item);
                }
            }
        };

        flattenEventListener = new IFlattenEventListener() {

            @Override
            public void onAnnotFlattened(PDFPage page, Annot annot) {
                for (DocEventListener2 listener : docListeners) {
                }
            }

            @Override
            public void onAnnotWillFlatten(final PDFPage page, Annot annot) {
                for (DocEventListener2 listener : docListeners) {
                }
            }

            @Override
            public void onAnnotsFlattened(PDFDoc doc) {
            }

            @Override
            public void onAnnotsWillFlatten(PDFDoc doc) {
            }
        };

        // After an import every document listener gets onDocActivated(null), so implementations of
        // onDocActivated must accept a null document.
        importAnnotsListener = new IImportAnnotsEventListener() {

            @Override
            public void onAnnotsImported() {
                for (PanelListener listener : documentListeners) {
                    listener.onDocActivated(null);
                }
            }
        };

        // Only scroll is passed on; single tap, down and fling report false, and show-press and
        // long-press do nothing.
        gestureEventListener = new PDFViewCtrl.IGestureEventListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                // The first listener that returns true ends the walk and true goes back to the
                // caller: with three listeners where the second returns true, the third is never
                // called.
                for (int i = 0; i < gestureListeners.size(); i++) {
                    if (gestureListeners.get(i).onScroll(motionEvent, motionEvent2, v, v2))
                        return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
                return false;
            }

        };

    }

    /**
     * Sent to view listeners as onViewDetached.
     */
    public void notifyViewDetached() {
        for (ViewListener listener : viewListeners) {
            listener.onViewDetached();
        }
    }

    public void dispatchPanelOpened(PanelSpec spec) {
        for (PanelListener listener : documentListeners)
            listener.onPanelAdded(spec);
    }

    public void dispatchPause(Activity activity) {
        for (AppEventListener listener : lifecycleListeners) {
            listener.onPause(activity);
        }
    }

    /**
     * Hooks the adapters up, then sends onViewShown; attachDefaultListeners does the same hookup
     * but sends onViewHidden instead.
     */
    public void registerDefaultListeners() {
        registerListeners();
        for (ViewListener listener : viewListeners) {
            listener.onViewShown();
        }
    }

    public void attachDefaultListeners() {
        registerListeners();
        for (ViewListener listener : viewListeners) {
            listener.onViewHidden();
        }
    }

    /**
     * Reaches panel listeners as onDocModified with the changed flag.
     */
    public void dispatchDocumentChanged(PDFDoc document, boolean hasChanged) {
        for (PanelListener listener : documentListeners) {
            listener.onDocModified(document, hasChanged);
        }
    }

    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PermissionResultListener listener : permissionListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dispatchResume(Activity activity) {
        for (AppEventListener listener : lifecycleListeners) {
            listener.onResume(activity);
        }
    }

    /**
     * Reaches panel listeners as onDocRenamed with the source and target paths.
     */
    public void dispatchDocumentExport(final PDFDoc doc, final String sourcePath, final String targetPath) {
        for (PanelListener listener : documentListeners) {
            listener.onDocRenamed(doc, sourcePath, targetPath);
        }
    }

    public void dispatchFileOpProgress(final int progress) {
        for (FileOpListener listener : fileOpListeners) {
            listener.onFileOpProgress(progress);
        }
    }

    public void dispatchViewCreated() {
        for (ViewListener listener : viewListeners) {
            listener.onViewCreated();
        }
    }

    public void dispatchStart(Activity activity) {
        for (AppEventListener listener : lifecycleListeners) {
            listener.onStart(activity);
        }
    }

    /**
     * Sent to view listeners as onViewAttached.
     */
    public void notifyPolicyChecked() {
        for (ViewListener listener : viewListeners) {
            listener.onViewAttached();
        }
    }

    public void dispatchStop(Activity activity) {
        for (AppEventListener listener : lifecycleListeners) {
            listener.onStop(activity);
        }
    }

    /**
     * Views no longer attached to a window are pruned first, so onDetach reaches only views still
     * in a window; modules then update their theme and the read manager refreshes, in that order.
     */
    public void onThemeChanged() {
        removeDetachedViews();
        for (AttachableView view : this.managedViews) {
            view.onDetach();
        }
        AppManager.getInstance().updateModulesTheme();
        AppManager.getInstance().getReadManager().refresh();
    }

    /**
     * Sent as onDismissed. Because the lock is held for the whole walk, adds and removes from
     * other threads wait until every listener has been called.
     */
    public void dispatchContentRefresh() {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onDismissed();
            }
        }
    }

    /**
     * In the edition EditionConfig checks for, the push module registers again with the app
     * context before listeners hear of the new path.
     */
    public void dispatchDocPathChanged(String oldPath, String path, String title) {
        if (EditionConfig.isGoogleGenEdition())
            AppManager.getInstance().getPushModule().register(AppManager.getInstance().getContext());
        for (DocChangeListener listener : docChangeListeners)
            listener.onDocPathChanged(oldPath, path, title);
    }

    /**
     * Returns without notifying anyone while the read manager has no UI extensions manager; the
     * other activity dispatch methods make no such check.
     */
    public void dispatchActivityStopped(Activity activity) {
        if (AppManager.getInstance().getReadManager().getUIExtensionsManager() == null) {
            return;
        }
        for (ActivityListener listener : activityListeners)
            listener.onActivityStopped(activity);
    }

    /**
     * Always returns true and keeps duplicates, so a listener added twice is called twice per
     * event.
     */
    public boolean addDocChangeListener(DocChangeListener listener) {
        docChangeListeners.add(listener);
        return true;
    }

    public void addAnnotListener(IAnnotEventListener listener) {
        annotListeners.add(listener);
    }

    public void addViewListener(ViewListener listener) {
        viewListeners.add(listener);
    }

    public void removeViewListener(ViewListener listener) {
        viewListeners.remove(listener);
    }

    public void addAccountListener(AccountListener listener) {
        accountListeners.add(listener);
    }

    public void notifyAccountChanged(String userId, String userEmail, String token) {
        for (AccountListener listener : accountListeners) {
            listener.onAccountChanged(userId, userEmail, token);
        }
    }

    /** Review sessions the message poller reports for the open document: id to {userId, anonymous}. */
    final java.util.HashMap<String, Object[]> reviewSessions = new java.util.HashMap<>();

    /**
     * A second add with the same session id replaces the stored pair; the flag is autoboxed to a
     * Boolean inside the array.
     */
    public void addReviewSession(String sessionId, String userId, boolean anonymous) {
        reviewSessions.put(sessionId, new Object[]{userId, anonymous});
    }

    /**
     * Removing an unknown session id leaves the map unchanged.
     */
    public void removeReviewSession(String sessionId) {
        reviewSessions.remove(sessionId);
    }

    public void addServerListener(ServerListener listener) {
        serverListeners.add(listener);
    }

    /**
     * The state value reaches each server listener as onEndPointChanged.
     */
    public void notifyServiceStatus(int state) {
        for (ServerListener listener : serverListeners) {
            listener.onEndPointChanged(state);
        }
    }

    public void addResetListener(ResetListener listener) {
        resetListeners.add(listener);
    }

    public boolean addFileOpListener(FileOpListener listener) {
        fileOpListeners.add(listener);
        return true;
    }

    public void addSaveAsListener(IUISaveasEventListener listener) {
        saveAsListeners.add(listener);
    }

    public void addDocListener(DocEventListener2 listener) {
        docListeners.add(listener);
    }

    /**
     * Null is ignored, and a listener equal to one already present is not added again; the check
     * and the add happen under one lock so two threads cannot both add it.
     */
    public void addContentListener(TextEventListener listener) {
        if (listener == null) return;
        synchronized (contentListeners) {
            if (contentListeners.contains(listener)) return;
            else contentListeners.add(listener);
        }
    }

    /**
     * Collects first and removes after the walk, so the list is not changed while being indexed;
     * removeAll drops every entry equal to a collected view.
     */
    void removeDetachedViews() {
        List<AttachableView> discardViews = new ArrayList<>();
        for (int i = managedViews.size() - 1; i >= 0; --i) {
            AttachableView view = managedViews.get(i);
            if (!view.isAttachedToWindow()) {
                discardViews.add(view);
            }
        }
        managedViews.removeAll(discardViews);
    }

    public void addScrollListener(ViewStateListener scrollStateListener) {
        scrollListeners.add(scrollStateListener);
    }

    /**
     * The loop reads size on every pass, so a listener added during a callback is also called for
     * this same result.
     */
    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < activityListeners.size(); ++i)
            activityListeners.get(i).onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Duplicates are refused but still report true. An index from 0 to size-1 inserts there and
     * shifts later listeners back; any other index, including -1 from addActivityListener or size
     * itself, appends. With three listeners, index 1 makes the new one second and index 3 appends
     * it fourth.
     */
    public boolean insertActivityListener(int index, ActivityListener listener) {
        if (activityListeners.contains(listener)) return true;
        if (index >= 0 && index < activityListeners.size()) {
            activityListeners.add(index, listener);
        } else {
            activityListeners.add(listener);
        }
        return true;
    }

    public void dispatchReset() {
        for (ResetListener listener : resetListeners)
            listener.reset();
    }

    public boolean addActivityListener(ActivityListener listener) {
        return insertActivityListener(-1, listener);
    }

    public void dispatchConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityListener listener : activityListeners) {
            listener.onConfigChanged(activity, newConfig);
        }
    }

    public boolean addLifecycleListener(AppEventListener listener) {
        lifecycleListeners.add(listener);
        return true;
    }

    /**
     * Reaches panel listeners as onDocDeactivated.
     */
    public void dispatchDocumentSaved(final PDFDoc doc) {
        for (PanelListener listener : documentListeners) {
            listener.onDocDeactivated(doc);
        }
    }

    public void addReadyListener(ActionCallback2 readyListener) {
        readyListeners.add(readyListener);
    }

    public void dispatchFileOpStart(String source, String target) {
        for (FileOpListener listener : fileOpListeners)
            listener.onFileOpStart(source, target);
    }

    public void addPageListener(PageEventListener2 listener) {
        pageListeners.add(listener);
    }

    public void dispatchFileOpComplete(String path, String title, boolean success) {
        for (FileOpListener listener : fileOpListeners)
            listener.onFileOpComplete(path, title, success);
    }

    public boolean addPermissionListener(PermissionResultListener listener) {
        permissionListeners.add(listener);
        return true;
    }

    public void dispatchFileOpName(String displayName) {
        for (FileOpListener listener : fileOpListeners)
            listener.onFileOpName(displayName);
    }

    /**
     * Runs on every registerDefaultListeners and attachDefaultListeners call. Each call passes a new
     * SaveAsDispatcher instance.
     */
    public void registerListeners() {
        // Each line reads the read manager again through AppManager; the UI extensions manager,
        // its document manager and the viewer control must all be non-null here, or this chain
        // throws NullPointerException.
        AppManager.getInstance().getReadManager().getUIExtensionsManager().registerMenuEventListener(menuListener);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().registerStateChangeListener(stateChangeListener);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().registerToolHandlerChangedListener(toolHandlerChangedListener);
        // A fresh dispatcher is built on every call, while every other adapter here is the same
        // instance each time.
        AppManager.getInstance().getReadManager().getUIExtensionsManager().registerUISaveasEventListener(new SaveAsDispatcher());
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().registerAnnotEventListener(annotEventListener);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().registerUndoEventListener(undoEventListener);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().registerFlattenEventListener(flattenEventListener);
        AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().registerImportedAnnotsEventListener(importAnnotsListener);
        AppManager.getInstance().getReadManager().getPDFViewCtrl().registerDocEventListener(docEventListener);
        AppManager.getInstance().getReadManager().getPDFViewCtrl().registerPageEventListener(pageEventListener);
        AppManager.getInstance().getReadManager().getPDFViewCtrl().registerGestureEventListener(gestureEventListener);
    }

    public void dispatchCreate(Activity activity, Bundle savedInstanceState) {
        for (final AppEventListener listener : lifecycleListeners) {
            listener.onCreate(activity, savedInstanceState);
        }
    }

    public boolean addDocumentListener(PanelListener listener) {
        documentListeners.add(listener);
        return true;
    }

    public void dispatchDestroy(Activity activity) {
        for (AppEventListener listener : lifecycleListeners) {
            listener.onDestroy(activity);
        }
    }

    public boolean addStateListener(StateListener listener) {
        stateListeners.add(listener);
        return true;
    }

    public void dispatchScrollLock(final boolean lock) {
        for (ViewStateListener listener : scrollListeners)
            listener.onVisibilityChanged(lock);
    }

    /**
     * Prunes detached views first, then adds only if no equal view is present; returns true in
     * every case, including when the view was already managed.
     */
    public boolean addManagedView(AttachableView view) {
        removeDetachedViews();
        if (managedViews.contains(view)) return true;
        managedViews.add(view);
        return true;
    }

    /**
     * Sent to content listeners as onErrorReported, from last to first under the list lock.
     */
    public void dispatchContentEdited(String reason) {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onErrorReported(reason);
            }
        }
    }

    public void addUndoListener(UndoEventListener listener) {
        undoListeners.add(listener);
    }

    /**
     * Sent to content listeners as onItemChanged.
     */
    public void dispatchContentDeleted(String reason) {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onItemChanged(reason);
            }
        }
    }

    /**
     * Resets the idle clock that the heartbeat reads; calling it at least every five seconds keeps
     * the idle dismiss from firing.
     */
    public void recordActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Sent to content listeners as onItemSelected.
     */
    public void dispatchContentSelected(String typename) {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onItemSelected(typename);
            }
        }
    }

    /**
     * addContentListener never stores duplicates, so this removes the single equal entry if there
     * is one and does nothing otherwise.
     */
    public void removeContentListener(TextEventListener listener) {
        if (listener == null) return;
        synchronized (contentListeners) {
            int index = contentListeners.indexOf(listener);
            if (index != -1)
                contentListeners.remove(index);
        }
    }

    /**
     * Sent to content listeners as onStatusChanged.
     */
    public void dispatchContentSaved(boolean success, String path, String title) {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onStatusChanged(success, path, title);
            }
        }
    }

    /**
     * Returns true even when the listener was not registered.
     */
    public boolean removeActivityListener(ActivityListener listener) {
        activityListeners.remove(listener);
        return true;
    }

    /**
     * Sent to content listeners as onResultReceived.
     */
    public void dispatchContentExported(boolean success, String source, String target, String type) {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onResultReceived(success, source, target, type);
            }
        }
    }

    public boolean removeManagedView(AttachableView view) {
        managedViews.remove(view);
        return true;
    }

    /**
     * Sent to content listeners as onTextEntered.
     */
    public void dispatchContentRemoved(String content) {
        synchronized (contentListeners) {
            for (int i = contentListeners.size() - 1; i >= 0; --i) {
                TextEventListener tlistener = contentListeners.get(i);
                tlistener.onTextEntered(content);
            }
        }
    }

    /**
     * Sent to document change listeners as onDocModeChanged.
     */
    public void dispatchDocModeChanged(final boolean regionMode) {
        for (DocChangeListener listener : docChangeListeners)
            listener.onDocModeChanged(regionMode);
    }

    public void dispatchScrolled(final int dx, final int dy) {
        for (ViewStateListener listener : scrollListeners)
            listener.onScrollChanged(dx, dy);
    }

    /**
     * Reaches scroll listeners as onZoomChanged with the left and top values.
     */
    public void dispatchScrollStopped(final int left, final int top) {
        for (ViewStateListener listener : scrollListeners)
            listener.onZoomChanged(left, top);
    }

    /**
     * The heartbeat calls this on each tick once five seconds have passed without activity, so
     * with no activity listeners get onMenuAction once per second rather than once.
     */
    public void dispatchDismiss() {
        for (MenuDismissListener listener : menuDismissListeners) {
            listener.onMenuAction();
        }
    }

    /**
     * Stops at the first listener that returns true and returns true, so later listeners never see
     * the key; returns false when none handles it or the list is empty.
     */
    public boolean dispatchKeyDown(final Activity activity, int keyCode, KeyEvent event) {
        for (ActivityListener listener : activityListeners) {
            boolean ret = listener.onKeyDown(activity, keyCode, event);
            if (ret == true){
                return ret;
            }
        }
        return false;
    }

    public void dispatchReady() {
        for (ActionCallback2 listener : readyListeners)
            listener.onAction();
    }

    /**
     * Reaches scroll listeners as onEnabledChanged.
     */
    public void dispatchScrollEnabled(final boolean enabled) {
        for (ViewStateListener listener : scrollListeners)
            listener.onEnabledChanged(enabled);
    }

    /**
     * Posts the first tick one second out; since each tick reposts itself, every call starts
     * another chain, and two calls make the task run twice a second.
     */
    public void startHeartbeat() {
        AppManager.getInstance().getMainHandler().getHandler().postDelayed(heartbeatTask, 1000);
        for (ViewListener listener : viewListeners) {
            listener.onHeartbeat();
        }
    }

    public void dispatchFileOpIndex(int index) {
        for (FileOpListener listener : fileOpListeners) {
            listener.onFileOpIndex(index);
        }
    }

    /**
     * Folds all save-as listeners into the single listener the UI extensions manager sees.
     */
    private class SaveAsDispatcher implements IUISaveasEventListener {

        /**
         * A path counts as available only if every listener accepts it; the first refusal stops
         * the walk, and with no listeners the answer is true.
         */
        @Override
        public boolean isAvailablePath(String path) {
            for (IUISaveasEventListener l : saveAsListeners)
                if (!l.isAvailablePath(path)) {
                    return false;
                }
            return true;
        }

        /**
         * True as soon as any listener reopens the document, which skips the rest; with no
         * listeners the answer is false.
         */
        @Override
        public boolean reOpenDoc(String path) {
            for (IUISaveasEventListener l : saveAsListeners)
                if (l.reOpenDoc(path)) {
                    return true;
                }
            return false;
        }

        @Override
        public void saveasBegin(String path) {
            for (IUISaveasEventListener l : saveAsListeners) {
                l.saveasBegin(path);
            }
        }

        @Override
        public void saveasFinished(boolean success, String path) {
            for (IUISaveasEventListener l : saveAsListeners)
                l.saveasFinished(success, path);
        }

        @Override
        public int getEventType() {
            return 0;
        }
    }

}
