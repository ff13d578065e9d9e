package com.zaltero.uiextensions.annots.common;

public interface a {
}
