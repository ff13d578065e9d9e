package com.zaltero.uiextensions.annots.ink;

public interface InkAnnotContent {
}
