package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.Destination;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

/** Class for Bookmark. */
public class Bookmark extends Base {
    /**
     * Native pointer typed as Bookmark, used by every Bookmark call. Base gets the result of
     * Bookmark_SWIGUpcast instead, which need not be the same value.
     */
    private transient long swigCPtr;

    /**
     * When cMemoryOwn is true, delete() frees the native object. When it is false, delete() only
     * drops this wrapper's reference.
     */
    public Bookmark(long cPtr, boolean cMemoryOwn) {
        super(PDFModuleJNI.Bookmark_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /** @exclude*/
    public static long getCPtr(Bookmark obj) {
            // A null wrapper maps to pointer 0, so native code receives a null pointer instead of
            // Java throwing NullPointerException.
            return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * The finalizer is a fallback only. It runs when the garbage collector decides, so call
     * delete() directly to free the native object sooner.
     */
    @SuppressWarnings("deprecation")
    protected void finalize() {
            delete();
    }

    /** @exclude*/
    @Override
 public synchronized void delete() {
            // Synchronized, and the pointer is zeroed after the first pass. An explicit delete()
            // followed by the finalizer therefore frees the object at most once.
            if (swigCPtr != 0) {
                    if (swigCMemOwn) {
                            // Ownership is cleared before the native delete, so a repeated call
                            // never reaches delete_Bookmark again.
                            swigCMemOwn = false;
                    PDFModuleJNI.delete_Bookmark(swigCPtr);
                    }
                    swigCPtr = 0;
            }
            // Always runs, even when this wrapper owned nothing, so Base can release its own
            // pointer.
            super.delete();
    }

    /** Bookmark style types. */
    public static final int e_StyleNormal = 0;
    /**
     * Style values passed to setStyle and returned by getStyle.
     */
    public static final int e_StyleItalic = 1;
    public static final int e_StyleBold = 2;

    /** Bookmark insert positions. */
    public static final int e_PosFirstChild = 0;
    /**
     * Position values for insert and moveTo, measured relative to this bookmark or to the target.
     */
    public static final int e_PosLastChild = 1;
    public static final int e_PosPrevSibling = 2;
    public static final int e_PosNextSibling = 3;
    public static final int e_PosFirstSibling = 4;
    public static final int e_PosLastSibling = 5;

    /**
     * Constructor, initializes Bookmark object.
     *
     * @param document 	[in] A PDF document instance.
     * @param dict 		[in] A dictionary describing the Bookmark.
     */
    public Bookmark (PDFDoc document, PDFDictionary dict) throws PDFException
    {
        // Each Java object is passed next to its pointer so it stays reachable while the native
        // call runs.
        this(PDFModuleJNI.new_Bookmark__SWIG_0(PDFDoc.getCPtr(document), document, PDFDictionary.getCPtr(dict), dict), true);
    }

    /**
     * Constructor, initializes Bookmark using another Bookmark instance.
     *
     * @param bookmark 	[in] The source Bookmark object.
     */
    public Bookmark (Bookmark bookmark)
    {
        // The copy gets its own native object and owns it, so deleting the copy leaves the source
        // usable.
        this(PDFModuleJNI.new_Bookmark__SWIG_1(getCPtr(bookmark), bookmark), true);
    }

    /**
     * Get the Action of bookmark.
     *
     * @return A <a>Action</a> object.
     */
    public Action getAction()  throws PDFException
    {
        // The returned wrapper owns its native object and frees it on delete, separately from this
        // bookmark.
        return new Action(PDFModuleJNI.Bookmark_getAction(swigCPtr, this), true);
    }

    /**
     * Get the text color of bookmark.
     *
     * @return The text color of bookmark.
     */
    public int getColor()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_getColor(swigCPtr, this);
    }

    /**
     * Get the destination of bookmark.
     *
     * @return A <a>Destination</a> object.
     */
    public Destination getDestination()  throws PDFException
    {
        return new Destination(PDFModuleJNI.Bookmark_getDestination(swigCPtr, this), true);
    }

    /**
     * Get the dictionary of Bookmark.
     *
     * @return A dictionary describing the bookmark if succeeded, otherwise null.
     */
    public PDFDictionary getDict()  throws PDFException
    {
        // A result of 0 becomes null instead of a wrapper around a null pointer.
        long cPtr = PDFModuleJNI.Bookmark_getDict(swigCPtr, this);
        // Not owned: deleting the returned dictionary leaves the native dictionary alone.
        return (cPtr == 0) ? null : new PDFDictionary(cPtr, false);
    }

    /**
     * Get the first child of bookmark.
     *
     * @return A <a>Bookmark</a> object.
     */
    public Bookmark getFirstChild()  throws PDFException
    {
        // Every call builds a new owning wrapper. Two calls give two objects that must each be
        // deleted.
        return new Bookmark(PDFModuleJNI.Bookmark_getFirstChild(swigCPtr, this), true);
    }

    /**
     * Get the next sibling of bookmark.
     *
     * @return A <a>Bookmark</a> object.
     */
    public Bookmark getNextSibling()  throws PDFException
    {
        return new Bookmark(PDFModuleJNI.Bookmark_getNextSibling(swigCPtr, this), true);
    }

    /**
     * Get the parent bookmark.
     *
     * @return A <a>Bookmark</a> object.
     */
    public Bookmark getParent()  throws PDFException
    {
        return new Bookmark(PDFModuleJNI.Bookmark_getParent(swigCPtr, this), true);
    }

    /**
     * Get the bookmark style.
     *
     * @return The style of bookmark.
     */
    public int getStyle()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_getStyle(swigCPtr, this);
    }

    /**
     * Get the title of bookmark.
     *
     * @return The title of bookmark.
     */
    public String getTitle()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_getTitle(swigCPtr, this);
    }

    /**
     * Check if the bookmark has a child.
     *
     * @return <code>true</code> if the bookmark has a child, otherwise <code>false</code>.
     */
    public boolean hasChild()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_hasChild(swigCPtr, this);
    }

    /**
     * Insert a bookmark item to the target position.
     *
     * @param title 	[in] The title of new bookmark.
     * @param position 	[in] The insert position, one of the <code>e_PosXXX</code> values.
     *
     * @return A new inserted <a>Bookmark</a> object.
     */
    public Bookmark insert(String title, int position)  throws PDFException
    {
        // The inserted bookmark comes back as a new owning wrapper. The position must be one of
        // the e_Pos values.
        return new Bookmark(PDFModuleJNI.Bookmark_insert(swigCPtr, this, title, position), true);
    }

    /**
     * Check if there is no valid bookmark information.
     *
     * @return <code>true</code> if there is no valid bookmark information, otherwise <code>false</code>.
     */
    public boolean isEmpty()
    {
        // Unlike the other queries, this one declares no PDFException.
        return PDFModuleJNI.Bookmark_isEmpty(swigCPtr, this);
    }

    /**
     * Check if the bookmark is a first child.
     *
     * @return <code>true</code> if the bookmark is a first child, otherwise <code>false</code>.
     */
    public boolean isFirstChild()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_isFirstChild(swigCPtr, this);
    }

    /**
     * Check if the bookmark is a last child.
     *
     * @return <code>true</code> if the bookmark is a last child, otherwise <code>false</code>.
     */
    public boolean isLastChild()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_isLastChild(swigCPtr, this);
    }

    /**
     * Check if the bookmark is a root.
     *
     * @return <code>true</code> if the bookmark is a root, otherwise false.
     */
    public boolean isRoot()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_isRoot(swigCPtr, this);
    }

    /**
     * Move the bookmark to a new target position.
     *
     * @param target 	[in] A target bookmark.
     * @param position 	[in] The insert position, one of the <code>e_PosXXX</code> values.
     *
     * @return <code>true</code> if the bookmark has been moved successfully, otherwise <code>false</code>.
     */
    public boolean moveTo(Bookmark target, int position)  throws PDFException
    {
        // A null target is sent as pointer 0.
        return PDFModuleJNI.Bookmark_moveTo(swigCPtr, this, Bookmark.getCPtr(target), target, position);
    }

    /**
     * Remove the action of a bookmark.
     *
     * @return <code>true</code> if success, otherwise <code>false</code>.
     */
    public boolean removeAction()  throws PDFException
    {
        return PDFModuleJNI.Bookmark_removeAction(swigCPtr, this);
    }

    /**
     * Set an action to a bookmark.
     *
     * @param action 	[in] The <a>Action</a> object.
     *
     */
    public void setAction(Action action)  throws PDFException
    {
        // A null action is sent as pointer 0.
        PDFModuleJNI.Bookmark_setAction(swigCPtr, this, Action.getCPtr(action), action);
    }

    /**
     * Set color to a bookmark.
     *
     * @param rgb 	[in] Set color to a bookmark.
     */
    public void setColor(int rgb)  throws PDFException
    {
        PDFModuleJNI.Bookmark_setColor(swigCPtr, this, rgb);
    }

    /**
     * Set a destination to the bookmark.
     *
     * @param destination 	[in] The <a>Destination</a> object.
     *
     */
    public void setDestination(Destination destination)  throws PDFException
    {
        PDFModuleJNI.Bookmark_setDestination(swigCPtr, this, Destination.getCPtr(destination), destination);
    }

    /**
     * Set style to a bookmark.
     *
     * @param style 	[in] Set style to a bookmark.
     *
     */
    public void setStyle(int style)  throws PDFException
    {
        PDFModuleJNI.Bookmark_setStyle(swigCPtr, this, style);
    }

    /**
     * Set title to a Bookmark.
     *
     * @param title 	[in] Set title to a bookmark.
     *
     */
    public void setTitle(String title)  throws PDFException
    {
        PDFModuleJNI.Bookmark_setTitle(swigCPtr, this, title);
    }

}
