package com.zaltero.uiextensions.modules.textselect;

/** The handler of an extension entry, as the modules that add entries name it. */
public interface TextSelectItemHandler extends TextSelectHandler {
}
