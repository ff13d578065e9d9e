package com.zaltero.uiextensions.modules.textselect;

public class BlankSelectToolHandler {
}
