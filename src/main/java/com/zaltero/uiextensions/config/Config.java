package com.zaltero.uiextensions.config;

public class Config {
}
