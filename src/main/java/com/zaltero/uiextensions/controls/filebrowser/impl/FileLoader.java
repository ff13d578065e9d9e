/*
 * Declares an empty load callback type inside an otherwise empty loader class.
 */
package com.zaltero.uiextensions.controls.filebrowser.impl;

public class FileLoader {
    public interface LoadCallback {
    }
}
