package com.zaltero.uiextensions.controls.a.d;

public class c {
}
