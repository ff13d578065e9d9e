package com.zaltero.uiextensions;

public interface Module {
}
