package com.zaltero.uiextensions.annots.freetext.textbox;

public interface TextBoxAnnotContent {
}
