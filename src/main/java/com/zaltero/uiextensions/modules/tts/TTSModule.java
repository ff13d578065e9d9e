package com.zaltero.uiextensions.modules.tts;

public class TTSModule {
}
