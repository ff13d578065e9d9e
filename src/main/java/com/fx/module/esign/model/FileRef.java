/*
 * A mutable holder for one file path string, with no checks on its value.
 */
package com.fx.module.esign.model;

public class FileRef {
    public String path;
}
