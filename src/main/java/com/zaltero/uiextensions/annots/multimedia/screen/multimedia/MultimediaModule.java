package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

public class MultimediaModule {

    public com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaToolHandler getAudioToolHandler() {
        return null;
    }

    public com.zaltero.uiextensions.annots.multimedia.screen.multimedia.MultimediaToolHandler getVideoToolHandler() {
        return null;
    }
}
