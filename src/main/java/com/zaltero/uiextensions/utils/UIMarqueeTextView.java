package com.zaltero.uiextensions.utils;

public class UIMarqueeTextView {
}
