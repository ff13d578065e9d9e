package com.zaltero.uiextensions.modules.panel.bean;

public interface FileBean {
}
