package com.zaltero.uiextensions.annots.multimedia.sound;

/** Sound annotations; playing them is not available here, so there is never a player showing. */
public class SoundModule {
    public static final String NAME = "Sound Module";

    /** The player of a sound being played. */
    public static class AudioPlayView {
        /** True while playing. */
        public boolean b() {
            return false;
        }
    }

    /** The player showing, or null. */
    public AudioPlayView getAudioPlayView() {
        return null;
    }
}
