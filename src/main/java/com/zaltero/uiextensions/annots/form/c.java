package com.zaltero.uiextensions.annots.form;

public class c {
}
