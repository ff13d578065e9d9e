package com.zaltero.uiextensions;

public class DocumentManager {
}
