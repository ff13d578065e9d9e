package com.zaltero.uiextensions.pdfreader.impl;

public interface MainFrame {
}
