package com.zaltero.uiextensions.config.modules.annotations;

public class AnnotationsConfig {
}
