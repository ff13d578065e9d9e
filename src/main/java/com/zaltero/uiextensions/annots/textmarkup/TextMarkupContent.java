package com.zaltero.uiextensions.annots.textmarkup;

public interface TextMarkupContent {
}
