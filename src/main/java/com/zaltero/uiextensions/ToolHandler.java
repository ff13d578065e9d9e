package com.zaltero.uiextensions;

public interface ToolHandler {
}
