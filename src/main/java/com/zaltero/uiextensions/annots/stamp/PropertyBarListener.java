package com.zaltero.uiextensions.annots.stamp;

public interface PropertyBarListener {
}
