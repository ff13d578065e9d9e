/*
 * Holds the Back press callback; true from onBack means the press was handled.
 */
package com.zaltero.uiextensions;

public interface IPDFReader {
    public interface BackEventListener {
    

        boolean onBack();
}
}
