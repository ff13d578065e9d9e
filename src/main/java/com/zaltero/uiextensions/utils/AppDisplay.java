package com.zaltero.uiextensions.utils;

public class AppDisplay {
    public interface Instance {
    }
}
