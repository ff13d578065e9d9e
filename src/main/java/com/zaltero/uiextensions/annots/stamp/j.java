package com.zaltero.uiextensions.annots.stamp;

public class j {
}
