package com.zaltero.uiextensions.pdfreader;

public class AddToolsBean {
}
