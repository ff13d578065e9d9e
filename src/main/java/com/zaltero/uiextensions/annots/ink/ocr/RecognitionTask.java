package com.zaltero.uiextensions.annots.ink.ocr;

public class RecognitionTask {
    public interface RecognizedInk {
    }
}
