package com.zaltero.uiextensions.annots.ink.ocr;

public class ModelManager {
}
