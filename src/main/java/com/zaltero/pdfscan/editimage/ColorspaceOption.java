package com.zaltero.pdfscan.editimage;

import com.pellenia.android.appframework.ImageProcessor;

/**
 * A colour mode offered for a page, with the name shown for it.
 */
public class ColorspaceOption {
    private final ImageProcessor.Colorspace colorspace;
    private final String name;

    public ColorspaceOption(ImageProcessor.Colorspace colorspace, String name) {
        this.colorspace = colorspace;
        this.name = name;
    }

    public ImageProcessor.Colorspace getColorspace() {
        return colorspace;
    }

    @Override
    public String toString() {
        return name;
    }
}
