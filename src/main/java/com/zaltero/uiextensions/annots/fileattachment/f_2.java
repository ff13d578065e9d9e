package com.zaltero.uiextensions.annots.fileattachment;

public class f_2 {
}
