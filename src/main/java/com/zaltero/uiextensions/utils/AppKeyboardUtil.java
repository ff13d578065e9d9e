package com.zaltero.uiextensions.utils;

public class AppKeyboardUtil {
    public interface IKeyboardListener {
    }
}
