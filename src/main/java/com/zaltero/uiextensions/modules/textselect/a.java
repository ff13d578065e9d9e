package com.zaltero.uiextensions.modules.textselect;

public interface a {
}
