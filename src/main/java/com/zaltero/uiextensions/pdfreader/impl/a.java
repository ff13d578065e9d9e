package com.zaltero.uiextensions.pdfreader.impl;

public interface a {
}
