/*
 * Watches annotation adds, edits and deletions on a shared-review document and reports the
 * reviewer's own ones to doc.owner as change records, coded 1 add, 2 modify, 3 delete. Each event
 * is ignored until doc has both title and path, and while doc.status is 2. Matching compares,
 * case-insensitively, the text between the first '(' and the last character of doc.token with the
 * same slice of the annotation title. When doc is readOnly and not canEdit, the listener's
 * has-changes flag is updated after each recorded change.
 */
package com.fx.module.sharedreview;

import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.fx.app.event.IAnnotEventListener;
import app.annot.util.AnnotHelper;

/**
 * The shared-review tool handler of the reviewer's copy: it follows the reviewer's own
 * annotation edits of doc through its annotation listener.
 */
class SR_ToolHandler {
    final ShareReviewDoc doc;

    SR_ToolHandler(ShareReviewDoc doc) {
        this.doc = doc;
    }

    final IAnnotEventListener annotEventListener = new IAnnotEventListener() {
        public void onAnnotAdded(PDFPage pDFPage, Annot annot) {
            if (doc.title == null || doc.path == null) {
                return;
            }
            if (doc.status != 2) {
                // For example, a title "A (r1)" gives substring(3, 5), which is "r1"; it must
                // equal the same slice of doc.token, ignoring case.
                String annotTitle = AnnotHelper.getAnnotTitle(annot);
                // only annotations whose author part in parentheses matches the reviewer are tracked
                if (annotTitle != null && annotTitle.length() != 0 && doc.token.substring(doc.token.indexOf(40) + 1, doc.token.length() - 1).equalsIgnoreCase(annotTitle.substring(annotTitle.indexOf(40) + 1, annotTitle.length() - 1))) {
                    // An annotation whose unique id doc already has an entry for is not recorded
                    // again as added, but the has-changes flag below is still refreshed.
                    if (!doc.hasEntry(AnnotHelper.getUniqueId(annot))) {
                        doc.owner.recordAnnotChange(doc.title, doc.url, annot, 1, doc.canEdit);
                    }
                    if (doc.readOnly && !doc.canEdit) {
                        if (doc.owner.getChangeCount(doc.title, doc) > 0) {
                            doc.listener.setHasChanges(true);
                        } else {
                            doc.listener.setHasChanges(false);
                        }
                    }
                }
            }
        }
    
        public void onAnnotModified(PDFPage pDFPage, Annot annot) {
            if (doc.title == null || doc.path == null) {
                return;
            }
            if (doc.status != 2) {
                String annotTitle = AnnotHelper.getAnnotTitle(annot);
                if (annotTitle != null && annotTitle.length() != 0 && doc.token.substring(doc.token.indexOf(40) + 1, doc.token.length() - 1).equalsIgnoreCase(annotTitle.substring(annotTitle.indexOf(40) + 1, annotTitle.length() - 1))) {
                    // Every edit is recorded without checking for an existing entry, so the flag
                    // is set to true here without re-reading the owner's count.
                    doc.owner.recordAnnotChange(doc.title, doc.url, annot, 2, doc.canEdit);
                    if (doc.readOnly && !doc.canEdit) {
                        doc.listener.setHasChanges(true);
                    }
                }
            }
        }
    
        public void onAnnotWillDelete(PDFPage pDFPage, Annot annot) {
        }
    
        public void onAnnotDeleted(PDFPage pDFPage, Annot annot) {
            if (doc.title == null || doc.path == null) {
                return;
            }
            if (doc.status != 2) {
                // Unlike the add and modify handlers, this one checks for a null annotation and
                // skips it.
                if (annot == null) {
                    return;
                }
                String annotTitle = AnnotHelper.getAnnotTitle(annot);
                if (annotTitle != null && annotTitle.length() != 0 && doc.token.substring(doc.token.indexOf(40) + 1, doc.token.length() - 1).equalsIgnoreCase(annotTitle.substring(annotTitle.indexOf(40) + 1, annotTitle.length() - 1))) {
                    doc.owner.recordAnnotChange(doc.title, doc.url, annot, 3, doc.canEdit);
                    if (doc.readOnly && !doc.canEdit) {
                        // The count is read after the deletion is recorded, so the flag is cleared
                        // whenever the owner's tally for doc.title is zero.
                        if (doc.owner.getChangeCount(doc.title, doc) > 0) {
                            doc.listener.setHasChanges(true);
                        } else {
                            doc.listener.setHasChanges(false);
                        }
                    }
                }
            }
        }
    
        public void onAnnotChanged(Annot annot, Annot annot2) {
        }
    };
}
