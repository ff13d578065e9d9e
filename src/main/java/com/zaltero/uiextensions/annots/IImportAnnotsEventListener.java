/*
 * A callback without arguments, for when annotations are imported.
 */
package com.zaltero.uiextensions.annots;

public interface IImportAnnotsEventListener {

    void onAnnotsImported();
}
