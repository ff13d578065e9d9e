package com.zaltero.uiextensions.modules.a;

public interface b {
}
