package com.zaltero.uiextensions.annots.common;

public class f_2 {
}
