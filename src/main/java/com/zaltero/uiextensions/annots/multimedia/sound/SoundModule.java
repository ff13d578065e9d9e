package com.zaltero.uiextensions.annots.multimedia.sound;

/** Sound annotations; playing them is not available here, so there is never a player showing. */
public class SoundModule implements com.zaltero.uiextensions.Module {
    public static final String NAME = "Sound Module";

    private final com.zaltero.uiextensions.UIExtensionsManager mUiExtensionsManager;

    public SoundModule(com.zaltero.uiextensions.UIExtensionsManager uiExtensionsManager) {
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        return mUiExtensionsManager == null || mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager == null || mUiExtensionsManager.unregisterModule(this);
    }


    /** The player of a sound being played. */
    public static class AudioPlayView {
        /** True while playing. */
        public boolean isPlaying() {
            return false;
        }

        /** Stops playing and frees the player (nothing is ever playing here). */
        public void release() {
        }
    }

    /** The player showing, or null. */
    public AudioPlayView getAudioPlayView() {
        return null;
    }
}
