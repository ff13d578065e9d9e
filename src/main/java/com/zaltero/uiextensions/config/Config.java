package com.zaltero.uiextensions.config;

public class Config {

    public Object modules;

    public Object permissions;

    public Object uiSettings;
}
