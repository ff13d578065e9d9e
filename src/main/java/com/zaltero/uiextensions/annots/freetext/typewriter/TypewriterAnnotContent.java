package com.zaltero.uiextensions.annots.freetext.typewriter;

public interface TypewriterAnnotContent {
}
