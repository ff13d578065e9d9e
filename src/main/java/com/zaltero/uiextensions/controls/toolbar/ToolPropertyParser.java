package com.zaltero.uiextensions.controls.toolbar;

public class ToolPropertyParser {

    public static void parse(String text) {
        // nothing to do
    }
}
