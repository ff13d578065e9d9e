package com.zaltero.uiextensions.modules.panel.bean;

public class BaseBean {
}
