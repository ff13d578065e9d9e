package com.zaltero.uiextensions.modules.tts;

/** Reading the document aloud; no speech engine is available here, so only the rate setting is kept. */
public class TTSModule {
    public static final String NAME = "TTS Module";

    private float mSpeechRate = 1f;

    public void setTtsSpeechRate(float rate) {
        mSpeechRate = rate;
    }

    public float getTtsSpeechRate() {
        return mSpeechRate;
    }
}
