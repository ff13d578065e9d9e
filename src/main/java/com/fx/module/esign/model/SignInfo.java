/*
 * Holds label, summary and content strings plus a selected flag.
 */
package com.fx.module.esign.model;

public class SignInfo {
    public String label;
    public String summary;
    public String content;
    public boolean selected;
}
