package com.zaltero.uiextensions.annots.multiselect;

public interface b {
}
