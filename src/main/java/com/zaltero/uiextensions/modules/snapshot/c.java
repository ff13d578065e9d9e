package com.zaltero.uiextensions.modules.snapshot;

public class c {
}
