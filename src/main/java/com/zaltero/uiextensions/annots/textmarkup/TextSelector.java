package com.zaltero.uiextensions.annots.textmarkup;

public class TextSelector {
}
