package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

/** Audio and video annotations; playing and adding them is not available here, so there are no tools. */
public class MultimediaModule {
    public static final String NAME = "Multimedia Module";

    public MultimediaToolHandler getAudioToolHandler() {
        return null;
    }

    public MultimediaToolHandler getVideoToolHandler() {
        return null;
    }
}
