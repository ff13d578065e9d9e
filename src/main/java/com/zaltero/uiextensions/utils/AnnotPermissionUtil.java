/*
 * Answers whether an annotation may be modified or deleted; as written, both checks return false
 * whatever document or annotation is passed.
 */
package com.zaltero.uiextensions.utils;

public class AnnotPermissionUtil {

    public static boolean canModifyAnnot(com.zaltero.uiextensions.DocumentManager documentManager, com.zaltero.sdk.pdf.annots.FileAttachment fileAttachment) {
        return false;
    }

    public static boolean canDeleteAnnot(com.zaltero.uiextensions.DocumentManager documentManager, com.zaltero.sdk.pdf.annots.Annot annot) {
        return false;
    }
}
