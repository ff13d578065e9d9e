package com.zaltero.uiextensions.modules.signature;

public class c {
}
