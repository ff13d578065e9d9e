package com.zaltero.uiextensions.annots.caret;

import com.zaltero.uiextensions.annots.AnnotContent;

/** Base of a content that describes a caret (an insert or replace mark). */
public abstract class CaretAnnotContent implements AnnotContent {
}
