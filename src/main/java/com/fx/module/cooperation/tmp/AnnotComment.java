/*
 * Models one node in a per-page tree of annotation comments. The page-only constructor makes a
 * root node with no title or note, and the other constructor makes a comment node. The tree is
 * kept with the children list, changed by addChild, removeChild and clearChildren, and the parent
 * link set through setParent. addChild does not set the child's parent, so callers must also call
 * setParent, and getDepth, isShowable and isValidReply all walk that link. compareTo sorts by
 * page, then depth, then modified date.
 */
package com.fx.module.cooperation.tmp;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.utils.AppDmUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is used to present annot's comment.
 */
public class AnnotComment extends BaseBean implements Comparable<AnnotComment> {
    /**
     * Fixed by the constructor: only the page-only constructor sets it, so a root's title and note
     * are always null.
     */
    private final boolean root;

    private int pageIndex;
    private final String title;
    private final String note;

    private boolean expanded;

    /**
     * Stays null until the first addChild; isLeaf treats null and empty the same way.
     */
    private List<AnnotComment> children;

    private boolean selected;

    private boolean readOnly;
    private boolean locked;
    private boolean deletable;
    private boolean commentable;

    private String modifiedDate;
    private String createdDate;

    private String key;
    private String author;
    private CharSequence content;

    private boolean edited;
    private boolean forceVisible;
    private String subject;

    protected int flags;

    private AnnotComment parent;

    /**
     * Builds a non-root comment node; its depth is 0 until setParent links it under another node.
     */
    public AnnotComment(int pageIndex, String title, String note) {
        this.pageIndex = pageIndex;
        this.title = title;
        this.note = note;
        root = false;
    }

    /**
     * Builds the root node of a page; getTitle and getNote return "" for it because both fields
     * are null.
     */
    public AnnotComment(int pageIndex) {
        this.pageIndex = pageIndex;
        title = null;
        note = null;
        root = true;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSelectable(boolean selectable) {
    }

    /**
     * Root nodes ignore the call, so isSelected always stays false for them.
     */
    public void setSelected(boolean selected) {
        if (root) return;
        this.selected = selected;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCreatedDate(String createDate) {
        this.createdDate = createDate;
    }

    public void setParent(AnnotComment parent) {
        this.parent = parent;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPinned(boolean flag) {
    }

    /**
     * The contains check uses equals, which compares the root flag, page, title and author, so a
     * second child with the same title and author on the same page is not added.
     */
    public void addChild(AnnotComment child) {
        if (children == null) {
            children = new ArrayList<>();
        }

        if (!children.contains(child)) {
            children.add(child);
        }
    }

    public boolean canComment() {
        return commentable;
    }

    public boolean canDelete() {
        return deletable;
    }

    @Override
    public int compareTo(AnnotComment another) {
        // A null argument compares as equal rather than throwing.
        if (another == null) return 0;

        int ret = 0;
        if (getPageIndex() != another.getPageIndex()) {
            // Example: page 3 against page 5 gives -2, so the lower page sorts first.
            ret = getPageIndex() - another.getPageIndex();
        } else if (getDepth() != another.getDepth()) {
            // A root has depth -1, so it sorts before its page's top-level comments at depth 0.
            ret = getDepth() - another.getDepth();
        } else {
            // If either date is null, or parsing throws, the two compare as equal.
            try {
                Date date1 = AppDmUtil.documentDateToJavaDate(AppDmUtil.parseDocumentDate(getModifiedDate()));
                Date date2 = AppDmUtil.documentDateToJavaDate(AppDmUtil.parseDocumentDate(another.getModifiedDate()));

                if (date1 != null && date2 != null) {
                    if (date1.before(date2)) {
                        ret = -1;
                    } else if (date1.after(date2)) {
                        ret = 1;
                    } else {
                        ret = 0;
                    }
                } else {
                    ret = 0;
                }
            } catch (Exception e) {
                ret = 0;
            }

        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AnnotComment))
            return false;

        AnnotComment comment = (AnnotComment) obj;

        // The getters turn a null title or author into "", so a null title matches an empty one.
        // Note, key and content play no part here.
        return this.root == comment.root && this.getPageIndex() == comment.getPageIndex() && this.getTitle().equals(comment.getTitle()) && this.getAuthor().equals(comment.getAuthor());
    }

    public String getAuthor() {
        if (author == null) return "";
        return author;
    }

    public List<AnnotComment> getChildren() {
        return children;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public CharSequence getContent() {
        if (content == null) return "";
        return content;
    }

    @Override
    public int hashCode() {
        // Hashes on the page index only, which equals also compares, so equal objects share a
        // hash.
        return pageIndex;
    }

    public String getModifiedDate() {
        // A fixed placeholder string is returned when no date was set; compareTo passes this value
        // to the date parser.
        if (modifiedDate == null) return "00 00, 0000 · 00:00";
        return modifiedDate;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Recursive walk up the parent chain. Example: a reply to a parentless comment has depth 0 + 1
     * = 1, and a reply to that reply has depth 2.
     */
    public int getDepth() {
        if (root) {
            return -1;
        } else {
            return parent == null ? 0 : parent.getDepth() + 1;
        }
    }

    public String getCreatedDate() {
        if (createdDate == null) return "00 00, 0000 · 00:00";
        return createdDate;
    }

    public AnnotComment getParent() {
        return parent;
    }

    public String getNote() {
        if (note == null) return "";
        return note;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        if (title == null) return "";
        return title;
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowable() {
        // Hidden only at depth exactly 1 and only when forceVisible is false. Example: a direct
        // reply to a parentless comment is hidden, but its own replies at depth 2 are shown.
        return forceVisible || parent == null || getDepth() != 1;
    }

    public void setCanComment(boolean canComment) {
        commentable = canComment;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isLeaf() {
        return children == null || children.size() == 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRoot() {
        return root;
    }

    public boolean isValidReply() {
        // Requires a non-empty note on this node and on every ancestor. One ancestor with an empty
        // note makes the whole chain below it invalid.
        return !getNote().equals("") && (parent == null || this.parent.isValidReply());
    }

    public boolean isTopLevel() {
        return parent == null;
    }

    /**
     * Detaches the whole subtree: the child's descendants are cleared recursively, then its parent
     * link is nulled before it leaves the list.
     */
    public void removeChild(AnnotComment child) {
        if (children == null) return;
        if (!children.contains(child)) return;

        child.clearChildren();
        child.setParent(null);
        children.remove(child);
    }

    /**
     * Clears depth-first, so every descendant loses its parent link. The list is emptied but stays
     * non-null.
     */
    public void clearChildren() {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).clearChildren();
                children.get(i).setParent(null);
            }
            children.clear();
        }
    }

    public void setSummary(String summary) {
    }
}
