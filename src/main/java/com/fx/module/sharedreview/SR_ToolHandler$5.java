package com.fx.module.sharedreview;

import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.fx.app.event.IAnnotEventListener;
import app.annot.util.AnnotHelper;

/**
 * Tracks the reviewer's own annotation edits for the current shared review. Adds, modifications
 * and deletions are recorded with kinds 1, 2 and 3. Events are ignored until title and path are
 * set, and while status is 2.
 */
class SR_ToolHandler$5 implements IAnnotEventListener {
    ShareReviewDoc handler;
    
    public void onAnnotAdded(PDFPage pDFPage, Annot annot) {
        if (handler.title == null || handler.path == null) {
            return;
        }
        if (handler.status != 2) {
            String annotTitle = AnnotHelper.getAnnotTitle(annot);
            // only annotations whose author part in parentheses matches the reviewer are tracked
            if (annotTitle != null && annotTitle.length() != 0 && handler.token.substring(handler.token.indexOf(40) + 1, handler.token.length() - 1).equalsIgnoreCase(annotTitle.substring(annotTitle.indexOf(40) + 1, annotTitle.length() - 1))) {
                // A given unique id is recorded as added only once, so a repeated add event for a
                // tracked annotation creates no second entry.
                if (!handler.hasEntry(AnnotHelper.getUniqueId(annot))) {
                    handler.owner.recordAnnotChange(handler.title, handler.url, annot, 1, handler.canEdit);
                }
                // In read-only mode without edit rights, the change flag is recomputed from the
                // stored change count.
                if (handler.readOnly && !handler.canEdit) {
                    if (handler.owner.getChangeCount(handler.title, handler) > 0) {
                        handler.listener.setHasChanges(true);
                    } else {
                        handler.listener.setHasChanges(false);
                    }
                }
            }
        }
    }
    
    public void onAnnotModified(PDFPage pDFPage, Annot annot) {
        if (handler.title == null || handler.path == null) {
            return;
        }
        if (handler.status != 2) {
            String annotTitle = AnnotHelper.getAnnotTitle(annot);
            if (annotTitle != null && annotTitle.length() != 0 && handler.token.substring(handler.token.indexOf(40) + 1, handler.token.length() - 1).equalsIgnoreCase(annotTitle.substring(annotTitle.indexOf(40) + 1, annotTitle.length() - 1))) {
                handler.owner.recordAnnotChange(handler.title, handler.url, annot, 2, handler.canEdit);
                // A modification sets the flag directly rather than rereading the count.
                if (handler.readOnly && !handler.canEdit) {
                    handler.listener.setHasChanges(true);
                }
            }
        }
    }
    
    public void onAnnotWillDelete(PDFPage pDFPage, Annot annot) {
    }
    
    public void onAnnotDeleted(PDFPage pDFPage, Annot annot) {
        if (handler.title == null || handler.path == null) {
            return;
        }
        if (handler.status != 2) {
            // Only deletions guard against a null annotation.
            if (annot == null) {
                return;
            }
            String annotTitle = AnnotHelper.getAnnotTitle(annot);
            if (annotTitle != null && annotTitle.length() != 0 && handler.token.substring(handler.token.indexOf(40) + 1, handler.token.length() - 1).equalsIgnoreCase(annotTitle.substring(annotTitle.indexOf(40) + 1, annotTitle.length() - 1))) {
                handler.owner.recordAnnotChange(handler.title, handler.url, annot, 3, handler.canEdit);
                if (handler.readOnly && !handler.canEdit) {
                    if (handler.owner.getChangeCount(handler.title, handler) > 0) {
                        handler.listener.setHasChanges(true);
                    } else {
                        handler.listener.setHasChanges(false);
                    }
                }
            }
        }
    }
    
    public void onAnnotChanged(Annot annot, Annot annot2) {
    }
}
