package com.zaltero.uiextensions.annots;

public interface AnnotContent {
}
