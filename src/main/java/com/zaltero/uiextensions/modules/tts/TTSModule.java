package com.zaltero.uiextensions.modules.tts;

public class TTSModule {

    public void setTtsSpeechRate(float value) {
        // nothing to do
    }

    public float getTtsSpeechRate() {
        return 0f;
    }
}
