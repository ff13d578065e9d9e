/*
 * Holds the page width, start, end and step values plus an extra text string for a watermark's
 * page range. It can be built empty, or copied field by field from a TextMarkup. Start, width and
 * extra text have setters; end and step can only be set through the TextMarkup constructor.
 */
package com.fx.security.rms.watermark;

public class PageRange {
    private String extraText = "";
    private int pageWidth;
    private int pageStart;
    private int pageEnd;
    private int pageStep;
    /**
     * Leaves extra text empty and every number at zero, since int fields that are not assigned
     * also default to zero.
     */
    public PageRange() {
        this.pageWidth = 0;
        this.pageStart = 0;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageStep() {
        return pageStep;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * Copies values, not references, for every field except extraText, where the same String is
     * shared.
     */
    public PageRange(TextMarkup textMarkup){
        this.pageWidth = textMarkup.getPageWidth();
        this.pageStart = textMarkup.getPageStart();
        this.pageEnd = textMarkup.getPageEnd();
        this.pageStep = textMarkup.getPageStep();
        this.extraText = textMarkup.getExtraText();
    }
}
