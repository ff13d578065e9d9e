package com.zaltero.uiextensions.modules.print;

public class XfaPrintAdapter {
}
