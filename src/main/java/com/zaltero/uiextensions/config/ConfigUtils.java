package com.zaltero.uiextensions.config;

public class ConfigUtils {
}
