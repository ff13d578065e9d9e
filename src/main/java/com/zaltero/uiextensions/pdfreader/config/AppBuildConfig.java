package com.zaltero.uiextensions.pdfreader.config;

public class AppBuildConfig {
}
