package com.zaltero.uiextensions.pdfreader;

public class MainCenterItemBean {
}
