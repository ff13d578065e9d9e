package com.zaltero.uiextensions.annots.multimedia.sound;

public class SoundModule {

    public boolean getAudioPlayView() {
        return false;
    }
}
