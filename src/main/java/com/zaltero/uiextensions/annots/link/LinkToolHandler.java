package com.zaltero.uiextensions.annots.link;

public class LinkToolHandler {
}
