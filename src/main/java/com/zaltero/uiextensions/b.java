package com.zaltero.uiextensions;

public interface b {
}
