package com.zaltero.uiextensions.annots.stamp;

public class StampStyleHelper {
}
