package com.zaltero.uiextensions.utils;

public class AppStorageManager {
}
